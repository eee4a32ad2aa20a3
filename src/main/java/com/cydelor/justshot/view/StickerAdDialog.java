/*
 * Shows a full-screen dialog that promotes a sticker and reflects that sticker's package download
 * as it happens. The constructor builds the views, loads the thumbnail and creates a
 * StickerDownloadCallback for the sticker's package. That callback is registered with
 * StickerManager while the dialog is attached to a window and removed on detach. The close button
 * is locked for one second by a posted ButtonEnabler, which also makes the dialog cancelable.
 * show() notifies an optional StickerShowListener and starts an endless spin on the background
 * image. Each close or use click, and each construction, is logged to Analytics.
 */
package com.cydelor.justshot.view;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.LinearInterpolator;
import android.view.animation.RotateAnimation;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.constraintlayout.widget.ConstraintLayout;

import com.cydelor.analytics.Analytics;
import com.cydelor.common.storage.PreferenceStore;
import com.cydelor.common.utils.LogUtils;
import com.cydelor.justshot.SnapConfig;
import com.cydelor.justshot.sticker.StickerManager;
import com.cydelor.resource.PackageUrlResolver;
import com.cydelor.shop.server.response.Sticker;
import com.cydelor.shop.server.response.StickerMessage;
import com.cydelor.util.GlideImageLoader;
import com.cydelor.util.ViewUtils;

import fx.camera.effects.R;

import java.lang.ref.WeakReference;
import java.util.HashMap;
import java.util.List;

public class StickerAdDialog extends Dialog {
    private Sticker sticker;
    private ImageView closeButton;
    private ConstraintLayout downloadLayout;
    private View downloadBg;
    private ImageView recommendBg;
    private ImageView stickerIcon;
    private ProgressBar progressBar;
    private TextView statusText;
    /**
     * Null when the dialog was built with a null sticker.
     */
    private StickerDownloadCallback downloadCallback;

    /**
     * Optional; when set, show() puts the status text into its loading state and passes the
     * sticker to it.
     */
    private StickerShowListener showListener;

    public interface StickerShowListener {
        void onShow(Sticker sticker);
    }

    public StickerAdDialog(@NonNull Context context, Sticker sticker) {
        this(context, R.style.Theme_StickerAd_Dialog, sticker);
    }

    public StickerAdDialog(@NonNull Context context, int themeResId, Sticker sticker) {
        super(context, themeResId);
        // Both start as false, so the dialog cannot be dismissed until ButtonEnabler runs or a
        // button is pressed.
        this.setCancelable(false);
        this.setCanceledOnTouchOutside(false);
        setupViews(sticker);
    }

