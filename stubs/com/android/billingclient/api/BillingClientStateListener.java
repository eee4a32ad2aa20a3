/* Stand-in for Google Play Billing's BillingClientStateListener callback interface. */
package com.android.billingclient.api;

/**
 * Told on the main thread when {@link BillingClient#startConnection} has finished.
 */
public interface BillingClientStateListener {
    void onBillingSetupFinished(BillingResult billingResult);

    void onBillingServiceDisconnected();
}
