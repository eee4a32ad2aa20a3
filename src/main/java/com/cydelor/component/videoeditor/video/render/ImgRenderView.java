/*
 * Shows a single still image as the editor's preview surface and plays it as a clip of fixed
 * length 9900 with a frame every 33. openVideo decodes the image and flips it vertically, drops
 * any old texture on the GL thread, and then on the UI thread reports the image size and fits it
 * to the view. onDrawFrame uploads the flipped bitmap as a texture the first time it draws without
 * one. An ImgRenderDriver supplies frame positions to renderFrame, and the play, pause, seek and
 * lifecycle calls are forwarded to that driver.
 */
package com.cydelor.component.videoeditor.video.render;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Matrix;
import android.graphics.Point;
import android.graphics.RectF;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.util.Log;

import com.cydelor.component.videoeditor.util.ImageFileChecker;
import com.cydelor.component.videoeditor.util.ToastUtils;
import com.cydelor.component.videoeditor.video.driver.ImgRenderDriver;
import com.cydelor.mediabridgelib.util.ScreenSizeUtil;
import com.cydelor.render.constant.LogLevel;
import com.cydelor.render.gl.TextureLoader;
import com.cydelor.render.input.TextureParam;

import javax.microedition.khronos.opengles.GL10;

class ImgRenderView extends RenderView {

    private static final int INVALID_TEXTURE = TextureLoader.NO_TEXTURE;

    private int textureId = INVALID_TEXTURE;
    private float aspectRatio = 1.0f;
    private int bitmapWidth;
    private int bitmapHeight;

    private ImgRenderDriver imgDriver;

    private Bitmap flippedBitmap; //for OpenGL coordinate system

    public ImgRenderView(Context context) {
        super(context, 0);
    }

    @Override
    void setAudioPath(String originAudioPath) {
        this.originAudioPath = originAudioPath;
    }

    @Override
    protected void initialize() {
        renderHandler = new Handler(Looper.getMainLooper());
        setLogLevel(LogLevel.DEBUG.level);
        // 33 × 300 = 9900, so the clip ends exactly on frame 300. getTotalTime returns the same
        // 9900, so the two values have to change together.
        imgDriver = ImgRenderDriver.create(33, 9900);
        // Frame callbacks arrive on the driver's own thread, not on the main looper.
        imgDriver.setFrameListener(this::renderFrame);
        initRenderParam();

        ScreenSizeUtil.initScreenSize(getContext());
    }

    @Override
    public void onDestroy() {
        Log.d("ImgRenderView", "onDestroy");
        super.onDestroy();
        playing = true;
        frameMap.clear();
        effectFpsMap.clear();
        resourceConfig = null;

        recycleBitmap(currentFrameBitmap);
        currentFrameBitmap = null;

        recycleBitmap(placeholderBitmap);
        placeholderBitmap = null;

        recycleBitmap(flippedBitmap);

        TextureLoader.deleteTexture(textureId);
        if (isNotNull(imgDriver)) {
            imgDriver.release();
        }
    }

    @Override
    public boolean isVideo() {
        return false;
    }

    @Override
    public void onDrawFrame(GL10 gl10) {
        // The upload is lazy and happens here because texture calls must run on the GL thread.
        // openVideo resets textureId through releaseTexture, so the next draw picks up a newly
        // opened image.
        if (textureId == INVALID_TEXTURE && isBitmapValid(flippedBitmap)) {
            textureId = TextureLoader.loadTexture(flippedBitmap);
            TextureParam param = new TextureParam();
            param.textureId = textureId;
            param.size = new Point(flippedBitmap.getWidth(), flippedBitmap.getHeight());
            renderEngine.setTextureParam(param);
            // viewWidth and viewHeight come from layoutImage and hold the fitted image size, not
            // the full view size.
            renderEngine.setViewSize(viewWidth, viewHeight);
        }
        super.onDrawFrame(gl10);
    }

    @Override
    public void onPause() {
        if (isNotNull(imgDriver)) {
            // This lifecycle pause remembers whether the driver was advancing, so onResume
            // restarts it only in that case. pause() and resume() below are the play controls and
            // do not use that memory.
            imgDriver.pause();
        }
    }

    @Override
    public void onResume() {
        if (isNotNull(imgDriver)) {
            imgDriver.resume();
        }
    }

    @Override
    public void pause() {
        running = false;
        if (isNotNull(imgDriver)) {
            imgDriver.pauseRender();
        }
        if (isNotNull(videoRenderListener)) {
            videoRenderListener.onPlayPause();
        }
    }

    @Override
    public boolean isPlaying() {
        if (isNotNull(imgDriver)) {
            return imgDriver.isPlaying();
        }
        return false;
    }

    @Override
    public void resume() {
        running = true;
        if (isNotNull(imgDriver)) {
            // play restarts from 0 if onRenderComplete, or a seek to the end, left a rewind
            // pending.
            imgDriver.play();
        }
        if (isNotNull(videoRenderListener)) {
            videoRenderListener.onPlayResume();
        }
    }

    @Override
    public void seekTo(long msec) {
        if (isNotNull(imgDriver)) {
            imgDriver.seekTo(msec);
        }
    }

    @Override
    public long getTotalTime() {
        return 9900;
    }

    @Override
    public long getCurrentPosition() {
        if (currentFrame == 0) {
            return 0;
        }
        if (isNotNull(imgDriver)) {
            return imgDriver.getPosition();
        }
        return 0;
    }

