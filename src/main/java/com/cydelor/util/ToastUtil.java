/*
 * Shows short, centered toasts through a custom layout. Each public method returns early on a null
 * context, then builds a CommonToast. The CommonToast inflates the layout, stretches its root to
 * the size from AppSettings.getScreenSize, sets the text from a resource id or a string, and shows
 * it.
 */
package com.cydelor.util;

import android.content.Context;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.cydelor.commonlocal.R;

public class ToastUtil {

    /**
     * Orientation 1 leaves the text unrotated; only 0 rotates it.
     */
    public static void showToast(Context context, int stringId) {
        if (context == null) return;
        showToastResource(context, 1,stringId);
    }

    public static void show(Context context, int stringId) { showToast(context, stringId); }

    public static void showToastResource(Context context, int orientation, int strId) {
        if (context == null) return;
        CommonToast toast = new CommonToast(context, orientation);
        toast.setTextResource(strId);
        toast.show();
    }

    public static void showToastWithText(Context context, int orientation, String text) {
        if (context == null) return;
        CommonToast toast = new CommonToast(context, orientation);
        toast.setText(text);
        toast.show();
    }

    public static void showToastMessage(Context context, String text) {
        if (context == null) return;
        showToastWithText(context,1,text);
    }

    private static class CommonToast {
        Toast toast;
        TextView textView;

        /**
         * Orientation 0 turns the text 90 degrees; any other value leaves it unrotated. Gravity is
         * centered and duration is LENGTH_SHORT for every toast.
         */
        public CommonToast(Context context, int orientation) {
            toast = new Toast(context);
            // Inflating with a null parent drops the root's XML layout params, which is why
            // explicit screen-sized params are set a few lines below.
            View toastRoot = LayoutInflater.from(context).inflate(R.layout.layout_common_toast, null);
            textView = toastRoot.findViewById(R.id.toast_txt);
            ScreenSize2 size = AppSettings.getScreenSize(context);
            FrameLayout rootLayout = toastRoot.findViewById(R.id.fl_root);
            rootLayout.setLayoutParams(new FrameLayout.LayoutParams(size.getWidth(), size.getHeight()));
            if (orientation == 0) {
                textView.setRotation(90f);
            }
            toast.setGravity(Gravity.CENTER, 0, 0);
            toast.setDuration(Toast.LENGTH_SHORT);
            toast.setView(toastRoot);
        }

        public void setTextResource(int stringId) {
            if (textView != null) {
                textView.setText(stringId);
            }
        }

        public void setText(String text) {
            if (textView != null) {
                textView.setText(text);
            }
        }

        public void show() {
            if (toast != null) {
                toast.show();
            }
        }
    }
}
