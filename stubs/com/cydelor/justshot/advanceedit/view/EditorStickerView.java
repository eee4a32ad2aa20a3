/* Stand-in for the maker's sticker renderer view of the photo editor. It shows the photo it is
 * given with the applied sticker's image over it (drawn as the camera stand-in draws it), and
 * captures by drawing both into the target bitmap. */
package com.cydelor.justshot.advanceedit.view;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.text.TextUtils;
import android.view.View;

import com.cydelor.advanceditor.editbase.listener.StickerListener;
import com.cydelor.render.callback.CaptureCallback;
import com.cydelor.shop.server.response.Sticker;
import com.cydelor.stickersdk.filter.CameraControlView;

public class EditorStickerView extends View {

    private Bitmap image;
    private Sticker sticker;
    private String stickerPath;
    private Bitmap stickerImage;
    private StickerListener stickerListener;
    private boolean paused;
    private boolean destroyed;
    private float bgmVolume = 1f;
    private boolean debugMode;

    public EditorStickerView(Context context) {
        super(context);
    }

    public EditorStickerView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setDebugMode(boolean debugMode) {
        this.debugMode = debugMode;
    }

    /**
     * The photo to show, laid out at width x height.
     */
    public void setImageBitmap(Bitmap bitmap, int width, int height) {
        image = bitmap;
        if (getLayoutParams() != null) {
            getLayoutParams().width = width;
            getLayoutParams().height = height;
            requestLayout();
        }
        invalidate();
    }

    public void setStickerRes(Sticker sticker, String stickerPath, StickerListener listener) {
        this.sticker = sticker;
        this.stickerPath = stickerPath;
        this.stickerImage = TextUtils.isEmpty(stickerPath) ? null : CameraControlView.decodeStickerImage(stickerPath);
        this.stickerListener = listener;
        invalidate();
    }

    public void setBgmVolume(float volume) {
        bgmVolume = volume;
    }

    public boolean isRenderReady() {
        return !destroyed && image != null;
    }

    public void pauseRender() {
        paused = true;
    }

    public void resumeRender() {
        paused = false;
        invalidate();
    }

    public void destroyRender() {
        destroyed = true;
        image = null;
    }

    /**
     * Draws the photo and the sticker over the whole target and reports on the main thread.
     */
    public void captureBitmap(Bitmap target, CaptureCallback callback) {
        boolean ok = image != null && target != null && !target.isRecycled() && target.isMutable();
        if (ok) {
            Canvas canvas = new Canvas(target);
            Rect area = new Rect(0, 0, target.getWidth(), target.getHeight());
            canvas.drawBitmap(image, null, area, null);
            CameraControlView.drawStickerImage(canvas, stickerImage, area);
        }
        post(() -> callback.onCaptured(ok));
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        if (image != null && !paused) {
            Rect area = new Rect(0, 0, getWidth(), getHeight());
            canvas.drawBitmap(image, null, area, null);
            CameraControlView.drawStickerImage(canvas, stickerImage, area);
        }
    }
}
