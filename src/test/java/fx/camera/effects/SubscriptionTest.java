/*
 * Runs the subscription offer that follows consent and checks prices, buying, restoring and the
 * country rule. With the default billing client a purchase does not complete, and no report
 * reaches the verify server. Tests that need a store that sells call PaidBillingClient.install and
 * uninstall it in finally, so the next test starts unpaid again. A completed purchase or restore
 * makes the user paid and returns to the main screen. A purchase also posts a verification report
 * naming the product id.
 */
package fx.camera.effects;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.view.View;

import com.android.billingclient.api.PaidBillingClient;
import com.cydelor.ad.utils.CommonUtil;
import com.cydelor.justshot.SnapConfig;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.LooperMode;

import java.util.Collections;

/** The subscription offer, its prices, buying and restoring (jobs 3, 14, 15). */
@RunWith(RobolectricTestRunner.class)
@LooperMode(LooperMode.Mode.PAUSED)
public class SubscriptionTest extends AppTest {

    @Test
    public void offerAfterConsentShowsTheCataloguePricesOnceADay() {
        Activity offer = launchPastConsent();
        assertEquals("SubscribeActivity", topName());
        // The offer shown after consent carries "newUser" in its from extra, and both prices come
        // from the product catalogue.
        assertEquals("newUser", offer.getIntent().getStringExtra("from"));
        assertEquals("$2.99 per week", text("tv_month_desc"));
        assertEquals("$29.99 per year", text("tv_subscribe_annual"));

        tap("iv_close_subscribe");
        assertEquals("MainActivity", topName());
        // The free-trial entry on the main screen opens the offer again after it was closed.
        tap("free_trial_layout");
        assertEquals("SubscribeActivity", topName());
        tap("iv_close_subscribe");

        // A second start the same day shows no offer.
        d.open("com.cydelor.justshot.MainActivity", Collections.emptyMap());
        assertEquals("MainActivity", topName());
    }

    @Test
    public void buyingFromTheUnpaidStoreLeavesTheUserUnpaid() {
        launchPastConsent();
        tap("subscribe_confirm_layout");
        assertEquals("SubscribeActivity", topName());
        assertFalse(SnapConfig.getInstance().isPaidUser());
        // An incomplete purchase must send nothing to the verification server.
        assertTrue(servers.billingVerify().reports().isEmpty());
    }

    @Test
    public void restoreWithNothingFoundSaysSo() {
        launchPastConsent();
        tap("restore_purchase_view");
        assertEquals(d.app().getString(R.string.str_sub_restore_fail), d.toast());
        assertEquals("SubscribeActivity", topName());
        assertFalse(SnapConfig.getInstance().isPaidUser());
    }

    @Test
    public void purchaseInAPaidStoreTurnsVipOnAndIsSentForVerification() {
        launchPastConsent();
        PaidBillingClient store = PaidBillingClient.install();
        try {
            // Selects the weekly price before confirming, so the verified report must name
            // premium_weekly.
            tap("price_view_of_month_layout");
            tap("subscribe_confirm_layout");
            assertTrue(SnapConfig.getInstance().isPaidUser());
            assertEquals("MainActivity", topName());
            // The report arrives after the screen change, so the test waits for it before reading
            // it.
            assertTrue(await(() -> !servers.billingVerify().reports().isEmpty()));
            assertTrue(servers.billingVerify().reports().get(0).contains("\"productId\":\"premium_weekly\""));
        } finally {
            store.uninstall();
        }
    }

    @Test
    public void restoreFindsASubscriptionBoughtElsewhere() {
        launchPastConsent();
        PaidBillingClient store = PaidBillingClient.install();
        try {
            // The product is already owned in the store, so restore finds it without any purchase
            // flow.
            store.own("premium_yearly");
            tap("restore_purchase_view");
            assertEquals(d.app().getString(R.string.str_sub_restore_success), d.toast());
            assertTrue(SnapConfig.getInstance().isPaidUser());
            assertEquals("MainActivity", topName());
        } finally {
            store.uninstall();
        }
    }

    @Test
    public void indiaIsOfferedTheOneTimePurchaseOnly() {
        launchPastConsent();
        tap("iv_close_subscribe");
        // The ad server has placed the phone in India meanwhile.
        CommonUtil.saveRemoteCountryCode(d.app(), "IN");
        // Reopening the offer after the country code changed makes it use the new country: the
        // annual option is hidden and the month label becomes the one-time purchase text.
        tap("free_trial_layout");
        assertEquals(d.app().getString(R.string.str_one_time_purchase), text("tv_month_desc"));
        assertEquals(View.GONE, d.find("price_view_of_annual_layout").getVisibility());
        PaidBillingClient store = PaidBillingClient.install();
        try {
            tap("subscribe_confirm_layout");
            assertTrue(SnapConfig.getInstance().isPaidUser());
            assertTrue(await(() -> !servers.billingVerify().reports().isEmpty()));
            // For this country the verified purchase is one_time_purchase rather than a
            // subscription product.
            assertTrue(servers.billingVerify().reports().get(0).contains("\"productId\":\"one_time_purchase\""));
        } finally {
            store.uninstall();
        }
    }
}
