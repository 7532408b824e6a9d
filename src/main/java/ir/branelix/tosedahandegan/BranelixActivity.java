/*
 * Looks up records for a code the user enters by driving a remote inquiry page inside a WebView
 * that sits in a captcha dialog. getBranelix opens the dialog and loads the form page. After each
 * load, the page HTML goes out through the HTMLOUT JavaScript bridge and EventBus and reaches
 * onMessageEvent on the main thread. That handler either reveals the captcha, reloads after an
 * error, or hands the result page to loadData. loadData uses Jsoup to turn rows into BranelixModel
 * items for the list and shows the totals. Entered codes are kept as autocomplete history, and the
 * adapter callbacks handle payment and copying of identifiers.
 */
package ir.branelix.tosedahandegan;

import android.Manifest;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;
import android.support.v7.app.AppCompatActivity;
import android.util.Log;
import android.view.MotionEvent;
import android.view.View;
import android.webkit.JavascriptInterface;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ArrayAdapter;
import android.widget.AutoCompleteTextView;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.afollestad.materialdialogs.DialogAction;
import com.afollestad.materialdialogs.MaterialDialog;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.Set;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;
import org.json.JSONObject;
import org.jsoup.Jsoup;
import org.jsoup.nodes.Document;
import org.jsoup.nodes.Element;
import org.jsoup.select.Elements;

import uk.co.chrisjenx.calligraphy.CalligraphyContextWrapper;

public class BranelixActivity extends AppCompatActivity {

    private static String TAG = "APP:BranelixActivity:";

    /**
     * Holds the URL of the page the WebView last finished loading; onPageFinished sets it.
     */
    private String url;
    /**
     * The preference file and key for the history set; onCreate reads this key and savePrefs
     * writes it back.
     */
    public static final String PREFS_NAME = "branelix_pref";
    public static final String PREFS_SEARCH_HISTORY = "branelix_history";
    /**
     * The codes the user has searched. It is a set, so each code appears once. It is a working
     * copy of the stored set: addSearchInput changes it and onStop writes it back.
     */
    private Set<String> history;
    private SharedPreferences settings;


    @BindView(R.id.branelix_number)
    AutoCompleteTextView number;

    @BindView(R.id.branelix_list)
    ListView branelix_list;

    @BindView(R.id.branelix_count)
    TextView branelix_count;

    @BindView(R.id.branelix_mony)
    TextView branelix_mony;

    /**
     * The WebView inside the current captcha dialog. It stays null until getBranelix first runs,
     * which is why the dialog buttons check it before use.
     */
    private WebView captchaView;
    /**
     * The captcha dialog that is open now. Each getBranelix call replaces it, and loadData
     * dismisses it when results arrive.
     */
    private MaterialDialog dialog;
    private BranelixAdapter adapter;

    /**
     * Carries a page URL and that page's full HTML from the JavaScript bridge to onMessageEvent
     * through EventBus.
     */
    public static class MessageEvent {
        public String url;
        public String html;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_branelix);
        ButterKnife.bind(this);
        settings = getSharedPreferences(PREFS_NAME, MODE_PRIVATE);
        // The stored set is copied into a new HashSet, because the set returned by getStringSet
        // must not be modified in place.
        history = new HashSet<String>(settings.getStringSet(PREFS_SEARCH_HISTORY, new HashSet<String>()));
        setAutoCompleteSource();

        // The list starts empty; only loadData fills it.
        adapter = new BranelixAdapter(this, new ArrayList<BranelixModel>());
        branelix_list.setAdapter(adapter);

        // A caller can pass a code under the "num" extra. Only an 8-character value fills the
        // field and starts a lookup at once. Any exception from that lookup is logged, not shown
        // to the user.
        String num = getIntent().getExtras().getString("num");
        if(num!=null)
        {
            try
            {
                if(num.length() == 8){
                    number.setText(num);
                    getBranelix();
                }
            }catch (Exception e)
            {
                Log.e("dana error", e.toString());
            }
        }

