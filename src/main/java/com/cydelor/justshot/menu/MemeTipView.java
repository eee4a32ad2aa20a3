package com.cydelor.justshot.menu;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.view.Gravity;
import android.widget.FrameLayout;
import android.widget.TextView;

/**
 * Tip shown over the camera preview in the meme (gif) style; tapping it reports to the listener.
 * The tip also carries the caption drawn into the captured meme.
 */
public class MemeTipView extends FrameLayout {

    private final TextView textView;
    private OnTipClickListener listener;

    public MemeTipView(Context context) {
        this(context, null);
    }

    public MemeTipView(Context context, AttributeSet attrs) {
        super(context, attrs);
        textView = new TextView(context);
        textView.setTextColor(Color.WHITE);
        textView.setGravity(Gravity.CENTER);
        addView(textView, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT, Gravity.CENTER));
        setOnClickListener(v -> {
            if (listener != null) {
                listener.onTipClick();
            }
        });
    }

    public void setListener(OnTipClickListener listener) {
        this.listener = listener;
    }

    public void setText(CharSequence text) {
        textView.setText(text);
    }

    public interface OnTipClickListener {
        void onTipClick();
    }
}
