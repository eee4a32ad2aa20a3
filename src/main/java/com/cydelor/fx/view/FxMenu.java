/*
 * A four-icon camera menu: it inflates its layout, handles clicks on the delay, camera switch,
 * flash and video icons, and passes each change to a Listener. The delay, flash and video states
 * move to the next value in their arrays on each click, using an index that keeps growing and is
 * taken modulo the array length. The value is also set as the icon's image level, so the drawable
 * shows the current state.
 */
package com.cydelor.fx.view;

import android.content.Context;
import android.content.pm.ActivityInfo;
import android.util.AttributeSet;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;

import com.cydelor.fx.R;
import com.cydelor.util.MediaUtils;
import com.cydelor.util.ViewUtils;

public class FxMenu extends FrameLayout implements View.OnClickListener {

    private Listener listener;

    private ImageView switchIcon;
    private ImageView flashIcon;
    private ImageView delayIcon;
    private ImageView videoIcon;

    private int[] flashLevels = {0, 1};
    /**
     * Image levels for the delay icon are these seconds values. delayIndex starts at 1, so the
     * first value is 3 and clicks give 5, 10, 0, 3.
     */
    private int[] delayValues = {0, 3, 5, 10};
    private int delayIndex = 1;
    private boolean switchChecked = true;
    /**
     * Starts at level 1. The first click gives level 0, which is passed as flash on.
     */
    private int flashIndex = 1;

    /**
     * Shares flashLevels. The icon's level is not set at start; the first click gives level 1,
     * reported as off.
     */
    private int videoIndex = 0;

    public FxMenu(Context context) {
        super(context);
        initViews();
    }

    public FxMenu(Context context, AttributeSet attrs) {
        super(context, attrs);
        initViews();
    }

    public FxMenu(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initViews();
    }

    private void initViews() {
        inflate(getContext(), R.layout.layout_fx_menu, this);
        delayIcon = (ImageView)findViewById(R.id.iv_delay);
        switchIcon = (ImageView) findViewById(R.id.iv_switch);
        flashIcon = (ImageView) findViewById(R.id.iv_flash);
        videoIcon = (ImageView)findViewById(R.id.iv_video);

        delayIcon.setOnClickListener(this);
        switchIcon.setOnClickListener(this);
        flashIcon.setOnClickListener(this);
        videoIcon.setOnClickListener(this);

        setPressAnim(delayIcon);
        setPressAnim(switchIcon);
        setPressAnim(flashIcon);
        setPressAnim(videoIcon);

        flashIcon.setImageLevel(flashIndex);
        // Same lookup as getDelayTime, so the icon and the returned delay start out matching.
        delayIcon.setImageLevel(delayValues[delayIndex % delayValues.length]);
    }

    private void setPressAnim(View view) {
        if (view != null) {
            ViewUtils.applyPressAnim(view);
        }
    }

    public void hideVideoIcon(){
        if (videoIcon != null) {
            videoIcon.setVisibility(GONE);
        }
    }

    public void setListener(Listener listener) {
        this.listener = listener;
    }

    public int getDelayTime() {
        return delayValues[delayIndex % delayValues.length];
    }

    @Override
    public void onClick(View v) {
        // Without a listener, clicks change neither the state nor the icons.
        if (MediaUtils.isNull(listener)) {
            return;
        }
        if (v.getId() == R.id.iv_delay) {
            delayIndex = delayIndex + 1;
            int value = delayValues[delayIndex % delayValues.length];
            delayIcon.setImageLevel(value);
            listener.onDelayChanged(value);
        }
        if (v.getId() == R.id.iv_switch) {
            // Starts true, so the first click reports false.
            switchChecked = !switchChecked;
            listener.onSwitchToggled(switchChecked);
        }
        if (v.getId() == R.id.iv_flash) {
            flashIndex = flashIndex + 1;
            int value = flashLevels[flashIndex % flashLevels.length];
            flashIcon.setImageLevel(value);
            listener.onFlashToggled(value == 0);
        }
        if (v.getId() == R.id.iv_video) {
            videoIndex = videoIndex + 1;
            int value = flashLevels[videoIndex % flashLevels.length];
            videoIcon.setImageLevel(value);
            listener.onVideoToggled(value == 0);
        }
    }

    /**
     * Values other than the landscape and portrait constants leave the current rotation unchanged.
     */
    public void setOrientation(int orientation) {
        //switch landscape
        if (orientation == ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE) {
            delayIcon.setRotation(90);
            switchIcon.setRotation(90);
            flashIcon.setRotation(90);
            videoIcon.setRotation(90);
        }
        if (orientation == ActivityInfo.SCREEN_ORIENTATION_PORTRAIT) {
            delayIcon.setRotation(0);
            switchIcon.setRotation(0);
            flashIcon.setRotation(0);
            videoIcon.setRotation(0);
        }
    }

    public interface Listener {
        void onDelayChanged(int delay);

        void onSwitchToggled(boolean front);

        void onFlashToggled(boolean on);

        void onVideoToggled(boolean on);
    }

}
