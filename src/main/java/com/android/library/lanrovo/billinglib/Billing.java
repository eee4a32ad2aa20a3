/*
 * Wraps the Play Billing client in a single shared instance that loads product details, queries
 * owned purchases, launches purchase flows and finishes purchases by consuming or acknowledging
 * them. Callers register SKUs with startConnect, which also builds and connects the client, and
 * then add BillingCallback listeners. Adding a listener starts a product sync and a purchase sync;
 * each sync sends one async query per product type, stores the answers in shared fields and
 * notifies listeners once all expected answers are in. Client callbacks post to the main thread
 * through mainHandler before they touch any state. A completed purchase goes from
 * onPurchasesUpdated through handlePurchase to a consume or acknowledge, and then to the
 * listeners, sendService and BillingEvent, together with the ids kept in mPropertys.
 */
package com.android.library.lanrovo.billinglib;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.util.Log;

import androidx.annotation.NonNull;
import androidx.annotation.UiThread;

import com.android.billingclient.api.AcknowledgePurchaseParams;
import com.android.billingclient.api.AcknowledgePurchaseResponseListener;
import com.android.billingclient.api.BillingClient;
import com.android.billingclient.api.BillingClientStateListener;
import com.android.billingclient.api.BillingFlowParams;
import com.android.billingclient.api.BillingResult;
import com.android.billingclient.api.ConsumeParams;
import com.android.billingclient.api.ConsumeResponseListener;
import com.android.billingclient.api.ProductDetails;
import com.android.billingclient.api.Purchase;
import com.android.billingclient.api.PurchasesResponseListener;
import com.android.billingclient.api.PurchasesUpdatedListener;
import com.android.billingclient.api.QueryProductDetailsParams;
import com.android.billingclient.api.QueryPurchasesParams;
import com.cydelor.common.utils.NetworkUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * getInstance returns the only instance, so all state below is per process; skuList is static, so
 * SKUs merged by startConnect stay registered for the life of the process.
 */
public class Billing {
    protected static final String TAG = "BillingV2";
    /**
     * These are keys into mPropertys. The three id keys are read back by the getCurrent getters
     * and copied onto each PurchaseInfo, and the whole bundle, including the extra params and the
     * adjust subs id, goes to BillingEvent.
     */
    public static final String CONST_KEY_ADJUSTADID = "key_adjustAdid";
    public static final String CONST_KEY_AFID = "key_afid";
    public static final String CONST_KEY_FIREBASEID = "key_firebaseid";
    public static final String CONST_KEY_EVENT_ADJUST_SUBS_ID = "key_event_adjust_subs_id";
    public static final String CONST_KEY_EXTRA = "key_event_extra";
    protected Context mContext;
    private static volatile Billing _instance = null;
    /**
     * Registered SKUs, merged across startConnect calls. This list decides which products are
     * queried, which purchases handlePurchase processes and which purchases are consumed.
     */
    protected static ArrayList<SkuInfo> skuList = new ArrayList<>();
    /**
     * Holds the attribution ids and extra event params set by the setters below; the whole bundle
     * is passed to BillingEvent on each successful purchase.
     */
    protected volatile Bundle mPropertys = new Bundle();

    protected BillingClient billingClient;
    /**
     * Flat list of loaded product details, subscriptions first, rebuilt by
     * notifyProductDetailsReady. findProductDetailsBySku searches only this list, so launching and
     * finishing purchases depend on a completed product sync.
     */
    protected List<ProductDetails> mProductDetails = new ArrayList<>();
    /**
     * Owned purchases from the last syncPurchaseList; it is cleared when that sync starts and
     * filled by both of its query answers.
     */
    protected List<Purchase> mPurchaseList = new ArrayList<>();
    /**
     * Each flag is set when the matching purchase query has answered; notifyPurchaseListReady is
     * posted only once both flags are true.
     */
    protected volatile boolean mSyncPurchaseInApp = false;
    protected volatile boolean mSyncPurchaseSubs = false;
    /**
     * Product details keyed by product type; its size counts how many per-type queries have
     * answered in the current sync.
     */
    protected volatile Map<String, List<ProductDetails>> mMapProductDetails = new HashMap<>(2);
    /**
     * Number of per-type product queries a sync waits for: 2 when the registered SKUs include both
     * subscription and in-app types, otherwise 1. It is compared with the size of
     * mMapProductDetails.
     */
    protected volatile int mBillingTypeCount = 2;
    /**
     * Reconnect attempts left after the service disconnects; it starts at 3 and retryConnection
     * decrements it.
     */
    protected int disConnectCountTime = 3;
    protected SendService sendService = new SendService();
    protected boolean isDebug = false;
    /**
     * These guard flags stop a second product or purchase sync while one is pending; each is
     * cleared only in the matching notify method.
     */
    protected boolean isSyncProductInfo = false;
    protected boolean isSyncPurchaseInfo = false;
    /**
     * Posts work to the main looper. startConnect creates it before it builds the client, so every
     * client callback can post through it.
     */
    private volatile Handler mainHandler;
    /**
     * Product ids whose acknowledgement is in flight, so that a purchase seen twice before the
     * answer arrives is acknowledged only once.
     */
    private volatile List<String> acknowledgingList = new ArrayList<>();


