/* Stand-in for TensorFlow Lite's Interpreter: runs no model, maps inputs to outputs plainly. */
package org.tensorflow.lite;

import java.io.File;
import java.nio.ByteBuffer;
import java.nio.FloatBuffer;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * Holds the model bytes but does not execute the model. A run reads every input value (float
 * ByteBuffers in their byte order, FloatBuffers and numeric arrays) into one sequence, then fills
 * each output of n values with the averages of n equal consecutive slices of that sequence, so
 * output j summarises the j-th part of the input. ByteBuffer and FloatBuffer outputs are written
 * from index 0 without moving their position.
 */
public final class Interpreter implements AutoCloseable {
    /**
     * The options are stored but never read, so the thread count and delegates have no effect
     * here, whereas TensorFlow Lite applies them when it builds the interpreter.
     */
    private final Options options;
    private final long modelSize;
    private boolean closed;

    /**
     * Unlike TensorFlow Lite, which rejects a model buffer that is neither direct nor
     * memory-mapped and parses the model, this stub accepts any non-null buffer and keeps only its
     * capacity.
     */
    public Interpreter(ByteBuffer model, Options options) {
        if (model == null) {
            throw new IllegalArgumentException("Model ByteBuffer is null");
        }
        this.modelSize = model.capacity();
        this.options = options == null ? new Options() : options;
    }

    public Interpreter(File modelFile, Options options) {
        if (modelFile == null || !modelFile.isFile()) {
            throw new IllegalArgumentException("Model file not found: " + modelFile);
        }
        this.modelSize = modelFile.length();
        this.options = options == null ? new Options() : options;
    }

    /** Size in bytes of the model given at construction. */
    public long getModelSize() {
        return modelSize;
    }

    public void runForMultipleInputsOutputs(Object[] inputs, Map<Integer, Object> outputs) {
        if (closed) {
            throw new IllegalStateException("Internal error: The Interpreter has already been closed.");
        }
        if (inputs == null || inputs.length == 0) {
            throw new IllegalArgumentException("Input error: Inputs should not be null or empty.");
        }
        if (outputs == null || outputs.isEmpty()) {
            throw new IllegalArgumentException("Input error: Outputs should not be null or empty.");
        }
        List<Float> values = new ArrayList<>();
        for (Object input : inputs) {
            readValues(input, values);
        }
        float[] in = new float[values.size()];
        for (int i = 0; i < in.length; i++) {
            in[i] = values.get(i);
        }
        for (Object output : outputs.values()) {
            int n = countValues(output);
            float[] out = averageSlices(in, n);
            int[] index = {0};
            writeValues(output, out, index);
        }
    }

    public void close() {
        closed = true;
    }

    private static float[] averageSlices(float[] in, int n) {
        float[] out = new float[n];
        if (in.length == 0) {
            return out;
        }
        for (int j = 0; j < n; j++) {
            int from = (int) ((long) j * in.length / n);
            int to = (int) ((long) (j + 1) * in.length / n);
            if (to <= from) {
                to = from + 1;
            }
            double sum = 0;
            for (int k = from; k < to; k++) {
                sum += in[k];
            }
            out[j] = (float) (sum / (to - from));
        }
        return out;
    }

    private static void readValues(Object source, List<Float> values) {
        if (source instanceof ByteBuffer) {
            ByteBuffer buffer = ((ByteBuffer) source).duplicate().order(((ByteBuffer) source).order());
            buffer.clear();
            while (buffer.remaining() >= 4) {
                values.add(buffer.getFloat());
            }
        } else if (source instanceof FloatBuffer) {
            FloatBuffer buffer = ((FloatBuffer) source).duplicate();
            buffer.clear();
            while (buffer.hasRemaining()) {
                values.add(buffer.get());
            }
        } else if (source instanceof float[]) {
            for (float v : (float[]) source) {
                values.add(v);
            }
        } else if (source instanceof int[]) {
            for (int v : (int[]) source) {
                values.add((float) v);
            }
        } else if (source instanceof byte[]) {
            for (byte v : (byte[]) source) {
                values.add((float) (v & 0xFF));
            }
        } else if (source instanceof Object[]) {
            for (Object o : (Object[]) source) {
                readValues(o, values);
            }
        } else {
            throw new IllegalArgumentException("DataType error: cannot read input of type " + source);
        }
    }

    /**
     * Outputs given as int[], long[] or byte[] are rejected here with IllegalArgumentException,
     * though TensorFlow Lite fills such arrays for integer tensors.
     */
    private static int countValues(Object target) {
        if (target instanceof ByteBuffer) {
            return ((ByteBuffer) target).capacity() / 4;
        } else if (target instanceof FloatBuffer) {
            return ((FloatBuffer) target).capacity();
        } else if (target instanceof float[]) {
            return ((float[]) target).length;
        } else if (target instanceof Object[]) {
            int n = 0;
            for (Object o : (Object[]) target) {
                n += countValues(o);
            }
            return n;
        }
        throw new IllegalArgumentException("DataType error: cannot write output of type " + target);
    }

    private static void writeValues(Object target, float[] values, int[] index) {
        if (target instanceof ByteBuffer) {
            ByteBuffer buffer = (ByteBuffer) target;
            int n = buffer.capacity() / 4;
            for (int i = 0; i < n; i++) {
                buffer.putFloat(i * 4, values[index[0]++]);
            }
        } else if (target instanceof FloatBuffer) {
            FloatBuffer buffer = (FloatBuffer) target;
            for (int i = 0; i < buffer.capacity(); i++) {
                buffer.put(i, values[index[0]++]);
            }
        } else if (target instanceof float[]) {
            float[] array = (float[]) target;
            for (int i = 0; i < array.length; i++) {
                array[i] = values[index[0]++];
            }
        } else if (target instanceof Object[]) {
            for (Object o : (Object[]) target) {
                writeValues(o, values, index);
            }
        }
    }

    /** Interpreter settings: thread count and delegates. */
    public static class Options {
        private int numThreads = -1;
        private final List<Delegate> delegates = new ArrayList<>();

        public Options() {
        }

        public Options setNumThreads(int numThreads) {
            this.numThreads = numThreads;
            return this;
        }

        public int getNumThreads() {
            return numThreads;
        }

        public Options addDelegate(Delegate delegate) {
            delegates.add(delegate);
            return this;
        }

        public List<Delegate> getDelegates() {
            return new ArrayList<>(delegates);
        }
    }
}
