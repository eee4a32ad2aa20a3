/* Stand-in for TensorFlow Lite's Delegate: a hardware back end for an interpreter. */
package org.tensorflow.lite;

/**
 * A back end that an {@link Interpreter} can hand its work to.
 */
public interface Delegate {
    long getNativeHandle();
}