    /**
     * Listeners that hear every connection, product, purchase and failure result, in the order
     * they registered.
     */
    List<BillingCallback> billingCallbacks = new ArrayList<>();

    private Billing() {
    }

    /**
     * Double-checked locking: the volatile field lets the first null check skip the lock once the
     * instance exists, and the second check inside the lock stops two threads from each creating
     * an instance.
     */
    public static Billing getInstance() {
        if (_instance == null) {
            synchronized (Billing.class) {
                if (_instance == null) {
                    _instance = new Billing();
                }
            }
        }
        return _instance;
    }

    public void setDebug(boolean debug) {
        this.isDebug = debug;
    }

    /**
     * Recreates the SendService if the field is null, then gives it the host that
     * sendBillingVerify uses.
     */
    public void setHost(String host) {
        if (sendService == null) {
            sendService = new SendService();
        }
        if (isDebug) {
            Log.e(TAG, "setHost " + host);
        }
        sendService.setHost(host);
    }

    /**
     * Stored as a nested bundle under CONST_KEY_EXTRA and forwarded inside mPropertys to
     * BillingEvent.
     */
    public void setEventExtraParam(Bundle params) {
        mPropertys.putBundle(CONST_KEY_EXTRA, params);
    }

    public void setEventAdjustSubsId(String adjustId) {
        mPropertys.putString(CONST_KEY_EVENT_ADJUST_SUBS_ID, adjustId);
    }

    public String getEventAdjustSubsId() {
        return mPropertys.getString(CONST_KEY_EVENT_ADJUST_SUBS_ID);
    }

    public void setAdjustAdId(String adjustAdId) {
        if (isDebug) {
            Log.e(TAG, "setAdjustAdId " + adjustAdId);
        }
        mPropertys.putString(CONST_KEY_ADJUSTADID, adjustAdId);
    }

    public void setFirebaseId(String firebaseId) {
        if (isDebug) {
            if (TextUtils.isEmpty(firebaseId)) {
                Log.e(TAG, "setFirebaseId " + firebaseId);
            } else {
                Log.e(TAG, "setFirebaseId " + firebaseId + ", encrypt:" + BillingUtil.encryptMD5ToString(firebaseId));
            }
        }
        mPropertys.putString(CONST_KEY_FIREBASEID, firebaseId);
    }

    public void setAfId(String afId) {
        if (isDebug) {
            Log.e(TAG, "setAfid " + afId);
        }
        mPropertys.putString(CONST_KEY_AFID, afId);
    }

    public String getCurrentAdjustAdId() {
        return mPropertys.getString(CONST_KEY_ADJUSTADID);
    }

    public String getCurrentFirebaseId() {
        return mPropertys.getString(CONST_KEY_FIREBASEID);
    }

    public String getCurrentAfId() {
        return mPropertys.getString(CONST_KEY_AFID);
    }

    /**
     * Merges the given SKUs into the static skuList, skipping any the list already contains,
     * recomputes how many product types a product sync must wait for, and then connects. A null
     * list leaves both the SKUs and the count unchanged.
     */
    public void startConnect(Context context, List<SkuInfo> cloneList) {
        ensureMainThread("startConnect");
        if (cloneList != null) {
            for (SkuInfo skuInfo : cloneList) {
                if (!skuList.contains(skuInfo)) {
                    skuList.add(skuInfo);
                }
            }

            boolean hasSubs = false;
            boolean hasInApp = false;
            for (SkuInfo skuInfo : skuList) {
                // The type "inapp_comsume" counts as in-app, because syncProductInfo queries every
                // non-subscription SKU as INAPP.
                if (skuInfo.type.equals(BillingClient.ProductType.INAPP) || skuInfo.type.equals("inapp_comsume")) {
                    hasInApp = true;
                }
                if (skuInfo.type.equals(BillingClient.ProductType.SUBS)) {
                    hasSubs = true;
                }
            }

            // Example: one subs SKU plus one inapp_comsume SKU gives 2, so a product sync waits
            // for both answers; subs SKUs alone give 1, which matches the single subs query that
            // syncProductInfo sends.
            if (hasSubs && hasInApp) {
                mBillingTypeCount = 2;
            } else {
                mBillingTypeCount = 1;
            }
        }

        startConnect(context);
    }

