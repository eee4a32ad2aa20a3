/*
 * A focusable popup that displays a sticker-download tip above an anchor view and dismisses itself
 * after four seconds. The constructor inflates the tip layout and sets the window properties.
 * showAt then measures that layout to compute offsets that lift the popup over the anchor and
 * shift it sideways, mirrored for right-to-left layouts.
 */
package com.cydelor.justshot.ui;

import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.os.Build;
import android.view.Gravity;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.PopupWindow;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.core.widget.PopupWindowCompat;

import com.cydelor.common.utils.DensityUtil;

import fx.camera.effects.R;

public class StickerTipPopup extends PopupWindow {

    private Context context;
    View tipView;

    public StickerTipPopup(Context context) {
        super(context);
        this.context = context;
        initPopup(context);
    }

    /**
     * The transparent background drawable keeps the popup's own background invisible. Being
     * focusable, the popup takes touches while shown, and outside touches do not dismiss it.
     */
    private void initPopup(Context context){
        setTouchable(true);
        setFocusable(true);
        setOutsideTouchable(false);
        setAnimationStyle(R.style.StickerGuidanceStyle);
        setBackgroundDrawable(new ColorDrawable(0x00000000));
        setWidth(LinearLayout.LayoutParams.WRAP_CONTENT);
        setHeight(LinearLayout.LayoutParams.WRAP_CONTENT);
        tipView = View.inflate(context, R.layout.popup_window_download_sticker_tips, null);
        ConstraintLayout clTipContent = tipView.findViewById(R.id.cl_content);
        setContentView(tipView);
    }

    /**
     * View.getLayoutDirection is only available from API 17, so older devices are always treated
     * as left-to-right.
     */
    private boolean isRtl(View view) {
        return Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1
                && (view.getLayoutDirection() == View.LAYOUT_DIRECTION_RTL);
    }

    /**
     * showAsDropDown places the popup's top at the anchor's bottom. Shifting it up by the popup
     * height plus the anchor height puts the popup's bottom at the anchor's top. For example, a 60
     * px tip over a 100 px anchor gives a y offset of -160.
     */
    public void showAt(View anchorView, int stickerViewWidth, int offsetX) {
        int[] xy = new int[]{0};
        // Measuring with 0 and 0 is an UNSPECIFIED spec, so getMeasuredHeight reports the tip's
        // natural height before it is attached.
        tipView.measure(0, 0);
        int height = tipView.getMeasuredHeight();
        xy[0] = -(height + anchorView.getHeight());
        // The 44 dp shift moves the popup toward the start side. In RTL layouts the sign is
        // flipped so the shift mirrors with the Gravity.START alignment.
        int xOff = -DensityUtil.dp2px(context, 44.0f);
        if (isRtl(anchorView)) {
            xOff = -xOff;
        }
        PopupWindowCompat.showAsDropDown(this, anchorView, xOff, xy[0], Gravity.START);
        // A dismiss runnable is handed to DensityUtil.postDelayed with a 4000 ms delay, so the tip
        // closes without user action.
        DensityUtil.postDelayed(new Runnable() {
            @Override
            public void run() {
                dismiss();
            }
        }, 4000L);
    }
}
