/* Stand-in for the BZMedia engine's collage seek bar view: the seek bar plus the recorded particle segments drawn over the track. */
package com.cydelor.bzmedia.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;

import com.cydelor.bzmedia.BZMedia;
import com.cydelor.bzmedia.bean.ParticleEditInfo;
import com.cydelor.bzmedia.bean.VideoEditItem;
import com.cydelor.bzmedia.recorder.ParticleEditManager;

/**
 * Seek bar of a collage; with the shadow on, the segments of the particle manager are shaded.
 */
public class MultiVideoSeekBar extends VideoSeekBar {
    private final Paint shadowPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private String[] videoPaths;
    private BZMedia.MultiInputVideoLayoutType layoutType;
    private ParticleEditManager particleEditManager;
    private boolean needShadow;

    public MultiVideoSeekBar(Context context) {
        this(context, null);
    }

    public MultiVideoSeekBar(Context context, AttributeSet attrs) {
        super(context, attrs);
        shadowPaint.setColor(0x80FF4081);
    }

    /**
     * Sets the clips the bar seeks through.
     */
    public void init(String[] paths, BZMedia.MultiInputVideoLayoutType type) {
        this.videoPaths = paths;
        this.layoutType = type;
        invalidate();
    }

    public void setParticleEditManager(ParticleEditManager manager) {
        this.particleEditManager = manager;
        invalidate();
    }

    public void setNeedShadow(boolean needShadow) {
        this.needShadow = needShadow;
        postInvalidate();
    }

    /**
     * Drops the clips and the manager.
     */
    public void release() {
        videoPaths = null;
        particleEditManager = null;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        ParticleEditManager manager = particleEditManager;
        if (!needShadow || manager == null) {
            return;
        }
        float width = getWidth();
        for (ParticleEditInfo info : manager.getParticleEditInfoItemList()) {
            VideoEditItem item = info.getVideoEditItem();
            if (item != null) {
                float start = Math.min(item.getStartPosition(), item.getEndPosition());
                float end = Math.max(item.getStartPosition(), item.getEndPosition());
                canvas.drawRect(width * start, 0, width * end, getHeight(), shadowPaint);
            }
        }
    }
}
