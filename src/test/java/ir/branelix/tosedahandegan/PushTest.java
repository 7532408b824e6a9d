/*
 * Robolectric tests for push messages and the two activities they can open. deliver() runs
 * MyPushListener with a JSON "message" extra and returns whatever the application started next. A
 * full message opens Dialog, a message with only a link opens Push, and a message with neither
 * opens nothing. The Dialog tests turn System.exit into a NoExit exception through a temporary
 * SecurityManager, so the test can continue after a click that ends the process. allowExit removes
 * that manager after every test.
 */
package ir.branelix.tosedahandegan;

import static ir.branelix.tosedahandegan.MainActivityTest.nextStarted;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.os.Looper;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import java.io.File;
import java.io.FileOutputStream;
import java.security.Permission;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class PushTest {

    /** Delivers a message the way the Pushe stand-in does, and returns what the listener started. */
    private static Intent deliver(JSONObject message) {
        // The service is created and given one start command. The result is then read from the
        // application's shadow, because the service itself is what starts the activity.
        Robolectric.buildService(MyPushListener.class, new Intent().putExtra("message", message.toString()))
                .create().startCommand(0, 1);
        return shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
    }

    /**
     * All five fields are passed to Dialog as extras with the same names. A link alone goes to
     * Push under "PushLink". A title alone starts nothing, so deliver returns null.
     */
    @Test
    public void fullMessageOpensDialogAndLinkOnlyOpensPush() throws Exception {
        Intent dialog = deliver(new JSONObject().put("image", "file:///i.png").put("titr", "t").put("matn", "m")
                .put("link", "https://example.org/a").put("btn", "b"));
        assertEquals(Dialog.class.getName(), dialog.getComponent().getClassName());
        assertEquals("file:///i.png", dialog.getStringExtra("image"));
        assertEquals("t", dialog.getStringExtra("titr"));
        assertEquals("m", dialog.getStringExtra("matn"));
        assertEquals("https://example.org/a", dialog.getStringExtra("link"));
        assertEquals("b", dialog.getStringExtra("btn"));

        Intent push = deliver(new JSONObject().put("link", "https://example.org/b"));
        assertEquals(Push.class.getName(), push.getComponent().getClassName());
        assertEquals("https://example.org/b", push.getStringExtra("PushLink"));

        assertNull(deliver(new JSONObject().put("titr", "t")));
    }

    /** Dialog ends the process with System.exit(0); this turns that into an exception. */
    private static final class NoExit extends SecurityException {
    }

    /**
     * Runs after every test so that a NoExit manager set in one test does not block exits in later
     * tests or in the runner.
     */
    @After
    public void allowExit() {
        System.setSecurityManager(null);
    }

    /**
     * checkPermission allows everything, including putting back a null manager in allowExit. Only
     * exit is refused.
     */
    private static void forbidExit() {
        System.setSecurityManager(new SecurityManager() {
            @Override
            public void checkPermission(Permission perm) {
            }

            @Override
            public void checkExit(int status) {
                throw new NoExit();
            }
        });
    }

    /**
     * fail() throws an AssertionError, which this catch does not take, so a click that never exits
     * still fails the test.
     */
    private static void clickExpectingExit(android.view.View view) {
        try {
            view.performClick();
            fail("no System.exit");
        } catch (RuntimeException e) {
            // The NoExit may arrive wrapped by the framework, so the cause chain is walked until
            // NoExit is found or the chain ends.
            Throwable cause = e;
            while (cause != null && !(cause instanceof NoExit)) {
                cause = cause.getCause();
            }
            assertTrue(cause instanceof NoExit);
        }
    }

    /**
     * Writes a real 20 by 10 PNG to a temp file and passes its file URI as the image extra, along
     * with fixed title, text, link and button text.
     */
    private static Dialog openDialog() throws Exception {
        File image = File.createTempFile("push", ".png");
        image.deleteOnExit();
        try (FileOutputStream out = new FileOutputStream(image)) {
            Bitmap.createBitmap(20, 10, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), Dialog.class).putExtra("image", image.toURI().toString())
                .putExtra("titr", "title").putExtra("matn", "text").putExtra("link", "https://example.org/a").putExtra("btn", "Go");
        return Robolectric.buildActivity(Dialog.class, intent).setup().get();
    }

    @Test
    public void dialogShowsMessageAndOpensLinkOrCloses() throws Exception {
        Dialog dialog = openDialog();
        assertEquals("title", ((TextView) dialog.findViewById(R.id.txt_title_push)).getText().toString());
        assertEquals("text", ((TextView) dialog.findViewById(R.id.txt_matn_push)).getText().toString());
        Button open = (Button) dialog.findViewById(R.id.btn_open_push);
        assertEquals("Go", open.getText().toString());
        ImageView image = (ImageView) dialog.findViewById(R.id.img_push);
        // Polls up to 100 times at 50 ms each, about five seconds, idling the main looper so the
        // loaded image can be set on the view.
        for (int i = 0; i < 100 && !isDownloaded(image.getDrawable()); i++) {
            Thread.sleep(50);
            shadowOf(Looper.getMainLooper()).idle();
        }
        assertTrue(isDownloaded(image.getDrawable()));

        // Every click below ends in an exit. The open button starts a view of the link and
        // finishes the activity, and the image also starts an ACTION_VIEW.
        forbidExit();
        clickExpectingExit(open);
        assertEquals("https://example.org/a", nextStarted(dialog).getDataString());
        assertTrue(dialog.isFinishing());
        Dialog byImage = openDialog();
        clickExpectingExit(image(byImage));
        assertEquals(Intent.ACTION_VIEW, nextStarted(byImage).getAction());
        Dialog closing = openDialog();
        // Picks the second child of the open button's parent by position, so the test depends on
        // that layout order. That view exits without starting anything and finishes the activity.
        clickExpectingExit(((ViewGroup) closing.findViewById(R.id.btn_open_push).getParent()).getChildAt(1));
        assertNull(nextStarted(closing));
        assertTrue(closing.isFinishing());
    }

    private static ImageView image(Dialog dialog) {
        return (ImageView) dialog.findViewById(R.id.img_push);
    }

    /**
     * Only a BitmapDrawable whose bitmap is 1500 pixels wide counts as loaded. An ImageView that
     * is still empty or holds a placeholder does not.
     */
    private static boolean isDownloaded(Drawable drawable) {
        return drawable instanceof BitmapDrawable && ((BitmapDrawable) drawable).getBitmap().getWidth() == 1500;
    }

    /**
     * Push starts ACTION_VIEW with the PushLink data during setup and finishes at once, with no
     * click needed.
     */
    @Test
    public void pushOpensLinkAndFinishes() {
        Push push = Robolectric.buildActivity(Push.class, new Intent().putExtra("PushLink", "https://example.org/c")).setup().get();
        Intent view = nextStarted(push);
        assertEquals(Intent.ACTION_VIEW, view.getAction());
        assertEquals("https://example.org/c", view.getDataString());
        assertTrue(push.isFinishing());
    }
}
