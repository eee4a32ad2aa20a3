/* Stand-in for Google Play Billing's PurchasesResponseListener callback interface. */
package com.android.billingclient.api;

import java.util.List;

/**
 * Called on the main thread by {@link BillingClient}.
 */
public interface PurchasesResponseListener {
    void onQueryPurchasesResponse(BillingResult billingResult, List<Purchase> purchases);
}
