package ir.branelix.tosedahandegan;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;

import android.app.Activity;
import android.content.Intent;
import android.view.View;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {

    @SuppressWarnings("unchecked")
    static MainActivity launch() throws Exception {
        Intent launcher = RuntimeEnvironment.getApplication().getPackageManager()
                .getLaunchIntentForPackage(RuntimeEnvironment.getApplication().getPackageName());
        Class<? extends Activity> type = (Class<? extends Activity>) Class.forName(launcher.getComponent().getClassName());
        return (MainActivity) Robolectric.buildActivity(type, launcher).setup().get();
    }

    @Test
    public void launcherShowsMainScreen() throws Exception {
        MainActivity main = launch();
        assertNotNull(main.dateView);
        assertNotNull(main.branelix);
        assertEquals(View.VISIBLE, main.findViewById(R.id.main_btn_branelix).getVisibility());
    }
}
