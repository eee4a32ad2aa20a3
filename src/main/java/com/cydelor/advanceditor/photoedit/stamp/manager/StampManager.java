package com.cydelor.advanceditor.photoedit.stamp.manager;

import android.content.Context;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * Lists the stamp images: the ones bundled under the "stamps" asset folder and those in the
 * download folder. The list is read again on resume, so stamps downloaded meanwhile appear.
 */
public class StampManager {
    /** Asset folder of the bundled stamps. */
    public static final String ASSET_DIR = "stamps";

    private final Context context;
    private final File downloadDir;
    private final List<String> stamps = new ArrayList<>();
    private boolean paused = true;

    /**
     * @param downloadDir folder holding downloaded stamps, may be null
     */
    public StampManager(Context context, File downloadDir) {
        this.context = context.getApplicationContext();
        this.downloadDir = downloadDir;
    }

    private static boolean isImage(String name) {
        String n = name.toLowerCase();
        return n.endsWith(".png") || n.endsWith(".jpg") || n.endsWith(".jpeg") || n.endsWith(".webp");
    }

    /** Reads the stamp list again. */
    public synchronized void reload() {
        stamps.clear();
        try {
            String[] names = context.getAssets().list(ASSET_DIR);
            if (names != null) {
                for (String name : names) {
                    if (isImage(name)) {
                        stamps.add(ASSET_DIR + "/" + name);
                    }
                }
            }
        } catch (IOException ignored) {
            // no bundled stamps
        }
        File[] files = downloadDir == null ? null : downloadDir.listFiles();
        if (files != null) {
            for (File file : files) {
                if (file.isFile() && isImage(file.getName())) {
                    stamps.add(file.getAbsolutePath());
                }
            }
        }
    }

    public synchronized List<String> getStamps() {
        return Collections.unmodifiableList(new ArrayList<>(stamps));
    }

    public boolean isPaused() {
        return paused;
    }

    public void onResume() {
        paused = false;
        reload();
    }

    public void onPause() {
        paused = true;
    }
}
