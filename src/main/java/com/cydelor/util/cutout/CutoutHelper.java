package com.cydelor.util.cutout;

import android.app.Activity;
import android.graphics.Rect;
import android.os.Build;
import android.view.DisplayCutout;
import android.view.View;
import android.view.WindowInsets;
import android.view.WindowManager;

/**
 * Display cutout (notch) support, API 28 and up: lets the window use the cutout area and reports
 * the strips the cutout takes at the top and bottom of the screen.
 */
public final class CutoutHelper {

    private static volatile CutoutHelper instance;

    private CutoutHelper() {
    }

    public static CutoutHelper getInstance() {
        if (instance == null) {
            synchronized (CutoutHelper.class) {
                if (instance == null) {
                    instance = new CutoutHelper();
                }
            }
        }
        return instance;
    }

    public boolean isSupported(Activity activity) {
        return activity != null && Build.VERSION.SDK_INT >= Build.VERSION_CODES.P;
    }

    /** Lets the window extend into the cutout on the short edges. */
    public void prepare(Activity activity) {
        if (!isSupported(activity)) {
            return;
        }
        WindowManager.LayoutParams params = activity.getWindow().getAttributes();
        params.layoutInDisplayCutoutMode = WindowManager.LayoutParams.LAYOUT_IN_DISPLAY_CUTOUT_MODE_SHORT_EDGES;
        activity.getWindow().setAttributes(params);
    }

    /**
     * Reads the cutout once the window is attached and answers on the main thread:
     * {@code hasCutout}, the top strip (0, 0, width, safeInsetTop) and the bottom strip
     * (0, height - safeInsetBottom, width, height). Without a cutout both strips are empty.
     */
    public void request(final Activity activity, final CutoutCallback callback) {
        if (!isSupported(activity) || callback == null) {
            return;
        }
        final View decorView = activity.getWindow().getDecorView();
        decorView.post(new Runnable() {
            @Override
            public void run() {
                WindowInsets insets = decorView.getRootWindowInsets();
                DisplayCutout cutout = insets != null ? insets.getDisplayCutout() : null;
                int width = decorView.getWidth();
                int height = decorView.getHeight();
                if (cutout == null) {
                    callback.onCutoutResult(false, new Rect(), new Rect());
                    return;
                }
                Rect top = new Rect(0, 0, width, cutout.getSafeInsetTop());
                Rect bottom = new Rect(0, height - cutout.getSafeInsetBottom(), width, height);
                callback.onCutoutResult(true, top, bottom);
            }
        });
    }

    /**
     * Result of {@link #request(Activity, CutoutCallback)}.
     */
    public interface CutoutCallback {
        void onCutoutResult(boolean hasCutout, Rect safeTop, Rect safeBottom);
    }
}