    /**
     * Ends the connection only while the client is ready. The client object stays set, so a later
     * startConnect returns early without building a new client.
     */
    public void endConnect() {
        if (isReady()) {
            billingClient.endConnection();
        }
    }

    /**
     * Null and already-registered listeners are ignored. A new listener triggers a product sync
     * and a purchase sync; each returns at once if the client is not ready yet, and a sync that is
     * already pending is not restarted.
     */
    public void addBillingCallback(BillingCallback billingCallback) {
        if (billingCallback == null) {
            return;
        }
        ensureMainThread("addBillingCallback");
        if (billingCallbacks.contains(billingCallback)) {
            return;
        }

        billingCallbacks.add(billingCallback);
        syncProductInfo();
        syncPurchaseList();
    }

    public void removeBillingCallback(BillingCallback billingCallback) {
        if (billingCallback == null) {
            return;
        }
        ensureMainThread("removeBillingCallback");
        if (billingCallbacks.contains(billingCallback)) {
            billingCallbacks.remove(billingCallback);
        }
    }

    /**
     * When the client is not ready, BillingUtil.printInfos logs this instance's state before false
     * is returned.
     */
    public boolean isReady() {
        ensureMainThread("isReady");
        boolean isready = false;

        if (billingClient != null && billingClient.isReady()) {
            isready = true;
        }

        if (!isready) {
            BillingUtil.printInfos(this);
        }

        return isready;
    }

    /**
     * The first purchase whose products include the sku decides the answer through
     * BillingUtil.isPurchased. With no such purchase, or before any purchase sync has run, the
     * result is false.
     */
    public boolean isProductPurchased(String sku) {
        if (mPurchaseList != null) {
            for (Purchase purchase : mPurchaseList) {
                if (purchase.getProducts().contains(sku)) {
                    return BillingUtil.isPurchased(purchase);
                }
            }
        }
        return false;
    }

    /**
     * Queries product details for every registered SKU in up to two async calls, one per product
     * type. The answers land in handleSubsProductDetails and handleInAppProductDetails, and
     * listeners are told once, through notifyProductDetailsReady, when the map holds
     * mBillingTypeCount entries.
     */
    public void syncProductInfo() {
        if (!isReady()) {
            if (isDebug) {
                Log.e(TAG, "isNotReady syncProductInfo return ");
            }
            return;
        }

        ensureMainThread("syncProductInfo");

        if (isSyncProductInfo) {
            return;
        }
        isSyncProductInfo = true;
        // Cleared so that the map size counts only the answers from this sync.
        mMapProductDetails.clear();
        List<QueryProductDetailsParams.Product> subsList = new ArrayList<>();
        List<QueryProductDetailsParams.Product> inappList = new ArrayList<>();


        for (SkuInfo item : skuList) {
            // Every type other than SUBS, including inapp_comsume, is queried as INAPP.
            if (item.type.equals(BillingClient.ProductType.SUBS)) {
                subsList.add(QueryProductDetailsParams.Product.newBuilder()
                        .setProductId(item.sku)
                        .setProductType(BillingClient.ProductType.SUBS)
                        .build());
            } else {
                inappList.add(QueryProductDetailsParams.Product.newBuilder()
                        .setProductId(item.sku)
                        .setProductType(BillingClient.ProductType.INAPP)
                        .build());
            }
        }

        // An empty list is not sent, so a type with no SKUs adds no map entry, which matches
        // mBillingTypeCount.
        if (!subsList.isEmpty()) {
            QueryProductDetailsParams subsDetailsParams = QueryProductDetailsParams.newBuilder()
                    .setProductList(subsList)
                    .build();

            billingClient.queryProductDetailsAsync(subsDetailsParams, (billingResult, productDetailsList) -> handleSubsProductDetails(billingResult, productDetailsList));
        }

        if (!inappList.isEmpty()) {
            QueryProductDetailsParams inAppDetailsParams = QueryProductDetailsParams.newBuilder()
                    .setProductList(inappList)
                    .build();

            billingClient.queryProductDetailsAsync(inAppDetailsParams, (billingResult, productDetailsList) -> handleInAppProductDetails(billingResult, productDetailsList));

        }
    }

