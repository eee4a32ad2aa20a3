/*
 * Talks to the Play Billing client directly: it queries product details for a list of ids, starts
 * a purchase flow, and receives purchase results through onPurchasesUpdated. That method
 * acknowledges and consumes fresh purchases, then passes the outcome to every registered
 * PurchaseListener. The productType recorded by launchPurchaseFlow is shared state read later in
 * onPurchasesUpdated, so a purchase counts as a success only when the last launched flow was a
 * subscription. Product queries require both a client and the connected flag; purchase flows
 * require only a client.
 */
package com.cydelor.justshot.subscribe;

import android.app.Activity;

import com.android.billingclient.api.AcknowledgePurchaseParams;
import com.android.billingclient.api.AcknowledgePurchaseResponseListener;
import com.android.billingclient.api.BillingClient;
import com.android.billingclient.api.BillingFlowParams;
import com.android.billingclient.api.BillingResult;
import com.android.billingclient.api.ConsumeParams;
import com.android.billingclient.api.ConsumeResponseListener;
import com.android.billingclient.api.Purchase;
import com.android.billingclient.api.PurchasesUpdatedListener;
import com.android.billingclient.api.SkuDetails;
import com.android.billingclient.api.SkuDetailsParams;
import com.android.billingclient.api.SkuDetailsResponseListener;
import com.android.library.lanrovo.billinglib.BillingUtil;
import com.cydelor.common.utils.CollectionUtils;
import com.cydelor.util.GsonUtils;
import com.cydelor.common.utils.LogUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * Billing Handler
 */
public class BillingManager implements PurchasesUpdatedListener {
    /**
     * volatile for the double-checked locking in getInstance.
     */
    private static volatile BillingManager instance = null;
    /**
     * Created lazily by addPurchaseListener; null and empty both mean nobody is notified.
     */
    private List<PurchaseListener> purchaseListeners;
    private BillingClient billingClient;
    private boolean connected;

    private HashMap<String, SkuDetails> subsSkuDetailsMap = new HashMap<>();

    /**
     * Type of the last flow started by launchPurchaseFlow, defaulting to subscription;
     * onPurchasesUpdated compares it to SUBS.
     */
    public String productType = BillingClient.SkuType.SUBS;

    public interface PurchaseListener {
        /**
         * isSuccess true comes with responseCode 0 and the purchase. Failures carry -2 for a
         * purchase that is not complete, or else the Play response code with a null purchase and,
         * except for user cancel, the debug message.
         */
        void onPurchaseResult(boolean isSuccess, int responseCode, Purchase purchase, String msg);
    }

    public interface SkuDetailsCallback {
        void onSkuDetails(List<SkuDetails> skuDetails);
    }

    private BillingManager() {
    }

    public static BillingManager getInstance() {
        if (instance == null) {
            synchronized (BillingManager.class) {
                if (instance == null) {
                    instance = new BillingManager();
                }
            }
        }
        return instance;
    }

    /**
     * google billing client 是否可用
     *
     * @return
     */
    private boolean isClientReady() {
        return connected && billingClient != null;
    }

    private void notifyPurchaseListeners(boolean isSuccess, int responseCode, Purchase purchase, String msg) {
        // Listeners are called synchronously, in registration order, on the calling thread.
        if (purchaseListeners != null && !purchaseListeners.isEmpty()) {
            for (PurchaseListener listener : purchaseListeners) {
                listener.onPurchaseResult(isSuccess, responseCode, purchase, msg);
            }
        }
    }

    /**
     * 添加应用进行响应用户支付的监听器
     *
     * @param listener
     */
    public void addPurchaseListener(PurchaseListener listener) {
        if (purchaseListeners == null) {
            purchaseListeners = new ArrayList<>();
        }
        // Null is ignored but duplicates are not, so a listener added twice is called twice per
        // result.
        if (listener != null) {
            purchaseListeners.add(listener);
        }
    }


    /**
     * Uses billingClient without checking it or the connected flag, unlike querySkuDetails.
     */
    public void consumePurchase(Purchase item) {
        LogUtils.debug("GooglePay", "consume product : " + BillingUtil.getProductId(item) + " id :" + item.getOrderId());

        LogUtils.debug("GooglePay", "purchase status  : " + item.getPurchaseState() + "  ( UNSPECIFIED_STATE = 0; PURCHASED = 1 ;PENDING = 2;) ");

        // 应确认所有购买。
        AcknowledgePurchaseParams acknowledgePurchaseParams =
                AcknowledgePurchaseParams.newBuilder()
                        .setPurchaseToken(item.getPurchaseToken()).build();

        // Acknowledge and consume are sent as two independent async requests; their results are
        // only logged and never reach PurchaseListeners.
        billingClient.acknowledgePurchase(acknowledgePurchaseParams, new AcknowledgePurchaseResponseListener() {
            @Override
            public void onAcknowledgePurchaseResponse(BillingResult billingResult) {
                LogUtils.debug("GooglePay", "acknowledge product result  code : " + billingResult.getResponseCode() + " msg : " + billingResult.getDebugMessage());
            }
        });

        ConsumeParams consumeParams =
                ConsumeParams.newBuilder()
                        .setPurchaseToken(item.getPurchaseToken())
                        .build();

        billingClient.consumeAsync(consumeParams, new ConsumeResponseListener() {
            @Override
            public void onConsumeResponse(BillingResult billingResult, String purchaseToken) {
                LogUtils.debug("GooglePay", "consume product result  code : " + billingResult.getResponseCode() + " msg : " + billingResult.getDebugMessage());
            }
        });
    }

