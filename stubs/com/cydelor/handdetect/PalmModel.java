/* Stand-in for the palm detection model holder: the anchors are generated, the model bytes are
 * read from the class path when the app carries them. */
package com.cydelor.handdetect;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;

/**
 * Palm detector geometry: a 128x128 input and 896 SSD anchors (a 16x16 grid with 2 anchors per
 * cell at stride 8, then an 8x8 grid with 6 per cell at stride 16). ANCHORS holds the normalized
 * (x, y) centre of each anchor.
 */
public class PalmModel {
    public static final int INPUT_WIDTH = 128;
    public static final int INPUT_HEIGHT = 128;
    public static final int OUTPUT_COUNT = 896;
    public static final float[] ANCHORS = buildAnchors();

    private static final String MODEL_RESOURCE = "/palm_detection.tflite";

    private static float[] buildAnchors() {
        float[] anchors = new float[OUTPUT_COUNT * 2];
        int[][] layers = {{8, 2}, {16, 6}};
        int n = 0;
        for (int[] layer : layers) {
            int stride = layer[0];
            int perCell = layer[1];
            int rows = INPUT_HEIGHT / stride;
            int cols = INPUT_WIDTH / stride;
            for (int y = 0; y < rows; y++) {
                for (int x = 0; x < cols; x++) {
                    for (int k = 0; k < perCell; k++) {
                        anchors[n++] = (x + 0.5f) / cols;
                        anchors[n++] = (y + 0.5f) / rows;
                    }
                }
            }
        }
        return anchors;
    }

    /**
     * The model bytes in a direct buffer; empty when no model resource is bundled.
     */
    public static ByteBuffer getModel() {
        byte[] bytes = new byte[0];
        try (InputStream in = PalmModel.class.getResourceAsStream(MODEL_RESOURCE)) {
            if (in != null) {
                ByteArrayOutputStream out = new ByteArrayOutputStream();
                byte[] buffer = new byte[16384];
                int read;
                while ((read = in.read(buffer)) != -1) {
                    out.write(buffer, 0, read);
                }
                bytes = out.toByteArray();
            }
        } catch (IOException e) {
            bytes = new byte[0];
        }
        ByteBuffer model = ByteBuffer.allocateDirect(bytes.length).order(ByteOrder.nativeOrder());
        model.put(bytes);
        model.rewind();
        return model;
    }
}
