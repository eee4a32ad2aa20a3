/* Stand-in for Google Play Billing's AcknowledgePurchaseResponseListener callback interface. */
package com.android.billingclient.api;

/**
 * Called on the main thread by {@link BillingClient}.
 */
public interface AcknowledgePurchaseResponseListener {
    void onAcknowledgePurchaseResponse(BillingResult billingResult);
}
