/*
 * Stands in for the app's billing client in tests so a paid store can be simulated. install()
 * reads the client that the Billing singleton holds through reflection, builds this replacement
 * around that client's purchases listener, and writes the replacement into the same field;
 * uninstall() writes the saved client back. Bought and owned purchases share the owned list, which
 * purchase queries filter and acknowledgements update. Every answer is posted to the main looper,
 * so it arrives after the calling method returns, as with the real client.
 */
package com.android.billingclient.api;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;

import com.android.library.lanrovo.billinglib.Billing;

import org.json.JSONException;
import org.json.JSONObject;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * Test-only store where the user pays: it takes the place of the billing library's client and
 * answers through the purchases listener the app registered. A billing flow completes with a
 * purchase of the chosen product, purchase queries find what was bought (or {@link #own owned}
 * before), and acknowledge and consume succeed.
 */
public final class PaidBillingClient extends BillingClient {

    /**
     * Carries every callback, so each answer waits until the main looper runs.
     */
    private final Handler main = new Handler(Looper.getMainLooper());
    /**
     * Purchases that queries can return, in the order they were made or owned.
     */
    private final List<Purchase> owned = new ArrayList<>();
    private final BillingClient replaced;
    /**
     * Counter that makes each purchase's order id and token unique.
     */
    private int orders;

    private PaidBillingClient(BillingClient replaced) {
        // Reusing the app's listener is what lets launchBillingFlow's update reach the app.
        super(replaced.purchasesUpdatedListener);
        this.replaced = replaced;
        startConnection(new BillingClientStateListener() {
            @Override
            public void onBillingSetupFinished(BillingResult billingResult) {
            }

            @Override
            public void onBillingServiceDisconnected() {
            }
        });
    }

    /** Puts a paid store in place of the client the app connected with. */
    public static PaidBillingClient install() {
        // Billing must already hold a client here, because the constructor reads that client's
        // listener.
        PaidBillingClient paid = new PaidBillingClient(field(Billing.getInstance()));
        set(paid);
        return paid;
    }

    /** Puts the app's own client back. */
    public void uninstall() {
        set(replaced);
    }

    /** A purchase of the product made earlier (e.g. on another phone), found by purchase queries. */
    public void own(String productId) {
        // Stored already acknowledged, as a purchase from an earlier session would be.
        owned.add(purchase(productId, true));
    }

    @Override
    public BillingResult launchBillingFlow(Activity activity, BillingFlowParams params) {
        // Only the first product of the flow is bought.
        String productId = params.getProductDetailsParamsList().get(0).getProductDetails().getProductId();
        Purchase purchase = purchase(productId, false);
        // Added before the update is posted, so a query made from inside the listener already
        // finds it.
        owned.add(purchase);
        BillingResult ok = new BillingResult(BillingResponseCode.OK, "");
        main.post(() -> purchasesUpdatedListener.onPurchasesUpdated(ok, Collections.singletonList(purchase)));
        return ok;
    }

    @Override
    public void queryPurchasesAsync(QueryPurchasesParams params, PurchasesResponseListener listener) {
        List<Purchase> found = new ArrayList<>();
        for (Purchase purchase : owned) {
            // Only the first product id is checked; a purchase is returned when the catalogue
            // finds that id under the requested product type.
            if (ProductCatalogue.find(purchase.getProducts().get(0), params.getProductType()) != null) {
                found.add(purchase);
            }
        }
        main.post(() -> listener.onQueryPurchasesResponse(new BillingResult(BillingResponseCode.OK, ""), found));
    }

    @Override
    public void acknowledgePurchase(AcknowledgePurchaseParams params, AcknowledgePurchaseResponseListener listener) {
        for (int i = 0; i < owned.size(); i++) {
            // A token can match at most one purchase, because each token carries its own order
            // number.
            if (owned.get(i).getPurchaseToken().equals(params.getPurchaseToken())) {
                owned.set(i, acknowledged(owned.get(i)));
            }
        }
        main.post(() -> listener.onAcknowledgePurchaseResponse(new BillingResult(BillingResponseCode.OK, "")));
    }

    @Override
    public void consumeAsync(ConsumeParams params, ConsumeResponseListener listener) {
        main.post(() -> listener.onConsumeResponse(new BillingResult(BillingResponseCode.OK, ""), params.getPurchaseToken()));
    }

    private static Purchase acknowledged(Purchase purchase) {
        try {
            // Built from a copy of the original JSON with the flag set, keeping the signature.
            return new Purchase(new JSONObject(purchase.getOriginalJson()).put("acknowledged", true).toString(),
                    purchase.getSignature());
        } catch (JSONException e) {
            throw new IllegalStateException(e);
        }
    }

    private Purchase purchase(String productId, boolean acknowledged) {
        // Incremented first, so the first purchase of "pro" gets order id "GPA.TEST-1" and token
        // "token-pro-1".
        orders++;
        try {
            JSONObject json = new JSONObject()
                    .put("orderId", "GPA.TEST-" + orders)
                    .put("productId", productId)
                    .put("purchaseToken", "token-" + productId + "-" + orders)
                    .put("purchaseState", Purchase.PurchaseState.PURCHASED)
                    .put("acknowledged", acknowledged);
            return new Purchase(json.toString(), "");
        } catch (JSONException e) {
            throw new IllegalStateException(e);
        }
    }

    private static Field clientField() throws NoSuchFieldException {
        // Looked up on each call and made accessible because the field is not public.
        Field f = Billing.class.getDeclaredField("billingClient");
        f.setAccessible(true);
        return f;
    }

    private static BillingClient field(Billing billing) {
        try {
            return (BillingClient) clientField().get(billing);
        } catch (ReflectiveOperationException e) {
            throw new IllegalStateException(e);
        }
    }

    private static void set(BillingClient client) {
        try {
            clientField().set(Billing.getInstance(), client);
        } catch (ReflectiveOperationException e) {
            throw new IllegalStateException(e);
        }
    }
}
