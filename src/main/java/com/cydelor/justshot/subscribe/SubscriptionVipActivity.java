/*
 * Shows the subscription paywall: onCreate loads banner models and a local product config, binds
 * the views, and asks BillingManager for subscription details of the configured ids. When details
 * arrive, each product's store JSON becomes a SubsGoods with computed period, price and intro
 * texts. The list is sorted by configured priority, and its first two entries fill the price rows.
 * Tapping a row selects a product by list index and starts a purchase. The activity stays
 * registered as a PurchaseListener until onDestroy and closes itself with a success result once
 * BillingManager reports a completed subscription.
 */
package com.cydelor.justshot.subscribe;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Pair;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.android.billingclient.api.BillingClient;
import com.android.billingclient.api.Purchase;
import com.android.billingclient.api.SkuDetails;
import com.android.library.lanrovo.billinglib.BillingUtil;
import com.cydelor.common.utils.CollectionUtils;
import com.cydelor.common.utils.AppStateUtil;
import com.cydelor.util.GsonUtils;
import com.cydelor.common.utils.LogUtils;
import com.cydelor.justshot.BaseActivity;
import com.cydelor.justshot.ui.LoadingDialog;
import com.cydelor.shop.cache.CacheUtil;
import com.cydelor.util.BannerDataProvider;
import com.cydelor.util.SubscriptionUtils;
import com.cydelor.util.ActivityUtils;

import fx.camera.effects.R;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.List;

/**
 * Subscribe Dialog Activity.
 */
public class SubscriptionVipActivity extends BaseActivity implements BillingManager.PurchaseListener {

    private RelativeLayout sixMonthVipLayout;//6个月的subscription
    private TextView sixMonthsPriceView;//显示6个月的subscription的price
    private TextView discountTagView;//6个月subscription的价格折扣
    private RelativeLayout oneMonthVipLayout;//1个月的subscription
    private TextView oneMonthView;//1个月subscription number
    private TextView oneMonthPriceView;//1个月的subscription的price

    private TextView cancelView;
    private TextView introTitleView;//选中的subscription的介绍
    private TextView introContentView;//选中的subscription的介绍的内容
    private Dialog loadingDialog;
    private SubscriptionBanner bannerView;//轮播图

    /**
     * Product id set by selectGoods; purchaseSelectedGoods does nothing while it is null.
     */
    private String selectedProductId;
    private List<BannerModel> bannerModels = new ArrayList<>();
    private ArrayList<String> skuIds = new ArrayList<>();//要查询的subscription id
    private List<SubsGoods> goodsList = new ArrayList<>();//由SkuDetails的Json解析得到的商品
    /**
     * Filled by loadSubGoodsConfig; parseSkuDetails reads priority and the default flag from it by
     * product id.
     */
    private HashMap<String, SubGoodsResponse> subGoodsResponses = new HashMap<>();//subscription id -> 对应的SubGoodsResponse配置

