/* Stand-in for TensorFlow Lite's GPU delegate: this machine has no usable GPU. */
package org.tensorflow.lite.gpu;

import org.tensorflow.lite.Delegate;

import java.io.Closeable;

/**
 * Creating the delegate fails as it does on a device without GPU support (no OpenCL/OpenGL ES
 * compute), so interpreters stay on the CPU.
 */
public class GpuDelegate implements Delegate, Closeable {
    public GpuDelegate() {
        throw new IllegalArgumentException("Internal error: Failed to create GPU delegate: no GPU compute support (OpenCL/OpenGL ES) on this device");
    }

    @Override
    public long getNativeHandle() {
        return 0L;
    }

    @Override
    public void close() {
    }
}
