/*
 * Shows a camera preview through the render view, feeds camera frames to a HandDetectThread and a
 * FaceDetectThread, and records video from the rendered texture. The constructor starts both
 * threads and builds a camera controller whose frame callback leads to onFrameCallback. It also
 * builds a recorder that is fed by texture updates. onLayout stores the view size, and
 * onViewResume then opens the camera, deferring this through post while the size is still zero.
 * beforeStartPreview uses that size to set the viewport and content size. Recording starts and
 * stops through queueEvent, and two volatile flags decide for each frame which thread receives
 * data.
 */
package com.cydelor.fxcapture;

import android.content.Context;
import android.graphics.Point;
import android.graphics.PointF;
import android.graphics.SurfaceTexture;
import android.util.Log;

import com.lanrovo.camerabase.CameraFactory;
import com.lanrovo.camerabase.CameraType;
import com.lanrovo.camerabase.base.AbsCameraController;
import com.lanrovo.camerabase.base.CamParam;
import com.lanrovo.camerabase.base.CameraSizeUtil;
import com.lanrovo.camerabase.base.Size;
import com.lanrovo.camerabase.callback.CameraCallback;
import com.lanrovo.camerabase.config.PreviewSizeConfig;
import com.lanrovo.camerabase.options.Facing;
import com.lanrovo.camerabase.options.Flash;
import com.lanrovo.camerabase.options.SessionType;
import com.cydelor.fxcapture.interfaces.OrientationListener;
import com.cydelor.fxcapture.record.RecordConfig;
import com.cydelor.video.recorder.RecordController;
import com.cydelor.video.recorder.VideoRecordListener;
import com.cydelor.render.constant.SrcType;
import com.cydelor.render.param.ParamFace;
import com.cydelor.render.view.CamRenderView;

public class FxCameraView extends CamRenderView {
    private static final String TAG = "FxCameraView";

    private AbsCameraController cameraController;
    private RecordController recordController;
    private HandDetectThread frameDispatcher;
    private FaceDetectThread faceTracker;
    /**
     * Only stored by setFlash; it reaches the camera when recording starts.
     */
    private Flash flashMode = Flash.OFF;

    private final Size viewSize = new Size(0, 0);
    private int[] viewport;
    /**
     * Set in onLayout and zero until the first layout; onViewResume checks them before opening the
     * camera.
     */
    private int viewWidth = 0;
    private int viewHeight = 0;

    private ParamFace faceParam;
    private CamParam camParam;

    /**
     * Volatile because they are set from public methods and read in the camera frame callback,
     * which may run on another thread.
     */
    private volatile boolean frameDispatchEnabled = false;
    private volatile boolean faceTrackingEnabled = false;

    /**
     * Builds a camera view and sets up its detectors, camera and recorder.
     *
     * @param context                App context.
     * @param facing                 Initial camera facing.
     * @param isEncodeRecorderEnable Passed to the record config.
     */
    public FxCameraView(Context context, Facing facing, boolean isEncodeRecorderEnable) {
        super(context, true, SrcType.CAM_OES);
        setRenderBgColor(0xFF000000);
        // Both threads start here and run until onViewDestroy releases them.
        initFrameDispatcher(context);
        initFaceTracker(context);
        // Must run before any resume, because openCameraInternal and the frame callback read
        // camParam, which this call sets.
        setupCamera(facing);
        initRecorder(isEncodeRecorderEnable);
    }

    private void dispatchFrame(byte[] data, int width, int height) {
        // Recreates and starts the thread if onViewDestroy already released it.
        if (isNull(frameDispatcher)) {
            initFrameDispatcher(context);
        }

        // Combines the sensor and device rotation, subtracting the device angle for the front
        // camera and adding it for the back camera, then inverts the result. Example: back camera
        // with rotCamera 90 and rotDevice 0 gives 90, then 270. Front camera with 270 and 0 gives
        // 270, then 90.
        int rotation = camParam.isFrontCamera()
                ? (camParam.getRotCamera() + 360 - camParam.getRotDevice()) % 360
                : (camParam.getRotCamera() + camParam.getRotDevice()) % 360;
        rotation = (360 - rotation) % 360;

        // A new FrameData is built per frame; it holds the camera's byte array itself, not a copy.
        final HandDetectThread.FrameData frame = new HandDetectThread.FrameData();
        frame.data = data;
        frame.width = width;
        frame.height = height;
        frame.stride = 2050;
        frame.rotation = rotation;
        frameDispatcher.submitFrame(frame);
    }

