package com.cydelor.common.utils;

import org.apache.commons.compress.archivers.sevenz.SevenZArchiveEntry;
import org.apache.commons.compress.archivers.sevenz.SevenZFile;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;

/**
 * Extracts 7z archives (the format resource packages are served in).
 */
public final class SevenZUtils {

    private static final String TAG = "SevenZUtils";

    private SevenZUtils() {
    }

    /**
     * Extracts every entry of the archive into outDir, keeping the archive's folder layout.
     * Entries that would land outside outDir are skipped. When deleteArchive is set the archive is
     * removed after a successful extraction. Returns false when the archive cannot be read.
     */
    public static boolean extract7z(String archivePath, String outDir, boolean deleteArchive) {
        File archive = new File(archivePath);
        File root = new File(outDir);
        if (!archive.isFile() || (!root.isDirectory() && !root.mkdirs())) {
            return false;
        }
        try (SevenZFile sevenZ = new SevenZFile(archive)) {
            String rootPath = root.getCanonicalPath() + File.separator;
            byte[] buffer = new byte[8192];
            SevenZArchiveEntry entry;
            while ((entry = sevenZ.getNextEntry()) != null) {
                File target = new File(root, entry.getName());
                if (!target.getCanonicalPath().startsWith(rootPath)) {
                    LogUtils.w(TAG, "skipped entry outside the target: " + entry.getName());
                    continue;
                }
                if (entry.isDirectory()) {
                    target.mkdirs();
                    continue;
                }
                File parent = target.getParentFile();
                if (parent != null) {
                    parent.mkdirs();
                }
                try (OutputStream out = new FileOutputStream(target)) {
                    int read;
                    while ((read = sevenZ.read(buffer)) > 0) {
                        out.write(buffer, 0, read);
                    }
                }
            }
        } catch (IOException e) {
            LogUtils.e(TAG, "extract failed: " + e);
            return false;
        }
        if (deleteArchive) {
            archive.delete();
        }
        return true;
    }
}