    /**
     * 添加响应google支付结果的listener，并设置点击事件
     */
    private void initListeners() {
        // BillingManager is a singleton, so this registration lasts until onDestroy removes it.
        BillingManager.getInstance().addPurchaseListener(this);

        //点击1个月的subscription时候，发起购买
        oneMonthVipLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Index 1 exists only once parseSkuDetails has produced at least two goods; before
                // the details load, or if the store returns fewer, a toast is shown instead.
                if (goodsList.size() < 2) {
                    Toast.makeText(SubscriptionVipActivity.this, getString(R.string.sc_toast_check_you_google_server), Toast.LENGTH_SHORT).show();
                    return;
                }
                selectGoods(goodsList.get(1), false);
                purchaseSelectedGoods();
            }
        });
        //点击6个月的subscription时候，发起购买
        sixMonthVipLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The six-month row buys goodsList index 2, the third entry after the priority
                // sort, and needs at least three goods.
                if (goodsList.size() < 3) {
                    Toast.makeText(SubscriptionVipActivity.this, getString(R.string.sc_toast_check_you_google_server), Toast.LENGTH_SHORT).show();
                    return;
                }
                selectGoods(goodsList.get(2), false);
                purchaseSelectedGoods();
            }
        });

        cancelView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                SubscriptionVipActivity.this.finish();
            }
        });
    }

    /**
     * Banner models must be set before initViews hands them to the banner view.
     */
    private void loadBannerData() {
        bannerModels = BannerDataProvider.getBannerModels();
        loadSubGoodsConfig();
    }

    private void querySkuDetails() {
        // With no configured ids no query is made, so goodsList stays empty and updateGoodsViews
        // leaves both rows as laid out.
        if (CollectionUtils.isEmpty(skuIds)) {
            return;
        }
        BillingManager.getInstance().querySkuDetails(skuIds, BillingClient.SkuType.SUBS, new BillingManager.SkuDetailsCallback() {
            @Override
            public void onSkuDetails(List<SkuDetails> skuDetails) {
                // Null or empty details, which BillingManager sends for a disconnected client or a
                // failed response, leave the current goods untouched.
                if (!CollectionUtils.isEmpty(skuDetails)) {
                    parseSkuDetails(skuDetails);//google的支付选项(List<SkuDetails>)加工成goodsList
                }
            }
        });
    }

    private void previewGoods(SubsGoods goods) {
        selectGoods(goods, true);
    }

    /**
     * Only the purchase rows pass showIntro false, so tapping them changes the target product
     * without replacing the intro texts shown for the first item.
     */
    private void selectGoods(SubsGoods goods, boolean showIntro) {
        selectedProductId = goods.mProductId;//选中的Product的ID

        if (showIntro) {
            introTitleView.setText(goods.mIntroduce);
            introContentView.setText(goods.mIntroduceContent);
        }
    }

    //这里的skuDetailsList是从store查询到的商品
    private void parseSkuDetails(List<SkuDetails> skuDetailsList) {
        if (CollectionUtils.isEmpty(skuDetailsList)) {
            return;
        }

        // The list is rebuilt from scratch on each response, so the two queries issued during
        // start-up do not duplicate entries.
        goodsList.clear();

        for (int i = 0; i < skuDetailsList.size(); i++) {
            LogUtils.debug("skuDetails", skuDetailsList.get(i).getOriginalJson());
            // Gson maps each SkuDetails' original JSON onto SubsGoods fields; when it yields null
            // the method returns at once, so neither the sort nor updateGoodsViews runs.
            SubsGoods subsGoods = GsonUtils.fromJson(skuDetailsList.get(i).getOriginalJson(), SubsGoods.class);
            if (subsGoods == null) {
                return;
            }

            Pair<String, String> tmpPair = SubscriptionUtils.parseSubscriptionPeriod(subsGoods.mSubscriptionPeriod);//解析订阅周期为(数量, 单位代码)
            if (tmpPair != null) {
                subsGoods.mPeriod = SubscriptionUtils.parseIntOrZero(tmpPair.first);
                subsGoods.mPeriodCode = tmpPair.second;
                subsGoods.mUnit = SubscriptionUtils.getPeriodUnitName(this, subsGoods.mPeriod, subsGoods.mPeriodCode);
                subsGoods.mUnitShort = SubscriptionUtils.getPeriodShortName(this, subsGoods.mPeriodCode);

                // The billing period converted to months feeds the price formatting, so
                // mSinglePrice depends on both the price in micros and the period length.
                subsGoods.mTotalPeriod = SubscriptionUtils.toMonths(subsGoods.mPeriod, subsGoods.mPeriodCode);
                subsGoods.mSinglePrice = SubscriptionUtils.formatPriceLocalized(subsGoods.mPriceAmountMicros, subsGoods.mTotalPeriod, subsGoods.mPriceCurrencyCode);


                subsGoods.mUnitPrice = String.format("%s/%s", subsGoods.mSinglePrice, subsGoods.mUnitShort);//UI界面输出，比如$5.9/mo
            }

            //有免费试用期
            if (!TextUtils.isEmpty(subsGoods.mFreeTrialPeriod)) {
                Pair<String, String> tmpFreeTrialPair = SubscriptionUtils.parseSubscriptionPeriod(subsGoods.mFreeTrialPeriod);
                if (tmpFreeTrialPair != null) {
                    subsGoods.mFreePeriod = SubscriptionUtils.parseIntOrZero(tmpFreeTrialPair.first);
                    subsGoods.mFreePeriodCode = tmpFreeTrialPair.second;
                    subsGoods.mFreeUnit = SubscriptionUtils.getPeriodUnitName(this, subsGoods.mFreePeriod, subsGoods.mFreePeriodCode);
                }
                // Reads mTotalPeriod and mUnit, which are set only in the period block above, so
                // this relies on mSubscriptionPeriod having parsed.
                String perPrice = subsGoods.getFixPrice() + "/" + subsGoods.mTotalPeriod + subsGoods.mUnit.toLowerCase();
                subsGoods.mIntroduce = String.format(getString(R.string.sc_dialog_subscription_after_trial_cancel_anytime), perPrice);
                subsGoods.mIntroduceContent = getString(R.string.sc_dialog_subscription_your_payment_will);
            } else {
                subsGoods.mIntroduce = getString(R.string.sc_dialog_subscription_1_month_cancel_anytime);
                subsGoods.mIntroduceContent = getString(R.string.sc_dialog_subscription_1_month_your_payment_will);
            }

            SubGoodsResponse subGoodsResponse = subGoodsResponses.get(subsGoods.mProductId);
            if (subGoodsResponse != null) {//有对应配置时使用其优先级，默认项排在最前
                subsGoods.mPriority = subGoodsResponse.priority;
                subsGoods.mIsSelected = (subGoodsResponse.isDefault == 1);
                // With the local config, vip_6_months has priority 1 but becomes 0 here, ahead of
                // vip_1_month at 2 and vip_1_year at 3.
                if (subGoodsResponse.isDefault == 1) {
                    subsGoods.mPriority = 0;
                }
            }
            // The store description text is itself parsed as JSON for a badge label and a
            // discount; a zero discount leaves mSave unset, so no discount tag is shown.
            SubsDescription subsDescription = GsonUtils.fromJson(subsGoods.mDescription, SubsDescription.class);
            if (subsDescription != null) {
                subsGoods.mSaleLabel = SubscriptionUtils.getBadgeText(this, subsDescription.mLabel);
                if (subsDescription.mDiscount != 0) {
                    subsGoods.mSave = String.format(getString(R.string.sc_dialog_subscription_activity_continue_xx), String.valueOf(subsDescription.mDiscount)) + "\n" + getString(R.string.sc_dialog_subscription_activity_continue_off);
                }
            }
            goodsList.add(subsGoods);
        }

        //按优先级排序
        Collections.sort(goodsList, new Comparator<SubsGoods>() {
            @Override
            public int compare(SubsGoods subsPlay1, SubsGoods subsPlay2) {
                if (subsPlay1 == null || subsPlay2 == null) {
                    return 0;
                }
                // Plain subtraction sorts in ascending order; for example, priorities 0 and 2 give
                // -2, so the 0 entry comes first, and a null entry compares equal to anything.
                return subsPlay1.mPriority - subsPlay2.mPriority;
            }
        });

        updateGoodsViews();//刷新UI界面
    }

    //用户选择好的产品去给google支付的部分
    private void purchaseSelectedGoods() {
        if (CollectionUtils.isEmpty(goodsList)) {
            Toast.makeText(this, R.string.sc_toast_subscription_item_not_available_country, Toast.LENGTH_SHORT).show();
        }

        if (selectedProductId == null) {
            return;
        }

        // The purchase is skipped without feedback while the app is busy or the network is down.
        if (AppStateUtil.isBusy()) {
            return;
        }

        //判断是否有网络
        if (CacheUtil.isNetworkUnavailable(this)) {
            return;
        }

        // startPurchase launches a subscription flow through BillingManager, which records SUBS as
        // the product type checked when the result comes back.
        startPurchase(selectedProductId);//选中的产品Id，eg "vip_1_month"
    }

    @Override
    public void onPurchaseResult(boolean isSuccess, int responseCode, Purchase purchase, String msg) {

        // Results may arrive after the user has closed the screen, because the listener stays
        // registered until onDestroy.
        if (isFinishing()) { // 窗口销毁了，不处理
            return;
        }

        if (purchase != null) {
            BillingUtil.getProductId(purchase);
        }

        // Dismissed for both outcomes; on failure the screen stays open so another row can be
        // tried.
        if (loadingDialog.isShowing()) {
            loadingDialog.dismiss();
        }

        if (isSuccess) {
            Toast.makeText(SubscriptionVipActivity.this, R.string.sc_dialog_subscription_purchase_done, Toast.LENGTH_SHORT).show();
            finishWithResult(true);
        } else {
            Toast.makeText(SubscriptionVipActivity.this, R.string.sc_dialog_subscription_sorry_error, Toast.LENGTH_SHORT).show();
        }

    }

    @Override
    public void finish() {
        super.finish();
        // Called after super.finish so the exit animation replaces the default transition;
        // onCreate does the same for the enter animation.
        this.overridePendingTransition(0, R.anim.anim_dialog_exit);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        this.overridePendingTransition(R.anim.anim_dialog_enter, 0);
        setContentView(R.layout.activity_subscription_vip);

        loadBannerData();

        initViews();

        // Details are delivered through a callback, so the list may still be empty here;
        // parseSkuDetails refreshes the views again when they arrive.
        updateGoodsViews();
    }

    @Override
    protected void onDestroy() {
        // Removing the listener keeps the singleton BillingManager from holding and calling into
        // this destroyed activity.
        BillingManager.getInstance().removePurchaseListener(this);

        // 取消加载框
        if (loadingDialog.isShowing()) {
            loadingDialog.dismiss();
        }
        loadingDialog = null;
        bannerView.reset();
        super.onDestroy();
    }

    public void initViews() {
        ActivityUtils.initWindow(this);

        bannerView = (SubscriptionBanner) findViewById(R.id.sb_subscribe_banner);
        oneMonthVipLayout = (RelativeLayout) findViewById(R.id.rl_one_month_vip);
        oneMonthView = (TextView) findViewById(R.id.tv_one_month);
        oneMonthPriceView = (TextView) findViewById(R.id.tv_one_month_price);
        sixMonthVipLayout = (RelativeLayout) findViewById(R.id.rl_six_month_vip);
        sixMonthsPriceView = (TextView) findViewById(R.id.tv_six_months_and_price);
        discountTagView = (TextView) findViewById(R.id.tv_discount_tag);
        cancelView = (TextView) findViewById(R.id.tv_subscribe_cancel);
        introTitleView = (TextView) findViewById(R.id.tv_subscribe_intro_title);
        introContentView = (TextView) findViewById(R.id.tv_subscribe_intro_content);

        bannerView.setBannerModels(bannerModels);//轮播图
        loadingDialog = new LoadingDialog(this);
        initListeners();
        // The second details query of start-up; loadSubGoodsConfig has already issued one with the
        // same ids.
        querySkuDetails();
    }

    public void startPurchase(String skuId) {
        BillingManager.getInstance().launchPurchaseFlow(this, BillingClient.SkuType.SUBS, null);
    }

    protected void updateGoodsViews() {//各个UI刷新
        // Index 0, the top-priority product, fills sixMonthsPriceView, the discount tag and the
        // intro texts.
        if (goodsList.size() > 0) {
            SubsGoods subsGoods = goodsList.get(0);
            sixMonthsPriceView.setText(String.format("%s/%s", subsGoods.getFixUniPrice(), getString(R.string.sc_dialog_subscription_month).toLowerCase()));
            if (!TextUtils.isEmpty(subsGoods.mSave)) {//显示折扣
                discountTagView.setText(subsGoods.mSave);
            }
            previewGoods(subsGoods);//初始化介绍
            LogUtils.debug("GooglePay", "show :" + subsGoods.mProductId);
        }
        if (goodsList.size() > 1) {
            SubsGoods subsGoods = goodsList.get(1);
            // mPeriod is the count parsed from the subscription period, shown before the localized
            // month word.
            oneMonthView.setText(String.format("%s %s", subsGoods.mPeriod, getString(R.string.sc_dialog_subscription_month)));
            oneMonthPriceView.setText(subsGoods.getFixPrice());
            LogUtils.debug("GooglePay", "show :" + subsGoods.mProductId);
        }
    }

    /**
     * 构建本地的单品配置，并查询对应的商品详情
     */
    public void loadSubGoodsConfig() {
        List<SubGoodsResponse> responseList = new ArrayList<>();

        SubGoodsResponse responseDefault = new SubGoodsResponse();
        // isDefault 1 marks the product that sorts first and is flagged as selected in
        // parseSkuDetails.
        responseDefault.isDefault = 1;
        responseDefault.priority = 1;
        responseDefault.subscriptionId = "vip_6_months";
        responseList.add(responseDefault);

        responseDefault = new SubGoodsResponse();
        responseDefault.isDefault = 0;
        responseDefault.priority = 2;
        responseDefault.subscriptionId = "vip_1_month";
        responseList.add(responseDefault);

        responseDefault = new SubGoodsResponse();
        responseDefault.isDefault = 0;
        responseDefault.priority = 3;
        responseDefault.subscriptionId = "vip_1_year";
        responseList.add(responseDefault);


        // Stops before touching skuIds once the activity is finishing.
        if (isFinishing()) {
            return;
        }
        skuIds.clear();
        for (SubGoodsResponse response : responseList) {
            skuIds.add(response.subscriptionId);
            subGoodsResponses.put(response.subscriptionId, response);
        }
        // The fallback ids are used only when the config list yields no ids.
        if (skuIds.isEmpty()) {
            skuIds.add("vip_1_week_no_free");
            skuIds.add("vip_1_month_no_free");
            skuIds.add("vip_6_months");
        }
        querySkuDetails();//刷新UI
    }

    public void finishWithResult(boolean isSubSuccessful) {
        Intent data = new Intent();
        // RESULT_OK is always sent; the caller reads the outcome from the extras_subs_result
        // boolean.
        data.putExtra("extras_subs_result", isSubSuccessful);
        setResult(RESULT_OK, data);
        finish();
    }
}