        adapter.setOnPardakhtClicked(new BranelixAdapter.OnPardakhtClicked() {
            @Override
            public void onPardakht(BranelixModel model, boolean online) {

                try
                {
                    // Online payment opens the bill-payment page in a browser. Offline payment
                    // dials a USSD string built from col12 and col11.
                    if (online) {
                        Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse("https://sadad.shaparak.ir/billpayment"));
                        startActivity(intent);
                    } else {
                        // When CALL_PHONE is missing, the permission is only requested and no call
                        // is placed. The user has to tap pay again after granting it.
                        if (!checkPermissionn()) {
                            Toast.makeText(BranelixActivity.this, "برای پرداخت به صورت آفلاین نیاز به دسترسی تلفن هست", Toast.LENGTH_LONG).show();
                            ActivityCompat.requestPermissions(BranelixActivity.this,
                                    new String[]{android.Manifest.permission.CALL_PHONE}, 100);
                        } else {
                            // Example: col12 "123" and col11 "456" give *724*1*1*5*123*456#.
                            // ussdToCallableUri then turns this into tel:*724*1*1*5*123*456%23.
                            String ussdCode = "*724*1*1*5*" + model.col12 + "*" + model.col11
                                    + "#";
                            Intent a = new Intent(Intent.ACTION_CALL);
                            a.setData(ussdToCallableUri(ussdCode));
                            // Permission is checked again just before the call. If that check
                            // fails, nothing happens and no message appears.
                            if (ActivityCompat.checkSelfPermission(BranelixActivity.this, Manifest.permission.CALL_PHONE) == PackageManager.PERMISSION_GRANTED) {
                                startActivity(a);
                            }
                        }
                    }
                }catch (Exception e)
                {
                    // Any failure, such as no app being able to handle the intent, ends in a
                    // generic retry toast.
                    Toast.makeText(BranelixActivity.this, "خطا : دوباره امتحان کنید", Toast.LENGTH_LONG).show();
                }
            }

            @Override
            public void onCopyClicked(BranelixModel model, boolean ghabz) {
                // With ghabz true, col12 is copied and the bill label and toast are used. With
                // ghabz false, col11 is copied with the payment label and toast.
                String lable;
                if (ghabz) {
                    lable = "شناسه قبض";
                } else {
                    lable = "شناسه پرداخت";
                }
                ClipboardManager clipboard = (ClipboardManager) BranelixActivity.this.getSystemService(Context.CLIPBOARD_SERVICE);
                ClipData clip = ClipData.newPlainText(lable, ghabz ? model.col12 : model.col11);
                clipboard.setPrimaryClip(clip);
                if (ghabz) {
                    Toast.makeText(BranelixActivity.this, "شناسه قبض کپی شد", Toast.LENGTH_LONG).show();
                } else {
                    Toast.makeText(BranelixActivity.this, "شناسه پرداخت کپی شد", Toast.LENGTH_LONG).show();
                }
            }
        });


        }

    /**
     * Rebuilds the suggestion adapter from an array snapshot of history. The array is not linked
     * to the set, so this must run again after every change to history.
     */
    private void setAutoCompleteSource() {
        ArrayAdapter<String> adapter = new ArrayAdapter<String>
                (this, android.R.layout.simple_list_item_1, history.toArray(new String[history.size()]));
        number.setAdapter(adapter);
    }

    /**
     * Only codes not already in history cause an add and an adapter rebuild. Repeated searches
     * leave the suggestions as they are.
     */
    private void addSearchInput(String input) {
        if (!history.contains(input)) {
            history.add(input);
            setAutoCompleteSource();
        }
    }

    /**
     * Writes the whole history set synchronously with commit. It reopens the same preference file
     * that onCreate used.
     */
    private void savePrefs() {
        SharedPreferences settings = getSharedPreferences(PREFS_NAME, MODE_PRIVATE);
        SharedPreferences.Editor editor = settings.edit();
        editor.putStringSet(PREFS_SEARCH_HISTORY, history);
        // Commit the edits!
        editor.commit();
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        // Request code 100 matches the request made in onPardakht. An empty grantResults, as when
        // the request is cancelled, shows no message.
        if (requestCode == 100 && grantResults.length > 0) {
            if (grantResults[0] == PackageManager.PERMISSION_DENIED) {
                Toast.makeText(BranelixActivity.this, "برای پرداخت به صورت آفلاین نیاز به دسترسی تلفن هست", Toast.LENGTH_LONG).show();
            } else if (grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                Toast.makeText(BranelixActivity.this, "دسترسی به برقراری تماس داده شد", Toast.LENGTH_LONG).show();
            }
        }
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
    }

    /**
     * Builds a tel: URI. The scheme is added only when missing, and each # is percent-encoded,
     * because a raw # would be parsed as a fragment and cut from the dialled string.
     */
    private Uri ussdToCallableUri(String ussd) {

        String uriString = "";

        if (!ussd.startsWith("tel:"))
            uriString += "tel:";

        for (char c : ussd.toCharArray()) {

            if (c == '#')
                uriString += Uri.encode("#");
            else
                uriString += c;
        }

        return Uri.parse(uriString);
    }

    /**
     * Runtime permissions exist only above API 22. On API 22 and below this returns true and
     * relies on the grant made at install.
     */
    private boolean checkPermissionn() {
        boolean result = true;
        if (Build.VERSION.SDK_INT > Build.VERSION_CODES.LOLLIPOP_MR1) {
            int res = ContextCompat.checkSelfPermission(this, android.Manifest.permission.CALL_PHONE);
            result = (res == PackageManager.PERMISSION_GRANTED);
        }
        return result;
    }

    @OnClick(R.id.branelix_share)
    public void onShareClicked() {
        // Sends fixed text through the system chooser; nothing from the current search is
        // included.
        String shareBody = "خلافی خودرو :\nhttps://cafebazaar.ir/app/?id=YOUR_APP_ID&ref=share";
        Intent sharingIntent = new Intent(Intent.ACTION_SEND);
        sharingIntent.setType("text/plain");
        sharingIntent.putExtra(Intent.EXTRA_TEXT, shareBody);
        startActivity(Intent.createChooser(sharingIntent, "انتخاب کنید"));
    }

    @Override
    protected void attachBaseContext(Context newBase) {
        // Wrapping the base context lets Calligraphy apply its font to views inflated in this
        // activity.
        super.attachBaseContext(CalligraphyContextWrapper.wrap(newBase));
    }

    @OnClick(R.id.branelix_button)
    public void getBranelix() {
        final String code = number.getEditableText().toString().trim();
        addSearchInput(code);

        // With autoDismiss(false), the buttons never close the dialog by themselves, so each
        // callback dismisses it explicitly when needed.
        dialog = new MaterialDialog.Builder(this)
                .customView(R.layout.layout_enter_capcha, true)
                .positiveText("تایید")
                .negativeText("انصراف")
                .neutralText("تصویر جدید")
                .typeface("iran.ttf", "iran.ttf")
                .cancelable(false)
                .autoDismiss(false)
                .backgroundColorRes(R.color.bg_dialog_capcha)
                .onPositive(new MaterialDialog.SingleButtonCallback() {

                    @Override
                    public void onClick(@NonNull MaterialDialog dialog, @NonNull DialogAction which) {
                        EditText captcha = (EditText) dialog.getCustomView().findViewById(R.id.captcha_txt);
                        String captchaTxt = captcha.getEditableText().toString().trim();

                        // An empty captcha only shows a toast; the dialog stays open for another
                        // try.
                        if(captchaTxt.length() == 0) {
                            Toast.makeText(BranelixActivity.this, "کد امنیتی را وارد کنید", Toast.LENGTH_LONG).show();
                        } else {
                            if(captchaView == null) {
                                Toast.makeText(BranelixActivity.this, "خطا : دوباره امتحان کنید", Toast.LENGTH_LONG).show();
                                dialog.dismiss();
                            } else {
                                // The buttons are hidden before submission so the form is not
                                // submitted twice. The result page comes back through
                                // onPageFinished and onMessageEvent.
                                changeStateDialog(dialog, true);

                                // user input is quoted as JS string literals before being injected into the page
                                captchaView.loadUrl("javascript: (function() {"
                                        + "document.getElementById('hashtraghami').value= " + JSONObject.quote(code) + "; "
                                        + "document.getElementById('capcha').value= " + JSONObject.quote(captchaTxt) + "; "
                                        + "document.getElementById('btn').click(); "
                                        + "}) ();");
                            }
                        }
                    }
                })
                .onNegative(new MaterialDialog.SingleButtonCallback() {

                    @Override
                    public void onClick(@NonNull MaterialDialog dialog, @NonNull DialogAction which) {
                        dialog.dismiss();
                    }
                })
                .onNeutral(new MaterialDialog.SingleButtonCallback() {

                    @Override
                    public void onClick(@NonNull MaterialDialog dialog, @NonNull DialogAction which) {
                        // Reloading the form page fetches a fresh captcha image. The dialog
                        // returns to the loading state until onMessageEvent recognizes the page.
                        if(captchaView == null) {
                            Toast.makeText(BranelixActivity.this, "خطا : دوباره امتحان کنید", Toast.LENGTH_LONG).show();
                            dialog.dismiss();
                        } else {
                            captchaView.loadUrl("http://estelam.rahvar120.ir/index.jsp?siteid=1&fkeyid=&siteid=1&pageid=2371666");
                            changeStateDialog(dialog, true);
                        }
                    }
                })
                .show();

        // The dialog starts in the loading state, and onMessageEvent switches it to the captcha
        // view once the form page is recognized.
        changeStateDialog(dialog, true);



        // The WebView belongs to this dialog's custom view, so a new one is set up on each
        // getBranelix call.
        captchaView = (WebView) dialog.getCustomView().findViewById(R.id.captcha_img);
        // JavaScript is needed both for the injected scripts and for the HTMLOUT bridge that
        // returns the page HTML.
        captchaView.getSettings().setJavaScriptEnabled(true);
        captchaView.addJavascriptInterface(new JavaScriptInterface(), "HTMLOUT");

        captchaView.setWebViewClient(new WebViewClient() {
            @Override
            public void onPageFinished(WebView view, String url) {
                super.onPageFinished(view, url);

                // After every load, including form submissions, the html element's content is
                // wrapped and passed to processHTML together with the URL. This way every
                // navigation reaches onMessageEvent.
                BranelixActivity.this.url = url;
                captchaView.loadUrl("javascript:window.HTMLOUT.processHTML('"+url+"', '<head>'+document.getElementsByTagName('html')[0]" +
                        ".innerHTML+'</head>');");
            }
        });
        captchaView.loadUrl("http://estelam.rahvar120.ir/index.jsp?siteid=1&fkeyid=&siteid=1&pageid=2371666");

        // Returning true for ACTION_MOVE consumes drags, so the user cannot scroll the page away
        // from the captcha. Taps still go through.
        captchaView.setOnTouchListener(new View.OnTouchListener()
        {
            @Override
            public boolean onTouch(View v, MotionEvent event)
            {
                return (event.getAction() == MotionEvent.ACTION_MOVE);
            }
        });
    }

    private class JavaScriptInterface {

        @JavascriptInterface
        public void processHTML(String url, String html) {
            MessageEvent event = new MessageEvent();
            event.url = url;
            event.html = html;
            EventBus.getDefault().post(event);
        }
    }

    /**
     * A true state means loading: the buttons are gone and the captcha area is INVISIBLE, so it
     * keeps its space. A false state shows the captcha with the confirm and new-image buttons. A
     * null dialog is ignored.
     */
    private void changeStateDialog(MaterialDialog dialog, boolean state) {
        if(dialog != null) {
            View neutral = dialog.getActionButton(DialogAction.NEUTRAL);
            View positive = dialog.getActionButton(DialogAction.POSITIVE);
            LinearLayout loading = (LinearLayout) dialog.getCustomView().findViewById(R.id.captcha_loading);
            LinearLayout capview = (LinearLayout) dialog.getCustomView().findViewById(R.id.captcha_view);
            if (state) {
                positive.setVisibility(View.GONE);
                neutral.setVisibility(View.GONE);
                loading.setVisibility(View.VISIBLE);
                capview.setVisibility(View.INVISIBLE);
            } else {
                positive.setVisibility(View.VISIBLE);
                neutral.setVisibility(View.VISIBLE);
                loading.setVisibility(View.INVISIBLE);
                capview.setVisibility(View.VISIBLE);
            }
        }
    }

    @Override
    protected void onStart() {
        super.onStart();
        // The activity is registered only between onStart and onStop. Page events posted while it
        // is stopped find no subscriber here and are dropped.
        EventBus.getDefault().register(this);
    }

    @Override
    protected void onStop() {
        super.onStop();
        EventBus.getDefault().unregister(this);
        // History is saved on every stop, so codes searched in this session are offered the next
        // time.
        savePrefs();
    }

    @OnClick(R.id.branelix_help)
    public void onHelpClicked() {
        new MaterialDialog.Builder(this)
                .cancelable(true)
                .customView(R.layout.layout_help, true)
                .positiveText("تایید")
                .typeface("iran.ttf", "iran.ttf")
                .show();
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onMessageEvent(MessageEvent event){
        if(event.url.equals("http://estelam.rahvar120.ir/index.jsp?siteid=1&fkeyid=&siteid=1&pageid=2371666")) {
            if(event.html.contains("تاریخ بروزرسانی")) {
                // Scrolls the captcha image into view, hides the sixth element with class
                // col-md-12 and enlarges the image. Index 5 depends on the remote page's layout.
                captchaView.loadUrl("javascript:(function() { "
                        + "document.getElementById('capimg').scrollIntoView(true); "
                        + "document.getElementsByClassName('col-md-12')[5].style.visibility ='hidden'; "
                        + "document.getElementById('capimg').style.visibility='visible'; "
                        + "document.getElementById('capimg').style.width=\"100%\"; "
                        + "document.getElementById('capimg').style.height=\"50%\"; "
                        + "}) ();");

                changeStateDialog(dialog, false);
            } else if(event.html.contains("متن درون تصویر اشتباه وارد شده است")) {
                // A wrong captcha reloads the form to get a fresh image and returns the dialog to
                // loading until the page is recognized again.
                Toast.makeText(BranelixActivity.this, "متن امنیتی را اشتباه وارد کردید", Toast.LENGTH_LONG).show();
                captchaView.loadUrl("http://estelam.rahvar120.ir/index.jsp?siteid=1&fkeyid=&siteid=1&pageid=2371666");
                changeStateDialog(dialog, true);
            } else if(event.html.contains("access denied")){
                Toast.makeText(BranelixActivity.this, "خطا : دوباره امتحان کنید", Toast.LENGTH_LONG).show();
                captchaView.loadUrl("http://estelam.rahvar120.ir/index.jsp?siteid=1&fkeyid=&siteid=1&pageid=2371666");
                changeStateDialog(dialog, true);
            }
        } else if(event.url.equals("http://estelam.rahvar120.ir/index.jsp?siteid=1&fkeyid=&siteid=1&pageid=2542")) {
            loadData(event.html);
        }
    }

    /**
     * The elements with ids jam and SpnSumPrices decide the outcome. If both are present, the page
     * counts as a result with records. If either is missing, the page is treated as having no
     * records and a message dialog is shown.
     */
    private void loadData(String html) {
        Document document = Jsoup.parse(html);
        Element count = document.getElementById("jam");
        Element sum = document.getElementById("SpnSumPrices");

        // The list is cleared first, so old results never stay on screen after a new lookup.
        adapter.clear();

        if(count != null && sum != null) {
            branelix_count.setText(count.text());
            branelix_mony.setText(sum.text());

            Elements trs = document.getElementsByTag("tr");
            for (int i = 0; i < trs.size(); i++) {
                // Only rows with exactly 12 data-value cells become models, mapped in order to
                // col1 to col12. Header rows and other rows are skipped. col11 and col12 later
                // feed the copy and USSD payment actions.
                Elements tds = trs.get(i).getElementsByAttribute("data-value");

                if (tds.size() == 12) {
                    BranelixModel model = new BranelixModel();

                    model.col1 = tds.get(0).text();
                    model.col2 = tds.get(1).text();
                    model.col3 = tds.get(2).text();
                    model.col4 = tds.get(3).text();
                    model.col5 = tds.get(4).text();
                    model.col6 = tds.get(5).text();
                    model.col7 = tds.get(6).text();
                    model.col8 = tds.get(7).text();
                    model.col9 = tds.get(8).text();
                    model.col10 = tds.get(9).text();
                    model.col11 = tds.get(10).text();
                    model.col12 = tds.get(11).text();

                    adapter.add(model);
                }
            }

            adapter.notifyDataSetChanged();
            // The code field is set to a single space after either outcome, ready for the next
            // search.
            number.setText(" ");
            dialog.dismiss();
        } else {
            dialog.dismiss();

            MaterialDialog dlg = new MaterialDialog.Builder(this)
                    .content("هیج خلافی برای شما ثبت نشده است.")
                    .positiveText("تایید")
                    .typeface("iran.ttf", "iran.ttf")
                    .build();

            dlg.show();

            adapter.notifyDataSetChanged();
            number.setText(" ");
        }
    }
}
