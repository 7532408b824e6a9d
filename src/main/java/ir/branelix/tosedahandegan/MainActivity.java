/*
 * Main screen of the app: it binds the input fields, opens a right-side navigation drawer, and
 * starts other screens with the entered text passed as the "num" extra or a numeric "code" extra.
 * Each input button checks only the text length before acting: 8 characters for one field, and 10
 * or 11 for the other two. The SMS inquiry runs in steps: a cost confirmation dialog, then showSMS
 * with its field prefilled from the sms field, then a SEND_SMS permission check, then a message to
 * a fixed number whose body depends on the input length. onCreate also starts LoadLastUpdate,
 * which fetches a web page off the UI thread and puts one piece of its text into dateView while
 * the progress bar is shown.
 */
package ir.branelix.tosedahandegan;

import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.design.widget.NavigationView;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;
import android.support.v4.widget.DrawerLayout;
import android.support.v7.app.AppCompatActivity;
import android.telephony.SmsManager;
import android.util.Log;
import android.view.Gravity;
import android.view.MenuItem;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import co.ronash.pushe.Pushe;

import com.afollestad.materialdialogs.DialogAction;
import com.afollestad.materialdialogs.MaterialDialog;

import org.jsoup.Jsoup;

import uk.co.chrisjenx.calligraphy.CalligraphyContextWrapper;

public class MainActivity extends AppCompatActivity {

    /**
     * These five fields are assigned by MainActivity_ViewBinding when ButterKnife.bind runs in
     * onCreate, and they are set back to null by its unbind.
     */
    @BindView(R.id.main_txt_date)
    TextView dateView;
    @BindView(R.id.main_edttxt_manfi)
    EditText number;
    @BindView(R.id.main_edttxt_epm)
    EditText sms;
    @BindView(R.id.main_edttxt_branelix)
    EditText branelix;
    @BindView(R.id.main_progress)
    ProgressBar loading;

    /**
     * These three views are looked up by hand in onCreate rather than through ButterKnife, so
     * unbind does not clear them.
     */
    DrawerLayout drawerLayout;
    ImageView menu ;
    NavigationView navigationView ;


