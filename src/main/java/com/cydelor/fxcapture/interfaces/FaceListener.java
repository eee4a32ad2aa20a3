package com.cydelor.fxcapture.interfaces;

/**
 * Receives each face tracking result of FaceDetectThread. The arguments are, in order: the result
 * type, the per-face values (ids), the face count, the face rectangles, the Euler angles, the 106-,
 * 66- and 3D landmark sets, the translate/scale values and the 20 iris points.
 */
public interface FaceListener {
    void onFaceDetected(int type, int[] params, int count, float[] faceRect, float[] euler,
                        float[] marks106, float[] marks66, float[] marks3D,
                        float[] transAndScale, float[] marksIris20);
}
