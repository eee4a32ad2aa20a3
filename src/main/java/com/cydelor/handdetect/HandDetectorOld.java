/*
 * Older TensorFlow Lite palm detector, run as a lazily created singleton. Construction builds the
 * buffers and an Interpreter, with a GPU delegate when possible, on a background thread or inline.
 * Each detect fills the input buffer, runs the model into a box buffer and a score buffer, and
 * passes both to PalmSelector together with a matrix back to source coordinates. Until the
 * interpreter exists, or after release, detect returns null.
 */
package com.cydelor.handdetect;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.RectF;
import android.os.Build;
import android.util.Log;

import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.FloatBuffer;
import java.util.HashMap;
import java.util.Map;

import org.tensorflow.lite.Interpreter;
import org.tensorflow.lite.gpu.GpuDelegate;

/**
 *
 * WARNING!!! It has been discarded.
 *
 * API for hand detect algorithm
 */
@Deprecated
public class HandDetectorOld {
    static {
        System.loadLibrary("handdetect");
    }

    private static native void processImage(byte[] bytes, int width, int height, int desWidth, int desHeight, int rotate, ByteBuffer buffer);

    /**
     * Volatile so the double-checked locking in getInstance and release sees a fully built
     * instance.
     */
    private static volatile HandDetectorOld sInstance = null;
    /**
     * Set last by the init runnable and read without a lock by detect, so volatile makes an
     * interpreter built in the background visible; null means not ready or released.
     */
    private volatile Interpreter mInterpreter = null;
    private GpuDelegate mGpuDelegate = null;
    private ByteBuffer mInputBuffer = null;
    private FloatBuffer mRegBuffer = null;
    private FloatBuffer mClsBuffer = null;
    private PalmSelector mSelector = null;
    private Thread mInitThread = null;

    /**
     * Fits the screenw by screenh rectangle, centered, into the wdith by height rectangle, rotates
     * about that rectangle's center, then inverts, so the result maps model-input points back to
     * source points. Example: a 1000 by 1000 source into a 250 by 250 input with rotation 0 scales
     * by 0.25, so the inverse maps input point (125, 125) to (500, 500).
     */
    private Matrix calcHandMatrix(int screenw, int screenh, int wdith, int height, int rotate) {
        Matrix matrix = new Matrix();
        matrix.setRectToRect(new RectF(0, 0, screenw, screenh), new RectF(0, 0, wdith, height), Matrix.ScaleToFit.CENTER);
        matrix.postRotate(rotate, wdith / 2f, height / 2f);
        Matrix matrix2 = new Matrix();
        matrix.invert(matrix2);
        return matrix2;
    }

    private HandInfo detect(Bitmap image) {
        if (mInterpreter == null) {
            return null;
        }

        Bitmap resized = resizeImage(image, PalmModel.INPUT_WIDTH, PalmModel.INPUT_HEIGHT);
        ByteBuffer byteBuffer = imageToByteBuffer(resized);
        invoke(byteBuffer);
        Matrix matrix = calcHandMatrix(image.getWidth(), image.getHeight(), PalmModel.INPUT_WIDTH, PalmModel.INPUT_HEIGHT, 0);
        mSelector = new PalmSelector();
        HandInfo info = getHandInfo(mRegBuffer, mClsBuffer, matrix);
        return info;
    }

    /**
     * singleton mode, return corresponding instance
     */
    public static HandDetectorOld getInstance() {
        return getInstance(true);
    }

    /**
     * singleton mode, return corresponding instance
     */
    public static HandDetectorOld getInstance(boolean async) {
        // The first call decides async; later calls return the existing instance and ignore the
        // argument.
        if (sInstance == null) {
            synchronized (HandDetectorOld.class) {
                if (sInstance == null) {
                    sInstance = new HandDetectorOld(async);
                }
            }
        }
        return sInstance;
    }

    private ByteBuffer imageToByteBuffer(Bitmap bitmap) {
        int w = bitmap.getWidth();
        int h = bitmap.getHeight();
        mInputBuffer.order(ByteOrder.nativeOrder());
        mInputBuffer.rewind();
        // The two loops only count w*h pixels; values are taken in the order getPixels fills the
        // array, row after row, three floats per pixel.
        int[] intValues = new int[h * w];
        int i = 0;
        bitmap.getPixels(intValues, i, bitmap.getWidth(), i, i, w, h);
        int pixelIndex = 0;
        for (int x = 0; x < w; x++) {
            for (int y = 0; y < h; y++) {
                final int val = intValues[pixelIndex++];
                // Dividing by 127.5 and subtracting 1 maps each 0 to 255 channel onto -1 to 1; for
                // example, 0 gives -1 and 255 gives 1.
                float r = (((val >> 16) & 0xFF)) / 127.5f - 1;
                float g = (((val >> 8) & 0xFF)) / 127.5f - 1;
                float b = ((val & 0xFF)) / 127.5f - 1;
                mInputBuffer.putFloat(r);
                mInputBuffer.putFloat(g);
                mInputBuffer.putFloat(b);
            }
        }
        return mInputBuffer;
    }

