/*
 * Hosts the video trimming screen driven by VideoCutViewModel. onCreate reads the clip from
 * "extra_clip_bean" and closes at once if it is missing; otherwise it opens the clip and registers
 * finishWithClip as the clip callback. Pause, resume, back and destroy are forwarded to the view
 * model when it exists.
 */
package com.cydelor.justshot.special;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import com.cydelor.analytics.Analytics;
import com.cydelor.fx.bean.CaptureBean;
import com.cydelor.fx.capture.VideoCutViewModel;
import com.cydelor.justshot.BaseActivity;
import com.cydelor.util.MediaUtils;

import fx.camera.effects.R;

public class VideoCutActivity extends BaseActivity {

    private VideoCutViewModel viewModel;

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent intent) {
        // A non-OK result gets the default handling, and an OK result with data is passed back
        // unchanged as this activity's own result before it closes.
        if (resultCode != RESULT_OK) {
            super.onActivityResult(requestCode, resultCode, intent);
            return;
        }
        if (null == intent) {
            return;
        }
        setResult(RESULT_OK, intent);
        finish();
        overridePendingTransition(R.anim.slide_in, R.anim.slide_out);
    }

    /**
     * When isTransitionAll is true, the special edit screen is opened with the clip's video path.
     * The activity then closes with RESULT_CANCELED in either case.
     */
    private void finishWithClip(CaptureBean.ClipBean clipBean, boolean isTransitionAll) {
        if (isTransitionAll) {
            VideoSpecialEditActivity.start(this, clipBean.getClipVideoPath());
        }
        setResult(RESULT_CANCELED, null);
        finish();
        overridePendingTransition(R.anim.slide_in, R.anim.slide_out);
    }

    @Override
    public void onBackPressed() {
        // The superclass runs first, so the activity may already be finishing when the view model
        // is notified.
        super.onBackPressed();
        if (MediaUtils.isNotNull(viewModel)) {
            viewModel.onBackPressed();
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Intent intent = getIntent();
        CaptureBean.ClipBean clipBean = intent.getParcelableExtra("extra_clip_bean");
        if (MediaUtils.isNull(clipBean)) {
            finish();
            overridePendingTransition(R.anim.slide_in, R.anim.slide_out);
            return;
        }
        viewModel = new VideoCutViewModel(this);
        viewModel.open(clipBean);
        viewModel.setClipCallback(this::finishWithClip);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (MediaUtils.isNotNull(viewModel)) {
            viewModel.onDestroy();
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
    protected void onResume() {
        super.onResume();
        // Forces left-to-right layout on every resume, so the trimming screen is not mirrored in
        // RTL locales.
        getWindow().getDecorView().setLayoutDirection(View.LAYOUT_DIRECTION_LTR);
        if (MediaUtils.isNotNull(viewModel)) {
            viewModel.onResume();
        }
        Analytics.onEvent(this, "trim_videoedit_show");
    }
}
