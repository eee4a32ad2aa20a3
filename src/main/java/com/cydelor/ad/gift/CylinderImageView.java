/*
 * Draws one bitmap twice side by side and moves both copies right by a fixed step every frame,
 * giving a strip that scrolls without end. The front copy is placed from xOffsetFirst, which wraps
 * to 0 once it reaches the bitmap width; the second copy drifts with it to fill the gap left
 * behind the front one. While mRunningFlag is set, each onDraw posts another invalidate, so start
 * or resume begins the loop and stop ends it after the next frame.
 */
package com.cydelor.ad.gift;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.util.AttributeSet;
import android.view.View;

import com.cydelor.justshot.R;

public class CylinderImageView extends View {
    private Bitmap mSourceBitmap;
    private Matrix mMatrixFirst;
    private Matrix mMatrixSecond;
    private float mMoveUnit = 2;  // 移动的距离
    private int xOffsetFirst;   // 前图层的左偏移
    private int mBitmapWidth;   // 图片宽度
    private int mBitmapHeight;  // 图片高度
    private boolean mRunningFlag;   // 运行标志
    private boolean mIsBitPin;  // 滚动图哦片是否拼满屏幕

    public CylinderImageView(Context context) {
        super(context);
        initVideoView();
    }

    public CylinderImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
        mSourceBitmap = null;
        xOffsetFirst = 0;
        mIsBitPin = false;
        // Index 0 of the styleable gives the bitmap resource and index 1 the step in dp (default
        // 1), turned into whole pixels by dp2px.
        TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.GiftViewScrollingView);
        // 从布局属性读取移动速度和图片资源
        mMoveUnit = a.getFloat(1, 1);
        mMoveUnit = dp2px(context, mMoveUnit);  // 转化为像素长度
        int mid = a.getResourceId(0, 0);
        mSourceBitmap = BitmapFactory.decodeResource(getResources(), mid);
        a.recycle();

        initVideoView();
        mBitmapHeight = mSourceBitmap.getHeight();
        mBitmapWidth = mSourceBitmap.getWidth();
        mMatrixFirst = new Matrix();
        // 复用 前图层的矩阵
        mMatrixSecond = new Matrix(mMatrixFirst);
    }

    public static int dp2px(Context context, float dp) {
        float scale = context.getResources().getDisplayMetrics().density;
        // Adding 0.5 before the int cast rounds to nearest: 1 dp at density 2.75 gives 2.75 + 0.5
        // = 3.25, so 3 px.
        return (int) (dp * scale + 0.5f);
    }

    private void initVideoView() {
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        stop();
        if (mSourceBitmap != null) {
            // After this the bitmap is recycled, so onDraw returns early and a reattached view
            // draws nothing.
            mSourceBitmap.recycle();
        }
    }


    protected void onDraw(Canvas canvas) {

        super.onDraw(canvas);
        if (mSourceBitmap == null || mSourceBitmap.isRecycled()) {
            return;
        }
        //控制界面超过边界之后重来
        if (xOffsetFirst >= mBitmapWidth || 0 == xOffsetFirst) {
            xOffsetFirst = 0;
            // Puts the bitmap's right edge on the view's right edge, so the front copy covers the
            // view from its left end at offset 0.
            mMatrixFirst.setTranslate(-mBitmapWidth + getMeasuredWidth(), 0);
        }

        if (!mIsBitPin) {
            // Parks the second copy one bitmap width to the left, where it stays until the front
            // copy's left edge enters the view.
            mMatrixSecond.setTranslate(-mBitmapWidth, 0); // 后图层移动到图片左侧
        }
        /***********************处理前图层的图片************************/

        mMatrixFirst.setTranslate(-mBitmapWidth + getMeasuredWidth(), 0);
        //按偏移量平移前图层
        mMatrixFirst.postTranslate(xOffsetFirst, 0);
        canvas.drawBitmap(mSourceBitmap, mMatrixFirst, null);

        /***************************处理不是最底层的图片***********************************/

        // 前图层右侧露出空白时，绘制后图层补齐
        if (mBitmapWidth - xOffsetFirst <= getMeasuredWidth()) {
            mIsBitPin = true;   // 界面被填充满了
            mMatrixSecond.postTranslate(mMoveUnit, 0);  //该方法用在前一次Matrix的基础上再进一步做偏移(向右移动)
            canvas.drawBitmap(mSourceBitmap, mMatrixSecond, null);  // 绘制后图层画面
        }
        else {
            mIsBitPin = false;
        }

        //自动增加界面移动的距离
        xOffsetFirst += mMoveUnit;

        /**********************************继续刷新以持续滚动************************************/
        if (mRunningFlag) {
            post(new Runnable() {

                @Override
                public void run() {
                    invalidate();
                }
            });
        }

    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        int width = widthMeasureSpec;
        // Height is forced to the bitmap height in EXACTLY mode; the width spec is passed through
        // unchanged.
        int height = MeasureSpec.makeMeasureSpec(mBitmapHeight, MeasureSpec.EXACTLY);
        setMeasuredDimension(width, height);
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
    }

    /*在resume的时候继续滚动*/
    public void resume() {
        mRunningFlag = true;
        invalidate();
    }

    public void start() {
        mRunningFlag = true;
        invalidate();
    }

    public void stop() {
        mRunningFlag = false;
    }
}
