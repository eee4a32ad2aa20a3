package fx.camera.effects;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.android.billingclient.api.PaidBillingClient;
import com.cydelor.justshot.SnapConfig;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.LooperMode;

/** The purchase sync on app start, at most once in 24 hours (job 16). */
@RunWith(RobolectricTestRunner.class)
// own sandbox: the app's static state (its config, billing callbacks) that an earlier test class
// left could make this start read an earlier start's sync time
@Config(instrumentedPackages = "fx.camera.effects.dailysyncsandbox")
@LooperMode(LooperMode.Mode.PAUSED)
public class DailySyncTest extends AppTest {

    private static final String LAST_SYNC = "sp_key_homepage_syncsubinfo";
    private static final long HOUR = 60 * 60 * 1000L;

    @Test
    public void firstStartFindsTheOwnedSubscription() {
        PaidBillingClient store = PaidBillingClient.install();
        try {
            store.own("premium_yearly");
            long before = System.currentTimeMillis();
            d.launch();
            assertTrue(SnapConfig.getInstance().isPaidUser());
            // the time of this start (the app reads the wall clock)
            long stored = SnapConfig.getInstance().getLongValue(LAST_SYNC, 0);
            assertTrue(stored >= before && stored <= System.currentTimeMillis());
        } finally {
            store.uninstall();
        }
    }

    @Test
    public void noSyncWithin24HoursOfTheLast() {
        long last = System.currentTimeMillis() - 23 * HOUR;
        SnapConfig.getInstance().saveLong(LAST_SYNC, last);
        SnapConfig.getInstance().setVipAds(true);
        d.launch();
        // The unpaid store would have cleared the flag had the sync run.
        assertTrue(SnapConfig.getInstance().isPaidUser());
        assertEquals(last, SnapConfig.getInstance().getLongValue(LAST_SYNC, 0));
    }

    @Test
    public void syncAfter24HoursClearsALapsedSubscription() {
        SnapConfig.getInstance().saveLong(LAST_SYNC, System.currentTimeMillis() - 25 * HOUR);
        SnapConfig.getInstance().setVipAds(true);
        d.launch();
        assertFalse(SnapConfig.getInstance().isPaidUser());
    }
}