    /**
     * Rebuilds mPurchaseList from two async queries, one for subscriptions and one for in-app
     * products, and each query sets its flag when it answers. A failed query is logged but still
     * marked done, so its type is simply absent from the list.
     */
    public void syncPurchaseList() {
        if (!isReady()) {
            if (isDebug) {
                Log.e(TAG, "isNotReady syncPurchaseList return ");
            }
            return;
        }
        ensureMainThread("syncPurchaseList");
        if (isSyncPurchaseInfo) {
            return;
        }
        isSyncPurchaseInfo = true;
        mSyncPurchaseInApp = false;
        mSyncPurchaseSubs = false;
        // Cleared first so that purchases from an earlier sync stay out of the new result.
        mPurchaseList.clear();
        billingClient.queryPurchasesAsync(
                QueryPurchasesParams.newBuilder()
                        .setProductType(BillingClient.ProductType.SUBS)
                        .build(),
                new PurchasesResponseListener() {
                    @Override
                    public void onQueryPurchasesResponse(@NonNull BillingResult billingResult, @NonNull List<Purchase> purchases) {
                        ensureMainThread("onQueryPurchasesResponseSubs " + (purchases == null));
                        if (billingResult.getResponseCode() != BillingClient.BillingResponseCode.OK) {
                            Log.e(TAG, "purchasesResultSubs errCode = " + billingResult.getResponseCode());
                        }
                        if (purchases != null) {
                            for (Purchase purchase : purchases) {
                                // Skips null and duplicate purchases, because both answers append
                                // to the same list.
                                if (purchase != null && !mPurchaseList.contains(purchase)) {
                                    mPurchaseList.add(purchase);
                                }
                            }
                        }
                        mSyncPurchaseSubs = true;
                        ensureQueryPurchasedResponse();
                    }
                });
        billingClient.queryPurchasesAsync(
                QueryPurchasesParams.newBuilder()
                        .setProductType(BillingClient.ProductType.INAPP)
                        .build(),
                new PurchasesResponseListener() {
                    @Override
                    public void onQueryPurchasesResponse(@NonNull BillingResult billingResult, @NonNull List<Purchase> purchases) {
                        ensureMainThread("onQueryPurchasesResponseInApp " + (purchases == null));
                        if (billingResult.getResponseCode() != BillingClient.BillingResponseCode.OK) {
                            Log.e(TAG, "purchasesResultInApp errCode = " + billingResult.getResponseCode());
                        }
                        if (purchases != null) {
                            for (Purchase purchase : purchases) {
                                if (purchase != null && !mPurchaseList.contains(purchase)) {
                                    mPurchaseList.add(purchase);
                                }
                            }
                        }
                        mSyncPurchaseInApp = true;
                        ensureQueryPurchasedResponse();
                    }
                });
    }

    /**
     * Sets up the main handler and the application context, then builds and connects the single
     * client. With no network it returns before building anything, and once a client exists, later
     * calls only refresh the context.
     */
    @UiThread
    private void startConnect(Context context) {
        if (mainHandler == null) {
            mainHandler = new Handler(Looper.getMainLooper());
        }

        // The application context is kept instead of the caller's, so the singleton does not hold
        // on to an Activity.
        this.mContext = context.getApplicationContext();
        if (!NetworkUtils.isNetworkAvailable(mContext)) {
            Log.e(TAG, "billing connectFailed because network error!");
            return;
        }

        if (billingClient != null) {
            return;
        }
        MyPurchasesUpdatedListener purchasesUpdatedListener = new MyPurchasesUpdatedListener();
        // enablePendingPurchases lets the client return pending purchases; handlePurchase acts
        // only on the purchases that BillingUtil.isPurchased accepts.
        billingClient = BillingClient.newBuilder(mContext)
                .setListener(purchasesUpdatedListener)
                .enablePendingPurchases()
                .build();
        // This one listener handles the connection result and every retry, and posts to the main
        // thread before it reaches the BillingCallback listeners.
        billingClient.startConnection(new BillingClientStateListener() {
            @Override
            public void onBillingSetupFinished(@NonNull BillingResult billingResult) {
                ensureMainThread("onBillingSetupFinished");
                Log.e(TAG, "billing connectFinish");
                mainHandler.post(() -> notifyConnected());
            }

            @Override
            public void onBillingServiceDisconnected() {
                ensureMainThread("onBillingServiceDisconnected");
                // The number logged is the count of retries used so far: 3 minus the attempts
                // left.
                Log.e(TAG, "billing connectFailed " + (3 - disConnectCountTime));


                mainHandler.post(() -> retryConnection());
            }

            private void notifyConnected() {
                for (BillingCallback callback : billingCallbacks) {
                    callback.onConnectedResponse(true);
                }
            }

            // Example: with 3 attempts left, the first disconnect drops the count to 2 and logs
            // try 1. After the third retry the count is 0, so the next disconnect tells every
            // listener false instead of reconnecting.
            private void retryConnection() {
                if (disConnectCountTime > 0) {
                    disConnectCountTime--;
                    Log.e(TAG, "billing reConnect try " + (3 - disConnectCountTime) + "...");
                    if (billingClient != null) {
                        // Passes this same listener, so every retry shares the counter and the
                        // connected and disconnected handling.
                        billingClient.startConnection(this);
                    }
                } else {
                    for (BillingCallback callback : billingCallbacks) {
                        callback.onConnectedResponse(false);
                    }
                }
            }

        });
    }

