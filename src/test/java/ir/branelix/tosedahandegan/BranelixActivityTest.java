/*
 * Robolectric tests for the fines screen, driven by fake pages. page() imitates the captcha
 * WebView: it finishes a load and hands HTML to the activity's HTMLOUT bridge. The tests then
 * check the toasts, dialog state, URLs loaded, list contents and intents started. open() goes
 * through the real main screen so the activity gets the same intent it gets in the app.
 * withFines() loads a result page with two rows, whose cells are named by prefix and column
 * number, so every value can be traced back to one column.
 */
package ir.branelix.tosedahandegan;

import static ir.branelix.tosedahandegan.MainActivityTest.click;
import static ir.branelix.tosedahandegan.MainActivityTest.latestDialog;
import static ir.branelix.tosedahandegan.MainActivityTest.nextStarted;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.webkit.WebView;
import android.widget.ArrayAdapter;
import android.widget.EditText;

import com.afollestad.materialdialogs.DialogAction;
import com.afollestad.materialdialogs.MaterialDialog;

import java.lang.reflect.Method;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class BranelixActivityTest {
    /**
     * The activity picks its behavior by the URL passed to onPageFinished/processHTML. These
     * constants must therefore match the URLs it loads exactly.
     */
    static final String CAPTCHA_PAGE = "http://estelam.rahvar120.ir/index.jsp?siteid=1&fkeyid=&siteid=1&pageid=2371666";
    static final String RESULT_PAGE = "http://estelam.rahvar120.ir/index.jsp?siteid=1&fkeyid=&siteid=1&pageid=2542";

    /** Plays the page's part: the page finishes loading and hands its HTML to the HTMLOUT bridge. */
    static void page(WebView web, String url, String html) throws Exception {
        shadowOf(web).getWebViewClient().onPageFinished(web, url);
        Object bridge = shadowOf(web).getJavascriptInterface("HTMLOUT");
        // The bridge is found by its method name and signature. setAccessible lets the call
        // succeed even when the bridge class is not public.
        Method processHTML = bridge.getClass().getMethod("processHTML", String.class, String.class);
        processHTML.setAccessible(true);
        processHTML.invoke(bridge, url, html);
    }

    /**
     * Works on both the fines and points dialogs, because both put their WebView under the
     * captcha_img id in the custom view.
     */
    static WebView captchaView(MaterialDialog dialog) {
        return (WebView) dialog.getCustomView().findViewById(R.id.captcha_img);
    }

    /** Opens the fines screen the way the main screen does, with an 8-character barcode. */
    private static ActivityController<BranelixActivity> open(String barcode) throws Exception {
        // The barcode is set on the main screen and its button is pressed, so the started intent
        // carries the "num" extra that the fines screen reads.
        MainActivity main = MainActivityTest.launch();
        main.branelix.setText(barcode);
        click(main.findViewById(R.id.main_btn_branelix));
        return Robolectric.buildActivity(BranelixActivity.class, nextStarted(main)).setup();
    }

    /**
     * row("a") makes twelve cells, a1 through a12, in data-value order. col11 is therefore "a11"
     * and col12 is "a12", which the later tests check.
     */
    private static String row(String prefix) {
        StringBuilder row = new StringBuilder("<tr>");
        for (int i = 1; i <= 12; i++) {
            row.append("<td data-value=\"").append(i).append("\">").append(prefix).append(i).append("</td>");
        }
        return row.append("</tr>").toString();
    }

    /**
     * The header row has only a th cell and no td cells. Only the two data rows become models,
     * which matches the span value of 2.
     */
    private static BranelixActivity withFines() throws Exception {
        BranelixActivity fines = open("12345678").get();
        page(captchaView(latestDialog()), RESULT_PAGE, "<html><body><span id=\"jam\">2</span><span id=\"SpnSumPrices\">500000</span><table>"
                + "<tr><th>h</th></tr>" + row("a") + row("b") + "</table></body></html>");
        return fines;
    }

    /**
     * Follows one captcha dialog through its states. It starts hidden, a page carrying the
     * update-date marker shows it, and pressing submit with empty text only shows a toast.
     * Pressing submit with "abc" loads a script URL that contains both the barcode and the text. A
     * wrong-captcha page or an unknown page shows its toast, reloads the captcha page and hides
     * the captcha again. Neutral reloads and negative dismisses.
     */
    @Test
    public void captchaDialogFollowsThePages() throws Exception {
        open("12345678");
        MaterialDialog dialog = latestDialog();
        WebView web = captchaView(dialog);
        assertEquals(CAPTCHA_PAGE, shadowOf(web).getLastLoadedUrl());
        View captcha = dialog.getCustomView().findViewById(R.id.captcha_view);
        assertEquals(View.INVISIBLE, captcha.getVisibility());

        page(web, CAPTCHA_PAGE, "<head></head><body>تاریخ بروزرسانی</body>");
        assertEquals(View.VISIBLE, captcha.getVisibility());
        dialog.getActionButton(DialogAction.POSITIVE).performClick();
        assertEquals("کد امنیتی را وارد کنید", ShadowToast.getTextOfLatestToast());
        ((EditText) dialog.getCustomView().findViewById(R.id.captcha_txt)).setText("abc");
        dialog.getActionButton(DialogAction.POSITIVE).performClick();
        String submit = shadowOf(web).getLastLoadedUrl();
        assertTrue(submit.contains("getElementById('hashtraghami').value= \"12345678\"") && submit.contains("\"abc\""));

        page(web, CAPTCHA_PAGE, "<body>متن درون تصویر اشتباه وارد شده است</body>");
        assertEquals("متن امنیتی را اشتباه وارد کردید", ShadowToast.getTextOfLatestToast());
        assertEquals(CAPTCHA_PAGE, shadowOf(web).getLastLoadedUrl());
        assertEquals(View.INVISIBLE, captcha.getVisibility());
        page(web, CAPTCHA_PAGE, "<body>access denied</body>");
        assertEquals("خطا : دوباره امتحان کنید", ShadowToast.getTextOfLatestToast());
        assertEquals(CAPTCHA_PAGE, shadowOf(web).getLastLoadedUrl());

        dialog.getActionButton(DialogAction.NEUTRAL).performClick();
        assertEquals(CAPTCHA_PAGE, shadowOf(web).getLastLoadedUrl());
        dialog.getActionButton(DialogAction.NEGATIVE).performClick();
        assertFalse(dialog.isShowing());
    }

    /**
     * The count and sum shown come from the jam and SpnSumPrices spans. A successful result closes
     * the inquiry dialog. A second inquiry whose result page has no rows empties the list and
     * opens a dialog saying there are no fines.
     */
    @Test
    public void resultPageFillsTheListOrSaysNoFines() throws Exception {
        BranelixActivity fines = withFines();
        assertEquals("2", fines.branelix_count.getText().toString());
        assertEquals("500000", fines.branelix_mony.getText().toString());
        assertEquals(2, fines.branelix_list.getAdapter().getCount());
        assertEquals("b12", ((BranelixModel) fines.branelix_list.getAdapter().getItem(1)).col12);
        assertFalse(latestDialog().isShowing());

        click(fines.findViewById(R.id.branelix_button));
        MaterialDialog inquiry = latestDialog();
        page(captchaView(inquiry), RESULT_PAGE, "<html><body><p>nothing</p></body></html>");
        assertFalse(inquiry.isShowing());
        assertEquals("هیج خلافی برای شما ثبت نشده است.", latestDialog().getContentView().getText().toString());
        assertEquals(0, fines.branelix_list.getAdapter().getCount());
    }

    /**
     * The online button starts a view intent for the bill-payment page. Without CALL_PHONE, the
     * offline button shows a toast and asks for the permission, and it never starts an
     * ACTION_CALL. The permission callback is also called with empty arrays. Once the permission
     * is granted, the call data places col12 before col11, here "a12" and then "a11".
     */
    @Test
    public void rowPaysOnlineOrByUssdCall() throws Exception {
        BranelixActivity fines = withFines();
        View row = fines.branelix_list.getAdapter().getView(0, null, fines.branelix_list);
        row.findViewById(R.id.row_online).performClick();
        assertEquals("https://sadad.shaparak.ir/billpayment", nextStarted(fines).getDataString());

        row.findViewById(R.id.row_offline).performClick();
        assertEquals("برای پرداخت به صورت آفلاین نیاز به دسترسی تلفن هست", ShadowToast.getTextOfLatestToast());
        assertEquals(android.Manifest.permission.CALL_PHONE, shadowOf(fines).getLastRequestedPermission().requestedPermissions[0]);
        assertFalse(Intent.ACTION_CALL.equals(nextStarted(fines).getAction()));
        fines.onRequestPermissionsResult(100, new String[0], new int[0]);

        shadowOf(fines.getApplication()).grantPermissions(android.Manifest.permission.CALL_PHONE);
        row.findViewById(R.id.row_offline).performClick();
        Intent call = nextStarted(fines);
        assertEquals(Intent.ACTION_CALL, call.getAction());
        assertEquals("*724*1*1*5*a12*a11#", call.getData().getSchemeSpecificPart());
    }

    /**
     * Uses row 1, the "b" row, so the copied values "b12" and "b11" show that the bill-id copy
     * takes col12 and the payment-id copy takes col11.
     */
    @Test
    public void rowCopiesBillAndPaymentIds() throws Exception {
        BranelixActivity fines = withFines();
        ClipboardManager clipboard = (ClipboardManager) fines.getSystemService(Context.CLIPBOARD_SERVICE);
        View row = fines.branelix_list.getAdapter().getView(1, null, fines.branelix_list);
        row.findViewById(R.id.row_copy_ghabz).performClick();
        assertEquals("b12", clipboard.getPrimaryClip().getItemAt(0).getText().toString());
        assertEquals("شناسه قبض کپی شد", ShadowToast.getTextOfLatestToast());
        row.findViewById(R.id.row_copy_pardakht).performClick();
        assertEquals("b11", clipboard.getPrimaryClip().getItemAt(0).getText().toString());
        assertEquals("شناسه پرداخت کپی شد", ShadowToast.getTextOfLatestToast());
    }

    /**
     * The first activity is taken through pause, stop and destroy so its barcode is saved. A new
     * instance must then offer that barcode in its autocomplete adapter.
     */
    @Test
    @SuppressWarnings("unchecked")
    public void searchedBarcodeIsSuggestedNextTime() throws Exception {
        open("87654321").pause().stop().destroy();
        BranelixActivity again = open("12345678").get();
        assertTrue(((ArrayAdapter<String>) again.number.getAdapter()).getPosition("87654321") >= 0);
    }

    /**
     * Help opens a dialog with the barcode_help drawable, and share starts a chooser.
     */
    @Test
    public void helpAndShare() throws Exception {
        BranelixActivity fines = open("12345678").get();
        click(fines.findViewById(R.id.branelix_help));
        assertEquals(R.drawable.barcode_help, shadowOf(((android.widget.ImageView) latestDialog().findViewById(R.id.imageView))
                .getDrawable()).getCreatedFromResId());
        click(fines.findViewById(R.id.branelix_share));
        assertEquals(Intent.ACTION_CHOOSER, nextStarted(fines).getAction());
    }
}