    private void invoke(ByteBuffer inputBuffer) {
        // Rewinding puts the output buffers at position 0 so each run writes from the start;
        // output 0 goes to the box buffer and output 1 to the score buffer.
        mRegBuffer.rewind();
        mClsBuffer.rewind();
        Map<Integer, Object> outputs = new HashMap<>();
        outputs.put(0, mRegBuffer);
        outputs.put(1, mClsBuffer);
        mInterpreter.runForMultipleInputsOutputs(new Object[]{inputBuffer}, outputs);
    }

    private HandDetectorOld(boolean async) {
        Runnable initRun = new Runnable() {
            @Override
            public void run() {
                // Three float channels of 4 bytes for each input pixel, allocated direct and in
                // native order.
                mInputBuffer = ByteBuffer.allocateDirect(PalmModel.INPUT_WIDTH * PalmModel.INPUT_HEIGHT * 3 * 4);
                mInputBuffer.order(ByteOrder.nativeOrder());
                // 18 floats per output entry, matching the 4 box values plus 14 keypoint values
                // that HandInfo reads from a bbox array.
                mRegBuffer = FloatBuffer.allocate(PalmModel.OUTPUT_COUNT * 18);
                mClsBuffer = FloatBuffer.allocate(PalmModel.OUTPUT_COUNT);
                mSelector = new PalmSelector();

                Interpreter.Options opt = new Interpreter.Options();
                opt.setNumThreads(4);
                // Any Throwable while loading OpenCL or creating the delegate leaves the options
                // CPU-only, with four threads.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                    try {
                        System.loadLibrary("OpenCL");
                        mGpuDelegate = new GpuDelegate();
                        opt.addDelegate(mGpuDelegate);
                    } catch (Throwable e) {
                        e.printStackTrace();
                        Log.d("HandDetect", " no openCL library found, so unable to add GpuDelegate");
                    }
                }
                //create interpreter
                mInterpreter = new Interpreter(PalmModel.getModel(), opt);
            }
        };
        // When async, the constructor returns before the interpreter exists, so detect returns
        // null until the thread finishes.
        if (async) {
            mInitThread = new Thread(initRun);
            mInitThread.start();
        } else {
            initRun.run();
        }
    }

    /**
     * recycle and reset hand detect environment
     */
    private void recycle() {
        if (mInitThread != null) {
            try {
                // Waits for an init thread that is still running, so the interpreter is not
                // created after it has been closed.
                mInitThread.join();
            } catch (InterruptedException e) {
                e.printStackTrace();
            }
        }
        if (mInterpreter == null) {
            return;
        }
        mInterpreter.close();
        mInterpreter = null;
        if (mGpuDelegate != null) {
            mGpuDelegate.close();
            mGpuDelegate = null;
        }
        if (mSelector != null) {
            mSelector = null;
        }
    }

    /**
     * singleton mode, release and reset instance
     */
    public static void release() {
        if (sInstance != null) {
            synchronized (HandDetectorOld.class) {
                if (sInstance != null) {
                    sInstance.recycle();
                    sInstance = null;
                }
            }
        }
    }

    /**
     * resize image to the size of tflite model input
     */
    private Bitmap resizeImage(Bitmap srcBitmap, int desw, int desh) {
        Bitmap desBitmap = Bitmap.createBitmap(desw, desh, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(desBitmap);
        Rect dstRect = new Rect(0, 0, desw, desh);
        // With a null source rectangle, the whole bitmap is stretched to desw by desh.
        canvas.drawBitmap(srcBitmap, (Rect) null, dstRect, (Paint) null);
        return desBitmap;
    }

    /**
     * get hand info including position and key points
     */
    public HandInfo getHandInfo(FloatBuffer reg, FloatBuffer cls, Matrix matrix) {
        return mSelector.select(reg, cls, matrix);
    }

    /**
     * detect hand info
     */
    public HandInfo detect(byte[] bytes, int srcWidth, int srcHeight, int rotate) {
        if (mInterpreter == null) {
            return null;
        }
        long t1 = System.currentTimeMillis();
        // Rewound so the buffer is at position 0 when passed to the native call.
        mInputBuffer.rewind();
        processImage(bytes, srcWidth, srcHeight, PalmModel.INPUT_WIDTH, PalmModel.INPUT_HEIGHT, rotate, mInputBuffer);
        long t2 = System.currentTimeMillis();
        invoke(mInputBuffer);
        long t3 = System.currentTimeMillis();
        // The matrix gets the same rotate that was passed to processImage, so PalmSelector's
        // results map back through that rotation to srcWidth by srcHeight coordinates.
        Matrix matrix = calcHandMatrix(srcWidth, srcHeight, PalmModel.INPUT_WIDTH, PalmModel.INPUT_HEIGHT, rotate);
        HandInfo info = getHandInfo(mRegBuffer, mClsBuffer, matrix);
        long t4 = System.currentTimeMillis();
        System.out.println("HandDetector detect: pre:" + (t2 - t1) + "ms, run:" + (t3 - t2) + "ms, after:" + (t4 - t3) + "ms");
        return info;
    }
}