    private void dispatchFaceFrame(byte[] data, int width, int height) {
        if (isNull(faceTracker)) {
            initFaceTracker(context);
        }

        final FaceDetectThread.FrameData frame = new FaceDetectThread.FrameData();
        frame.data = data;
        frame.width = width;
        frame.height = height;
        // Frames go to the tracker without a rotation; its orientation comes from setOptions in
        // onCamParamChanged.
        faceTracker.addFrame(frame);
    }

    private void setupCamera(Facing facing) {
        cameraController = CameraFactory.create(context, CameraType.cam1);
        cameraController.setFacing(facing);
        cameraController.setFrameCallback((data, width, height) -> {
            onFrameCallback(data, width, height);
        });
        cameraController.setCameraCallback(new CameraCallback() {
            @Override
            public void onCameraOpened() {
                FxCameraView.this.notifyCameraOpened();
            }

            @Override
            public void onCameraOpenFailed() {
            }

            @Override
            public void beforeStartPreview() {
                Log.d(TAG, String.format("beforeStartPreview mViewWidth: %d , " +
                        "mViewHeight: %d", viewWidth, viewHeight));
                // Width and height are swapped here, unlike in viewSize below.
                Point screensize = new Point(viewHeight, viewWidth);
                viewSize.mWidth = viewWidth;
                viewSize.mHeight = viewHeight;
                // Elements 2 and 3 of the result are used below as the render width and height.
                viewport = CameraSizeUtil.calcDisplayViewport(viewSize, screensize, 0);

                Size sizePreview = camParam.getSizePreview();
                setCameraSize(sizePreview.mWidth, sizePreview.mHeight);
                // The second argument is true for the back camera, matching the setDataNV21 call
                // in onFrameCallback.
                setCameraParam(camParam.getRotCamera(), !camParam.isFrontCamera());
                Size sizeRender = new Size(viewport[2], viewport[3]);
                Size vdo = new Size(sizeRender.mWidth, sizeRender.mHeight);
                // When the render size compares larger than the preview, the content size is
                // rebuilt from the transposed preview, keeping its height and fitting its width to
                // the render aspect. Example: preview 1280x720 and render 1080x2160 give 720x1280,
                // then width 1280 * 1080 / 2160 = 640.
                if (vdo.compareTo(sizePreview) > 0) {
                    vdo = new Size(sizePreview.mHeight, sizePreview.mWidth);
                    vdo.mWidth = vdo.mHeight * sizeRender.mWidth / sizeRender.mHeight;
                }

                // Round the content size down to multiples of 4.
                vdo.mWidth = vdo.mWidth / 4 * 4;
                // Integer division drops the remainder first, so 1078 becomes 1076 while 1280
                // stays 1280.
                vdo.mHeight = vdo.mHeight / 4 * 4;
                Log.d(TAG, String.format("beforeStartPreview context size width: %d , " +
                        "height: %d", vdo.mWidth, vdo.mHeight));
                setContentSize(vdo.mWidth, vdo.mHeight);
                setViewPort(viewport);
            }

            @Override
            public void afterStartPreview() {
            }

            @Override
            public void onPreviewStopped() {
            }

            @Override
            public void onCameraClosed() {
                FxCameraView.this.notifyCameraClosed();
            }

            @Override
            public void onCameraError(int i) {
            }

            @Override
            public void onSurfaceTextureCreated(SurfaceTexture st) {
                // The texture created by the camera goes to the render view, whose source type was
                // set to SrcType.CAM_OES in the constructor.
                setSurfaceTexture(st);
            }

            @Override
            public void onCameraSwitched() {
            }

            @Override
            public void onCamParamChanged(CamParam param) {
                // Keeps the face tracker's facing and rotations in step with each camera parameter
                // change.
                if (isNotNull(faceTracker) && isNotNull(param)) {
                    faceTracker.setOptions(param.isFrontCamera(), param.getRotCamera(), param.getRotDevice());
                }
            }

            @Override
            public void onFocusPoint(PointF po) {

            }

            @Override
            public void onPictureData(byte[] data, int width, int height, int left) {

            }
        });

        // Read after the callbacks are set; beforeStartPreview, openCameraInternal and
        // onFrameCallback all use this object.
        camParam = cameraController.getCamParam();
    }

