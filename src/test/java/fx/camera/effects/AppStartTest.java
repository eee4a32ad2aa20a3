package fx.camera.effects;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.net.ConnectivityManager;

import fx.camera.effects.launcher.AppDriver;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.LooperMode;

import java.io.File;

/**
 * The app starts from its launcher entry and shows the home screen; offline, the feed gives way to
 * the app's network-error view with its retry button.
 */
@RunWith(RobolectricTestRunner.class)
@LooperMode(LooperMode.Mode.PAUSED)
public class AppStartTest {

    @Test
    public void startsOnTheHomeScreen() {
        assertEquals("com.cydelor.justshot.MainApplication", RuntimeEnvironment.getApplication().getClass().getName());
        ConnectivityManager cm = (ConnectivityManager) RuntimeEnvironment.getApplication()
                .getSystemService(Context.CONNECTIVITY_SERVICE);
        shadowOf(cm).setActiveNetworkInfo(null);
        AppDriver driver = new AppDriver(new File("target/shots"));
        Activity home = driver.launch();
        assertNotNull(home);
        assertEquals("com.cydelor.justshot.MainActivity", home.getClass().getName());
        assertTrue(driver.find("template_list").isShown());
        assertTrue(driver.find("iv_camera").isShown());
        assertTrue(driver.find("retry_btn").isShown());
        driver.close();
    }
}
