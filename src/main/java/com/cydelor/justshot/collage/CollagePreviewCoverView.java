/*
 * Draws translucent white bands over the parts of a preview area that fall outside a frame of a
 * chosen width-to-height ratio, and can also dim a square frame outside an inscribed circle.
 * setRatioInfo must run first: until a RatioInfo is set, setTargetRatio stores the ratio and mask
 * flag but computes no frame bounds. setTargetRatio sizes the frame with getOptimalSize, then
 * places it vertically from the screen size and SnapConfig values. onDraw reads only the stored
 * bounds (coverTop, coverBottom, leftOffset, rightEdge), so any change to width, height or ratio
 * shows only after setTargetRatio runs again.
 */
package com.cydelor.justshot.collage;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.util.AttributeSet;
import android.view.View;

import com.cydelor.common.utils.DensityUtil;
import com.cydelor.justshot.SnapConfig;
import com.cydelor.render.RatioInfo;
import com.cydelor.util.AppSettings;
import com.cydelor.util.ScreenSize2;

public class CollagePreviewCoverView extends View {

    private int width;
    private int height;
    private int top;

    /**
     * Vertical bounds of the frame in view coordinates; the bands above and below it reach out to
     * top and top+height.
     */
    private int coverTop = 0;
    private int coverBottom =0;

    /**
     * Frame width, with optimalHeight as its frame height; both are set only by getOptimalSize.
     */
    private int optimalSize;

    private int optimalHeight;

    private RatioInfo ratioInfo = null;

    private Paint maskPaint = null;

    private Paint circlePaint = null;

    private PorterDuffXfermode xfermode = new PorterDuffXfermode(PorterDuff.Mode.SRC_OUT);

    /**
     * Width divided by height of the frame; the default 3:4 draws no bands at all.
     */
    private float targetRatio = 3f / 4f;

    /**
     * Horizontal bounds that centre a frame narrower than the view.
     */
    private int leftOffset = 0;
    private int rightEdge = 0;

    private boolean showMask = false;


    public CollagePreviewCoverView(Context context) {
        super(context);
        initPaints();
    }

    public CollagePreviewCoverView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initPaints();
    }

    public CollagePreviewCoverView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initPaints();
    }

    private void initPaints() {
        maskPaint = new Paint();
        maskPaint.setColor(Color.parseColor("#99FFFFFF"));
        maskPaint.setAntiAlias(true);
        maskPaint.setStyle(Paint.Style.FILL);

        circlePaint = new Paint();
        circlePaint.setAntiAlias(true);
        circlePaint.setColor(Color.parseColor("#99FFFFFF"));
        circlePaint.setStyle(Paint.Style.FILL);

    }

    /**
     * Fits the largest frame of targetRatio into width by height. With a 1080x1440 area, ratio 1
     * gives 1080x1080 (width-aligned) and ratio 9/16 gives 810x1440 (height-aligned).
     */
    private void getOptimalSize() {
        int width = this.width;
        int height = this.height;
        if (width*1f/height <= this.targetRatio) {
            //宽对齐，计算高
            optimalSize = width;
            optimalHeight = (int)(width/targetRatio);
        } else {
            //高对齐，计算宽
            optimalHeight = height;
            optimalSize = (int)(height*targetRatio);
        }
    }


    /**
     * Copies the area out of ratioInfo and recomputes the frame with the current ratio and mask
     * flag.
     */
    public void setRatioInfo(RatioInfo ratioInfo) {
        this.ratioInfo = ratioInfo;
        this.top = ratioInfo.top;
        this.height = ratioInfo.height;
        this.width = ratioInfo.width;
        setRatio(this.targetRatio);
    }

    public void setRatio(float ratio) {
        setTargetRatio(ratio, showMask);
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);

        // Bands are skipped only when the ratio equals 3f/4f exactly.
        if(targetRatio != 3f/4f){

            canvas.save();

            //draw top and bottom
            if(width == optimalSize){
                canvas.drawRect(0, top, width, coverTop, maskPaint);
                canvas.drawRect(0, coverBottom, width, top+height, maskPaint);
            }

            //draw left and right
            if(height == optimalHeight){
                canvas.drawRect(0, top, leftOffset, top+height, maskPaint);
                canvas.drawRect(rightEdge, top, width, top+height, maskPaint);
            }

            canvas.restore();
        }

        /*draw shadow*/
        if(showMask){
            // An offscreen layer keeps SRC_OUT from acting on pixels below this view: the black
            // circle sets the destination, and the translucent rect then paints only where the
            // circle left the layer empty, leaving a clear circle inside a dimmed square.
            int saveCount = canvas.saveLayer(0, 0, getWidth(),
                    getHeight(), null, Canvas.ALL_SAVE_FLAG);
            circlePaint.setColor(Color.BLACK);
            canvas.drawCircle(optimalSize/2, coverTop+optimalSize/2, optimalSize/2, circlePaint);
            circlePaint.setColor(Color.parseColor("#99FFFFFF"));
            circlePaint.setXfermode(xfermode);
            canvas.drawRect(0, coverTop, optimalSize, coverTop+optimalSize, circlePaint);
            // Restores the paint's transfer mode, since the next draw starts by painting the
            // circle with this same paint.
            circlePaint.setXfermode(null);
            canvas.restoreToCount(saveCount);
        }
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        // Without a RatioInfo, the area is the whole view height; width always follows the view,
        // even after setRatioInfo.
        if (null == ratioInfo) {
            top = 0;
            height = getHeight();
        }
        this.width = getWidth();

    }


    public void setTargetRatio(float ratio, boolean showMask) {

        this.showMask = showMask;
        this.targetRatio = ratio;


        if(ratioInfo != null){

            getOptimalSize();
            ScreenSize2 size = AppSettings.getScreenSize(getContext());

            boolean isBigSuperDevice = false;//2:1 及以上屏幕
            // True when either screen side is at least twice the other.
            if (size.getHeight() / size.getWidth() >= 2 || size.getWidth() / size.getHeight() >= 2) {
                isBigSuperDevice = true;
            }

            // Square and wider frames are placed from the screen height on tall screens, or from
            // the SnapConfig level plus 65dp otherwise, falling back to the top when under 188dp
            // would remain below a square of screen width.
            if(ratio >= 1f){

                if (isBigSuperDevice) {
                    coverTop = SnapConfig.getInstance().screenHeight

                            - DensityUtil.dp2px(getContext(), 230)
                            - size.getWidth();
                } else {
                    coverTop = SnapConfig.getInstance().getLevel()
                            + DensityUtil.dp2px(getContext(), 65);


                    if (SnapConfig.getInstance().screenHeight
                            - coverTop
                            - size.getWidth() < DensityUtil.dp2px(getContext(), 188)) {
                        coverTop = 0;
                    }
                }



                // Centres a wide frame inside a square of view width; at width 1080 and ratio 16/9
                // the frame is 607 high, so it moves down by 236.
                int offset = (this.width - this.optimalHeight) / 2;
                if (offset>0) {
                    this.coverTop += offset;
                }

            } else {
                if (isBigSuperDevice) {
                    coverTop = SnapConfig.getInstance().screenHeight

                            - DensityUtil.dp2px(getContext(), 188)
                            - size.getWidth() * 4 / 3;
                } else {
                    coverTop = 0;
                }
            }

            this.leftOffset = (width - optimalSize) / 2;
            this.rightEdge = leftOffset +optimalSize;


            this.coverBottom = coverTop + optimalHeight;
        }

        invalidate();

    }

}