    private void setupViews(final Sticker sticker) {
        this.sticker = sticker;
        setContentView(R.layout.layout_recommed_sticker_ad_dialog);
        getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        // The transparent background and MATCH_PARENT layout make the content fill the whole
        // screen with no default dialog frame.
        getWindow().setLayout(ViewGroup.LayoutParams.MATCH_PARENT , ViewGroup.LayoutParams.MATCH_PARENT);
        downloadLayout = (ConstraintLayout) findViewById(R.id.cl_download_sticker);
        downloadBg = (View) findViewById(R.id.cl_download_bg);
        progressBar = (ProgressBar) findViewById(R.id.progressbar);
        recommendBg = (ImageView) findViewById(R.id.iv_recommend_sticker_bg);
        statusText = (TextView) findViewById(R.id.tv_sticker_status);
        stickerIcon = (ImageView) findViewById(R.id.iv_sticker_icon);
        closeButton = (ImageView) findViewById(R.id.iv_sticker_close);

        ViewUtils.prepare(closeButton);
        closeButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                HashMap<String,String> params = new HashMap<>();
                // The event type is "to_use" while the download area is visible and "to_watch_ad"
                // otherwise; the same rule is used for the use click.
                params.put("type", downloadLayout.getVisibility() == View.VISIBLE ? "to_use" : "to_watch_ad");
                params.put("click", "close");
                Analytics.onEvent(getContext(), "sitcker_unlock_dialog_click", params);
                LogUtils.debug("StickerAdDialog","sitcker_unlock_dialog_click type " + (downloadLayout.getVisibility() == View.VISIBLE ? "to_use" : "to_watch_ad") + " click close");
                StickerAdDialog.this.dismiss();
            }
        });
        // Close button becomes usable only after a short delay
        ButtonEnabler enabler = new ButtonEnabler(this);
        // The button stays disabled and the dialog stays non-cancelable for 1000 ms, until the
        // posted ButtonEnabler switches both on.
        closeButton.setEnabled(false);
        closeButton.postDelayed(enabler,1000);

        // With a null sticker, no thumbnail is loaded and no download callback exists.
        if(sticker != null) {
            if (!TextUtils.isEmpty(sticker.getRes_thumb())) {
                loadThumb(sticker.getRes_thumb());
            }
            // The callback is bound to the sticker's package URL so that it reacts only to that
            // package's events.
            downloadCallback = new StickerDownloadCallback(this, sticker.getRes_package());
        }
        downloadLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                HashMap<String,String> params = new HashMap<>();
                params.put("type", downloadLayout.getVisibility() == View.VISIBLE ? "to_use" : "to_watch_ad");
                params.put("click", "use");
                Analytics.onEvent(getContext(), "sitcker_unlock_dialog_click", params);
                LogUtils.debug("StickerAdDialog","sitcker_unlock_dialog_click type " + (downloadLayout.getVisibility() == View.VISIBLE ? "to_use" : "to_watch_ad") + " click use");
                StickerAdDialog.this.dismiss();
            }
        });
        updateRecommendSticker();
        Analytics.onEvent(getContext(), "sticker_unlock_dialog_show", "type", "to_watch_ad");
        LogUtils.debug("StickerAdDialog","sticker_unlock_dialog_show type  " + "to_watch_ad");
    }


    private void loadThumb(String resThumb) {
        GlideImageLoader.with(getContext()).load(PackageUrlResolver.getUrl(getContext(), resThumb)).into(stickerIcon);
    }

    /**
     * Reads the stored recommendation list and advances a persisted rotation index through it. An
     * index beyond the list restarts at 0. For example, with 3 entries and a stored 2, entry 2 is
     * used and 3 is saved; on the next call 3 is out of range, so entry 0 is used and 1 is saved.
     */
    private void updateRecommendSticker() {
        List<StickerMessage> itemArrayList = PreferenceStore.getInstance(getContext()).getList("ad_sticker_recommend_list", StickerMessage.class);
        if (itemArrayList != null && itemArrayList.size() > 0) {
            int loopIndex = 0;
            int savedIndex = (Integer) PreferenceStore.getInstance(getContext()).get("ad_sticker_recommend_loop_position", 0);
            if (savedIndex < itemArrayList.size()) {
                loopIndex = savedIndex;
            }
            StickerMessage message = itemArrayList.get(loopIndex);
            // An entry that is missing or has no URL resets the stored index to 0 instead of
            // advancing it.
            if (message != null && message.getUrl() != null) {
                LogUtils.info("setStickerRecommend", "item " + loopIndex  + " sticker id " + message.getResId() + " url " +  message.getUrl());
                loopIndex++;
                PreferenceStore.getInstance(SnapConfig.getInstance().appContext).put("ad_sticker_recommend_loop_position", loopIndex);
            } else {
                PreferenceStore.getInstance(SnapConfig.getInstance().appContext).put("ad_sticker_recommend_loop_position", 0 );
            }
        } else {
            PreferenceStore.getInstance(SnapConfig.getInstance().appContext).put("ad_sticker_recommend_loop_position", 0 );
        }
    }

    public void setShowListener(StickerShowListener listener) {
        showListener = listener;
    }

    @Override
    public void onAttachedToWindow() {
        super.onAttachedToWindow();
        // Registering on attach and unregistering on detach ties progress updates to the time the
        // dialog's views are on screen.
        StickerManager.getInstance().addCallback(downloadCallback);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        StickerManager.getInstance().removeCallback(downloadCallback);
    }

    @Override
    public void show() {
        super.show();
        if (showListener != null) {
            statusText.setText(R.string.common_loading);
            showListener.onShow(sticker);
        }
        // Spins recommendBg about its own center once every 3 seconds at constant speed, repeating
        // until the view is cleared.
        RotateAnimation rotateAnimation = new RotateAnimation(0, 360, Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF, 0.5f);
        rotateAnimation.setInterpolator(new LinearInterpolator());
        rotateAnimation.setDuration(3000);
        rotateAnimation.setRepeatCount(Animation.INFINITE);
        rotateAnimation.setRepeatMode(Animation.RESTART);
        recommendBg.startAnimation(rotateAnimation);
    }

    /**
     * Static with a weak reference, so StickerManager holding this callback does not keep a
     * dismissed dialog in memory. Each handler acts only when the dialog is still reachable and
     * matches accepts the reported package URL.
     */
    private static class StickerDownloadCallback extends StickerManager.DownloadCallback {
        private WeakReference<StickerAdDialog> dialogRef;

        public StickerDownloadCallback(StickerAdDialog dialog, String packageURL) {
            super(packageURL);
            this.dialogRef = new WeakReference<>(dialog);
        }

        @Override
        public void onFail(String packageURL, int errorCode, String errorMsg) {
            // Failure restores the same ready state as success: progress hidden, download area
            // enabled, "use" text and its background shown.
            if (dialogRef != null && dialogRef.get() != null && matches(packageURL)) {
                dialogRef.get().progressBar.setVisibility(View.GONE);
                dialogRef.get().downloadLayout.setEnabled(true);
                dialogRef.get().statusText.setText(R.string.snap_use);
                dialogRef.get().downloadBg.setVisibility(View.VISIBLE);
            }
        }

        @Override
        public void onSuccess(String packageURL) {
            if (dialogRef != null && dialogRef.get() != null && matches(packageURL)) {
                dialogRef.get().progressBar.setVisibility(View.GONE);
                dialogRef.get().downloadLayout.setEnabled(true);
                dialogRef.get().statusText.setText(R.string.snap_use);
                dialogRef.get().downloadBg.setVisibility(View.VISIBLE);
            }
        }

        @Override
        public void onProgress(String packageURL, int process) {
            if (dialogRef != null && dialogRef.get() != null && matches(packageURL)) {
                // While downloading, the button background is hidden and the progress bar shows
                // the reported value.
                dialogRef.get().downloadBg.setVisibility(View.GONE);
                dialogRef.get().progressBar.setVisibility(View.VISIBLE);
                dialogRef.get().progressBar.setProgress(process);
            }
        }
    }

    /**
     * Posted with a one-second delay; the weak reference lets the dialog be collected if it goes
     * away before the runnable fires.
     */
    private static class ButtonEnabler implements Runnable {
        WeakReference<StickerAdDialog> dialogRef;


        ButtonEnabler(StickerAdDialog dlg) {
            dialogRef = new WeakReference<>(dlg);
        }

        @Override
        public void run() {
            if (dialogRef != null && dialogRef.get() != null) {
                dialogRef.get().closeButton.setEnabled(true);
                // After the delay the back key can cancel the dialog, but outside touches still
                // cannot.
                dialogRef.get().setCancelable(true);
                dialogRef.get().setCanceledOnTouchOutside(false);
            }
        }
    }
}
