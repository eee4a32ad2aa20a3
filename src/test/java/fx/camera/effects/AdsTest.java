/*
 * Drives the app through AppDriver to check its ads: the interstitial shown when returning home
 * from the template page and the revenue it reports, no ads for a VIP user, no interstitial when
 * loading fails, and the share screen's native ad. Each test runs after AppTest's setup and after
 * the @Before here resets the static interstitial holder; the @After closes the driver and turns
 * load failures off again. An interstitial is detected by searching each open dialog's view tree
 * for a TextView reading "Ad". Events are counted by name before and after an action, so events
 * left from earlier tests don't skew the checks.
 */
package fx.camera.effects;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Dialog;
import android.net.Uri;
import android.view.View;
import android.widget.TextView;

import com.applovin.sdk.AppLovinSdk;
import com.cydelor.ad.MaxInterstitialAdManager;
import com.cydelor.analytics.Analytics;
import com.cydelor.iaa.sdk.IaaSettings;
import com.cydelor.justshot.FxTemplateActivity;
import com.cydelor.justshot.MainActivity;
import com.cydelor.justshot.SnapConfig;
import com.google.firebase.analytics.FirebaseAnalytics;

import fx.camera.effects.launcher.AppDriver;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.LooperMode;

import java.io.File;
import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.nio.file.Files;
import java.nio.file.StandardCopyOption;
import java.util.LinkedHashMap;
import java.util.Map;

/** Ads through the MAX stand-in: the interstitial on return home and the share screen's native ad. */
@RunWith(RobolectricTestRunner.class)
@LooperMode(LooperMode.Mode.PAUSED)
public class AdsTest extends AppTest {

    /** The interstitial the home screen keeps is static and would outlive an app under Robolectric. */
    @Before
    public void newProcessHasNoInterstitial() throws ReflectiveOperationException {
        // The holder of the item is private, so it is reached by reflection on the singleton.
        Method get = MaxInterstitialAdManager.class.getDeclaredMethod("getMVideoAdItem");
        get.setAccessible(true);
        Object item = get.invoke(MaxInterstitialAdManager.INSTANCE);
        // A newly built item supplies the default values of status and interstitialAd, which are
        // copied over the live item so no ad loaded in an earlier test carries over.
        Object fresh = item.getClass().getDeclaredConstructor().newInstance();
        for (String name : new String[] {"status", "interstitialAd"}) {
            Field f = item.getClass().getDeclaredField(name);
            f.setAccessible(true);
            f.set(item, f.get(fresh));
        }
    }

    @After
    public void adsFillAgain() {
        // Activities left open would stay subscribed to the app's events in later tests.
        d.close();
        // Load failure is a global switch on the SDK class, so if it stayed on, later tests' ads
        // would fail too.
        AppLovinSdk.setLoadFailureForTests(false);
    }

    /** Opens the share screen for a saved template video, as the capture screen does. */
    static void openShare(AppDriver d) throws Exception {
        // The clip is copied into the app's cache so the share screen gets a file in the app's own
        // storage; REPLACE_EXISTING lets repeated calls overwrite the previous copy.
        File clip = new File(d.app().getCacheDir(), "clip.mp4");
        Files.copy(new File("src/test/resources/share/clip.mp4").toPath(), clip.toPath(),
                StandardCopyOption.REPLACE_EXISTING);
        Map<String, String> extras = new LinkedHashMap<>();
        extras.put("share_file_path", clip.getPath());
        extras.put("key_from_activity", "fx_capture");
        extras.put("data", Uri.fromFile(clip).toString());
        d.open("com.cydelor.justshot.share.ShareActivity", extras);
    }

    /** The native ad's placeholder is rendered into the share screen's ad slot. */
    static boolean nativeAdShown(AppDriver d) {
        View title = d.find("tv_ad_title");
        // A missing title returns false before the content layout is looked up.
        return title != null && title.isShown() && d.find("layout_native_ad_content").isShown();
    }

    private void openTemplatesAndReturnHome() {
        d.launch();
        // Waits until the list holds at least one template so item 0 exists; the 600 ms pause
        // matches the one AppTest.tap uses to get past the app's double-tap guard.
        assertTrue(await(() -> HomeScreenTest.items(d, "template_list") > 0));
        d.waitMs(600);
        d.item("template_list", 0);
        assertTrue(d.top() instanceof FxTemplateActivity);
        d.waitMs(500);
        backFromTemplates();
    }