    /**
     * Starts the purchase UI for a sku whose details a product sync has loaded. It does nothing
     * when the client is not ready, when the sku has no details, or when a purchase that holds the
     * sku is already in the purchased state.
     */
    public void launchPurchase(Activity activity, String sku) {
        if (!isReady()) {
            return;
        }

        ensureMainThread("launchPurchase");

        ProductDetails skuDetailsParams = findProductDetailsBySku(sku);
        if (skuDetailsParams != null) {
            //if already purchase,just return
            if (mPurchaseList != null && mPurchaseList.size() > 0) {
                for (Purchase purchase : mPurchaseList) {
                    if (purchase.getProducts().contains(sku)) {
                        if (BillingUtil.isPurchased(purchase)) {
                            Log.e(TAG, "already purchased " + sku);
                            return;
                        }
                    }
                }
            }


            List<BillingFlowParams.ProductDetailsParams> productDetailsParamsList = new ArrayList<>();
            List<ProductDetails.SubscriptionOfferDetails> subscriptionOfferDetails = skuDetailsParams.getSubscriptionOfferDetails();
            // Subscriptions need an offer token, and the first listed offer is used; one-time
            // products have no offers and are sent without a token.
            if (subscriptionOfferDetails != null && !subscriptionOfferDetails.isEmpty()) {
                productDetailsParamsList.add(
                        BillingFlowParams.ProductDetailsParams.newBuilder()
                                .setProductDetails(skuDetailsParams)
                                .setOfferToken(subscriptionOfferDetails.get(0).getOfferToken())
                                .build());
            } else {
                productDetailsParamsList.add(
                        BillingFlowParams.ProductDetailsParams.newBuilder()
                                .setProductDetails(skuDetailsParams)
                                .build());
            }


            // The Firebase id is sent only as its MD5 string, and only when both the id and the
            // hash are non-empty.
            String firebaseid = mPropertys.getString(CONST_KEY_FIREBASEID);

            if (billingClient != null) {
                BillingFlowParams.Builder builder = BillingFlowParams.newBuilder()
                        .setProductDetailsParamsList(productDetailsParamsList);
                if (!TextUtils.isEmpty(firebaseid)) {
                    String encryptFirebaseId = BillingUtil.encryptMD5ToString(firebaseid);
                    if (!TextUtils.isEmpty(encryptFirebaseId)) {
                        if (isDebug) {
                            Log.e(TAG, "setObfuscatedAccountId:" + encryptFirebaseId);
                        }
                        builder = builder.setObfuscatedAccountId(encryptFirebaseId);
                    }
                }

                BillingFlowParams billingFlowParams = builder.build();
                // The result of the flow arrives later in MyPurchasesUpdatedListener, not here.
                billingClient.launchBillingFlow(activity, billingFlowParams);
            }
        } else {
            if (isDebug) {
                Log.e(TAG, "could not found right sku:" + sku);
            }
        }
    }

