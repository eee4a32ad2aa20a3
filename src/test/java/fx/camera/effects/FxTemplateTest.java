package fx.camera.effects;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager2.widget.ViewPager2;

import com.cydelor.justshot.FxTemplateActivity;
import com.cydelor.justshot.MainActivity;

import fx.camera.effects.launcher.AppDriver;
import fx.camera.effects.launcher.Servers;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.LooperMode;

import java.io.File;

/** Tapping a home card opens the template pager; swiping pages through the templates. */
@RunWith(RobolectricTestRunner.class)
@LooperMode(LooperMode.Mode.PAUSED)
public class FxTemplateTest {

    private Servers servers;
    private AppDriver driver;

    @Before
    public void setUp() {
        servers = Servers.start();
        driver = new AppDriver(new File("target/shots"));
    }

    @After
    public void tearDown() {
        driver.close();
        servers.stop();
    }

    private View page() {
        ViewPager2 vp = (ViewPager2) driver.find("template_vp");
        RecyclerView rv = (RecyclerView) vp.getChildAt(0);
        return rv.findViewHolderForAdapterPosition(vp.getCurrentItem()).itemView;
    }

    private String title() {
        return ((TextView) page().findViewById(R.id.title_txt)).getText().toString();
    }

    private void swipe() {
        ViewPager2 vp = (ViewPager2) driver.find("template_vp");
        driver.item("template_vp", vp.getCurrentItem() + 1);
        driver.waitMs(100);
    }

    @Test
    public void cardOpensTemplatesSwipingShowsNextAndInterstitialAfterTwo() {
        driver.launch();
        HomeScreenTest.until(driver, () -> HomeScreenTest.items(driver, "template_list") > 0);
        driver.item("template_list", 0);

        assertTrue(driver.top() instanceof FxTemplateActivity);
        assertEquals("Neon Glow", title());
        // The page's preview loads without leaving a loading dialog behind.
        driver.waitMs(1000);
        assertTrue(driver.dialogs().isEmpty());

        swipe();
        assertEquals("Twin Shot", title());
        assertTrue(page().findViewById(R.id.pro_tag).isShown());
        assertTrue(driver.dialogs().isEmpty());

        swipe();
        assertEquals("Magic Hand", title());
        // The second swipe brings the interstitial.
        assertEquals(1, driver.dialogs().size());

        driver.back();
        driver.back();
        assertTrue(driver.top() instanceof MainActivity);
    }

    @Test
    public void giftBoxRewardOpensTheGiftDialogAndClosingItFreesTheGiftBox() {
        driver.launch();
        HomeScreenTest.until(driver, () -> HomeScreenTest.items(driver, "template_list") > 0);
        driver.item("template_list", 0);
        // the rewarded video loads a moment after the screen shows
        driver.waitMs(3000);

        driver.click("template_gift_box");
        // the rewarded template downloads on a real thread
        driver.awaitRunning(() -> driver.shows("try_btn"));
        assertTrue(driver.find("try_btn").isShown());

        // Closing the gift dialog runs its close callback, which clears the flag that blocks the
        // gift box; meanwhile the next rewarded video loads.
        driver.click("gift_close_btn");
        driver.waitMs(3000);
        assertTrue(driver.top() instanceof FxTemplateActivity);
        assertTrue(driver.dialogs().isEmpty());
        driver.click("template_gift_box");
        assertFalse(driver.report(), driver.dialogs().isEmpty());
    }
}
