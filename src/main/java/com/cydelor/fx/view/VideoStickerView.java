/*
 * Shows an editable sticker frame over a video area. The frame has a delete icon at its top-left
 * corner, a scale-and-rotate icon at its bottom-right corner, and a record button hung below it on
 * a vertical stem. setStickerBitmap must run after layout and setCenterY, because it centres the
 * frame in the laid-out bounds at the given y; until then drawing and touches are skipped.
 * ACTION_DOWN picks a touchMode from what was hit, and ACTION_MOVE applies drags through
 * moveSticker or scaleAndRotate. ACTION_UP reports the mode and, for the record button, ends
 * recording. Changes go out through StickerListener.
 */
package com.cydelor.fx.view;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Point;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.Rect;
import android.graphics.RectF;
import android.os.Build;
import android.util.AttributeSet;
import android.util.Log;
import android.view.MotionEvent;
import android.view.View;

import com.cydelor.common.utils.DensityUtil;
import com.cydelor.fx.R;
import com.cydelor.fx.helper.BitmapUtil;
import com.cydelor.fx.helper.RotateUtil;

public class VideoStickerView extends View {
    private static final String TAG = "VideoStickerView";
    /**
     * Pixel sizes converted from dp in each constructor: a 1 dp border, 24 dp corner icons, a 64
     * dp record button and a 42 dp default gap below the frame.
     */
    private final int borderWidth;
    private final int iconSize;
    private final int recordIconSize;
    private final int helpGap;
    private Context context;
    private Point tempPoint = new Point(0, 0);
    private final Paint borderPaint = new Paint();
    private final Paint shadowPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    /**
     * Alpha 0 with SRC_OUT makes whatever it covers transparent, which onDraw uses to cut the
     * dimming out of the frame while recording.
     */
    private final Paint clearPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private float rotateAngle = 0;
    /**
     * Content area starting at (0, 0) and sized in onLayout. It is used to centre the sticker,
     * limit drags and dim the view.
     */
    private Rect boundsRect = new Rect(0, 0, 0, 0);
    /**
     * The drawn frame is initialRect grown by 10 px on each side and kept unrotated. Rotation is
     * applied only when drawing and hit testing.
     */
    private RectF stickerRect;
    /**
     * Sticker bounds without padding. Scaling works on this rect, and its width against
     * initialWidth gives the absolute scale.
     */
    private RectF initialRect;
    private float initialWidth;
    private Rect scaleIconBounds;
    private Rect deleteIconBounds;
    private Rect recordIconBounds;
    /**
     * Icon rects sit on the unrotated frame and are drawn inside the rotated canvas, except the
     * record icon, which is drawn unrotated.
     */
    private RectF scaleIconRect;
    private RectF deleteIconRect;
    private RectF recordIconRect;
    /**
     * Touch targets in view coordinates. The scale and delete handles are their icon rects rotated
     * by rotateAngle about the sticker centre; the record handle matches its icon rect.
     */
    public RectF scaleHandleRect;
    public RectF deleteHandleRect;
    public RectF recordHandleRect;
    private Bitmap scaleBitmap;
    private Bitmap deleteBitmap;
    private Bitmap recordBitmap;
    /**
     * Record button states as the code picks them: 0 idle, 1 while recording, 2 while disabled.
     * borderColors uses 0 for idle and 1 for recording the same way.
     */
    private Bitmap[] recordBitmaps = new Bitmap[3];
    /**
     * 0 idle, 3 moving, 4 scaling and rotating, 5 closed, 6 holding the record button.
     */
    private int touchMode;
    private int[] borderColors = new int[2];
    private StickerListener stickerListener;
    /**
     * The last point a drag step was applied from; ACTION_MOVE deltas are measured against it.
     */
    private float touchDownX;
    private float touchDownY;
    private float helpOffset = 150;    // 感叹号控件(record)和sticker控件的间隔空隙。
    private boolean recording = false;
    /**
     * Set by setStickerBitmap. Until then onDraw and onTouchEvent skip all sticker work, because
     * the rects are still null.
     */
    private boolean ready = false;

