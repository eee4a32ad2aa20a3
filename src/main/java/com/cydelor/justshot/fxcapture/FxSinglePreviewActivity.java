/*
 * Hosts the preview of one captured clip and forwards each lifecycle step to an
 * FxPreviewViewModel, which it builds in onCreate from the intent extras written by start.
 * Watermark and save callbacks from that model lead to SnapConfig updates, the subscribe screen or
 * the share screen. An EventBus subscription, held from onCreate to onDestroy, lets other screens
 * close this one by posting certain strings.
 */
package com.cydelor.justshot.fxcapture;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;

import com.cydelor.fx.capture.FxPreviewViewModel;
import com.cydelor.justshot.BaseActivity;
import com.cydelor.justshot.SnapConfig;
import com.cydelor.justshot.share.ShareActivity;
import com.cydelor.justshot.subscribe.SubscribeActivity;
import com.cydelor.util.MediaUtils;

import java.io.File;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class FxSinglePreviewActivity extends BaseActivity {
    private FxPreviewViewModel presenter;
    private String resId = "";

    /**
     * The extra keys written here must match the ones onCreate reads back; resGroup travels as
     * "extra_group_name".
     */
    public static void start(Context context, String path, boolean isVertical, String resId, String resGroup, String from) {
        Intent intent = new Intent(context, FxSinglePreviewActivity.class);
        intent.putExtra("extra_path", path);
        intent.putExtra("extra_vertical", isVertical);
        intent.putExtra("res_id", resId);
        intent.putExtra("from", from);

        intent.putExtra("extra_group_name", resGroup);

        context.startActivity(intent);
    }

    /**
     * Temp files are removed before the window goes away, whether finish comes from the presenter,
     * an EventBus message or elsewhere.
     */
    @Override
    public void finish() {
        if (MediaUtils.isNotNull(presenter)) {
            presenter.deleteTempFiles();
        }
        super.finish();
    }

    /**
     * super is never called, so Back does nothing here unless the presenter itself acts on it.
     */
    @Override
    public void onBackPressed() {
        if (MediaUtils.isNotNull(presenter)) {
            presenter.onBackPressed();
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Registering before anything else means a finish message posted during setup is not
        // missed; the matching unregister is in onDestroy.
        EventBus.getDefault().register(this);
        resId = getIntent().getStringExtra("res_id");
        String resGroup = getIntent().getStringExtra("extra_group_name");

        presenter = new FxPreviewViewModel(this);
        // A missing "extra_vertical" extra defaults to vertical (true).
        presenter.setup(getIntent().getStringExtra("extra_path"),
                getIntent().getBooleanExtra("extra_vertical", true),
                resId,
                resGroup,
                getIntent().getStringExtra("from")
        );
        presenter.setListener(new FxPreviewViewModel.FxPreviewListener() {
            @Override
            public void onWaterMarkHidden() {
                SnapConfig.getInstance().setWatermarkStatus(0);
            }

            @Override
            public void onWaterMarkShown() {
                SubscribeActivity.start(FxSinglePreviewActivity.this, "watermark");
            }

            @Override
            public void onVideoSaved(String outputVideoPath) {
                Intent intent = new Intent();
                intent.setClass(FxSinglePreviewActivity.this, ShareActivity.class);
                intent.putExtra("share_file_path", outputVideoPath);
                intent.putExtra("key_from_activity", "fx_capture");
                // resId is the field set in onCreate, so the share screen gets the same resource
                // id this preview was started with.
                intent.putExtra("res_id", resId);
                intent.setData(Uri.fromFile(new File(outputVideoPath)));
                startActivity(intent);
            }
        });

    }


    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (MediaUtils.isNotNull(presenter)) {
            presenter.onDestroy();
        }
        EventBus.getDefault().unregister(this);
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onFinish(String str) {
        // Only these two strings close the screen; the isFinishing check keeps a second message
        // from calling finish twice.
        if (TextUtils.equals(str, "finish_activity")
                || TextUtils.equals(str, "cancel_fx_capture")
        ) {
            if (!this.isFinishing()) {
                this.finish();
            }
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        if (MediaUtils.isNotNull(presenter)) {
            presenter.onPause();
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // The layout direction is forced left-to-right on each resume, even under a right-to-left
        // locale.
        getWindow().getDecorView().setLayoutDirection(View.LAYOUT_DIRECTION_LTR);
        if (MediaUtils.isNotNull(presenter)) {
            presenter.onResume();
            // The suppliers are reinstalled after every onResume, so the presenter can read the
            // current paid and watermark state through SnapConfig after the user returns from
            // another screen such as the subscribe screen.
            presenter.setWaterMarkHiddenFlag(() -> SnapConfig.getInstance().isPaidUser());
            presenter.setWaterMarkState(()-> SnapConfig.getInstance().isWatermarkOff());
        }
    }
}
