package com.cydelor.justshot.fxcapture;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import com.cydelor.fx.FxEditorFactory;
import com.cydelor.fx.bean.ExtraObject;
import com.cydelor.fx.listener.CaptureListener;
import com.cydelor.justshot.BaseActivity;

/**
 * Capture screen of an FX template. The editor made by {@link FxEditorFactory} for the template's
 * clip count builds the content view when it receives the template; this activity only forwards
 * the lifecycle and the back key to it.
 */
public class FxCaptureActivity extends BaseActivity {

    public static final String EXTRA_OBJECT = "extra_object";
    public static final String EXTRA_FROM = "extra_from";
    public static final String EXTRA_RES_INDEX = "extra_res_index";

    private CaptureListener editor;

    public static void start(Context context, ExtraObject extra) {
        launch(context, extra, null, -1);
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
        ExtraObject extra = (ExtraObject) getIntent().getSerializableExtra(EXTRA_OBJECT);
        if (extra == null) {
            finish();
            return;
        }
        editor = FxEditorFactory.createEditor(this, extra.getClipNum());
        editor.addExtra(extra);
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
        super.onDestroy();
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
