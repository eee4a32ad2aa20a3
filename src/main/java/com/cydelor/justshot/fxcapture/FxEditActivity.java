package com.cydelor.justshot.fxcapture;

import android.content.Intent;
import android.os.Bundle;

import com.cydelor.fx.bean.CaptureBean;
import com.cydelor.fx.capture.VideoEditPresenter;
import com.cydelor.justshot.BaseActivity;
import com.cydelor.util.MediaUtils;

/**
 * Trim screen of a recorded clip of a multi-clip capture: hosts VideoEditPresenter for the clip in
 * EXTRA_CLIP and forwards its lifecycle. Confirming returns the (trimmed) clip in EXTRA_CLIP with
 * RESULT_OK; cancel and back return RESULT_CANCELED.
 */
public class FxEditActivity extends BaseActivity {
    public static final String EXTRA_CLIP = "extra_clip_bean";
    public static final String EXTRA_PORTRAIT = "extra_portrait";

    private VideoEditPresenter presenter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        CaptureBean.ClipBean clip = getIntent().getParcelableExtra(EXTRA_CLIP);
        if (MediaUtils.isNull(clip)) {
            finish();
            return;
        }
        presenter = new VideoEditPresenter(this);
        presenter.setClipResultListener(this::onClipResult);
        presenter.openEditor(clip, getIntent().getBooleanExtra(EXTRA_PORTRAIT, true));
    }

    /** May come from the presenter's worker thread. */
    private void onClipResult(CaptureBean.ClipBean clip, boolean execute) {
        runOnUiThread(() -> {
            setResult(execute ? RESULT_OK : RESULT_CANCELED, new Intent().putExtra(EXTRA_CLIP, clip));
            finish();
        });
    }

    @Override
    public void onBackPressed() {
        if (MediaUtils.isNotNull(presenter)) {
            presenter.onBackPressed();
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
        if (MediaUtils.isNotNull(presenter)) {
            presenter.onResume();
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (MediaUtils.isNotNull(presenter)) {
            presenter.onDestroy();
        }
    }
}
