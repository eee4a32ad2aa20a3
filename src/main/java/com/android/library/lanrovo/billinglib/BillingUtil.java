package com.android.library.lanrovo.billinglib;

import android.os.Looper;
import android.util.Log;

import com.android.billingclient.api.ProductDetails;
import com.android.billingclient.api.Purchase;

import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.List;

/**
 * Helpers around the billing client's purchases and products.
 */
public final class BillingUtil {

    private static final char[] HEX = "0123456789abcdef".toCharArray();

    private BillingUtil() {
    }

    /** Lower-case hex MD5 of the UTF-8 text; "" for null or empty text. */
    public static String encryptMD5ToString(String text) {
        if (text == null || text.isEmpty()) {
            return "";
        }
        try {
            byte[] digest = MessageDigest.getInstance("MD5").digest(text.getBytes(StandardCharsets.UTF_8));
            char[] out = new char[digest.length * 2];
            for (int i = 0; i < digest.length; i++) {
                out[i * 2] = HEX[(digest[i] >> 4) & 0x0f];
                out[i * 2 + 1] = HEX[digest[i] & 0x0f];
            }
            return new String(out);
        } catch (NoSuchAlgorithmException e) {
            return "";
        }
    }

    /** First product id of the purchase, "" when it has none. */
    public static String getProductId(Purchase purchase) {
        if (purchase == null) {
            return "";
        }
        List<String> products = purchase.getProducts();
        return products == null || products.isEmpty() ? "" : products.get(0);
    }

    public static String getProductId(ProductDetails productDetails) {
        return productDetails == null ? "" : productDetails.getProductId();
    }

    /**
     * The price in micros (1/1,000,000 of the currency unit): the one-time price of an in-app
     * product, or the recurring price (last pricing phase of the first offer) of a subscription.
     * 0 when the product has no price.
     */
    public static float getPriceAmountMicros(ProductDetails productDetails) {
        long micros = getPriceMicros(productDetails);
        return micros < 0 ? 0f : micros;
    }

    /** Currency code of the price chosen by {@link #getPriceAmountMicros}; "" when none. */
    public static String getPriceCurrencyCode(ProductDetails productDetails) {
        if (productDetails == null) {
            return "";
        }
        ProductDetails.OneTimePurchaseOfferDetails oneTime = productDetails.getOneTimePurchaseOfferDetails();
        if (oneTime != null) {
            return oneTime.getPriceCurrencyCode();
        }
        ProductDetails.PricingPhase phase = recurringPhase(productDetails);
        return phase == null ? "" : phase.getPriceCurrencyCode();
    }

    /** Price in micros, or -1 when the product has no price. */
    static long getPriceMicros(ProductDetails productDetails) {
        if (productDetails == null) {
            return -1;
        }
        ProductDetails.OneTimePurchaseOfferDetails oneTime = productDetails.getOneTimePurchaseOfferDetails();
        if (oneTime != null) {
            return oneTime.getPriceAmountMicros();
        }
        ProductDetails.PricingPhase phase = recurringPhase(productDetails);
        return phase == null ? -1 : phase.getPriceAmountMicros();
    }

    private static ProductDetails.PricingPhase recurringPhase(ProductDetails productDetails) {
        List<ProductDetails.SubscriptionOfferDetails> offers = productDetails.getSubscriptionOfferDetails();
        if (offers == null || offers.isEmpty() || offers.get(0).getPricingPhases() == null) {
            return null;
        }
        List<ProductDetails.PricingPhase> phases = offers.get(0).getPricingPhases().getPricingPhaseList();
        return phases == null || phases.isEmpty() ? null : phases.get(phases.size() - 1);
    }

    /** True when the purchase is completed (not pending). */
    public static boolean isPurchased(Purchase purchase) {
        return purchase != null && purchase.getPurchaseState() == Purchase.PurchaseState.PURCHASED;
    }

    /** True when one of the purchase's products is in the app's product list. */
    public static boolean includePurchaseList(List<SkuInfo> skuList, Purchase purchase) {
        return findSku(skuList, purchase) != null;
    }

    /** True when the purchase's product is a consumable in-app product of the list. */
    public static boolean isInappCmType(List<SkuInfo> skuList, Purchase purchase) {
        SkuInfo sku = findSku(skuList, purchase);
        return sku != null && SkuInfo.TYPE_INAPP_CONSUMABLE.equals(sku.type);
    }

    private static SkuInfo findSku(List<SkuInfo> skuList, Purchase purchase) {
        if (skuList == null || purchase == null || purchase.getProducts() == null) {
            return null;
        }
        for (SkuInfo sku : skuList) {
            if (sku != null && purchase.getProducts().contains(sku.sku)) {
                return sku;
            }
        }
        return null;
    }

    public static boolean isMainThread() {
        return Looper.myLooper() == Looper.getMainLooper();
    }

    /** Logs the billing state (debug mode only). */
    public static void printInfos(Billing billing) {
        if (billing == null || !billing.isDebug) {
            return;
        }
        Log.d(Billing.TAG, "client=" + (billing.billingClient == null ? "none"
                : (billing.billingClient.isReady() ? "ready" : "not ready"))
                + ", skus=" + Billing.skuList.size()
                + ", products=" + (billing.mProductDetails == null ? 0 : billing.mProductDetails.size())
                + ", purchases=" + (billing.mPurchaseList == null ? 0 : billing.mPurchaseList.size()));
    }
}
