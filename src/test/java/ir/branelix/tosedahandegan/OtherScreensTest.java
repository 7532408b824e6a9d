/*
 * Robolectric tests for the points inquiry, table and about screens. The points tests reuse page()
 * and captchaView() from the fines tests, giving fake pages to the same kind of captcha dialog and
 * checking what the activity shows or reloads. The table tests start ViewNerkhActivity with each
 * code and check which asset it loads. The about test checks that the texts are filled in and that
 * each uses the typeface instance the activity holds.
 */
package ir.branelix.tosedahandegan;

import static ir.branelix.tosedahandegan.BranelixActivityTest.captchaView;
import static ir.branelix.tosedahandegan.BranelixActivityTest.page;
import static ir.branelix.tosedahandegan.MainActivityTest.click;
import static ir.branelix.tosedahandegan.MainActivityTest.latestDialog;
import static ir.branelix.tosedahandegan.MainActivityTest.nextStarted;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.webkit.WebView;
import android.widget.ImageView;
import android.widget.TextView;

import com.afollestad.materialdialogs.MaterialDialog;

import java.io.InputStream;
import java.util.Scanner;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class OtherScreensTest {
    /**
     * The points activity checks page URLs against this exact value, just as the fines screen
     * does.
     */
    static final String POINTS_PAGE = "http://estelam.rahvar120.ir/index.jsp?siteid=1&fkeyid=&siteid=1&pageid=395";

    /**
     * Goes through the main screen's points button so the activity gets the "num" extra that the
     * main screen checked.
     */
    private static NomremanfiActivity openPoints(String licence) throws Exception {
        MainActivity main = MainActivityTest.launch();
        main.number.setText(licence);
        click(main.findViewById(R.id.main_btn_manfi));
        return Robolectric.buildActivity(NomremanfiActivity.class, nextStarted(main)).setup().get();
    }

    /**
     * A page with the update-date marker shows the captcha. A printable-version page without both
     * item spans shows the error toast, reloads and hides the captcha, and any other page also
     * shows the error toast.
     */
    @Test
    public void pointsInquiryShowsCountAndPoints() throws Exception {
        NomremanfiActivity points = openPoints("12345678901");
        MaterialDialog dialog = latestDialog();
        WebView web = captchaView(dialog);
        View captcha = dialog.getCustomView().findViewById(R.id.captcha_view);
        assertEquals(POINTS_PAGE, shadowOf(web).getLastLoadedUrl());

        page(web, POINTS_PAGE, "<body>\u062a\u0627\u0631\u064a\u062e \u0628\u0631\u0648\u0632\u0631\u0633\u0627\u0646\u06cc</body>");
        assertEquals(View.VISIBLE, captcha.getVisibility());
        page(web, POINTS_PAGE, "<body>نسخه قابل چاپ</body>");
        assertEquals("خطا : دوباره امتحان کنید", ShadowToast.getTextOfLatestToast());
        assertEquals(POINTS_PAGE, shadowOf(web).getLastLoadedUrl());
        assertEquals(View.INVISIBLE, captcha.getVisibility());
        // Clearing the toasts makes the next assertion prove that a new error toast was shown,
        // rather than reading the old one again.
        ShadowToast.reset();
        page(web, POINTS_PAGE, "<body>other</body>");
        assertEquals("خطا : دوباره امتحان کنید", ShadowToast.getTextOfLatestToast());

        // The count goes into branelix_mony with its unit ("3 ...") and the points go into
        // branelix_count ("12 ..."), and the dialog closes.
        page(web, POINTS_PAGE, "<body>نسخه قابل چاپ<span id=\"itemDrop10657\">3</span><span id=\"itemDrop10658\">12</span></body>");
        assertEquals("3 مرتبه", points.branelix_mony.getText().toString());
        assertEquals("12 امتیاز", points.branelix_count.getText().toString());
        assertFalse(dialog.isShowing());

        // Three characters are rejected and no dialog opens, so latestDialog stays the old one.
        // Ten characters open a new inquiry dialog.
        points.number.setText("123");
        click(points.findViewById(R.id.branelix_get));
        assertEquals("در وارد کردن کد دقت کنید", ShadowToast.getTextOfLatestToast());
        assertSame(dialog, latestDialog());
        points.number.setText("1234567890");
        click(points.findViewById(R.id.branelix_get));
        assertNotSame(dialog, latestDialog());
    }

    @Test
    public void pointsHelpShowsLicenceAndShareStartsChooser() throws Exception {
        NomremanfiActivity points = openPoints("1234567890");
        assertTrue(latestDialog().isShowing());
        click(points.findViewById(R.id.branelix_barcod));
        ImageView picture = (ImageView) latestDialog().findViewById(R.id.imageView);
        assertEquals(R.drawable.govahiname, shadowOf(picture.getDrawable()).getCreatedFromResId());
        click(points.findViewById(R.id.share_app));
        assertEquals(Intent.ACTION_CHOOSER, nextStarted(points).getAction());
    }

    /**
     * Code 1 loads h1.html and code 2 loads h2.html. The test also opens each asset and checks
     * that it contains a table.
     */
    @Test
    public void tablesLoadTheirAssets() throws Exception {
        String[] tables = {"file:///android_asset/h1.html", "file:///android_asset/h2.html"};
        for (int code = 1; code <= 2; code++) {
            ViewNerkhActivity table = Robolectric.buildActivity(ViewNerkhActivity.class,
                    new Intent().putExtra("code", code)).setup().get();
            WebView web = (WebView) table.findViewById(R.id.table);
            assertEquals(tables[code - 1], shadowOf(web).getLastLoadedUrl());
            // The \A delimiter matches only at the start of input, so next() returns the whole
            // file as a single token.
            try (InputStream in = table.getAssets().open("h" + code + ".html")) {
                assertTrue(new Scanner(in, "UTF-8").useDelimiter("\\A").next().contains("<table"));
            }
            click(table.findViewById(R.id.share_app));
            assertEquals(Intent.ACTION_CHOOSER, nextStarted(table).getAction());
        }
    }

    /**
     * Checks the typeface by identity. The texts must use the activity's font instance and the
     * title must use fontt, not just an equal typeface.
     */
    @Test
    public void aboutShowsItsTextsInTheTwoFonts() throws Exception {
        AboutActivity about = Robolectric.buildActivity(AboutActivity.class).setup().get();
        int[] texts = {R.id.about_tozihat1, R.id.about_tozihat2, R.id.about_tozihat3};
        TextView title = (TextView) about.findViewById(R.id.about_t);
        assertTrue(title.getText().length() > 0);
        for (int id : texts) {
            TextView text = (TextView) about.findViewById(id);
            assertTrue(text.getText().length() > 0);
            assertSame(about.font, text.getTypeface());
        }
        assertSame(about.fontt, title.getTypeface());
    }
}