    /**
     * Acknowledges one purchase and, on success, reports it to the listeners and to the verify and
     * event services. The purchase's product ids stay in acknowledgingList until the answer is
     * handled.
     */
    private void acknowledgePurchase(Purchase purchase) {
        if (purchase == null) {
            return;
        }

        // Returns when every product of this purchase is already being acknowledged, so duplicate
        // triggers send only one request.
        if (acknowledgingList.containsAll(purchase.getProducts())) {
            return;
        }
        acknowledgingList.addAll(purchase.getProducts());

        AcknowledgePurchaseParams acknowledgePurchaseParams = AcknowledgePurchaseParams.newBuilder()
                .setPurchaseToken(purchase.getPurchaseToken())
                .build();

        if (billingClient != null) {
            billingClient.acknowledgePurchase(acknowledgePurchaseParams, new AcknowledgePurchaseResponseListener() {
                @Override
                public void onAcknowledgePurchaseResponse(@NonNull BillingResult billingResult) {
                    ensureMainThread("onAcknowledgePurchaseResponse");
                    if (isDebug) {
                        Log.e(TAG, "onAcknowledgePurchaseResponse");
                    }
                    mainHandler.post(() -> handleAcknowledgeResult(purchase, billingResult));
                }

                // On OK, builds a PurchaseInfo from the purchase and its product details plus any
                // non-empty adjust, Firebase and af ids, starts a purchase resync, then notifies
                // listeners and sends the success event. Without loaded details it returns without
                // telling anyone. Any other code goes to onPurchaseFailed.
                private void handleAcknowledgeResult(Purchase purchase, BillingResult billingResult) {
                    // Removed first so that a later purchase sync can acknowledge the purchase
                    // again if this attempt failed.
                    acknowledgingList.removeAll(purchase.getProducts());
                    if (billingResult.getResponseCode() == BillingClient.BillingResponseCode.OK) {
                        ProductDetails productDetails = findProductDetailsBySku(BillingUtil.getProductId(purchase));
                        if (productDetails == null) {
                            return;
                        }

                        PurchaseInfo purchaseInfo = new PurchaseInfo(purchase, productDetails);
                        String adId = Billing.this.getCurrentAdjustAdId();
                        if (!TextUtils.isEmpty(adId)) {
                            // The adjust ad id is stored in the idfa field.
                            purchaseInfo.idfa = adId;
                        }
                        String firebaseid = Billing.this.getCurrentFirebaseId();
                        if (!TextUtils.isEmpty(firebaseid)) {
                            purchaseInfo.firebaseid = firebaseid;
                        }

                        String afId = Billing.this.getCurrentAfId();
                        if (!TextUtils.isEmpty(afId)) {
                            purchaseInfo.afid = afId;
                        }

                        // 同步购买列表
                        Billing.this.syncPurchaseList();

                        //发送购买成功
                        for (BillingCallback callback : billingCallbacks) {
                            callback.onPurchaseSuccess(purchaseInfo);
                        }

                        //发送购买成功事件
                        Billing.this.onPurchaseSuccessEvent(purchaseInfo);

                    } else {
                        for (BillingCallback callback : billingCallbacks) {
                            callback.onPurchaseFailed(billingResult);
                        }
                    }
                }
            });
        }
    }

    /**
     * Consumes a purchase so that the product can be bought again, then reports success or failure
     * to listeners in the same way acknowledgePurchase does; this method keeps no in-flight list.
     */
    private void comsumePurchase(Purchase purchase) {
        if (purchase == null) {
            return;
        }
        ConsumeParams consumeParams =
                ConsumeParams.newBuilder()
                        .setPurchaseToken(purchase.getPurchaseToken())
                        .build();

        if (billingClient != null) {
            ConsumeResponseListener listener = new ConsumeResponseListener() {
                @Override
                public void onConsumeResponse(@NonNull BillingResult billingResult, @NonNull String purchaseToken) {
                    ensureMainThread("onConsumeResponse");
                    if (isDebug) {
                        Log.e(TAG, "onConsumeResponse");
                    }
                    // Posted so that the result is handled on the main thread, like every other
                    // state change.
                    mainHandler.post(() -> handleConsumeResult(billingResult, purchase));
                }

                private void handleConsumeResult(BillingResult billingResult, Purchase purchase) {
                    if (billingResult.getResponseCode() == BillingClient.BillingResponseCode.OK) {
                        // BillingUtil.getProductId picks the product id used to look up the
                        // details; without loaded details, no listener is told.
                        ProductDetails productDetails = findProductDetailsBySku(BillingUtil.getProductId(purchase));
                        if (productDetails == null) {
                            return;
                        }

                        PurchaseInfo purchaseInfo = new PurchaseInfo(purchase, productDetails);
                        String adId = Billing.this.getCurrentAdjustAdId();
                        if (!TextUtils.isEmpty(adId)) {
                            purchaseInfo.idfa = adId;
                        }
                        String firebaseid = Billing.this.getCurrentFirebaseId();
                        if (!TextUtils.isEmpty(firebaseid)) {
                            purchaseInfo.firebaseid = firebaseid;
                        }

                        String afId = Billing.this.getCurrentAfId();
                        if (!TextUtils.isEmpty(afId)) {
                            purchaseInfo.afid = afId;
                        }

                        // 同步购买列表
                        Billing.this.syncPurchaseList();

                        //发送购买成功
                        for (BillingCallback callback : billingCallbacks) {
                            callback.onPurchaseSuccess(purchaseInfo);
                        }

                        //发送购买成功事件
                        Billing.this.onPurchaseSuccessEvent(purchaseInfo);

                    } else {
                        for (BillingCallback callback : billingCallbacks) {
                            callback.onPurchaseFailed(billingResult);
                        }
                    }
                }
            };

            billingClient.consumeAsync(consumeParams, listener);
        }
    }