    @Override
    public void openVideo(final String path, final boolean play) {
        // path is invalid, or not image file
        if (TextUtils.isEmpty(path)) {
            return;
        }

        if (!ImageFileChecker.isImageFile(path)) {
            return;
        }

        originVideoPath = path;

        Bitmap bitmap = ToastUtils.Companion
                .decodeVideoFrame(getContext(), originVideoPath, true, true);
        if (!isBitmapValid(bitmap)) {
            // bitmap is invalid, return
            return;
        }

        // Flip bitmap data to match OpenGL's coordinate system
        Matrix matrix = new Matrix();
        // Scale (1, -1) mirrors the rows. createBitmap returns a new bitmap here, so the decoded
        // original can be recycled right after.
        matrix.setScale(1, -1);
        flippedBitmap = Bitmap
                .createBitmap(bitmap, 0, 0, bitmap.getWidth(), bitmap.getHeight(), matrix, true);
        recycleBitmap(bitmap); //recycle original bitmap to free resource

        if (!isBitmapValid(flippedBitmap)) {
            return;
        }
        bitmapWidth = flippedBitmap.getWidth();
        bitmapHeight = flippedBitmap.getHeight();
        // 4000 × 3000 gives 1.333 and 3000 × 4000 gives 0.75. layoutImage chooses its fitting
        // branch by whether this ratio is at least 1.
        aspectRatio = bitmapWidth * 1.0f / bitmapHeight;
        if (flippedBitmap.getWidth() == 0 || flippedBitmap.getHeight() == 0) {
            // invalid size image frame
            return;
        }

        // Texture operation please run in OpenGL thread
        runOnGlThread(() -> {
            // Release texture
            releaseTexture();
        });

        // Layout is posted to the UI thread because it reads getWidth and getHeight and notifies
        // the listener. The texture release above is queued on the GL thread, so the next
        // onDrawFrame uploads the new bitmap.
        post(() -> {
            // Refresh layout
            applyImage(path, play);
        });

    }

    @Override
    protected void onRenderComplete() {
        if (isNotNull(imgDriver)) {
            // The driver stops, and the next play starts again from frame 0.
            imgDriver.stopAndRewind();
        }
    }

    @Override
    protected void finishRecording() {
        if (isNotNull(imgDriver)) {
            imgDriver.pauseRender();
        }
    }

    /**
     * Release texture, run on the OpenGL thread
     */
    private void releaseTexture() {
        // Guarded so that a second call, or a call before any upload, never deletes the invalid
        // id.
        if (textureId != INVALID_TEXTURE) {
            TextureLoader.deleteTexture(textureId);
            textureId = INVALID_TEXTURE;
        }
    }

    /**
     * Report the image size and lay it out
     *
     * @param path valid image path
     * @param play true to start the driver after layout
     */
    private void applyImage(String path, boolean play) {
        if (isNotNull(videoRenderListener)) {
            // The reported size is the flipped bitmap's, which matches the decoded image because
            // the flip does not scale.
            videoRenderListener.onVideoPrepared(path, bitmapWidth, bitmapHeight);
        }
        layoutImage(play);
    }

    /**
     * Layout image to best fit screen
     */
    private void layoutImage(boolean play) {
        int width = getWidth();
        int height = getHeight();
        // Fit inside the view while keeping the ratio. With a 1080 × 1920 view, a 4000 × 3000
        // image gets height 1080 / 1.333 = 810, so it is 1080 × 810. A 3000 × 4000 image first
        // gets width 1920 × 0.75 = 1440, which exceeds 1080, so it becomes 1080 × 1440.
        if (aspectRatio - 1 >= 0) {
            //here assume the width is the constraint, change the height
            height = (int) (width / aspectRatio * 16.0f / 16);
            if (height > getHeight()) {
                height = getHeight();
                width = (int) (height * aspectRatio);
            }
        } else {
            //here assume the height is the constraint, change the width
            width = (int) (height * aspectRatio * 16.0f / 16);
            if (width > getWidth()) {
                width = getWidth();
                height = (int) (width / aspectRatio);
            }
        }

        viewWidth = width;
        viewHeight = height;

        // Centres the fitted rectangle: for the 1080 × 810 example, left is 0 and top is (1920 −
        // 810) / 2 = 555.
        int left = (getWidth() - width) / 2;
        int top = (getHeight() - height) / 2;
        // The second entry measures from the bottom edge, as OpenGL viewports do: 1920 − 555 − 810
        // = 555.
        int[] actualSize = new int[]{
                left, getHeight() - top - height, width, height
        };
        if (isNotNull(videoRenderListener)) {
            RectF rectF = new RectF();
            rectF.left = actualSize[0];
            // Converted back to top-left screen coordinates for the listener; in the example the
            // rect is 0, 555, 1080, 1365.
            rectF.top = getHeight() - actualSize[1] - actualSize[3];
            rectF.right = actualSize[2] + actualSize[0];
            rectF.bottom = getHeight() - actualSize[1];
            videoRenderListener.onRenderRectChanged(rectF);
        }

        // onPlayStart is reported before the driver sends frame 0.
        if (play) {
            if (isNotNull(videoRenderListener)) {
                videoRenderListener.onPlayStart();
            }
            // start emits frame 0 only if the driver is not already advancing.
            imgDriver.start();
        }
    }

    @Override
    public void startRecord() {
        // 0: idle
        recordState = 0;
        // resume starts the driver and reports onPlayResume, so recording begins with the preview
        // moving.
        resume();
    }

    @Override
    public void stopRecord() {
        // -1: failed, 2: finishing
        if (recordState == -1) {
            return;
        }
        recordState = 2;
    }
}
