/*
 * Base for full-screen dialogs that keep the navigation bar hidden. On API 28 and later, show()
 * marks the window not focusable while it appears. It then installs the immersive flags through
 * hideSystemUi and, unless setClearFlagEnabled(false) was called, makes the window focusable
 * again. On older versions show() adds nothing to Dialog's behaviour.
 */
package com.cydelor.fx.view;

import android.app.Dialog;
import android.content.Context;
import android.os.Build;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;

public class BaseDialog extends Dialog {
    /**
     * When false, the window stays not focusable after show() on API 28 and later, so it takes no
     * focus or key input.
     */
    private boolean clearFlagEnabled = true;
    protected Context context;
    /**
     * Fetched once when the object is built; every flag change in this class goes to this window.
     */
    protected Window window = getWindow();

    public BaseDialog(Context context, int themeId) {
        super(context, themeId);
        this.context = context;
    }

    private void removeNotFocusableFlag(Window window) {
        window.clearFlags(WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE);
    }

    private void addNotFocusableFlag(Window window) {
        window.setFlags(WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE, WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE);
    }

    public void setClearFlagEnabled(boolean enabled) {
        clearFlagEnabled = enabled;
    }

    public void hideSystemUi(final Window window) {
        int uiFlags = View.SYSTEM_UI_FLAG_HIDE_NAVIGATION;
        window.getDecorView().setSystemUiVisibility(uiFlags);
        // Only navigation hiding is applied at first. Each later system visibility change
        // reapplies the full set: sticky immersive on KitKat and later, low profile before.
        window.getDecorView().setOnSystemUiVisibilityChangeListener(visibility -> {
            int systemUiFlags = View.SYSTEM_UI_FLAG_LAYOUT_STABLE;
            systemUiFlags |= View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN | View.SYSTEM_UI_FLAG_HIDE_NAVIGATION | View.SYSTEM_UI_FLAG_FULLSCREEN;
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
                systemUiFlags |= View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY;
            } else {
                systemUiFlags |= View.SYSTEM_UI_FLAG_LOW_PROFILE;
            }
            window.getDecorView().setSystemUiVisibility(systemUiFlags);
        });
    }

    @Override
    public void show() {
        if (Build.VERSION.SDK_INT >= 28) {
            addNotFocusableFlag(window);
        }
        super.show();
        if (Build.VERSION.SDK_INT >= 28) {
            hideSystemUi(window);
            if (clearFlagEnabled) {
                removeNotFocusableFlag(window);
            }
        }
    }
}
