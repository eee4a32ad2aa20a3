package com.cydelor.justshot.fxcapture;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;

import com.cydelor.fx.FxEditorFactory;
import com.cydelor.fx.bean.CaptureBean;
import com.cydelor.fx.bean.ExtraObject;
import com.cydelor.fx.listener.CaptureListener;
import com.cydelor.justshot.BaseActivity;
import com.cydelor.justshot.FxTemplateActivity;
import com.cydelor.justshot.share.ShareActivity;
import com.cydelor.justshot.subscribe.SubscribeActivity;

import java.io.File;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * Capture screen of an FX template. The editor made by {@link FxEditorFactory} for the template's
 * clip count builds the content view when it receives the template; this activity forwards the
 * lifecycle and the back key to it, and opens the next screen for each state the editor reports.
 * It closes on the EventBus strings "finish_activity" (Home or back on the share screen) and
 * "cancel_fx_capture" (Exit on the preview).
 */
public class FxCaptureActivity extends BaseActivity implements CaptureListener.ClipListener {

    public static final String EXTRA_OBJECT = "extra_object";
    public static final String EXTRA_FROM = "extra_from";
    public static final String EXTRA_RES_INDEX = "extra_res_index";
    private static final int REQUEST_CLIP = 1;

    private CaptureListener editor;
    private ExtraObject extra;

    /** Called by the template page and by home when it reopens the capture. */
    public static void start(Context context, ExtraObject extra) {
        launch(context, extra, context instanceof FxTemplateActivity ? "template_activity" : "reopen_capture", -1);
    }

    /**
     * @param from     where the capture was started from (e.g. a gift dialog tag)
     * @param resIndex index of the template in the template list, -1 when unknown
     */
    public static void launch(Context context, ExtraObject extra, String from, int resIndex) {
        Intent intent = new Intent(context, FxCaptureActivity.class);
        intent.putExtra(EXTRA_OBJECT, extra);
        intent.putExtra(EXTRA_FROM, from);
        intent.putExtra(EXTRA_RES_INDEX, resIndex);
        if (!(context instanceof Activity)) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        context.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        EventBus.getDefault().register(this);
        extra = (ExtraObject) getIntent().getSerializableExtra(EXTRA_OBJECT);
        if (extra == null) {
            finish();
            return;
        }
        editor = FxEditorFactory.createEditor(this, extra.getClipNum());
        editor.setStateListener(this);
        editor.addExtra(extra);
    }

    /**
     * A single capture is done: its file goes to the preview screen.
     */
    @Override
    public void onCapturesUpdated(List<CaptureBean> captureBeans, boolean portrait) {
        if (captureBeans != null && !captureBeans.isEmpty()) {
            FxSinglePreviewActivity.start(this, captureBeans.get(0).getVideoPath(), portrait,
                    extra.getResId(), extra.getGroupName(), getIntent().getStringExtra(EXTRA_FROM));
        }
    }

    /**
     * The multi-clip video was saved: it goes to the share screen.
     */
    @Override
    public void onPathChanged(String videoPath) {
        Intent intent = new Intent(this, ShareActivity.class);
        intent.putExtra("share_file_path", videoPath);
        intent.putExtra("key_from_activity", "fx_capture");
        intent.putExtra("res_id", extra.getResId());
        intent.setData(Uri.fromFile(new File(videoPath)));
        startActivity(intent);
    }

    /**
     * The user asked to trim a recorded clip (resetSeek: the capture is landscape); the trimmed
     * clip comes back in onActivityResult.
     */
    @Override
    public void onClipChanged(CaptureBean.ClipBean clipBean, boolean resetSeek) {
        Intent intent = new Intent(this, FxEditActivity.class);
        intent.putExtra(FxEditActivity.EXTRA_CLIP, clipBean);
        intent.putExtra(FxEditActivity.EXTRA_PORTRAIT, !resetSeek);
        startActivityForResult(intent, REQUEST_CLIP);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == REQUEST_CLIP && editor != null) {
            CaptureBean.ClipBean clip = data == null ? null : data.getParcelableExtra(FxEditActivity.EXTRA_CLIP);
            editor.onClipSelected(clip, resultCode == RESULT_OK && clip != null);
        }
    }

    /** The user gave up the capture. */
    @Override
    public void onRetake() {
        finish();
    }

    /** The watermark was tapped: the subscription screen opens. */
    @Override
    public void onCancel() {
        SubscribeActivity.start(this, "watermark");
    }

    /** A recording error was acknowledged: the capture screen closes. */
    @Override
    public void onFinish() {
        finish();
    }

    /** The editor resets its own views; nothing else changes. */
    @Override
    public void onReset() {
    }

    @Override
    protected void onResume() {
        super.onResume();
        if (editor != null) {
            editor.onResume();
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        if (editor != null) {
            editor.onPause();
        }
    }

    @Override
    protected void onDestroy() {
        if (editor != null) {
            editor.onDestroy();
        }
        EventBus.getDefault().unregister(this);
        super.onDestroy();
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onFinish(String event) {
        if ((TextUtils.equals(event, "finish_activity") || TextUtils.equals(event, "cancel_fx_capture"))
                && !isFinishing()) {
            finish();
        }
    }

    @Override
    public void onBackPressed() {
        if (editor != null) {
            editor.onBackPressed();
        } else {
            super.onBackPressed();
        }
    }
}
