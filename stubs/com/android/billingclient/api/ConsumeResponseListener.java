/* Stand-in for Google Play Billing's ConsumeResponseListener callback interface. */
package com.android.billingclient.api;

/**
 * Called on the main thread by {@link BillingClient}.
 */
public interface ConsumeResponseListener {
    void onConsumeResponse(BillingResult billingResult, String purchaseToken);
}
