/*
 * Checks the settings screen for an unpaid user; every test starts from openSettings, which gets
 * past consent, closes the subscription offer and taps the settings entry. The offer banner and
 * the watermark switch both open the subscription screen, and the "from" extra tells them apart.
 * The rate row sends a store view intent. The share list sends the web store link through a
 * chooser or straight to an installed messaging package, and shows a toast when that package is
 * missing.
 */
package fx.camera.effects;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.content.Intent;

import com.cydelor.justshot.SnapConfig;
import com.cydelor.util.VersionUtils;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.LooperMode;

/** The settings screen: banner, version, watermark switch, rate row and app-link sharing (jobs 17, 18, 20, 21). */
@RunWith(RobolectricTestRunner.class)
@LooperMode(LooperMode.Mode.PAUSED)
public class SettingsTest extends AppTest {

    /**
     * The web store link that every share text must contain; the rate row uses the market: scheme
     * instead.
     */
    private static final String STORE_LINK = "https://play.google.com/store/apps/details?id=fx.camera.effects";

    private void openSettings() {
        launchPastConsent();
        tap("iv_close_subscribe");
        tap("setting");
        assertEquals("SettingActivity", topName());
    }

    @Test
    public void unpaidUserSeesTheOfferBannerAndTheVersion() {
        openSettings();
        assertTrue(shown("cl_unSubscribed_status"));
        assertFalse(shown("cl_subscribed_status"));
        // The version text is the app's version name with "V" in front.
        assertEquals("V" + VersionUtils.getVersionName(d.app()), text("tv_version"));
        tap("fl_subscribe_status");
        assertEquals("SubscribeActivity", topName());
        assertEquals("banner", d.top().getIntent().getStringExtra("from"));
    }

    @Test
    public void watermarkSwitchOpensTheOfferForAnUnpaidUser() {
        openSettings();
        tap("switch_watermark");
        assertEquals("SubscribeActivity", topName());
        assertEquals("watermark", d.top().getIntent().getStringExtra("from"));
        d.back();
        assertEquals("SettingActivity", topName());
        // Returning from the offer without buying must leave the watermark setting as it was.
        assertFalse(SnapConfig.getInstance().isWatermarkOff());
    }

    @Test
    public void rateRowOpensTheStorePage() {
        openSettings();
        tap("cl_rate_us");
        assertNotNull(awaitOutgoing(i -> Intent.ACTION_VIEW.equals(i.getAction())
                && "market://details?id=fx.camera.effects".equals(String.valueOf(i.getData()))));
    }

    @Test
    public void shareToMoreSendsTheStoreLink() {
        openSettings();
        d.waitMs(600);
        // Position 5 of the share list is the generic share, which wraps an ACTION_SEND in a
        // chooser.
        d.item("shareRv", 5);
        Intent chooser = awaitOutgoing(i -> Intent.ACTION_CHOOSER.equals(i.getAction()));
        assertNotNull(chooser);
        Intent send = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND, send.getAction());
        assertTrue(send.getStringExtra(Intent.EXTRA_TEXT).contains(STORE_LINK));
    }

    @Test
    public void shareToWhatsAppNeedsTheApp() {
        openSettings();
        d.waitMs(600);
        // Position 0 targets the com.whatsapp package; while it is not installed, a toast replaces
        // any send intent.
        d.item("shareRv", 0);
        assertEquals(d.app().getString(R.string.whatsapp_notinstall_alert), d.toast());
        assertTrue(d.outgoing.stream().noneMatch(i -> Intent.ACTION_SEND.equals(i.getAction())));

        // Once the package is installed, the same tap must send directly to it; the 600 ms wait
        // again comes before the second tap on the same item.
        d.installApp("com.whatsapp");
        d.waitMs(600);
        d.item("shareRv", 0);
        Intent send = awaitOutgoing(i -> "com.whatsapp".equals(i.getPackage()));
        assertNotNull(send);
        assertEquals(Intent.ACTION_SEND, send.getAction());
        assertTrue(send.getStringExtra(Intent.EXTRA_TEXT).contains(STORE_LINK));
    }

    @Test
    public void shareToMessengerSendsTheStoreLink() {
        // The package is installed before the settings open, so position 3 sends straight to
        // com.facebook.orca.
        d.installApp("com.facebook.orca");
        openSettings();
        d.waitMs(600);
        d.item("shareRv", 3);
        Intent send = awaitOutgoing(i -> "com.facebook.orca".equals(i.getPackage()));
        assertNotNull(send);
        assertTrue(send.getStringExtra(Intent.EXTRA_TEXT).contains(STORE_LINK));
    }
}
