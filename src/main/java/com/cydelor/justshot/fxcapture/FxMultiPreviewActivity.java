/*
 * Turns an array of clip paths into CaptureBean objects, each with a first-frame picture written
 * to a temp file. It hands them, with the template id and group name, to MultiPreviewViewModel.
 * After that the activity only reacts: view-model callbacks open the subscription, share or trim
 * screen, or close this one. A confirmed trim returns through onActivityResult to applyClip. The
 * view model's lifecycle follows the activity's, and onDestroy also clears the view model's temp
 * files.
 */
package com.cydelor.justshot.fxcapture;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;

import com.cydelor.bzmedia.BZMedia;
import com.cydelor.fx.bean.CaptureBean;
import com.cydelor.fx.capture.MultiPreviewViewModel;
import com.cydelor.justshot.BaseActivity;
import com.cydelor.justshot.SnapConfig;
import com.cydelor.justshot.share.ShareActivity;
import com.cydelor.justshot.subscribe.SubscribeActivity;
import com.cydelor.util.AppSettings;
import com.cydelor.util.MediaUtils;

import java.io.File;
import java.util.ArrayList;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * Preview screen of the clips of a multi-clip capture ("extra_clips", their paths), for the
 * template "res_id" of the category "extra_group_name": hosts MultiPreviewViewModel, forwards its
 * lifecycle, and opens the screen each of its callbacks asks for. Nothing in the app starts it.
 */
public class FxMultiPreviewActivity extends BaseActivity implements MultiPreviewViewModel.MultiPreviewCallback {
    /**
     * Request code of the trim screen; onActivityResult checks it so that results of other
     * requests are ignored.
     */
    private static final int REQUEST_CLIP = 1;

    private MultiPreviewViewModel viewModel;
    /**
     * Replaced in onCreate by the "res_id" extra, which is null when that extra is absent; the
     * value is passed on to the share screen.
     */
    private String resId = "";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Registered before the early return, so a screen closed for missing paths is still
        // unregistered by onDestroy.
        EventBus.getDefault().register(this);
        String[] paths = getIntent().getStringArrayExtra("extra_clips");
        if (paths == null) {
            finish();
            return;
        }
        ArrayList<CaptureBean> captures = new ArrayList<>();
        for (int i = 0; i < paths.length; i++) {
            // The bean's index is the clip's position in the array, for example 0 for the first
            // path.
            CaptureBean capture = new CaptureBean(i);
            capture.setVideoPath(paths[i]);
            // The clip's picture in the list: its first frame, as the capture screen grabs it.
            String picture = AppSettings.getTempFilePath(this, System.currentTimeMillis());
            BZMedia.getImageFromVideoAtTime(paths[i], picture, 0);
            capture.setImgPath(picture);
            captures.add(capture);
        }
        resId = getIntent().getStringExtra("res_id");
        viewModel = new MultiPreviewViewModel(this, resId, getIntent().getStringExtra("extra_group_name"));
        // The orientation defaults to vertical when "extra_vertical" is missing.
        viewModel.initWithCaptures(captures, getIntent().getBooleanExtra("extra_vertical", true));
        viewModel.setCallback(this);
    }

    @Override
    public void onWaterMarkClosed() {
        SnapConfig.getInstance().setWatermarkStatus(0);
    }

    @Override
    public void onWaterMarkLocked() {
        SubscribeActivity.start(this, "watermark");
    }

    @Override
    public void onSaved(String path) {
        Intent intent = new Intent(this, ShareActivity.class);
        intent.putExtra("share_file_path", path);
        intent.putExtra("key_from_activity", "fx_capture");
        intent.putExtra("res_id", resId);
        intent.setData(Uri.fromFile(new File(path)));
        startActivity(intent);
    }

    /**
     * Going back only closes the screen; the captures handed back are not used here.
     */
    @Override
    public void onBack(ArrayList<CaptureBean> captures) {
        finish();
    }

    /**
     * Reshooting also just closes the screen; the clip index is ignored.
     */
    @Override
    public void onReshoot(int i) {
        finish();
    }

    @Override
    public void onClip(CaptureBean.ClipBean clip, boolean fitWidth) {
        Intent intent = new Intent(this, FxEditActivity.class);
        intent.putExtra(FxEditActivity.EXTRA_CLIP, clip);
        // fitWidth becomes the trim screen's portrait flag, which that screen reads with a default
        // of true.
        intent.putExtra(FxEditActivity.EXTRA_PORTRAIT, fitWidth);
        startActivityForResult(intent, REQUEST_CLIP);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // A cancelled trim or a missing result leaves the clips as they were; only RESULT_OK with
        // data reaches applyClip.
        if (requestCode == REQUEST_CLIP && resultCode == RESULT_OK && data != null && viewModel != null) {
            viewModel.applyClip(data.getParcelableExtra(FxEditActivity.EXTRA_CLIP));
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onFinish(String event) {
        // Only "finish_activity" closes this screen, and the isFinishing check keeps a closing
        // screen from being finished twice.
        if (TextUtils.equals(event, "finish_activity") && !isFinishing()) {
            finish();
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        if (MediaUtils.isNotNull(viewModel)) {
            viewModel.onResume();
            // These are suppliers set again on every resume, so the view model reads the paid and
            // watermark state from SnapConfig when it needs it, for example after the user returns
            // from the subscription screen.
            viewModel.setHideBarFlag(() -> SnapConfig.getInstance().isPaidUser());
            viewModel.setBarHiddenFlag(() -> SnapConfig.getInstance().isWatermarkOff());
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        if (MediaUtils.isNotNull(viewModel)) {
            viewModel.onPause();
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (MediaUtils.isNotNull(viewModel)) {
            viewModel.onDestroy();
            viewModel.clearTempFiles();
        }
        EventBus.getDefault().unregister(this);
    }
}
