/* Stand-in for the render engine's input source kinds. */
package com.cydelor.render.constant;

/**
 * Kind of camera input a camera render view takes.
 */
public enum SrcType {
    /** Camera frames through an external (OES) texture. */
    CAM_OES,
    /** Camera frames as NV21 byte buffers. */
    CAM_NV21
}
