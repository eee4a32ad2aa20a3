/*
 * Loads a text file whole into one string, as used by FileUtil and the sticker config readers:
 * read picks disk or assets from a leading slash, collects every byte, decodes once and always
 * closes the stream, and readText just forwards to it.
 */
package com.cydelor.advanceditor.editbase.util;

import android.content.Context;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.nio.charset.StandardCharsets;

/**
 * Reads a UTF-8 text file: an absolute path from disk, anything else from the app assets.
 */
public final class TextFileReader {
    private TextFileReader() {
    }

    /** The file's text, or null when it cannot be read. */
    public static String read(Context context, String path) {
        if (path == null || path.isEmpty()) {
            return null;
        }
        InputStream in = null;
        try {
            if (path.startsWith("/")) {
                File file = new File(path);
                // A missing path or a directory gives null here instead of an exception from
                // opening it.
                if (!file.isFile()) {
                    return null;
                }
                in = new FileInputStream(file);
            } else {
                if (context == null) {
                    return null;
                }
                in = context.getAssets().open(path);
            }
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            byte[] buffer = new byte[8192];
            int n;
            // Bytes are gathered in 8 KB chunks and decoded only after the loop, so a multi-byte
            // UTF-8 character split across two chunks still decodes correctly.
            while ((n = in.read(buffer)) != -1) {
                out.write(buffer, 0, n);
            }
            return new String(out.toByteArray(), StandardCharsets.UTF_8);
        } catch (IOException e) {
            return null;
        } finally {
            // Runs on every exit, including after an IOException; a failing close is ignored
            // because the text is already read.
            if (in != null) {
                try {
                    in.close();
                } catch (IOException ignored) {
                }
            }
        }
    }

    public static String readText(Context context, String path) {
        return read(context, path);
    }
}