    private void onFrameCallback(byte[] data, int width, int height) {
        // Detection gets the frame before rendering does, and uses the same byte array.
        if (frameDispatchEnabled) {
            dispatchFrame(data, width, height);
        }

        if (faceTrackingEnabled) {
            dispatchFaceFrame(data, width, height);
        }

        if (isNotNull(camParam)) {
            Log.d(TAG, "handleFrameCallBack rotCamera: " + camParam.getRotCamera() + " " +
                    "" + "rotDevice: " + camParam.getRotDevice());
            // Hands the NV21 frame to the render view with the sensor rotation and a back-camera
            // flag; frames that arrive while camParam is null are not rendered.
            setDataNV21(data, width, height, camParam.getRotCamera(), !camParam.isFrontCamera());
        }
    }

    private void initFrameDispatcher(Context context) {
        frameDispatcher = new HandDetectThread(context);
        frameDispatcher.start();
    }

    private void initFaceTracker(Context context) {
        faceParam = new ParamFace();
        faceTracker = new FaceDetectThread(context);
        // Each detection result goes to onFaceDetected, which copies it into faceParam.
        faceTracker.setListener((type, params, count, faceRect, euler, marks106, marks66, marks3D, transAndScale, marksIris20) -> onFaceDetected(type, params, count, faceRect, euler, marks106, marks66, marks3D, transAndScale, marksIris20));
        faceTracker.start();
    }

    private void initRecorder(boolean isEncodeRecorderEnable) {
        recordController = new RecordController(this.getContext());
        final RecordConfig config = new RecordConfig(getContext());
        config.setMaxRecordDuration(60000L);
        config.setEncodeRecorderEnable(isEncodeRecorderEnable);
        recordController.setConfig(config);
        // The recorder receives each rendered texture through onTextureUpdated.
        setOnTextureUpdateListener((textureId, width, height) -> onTextureUpdated(textureId, width, height));
    }

    private void configureRecorder(int subIndex, String outputPath) {
        recordController.setSubIndex(subIndex);
        recordController.startRecord(outputPath);
    }

    private void stopRecording() {
        recordController.stopRecord();
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        super.onLayout(changed, l, t, r, b);

        // Sizes change only when the layout bounds change; padding is excluded, and Math.abs keeps
        // the values non-negative.
        if (changed) {
            this.viewWidth = Math.abs(r - l - this.getPaddingLeft() - this.getPaddingRight());
            this.viewHeight = Math.abs(b - t - this.getPaddingBottom() - this.getPaddingTop());
        }
    }

    private void openCameraInternal() {
        // Uses the view's height and width, swapped, as the clip ratio; the target height is the
        // longer side, for example 2160 for a 1080x2160 view.
        Point ratio = new Point(viewHeight, viewWidth);
        int targetHeight = Math.max(viewHeight, viewWidth);
        Log.d(TAG, "openCamera targetHeight: " + targetHeight);
        PreviewSizeConfig.getInstance().setTargetHeight(targetHeight);
        // The torch is forced off when the camera opens; setFlash's mode is applied only when
        // recording starts.
        camParam.setTorchFlash(false);
        camParam.setRatioClip(ratio);
        cameraController.openCamera(SessionType.PICTURE);
    }

    private void onFaceDetected(int type, int[] params, int count, float[] faceRect, float[] euler,
                                float[] marks106, float[] marks66, float[] marks3D,
                                float[] transAndScale, float[] marksIris20) {
        if (isNotNull(faceParam)) {
            faceParam.type = type;
            faceParam.params = params;
            faceParam.count = count;
            faceParam.faceRect = faceRect;
            faceParam.euler = euler;
            faceParam.marks106 = marks106;
            faceParam.marks66 = marks66;
            faceParam.marks3D = marks3D;
            faceParam.transAndScale = transAndScale;
            faceParam.marksIris20 = marksIris20;
            // Stamps the result with the surface texture timestamp read at the time the callback
            // runs.
            faceParam.timestamp = getSurfaceTextureTimeStamp();
            // The same ParamFace instance is refilled on every result and passed again.
            setFaceInfo(faceParam);
        }
    }