    /**
     * Joins the per-type answers into mProductDetails, subscriptions first, and hands that same
     * list, not a copy, to every listener. Clearing the guard lets the next sync run.
     */
    private void notifyProductDetailsReady() {
        isSyncProductInfo = false;
        mProductDetails.clear();

        List<ProductDetails> tempSubsList = mMapProductDetails.get(BillingClient.ProductType.SUBS);
        if (tempSubsList != null) {
            mProductDetails.addAll(tempSubsList);
        }

        List<ProductDetails> tempInAppList = mMapProductDetails.get(BillingClient.ProductType.INAPP);
        if (tempInAppList != null) {
            mProductDetails.addAll(tempInAppList);
        }

        if (isDebug) {
            Log.e(TAG, "syncProductInfo end");
        }
        for (BillingCallback billingCallback : billingCallbacks) {
            billingCallback.onProductDetailsResponse(mProductDetails);
        }
    }

    /**
     * Takes a copy of mPurchaseList without nulls, runs it through handlePurchase, then gives the
     * copy to listeners, so a later sync that clears mPurchaseList leaves their list unchanged.
     */
    private void notifyPurchaseListReady() {
        // Cleared before handlePurchase, so the resync started after a successful consume or
        // acknowledge is not skipped.
        isSyncPurchaseInfo = false;
        if (isDebug) {
            Log.e(TAG, "syncPurchaseList end");
        }

        List<Purchase> purchaseCloneList = new ArrayList<>();
        for (Purchase purchase : mPurchaseList) {
            if (purchase != null) {
                purchaseCloneList.add(purchase);
            }
        }

        handlePurchase(purchaseCloneList);

        for (BillingCallback callback : billingCallbacks) {
            callback.onQueryPurchasedResponse(purchaseCloneList);
        }

    }

    /**
     * Stores the subscription answer whatever its response code, so the map still reaches the
     * expected size and the sync completes.
     */
    private void handleSubsProductDetails(BillingResult billingResult, List<ProductDetails> productDetailsList) {
        ensureMainThread("onProductDetailsResponseSubs");
        if (isDebug) {
            Log.e(TAG, "onProductDetailsResponse Subs response: "
                    + billingResult.getResponseCode() + "," + billingResult.getDebugMessage());
        }
        log(productDetailsList, "onProductDetailsResponse subs ");
        mMapProductDetails.put(BillingClient.ProductType.SUBS, productDetailsList);
        ensureQueryProductResponse();
    }

    /**
     * Same as the subscription handler, under the INAPP key.
     */
    private void handleInAppProductDetails(BillingResult billingResult, List<ProductDetails> productDetailsList) {
        ensureMainThread("onProductDetailsResponseInApp");
        if (isDebug) {
            Log.e(TAG, "onProductDetailsResponse InApp response: "
                    + billingResult.getResponseCode() + "," + billingResult.getDebugMessage());
        }
        log(productDetailsList, "onProductDetailsResponse inapp ");
        mMapProductDetails.put(BillingClient.ProductType.INAPP, productDetailsList);
        ensureQueryProductResponse();
    }

