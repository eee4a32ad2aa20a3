/*
 * Runs the subscription screen: it plays a looping guide video and an animated confirm button,
 * fetches product prices through BillingHelper, lets the user pick the weekly or yearly plan (or
 * the one-time purchase when the remote country code is "IN"), and starts a purchase or a restore.
 * connectBilling registers the activity as a BillingHelper callback and onDestroy removes it.
 * Product details fill productDetailsList and the price texts, and purchase results go through
 * handlePurchase, which posts EventBus strings and finishes with RESULT_OK. A restore shows the
 * loading dialog and arms a 30-second timeout message; whichever of the query answer or the
 * timeout comes first reports the result, because showRestoreResult does nothing once the dialog
 * is dismissed.
 */
package com.cydelor.justshot.subscribe;

import android.animation.ValueAnimator;
import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.graphics.Rect;
import android.media.MediaPlayer;
import android.media.MediaPlayer.OnErrorListener;
import android.os.Bundle;
import android.os.Message;
import android.text.TextUtils;
import android.text.method.ScrollingMovementMethod;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.VideoView;

import com.airbnb.lottie.LottieAnimationView;
import com.airbnb.lottie.LottieComposition;
import com.android.billingclient.api.BillingResult;
import com.android.billingclient.api.ProductDetails;
import com.android.billingclient.api.Purchase;
import com.android.library.lanrovo.billinglib.Billing;
import com.android.library.lanrovo.billinglib.BillingUtil;
import com.android.library.lanrovo.billinglib.PurchaseInfo;
import com.cydelor.analytics.Analytics;
import com.cydelor.analytics.EventTracker;
import com.cydelor.common.utils.AppStateUtil;
import com.cydelor.common.utils.CollectionUtils;
import com.cydelor.fx.view.LoadingDialog;
import com.cydelor.justshot.BaseActivity;
import com.cydelor.justshot.SnapConfig;
import com.cydelor.justshot.ui.WebViewActivity;
import com.cydelor.mediabridgelib.util.CommonUtil;
import com.cydelor.util.AppSettings;
import com.cydelor.util.AssetFileUtil;
import com.cydelor.util.ToastUtil;
import com.cydelor.util.ViewUtils;

import fx.camera.effects.R;

import org.greenrobot.eventbus.EventBus;

import java.util.ArrayList;
import java.util.Currency;
import java.util.List;

public class SubscribeActivity extends BaseActivity implements View.OnClickListener, Billing.BillingCallback {
    private static final String TAG = "SubscribeActivity";
    /**
     * The "what" code of the delayed message sent when a restore starts. handleMessage turns it
     * into a failed restore, and handleRestoreResult removes it when a real answer arrives first.
     */
    private static final int MSG_RESTORE_TIMEOUT = 1;
    private RelativeLayout annualPriceLayout;
    private TextView annualDescView;
    private LoadingDialog loadingDialog;
    private View notchView;
    private VideoView guideVideoView;
    private ImageView closeButton;
    private LinearLayout monthPriceLayout;
    private String selectedSku = "premium_yearly";
    private LottieAnimationView confirmLottieView;
    private TextView monthDescView;
    private String fromSource;
    /**
     * Set in onPause and cleared in onResume. setupPlayer reads it so a video that finishes
     * preparing while the screen is paused does not start.
     */
    private boolean isPaused;
    /**
     * True only after the latest onProductDetailsResponse brought a non-empty list; startPurchase
     * refuses to launch without it.
     */
    private boolean hasProducts;
    /**
     * Cleared and refilled by each non-empty product response, then read on the UI thread by
     * updatePrices and startPurchase.
     */
    private final List<ProductDetails> productDetailsList = new ArrayList<>();

    /**
     * Set once in onCreate. It turns the month slot into the one-time purchase, blocks clicks on
     * that slot, and hides the annual layout once that product arrives.
     */
    private boolean isIndiaUser = false;