    /**
     * Back to home from the template page. While its preview buffers, the page may show its
     * loading dialog (at a time that depends on the load); back closes that first, as on a phone.
     */
    private void backFromTemplates() {
        // The dialog state is read before the first back because that back dismisses the dialog;
        // with a dialog up, two backs reach home, without one, a single back does.
        boolean loading = !d.dialogs().isEmpty();
        d.back();
        if (loading) {
            d.back();
        }
    }

    private boolean adPlaceholderShown() {
        for (Dialog dialog : d.dialogs()) {
            View content = dialog.getWindow().getDecorView();
            if (hasText(content, "Ad")) {
                return true;
            }
        }
        return false;
    }

    private static boolean hasText(View v, String text) {
        // contentEquals compares against any CharSequence the TextView holds, not only a String.
        if (v instanceof TextView && text.contentEquals(((TextView) v).getText())) {
            return true;
        }
        if (v instanceof android.view.ViewGroup) {
            android.view.ViewGroup g = (android.view.ViewGroup) v;
            for (int i = 0; i < g.getChildCount(); i++) {
                if (hasText(g.getChildAt(i), text)) {
                    return true;
                }
            }
        }
        return false;
    }

    private static long logged(String name) {
        // Counts every event logged so far, so callers compare against a count taken before the
        // action.
        return Analytics.getEvents().stream().filter(e -> e.name.equals(name)).count();
    }

    @Test
    public void returningHomeFromTheTemplatesShowsTheInterstitialAndReportsItsRevenue() throws Exception {
        // Baselines are read first because the revenue total and event lists may already hold
        // values from earlier tests.
        Double before = IaaSettings.getTotalRevenue();
        long shows = logged("ad_back_show");
        int revenueEvents = (int) FirebaseAnalytics.getLoggedEvents().stream()
                .filter(e -> e.name.equals("Ad_Impression_Revenue")).count();
        openTemplatesAndReturnHome();
        assertTrue(d.top() instanceof MainActivity);
        assertTrue(adPlaceholderShown());
        d.shot("home_interstitial");
        assertTrue(logged("ad_back_show") > shows);
        assertTrue(FirebaseAnalytics.getLoggedEvents().stream()
                .filter(e -> e.name.equals("Ad_Impression_Revenue")).count() > revenueEvents);
        // The revenue goes to the IAA rules when the ad closes.
        assertTrue(await(() -> !adPlaceholderShown()));
        // A null baseline counts as 0, so with before null and after 0.5 the check passes.
        Double after = IaaSettings.getTotalRevenue();
        assertTrue(after != null && after > (before == null ? 0.0 : before));
    }

    @Test
    public void aPaidUserGetsNoInterstitialAndNoNativeAd() throws Exception {
        d.launch();
        // The VIP flag is set before the template round trip and the share screen, so both see it.
        SnapConfig.getInstance().setVipAds(true);
        assertTrue(await(() -> HomeScreenTest.items(d, "template_list") > 0));
        d.waitMs(600);
        d.item("template_list", 0);
        d.waitMs(500);
        backFromTemplates();
        // The longer wait gives an interstitial time to appear, if one would, before asserting
        // that none did.
        d.waitMs(1000);
        assertTrue(d.top() instanceof MainActivity);
        assertFalse(adPlaceholderShown());

        openShare(d);
        d.waitMs(1500);
        assertFalse(nativeAdShown(d));
    }

    @Test
    public void anInterstitialThatFailsToLoadIsNotShown() {
        // Set before any navigation so the interstitial's load fails from the start.
        AppLovinSdk.setLoadFailureForTests(true);
        long shows = logged("ad_back_show");
        openTemplatesAndReturnHome();
        d.waitMs(500);
        // d.report() is the failure message and describes the app's state if the top screen is
        // wrong.
        assertTrue(d.report(), d.top() instanceof MainActivity);
        assertFalse(adPlaceholderShown());
        // An unchanged count means no ad_back_show event was logged during the round trip.
        assertEquals(shows, logged("ad_back_show"));
    }

    @Test
    public void theShareScreenShowsTheNativeAd() throws Exception {
        d.launch();
        openShare(d);
        assertTrue(await(() -> nativeAdShown(d)));
        // The title is the same "Ad" text that adPlaceholderShown looks for in dialogs.
        assertEquals("Ad", ((TextView) d.find("tv_ad_title")).getText().toString());
        d.shot("share_native_ad");
    }
}
