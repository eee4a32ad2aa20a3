package com.cydelor.advanceeditor;

import android.app.Activity;
import android.os.Bundle;

/**
 * Base of the editor library's own screens: makes sure the library is set up with the
 * application context before the screen builds its views.
 */
public class BaseActivity extends Activity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        AdvanceEditorManager.getInstance().init(getApplicationContext());
        super.onCreate(savedInstanceState);
    }
}
