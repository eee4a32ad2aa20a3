/* Stand-in for the camera library's camera controller: no camera hardware is opened; a plain
 * moving test pattern is produced at the preview size instead. */
package com.lanrovo.camerabase.base;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.PointF;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.SystemClock;

import com.lanrovo.camerabase.CameraType;
import com.lanrovo.camerabase.callback.CameraCallback;
import com.lanrovo.camerabase.config.PreviewSizeConfig;
import com.lanrovo.camerabase.options.Facing;
import com.lanrovo.camerabase.options.Flash;
import com.lanrovo.camerabase.options.SessionType;

import java.io.ByteArrayOutputStream;

/**
 * Drives one camera session. Frames are NV21 buffers of a test pattern (a dark horizontal
 * gradient with a bright pink disc sliding across it), sent about 15 times a second to the frame
 * callback on the controller's own background thread while the camera is open and resumed.
 * Pictures are JPEG encodings of the current frame. Without the camera permission opening fails.
 */
public class AbsCameraController {

    /**
     * Receives each preview frame as NV21 with the preview width and height.
     */
    public interface FrameCallback {
        void onFrame(byte[] data, int width, int height);
    }

    private static final long FRAME_INTERVAL_MS = 66;
    private static final Size[] PREVIEW_SIZES = {
            new Size(1920, 1080), new Size(1280, 720), new Size(960, 540), new Size(640, 360)
    };

    private final Context context;
    private final CameraType type;
    private final CamParam camParam = new CamParam();
    private final HandlerThread thread;
    private final Handler handler;

    private volatile CameraCallback cameraCallback;
    private volatile FrameCallback frameCallback;
    private volatile boolean opened = false;
    private volatile boolean resumed = true;
    private volatile byte[] lastFrame;
    private Facing facing = Facing.BACK;
    private Flash flash = Flash.OFF;
    private SessionType sessionType = SessionType.PICTURE;
    private long frameIndex = 0;

    private final Runnable frameTask = new Runnable() {
        @Override
        public void run() {
            if (!opened) {
                return;
            }
            Size size = camParam.getSizePreview();
            byte[] frame = makePatternFrame(size.mWidth, size.mHeight, frameIndex++);
            lastFrame = frame;
            FrameCallback callback = frameCallback;
            if (resumed && callback != null) {
                callback.onFrame(frame, size.mWidth, size.mHeight);
            }
            handler.postAtTime(this, SystemClock.uptimeMillis() + FRAME_INTERVAL_MS);
        }
    };

    public AbsCameraController(Context context, CameraType type) {
        this.context = context == null ? null : context.getApplicationContext();
        this.type = type;
        thread = new HandlerThread("StandInCamera");
        thread.start();
        handler = new Handler(thread.getLooper());
    }

    public CameraType getType() {
        return type;
    }

    public CamParam getCamParam() {
        return camParam;
    }

    public void setCameraCallback(CameraCallback callback) {
        cameraCallback = callback;
    }

    public void setFrameCallback(FrameCallback callback) {
        frameCallback = callback;
    }

    public void setFacing(Facing facing) {
        this.facing = facing == null ? Facing.BACK : facing;
        camParam.setFrontCamera(this.facing == Facing.FRONT);
        camParam.setRotCamera(this.facing == Facing.FRONT ? 270 : 90);
    }

    public Facing getFacing() {
        return facing;
    }

    /**
     * Only TORCH turns the torch on; the mode is kept for the next picture.
     */
    public void setFlash(Flash flash) {
        this.flash = flash == null ? Flash.OFF : flash;
        camParam.setTorchFlash(this.flash == Flash.TORCH);
    }

    public Flash getFlash() {
        return flash;
    }

    public boolean isOpened() {
        return opened;
    }

    /**
     * Opens asynchronously: chooses the preview size, reports open, parameters and preview start,
     * then starts the frame loop.
     */
    public void openCamera(SessionType type) {
        sessionType = type == null ? SessionType.PICTURE : type;
        handler.post(this::openInternal);
    }

    private void openInternal() {
        if (opened) {
            return;
        }
        if (context != null && context.checkSelfPermission(android.Manifest.permission.CAMERA)
                != android.content.pm.PackageManager.PERMISSION_GRANTED) {
            // As a camera device refuses an app without the camera permission.
            CameraCallback refused = cameraCallback;
            if (refused != null) {
                refused.onCameraOpenFailed();
            }
            return;
        }
        camParam.setSizePreview(choosePreviewSize(PreviewSizeConfig.getInstance().getTargetHeight()));
        setFacing(facing);
        opened = true;
        CameraCallback callback = cameraCallback;
        if (callback != null) {
            callback.onCameraOpened();
            callback.onCamParamChanged(camParam);
            callback.beforeStartPreview();
        }
        handler.post(frameTask);
        if (callback != null) {
            callback.afterStartPreview();
        }
    }

    public void closeCamera() {
        handler.post(this::closeInternal);
    }

    private void closeInternal() {
        if (!opened) {
            return;
        }
        opened = false;
        handler.removeCallbacks(frameTask);
        CameraCallback callback = cameraCallback;
        if (callback != null) {
            callback.onPreviewStopped();
            callback.onCameraClosed();
        }
    }

