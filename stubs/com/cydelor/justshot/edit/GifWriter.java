/* Part of the stand-in for the maker's gif/meme media engine: an animated GIF writer (GIF89a, one
 * 6x7x6 colour cube palette, LZW), in plain Java, since no served package writes GIFs on Android. */
package com.cydelor.justshot.edit;

import android.graphics.Bitmap;

import java.io.ByteArrayOutputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.util.List;

/**
 * Writes frames of one size as a looping animated GIF.
 */
final class GifWriter {

    private GifWriter() {
    }

    /** Writes the frames to path, each shown for delayMs. */
    static void write(String path, List<Bitmap> frames, int delayMs) throws IOException {
        if (frames.isEmpty()) {
            throw new IOException("no frames");
        }
        int width = frames.get(0).getWidth();
        int height = frames.get(0).getHeight();
        try (OutputStream out = new FileOutputStream(path)) {
            out.write("GIF89a".getBytes("US-ASCII"));
            short16(out, width);
            short16(out, height);
            out.write(0xF7); // global colour table of 256 entries
            out.write(0);
            out.write(0);
            for (int i = 0; i < 256; i++) {
                int[] rgb = paletteColour(i);
                out.write(rgb[0]);
                out.write(rgb[1]);
                out.write(rgb[2]);
            }
            // loop forever
            out.write(new byte[]{0x21, (byte) 0xFF, 0x0B});
            out.write("NETSCAPE2.0".getBytes("US-ASCII"));
            out.write(new byte[]{3, 1, 0, 0, 0});
            int delay = Math.max(2, delayMs / 10);
            for (Bitmap frame : frames) {
                out.write(new byte[]{0x21, (byte) 0xF9, 4, 0});
                short16(out, delay);
                out.write(0);
                out.write(0);
                out.write(0x2C);
                short16(out, 0);
                short16(out, 0);
                short16(out, width);
                short16(out, height);
                out.write(0);
                out.write(8); // LZW minimum code size
                byte[] data = lzw(indices(frame, width, height));
                for (int at = 0; at < data.length; at += 255) {
                    int n = Math.min(255, data.length - at);
                    out.write(n);
                    out.write(data, at, n);
                }
                out.write(0);
            }
            out.write(0x3B);
        }
    }

    private static int[] paletteColour(int i) {
        if (i >= 252) {
            return new int[]{0, 0, 0};
        }
        return new int[]{(i / 42) * 51, ((i / 6) % 7) * 85 / 2, (i % 6) * 51};
    }

    private static byte[] indices(Bitmap frame, int width, int height) {
        byte[] out = new byte[width * height];
        int[] row = new int[width];
        for (int y = 0; y < height; y++) {
            frame.getPixels(row, 0, width, 0, y, Math.min(width, frame.getWidth()), 1);
            for (int x = 0; x < width; x++) {
                int c = row[x];
                int r = (((c >> 16) & 0xFF) * 5 + 127) / 255;
                int g = (((c >> 8) & 0xFF) * 6 + 127) / 255;
                int b = ((c & 0xFF) * 5 + 127) / 255;
                out[y * width + x] = (byte) (r * 42 + g * 6 + b);
            }
        }
        return out;
    }

    /** LZW compression of the GIF variant, with a clear code whenever the table fills up. */
    private static byte[] lzw(byte[] pixels) {
        final int clear = 256;
        final int end = 257;
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        int[] bits = {0, 0}; // buffer, count
        java.util.HashMap<Integer, Integer> table = new java.util.HashMap<>();
        int codeSize = 9;
        int next = 258;
        emit(out, bits, clear, codeSize);
        int prefix = pixels.length > 0 ? pixels[0] & 0xFF : 0;
        for (int i = 1; i < pixels.length; i++) {
            int k = pixels[i] & 0xFF;
            int key = (prefix << 8) | k;
            Integer code = table.get(key);
            if (code != null) {
                prefix = code;
                continue;
            }
            emit(out, bits, prefix, codeSize);
            if (next < 4096) {
                table.put(key, next++);
                if (next > (1 << codeSize) && codeSize < 12) {
                    codeSize++;
                }
            } else {
                emit(out, bits, clear, codeSize);
                table.clear();
                codeSize = 9;
                next = 258;
            }
            prefix = k;
        }
        emit(out, bits, prefix, codeSize);
        emit(out, bits, end, codeSize);
        if (bits[1] > 0) {
            out.write(bits[0] & 0xFF);
        }
        return out.toByteArray();
    }

    private static void emit(ByteArrayOutputStream out, int[] bits, int code, int size) {
        bits[0] |= code << bits[1];
        bits[1] += size;
        while (bits[1] >= 8) {
            out.write(bits[0] & 0xFF);
            bits[0] >>>= 8;
            bits[1] -= 8;
        }
    }

    private static void short16(OutputStream out, int v) throws IOException {
        out.write(v & 0xFF);
        out.write((v >> 8) & 0xFF);
    }
}
