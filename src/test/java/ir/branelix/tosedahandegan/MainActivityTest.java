/*
 * Robolectric tests for the main screen and its shared helpers. launch() starts whatever activity
 * the manifest names as the launcher. click() idles the main looper after each press so debounced
 * buttons take the next click. latestDialog() and nextStarted() take the newest dialog and the
 * next started intent. The tests check the length rules for input, the intents and extras passed
 * to each screen, the SMS flow with and without permission, the help dialogs, the drawer and back
 * button, the share chooser, and the last-update text read over HTTP from a local server.
 */
package ir.branelix.tosedahandegan;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Looper;
import android.view.Gravity;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;

import com.afollestad.materialdialogs.DialogAction;
import com.afollestad.materialdialogs.MaterialDialog;
import com.sun.net.httpserver.HttpServer;

import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.util.concurrent.TimeUnit;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowSmsManager;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {

    /** Starts the activity that the manifest names as the launcher, as a phone would. */
    @SuppressWarnings("unchecked")
    static MainActivity launch() throws Exception {
        // The launch intent comes from the package manager, so these tests follow the manifest's
        // launcher entry. The cast fails if that entry is not MainActivity.
        Intent launcher = RuntimeEnvironment.getApplication().getPackageManager()
                .getLaunchIntentForPackage(RuntimeEnvironment.getApplication().getPackageName());
        Class<? extends Activity> type = (Class<? extends Activity>) Class.forName(launcher.getComponent().getClassName());
        return (MainActivity) Robolectric.buildActivity(type, launcher).setup().get();
    }

    /** Clicks and lets ButterKnife's debouncing listener take the next click. */
    static void click(View view) {
        // Idling runs the reset posted by the debouncing listener. Without it, a second click on
        // any debounced view in the same test would be ignored.
        view.performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    /**
     * The cast holds only when the newest dialog is a MaterialDialog. Each test uses it right
     * after an action that shows one.
     */
    static MaterialDialog latestDialog() {
        return (MaterialDialog) ShadowDialog.getLatestDialog();
    }

    /**
     * Each call takes the next intent off the shadow's queue. A later call returns the following
     * intent, or null when none is left, as the tests that expect nothing check.
     */
    static Intent nextStarted(Activity activity) {
        return shadowOf(activity).getNextStartedActivity();
    }

    @Test
    public void launcherShowsMainScreen() throws Exception {
        MainActivity main = launch();
        // Either view may be showing at this point, because the last-update fetch may still be
        // running when launch returns.
        assertTrue(main.dateView.isShown() || main.loading.isShown());
        assertTrue(main.branelix.isShown() && main.number.isShown() && main.sms.isShown());
        assertTrue(ShadowLog.getLogsForTag("Pushe").size() > 0);
    }

    /**
     * Polls up to 200 times at 50 ms each, about ten seconds, idling the main looper so the
     * fetch's result is applied. It then requires the loading view to be gone.
     */
    private static void waitForUpdate(MainActivity main) throws InterruptedException {
        for (int i = 0; i < 200 && main.loading.getVisibility() == View.VISIBLE; i++) {
            Thread.sleep(50);
            shadowOf(Looper.getMainLooper()).idle();
        }
        assertEquals(View.GONE, main.loading.getVisibility());
    }

    /**
     * The fake page has two paragraphs. The expected text is the two spans of the second paragraph
     * joined by one space, so the first paragraph must be ignored.
     */
    @Test
    public void lastUpdateShowsSecondParagraphSpansOrError() throws Exception {
        HttpServer server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext("/", exchange -> {
            byte[] page = "<html><body><p><span>x</span></p><p><span>1403/05/01</span> <span>12:00</span></p></body></html>"
                    .getBytes(StandardCharsets.UTF_8);
            exchange.getResponseHeaders().add("Content-Type", "text/html; charset=utf-8");
            exchange.sendResponseHeaders(200, page.length);
            exchange.getResponseBody().write(page);
            exchange.close();
        });
        server.start();
        // Saves the current http.proxyPort and points it at the local server for the first launch
        // only. The finally block puts back the saved value even if an assertion fails.
        String closedPort = System.getProperty("http.proxyPort");
        System.setProperty("http.proxyPort", String.valueOf(server.getAddress().getPort()));
        try {
            MainActivity main = launch();
            waitForUpdate(main);
            assertEquals("1403/05/01 12:00", main.dateView.getText().toString());
        } finally {
            server.stop(0);
            System.setProperty("http.proxyPort", closedPort);
        }
        // This launch runs after the server has stopped and the earlier proxy port is back, and it
        // is expected to show the error text.
        MainActivity failing = launch();
        waitForUpdate(failing);
        assertEquals("خطا", failing.dateView.getText().toString());
    }

    /**
     * Seven characters give a toast and start nothing. Eight characters start BranelixActivity
     * with the code in the "num" extra.
     */
    @Test
    public void finesButtonOpensBranelixOnlyForEightCharacters() throws Exception {
        MainActivity main = launch();
        main.branelix.setText("1234567");
        click(main.findViewById(R.id.main_btn_branelix));
        assertEquals("در وارد کردن کد دقت کنید", ShadowToast.getTextOfLatestToast());
        assertNull(nextStarted(main));
        main.branelix.setText("12345678");
        click(main.findViewById(R.id.main_btn_branelix));
        Intent started = nextStarted(main);
        assertEquals(BranelixActivity.class.getName(), started.getComponent().getClassName());
        assertEquals("12345678", started.getStringExtra("num"));
    }

    /**
     * Nine characters are rejected. Both ten and eleven characters start NomremanfiActivity with
     * the code unchanged in "num".
     */
    @Test
    public void pointsButtonOpensNomremanfiForTenOrElevenCharacters() throws Exception {
        MainActivity main = launch();
        main.number.setText("123456789");
        click(main.findViewById(R.id.main_btn_manfi));
        assertEquals("در وارد کردن کد دقت کنید", ShadowToast.getTextOfLatestToast());
        assertNull(nextStarted(main));
        for (String code : new String[]{"1234567890", "12345678901"}) {
            main.number.setText(code);
            click(main.findViewById(R.id.main_btn_manfi));
            Intent started = nextStarted(main);
            assertEquals(NomremanfiActivity.class.getName(), started.getComponent().getClassName());
            assertEquals(code, started.getStringExtra("num"));
        }
    }

    /**
     * The buttons and drawer items for the two tables pass code 1 and code 2, and the drawer items
     * start ViewNerkhActivity.
     */
    @Test
    public void tableButtonsAndDrawerItemsOpenTheTables() throws Exception {
        MainActivity main = launch();
        click(main.findViewById(R.id.main_btn_njranndegi));
        assertEquals(1, nextStarted(main).getIntExtra("code", 0));
        click(main.findViewById(R.id.main_btn_jadvalmanfi));
        assertEquals(2, nextStarted(main).getIntExtra("code", 0));
        main.navigationView.getMenu().performIdentifierAction(R.id.jarayem, 0);
        Intent jarayem = nextStarted(main);
        assertEquals(ViewNerkhActivity.class.getName(), jarayem.getComponent().getClassName());
        assertEquals(1, jarayem.getIntExtra("code", 0));
        main.navigationView.getMenu().performIdentifierAction(R.id.manfi, 0);
        assertEquals(2, nextStarted(main).getIntExtra("code", 0));
    }

    /** Confirms the cost notice, then presses the SMS dialog's button; returns the SMS dialog. */
    private static MaterialDialog confirmAndSend() {
        // Two dialogs are shown in order: the cost notice first, then the SMS dialog. This helper
        // presses positive on each in turn.
        latestDialog().getActionButton(DialogAction.POSITIVE).performClick();
        MaterialDialog smsDialog = latestDialog();
        smsDialog.getActionButton(DialogAction.POSITIVE).performClick();
        return smsDialog;
    }

    /**
     * Two characters are rejected with a toast. With ten characters but no SEND_SMS, sending asks
     * for the permission with request code 100 and sends nothing. The permission result gives one
     * toast for granted and another for denied.
     */
    @Test
    public void smsInquiry() throws Exception {
        MainActivity main = launch();
        ShadowSmsManager sms = shadowOf(android.telephony.SmsManager.getDefault());
        main.sms.setText("12");
        click(main.findViewById(R.id.main_btn_epm));
        assertEquals("در وارد کردن کد دقت کنید", ShadowToast.getTextOfLatestToast());

        // Without SEND_SMS: asks for it, sends nothing.
        main.sms.setText("1234567890");
        // The SMS dialog's text field is filled in from the main screen's sms field, as the next
        // assertion shows.
        click(main.findViewById(R.id.main_btn_epm));
        MaterialDialog smsDialog = confirmAndSend();
        assertEquals("1234567890", ((EditText) smsDialog.getCustomView().findViewById(R.id.editText)).getText().toString());
        assertEquals("برای استعلام پیامکی نیاز به دسترسی ارسال پیام هست", ShadowToast.getTextOfLatestToast());
        assertEquals(100, shadowOf(main).getLastRequestedPermission().requestCode);
        assertNull(sms.getLastSentTextMessageParams());
        main.onRequestPermissionsResult(100, new String[]{android.Manifest.permission.SEND_SMS},
                new int[]{PackageManager.PERMISSION_GRANTED});
        assertEquals("دسترسی به ارسال پیام داده شد", ShadowToast.getTextOfLatestToast());
        main.onRequestPermissionsResult(100, new String[]{android.Manifest.permission.SEND_SMS},
                new int[]{PackageManager.PERMISSION_DENIED});
        assertEquals("برای استعلام پیامکی نیاز به دسترسی ارسال پیام هست", ShadowToast.getTextOfLatestToast());

        // With SEND_SMS: 10 or 11 characters as they are, 8 (from the drawer) as #code*, others a toast.
        shadowOf(main.getApplication()).grantPermissions(android.Manifest.permission.SEND_SMS);
        // With the permission, ten characters go to the fixed number unchanged. An eight-character
        // code sent from the drawer is wrapped as "#code*", and a code typed into the dialog takes
        // priority over the field. Three characters only show a toast, and the last sent message
        // stays the same.
        click(main.findViewById(R.id.main_btn_epm));
        confirmAndSend();
        assertEquals("+981101202020", sms.getLastSentTextMessageParams().getDestinationAddress());
        assertEquals("1234567890", sms.getLastSentTextMessageParams().getText());
        main.sms.setText("12345678");
        main.navigationView.getMenu().performIdentifierAction(R.id.payamak, 0);
        confirmAndSend();
        assertEquals("#12345678*", sms.getLastSentTextMessageParams().getText());
        main.navigationView.getMenu().performIdentifierAction(R.id.payamak, 0);
        latestDialog().getActionButton(DialogAction.POSITIVE).performClick();
        MaterialDialog typed = latestDialog();
        ((EditText) typed.getCustomView().findViewById(R.id.editText)).setText("12345679");
        typed.getActionButton(DialogAction.POSITIVE).performClick();
        assertEquals("#12345679*", sms.getLastSentTextMessageParams().getText());
        main.sms.setText("123");
        main.navigationView.getMenu().performIdentifierAction(R.id.payamak, 0);
        confirmAndSend();
        assertEquals("لطفا در وارد کردن اطلاعات دقت کنید", ShadowToast.getTextOfLatestToast());
        assertEquals("#12345679*", sms.getLastSentTextMessageParams().getText());
    }

    /**
     * The help views are found by their tags n1 to n3. n1 shows the barcode picture, n2 shows the
     * licence picture, and n3 shows a text that includes a price.
     */
    @Test
    public void helpDialogs() throws Exception {
        MainActivity main = launch();
        click(main.findViewById(R.id.update_help));
        assertTrue(latestDialog().getContentView().getText().toString().startsWith("سیستم راهور"));
        View root = main.getWindow().getDecorView();
        root.findViewWithTag("n1").performClick();
        ImageView barcode = (ImageView) latestDialog().findViewById(R.id.imageView);
        assertEquals(R.drawable.barcode_help, shadowOf(barcode.getDrawable()).getCreatedFromResId());
        root.findViewWithTag("n2").performClick();
        ImageView licence = (ImageView) latestDialog().findViewById(R.id.imageView);
        assertEquals(R.drawable.govahiname, shadowOf(licence.getDrawable()).getCreatedFromResId());
        assertTrue(latestDialog().isShowing());
        root.findViewWithTag("n3").performClick();
        assertTrue(latestDialog().getContentView().getText().toString().contains("۵۰۰ تومان"));
    }

    /**
     * The first idle lets the drawer animation reach its end. computeScroll then moves the drag
     * helper to its final position, and the second idle runs anything that posted.
     */
    private static void settle(View drawer) {
        ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
        drawer.computeScroll();
        ShadowLooper.idleMainLooper();
    }

    /**
     * The drawer opens on the right side. The first back press closes it without finishing the
     * activity, and a back press with the drawer closed finishes the activity.
     */
    @Test
    public void drawerOpensOnTheRightAndBackClosesItFirst() throws Exception {
        MainActivity main = launch();
        main.menu.performClick();
        settle(main.drawerLayout);
        assertTrue(main.drawerLayout.isDrawerOpen(Gravity.RIGHT));
        main.onBackPressed();
        settle(main.drawerLayout);
        assertFalse(main.drawerLayout.isDrawerOpen(Gravity.RIGHT));
        assertFalse(main.isFinishing());
        main.navigationView.getMenu().performIdentifierAction(R.id.about, 0);
        assertEquals(AboutActivity.class.getName(), nextStarted(main).getComponent().getClassName());
        main.onBackPressed();
        assertTrue(main.isFinishing());
    }

    /**
     * The chooser wraps the share intent in EXTRA_INTENT, and the test reads that intent's
     * EXTRA_TEXT.
     */
    @Test
    public void shareStartsChooserWithShareText() throws Exception {
        MainActivity main = launch();
        click(main.findViewById(R.id.share_app));
        Intent chooser = nextStarted(main);
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        Intent share = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertTrue(share.getStringExtra(Intent.EXTRA_TEXT).startsWith("خلافی خودرو"));
    }
}