    private boolean notchApplied = false; //no need to re-apply

    /**
     * A pending restore is marked by the loading dialog being up. When the dialog is not showing
     * (no restore started, already answered, or the activity is finishing), the result is dropped;
     * otherwise it is handled through an mHandler post rather than inline.
     */
    private void showRestoreResult(boolean isPurchased) {
        if (!isLoadingShowing()) {
            return;
        }
        mHandler.post(() -> handleRestoreResult(isPurchased));
    }

    /**
     * The "from" extra becomes fromSource, which drives the purchase_show analytics and decides
     * which EventBus strings finish and onPurchaseSuccess post.
     */
    public static void start(Context context, String from) {
        Intent intent = new Intent(context, SubscribeActivity.class);
        intent.putExtra("from", from);
        context.startActivity(intent);
    }

    /**
     * Runs from both onResume and onCutoutResult. A positive SnapConfig level becomes the notch
     * spacer's height in pixels, and notchApplied lets only the first such call take effect. When
     * SnapConfig is not ready it returns without setting the flag, so a later call can still apply
     * the height.
     */
    private void adjustNotch() {
        if(!SnapConfig.getInstance().isReady()){ return; }
        int notchLevel = SnapConfig.getInstance().getLevel();
        if(0 < notchLevel && null != notchView && !notchApplied) {
            notchApplied = true;
            notchView.setVisibility(View.VISIBLE);
            ViewGroup.LayoutParams layoutParams = notchView.getLayoutParams();
            ((RelativeLayout.LayoutParams) layoutParams).height = notchLevel;
        }
    }

    /**
     * Checks run in order. If billing is not ready, a toast is shown. If there are no products, a
     * fresh product sync starts and a network-error toast is shown, so a later tap can succeed. A
     * null sku is only logged. Only a sku that BillingHelper reports as a subscription launches a
     * purchase; any other sku ends after the click is logged.
     */
    private void startPurchase() {
        Log.d(TAG, "consume: " + selectedSku);
        if (!BillingHelper.getInstance().isBillingReady()) {
            ToastUtil.showToast(this, R.string.common_login_out_tip);
            return;
        }
        if (!hasProducts || CollectionUtils.isEmpty(productDetailsList)) {
            BillingHelper.getInstance().syncProductInfo2();
            ToastUtil.showToast(this, R.string.common_network_error);
            return;
        }
        if (selectedSku == null) {
            Log.e(TAG, "SubscribeClient sku is null. please check");
            return;
        }

        Analytics.logEvent(getApplicationContext(), "purchase_click", "type", selectedSku);

        if (BillingHelper.getInstance().isSubscriptionSku(selectedSku)) {
            BillingHelper.getInstance().launchPurchase2(this, selectedSku);
        }
    }

    private void dismissLoading() {
        if (isLoadingShowing()) {
            loadingDialog.dismiss();
        }
    }

    /**
     * Currency.getInstance throws for a null code or a code that is not ISO 4217. The symbol
     * depends on the default locale; for example "USD" gives "$" in a US locale.
     */
    private String getCurrencySymbol(String currencyCode) {
        return Currency.getInstance(currencyCode).getSymbol();
    }

    /**
     * The product answer arrives later in onProductDetailsResponse. With no network it returns
     * before registering, so no billing callbacks reach this screen at all.
     */
    private void connectBilling() {
        if (!CommonUtil.isNetworkAvailable(this)) {
            return;
        }
        BillingHelper.getInstance().addBillingCallback2(this);
        BillingHelper.getInstance().syncProductInfo2();
    }

    private void initVideoGuide() {
        guideVideoView = findViewById(R.id.vv_guide);
        RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) guideVideoView.getLayoutParams();
        // Keeps a 750:432 aspect ratio against the screen width; for example, 1080 px wide gives
        // 1080 * 432 / 750 = 622.08, truncated to 622.
        params.height = (int) (1.0f * mConfig.screenWidth * 432 / 750);
        guideVideoView.setLayoutParams(params);

