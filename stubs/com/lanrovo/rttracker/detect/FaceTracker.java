/* Stand-in for the real-time face tracker: no face model is run; a face is reported where the
 * frame has one compact region clearly brighter than the rest. */
package com.lanrovo.rttracker.detect;

import android.content.Context;

import com.cydelor.mediabridgelib.detect.PrecisionType;

/**
 * Tracks at most one face per NV21 frame. The luma plane is sampled on a grid; samples brighter
 * than halfway between the frame mean and its maximum form the candidate region. It counts as a
 * face when it covers 1% to 50% of the frame, fills at least half of its bounding box and the box
 * is between half and twice as wide as it is high. Output coordinates are normalized to [0, 1]
 * and follow the rotation and mirror settings.
 *
 * <p>The getters come in the order FaceListener takes them: getFaceRects gives the result type (1
 * tracked, 0 none), getLandmarks the face ids, getFaceCount the count, getEulerAngles the face
 * rectangles {left, top, right, bottom}, getLandmarkCount the Euler angles {yaw, pitch, roll},
 * getFaceIds the 106 landmarks, getExtraLandmarks the 66 landmarks, getExtraLandmarkCount the 3D
 * landmarks, getIrisPoints the translate/scale values {cx, cy, scale} and getIrisPointCount the 20
 * iris points. Each array is empty when no face was found.
 */
public class FaceTracker {
    private static final int WORK_WIDTH = 320;

    private final Context context;
    private final boolean imageMode;
    private boolean trackEnabled = true;
    private PrecisionType precisionType = PrecisionType.NORMAL;
    private boolean mirror = false;
    private int rotation = 0;
    private int displayRotation = 0;
    private boolean released = false;

    private int faceCount = 0;
    private float[] rect = new float[0];
    private float[] euler = new float[0];
    private float[] marks106 = new float[0];
    private float[] marks66 = new float[0];
    private float[] marks3D = new float[0];
    private float[] transAndScale = new float[0];
    private float[] iris = new float[0];

    public FaceTracker(Context context, boolean imageMode) {
        this.context = context;
        this.imageMode = imageMode;
    }

    public void setTrackEnabled(boolean enabled) {
        trackEnabled = enabled;
    }

    public void setPrecisionType(PrecisionType type) {
        precisionType = type == null ? PrecisionType.NORMAL : type;
    }

    public void setMirror(boolean mirror) {
        this.mirror = mirror;
    }

    /**
     * Rotation in degrees that turns frame coordinates upright.
     */
    public void setRotation(int rotation) {
        this.rotation = ((rotation % 360) + 360) % 360;
    }

    public void setDisplayRotation(int displayRotation) {
        this.displayRotation = displayRotation;
    }

    public int getDisplayRotation() {
        return displayRotation;
    }

    public boolean isImageMode() {
        return imageMode;
    }

