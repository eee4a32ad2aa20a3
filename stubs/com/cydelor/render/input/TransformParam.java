/* Stand-in for the render engine's input-frame base type. */
package com.cydelor.render.input;

/**
 * Base of the frame inputs a render engine accepts (a texture or a byte buffer).
 */
public class TransformParam {
}
