/*
 * Wraps the shared Billing library singleton with app-specific settings: startConnect sets host,
 * debug mode and ad id, then connects with a fixed list of seven product ids. The purchase,
 * product-sync and purchase-sync methods act only when Billing reports ready. A purchaseSyncing
 * flag held in this singleton blocks overlapping purchase-list syncs until it is cleared with
 * setPurchaseSyncing(false).
 */
package com.cydelor.justshot.subscribe;

import android.app.Activity;
import android.content.Context;
import android.text.TextUtils;

import com.adjust.sdk.Adjust;
import com.android.billingclient.api.BillingClient;
import com.android.library.lanrovo.billinglib.Billing;
import com.android.library.lanrovo.billinglib.SkuInfo;
import com.cydelor.resource.PackageUrlResolver;

import java.util.ArrayList;
import java.util.List;

/**
 * Billing Manager
 */
public class BillingHelper {
    /**
     * volatile so the double-checked locking in getInstance publishes a fully built instance to
     * other threads.
     */
    private static volatile BillingHelper instance = null;

    // 标记当前是否正在进行同步购买数据的流程
    private boolean purchaseSyncing;

    private BillingHelper() {
        purchaseSyncing = false;
    }

    public static BillingHelper getInstance() {
        if (instance == null) {
            synchronized (BillingHelper.class) {
                if (instance == null) {
                    instance = new BillingHelper();
                }
            }
        }
        return instance;
    }

    /**
     * Six subscription ids and one in-app id are registered with Billing on connect;
     * isSubscriptionSku checks the same seven strings, so both lists must be edited together.
     */
    private List<SkuInfo> buildSkuList() {
        List<SkuInfo> skuInfos = new ArrayList<>();
        skuInfos.add(new SkuInfo(BillingClient.SkuType.SUBS, "premium_weekly"));
        skuInfos.add(new SkuInfo(BillingClient.SkuType.SUBS, "vip_1_month"));
        skuInfos.add(new SkuInfo(BillingClient.SkuType.SUBS, "vip_1_month_no_free"));
        skuInfos.add(new SkuInfo(BillingClient.SkuType.SUBS, "vip_3_months_no_free"));
        skuInfos.add(new SkuInfo(BillingClient.SkuType.SUBS, "vip_6_months"));
        skuInfos.add(new SkuInfo(BillingClient.SkuType.SUBS, "premium_yearly"));
        skuInfos.add(new SkuInfo(BillingClient.SkuType.INAPP, "one_time_purchase"));
        return skuInfos;
    }

    public void addBillingCallback2(Billing.BillingCallback billingCallback) {
        Billing.getInstance().addBillingCallback(billingCallback);
    }

    public void startConnect(Context context) {
        Billing.getInstance().setDebug(true);
        // Configuration goes in before startConnect is called; the ad id is fetched asynchronously
        // and handed to Billing through the method reference whenever it arrives, which may be
        // after connecting.
        Billing.getInstance().setHost(PackageUrlResolver.getHost());
        Adjust.getGoogleAdId(context, Billing.getInstance()::setAdjustAdId);

        Billing.getInstance().startConnect(context, buildSkuList());
    }

    public boolean isReady2() {
        return Billing.getInstance().isReady();//是否build好了
    }

    /**
     * 判断billing manager 是否成功连接google play， 可以进行正常的购买询价等功能
     *
     * @return
     */
    public boolean isBillingReady() {
        return Billing.getInstance().isReady();
    }

    public boolean isPurchaseSyncing() {
        return purchaseSyncing;
    }

    /**
     * sku是否是已配置的商品
     *
     * @param skuId
     * @return
     */
    public boolean isSubscriptionSku(String skuId) {
        // TextUtils.equals treats null as unequal to each id, so a null skuId returns false; this
        // also accepts the in-app one_time_purchase id.
        return TextUtils.equals("premium_weekly", skuId)
                || TextUtils.equals("vip_1_month", skuId)
                || TextUtils.equals("vip_1_month_no_free", skuId)
                || TextUtils.equals("vip_3_months_no_free", skuId)
                || TextUtils.equals("vip_6_months", skuId)
                || TextUtils.equals("premium_yearly", skuId)
                || TextUtils.equals("one_time_purchase", skuId);
    }

    public void launchPurchase2(Activity activity, String skuId) {
        // Does nothing when Billing is not connected, and the caller gets no failure signal.
        if (Billing.getInstance().isReady()) {
            Billing.getInstance().launchPurchase(activity, skuId);//引导去购买
        }
    }

    public void removeBillingCallback2(Billing.BillingCallback billingCallback) {
        Billing.getInstance().removeBillingCallback(billingCallback);
    }

    public void setPurchaseSyncing(boolean purchaseSyncing) {
        this.purchaseSyncing = purchaseSyncing;
    }

    public void syncProductInfo2() {
        if (Billing.getInstance().isReady()) {
            Billing.getInstance().syncProductInfo();//和商品信息进行同步
        }
    }

    public void syncPurchases() {
        if (Billing.getInstance().isReady()) {
            // Once set, the flag stays true until setPurchaseSyncing(false) is called, so every
            // further call is dropped; it is raised only when Billing is ready.
            if (purchaseSyncing) { // 已经在同步购买列表
                return;
            }
            purchaseSyncing = true;
            Billing.getInstance().syncPurchaseList();
        }
    }
}
