/*
 * Shows a modal sticker download dialog with three areas: the sticker icon and download progress
 * fed by StickerManager callbacks, one recommended sticker rotated through a stored list, and a
 * native ad for placement 811 that slides in once it renders. The constructor does all setup
 * through initView. Attaching to the window registers the download callback; detaching unregisters
 * it, clears the ad binder and requests a new ad. The back key cannot cancel the dialog until
 * about one second after construction, when the close button is enabled as well, and outside
 * touches never cancel it.
 */
package com.cydelor.justshot.view;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ObjectAnimator;
import android.app.Dialog;
import android.content.Context;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.annotation.NonNull;

import com.bumptech.glide.request.target.BitmapImageViewTarget;
import com.cydelor.ad.AdManager;
import com.cydelor.ad.NativeAdsFactory;
import com.cydelor.ad.nativead.ViewBinder;
import com.cydelor.analytics.Analytics;
import com.cydelor.analytics.EventTracker;
import com.cydelor.common.storage.PreferenceStore;
import com.cydelor.common.utils.LogUtils;
import com.cydelor.justshot.SnapConfig;
import com.cydelor.justshot.sticker.StickerManager;
import com.cydelor.resource.PackageUrlResolver;
import com.cydelor.shop.server.response.Sticker;
import com.cydelor.shop.server.response.StickerMessage;
import com.cydelor.util.GlideImageLoader;

import fx.camera.effects.R;

import java.lang.ref.WeakReference;
import java.util.List;

public class StickerAdDialog2 extends Dialog {
    private ImageView mRecommendView;   //推荐贴纸
    private ImageView mIconView; //贴纸icon
    private ImageView mCloseBtn; //关闭按钮

    private ProgressBar mProgressBar;
    private TextView mDownloadBtn;  //下载按钮
    private TextView mStatusText; //状态
    private TextView mDownloadedText; //已下载

    private View mContentView;
    private View mEmptyView; //广告加载中占位
    /**
     * Set only by markRecommendShown when the recommended image loads while the dialog is showing;
     * showContentAnimated reads it to log that the recommendation and the ad are visible together.
     */
    private boolean recommendShown;

    private DownloadStatusCallback downloadStatusCallback;
    private StickerRecommendListener recommendListener;
    private StickerDownloadListener downloadListener;

    public StickerAdDialog2(@NonNull Context context, Sticker sticker) {
        this(context, R.style.Theme_StickerAd_Dialog, sticker);
    }

    public StickerAdDialog2(@NonNull Context context, int themeResId, Sticker sticker) {
        super(context, themeResId);
        // Cancelling is blocked before initView runs; CloseButtonEnabler later re-enables it for
        // the back key only.
        setCancelable(false);
        setCanceledOnTouchOutside(false);
        initView(sticker);
    }

    private void initAdListener() {
        // Must be assigned before loadAd, because the render callback forwards to loadSuccess only
        // when this listener is non-null.
        adRenderListener = new AdRenderListener() {
            @Override
            public void loadSuccess() {
                showContentAnimated();
            }
        };
    }

    private AdRenderListener adRenderListener;

