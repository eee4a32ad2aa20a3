/* Stand-in for Google Play Billing's SkuDetailsResponseListener callback interface. */
package com.android.billingclient.api;

import java.util.List;

/**
 * Called on the main thread by {@link BillingClient}.
 */
public interface SkuDetailsResponseListener {
    void onSkuDetailsResponse(BillingResult billingResult, List<SkuDetails> skuDetailsList);
}