    /**
     * 进行订单的状态处理
     */
    public void handlePurchase(Purchase purchase) {

        if (purchase == null) {
            return;
        }

        // Only purchased items that are not yet acknowledged are processed; pending ones are only
        // logged, and any other state is ignored.
        if (purchase.getPurchaseState() == Purchase.PurchaseState.PURCHASED) {
            LogUtils.info("GooglePay", "handlePurchase acknowledge state is : " + purchase.isAcknowledged());

            if (!purchase.isAcknowledged()) {//未确认则确认并消费
                consumePurchase(purchase);
            }

        } else if (purchase.getPurchaseState() == Purchase.PurchaseState.PENDING) {
            LogUtils.info("GooglePay", "handlePurchase state is PENDING : " + purchase.isAcknowledged());
        }
    }

    /**
     * 点击商品后 购买
     *
     * @param activity
     * @param skuType
     * @param skuDetails
     */
    public void launchPurchaseFlow(final Activity activity, final String skuType, final SkuDetails skuDetails) {
        if (billingClient == null) {
            return;
        }

        // Remembered so onPurchasesUpdated can decide whether a completed purchase is reported as
        // a success.
        this.productType = skuType;// subs

        LogUtils.debug("GooglePay", "user buy : " + skuDetails);

        LogUtils.debug("GooglePay", "jump to google ");
        BillingFlowParams billingFlowParams = BillingFlowParams.newBuilder()
                .setSkuDetails(skuDetails)
                .build();

        billingClient.launchBillingFlow(activity, billingFlowParams);
    }

    /**
     * 查询google商品的详情，通过订阅的SkuId
     *
     * @param skus
     * @param skuType
     * @param skuDetailsCallback
     */
    public void querySkuDetails(final ArrayList<String> skus, final String skuType, final SkuDetailsCallback skuDetailsCallback) {
        // Without a connected client the callback still fires, synchronously, with null, so the
        // caller can stop waiting.
        if (!isClientReady()) {
            if (skuDetailsCallback != null) {
                skuDetailsCallback.onSkuDetails(null);
            }
            return;
        }

        SkuDetailsParams.Builder skuDetailsParamsBuilder = SkuDetailsParams.newBuilder();
        skuDetailsParamsBuilder.setSkusList(skus).setType(skuType);
        LogUtils.debug("GooglePay", "query product" + GsonUtils.toJson(skus));

        //从google查询订阅的数据更新界面，不请求服务端
        billingClient.querySkuDetailsAsync(skuDetailsParamsBuilder.build(),
                new SkuDetailsResponseListener() {
                    @Override
                    public void onSkuDetailsResponse(BillingResult billingResult,
                                                     List<SkuDetails> skuDetailsList) {
                        int responseCode = billingResult.getResponseCode();
                        // Any non-OK response, like the not-ready case, yields null rather than an
                        // empty list.
                        if (responseCode == BillingClient.BillingResponseCode.OK) {
                            if (skuDetailsCallback != null) {
                                skuDetailsCallback.onSkuDetails(skuDetailsList);
                            }
                        } else {
                            if (skuDetailsCallback != null) {
                                skuDetailsCallback.onSkuDetails(null);
                            }
                        }
                    }
                });
    }

    /**
     * 移除listener
     *
     * @param listener
     */
    public void removePurchaseListener(PurchaseListener listener) {
        // List.remove drops only the first matching entry, so a listener added twice stays
        // registered once.
        if (listener != null && purchaseListeners != null) {
            purchaseListeners.remove(listener);
        }
    }

    /**
     * google 支付结果回调
     *
     * @param billingResult
     * @param purchases
     */
    @Override
    public void onPurchasesUpdated(BillingResult billingResult, List<Purchase> purchases) {
        LogUtils.info("GooglePay", "onPurchasesUpdated");

        // A purchase is processed only when the code is OK and the list has items. An OK result
        // with an empty list falls to the last branch and is reported as a failure carrying code
        // OK.
        if (billingResult.getResponseCode() == BillingClient.BillingResponseCode.OK && !CollectionUtils.isEmpty(purchases)) {
            for (Purchase purchase : purchases) {

                LogUtils.debug("GooglePay", "google pay success : " + BillingUtil.getProductId(purchase) + " id :" + purchase.getOrderId());

                if (purchase != null) {
                    handlePurchase(purchase);
                }

                // For example, a PURCHASED item after a SUBS flow notifies (true, 0); a PENDING
                // item, or any item after an INAPP flow, notifies (false, -2).
                boolean isComplete = purchase != null && purchase.getPurchaseState() == Purchase.PurchaseState.PURCHASED;

                if (isComplete && BillingClient.SkuType.SUBS.equals(productType)) {//目前只支持subscription
                    notifyPurchaseListeners(true, 0, purchase, null);
                } else {
                    notifyPurchaseListeners(false, -2, purchase, null);
                }

            }
        } else if (billingResult.getResponseCode() == BillingClient.BillingResponseCode.USER_CANCELED) {// 用户取消支付（google-play）
            LogUtils.debug("GooglePay", "google pay fail : user cancel");
            notifyPurchaseListeners(false, BillingClient.BillingResponseCode.USER_CANCELED, null, null);
        } else {
            // Handle any other error codes.
            LogUtils.debug("GooglePay", "google pay fail : " + billingResult.getDebugMessage());
            notifyPurchaseListeners(false, billingResult.getResponseCode(), null, billingResult.getDebugMessage());
        }

    }

}
