/*
 * Looks up a 10- or 11-character number on a remote web page shown in a WebView inside a captcha
 * dialog, and displays two values scraped from the result. getBranelix checks the number, builds
 * the dialog and loads the page. Each finished page load calls back through a JavaScript bridge,
 * which posts the page HTML as a MessageEvent on EventBus. onMessageEvent then decides on the main
 * thread whether the form is ready, a result has arrived or the lookup must restart. The dialog
 * and captchaView fields are shared by these paths, and onStart/onStop limit when events are
 * received.
 */
package ir.branelix.tosedahandegan;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.v7.app.AppCompatActivity;
import android.util.Log;
import android.view.MotionEvent;
import android.view.View;
import android.webkit.JavascriptInterface;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.afollestad.materialdialogs.DialogAction;
import com.afollestad.materialdialogs.MaterialDialog;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;
import org.jsoup.Jsoup;
import org.jsoup.nodes.Document;
import org.jsoup.nodes.Element;

import uk.co.chrisjenx.calligraphy.CalligraphyContextWrapper;

public class NomremanfiActivity extends AppCompatActivity {
    private static String TAG = "APP:NomremanfiActivity:";
    @BindView(R.id.branelix_number)
    EditText number;
    @BindView(R.id.branelix_count)
    TextView branelix_count;
    @BindView(R.id.branelix_mony)
    TextView branelix_mony;
    /**
     * The captcha dialog built by getBranelix; onMessageEvent reads it, so it stays null until the
     * first lookup starts.
     */
    private MaterialDialog dialog;
    /**
     * The WebView inside the current captcha dialog, replaced on every getBranelix call; it holds
     * the remote page whose HTML drives onMessageEvent.
     */
    private WebView captchaView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_nomremanfi);
        ButterKnife.bind(this);

        // A number passed in by the starting activity triggers an automatic lookup when it has at
        // least 10 characters, but getBranelix still accepts only 10 or 11, so a 12-character
        // number passes here and then only shows the error toast there.
        String num=getIntent().getExtras().getString("num");
        try {
        if(num!=null)
            if(num.length()>=10){
                number.setText(num);
                getBranelix();
            }}
        catch (Exception e){
            Log.e("tester error",e.toString());
        }
    }

    @Override
    protected void attachBaseContext(Context newBase) {
        // Wrapping the base context lets Calligraphy apply its custom fonts to views inflated by
        // this activity.
        super.attachBaseContext(CalligraphyContextWrapper.wrap(newBase));
    }

    @OnClick(R.id.branelix_barcod)
    public void onHelpClicked() {
        MaterialDialog dialog;
        dialog = new MaterialDialog.Builder(this)
                .cancelable(true)
                .customView(R.layout.layout_help, false)
                .positiveText("تایید")
                .typeface("iran.ttf", "iran.ttf")
                .build();
        // findViewById on the built dialog resolves views in its layout_help custom view, so the
        // help image is set before the dialog is shown.
        ImageView helppic = (ImageView) dialog.findViewById(R.id.imageView);
        helppic.setImageResource(R.drawable.govahiname);
        dialog.show();
    }

    /**
     * Switches the captcha dialog between a loading state (buttons hidden, progress shown, WebView
     * invisible) and an input state; true means loading. INVISIBLE rather than GONE keeps the
     * WebView's layout space while pages load. A null dialog is ignored.
     */
    private void changeStateDialog(MaterialDialog dialog, boolean state) {
        if (dialog != null) {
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
        // Registration spans only the started lifetime, so pages that finish loading while the
        // activity is stopped produce events this activity never receives.
        EventBus.getDefault().register(this);
    }

    @Override
    protected void onStop() {
        super.onStop();
        EventBus.getDefault().unregister(this);
    }

    @OnClick(R.id.share_app)
    public void onShareClicked() {
        // The shared text is fixed and does not depend on any lookup result.
        String shareBody = "خلافی خودرو :\nhttps://cafebazaar.ir/app/?id=com.khalafikodro.com&ref=share";
        Intent sharingIntent = new Intent(android.content.Intent.ACTION_SEND);
        sharingIntent.setType("text/plain");
        sharingIntent.putExtra(android.content.Intent.EXTRA_TEXT, shareBody);
        startActivity(Intent.createChooser(sharingIntent, "انتخاب کنید"));

    }

    /**
     * Delivery on the main thread is needed because the handler updates views, while processHTML
     * posts from the WebView's JavaScript bridge thread.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onMessageEvent(MessageEvent event) {
        // Only loads of this exact page URL are handled; any other URL leaves the dialog as it
        // was.
        if (event.url.equals("http://estelam.rahvar120.ir/index.jsp?siteid=1&fkeyid=&siteid=1&pageid=395")) {
            // This marker text identifies the form page: the injected script scrolls to and
            // enlarges the captcha image and hides one page block, and the dialog then switches to
            // input mode.
            if(event.html.contains("\u062a\u0627\u0631\u064a\u062e \u0628\u0631\u0648\u0632\u0631\u0633\u0627\u0646\u06cc")){
                captchaView.loadUrl("javascript:(function() { document.getElementById('capimg').scrollIntoView(true); document.getElementsByClassName('col-md-12')[3].style.visibility ='hidden'; document.getElementById('capimg').style.visibility='visible'; document.getElementById('capimg').style.width=\"100%\"; document.getElementById('capimg').style.height=\"50%\"; }) ();");
                changeStateDialog(dialog, false);
            }
            else if (event.html.contains("نسخه قابل چاپ")) {
                // The second marker means the page carries values, which are read from two fixed
                // element ids.
                Document document= Jsoup.parse(event.html);
                Element count =document.getElementById("itemDrop10657");
                Element manfi =document.getElementById("itemDrop10658");
                // If either element is missing, the page counts as a failure: the form is reloaded
                // and the dialog returns to loading until the next event arrives.
                if(count!=null && manfi!=null){
                    branelix_mony.setText(count.text()+" مرتبه");
                    branelix_count.setText(manfi.text()+" امتیاز");

                    dialog.dismiss();}
                else{
                    Toast.makeText(NomremanfiActivity.this, "خطا : دوباره امتحان کنید", Toast.LENGTH_LONG).show();
                    captchaView.loadUrl("http://estelam.rahvar120.ir/index.jsp?siteid=1&fkeyid=&siteid=1&pageid=395");
                    changeStateDialog(dialog, true);
                }
            } else {
                // Any other page at that URL restarts the lookup the same way, by reloading the
                // form and showing the loading state.
                Toast.makeText(NomremanfiActivity.this, "خطا : دوباره امتحان کنید", Toast.LENGTH_LONG).show();
                captchaView.loadUrl("http://estelam.rahvar120.ir/index.jsp?siteid=1&fkeyid=&siteid=1&pageid=395");
                changeStateDialog(dialog, true);
            }
        }
    }

    // Escapes a value for use inside a single-quoted JavaScript string
    private static String escapeJs(String value) {
        // Backslashes must be doubled before quotes are escaped. In the other order, the backslash
        // added for a quote would be doubled too, so a'b would become a\\'b and close the string
        // early. In this order a'b becomes a\'b.
        return value.replace("\\", "\\\\").replace("'", "\\'");
    }

    @OnClick(R.id.branelix_get)
    public void getBranelix() {
        // The number is read at click time and captured by the positive-button callback, so edits
        // made while the dialog is open are not used.
        final String code = number.getEditableText().toString().trim();
        // Only the length is checked, so any text of 10 or 11 characters passes, digits or not.
        if (code.length() == 10 || code.length() == 11) {
            // autoDismiss(false) keeps the dialog open after button clicks, so each callback
            // decides when to dismiss; cancelable(false) stops back presses and outside taps from
            // closing it.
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
                            // An empty captcha only shows a toast and keeps the dialog open for
                            // another try.
                            if (captchaTxt.length() == 0) {
                                Toast.makeText(NomremanfiActivity.this, "کد امنیتی را وارد کنید", Toast.LENGTH_LONG).show();
                            } else {
                                if(captchaView==null){
                                    Toast.makeText(NomremanfiActivity.this, "خطا : دوباره امتحان کنید", Toast.LENGTH_LONG).show();
                                    dialog.dismiss();
                                }
                                else {
                                    // Switching to loading before submitting hides the buttons, so
                                    // no second submit can be sent while the next page loads.
                                    changeStateDialog(dialog, true);
                                    // Fill in the form on the page and submit it
                                    captchaView.loadUrl("javascript: (function() {document.getElementById('shomare_govahiname').value= '" + escapeJs(code) + "'; document.getElementById('capcha').value= '" + escapeJs(captchaTxt) + "'; document.getElementById('search').click(); }) ();");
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
                            // The neutral button reloads the form to get a new captcha image; the
                            // next onMessageEvent switches the dialog back to input.
                            if(captchaView==null){
                                Toast.makeText(NomremanfiActivity.this, "خطا : دوباره امتحان کنید", Toast.LENGTH_LONG).show();
                                dialog.dismiss();
                            }
                            else {
                                captchaView.loadUrl("http://estelam.rahvar120.ir/index.jsp?siteid=1&fkeyid=&siteid=1&pageid=395");
                                changeStateDialog(dialog, true);
                            }
                        }
                    })
                    .show();
        // The dialog starts in loading mode and stays there until onMessageEvent sees the form
        // page.
        changeStateDialog(dialog, true);
        captchaView = (WebView) dialog.getCustomView().findViewById(R.id.captcha_img);
        captchaView.getSettings().setJavaScriptEnabled(true);
        // The bridge object is exposed to page scripts as window.HTMLOUT; only its
        // JavascriptInterface-annotated processHTML is callable from them.
        captchaView.addJavascriptInterface(new JavaScriptInterface(), "HTMLOUT");
        captchaView.setWebViewClient(new WebViewClient() {
            // Hands the loaded page's HTML back to the app through the JS bridge
            public void onPageFinished(WebView view, String url) {
                super.onPageFinished(view, url);
                // Every finished navigation, including the one caused by submitting the form,
                // re-enters here and sends the URL and the html element's inner markup, wrapped in
                // head tags, to processHTML.
                captchaView.loadUrl("javascript:window.HTMLOUT.processHTML('" + url + "', '<head>'+document.getElementsByTagName('html')[0].innerHTML+'</head>');");
            }
        });
        captchaView.loadUrl("http://estelam.rahvar120.ir/index.jsp?siteid=1&fkeyid=&siteid=1&pageid=395");
        // Swallow move events so the captcha view cannot be scrolled
        captchaView.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                // Returning true consumes move events only; taps and other actions return false
                // and still reach the WebView.
                return (event.getAction() == MotionEvent.ACTION_MOVE);
            }
        });
        } else {
            Toast.makeText(this, "در وارد کردن کد دقت کنید", Toast.LENGTH_LONG).show();
        }
    }

    /**
     * The WebView calls this object on its bridge thread, not the main thread, so it only packages
     * data and leaves UI work to the EventBus subscriber.
     */
    private class JavaScriptInterface {
        @JavascriptInterface
        public void processHTML(String url, final String html) {
            MessageEvent event = new MessageEvent();
            event.url = url;
            event.html = html;
            EventBus.getDefault().post(event);
        }
    }

    /**
     * Carries one finished page load: url is the address that loaded, and html is the markup sent
     * by the injected script.
     */
    public static class MessageEvent {
        public String url;
        public String html;
    }
}