    /**
     * Finishes each registered purchase that is in the purchased state: consumable-type purchases
     * are consumed, and the rest are acknowledged unless already acknowledged. Purchases outside
     * skuList, or not in the purchased state, are left alone.
     */
    private void handlePurchase(List<Purchase> purchases) {
        if (purchases == null || purchases.isEmpty()) {
            return;
        }

        for (Purchase purchase : purchases) {
            if (purchase == null) {
                continue;
            }

            //skuCheck
            if (!BillingUtil.includePurchaseList(skuList, purchase)) {
                continue;
            }

            if (BillingUtil.isPurchased(purchase)) {
                if (isDebug) {
                    List<String> purchaseList = purchase.getProducts();
                    if (purchaseList != null && !purchaseList.isEmpty()) {
                        Log.e(TAG, "handlePurchase isPurchased " + purchaseList.get(0));
                    }
                }

                // In Play Billing, consuming a purchase also acknowledges it, so purchases of this
                // type skip the acknowledge step.
                if (BillingUtil.isInappCmType(skuList, purchase)) {
                    comsumePurchase(purchase);
                    continue;
                }

                if (!purchase.isAcknowledged()) {
                    this.acknowledgePurchase(purchase);
                }
            }
        }

    }

    /**
     * Example: with mBillingTypeCount at 2, the first answer makes the size 1 and nothing happens;
     * the second makes it 2 and notifyProductDetailsReady is posted.
     */
    private void ensureQueryProductResponse() {
        if (mMapProductDetails.size() == mBillingTypeCount) {
            mainHandler.post(() -> notifyProductDetailsReady());
        }
    }

    /**
     * Posts only when both per-type answers are in; syncPurchaseList resets both flags at its
     * start.
     */
    private void ensureQueryPurchasedResponse() {
        if (mSyncPurchaseInApp && mSyncPurchaseSubs) {
            if (isDebug) {
                Log.e(TAG, "ensureQueryPurchasedResponse");
            }
            mainHandler.post(() -> notifyPurchaseListReady());
        }
    }

    /**
     * Linear search of mProductDetails by exact product id. It returns null when no product sync
     * has completed or the id is unknown.
     */
    private ProductDetails findProductDetailsBySku(String sku) {
        if ((mProductDetails != null) && (mProductDetails.size() > 0)) {
            for (ProductDetails productDetails : mProductDetails) {
                if (productDetails.getProductId().equals(sku)) {
                    return productDetails;
                }
            }
        }
        return null;
    }

    /**
     * Logs only in debug mode, and only when off the main thread; it never moves work onto the
     * main thread.
     */
    private void ensureMainThread(String which) {
        if (isDebug && !BillingUtil.isMainThread()) {
            Log.d(TAG, "tag: " + which + ", isNotInMainThread");
        }
    }

    private void log(List<ProductDetails> skuDetailsList, String tag) {
        if (isDebug) {
            if (skuDetailsList != null && !skuDetailsList.isEmpty()) {
                for (ProductDetails skuDetails : skuDetailsList) {
                    Log.e(TAG, tag + skuDetails.toString());
                }
            }
        }
    }

    /**
     * Sends the purchase for verification through sendService and reports the success event with
     * everything in mPropertys; both use the application context set in startConnect.
     */
    private void onPurchaseSuccessEvent(PurchaseInfo purchaseInfo) {
        sendService.sendBillingVerify(mContext, purchaseInfo);
        BillingEvent.INSTANCE.onPurchaseSuccessEvent(mContext, purchaseInfo, mPropertys);
    }

    /**
     * Receives the results of launched purchase flows and posts to the main thread before handling
     * them.
     */
    class MyPurchasesUpdatedListener implements PurchasesUpdatedListener {

        @Override
        public void onPurchasesUpdated(@NonNull BillingResult billingResult, List<Purchase> purchases) {
            ensureMainThread("onPurchasesUpdated");

            if (isDebug) {
                Log.e(TAG, "onPurchasesUpdated " + billingResult.getResponseCode());
            }
            mainHandler.post(() -> handlePurchasesUpdated(billingResult, purchases));

        }

        /**
         * An OK result runs the purchases through handlePurchase; any other code, including a user
         * cancel, reaches every listener as onPurchaseFailed.
         */
        private void handlePurchasesUpdated(BillingResult billingResult, List<Purchase> purchases) {
            if (billingResult.getResponseCode() == BillingClient.BillingResponseCode.OK) {
                handlePurchase(purchases);
            } else {
                for (BillingCallback callback : billingCallbacks) {
                    callback.onPurchaseFailed(billingResult);
                }
            }

        }

    }

    /**
     * Listener contract. Every method is invoked from a runnable posted through mainHandler, so
     * all calls arrive on the main thread.
     */
    public interface BillingCallback {
        void onProductDetailsResponse(List<ProductDetails> skuDetailsList);

        void onQueryPurchasedResponse(List<Purchase> purchases);

        void onConnectedResponse(boolean isConnected);

        void onPurchaseSuccess(PurchaseInfo purchaseInfo);

        void onPurchaseFailed(BillingResult billingResult);
    }

}
