/* Stand-in for Google Play Billing's PurchasesUpdatedListener callback interface. */
package com.android.billingclient.api;

import java.util.List;

/**
 * Called on the main thread by {@link BillingClient}.
 */
public interface PurchasesUpdatedListener {
    void onPurchasesUpdated(BillingResult billingResult, List<Purchase> purchases);
}
