/*
 * Locates, reads and copies files that come either from the app's bundled assets or from absolute
 * filesystem paths. listAssets walks an asset directory tree and collects the leaf paths, and
 * copyAssets then copies those paths under a target directory through copyFile. openStream picks
 * the source for every read: a path starting with "/" is opened from the filesystem and anything
 * else from the asset manager, and readText and copyFile both read through it. When the decrypt
 * flag is set, openStream buffers the whole content in memory and copyFile inverts every byte as
 * it writes.
 */
package com.cydelor.fxcapture.util;

import android.content.Context;
import android.text.TextUtils;

import com.cydelor.common.utils.FileDeleteUtils;
import com.cydelor.common.utils.LogUtils;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.util.List;

public class FileUtil {
    /**
     * Does nothing for an empty or null path or a missing file, and ignores the boolean result of
     * File.delete.
     */
    public static void deleteFile(String path) {
        if (!TextUtils.isEmpty(path)) {
            File file = new File(path);
            if (file.exists()) {
                file.delete();
            }
        }
    }

    /**
     * Any exception gives false, so a null path yields false rather than the NullPointerException
     * from new File(null).
     */
    public static boolean fileExists(String path) {
        try {
            boolean exist = new File(path).exists();
            if (!exist) {
                return false;
            }
            return true;
        } catch (Exception e) {
            return false;
        }
    }

    /**
     * AssetManager.list returns only the names directly under path, so a file path or an empty
     * directory leaves fileList unchanged.
     */
    public static void listAssets(Context context, String path, List<String> fileList) throws IOException {
        String[] list = context.getAssets().list(path);
        if (null != list && list.length > 0) {
            listAssetsRecursive(context, path, list, fileList);
        }
    }

    /**
     * Works depth-first, treating an entry as a directory only when listing it returns children,
     * so an empty asset directory is recorded like a file; for example "models" holding "a" and
     * "sub/b" adds "models/a" and "models/sub/b".
     */
    private static void listAssetsRecursive(Context context, String path, String[] list, List<String> fileList)
            throws IOException {
        // Ensures a trailing separator so that child names join as "dir/name" whether or not the
        // caller passed "dir/".
        if (!path.endsWith(File.separator)) {
            path += File.separator;
        }
        for (int i = 0; i < list.length; i++) {
            String curPath = path + list[i];
            String[] subList = context.getAssets().list(curPath);
            if (null != subList && subList.length > 0) {
                listAssetsRecursive(context, curPath, subList, fileList);
            } else {
                fileList.add(curPath);
            }
        }
    }

    /**
     * Splits each asset at its last separator and recreates the directory part under targetPath;
     * for example targetPath "/data/x" and asset "models/a.bin" give the directory
     * "/data/x/models/" and the file "/data/x/models/a.bin".
     */
    public static void copyAssets(Context context, List<String> assetsList, String targetPath) {
        if (!targetPath.endsWith(File.separator)) {
            targetPath += File.separator;
        }
        for (String asset : assetsList) {
            int index = asset.lastIndexOf(File.separator);
            // A positive index means the asset is nested, and only nested assets skip a copy that
            // already exists; a top-level name (index -1) takes the else branch and is always
            // copied again.
            if (index > 0) {
                String path = asset.substring(0, index + 1);
                String name = asset.substring(index + 1);
                File file = new File(targetPath + path);
                if (!fileExists(targetPath + path + name)) {
                    if (!file.exists()) {
                        file.mkdirs();
                    }
                    FileUtil.copyFile(context, asset, targetPath + path + name, false);
                }
            } else {
                FileUtil.copyFile(context, asset, targetPath + asset, false);
            }
        }
    }

    /**
     * Returns null for an empty source or a missing absolute file; otherwise the caller owns the
     * returned stream and must close it.
     */
    public static InputStream openStream(Context context, String src, boolean decrypt) {
        if (TextUtils.isEmpty(src)) {
            return null;
        }

        InputStream ipsTemp = null;
        ByteArrayOutputStream bast = null;

        try {
            if (src.startsWith("/")) {
                File file = new File(src);
                if (file.exists()) {
                    ipsTemp = new FileInputStream(src);
                } else {
                    return null;
                }
            } else {
                ipsTemp = context.getAssets().open(src);
            }

            // Without decrypt, the live file or asset stream is handed back unchanged.
            if (!decrypt) {
                return ipsTemp;
            }

            // With decrypt, the whole content is copied into memory and the source is closed, so
            // the returned ByteArrayInputStream holds no file handle and takes as much memory as
            // the source is large.
            bast = new ByteArrayOutputStream();
            FileDeleteUtils.copyStream(ipsTemp, bast);

            InputStream ips = new ByteArrayInputStream(bast.toByteArray());
            try {
                ipsTemp.close();
            } catch (IOException e) {
                e.printStackTrace();
            }
            // Pointing ipsTemp at the buffered copy means that an exception from here on returns
            // that copy from the catch branch and not the closed source.
            ipsTemp = ips;

            bast.close();

            return ips;
        } catch (IOException e) {

            // Returns whatever stream was opened so far, which is null when opening itself failed.
            e.printStackTrace();
            LogUtils.e("FileUtil", e);
            return ipsTemp;
        }
    }

    /**
     * Decodes the stream with the platform default charset in 512-char chunks and returns null
     * when the source cannot be opened or a read fails; the finally block closes the stream on
     * every path.
     */
    public static String readText(Context context, String src, boolean decrypt) {
        InputStream ips = null;
        try {
            ips = openStream(context, src, decrypt);
            if (ips != null) {
                StringBuilder sb = new StringBuilder();
                InputStreamReader reader = new InputStreamReader(ips);
                char[] buffer = new char[512];
                while (true) {
                    int length = reader.read(buffer);
                    // Reader.read returns -1 at end of stream, and the loop stops at the first
                    // count that is not positive.
                    if (length > 0) {
                        sb.append(buffer, 0, length);
                    } else {
                        break;
                    }
                }
                return sb.toString();
            } else {
                return null;
            }
        } catch (IOException e) {
            e.printStackTrace();
        } finally {
            if (ips != null) {
                try {
                    ips.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }
        return null;
    }

    /**
     * Returns true only once every byte has been written and false for empty arguments or any
     * exception, a null stream from openStream included; the parent directories are created and an
     * existing target is replaced.
     */
    public static boolean copyFile(Context context, String source, String target, boolean decrypt) {
        if (TextUtils.isEmpty(source) || TextUtils.isEmpty(target)) {
            return false;
        }

        InputStream ins = null;
        FileOutputStream fos = null;

        try {
            ins = openStream(context, source, decrypt);

            File outFile = new File(target);
            File parentFile = new File(outFile.getParent());
            if (!parentFile.exists()) {
                parentFile.mkdirs();
            }
            if (outFile.exists()) {
                outFile.delete();
            }
            outFile.createNewFile();
            fos = new FileOutputStream(outFile);

            byte[] buf = new byte[1024];
            int i = 0;

            while ((i = ins.read(buf)) != -1) {
                // XOR with 0xFF flips every bit, so 0x0F becomes 0xF0, and applying it twice
                // restores the original byte.
                if (decrypt) {
                    for (int j = 0; j < i; j++) {
                        buf[j] = (byte) (buf[j] ^ 0xFF);
                    }
                }
                fos.write(buf, 0, i);
            }

            return true;

        } catch (Exception e) {
            e.printStackTrace();
            return false;

        } finally {
            // Each stream is closed in its own try so that a failure closing the input still lets
            // the output close.
            if (ins != null) {
                try {
                    ins.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }

            if (fos != null) {
                try {
                    fos.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }
    }
}
