package com.cydelor.justshot.editor.cut;

import android.os.Bundle;

import com.cydelor.justshot.BaseActivity;

import fx.camera.effects.R;

/**
 * Help of the cut-out editor: how to cut, erase and go on; closed with its close button or back.
 */
public class CutCourseActivity extends BaseActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_cut_course);
        findViewById(R.id.iv_back).setOnClickListener(v -> finish());
    }
}