        // Returning true marks the error as handled, so the MediaPlayer does not go on to call the
        // completion listener.
        OnErrorListener onErrorListener = (mp, what, extra) -> {
            Log.e(TAG, "what: " + what + ", extra: " + extra);
            return true;
        };

        guideVideoView.setVideoPath(AssetFileUtil.getAssetFilePath(this, "subscribe/subscribe_guide2.mp4",
                "subscribe_guide2.mp4"));
        guideVideoView.setOnPreparedListener(mediaPlayer -> setupPlayer(onErrorListener, mediaPlayer));

        guideVideoView.setOnInfoListener((mp, what, extra) -> onVideoInfo(mp, what, extra));
        // Restarts playback if completion still fires, as when setupPlayer skipped turning looping
        // on because the activity was paused.
        guideVideoView.setOnCompletionListener(mediaPlayer -> {
            if (mediaPlayer != null) {
                mediaPlayer.setLooping(true);
                mediaPlayer.start();
            }
        });
    }

    /**
     * Doubles as the "restore pending" flag for showRestoreResult and as the click guard in
     * onClick. It tolerates a null dialog before initViews has run.
     */
    private boolean isLoadingShowing() {
        return !isFinishing() && loadingDialog != null && loadingDialog.isShowing();
    }

    /**
     * While paused, the prepared player is left unstarted and no error listener is attached;
     * onStart's guideVideoView.start() resumes it later.
     */
    private void setupPlayer(OnErrorListener onErrorListener, MediaPlayer mediaPlayer) {
        if (!isPaused) {
            mediaPlayer.setOnErrorListener(onErrorListener);
            mediaPlayer.setLooping(true);
            mediaPlayer.start();
        }
    }

    /**
     * Re-lays out the video view on every info event so its size follows the rendered video;
     * returning true marks the event handled.
     */
    private boolean onVideoInfo(MediaPlayer mp, int what, int extra) {
        guideVideoView.requestLayout();
        return true;
    }

    private void setLottieComposition(LottieComposition lottieComposition) {
        confirmLottieView.setComposition(lottieComposition);
        confirmLottieView.playAnimation();
    }

    private void initViews() {
        notchView = findViewById(R.id.notch_subscribe);

        closeButton = findViewById(R.id.iv_close_subscribe);
        ViewUtils.adjustView(closeButton);
        closeButton.setOnClickListener(this);

        monthPriceLayout = findViewById(R.id.price_view_of_month_layout);
        monthPriceLayout.setOnClickListener(this);

        monthDescView = findViewById(R.id.tv_month_desc);

        annualPriceLayout = findViewById(R.id.price_view_of_annual_layout);
        annualPriceLayout.setOnClickListener(this);

        annualDescView = findViewById(R.id.tv_subscribe_annual);

        findViewById(R.id.subscribe_confirm_layout).setOnClickListener(this);

        confirmLottieView = findViewById(R.id.subscribe_confirm_bg_lottie_view);
        // The confirm background loops forever; playback starts only when the asynchronously
        // loaded composition arrives in setLottieComposition.
        confirmLottieView.setRepeatCount(ValueAnimator.INFINITE);
        confirmLottieView.setImageAssetsFolder("lottie/subscribe_confirm_bg/images/");

        LottieComposition.Factory.fromAssetFileName(this, "lottie/subscribe_confirm_bg/data.json", lottieComposition -> setLottieComposition(lottieComposition));

        TextView mBottomTV = findViewById(R.id.tv_bottom);
        // Lets the bottom text scroll inside its fixed height instead of being cut off.
        mBottomTV.setMovementMethod(ScrollingMovementMethod.getInstance());

        findViewById(R.id.restore_purchase_view).setOnClickListener(this);
        findViewById(R.id.privacy_clause_view).setOnClickListener(this);
        findViewById(R.id.trial_clause_view).setOnClickListener(this);

        loadingDialog = LoadingDialog.createDefault(this);
    }

    private void updatePrices() {
        updatePriceText(productDetailsList);
    }

    /**
     * Removing the timeout stops a second, failing report. Clearing the syncing flag lets the
     * restore button work again, and dismissing the dialog makes any later showRestoreResult call
     * a no-op.
     */
    private void handleRestoreResult(boolean isPurchased) {
        if (mHandler.hasMessages(MSG_RESTORE_TIMEOUT)) {
            mHandler.removeMessages(MSG_RESTORE_TIMEOUT);
        }
        BillingHelper.getInstance().setPurchaseSyncing(false);
        dismissLoading();

        int messageId = isPurchased ? R.string.str_sub_restore_success : R.string.str_sub_restore_fail;

        ToastUtil.showToast(this, messageId);
    }

    /**
     * A subscription product counts as success: it reports a restore success (shown only if a
     * restore was pending), turns on VIP ads, posts "subscribe_vip_true" and closes with
     * RESULT_OK. Any other product is reported as a failed restore.
     */
    private void handlePurchase(Purchase pPurchase) {
        String productId = BillingUtil.getProductId(pPurchase);
        if (BillingHelper.getInstance().isSubscriptionSku(productId)) {
            showRestoreResult(true);

            SnapConfig.getInstance().setVipAds(true);

            EventBus.getDefault().post("subscribe_vip_true");

            Analytics.logEvent(getApplicationContext(), "purchase_click_success", "type", BillingUtil.getProductId(pPurchase));

            if (this.isFinishing()) {
                return;
            }
            this.setResult(RESULT_OK);
            finish();
        } else {
            showRestoreResult(false);
            Log.d(TAG, "purchase exception: " + BillingUtil.getProductId(pPurchase));
        }
    }

    /**
     * "premium_weekly" and "one_time_purchase" both highlight the month layout. An unknown sku
     * changes neither highlight but is still stored as the selection.
     */
    private void selectPlan(String sku){
        switch (sku) {
            case "premium_weekly":
            case "one_time_purchase":
                monthPriceLayout.setSelected(true);
                annualPriceLayout.setSelected(false);
                break;
            case "premium_yearly":
                monthPriceLayout.setSelected(false);
                annualPriceLayout.setSelected(true);
                break;
        }
        selectedSku = sku;
    }

    private void showLoading() {
        if (!isFinishing() && loadingDialog != null) {
            loadingDialog.show();
        }
    }

    /**
     * Fills the plan descriptions from product details; product IDs outside the three known ones
     * are ignored. A price of zero or less falls back to the default string. The weekly text is
     * skipped for India users, so the one-time text keeps the month slot whatever the list order.
     */
    private void updatePriceText(List<ProductDetails> skuDetailsList) {
        for (ProductDetails productDetails : skuDetailsList) {
            String currencySymbolLocal = getCurrencySymbol(BillingUtil.getPriceCurrencyCode(productDetails));
            BillingUtil.getProductId(productDetails);
            // Converts micros to currency units; for example 4990000 micros gives 4.99, which the
            // format string pairs with the currency symbol.
            float skuPriceLocal = BillingUtil.getPriceAmountMicros(productDetails) / 1000000f;
            switch (BillingUtil.getProductId(productDetails)) {
                case "premium_weekly":
                    if (!isIndiaUser) {
                        if (skuPriceLocal > 0) {
                            monthDescView.setText(String.format(getResources().getString(R.string.subscribe_week_desc_format), currencySymbolLocal, skuPriceLocal));
                        } else {
                            monthDescView.setText(R.string.subscribe_week_desc_format_default);
                        }
                    }
                    break;
                case "premium_yearly":
                    if (skuPriceLocal > 0) {
                        annualDescView.setText(String.format(getResources().getString(R.string.subscribe_annual_desc_format), currencySymbolLocal, skuPriceLocal));
                    } else {
                        annualDescView.setText(R.string.subscribe_annual_desc_format_default);
                    }
                    break;
                case "one_time_purchase":
                    try {
                        if (isIndiaUser) {
                            monthDescView.setText(R.string.str_one_time_purchase);
                            findViewById(R.id.price_view_of_annual_layout).setVisibility(View.GONE);
                        }
                    } catch (NullPointerException e ) {
                        e.printStackTrace();
                    }
                    break;
            }
        }
    }

    @Override
    public void finish() {
        // Posts on every path that calls finish (close button, purchase success, or back), but
        // only when the screen was opened from "template_removeAds".
        if ("template_removeAds".equals(fromSource)) {
            EventBus.getDefault().post("back_from_fx_template_subscribe");
        }
        super.finish();
    }

    protected void hideSystemUi() {
        // Hides the navigation and status bars with sticky immersive mode. onResume reapplies it
        // because these flags can be cleared while the screen is away.
        this.getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_HIDE_NAVIGATION | View.SYSTEM_UI_FLAG_FULLSCREEN | View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY);
    }

    @Override
    protected void handleMessage(Message msg) {
        // The timeout reports a failure only if the dialog is still up, meaning no real answer
        // arrived within the 30 seconds.
        if(msg.what == MSG_RESTORE_TIMEOUT) {
            showRestoreResult(false);
        } else {
            super.handleMessage(msg);
        }
    }

    @SuppressLint("NonConstantResourceId")
    @Override
    public void onClick(View v) {
        // Drops rapid repeat taps and every click while a restore is pending, including the close
        // button.
        if (AppStateUtil.isFastClick() || isLoadingShowing()) {
            return;
        }

        switch (v.getId()) {
            case R.id.iv_close_subscribe:
                if (!isFinishing()) {
                    finish();
                }
                break;
            case R.id.price_view_of_month_layout:
                // For India users the month slot stays on the one-time purchase chosen in
                // onCreate.
                if(isIndiaUser) {break;}
                selectPlan("premium_weekly");
                break;
            case R.id.price_view_of_annual_layout:
                selectPlan("premium_yearly");
                break;
            case R.id.restore_purchase_view:
                // Starting a restore while one is already syncing, or before billing is ready,
                // fails at once instead of queuing.
                if (BillingHelper.getInstance().isReady2() && !BillingHelper.getInstance().isPurchaseSyncing()) {
                    showLoading();

                    Message msg = Message.obtain();
                    msg.what = MSG_RESTORE_TIMEOUT;
                    // 30000 ms = 30 s. If onQueryPurchasedResponse has not answered by then,
                    // handleMessage reports failure.
                    mHandler.sendMessageDelayed(msg, 30000L);

                    BillingHelper.getInstance().syncPurchases();
                } else {
                    ToastUtil.showToast(this, R.string.str_sub_restore_fail);
                }
                break;

            case R.id.subscribe_confirm_layout:
                if (!CommonUtil.isNetworkAvailable(this)) {
                    ToastUtil.showToast(this, R.string.common_network_error);
                    return;
                }
                startPurchase();
                break;
            case R.id.privacy_clause_view:
                WebViewActivity.launch(this,
                        getString(R.string.str_login_privacypolicy_privacypolicye),
                        "http://docs.example/aboutus/policy/policy.SnapFX.html",
                        1111);
                break;
            case R.id.trial_clause_view:
                WebViewActivity.launch(this,
                        getString(R.string.str_login_privacypolicy_termsofuse),
                        "http://docs.example/aboutus/service/service.SnapFX.html",
                        1111);
                break;
        }
    }

    @Override
    public void onConnectedResponse(boolean success) {
        Log.d(TAG, "SubscribeClient onConnectedResponse");
    }

    @Override
    protected void onCreate(final Bundle savedInstanceState) {
        // The fullscreen flag is added before super.onCreate and setContentView so the first
        // layout already fills the screen.
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);

        super.onCreate(savedInstanceState);
        setContentView(R.layout.subscribe_layout);

        fromSource = getIntent().getStringExtra("from");

        // TextUtils.equals accepts null, so a missing country code counts as not India.
        isIndiaUser = TextUtils.equals(AppSettings.getRemoteCountryCode(this), "IN");

        initViews();

        initVideoGuide();

        // Runs after initViews because the product callback updates the price views through
        // updatePrices.
        connectBilling();

        // Must follow initViews, since selectPlan sets the selected state on the two price
        // layouts.
        if (isIndiaUser) {
            selectPlan("one_time_purchase");
        } else {
            selectPlan("premium_yearly");
        }
    }

    @Override
    public void onCutoutResult(boolean isCutoutDevice, Rect cutoutSafeInset, Rect screenBounds) {
        super.onCutoutResult(isCutoutDevice, cutoutSafeInset, screenBounds);
        // Retries the notch spacer once the cutout inset is known, in case SnapConfig was not
        // ready in onResume.
        adjustNotch();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();

        if (guideVideoView != null) {
            guideVideoView.stopPlayback();
        }

        dismissLoading();

        // Unregisters so BillingHelper stops calling back into this destroyed activity.
        BillingHelper.getInstance().removeBillingCallback2(this);

        Analytics.logPlainEvent(getApplicationContext(), "Subscribe_activity_destory");
    }

    @Override
    protected void onPause() {
        super.onPause();
        isPaused = true;
    }

    @Override
    public void onProductDetailsResponse(List<ProductDetails> list) {
        Log.d(TAG, "SubscribeClient onSkuDetailsResponse");
        if (!CollectionUtils.isEmpty(list)) {
            productDetailsList.clear();
            productDetailsList.addAll(list);
            runOnUiThread(() -> updatePrices());
            hasProducts = true;
        } else {
            hasProducts = false;
        }
    }

    @Override
    public void onPurchaseFailed(BillingResult billingResult) {
        Log.d(TAG, "SubscribeClient onPurchaseFailed");
    }

    @Override
    public void onPurchaseSuccess(PurchaseInfo info) {
        Log.d(TAG, "SubscribeClient onPurchaseSuccess");
        if (info.purchase.getPurchaseState() == Purchase.PurchaseState.PURCHASED){
            Log.d(TAG, "onPurchaseSuccess sku: " + BillingUtil.getProductId(info.purchase));
            EventTracker.trackEvent("506ilp");
            if (!"watermark".equals(fromSource)) {
                EventBus.getDefault().post("subscribe_vip_success");
            }
            handlePurchase(info.purchase);
        }
    }

    @Override
    public void onQueryPurchasedResponse(List<Purchase> list) {
        Log.d(TAG, "SubscribeClient onQueryPurchasedResponse");
        if (!CollectionUtils.isEmpty(list)) {
            Purchase target = null;
            for (Purchase purchase : list) {
                String productId = BillingUtil.getProductId(purchase);
                if (BillingHelper.getInstance().isSubscriptionSku(productId) && purchase.getPurchaseState() == Purchase.PurchaseState.PURCHASED) {
                    target = purchase;
                    break;
                }
            }
            if (target != null) {
                handlePurchase(target);
            } else {
                showRestoreResult(false);
                SnapConfig.getInstance().setVipAds(false);
                EventBus.getDefault().post("subscribe_vip_false");
            }
        } else {
            showRestoreResult(false);
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        isPaused = false;
        adjustNotch();
        hideSystemUi();
        if (!TextUtils.isEmpty(fromSource)) {
            Analytics.logEvent(this, "purchase_show", "from", fromSource);
        }
    }

    @Override
    protected void onStart() {
        super.onStart();
        if (guideVideoView != null) {
            guideVideoView.start();
        }
    }

    @Override
    protected void onStop() {
        super.onStop();
        if (guideVideoView != null) {
            guideVideoView.pause();
        }
    }
}