    /**
     * Looks for a face in one NV21 (or plain luma) frame.
     */
    public synchronized void track(byte[] data, int width, int height) {
        clear();
        if (released || !trackEnabled || data == null || width <= 0 || height <= 0
                || data.length < width * height) {
            return;
        }
        int step = Math.max(1, width * precisionType.step / WORK_WIDTH);
        int cols = (width + step - 1) / step;
        int rows = (height + step - 1) / step;
        int[] luma = new int[cols * rows];
        long sum = 0;
        int max = 0;
        for (int r = 0; r < rows; r++) {
            for (int c = 0; c < cols; c++) {
                int value = data[r * step * width + c * step] & 0xff;
                luma[r * cols + c] = value;
                sum += value;
                max = Math.max(max, value);
            }
        }
        int total = cols * rows;
        int mean = (int) (sum / total);
        if (max - mean < 24) {
            return;
        }
        int threshold = mean + (max - mean) / 2;
        int count = 0;
        int minC = cols;
        int minR = rows;
        int maxC = -1;
        int maxR = -1;
        double sumC = 0;
        double sumR = 0;
        for (int r = 0; r < rows; r++) {
            for (int c = 0; c < cols; c++) {
                if (luma[r * cols + c] > threshold) {
                    count++;
                    sumC += c;
                    sumR += r;
                    minC = Math.min(minC, c);
                    maxC = Math.max(maxC, c);
                    minR = Math.min(minR, r);
                    maxR = Math.max(maxR, r);
                }
            }
        }
        if (count == 0) {
            return;
        }
        float coverage = count / (float) total;
        int boxW = maxC - minC + 1;
        int boxH = maxR - minR + 1;
        float fill = count / (float) (boxW * boxH);
        float aspect = boxW * step / (float) (boxH * step);
        if (coverage < 0.01f || coverage > 0.5f || fill < 0.5f || aspect < 0.5f || aspect > 2f) {
            return;
        }
        double meanC = sumC / count;
        double meanR = sumR / count;
        double mu20 = 0;
        double mu02 = 0;
        double mu11 = 0;
        for (int r = minR; r <= maxR; r++) {
            for (int c = minC; c <= maxC; c++) {
                if (luma[r * cols + c] > threshold) {
                    mu20 += (c - meanC) * (c - meanC);
                    mu02 += (r - meanR) * (r - meanR);
                    mu11 += (c - meanC) * (r - meanR);
                }
            }
        }
        float roll = (float) Math.toDegrees(0.5 * Math.atan2(2 * mu11, mu20 - mu02));
        float left = minC * step / (float) width;
        float top = minR * step / (float) height;
        float right = Math.min(1f, (maxC + 1) * step / (float) width);
        float bottom = Math.min(1f, (maxR + 1) * step / (float) height);

        float[] corners = {left, top, right, bottom};
        orient(corners);
        rect = new float[]{Math.min(corners[0], corners[2]), Math.min(corners[1], corners[3]),
                Math.max(corners[0], corners[2]), Math.max(corners[1], corners[3])};
        faceCount = 1;
        euler = new float[]{0f, 0f, mirror ? -roll : roll};
        float cx = (rect[0] + rect[2]) / 2f;
        float cy = (rect[1] + rect[3]) / 2f;
        float rx = (rect[2] - rect[0]) / 2f;
        float ry = (rect[3] - rect[1]) / 2f;
        marks106 = ellipse(cx, cy, rx, ry, 106);
        marks66 = ellipse(cx, cy, rx, ry, 66);
        marks3D = new float[66 * 3];
        for (int i = 0; i < 66; i++) {
            marks3D[i * 3] = marks66[i * 2];
            marks3D[i * 3 + 1] = marks66[i * 2 + 1];
            marks3D[i * 3 + 2] = 0f;
        }
        transAndScale = new float[]{cx, cy, Math.max(rx, ry) * 2f};
        float[] leftEye = ellipse(cx - rx * 0.4f, cy - ry * 0.2f, rx * 0.1f, rx * 0.1f, 10);
        float[] rightEye = ellipse(cx + rx * 0.4f, cy - ry * 0.2f, rx * 0.1f, rx * 0.1f, 10);
        iris = new float[40];
        System.arraycopy(leftEye, 0, iris, 0, 20);
        System.arraycopy(rightEye, 0, iris, 20, 20);
    }

    private void orient(float[] points) {
        for (int i = 0; i + 1 < points.length; i += 2) {
            float x = points[i];
            float y = points[i + 1];
            float nx;
            float ny;
            switch (rotation) {
                case 90:
                    nx = 1f - y;
                    ny = x;
                    break;
                case 180:
                    nx = 1f - x;
                    ny = 1f - y;
                    break;
                case 270:
                    nx = y;
                    ny = 1f - x;
                    break;
                default:
                    nx = x;
                    ny = y;
                    break;
            }
            points[i] = mirror ? 1f - nx : nx;
            points[i + 1] = ny;
        }
    }

    private static float[] ellipse(float cx, float cy, float rx, float ry, int n) {
        float[] points = new float[n * 2];
        for (int i = 0; i < n; i++) {
            double angle = 2 * Math.PI * i / n;
            points[i * 2] = (float) (cx + rx * Math.cos(angle));
            points[i * 2 + 1] = (float) (cy + ry * Math.sin(angle));
        }
        return points;
    }

    private void clear() {
        faceCount = 0;
        rect = new float[0];
        euler = new float[0];
        marks106 = new float[0];
        marks66 = new float[0];
        marks3D = new float[0];
        transAndScale = new float[0];
        iris = new float[0];
    }

    /** Result type: 1 when a face is tracked, else 0. */
    public synchronized int getFaceRects() {
        return faceCount > 0 ? 1 : 0;
    }

    /** Face ids: {0} for the tracked face. */
    public synchronized int[] getLandmarks() {
        return faceCount > 0 ? new int[]{0} : new int[0];
    }

    public synchronized int getFaceCount() {
        return faceCount;
    }

    /** Face rectangle {left, top, right, bottom}. */
    public synchronized float[] getEulerAngles() {
        return rect.clone();
    }

    /** Euler angles {yaw, pitch, roll} in degrees. */
    public synchronized float[] getLandmarkCount() {
        return euler.clone();
    }

    /** The 106 landmarks as (x, y) pairs. */
    public synchronized float[] getFaceIds() {
        return marks106.clone();
    }

    /** The 66 landmarks as (x, y) pairs. */
    public synchronized float[] getExtraLandmarks() {
        return marks66.clone();
    }

    /** The 66 landmarks as (x, y, z) triples. */
    public synchronized float[] getExtraLandmarkCount() {
        return marks3D.clone();
    }

    /** Translate and scale {cx, cy, size}. */
    public synchronized float[] getIrisPoints() {
        return transAndScale.clone();
    }

    /** The 20 iris points as (x, y) pairs, left eye first. */
    public synchronized float[] getIrisPointCount() {
        return iris.clone();
    }

    public synchronized void release() {
        released = true;
        clear();
    }

    public Context getContext() {
        return context;
    }
}