    /**
     * Center Y point of the sticker view.
     */
    private int centerY = 0;
    /**
     * Set when a record-button press drags past the threshold. It is reported through
     * onModeChanged on release and then cleared.
     */
    private boolean moved = false;
    /**
     * Y where the stem to the record button starts. It is the frame's bottom when unrotated,
     * otherwise the point where the rotated frame crosses the vertical through its centre.
     */
    private float stemStartY;

    public VideoStickerView(Context context) {
        super(context);
        borderWidth = DensityUtil.dp2px(context, 1);
        iconSize = DensityUtil.dp2px(context, 24);
        recordIconSize = DensityUtil.dp2px(context, 64);
        helpGap = DensityUtil.dp2px(context, 42);
        initResources(context);
    }

    public VideoStickerView(Context context, AttributeSet attrs) {
        super(context, attrs);
        borderWidth = DensityUtil.dp2px(context, 1);
        iconSize = DensityUtil.dp2px(context, 24);
        recordIconSize = DensityUtil.dp2px(context, 64);
        helpGap = DensityUtil.dp2px(context, 42);
        initResources(context);
    }

    public VideoStickerView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        borderWidth = DensityUtil.dp2px(context, 1);
        iconSize = DensityUtil.dp2px(context, 24);
        recordIconSize = DensityUtil.dp2px(context, 64);
        helpGap = DensityUtil.dp2px(context, 42);
        initResources(context);
    }

    /**
     * Sets the stem start to where the rotated frame meets the vertical through its centre. The
     * nearer of the crossings with the height and width edges is used. Example: 100x100 at 30
     * degrees gives min(50 / cos 30, 50 / sin 30) = 57.7 below the centre.
     */
    private void updateStemTop(){
        // Java's % keeps the sign, so negative angles stay negative. This does not matter, because
        // cos and sin are taken as absolute values.
        float rotate = rotateAngle % 360;
        Log.d(TAG, "Calculating new mRotateAngle: " + rotateAngle + "  rotate:" + rotate);
        float cos = Math.abs((float) Math.cos(Math.toRadians(rotate)));
        float sin = Math.abs((float) Math.sin(Math.toRadians(rotate)));
        // At 0 degrees sin is 0 and the width term becomes infinite, so min picks half the height
        // and the stem starts at the bottom edge. At 90 degrees the width term wins instead.
        float height = Math.min(stickerRect.height()/2/cos, stickerRect.width()/2/sin);
        stemStartY = stickerRect.centerY()+height;
    }

    public boolean hasMovedBeyondThreshold(float eventX, float eventY) {
        // True once the finger is more than 5 px from the last applied point on either axis.
        return Math.abs(eventX - touchDownX) > 5f || Math.abs(eventY - touchDownY) > 5f;
    }

    private boolean canMoveHorizontally(float dx) {
        // Blocks a leftward step once the record handle reaches x 0, and a rightward step once it
        // reaches the right bound.
        return !(recordHandleRect.left <= 0 && dx < 0) && !(recordHandleRect.right >= boundsRect.width() && dx > 0);
    }

    private boolean canMoveVertically(float dy) {
        // Downward steps stop when the record handle reaches the bottom bound; upward ones stop
        // when the sticker centre reaches y 0.
        return !(recordHandleRect.bottom >= boundsRect.height() && dy > 0) && !(stickerRect.centerY() <= 0 && dy < 0);
    }

    public void close() {
        touchMode = 5;
        if (stickerListener != null) {
            stickerListener.onClose();
        }
        invalidate();
    }

    private boolean hitTestRect(float x, float y) {
        tempPoint.set((int) x, (int) y);
        // Turning the touch point back by the frame's angle lets a plain contains test on the
        // unrotated frame match the rotated frame seen on screen.
        RotateUtil.rotatePoint(tempPoint, stickerRect.centerX(), stickerRect.centerY(), -rotateAngle);
        return stickerRect.contains(tempPoint.x, tempPoint.y);
    }

    private void initResources(Context context) {
        this.context = context;
        setupPaints();
        loadBitmaps();
    }

    private void setupPaints() {
        // A software layer gives this view its own bitmap, so the clear paint in onDraw erases
        // only what this view drew.
        setLayerType(LAYER_TYPE_SOFTWARE, null);
        borderColors[0] = Color.parseColor("#FFFFFF");
        borderColors[1] = Color.parseColor("#79FBFF");
        borderPaint.setColor(borderColors[0]);
        borderPaint.setStyle(Paint.Style.STROKE);
        borderPaint.setAntiAlias(true);
        borderPaint.setStrokeWidth(borderWidth);
        shadowPaint.setColor(Color.parseColor("#000000"));
        shadowPaint.setAlpha(70);
        clearPaint.setAlpha(0);
        clearPaint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.SRC_OUT));
    }

    private void loadBitmaps() {
        if (deleteBitmap == null) {
            deleteBitmap = BitmapUtil.loadScaledBitmap(context, R.drawable.ic_sticker_del, iconSize, iconSize);
        }

        if (scaleBitmap == null) {
            scaleBitmap = BitmapUtil.loadScaledBitmap(context, R.drawable.ic_sticker_scale, iconSize, iconSize);
        }

        if (recordBitmap == null) {
            recordBitmaps[0] = BitmapUtil.loadScaledBitmap(context, R.drawable.ic_video_sticker_record_nor, recordIconSize, recordIconSize);
            recordBitmaps[1] = BitmapUtil.loadScaledBitmap(context, R.drawable.ic_video_sticker_record_pre, recordIconSize, recordIconSize);
            recordBitmaps[2] = BitmapUtil.loadScaledBitmap(context, R.drawable.ic_video_sticker_record_dis, recordIconSize, recordIconSize);
            recordBitmap = recordBitmaps[0];
        }

        helpOffset = helpGap;
    }

    private void expandStickerRect() {
        stickerRect.left -= 10;
        stickerRect.right += 10;
        stickerRect.top -= 10;
        // The chained assignment also sets stemStartY to the new bottom, which is the unrotated
        // stem start. Example: an initialRect of 440..640 by 750..850 gives a frame of 430..650 by
        // 740..860 and a stem start of 860.
        stemStartY = (stickerRect.bottom += 10);
    }

    /**
     * Also called on release after a record press, so recording lasts only while the button is
     * held. Listeners get onRecordingChanged(false) each time.
     */
    public void resetState() {
        touchMode = 0;
        recording = false;
        recordBitmap = recordBitmaps[0];
        borderPaint.setColor(borderColors[0]);
        if (stickerListener != null) {
            stickerListener.onRecordingChanged(recording);
        }
        invalidate();
    }

    public void setStickerListener(StickerListener listener) {
        stickerListener = listener;
    }

    public void setStickerBitmap(Bitmap bitmap) {
        // Resets the rotation, the gap and all rects, so a new bitmap starts upright at its own
        // pixel size.
        ready = true;
        rotateAngle = 0f;
        float centerX = boundsRect.width() / 2f;
        float centerY = (float) this.centerY;
        float width = bitmap.getWidth();
        float height = bitmap.getHeight();
        helpOffset = helpGap;

        initialRect = new RectF(centerX - width / 2f, centerY - height / 2f, centerX + width / 2f, centerY + height / 2f);
        initialWidth = initialRect.width();
        stickerRect = new RectF(initialRect);
        expandStickerRect();

        deleteIconBounds = new Rect(0, 0, deleteBitmap.getWidth(), deleteBitmap.getHeight());
        scaleIconBounds = new Rect(0, 0, scaleBitmap.getWidth(), scaleBitmap.getHeight());
        recordIconBounds = new Rect(0, 0, recordBitmap.getWidth(), recordBitmap.getHeight());

        deleteIconRect = new RectF(stickerRect.left - (deleteIconBounds.width() >> 1),
                stickerRect.top - (deleteIconBounds.height() >> 1),
                stickerRect.left + (deleteIconBounds.width() >> 1),
                stickerRect.top + (deleteIconBounds.height() >> 1));

        scaleIconRect = new RectF(stickerRect.right - (scaleIconBounds.width() >> 1),
                stickerRect.bottom - (scaleIconBounds.height() >> 1),
                stickerRect.right + (scaleIconBounds.width() >> 1),
                stickerRect.bottom + (scaleIconBounds.height() >> 1));

        // The record icon is centred under the frame, helpOffset below its bottom edge. Its height
        // reuses the width because the icon is loaded square.
        recordIconRect = new RectF(stickerRect.centerX() - (recordIconBounds.width() >> 1),
                stickerRect.bottom + helpOffset,
                stickerRect.centerX() + (recordIconBounds.width() >> 1),
                stickerRect.bottom + helpOffset + recordIconBounds.width());

        scaleHandleRect = new RectF(scaleIconRect);
        deleteHandleRect = new RectF(deleteIconRect);
        recordHandleRect = new RectF(recordIconRect);

        invalidate();
    }

    public void moveSticker(float dx, float dy) {
        // All rects move by the same step, keeping handles and icons aligned. A rotation about the
        // centre moves with the centre, so the rotated handles need no recomputing.
        initialRect.offset(dx, dy);
        stickerRect.offset(dx, dy);
        deleteIconRect.offset(dx, dy);
        scaleIconRect.offset(dx, dy);
        recordIconRect.offset(dx, dy);
        updateStemTop();
        scaleHandleRect.offset(dx, dy);
        deleteHandleRect.offset(dx, dy);
        recordHandleRect.offset(dx, dy);
    }

    public void scaleAndRotate(float dx, float dy) {
        // Old and new vectors run from the sticker centre to the scale handle before and after the
        // drag. Their length ratio is the scale step, and the angle between them is the rotation
        // step.
        float cx = initialRect.centerX();
        float cy = initialRect.centerY();
        float hx = scaleHandleRect.centerX();
        float hy = scaleHandleRect.centerY();
        float lOld = hx - cx;
        float tOld = hy - cy;
        float lNew = hx + dx - cx;
        float tNew = hy + dy - cy;
        float lOldToCenter = (float) Math.sqrt(lOld * lOld + tOld * tOld);
        float lNewToCenter = (float) Math.sqrt(lNew * lNew + tNew * tNew);
        float scaleLen = lNewToCenter / lOldToCenter;
        // Scale is measured against the size set by setStickerBitmap. A step that would leave the
        // 0.3 to 2.0 range is dropped whole, rotation included.
        float absScale = initialRect.width() * scaleLen / initialWidth;
        if (absScale < 0.3f || absScale > 2.0f) {
            return;
        }

        // After scaling, the frame, the gap and every unrotated icon and handle position are
        // rebuilt from the new initialRect.
        RotateUtil.scaleRect(initialRect, scaleLen);
        stickerRect.set(initialRect);
        expandStickerRect();
        helpOffset *= scaleLen;// 调整控件感叹号控件(record)和sticker控件的间隔空隙。
        scaleIconRect.offsetTo(stickerRect.right - (scaleIconBounds.width() >> 1),
                stickerRect.bottom - (scaleIconBounds.height() >> 1));
        deleteIconRect.offsetTo(stickerRect.left - (deleteIconBounds.width() >> 1),
                stickerRect.top - (deleteIconBounds.height() >> 1));
        recordIconRect.offsetTo(stickerRect.centerX() - (recordIconBounds.width() >> 1),
                stickerRect.bottom + helpOffset);
        Log.d(TAG, String.format("mHelpBoxRectF.centerX:%s mHelpBoxRectF.centerY:%s "
                +"mHelpBoxRectF.top:%s mHelpBoxRectF.bottom:%s", stickerRect.centerX(), stickerRect.centerY(),
                stickerRect.top, stickerRect.bottom));
        scaleHandleRect.offsetTo(stickerRect.right - (scaleIconBounds.width() >> 1),
                stickerRect.bottom - (scaleIconBounds.height() >> 1));
        deleteHandleRect.offsetTo(stickerRect.left - (deleteIconBounds.width() >> 1),
                stickerRect.top - (deleteIconBounds.height() >> 1));
        recordHandleRect.offsetTo(stickerRect.centerX() - (recordIconBounds.width() >> 1),
                stickerRect.bottom + helpOffset);

        //calculate angle & rotate
        double cos = (lOld * lNew + tOld * tNew) / (lOldToCenter * lNewToCenter);

        // Float rounding can push the cosine slightly past ±1, where acos returns NaN. In that
        // case it is clamped back into range.
        cos = Math.max(-1.0, Math.min(1.0, cos));

        // Example: a handle vector of (100, 0) dragged by (0, 100) becomes (100, 100). The scale
        // step is 141.4 / 100 = 1.414, the cosine is 0.707 and the angle is 45 degrees.
        float angle = (float) Math.toDegrees(Math.acos(cos));
        // A positive cross product means a clockwise turn on screen, where y grows downward, which
        // matches canvas.rotate. In the example, 100 * 100 - 100 * 0 > 0 gives +45.
        float rotateAngle = lOld * tNew - lNew * tOld > 0 ? 1 : -1;    // cross product
        this.rotateAngle += angle * rotateAngle;

        // The handles were just reset to unrotated positions, so they are rotated by the full
        // accumulated angle rather than by the step.
        RotateUtil.rotateRect(scaleHandleRect, initialRect.centerX(), initialRect.centerY(), this.rotateAngle);
        RotateUtil.rotateRect(deleteHandleRect, initialRect.centerX(), initialRect.centerY(), this.rotateAngle);

        updateStemTop();

        if (stickerListener != null) {
            stickerListener.onScale(this.rotateAngle, absScale);
        }
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        if (!ready) {
            return;
        }
        // While recording, the whole view is dimmed and the inside of the frame is cleared later,
        // leaving the sticker area undimmed.
        if (recording) {
            // 遮罩layer
            canvas.drawRect(boundsRect, shadowPaint);
        }
        // The record button and its stem are drawn before the canvas rotates, so they stay
        // straight under the frame centre at any angle.
        canvas.drawBitmap(recordBitmap, recordIconBounds, recordIconRect, null);
        //上边线添加
        canvas.drawLine(stickerRect.centerX(), stemStartY, stickerRect.centerX(), recordIconRect.top, borderPaint);
        canvas.save();
        canvas.rotate(rotateAngle, stickerRect.centerX(), stickerRect.centerY());
        canvas.drawRoundRect(stickerRect, 5f, 5f, borderPaint); // 边框layer
        if (recording) {
            // The inset drawRoundRect overload needs API 21 and keeps the border visible by
            // clearing only inside it. Older versions clear the whole frame, border included.
            if (Build.VERSION.SDK_INT >= 21) {
                canvas.drawRoundRect(stickerRect.left + borderWidth, stickerRect.top + borderWidth, Math.abs(stickerRect.right - borderWidth), Math.abs(stickerRect.bottom - borderWidth), 5f, 5f, clearPaint);
            } else {
                canvas.drawRoundRect(stickerRect, 5f, 5f, clearPaint);
            }
        } else {
            // The delete and scale icons are hidden while recording.
            canvas.drawBitmap(deleteBitmap, deleteIconBounds, deleteIconRect, null);
            canvas.drawBitmap(scaleBitmap, scaleIconBounds, scaleIconRect, null);
        }
        canvas.restore();
    }

    @Override
    protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
        super.onLayout(changed, left, top, right, bottom);
        if (changed) {
            boundsRect.right = this.getWidth() - this.getPaddingLeft() - this.getPaddingRight();
            boundsRect.bottom = this.getHeight() - this.getPaddingTop() - this.getPaddingBottom();
            Log.d(TAG, String.format("video sticker view width: %d, height: %d", boundsRect.width(), boundsRect.height()));
        }
    }

    @SuppressLint("ClickableViewAccessibility")
    @Override
    public boolean onTouchEvent(MotionEvent event) {
        boolean performed = super.onTouchEvent(event);
        if (!ready) {
            return performed;
        }
        // The action is not masked, so secondary-pointer events match no case and fall through to
        // the final return.
        int action = event.getAction();
        float x = event.getX();
        float y = event.getY();

        switch (action) {
            case MotionEvent.ACTION_DOWN:
                // Hit order settles overlaps: delete first, then scale, then the frame body, then
                // the record button. A disabled view lets a record press through unclaimed.
                if (deleteHandleRect.contains(x, y)) {
                    touchMode = 5;
                    if (stickerListener != null) {
                        stickerListener.onClose();
                    }
                    return performed;
                } else if (scaleHandleRect.contains(x, y)) {
                    touchMode = 4;
                    touchDownX = x;
                    touchDownY = y;
                } else if (hitTestRect(x, y)) {
                    touchMode = 3;
                    touchDownX = x;
                    touchDownY = y;
                } else if (recordHandleRect.contains(x, y)) {
                    if (isEnabled()) {
                        touchMode = 6;
                        // Toggles recording and shows the matching bitmap and border colour;
                        // starting from idle, this picks index 1.
                        int index = recording ? 0 : 1;
                        recording = !recording;
                        recordBitmap = recordBitmaps[index];
                        borderPaint.setColor(borderColors[index]);
                        if (stickerListener != null) {
                            stickerListener.onRecordingChanged(recording);
                        }
                        touchDownX = x;
                        touchDownY = y;
                        invalidate();
                    } else {
                        return performed;
                    }
                } else {
                    return performed;
                }
                // Returning true claims the gesture, so the following MOVE and UP events arrive
                // here.
                return true;
            case MotionEvent.ACTION_MOVE:
                float dx = 0;
                // Each axis is zeroed separately at its matching edge, so a diagonal drag can
                // still slide along that edge.
                if (canMoveHorizontally(x - touchDownX)) {
                    dx = event.getX() - touchDownX;
                }
                float dy = 0;
                if (canMoveVertically(y - touchDownY)) {
                    dy = event.getY() - touchDownY;
                }
                switch (touchMode) {
                    case 3:
                        moveSticker(dx, dy);
                        invalidate();
                        touchDownX = x;
                        touchDownY = y;
                        if (stickerListener != null) {
                            stickerListener.onMove(dx, dy);
                        }
                        return true;
                    case 4:
                        scaleAndRotate(dx, dy);
                        invalidate();
                        touchDownX = x;
                        touchDownY = y;
                        return true;
                    case 6:
                        // Jitter under 5 px is ignored. Because touchDown is not updated
                        // meanwhile, the first accepted step carries the whole distance.
                        if (hasMovedBeyondThreshold(x, y)) {
                            moved = true;
                            moveSticker(dx, dy);
                            invalidate();
                            touchDownX = x;
                            touchDownY = y;
                            if (stickerListener != null) {
                                stickerListener.onMove(dx, dy);
                            }
                            return true;
                        } else {
                            return true;
                        }
                }
                return true;
            case MotionEvent.ACTION_CANCEL:
            case MotionEvent.ACTION_UP:
                if (stickerListener != null) {
                    // moved is only set in mode 6, so other modes always report false.
                    if (moved) {
                        stickerListener.onModeChanged(touchMode, true);
                        moved = false;
                    } else {
                        stickerListener.onModeChanged(touchMode, false);
                    }
                }
                // Every gesture end re-enables the view and shows the idle record icon. A record
                // press also ends recording through resetState.
                setEnabled(true);
                recordBitmap = recordBitmaps[0];
                if (touchMode == 6) {
                    resetState();
                }
                touchMode = 0;
                break;
        }
        return performed;
    }

    public void setCenterY(int centerY) {
        this.centerY = centerY;
    }

    @Override
    public void setEnabled(boolean enabled) {
        super.setEnabled(enabled);
        if (!enabled) {
            recordBitmap = recordBitmaps[2];
            invalidate();
        } else if (recordBitmap == recordBitmaps[2]) {
            recordBitmap = recordBitmaps[0];
            invalidate();
        }
    }

    public interface StickerListener {
        void onModeChanged(int mode, boolean b);
        void onScale(float angle, float scale);
        void onMove(float dx, float dy);
        void onClose();
        void onRecordingChanged(boolean recording);
    }
}
