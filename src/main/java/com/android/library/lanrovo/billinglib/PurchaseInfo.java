package com.android.library.lanrovo.billinglib;

import com.android.billingclient.api.ProductDetails;
import com.android.billingclient.api.Purchase;

/**
 * A completed purchase with the product it bought, as reported to the app and sent for server
 * verification. The purchase and product objects themselves are not part of the JSON
 * ({@code transient}); their values are copied into the plain fields.
 */
public class PurchaseInfo {

    public final transient Purchase purchase;
    public final transient ProductDetails productDetails;

    public String orderId;
    public String productId;
    public String productType;
    public String purchaseToken;
    public String packageName;
    /** Price in currency units, e.g. "4.99"; null without product details. */
    public String price;
    /** ISO 4217 code, e.g. "USD"; null without product details. */
    public String currency;
    /** Advertising (Adjust) id, set by the caller when known. */
    public String idfa;
    public String firebaseid;
    public String afid;

    public PurchaseInfo(Purchase purchase, ProductDetails productDetails) {
        this.purchase = purchase;
        this.productDetails = productDetails;
        if (purchase != null) {
            orderId = purchase.getOrderId();
            productId = BillingUtil.getProductId(purchase);
            purchaseToken = purchase.getPurchaseToken();
        }
        if (productDetails != null) {
            productType = productDetails.getProductType();
            if (productId == null || productId.isEmpty()) {
                productId = productDetails.getProductId();
            }
            long micros = BillingUtil.getPriceMicros(productDetails);
            String code = BillingUtil.getPriceCurrencyCode(productDetails);
            if (micros >= 0 && code != null && !code.isEmpty()) {
                price = java.math.BigDecimal.valueOf(micros, 6).stripTrailingZeros().toPlainString();
                currency = code;
            }
        }
    }
}