    /**
     * Flips between the front and back lens, reopening the session if it was open.
     */
    public void switchCamera() {
        handler.post(() -> {
            boolean wasOpened = opened;
            closeInternal();
            setFacing(facing == Facing.FRONT ? Facing.BACK : Facing.FRONT);
            if (wasOpened) {
                openInternal();
            }
            CameraCallback callback = cameraCallback;
            if (callback != null) {
                callback.onCameraSwitched();
                callback.onCamParamChanged(camParam);
            }
        });
    }

    /**
     * Reports the touched point back as the focus point.
     */
    public void focusAt(float x, float y) {
        handler.post(() -> {
            CameraCallback callback = cameraCallback;
            if (callback != null) {
                callback.onFocusPoint(new PointF(x, y));
            }
        });
    }

    /**
     * Encodes the current frame as JPEG and reports it through onPictureData; reports
     * onCameraError(-1) when no frame has been produced yet.
     */
    public void takePicture() {
        handler.post(() -> {
            CameraCallback callback = cameraCallback;
            byte[] frame = lastFrame;
            Size size = camParam.getSizePreview();
            if (callback == null) {
                return;
            }
            if (frame == null || !opened) {
                callback.onCameraError(-1);
                return;
            }
            Bitmap bitmap = nv21ToBitmap(frame, size.mWidth, size.mHeight);
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            bitmap.compress(Bitmap.CompressFormat.JPEG, 90, out);
            bitmap.recycle();
            callback.onPictureData(out.toByteArray(), size.mWidth, size.mHeight, camParam.getRotCamera());
        });
    }

    /**
     * The most recent NV21 frame, or null before the first one.
     */
    public byte[] getLastFrame() {
        return lastFrame;
    }

    public void onResume() {
        resumed = true;
    }

    public void onPause() {
        resumed = false;
    }

    public void onDestroy() {
        frameCallback = null;
        handler.post(() -> {
            closeInternal();
            cameraCallback = null;
            thread.quitSafely();
        });
    }

    public SessionType getSessionType() {
        return sessionType;
    }

    /**
     * The largest known 16:9 preview whose long side fits the target height.
     */
    static Size choosePreviewSize(int targetHeight) {
        for (Size size : PREVIEW_SIZES) {
            if (size.mWidth <= targetHeight) {
                return new Size(size.mWidth, size.mHeight);
            }
        }
        Size smallest = PREVIEW_SIZES[PREVIEW_SIZES.length - 1];
        return new Size(smallest.mWidth, smallest.mHeight);
    }

    /**
     * Builds one NV21 frame: luma rises from 40 to 160 left to right, and a pale pink disc of luma
     * 235, one third of the height across, slides left to right with the frame index. Chroma is
     * neutral elsewhere.
     */
    public static byte[] makePatternFrame(int width, int height, long index) {
        int ySize = width * height;
        byte[] frame = new byte[ySize + 2 * ((width + 1) / 2) * ((height + 1) / 2)];
        int side = Math.max(1, height / 3);
        int travel = Math.max(1, width + side);
        int left = (int) ((index * 8) % travel) - side;
        int top = (height - side) / 2;
        for (int y = 0; y < height; y++) {
            int row = y * width;
            for (int x = 0; x < width; x++) {
                int luma = 40 + x * 120 / Math.max(1, width);
                if (inDisc(x, y, left, top, side)) {
                    luma = 235;
                }
                frame[row + x] = (byte) luma;
            }
        }
        for (int i = ySize; i + 1 < frame.length; i += 2) {
            int x = (i - ySize) % width;
            int y = (i - ySize) / width * 2;
            boolean pink = inDisc(x, y, left, top, side);
            frame[i] = (byte) (pink ? 198 : 128);
            frame[i + 1] = (byte) (pink ? 108 : 128);
        }
        return frame;
    }

    private static boolean inDisc(int x, int y, int left, int top, int side) {
        float dx = x - left - side / 2f;
        float dy = y - top - side / 2f;
        return dx * dx + dy * dy < side * side / 4f;
    }

    /**
     * Converts an NV21 frame to an ARGB bitmap with the BT.601 formulas.
     */
    public static Bitmap nv21ToBitmap(byte[] nv21, int width, int height) {
        int[] argb = new int[width * height];
        int ySize = width * height;
        for (int y = 0; y < height; y++) {
            int uvRow = ySize + (y >> 1) * width;
            for (int x = 0; x < width; x++) {
                int luma = (nv21[y * width + x] & 0xff) - 16;
                int uvIndex = uvRow + (x & ~1);
                int v = 0;
                int u = 0;
                if (uvIndex + 1 < nv21.length) {
                    v = (nv21[uvIndex] & 0xff) - 128;
                    u = (nv21[uvIndex + 1] & 0xff) - 128;
                }
                int c = Math.max(0, luma) * 1192;
                int r = clamp((c + 1634 * v) >> 10);
                int g = clamp((c - 833 * v - 400 * u) >> 10);
                int b = clamp((c + 2066 * u) >> 10);
                argb[y * width + x] = 0xff000000 | (r << 16) | (g << 8) | b;
            }
        }
        return Bitmap.createBitmap(argb, width, height, Bitmap.Config.ARGB_8888);
    }

    private static int clamp(int value) {
        return value < 0 ? 0 : Math.min(255, value);
    }
}