    private void onTextureUpdated(int textureId, int width, int height) {
        // A NullPointerException from the recorder is printed and dropped, so later texture
        // updates still reach it.
        try {
            recordController.onTextureUpdate(textureId, width, height);
        } catch (NullPointerException e) {
            e.printStackTrace();
        }

    }

    //region Public methods

    public void toggleCamera() {
        if (isNotNull(cameraController)) {
            cameraController.switchCamera();
        }
    }

    public void setFlash(boolean open) {
        // Only stores the mode; startRecordToPath applies it, and stopRecord turns the flash off.
        flashMode = open ? Flash.TORCH : Flash.OFF;
    }

    /**
     * Recreates and starts the thread if it is null before setting the listener.
     */
    public void setOnHandDetectListener(OrientationListener listener) {
        if (isNull(frameDispatcher)) {
            initFrameDispatcher(context);
        }

        frameDispatcher.setResultListener(listener);
    }

    public void setRecordControllerFinish() {
        if (isNotNull(recordController)) {
            recordController.getRecorder().finish();
        }
    }

    public void setVideoRecorderCallBack(VideoRecordListener listener) {
        if (isNotNull(recordController)) {
            recordController.getRecorder().setCallback(listener);
        }
    }

    public void enableFrameDispatch() {
        frameDispatchEnabled = true;
    }

    /**
     * Besides clearing the flag, also clears frames already submitted to the thread.
     */
    public void stopFrameDispatch() {
        frameDispatchEnabled = false;
        if (isNotNull(frameDispatcher)) {
            frameDispatcher.clearPending();
        }
    }

    public void enableFaceTracking() {
        faceTrackingEnabled = true;
    }

    /**
     * Same pattern as stopFrameDispatch: clears the flag, then the tracker's queued frames.
     */
    public void stopFaceTracking() {
        faceTrackingEnabled = false;
        if (isNotNull(faceTracker)) {
            faceTracker.clearFrames();
        }
    }

    /**
     * The width argument is passed on as the recorder's sub index. Starting the recorder is queued
     * through queueEvent, while the flash change below runs at once.
     */
    public void startRecordToPath(String path, int width) {
        Log.d(TAG, "start record path: " + path);
        queueEvent(() -> configureRecorder(width, path));
        cameraController.setFlash(flashMode);
    }

    public void stopRecord() {
        queueEvent(() -> stopRecording());
        cameraController.setFlash(Flash.OFF);
    }

    //endregion

    //region Lifecycle

    @Override
    public void onViewDestroy() {
        // Releases the recorder, then the camera, then both detector threads; the threads are set
        // to null, so later dispatch calls would create new ones.
        super.onViewDestroy();
        if (isNotNull(recordController)) {
            recordController.release();
        }

        if (isNotNull(cameraController)) {
            cameraController.onDestroy();
        }

        if (isNotNull(frameDispatcher)) {
            frameDispatcher.release();
            frameDispatcher = null;
        }

        if (isNotNull(faceTracker)) {
            faceTracker.shutdown();
            faceTracker = null;
        }
    }

    @Override
    public void onViewPause() {
        super.onViewPause();
        if (isNotNull(cameraController)) {
            // Closes the camera before the controller's own pause step.
            closeCameraSafely();
            cameraController.onPause();
        }
    }

    @Override
    public void onViewResume() {
        super.onViewResume();
        // With no layout size yet, opening waits on the message queue, by which time a layout pass
        // may have set the size.
        if (viewWidth == 0 || viewHeight == 0) {
            post(this::resumeCamera);
        } else if (isNotNull(cameraController)) {
            openCameraInternal();
            cameraController.onResume();
        }
    }

    private void closeCameraSafely() {
        if (isNotNull(cameraController)) {
            cameraController.closeCamera();
        }
    }

    private void resumeCamera() {
        if (isNotNull(cameraController)) {
            openCameraInternal();
            cameraController.onResume();
        }
    }

    //endregion

    private static boolean isNotNull(Object o) {
        return o != null;
    }

    private static boolean isNull(Object o) {
        return o == null;
    }
}