    /**
     * Tag used by LoadLastUpdate to log the fetched text.
     */
    private static String TAG = "LOG:MainActivity:";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.navigation_activity_main);
        // The binding searches the inflated layout, so bind must come after setContentView or the
        // required views will not be found.
        ButterKnife.bind(this);
        Pushe.initialize(this, false);

        drawerLayout = (DrawerLayout) findViewById(R.id.navigation_drawer);
        navigationView = (NavigationView) findViewById(R.id.navigation_view);
        menu = (ImageView) findViewById(R.id.Menu);
        menu.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The drawer opens from the right edge, and onBackPressed closes the same edge.
                drawerLayout.openDrawer(Gravity.RIGHT);
            }
        });

        navigationView.setNavigationItemSelectedListener(new NavigationView.OnNavigationItemSelectedListener() {
            @Override
            public boolean onNavigationItemSelected(@NonNull MenuItem item) {
                // The drawer ids jarayem and manfi open ViewNerkhActivity with code 1 and code 2,
                // which are the same codes the two table buttons use. The payamak id shows the
                // cost notice before showSMS, and about opens AboutActivity. The listener returns
                // true for every item, including ids not matched here.
                int id = item.getItemId();
                if (id == R.id.jarayem) {
                    Intent intent = new Intent(MainActivity.this, ViewNerkhActivity.class);
                    intent.putExtra("code", 1);
                    startActivity(intent);
                } else if (id == R.id.manfi) {
                    Intent intent = new Intent(MainActivity.this, ViewNerkhActivity.class);
                    intent.putExtra("code", 2);
                    startActivity(intent);
                } else if (id == R.id.payamak) {
                    new MaterialDialog.Builder(MainActivity.this)
                            .cancelable(true)
                            .content("در این روش هزینه هر بار استعلام حدود ۵۰۰ تومان است و جزئیات خلافی ها قابل مشاهده نیست و تنها مبلغ کل قابل مشاهده است")
                            .positiveText("تایید")
                            .negativeText("انصراف")
                            .typeface("iran.ttf", "iran.ttf")
                            .onPositive(new MaterialDialog.SingleButtonCallback() {
                                @Override
                                public void onClick(@NonNull MaterialDialog dialog, @NonNull DialogAction which) {
                                    dialog.dismiss();
                                    showSMS();
                                }
                            })
                            .show();
                } else if (id == R.id.about) {
                    Intent intent = new Intent(MainActivity.this, AboutActivity.class);
                    startActivity(intent);
                }

                return true;
            }
        });

        //Calling a new asynchronous task
        if (loading.getVisibility() != View.VISIBLE)
            new LoadLastUpdate().execute();
    }

    @OnClick(R.id.share_app)
    public void onShareClicked() {
        // The share text is sent as plain text through a chooser, so the user picks the target
        // app.
        String shareBody = "خلافی خودرو :\nhttps://cafebazaar.ir/app/?id=com.khalafikodro.com&ref=share";
        Intent sharingIntent = new Intent(Intent.ACTION_SEND);
        sharingIntent.setType("text/plain");
        sharingIntent.putExtra(Intent.EXTRA_TEXT, shareBody);
        startActivity(Intent.createChooser(sharingIntent, "انتخاب کنید"));
    }

    @Override
    protected void attachBaseContext(Context newBase) {
        // Wrapping the base context lets Calligraphy apply the custom font to every view this
        // activity inflates.
        super.attachBaseContext(CalligraphyContextWrapper.wrap(newBase));
    }

    @OnClick(R.id.main_btn_branelix)
    public void onBranelixClicked() {
        // The text is not trimmed, so spaces count toward the length. For example, "12345678"
        // opens BranelixActivity, but "1234567" or "1234567 " (with a trailing space) shows the
        // error toast.
        if (branelix.getText().toString().length() == 8) {
            startActivity(new Intent(this, BranelixActivity.class).putExtra("num", branelix.getText().toString()));
        } else {
            Toast.makeText(MainActivity.this, "در وارد کردن کد دقت کنید", Toast.LENGTH_LONG).show();
        }
    }

    @OnClick(R.id.main_btn_manfi)
    public void onManfiClicked() {
        // Either 10 or 11 characters is accepted. For example, a 10-character "0012345678" passes,
        // while 9 or 12 characters show the toast.
        if (number.getText().toString().length() == 10 || number.getText().toString().length() == 11) {
            startActivity(new Intent(this, NomremanfiActivity.class).putExtra("num", number.getText().toString()));
        } else {
            Toast.makeText(MainActivity.this, "در وارد کردن کد دقت کنید", Toast.LENGTH_LONG).show();
        }
    }

    @OnClick(R.id.main_btn_jadvalmanfi)
    public void onjadvalClicked() {
        // Code 2 is the same value the drawer's manfi item sends.
        Intent intent = new Intent(this, ViewNerkhActivity.class);
        intent.putExtra("code", 2);
        startActivity(intent);
    }

    @OnClick(R.id.main_btn_njranndegi)
    public void onnjranndegiClicked() {
        // Code 1 is the same value the drawer's jarayem item sends.
        Intent intent = new Intent(this, ViewNerkhActivity.class);
        intent.putExtra("code", 1);
        startActivity(intent);
    }
    
    @OnClick(R.id.main_btn_epm)
    public void onbtnepmClicked() {
        // This is the same 10-or-11 check as onManfiClicked, applied to the sms field before the
        // cost notice. The drawer's payamak path reaches showSMS without this check, so showSMS
        // validates the length again itself.
        if (sms.getText().toString().length() == 10 || sms.getText().toString().length() == 11) {
            new MaterialDialog.Builder(MainActivity.this)
                    .cancelable(true)
                    .content("در این روش هزینه هر بار استعلام حدود ۵۰۰ تومان است و جزئیات خلافی ها قابل مشاهده نیست و تنها مبلغ کل قابل مشاهده است")
                    .positiveText("تایید")
                    .negativeText("انصراف")
                    .typeface("iran.ttf", "iran.ttf")
                    .onPositive(new MaterialDialog.SingleButtonCallback() {
                        @Override
                        public void onClick(@NonNull MaterialDialog dialog, @NonNull DialogAction which) {
                            dialog.dismiss();
                            showSMS();

                        }
                    })
                    .show();
        } else {
            Toast.makeText(MainActivity.this, "در وارد کردن کد دقت کنید", Toast.LENGTH_LONG).show();
        }

    }

    @OnClick(R.id.update_help)
    public void onHelpUpdateClicked(){
        new MaterialDialog.Builder(MainActivity.this)
                .cancelable(true)
                .content("سیستم راهور به صورت هفتگی آپدیت میشود و لذا امکان دارد خلافی های اخیر هنوز در سیستم وارد نشده باشند." +
                        "همچنین پرداخت های تخلفات با تاخیر ۱۴ روزه در سیستم ثبت میگردند.")
                .positiveText("تایید")
                .typeface("iran.ttf", "iran.ttf")
                .show();
    }

    /**
     * Shows a dialog with one text field, and sends the inquiry SMS when its positive button is
     * pressed. The field is filled from the main sms field only after show(), because the custom
     * view has to exist first.
     */
    private void showSMS() {
        MaterialDialog dialog = new MaterialDialog.Builder(MainActivity.this)
                .cancelable(true)
                .customView(R.layout.layout_sms, true)
                .positiveText("استعلام بگیر")
                .typeface("iran.ttf", "iran.ttf")
                .onPositive(new MaterialDialog.SingleButtonCallback() {
                    @Override
                    public void onClick(@NonNull MaterialDialog dialog, @NonNull DialogAction which) {
                        View view = dialog.getCustomView();
                        EditText edittext = (EditText) view.findViewById(R.id.editText);
                        // The number sent is the dialog field's trimmed text.
                        String number = edittext.getEditableText().toString().trim();

                        // When the permission is missing, nothing is sent. The permission is
                        // requested with code 100, and onRequestPermissionsResult only shows a
                        // toast, so the user has to press the button again after granting it.
                        if (!checkPermissionn()) {
                            Toast.makeText(MainActivity.this,
                                    "برای استعلام پیامکی نیاز به دسترسی ارسال پیام هست",
                                    Toast.LENGTH_LONG).show();
                            ActivityCompat.requestPermissions(MainActivity.this,
                                    new String[]{android.Manifest.permission.SEND_SMS},
                                    100);
                        } else {
                            SmsManager smsManager = SmsManager.getDefault();
                            // A trimmed 8-character value is wrapped, so "12345678" is sent as
                            // "#12345678*". A value of 10 or 11 characters is sent unchanged. Any
                            // other length shows a toast and returns before the success toast.
                            if (number.length() == 8) {
                                smsManager.sendTextMessage("+981101202020", null, "#" + number + "*", null, null);
                            } else if (number.length() == 10 || number.length() == 11) {
                                smsManager.sendTextMessage("+981101202020", null, number, null, null);
                            } else {
                                Toast.makeText(MainActivity.this, "لطفا در وارد کردن اطلاعات دقت کنید", Toast.LENGTH_LONG).show();
                                return;
                            }


                            // No sent or delivery intents are passed to sendTextMessage, so this
                            // toast appears without any confirmation that the message went out.
                            Toast.makeText(MainActivity.this,
                                    "پیام ارسال شد. نتیجه از طریق پیام کوتاه به شما اطلاع داده خواهد شد",
                                    Toast.LENGTH_LONG).show();
                        }
                    }
                })
                .show();
        // Prefills the field from the main screen's sms field once the dialog exists.
        EditText edt = (EditText) dialog.getCustomView().findViewById(R.id.editText);
        edt.setText(sms.getText().toString());
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        // Code 100 matches the request made in showSMS. An empty grantResults array, which happens
        // when the request is interrupted, is ignored.
        if (requestCode == 100 && grantResults.length > 0) {
            if (grantResults[0] == PackageManager.PERMISSION_DENIED) {
                Toast.makeText(MainActivity.this,
                        "برای استعلام پیامکی نیاز به دسترسی ارسال پیام هست",
                        Toast.LENGTH_LONG).show();

            } else if (grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                Toast.makeText(MainActivity.this,
                        "دسترسی به ارسال پیام داده شد", Toast.LENGTH_LONG).show();
            }
        }
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
    }

    private boolean checkPermissionn() {
        // Runtime permissions only apply above API 22. On older versions the permission is treated
        // as granted and the method returns true.
        if (Build.VERSION.SDK_INT > Build.VERSION_CODES.LOLLIPOP_MR1) {
            int result = ContextCompat.checkSelfPermission(MainActivity.this, android.Manifest.permission.SEND_SMS);
            if (result != PackageManager.PERMISSION_GRANTED) {
                return false;
            }
        }
        return true;
    }

    /**
     * Runs once from onCreate: onPreExecute swaps the date for the progress bar on the UI thread,
     * doInBackground fetches the page, and onPostExecute swaps them back. As a non-static inner
     * class it holds the activity and writes to its views.
     */
    private class LoadLastUpdate extends AsyncTask<Void, Void, Void> {
        /**
         * doInBackground always overwrites this value, either with the scraped text or with the
         * error text.
         */
        private String update = "";

        protected void onPreExecute() {
            super.onPreExecute();
            dateView.setVisibility(View.GONE);
            loading.setVisibility(View.VISIBLE);
        }

        protected Void doInBackground(Void... arg0) {
            try {
                // The code takes the second p element of the page and joins the text of its span
                // elements. A page with fewer than two paragraphs makes get(1) throw, and that
                // exception, like a network failure, ends up in the catch block.
                update = Jsoup
                        .connect("http://estelam.rahvar120.ir/index.jsp?siteid=1&fkeyid=&siteid=1&pageid=2371666")
                        .userAgent("Mozilla/5.0")
                        .get()
                        .select("p").get(1).select("span").text();
                Log.d(TAG, update);
            } catch (Exception ex) {
                ex.printStackTrace();
                // The error text is shown in dateView in place of a date.
                update = "خطا";
            }
            return null;
        }

        @Override
        protected void onPostExecute(Void aVoid) {
            super.onPostExecute(aVoid);
            // Text scraped from a paragraph with no spans can be empty. In that case dateView
            // keeps whatever text it already had.
            if (update.length() > 0) {
                dateView.setText(update);
            }
            // Visibility is restored whether the fetch succeeded or failed, so the progress bar
            // never stays on screen.
            dateView.setVisibility(View.VISIBLE);
            loading.setVisibility(View.GONE);
        }
    }


    @Override
    public void onBackPressed() {
        // Back first closes an open drawer and only leaves the screen when the drawer is already
        // closed.
        if (drawerLayout.isDrawerOpen(Gravity.RIGHT)){
            drawerLayout.closeDrawer(Gravity.RIGHT);
        }else {
            super.onBackPressed();
        }
    }
    /**
     * Picks a help dialog from the tag of the clicked image. n1 shows the help layout inside a
     * scroll view, n2 shows the same layout without one and swaps in a different image, and n3
     * shows the cost notice. Any other tag does nothing. The view must be an ImageView with a
     * non-null tag, or the cast or toString() throws.
     */
    public void helpclick(View view){
        ImageView im = (ImageView) view;
        String tag = im.getTag().toString();
        if (tag.equals("n1")){
            new MaterialDialog.Builder(MainActivity.this)
                    .cancelable(true)
                    .customView(R.layout.layout_help, true)
                    .positiveText("تایید")
                    .typeface("iran.ttf", "iran.ttf")
                    .show();
        }else if (tag.equals("n2")){
            // The dialog is built but not shown yet, so its image can be replaced before show() is
            // called.
            MaterialDialog dialog = new MaterialDialog.Builder(MainActivity.this)
                    .cancelable(true)
                    .customView(R.layout.layout_help, false)
                    .positiveText("تایید")
                    .typeface("iran.ttf", "iran.ttf")
                    .build();
            ((ImageView)dialog.findViewById(R.id.imageView)).setImageResource(R.drawable.govahiname);
                    dialog.show();
        }else if (tag.equals("n3")){
            new MaterialDialog.Builder(MainActivity.this)
                    .cancelable(true)
                    .content("در این روش هزینه هر بار استعلام حدود ۵۰۰ تومان است و جزئیات خلافی ها قابل مشاهده نیست و تنها مبلغ کل قابل مشاهده است")
                    .positiveText("تایید")
                    .typeface("iran.ttf", "iran.ttf")
                    .show();
        }
    }
}
