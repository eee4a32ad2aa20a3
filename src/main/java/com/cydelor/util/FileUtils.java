/*
 * Static helpers for closing streams, copying a file or directory tree, deleting paths, and
 * checking or creating them; failures are printed or ignored rather than reported to callers.
 */
package com.cydelor.util;

import android.text.TextUtils;

import java.io.Closeable;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;

public class FileUtils {
    /**
     * Closes each non-null argument in turn; an IOException from one is printed and does not stop
     * the rest from closing.
     */
    public static void closeQuietly(Closeable... closeables) {
        if (closeables == null) {
            return;
        }
        for (Closeable closeable : closeables) {
            if (closeable != null) {
                try {
                    closeable.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }
    }

    /**
     * Recurses into directories and mirrors each child under dest by name; a plain file is copied
     * byte for byte, replacing what dest held.
     */
    public static void copyFile(File src, File dest) {
        if (src.isDirectory()) {
            File[] listFiles = src.listFiles();
            for (File file : listFiles) {
                copyFile(file, new File(dest, file.getName()));
            }
            return;
        }
        FileInputStream fileInputStream = null;
        FileOutputStream fileOutputStream = null;
        try {
            try {
                try {
                    // Parent directories are created first so the output stream can open at a new
                    // nested path.
                    dest.getParentFile().mkdirs();
                    dest.createNewFile();
                    fileInputStream = new FileInputStream(src);
                    fileOutputStream = new FileOutputStream(dest);
                    com.cydelor.common.utils.FileDeleteUtils.copyStream(fileInputStream, fileOutputStream);
                } catch (FileNotFoundException e) {
                    e.printStackTrace();
                }
            } catch (IOException e2) {
                e2.printStackTrace();
            }
        } finally {
            // Runs after a failed open too, since closeQuietly skips the streams that are still
            // null.
            closeQuietly(fileInputStream, fileOutputStream);
        }
    }

    /**
     * Deletes depth first, because File.delete removes a directory only once it is empty. For a
     * plain file it also tries the parent, which succeeds only if that parent has just become
     * empty.
     */
    public static void deleteRecursively(File path) {
        if (path == null) {
            return;
        }
        if (path.exists()) {
            if (!path.isDirectory()) {
                path.delete();
                File parent = path.getParentFile();
                if (parent != null) {
                    parent.delete();
                }
            }
        }
        // listFiles returns null for anything that is not an existing directory, so that case ends
        // with a single delete attempt.
        File[] children = path.listFiles();
        if (children == null) {
            path.delete();
            return;
        }
        for (File child : children) {
            deleteRecursively(child);
        }
        path.delete();
    }

    public static void deleteFile(String path) {
        if (path == null || TextUtils.isEmpty(path)) return;
        File file = new File(path);
        if (file.exists()) {
            file.delete();
        }
    }

    public static boolean fileExists(String path){
        File file = new File(path);
        return file.exists();
    }

    /**
     * mkdirs also creates any missing parents; an existing path, even a plain file, is left as it
     * is.
     */
    public static void createDirectory(String path) {
        File directory = new File(path);
        if (!directory.exists()) {
            directory.mkdirs();
        }
    }

}