    private void initView(Sticker sticker) {
        setContentView(R.layout.layout_sticker_ad_dialog);
        mEmptyView = findViewById(R.id.layout_sticker_ad_empty);
        mContentView = findViewById(R.id.layout_sticker_ad_content);
        mDownloadBtn =  findViewById(R.id.tv_sticker_download);
        mProgressBar = findViewById(R.id.progressbar);
        mStatusText =  findViewById(R.id.tv_sticker_status);
        mDownloadedText = findViewById(R.id.tv_sticker_downloaded);
        mIconView = findViewById(R.id.iv_sticker_icon);
        mCloseBtn = findViewById(R.id.iv_sticker_close);
        mRecommendView = findViewById(R.id.iv_sticker_recommend);

        mCloseBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });
        // 关闭按钮延时1s可用
        CloseButtonEnabler closeButtonEnabler = new CloseButtonEnabler(this);
        mCloseBtn.setEnabled(false);
        // The runnable holds the dialog weakly, so if the dialog is collected before the delay
        // ends, the runnable does nothing.
        mCloseBtn.postDelayed(closeButtonEnabler, 1000);

        if (sticker != null) {
            if (!TextUtils.isEmpty(sticker.getRes_thumb())) {
                loadIcon(sticker.getRes_thumb());
            }
            // Without a sticker, no icon is loaded and downloadStatusCallback stays null, and that
            // value is what onAttachedToWindow passes to register.
            downloadStatusCallback = new DownloadStatusCallback(this, sticker.getRes_package());
        }

        mDownloadBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (downloadListener != null) {
                    // Passes the constructor's sticker, which may be null, to the listener; while
                    // no listener is set, a click does nothing.
                    downloadListener.onStickerClick(sticker);
                }
            }
        });

        //推荐
        bindRecommend();
        //广告
        initAdListener();
        loadAd();
    }

    private void showContentAnimated() {
        LogUtils.debug("StickerAdDialog", "camera_sticker_download_ad_show");
        Analytics.onEvent(getContext(), "camera_sticker_download_ad_show");
        if (mContentView != null) {
            mContentView.setVisibility(View.VISIBLE);
        }
        //从右向左移动
        int offset = SnapConfig.getInstance().screenWidth * 57 / 72;
        // The offset multiplies before dividing to keep integer precision: a 1080-pixel screen
        // gives 1080*57/72 = 855, so the content starts 855 px to the right and slides to 0 over
        // 200 ms.
        ObjectAnimator animator = ObjectAnimator.ofFloat(mContentView, "translationX", offset, 0);
        animator.setDuration(200);
        animator.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
                // The placeholder is hidden only after the slide ends, so it stays behind the
                // moving content for the whole animation.
                if (mEmptyView != null) {
                    mEmptyView.setVisibility(View.GONE);
                }
            }
        });
        animator.start();
        // Logged only if the recommendation image loaded while the dialog was showing; if the ad
        // renders first, the combined event is not sent.
        if (recommendShown && isShowing()) {
            // 推荐区和广告同时显示
            Analytics.onEvent(getContext().getApplicationContext(), "preview_download_rec_ad");
        }
    }

    private void markRecommendShown() {
        // Glide can deliver the image before the dialog is shown or after it is dismissed; in
        // those cases recommendShown stays false and nothing is logged.
        if (getContext() == null || !isShowing()) {
            return;
        }
        recommendShown = true;
        Analytics.onEvent(getContext().getApplicationContext(), "preview_download_rec_show");
    }

    private void loadAd() {
        // When AdManager reports that the placement needs reloading, this path only requests an ad
        // and renders nothing into the dialog's views.
        if (AdManager.getInstance().isNeedReloadAd(811)) {
            AdManager.getInstance().requestAd(getContext(), 811);
        } else {
            // Maps the ad's title, text, background, icon, call-to-action and privacy-choice slots
            // onto IDs inside mContentView, so renderAd fills this dialog's own views.
            ViewBinder viewBinder = new ViewBinder.Builder(mContentView)
                    .setUnifiedNativeAdView(R.id.native_sticker_ad_view)
                    .titleId(R.id.tv_sticker_ad_title)
                    .textId(R.id.tv_sticker_ad_desc)
                    .mainLayoutId(R.id.layout_ad_bg)
                    .iconImageId(R.id.iv_ad_icon)
                    .callToActionId(R.id.btn_sticker_action)
                    .privacyInfoLayoutId(R.id.layout_ad_choice)
                    .build();
            AdManager.getInstance().renderAd(viewBinder, 811, new NativeAdsFactory.AdsListener() {
                @Override
                public void onClicked() {
                    LogUtils.debug("StickerAdDialog", "camera_sticker_download_ad_click");
                    Analytics.onEvent(getContext(), "camera_sticker_download_ad_click");
                    Analytics.onEvent(getContext(), "ad_show");
                }

                @Override
                public void render() {
                    if (adRenderListener != null) {
                        // A successful render logs a tracking event and then starts the slide-in
                        // through adRenderListener.
                        EventTracker.track("y8gm85");
                        adRenderListener.loadSuccess();
                    }
                }
            });
        }
    }

    private void loadIcon(String url) {
        // The stored URL is passed through PackageUrlResolver before Glide loads it into the icon
        // view.
        GlideImageLoader.with(getContext()).load(PackageUrlResolver.resolve(getContext(), url)).into(mIconView);
    }

    private void bindRecommend() {
        List<StickerMessage> recommends = PreferenceStore
                .getInstance(getContext())
                .getList("ad_sticker_recommend_list", StickerMessage.class);
        if (recommends != null && recommends.size() > 0) {
            Integer integer = 0;
            // Falls back to 0 when no position has been stored.
            int pos = (Integer) PreferenceStore
                    .getInstance(getContext())
                    .get("ad_sticker_recommend_loop_position", integer);
            // The rotation wraps around: with three stored recommendations and a stored position
            // of 3, pos becomes 0, item 0 is shown and 1 is saved for the next dialog.
            if (pos >= recommends.size()) {
                pos = 0;
            }
            StickerMessage message = recommends.get(pos);
            // A null entry or URL resets the rotation to 0 and returns before the recommend view
            // is made visible or given a click handler.
            if (message == null || message.getUrl() == null) {
                PreferenceStore
                        .getInstance(SnapConfig.getInstance().appContext)
                        .put("ad_sticker_recommend_loop_position", 0);
                return;
            }
            LogUtils.info("setStickerRecommend", "item " + pos + " sticker id " + message.getResId() + " url " + message.getUrl());
            mRecommendView.setVisibility(View.VISIBLE);
            GlideImageLoader
                    .with(getContext())
                    .asBitmap()
                    .load(PackageUrlResolver.resolve(getContext(), message.getUrl()))
                    .into(new BitmapImageViewTarget(mRecommendView) {
                        @Override
                        protected void setResource(Bitmap resource) {
                            // setResource runs only when the bitmap arrives, so the empty text
                            // stays visible if the load fails.
                            findViewById(R.id.tv_sticker_ad_empty).setVisibility(View.GONE);
                            super.setResource(resource);
                            markRecommendShown();
                        }
                    });

            mRecommendView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (recommendListener != null) {
                        recommendListener.onRecommendClick(message);
                    }
                    Analytics.onEvent(getContext().getApplicationContext(), "preview_download_rec_click");
                    // After the listener and the event, the dialog closes itself.
                    dismiss();
                }
            });
            // The next position is saved as soon as binding starts, before the image loads, so
            // each dialog whose current entry is usable advances the rotation even if its image
            // never appears.
            PreferenceStore.getInstance(SnapConfig.getInstance().appContext).put("ad_sticker_recommend_loop_position", pos + 1);
        } else {
            // An empty or missing list resets the position, so a later list starts from its first
            // entry.
            PreferenceStore
                    .getInstance(SnapConfig.getInstance().appContext)
                    .put("ad_sticker_recommend_loop_position", 0);
        }
    }


    /**
     * 延时启用关闭按钮，并允许取消对话框
     */
    private static class CloseButtonEnabler implements Runnable {
        WeakReference<StickerAdDialog2> dialogRef;

        CloseButtonEnabler(StickerAdDialog2 dialog) {
            dialogRef = new WeakReference<>(dialog);
        }

        @Override
        public void run() {
            // The reference is read again for each step. setCancelable(true) lets the back key
            // cancel the dialog, while outside touches still do not.
            if (dialogRef != null && dialogRef.get() != null) {
                dialogRef.get().mCloseBtn.setEnabled(true);
                dialogRef.get().setCancelable(true);
                dialogRef.get().setCanceledOnTouchOutside(false);
            }
        }
    }

    /**
     * Receives StickerManager download events and updates the dialog only when matches accepts the
     * event's id against the package id given at construction. It holds the dialog weakly, so a
     * pending registration does not keep the dialog alive.
     */
    private static class DownloadStatusCallback extends StickerManager.DownloadCallback{
        private WeakReference<StickerAdDialog2> dialogRef;

        public DownloadStatusCallback(StickerAdDialog2 dialog, String resId) {
            super(resId);
            this.dialogRef = new WeakReference<>(dialog);
        }

        @Override
        public void onDownloadFailed(String resId, int reason, String error) {
            if (dialogRef != null && dialogRef.get() != null) {
                if (matches(resId)) {
                    // A failure for the matching download only changes the status text; the
                    // progress bar keeps its last value.
                    dialogRef.get().mStatusText.setText(R.string.download_failed);
                }
            }
        }

        @Override
        public void onDownloadFinished(String resId) {
            if (dialogRef != null && dialogRef.get() != null) {
                if (matches(resId)) {
                    // On completion the status text and progress bar are hidden and the downloaded
                    // label is shown instead.
                    dialogRef.get().mStatusText.setVisibility(View.GONE);
                    dialogRef.get().mProgressBar.setVisibility(View.GONE);
                    dialogRef.get().mDownloadedText.setVisibility(View.VISIBLE);
                }
            }
        }

        @Override
        public void onDownloadProgress(String resId, int progress) {
            if (dialogRef != null && dialogRef.get() != null) {
                if (matches(resId)) {
                    // Each progress event sets the bar and shows the downloading status text
                    // again.
                    dialogRef.get().mProgressBar.setProgress(progress);
                    dialogRef.get().mStatusText.setText(R.string.sta_downloading);
                }
            }
        }
    }

    /**
     * 注册/注销贴纸下载状态回调
     */
    @Override
    public void onAttachedToWindow() {
        super.onAttachedToWindow();
        // Registering on attach rather than at construction pairs each registration with the
        // unregister in onDetachedFromWindow.
        StickerManager.getInstance().register(downloadStatusCallback);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        StickerManager.getInstance().unregister(downloadStatusCallback);
        // Clearing the binder first drops AdManager's reference to this dialog's ad views; a new
        // ad is then requested for placement 811.
        AdManager.getInstance().clearViewBinder(811);
        AdManager.getInstance().requestAd(getContext(), 811);
    }

    public void setRecommendListener(StickerRecommendListener listener) {
        recommendListener = listener;
    }

    /**
     * 点击推荐贴纸监听器
     */
    public interface StickerRecommendListener {
        void onRecommendClick(StickerMessage stickerMessage);
    }

    /**
     * 点击下载贴纸监听器
     */
    public interface StickerDownloadListener {
        void onStickerClick(Sticker sticker);
    }

    /**
     * 广告渲染监听器
     */
    public interface AdRenderListener {
        /**
         * Called from the render callback in loadAd; the implementation set in initAdListener
         * starts the slide-in of the ad content.
         */
        void loadSuccess();
    }
}
