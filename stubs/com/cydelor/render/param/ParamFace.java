/* Stand-in for the render engine's face data bean. */
package com.cydelor.render.param;

/**
 * Face tracking result handed to the renderer: result type, per-face ids, face count, face
 * rectangles, Euler angles, landmark sets and the time of the frame it belongs to.
 */
public class ParamFace {
    public int type;
    public int[] params;
    public int count;
    public float[] faceRect;
    public float[] euler;
    public float[] marks106;
    public float[] marks66;
    public float[] marks3D;
    public float[] transAndScale;
    public float[] marksIris20;
    public long timestamp;

    public ParamFace() {
    }
}
