/* Stand-in for Google Play Billing's BillingClient: an unpaid store with no Play services behind it. */
package com.android.billingclient.api;

import android.app.Activity;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import org.json.JSONException;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * Connects at once and answers product and sku details from the catalogue file (see
 * {@link ProductCatalogue}). No purchase ever completes: a billing flow is answered with
 * {@link BillingResponseCode#BILLING_UNAVAILABLE} and no purchase, purchase queries find none,
 * and acknowledge/consume answer {@link BillingResponseCode#ITEM_NOT_OWNED}. All listeners are
 * called on the main thread.
 */
public class BillingClient {
    private static final int STATE_DISCONNECTED = 0;
    private static final int STATE_CONNECTED = 2;
    private static final int STATE_CLOSED = 3;

    /** The app's listener; package-private so a subclass in this package can reach it. */
    final PurchasesUpdatedListener purchasesUpdatedListener;
    private final Handler mainHandler = new Handler(Looper.getMainLooper());
    private volatile int state = STATE_DISCONNECTED;

    BillingClient(PurchasesUpdatedListener purchasesUpdatedListener) {
        this.purchasesUpdatedListener = purchasesUpdatedListener;
    }

    public static Builder newBuilder(Context context) {
        if (context == null) {
            throw new IllegalArgumentException("Please provide a valid Context.");
        }
        // The context is only checked for null and then dropped, since this stub binds to no
        // service; the library's builder keeps it to reach the Play Store.
        return new Builder();
    }

    public boolean isReady() {
        return state == STATE_CONNECTED;
    }

    public void startConnection(BillingClientStateListener listener) {
        if (state == STATE_CLOSED) {
            BillingResult closed = result(BillingResponseCode.DEVELOPER_ERROR, "Client is already closed and cannot be reused.");
            mainHandler.post(() -> listener.onBillingSetupFinished(closed));
            return;
        }
        // There is no connecting step: the client is ready as soon as this returns and the
        // listener gets OK even on a device without the Play Store, unlike the library, which
        // first binds to the store's billing service.
        state = STATE_CONNECTED;
        mainHandler.post(() -> listener.onBillingSetupFinished(result(BillingResponseCode.OK, "")));
    }

    public void endConnection() {
        state = STATE_CLOSED;
    }

    public void queryProductDetailsAsync(QueryProductDetailsParams params, ProductDetailsResponseListener listener) {
        if (!isReady()) {
            mainHandler.post(() -> listener.onProductDetailsResponse(disconnected(), new ArrayList<>()));
            return;
        }
        List<ProductDetails> details = new ArrayList<>();
        for (QueryProductDetailsParams.Product product : params.getProductList()) {
            JSONObject entry = ProductCatalogue.find(product.getProductId(), product.getProductType());
            if (entry != null) {
                details.add(new ProductDetails(entry));
            }
        }
        mainHandler.post(() -> listener.onProductDetailsResponse(result(BillingResponseCode.OK, ""), details));
    }

    public void querySkuDetailsAsync(SkuDetailsParams params, SkuDetailsResponseListener listener) {
        if (!isReady()) {
            mainHandler.post(() -> listener.onSkuDetailsResponse(disconnected(), null));
            return;
        }
        List<SkuDetails> details = new ArrayList<>();
        for (String sku : params.getSkusList()) {
            JSONObject entry = ProductCatalogue.find(sku, params.getSkuType());
            if (entry == null) {
                continue;
            }
            try {
                details.add(SkuDetails.fromCatalogue(entry));
            } catch (JSONException e) {
                BillingResult error = result(BillingResponseCode.ERROR, "Malformed catalogue entry for " + sku);
                mainHandler.post(() -> listener.onSkuDetailsResponse(error, null));
                return;
            }
        }
        mainHandler.post(() -> listener.onSkuDetailsResponse(result(BillingResponseCode.OK, ""), details));
    }

    /** Purchases are never made here, so every query finds none. */
    public void queryPurchasesAsync(QueryPurchasesParams params, PurchasesResponseListener listener) {
        BillingResult answer = isReady() ? result(BillingResponseCode.OK, "") : disconnected();
        mainHandler.post(() -> listener.onQueryPurchasesResponse(answer, Collections.emptyList()));
    }

    /**
     * Refuses the purchase: returns {@link BillingResponseCode#BILLING_UNAVAILABLE} and tells the
     * purchases-updated listener the same, with no purchase.
     */
    public BillingResult launchBillingFlow(Activity activity, BillingFlowParams params) {
        if (!isReady()) {
            return disconnected();
        }
        BillingResult refused = result(BillingResponseCode.BILLING_UNAVAILABLE,
                "Purchases are not available: no billing service on this device.");
        mainHandler.post(() -> purchasesUpdatedListener.onPurchasesUpdated(refused, null));
        return refused;
    }

    public void acknowledgePurchase(AcknowledgePurchaseParams params, AcknowledgePurchaseResponseListener listener) {
        BillingResult answer = isReady() ? notOwned(params.getPurchaseToken()) : disconnected();
        mainHandler.post(() -> listener.onAcknowledgePurchaseResponse(answer));
    }

    public void consumeAsync(ConsumeParams params, ConsumeResponseListener listener) {
        BillingResult answer = isReady() ? notOwned(params.getPurchaseToken()) : disconnected();
        mainHandler.post(() -> listener.onConsumeResponse(answer, params.getPurchaseToken()));
    }

    private static BillingResult notOwned(String purchaseToken) {
        return result(BillingResponseCode.ITEM_NOT_OWNED, "No purchase with token " + purchaseToken + " is owned.");
    }

    private static BillingResult disconnected() {
        return result(BillingResponseCode.SERVICE_DISCONNECTED, "Service is not connected.");
    }

    private static BillingResult result(int code, String message) {
        return new BillingResult(code, message);
    }

    public static final class Builder {
        private PurchasesUpdatedListener listener;

        private Builder() {
        }

        public Builder setListener(PurchasesUpdatedListener listener) {
            this.listener = listener;
            return this;
        }

        /**
         * Does nothing here; the library's build() throws unless this was called, while this
         * stub's build() checks only the listener.
         */
        public Builder enablePendingPurchases() {
            return this;
        }

        public BillingClient build() {
            if (listener == null) {
                throw new IllegalArgumentException("Please provide a valid listener for purchases updates.");
            }
            return new BillingClient(listener);
        }
    }

    /** Product types of the product-details API. */
    public static final class ProductType {
        public static final String INAPP = "inapp";
        public static final String SUBS = "subs";

        private ProductType() {
        }
    }

    /** Sku types of the old sku-details API. */
    public static final class SkuType {
        public static final String INAPP = "inapp";
        public static final String SUBS = "subs";

        private SkuType() {
        }
    }

    /** Response codes of {@link BillingResult#getResponseCode()}. */
    public static final class BillingResponseCode {
        /**
         * Only some of the library's codes are defined; ones such as ITEM_ALREADY_OWNED and
         * SERVICE_UNAVAILABLE are missing.
         */
        public static final int SERVICE_DISCONNECTED = -1;
        public static final int OK = 0;
        public static final int USER_CANCELED = 1;
        public static final int BILLING_UNAVAILABLE = 3;
        public static final int DEVELOPER_ERROR = 5;
        public static final int ERROR = 6;
        public static final int ITEM_NOT_OWNED = 8;

        private BillingResponseCode() {
        }
    }
}
