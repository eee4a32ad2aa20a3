/* Stand-in for Google Play Billing's ProductDetailsResponseListener callback interface. */
package com.android.billingclient.api;

import java.util.List;

/**
 * Called on the main thread by {@link BillingClient}.
 */
public interface ProductDetailsResponseListener {
    void onProductDetailsResponse(BillingResult billingResult, List<ProductDetails> productDetailsList);
}
