package com.cydelor.cipher;

import android.content.Context;

import java.io.Closeable;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;

/**
 * Opens the files of one folder as raw streams. The folder is an absolute path, or else a folder
 * of the app's assets (a file missing there is looked up in the app's files folder under the same
 * name). Subclasses may transform the stream.
 */
public class BaseFileProvider {

    protected final Context context;
    protected final String dirName;

    public BaseFileProvider(Context context, String dirName) {
        this.context = context.getApplicationContext();
        this.dirName = dirName == null ? "" : dirName;
    }

    /**
     * The raw stream of the file, or null when it cannot be opened. The caller closes it.
     */
    public InputStream openFileInputStream(String fileName) {
        if (fileName == null) {
            return null;
        }
        if (dirName.startsWith(File.separator)) {
            return openFile(new File(dirName, fileName));
        }
        String assetPath = dirName.isEmpty() ? fileName : dirName + "/" + fileName;
        try {
            return context.getAssets().open(assetPath);
        } catch (IOException e) {
            return openFile(new File(new File(context.getFilesDir(), dirName), fileName));
        }
    }

    private static InputStream openFile(File file) {
        if (!file.isFile()) {
            return null;
        }
        try {
            return new FileInputStream(file);
        } catch (IOException e) {
            return null;
        }
    }

    /** Closes without throwing; null is ignored. */
    protected static void closeSilently(Closeable closeable) {
        if (closeable == null) {
            return;
        }
        try {
            closeable.close();
        } catch (IOException ignored) {
            // nothing to do: the stream is finished with either way
        }
    }
}
