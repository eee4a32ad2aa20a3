package com.cydelor.justshot.camera;

import android.os.Handler;
import android.os.Looper;

import com.cydelor.justshot.bean.SpecialSticker;

/**
 * Hands events from outside the camera screen (pushes, sticker links, remote menu changes) to
 * the camera screen that is open, on the main thread. Events with no screen listening are
 * dropped.
 */
public class CameraEventDispatcher {

    private static final CameraEventDispatcher INSTANCE = new CameraEventDispatcher();

    private final Handler handler = new Handler(Looper.getMainLooper());
    private volatile Listener listener;

    public static CameraEventDispatcher getInstance() {
        return INSTANCE;
    }

    /**
     * One listener at a time; null detaches.
     */
    public void setListener(Listener listener) {
        this.listener = listener;
    }

    public void dispatchActivityPush() {
        handler.post(() -> {
            Listener l = listener;
            if (l != null) {
                l.onActivityPush();
            }
        });
    }

    public void dispatchFilterPath(String filterName) {
        handler.post(() -> {
            Listener l = listener;
            if (l != null) {
                l.setFilterPath(filterName);
            }
        });
    }

    public void dispatchSpecialSticker(SpecialSticker sticker) {
        handler.post(() -> {
            Listener l = listener;
            if (l != null) {
                l.onSpecialSticker(sticker);
            }
        });
    }

    public void dispatchMenuIndex(int index) {
        handler.post(() -> {
            Listener l = listener;
            if (l != null) {
                l.onMenuIndexChanged(index);
            }
        });
    }

    public interface Listener {
        /**
         * An event campaign was pushed.
         */
        void onActivityPush();

        void setFilterPath(String filterName);

        void onSpecialSticker(SpecialSticker specialSticker);

        void onMenuIndexChanged(int index);
    }
}
