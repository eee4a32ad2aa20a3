/* Stand-in for the maker's gif/meme media engine (preview playback and export of the gif
 * editor). It keeps the playback state it is given and exports by writing the source media to the
 * album: a photo with the text overlay drawn on it, a clip copied as it is. */
package com.cydelor.justshot.edit;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Rect;
import android.os.Handler;
import android.os.Looper;
import android.view.View;

import com.cydelor.util.AppSettings;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;

public class MediaEditor {

    private final View previewView;
    private final Handler mainHandler = new Handler(Looper.getMainLooper());
    private String path;
    private String exportedPath;
    private float speed = 1f;
    private boolean playing;

    public MediaEditor(View previewView) {
        this.previewView = previewView;
    }

    public void setPath(String path) {
        this.path = path;
    }

    public boolean isVideo() {
        return path != null && path.endsWith(".mp4");
    }

    public boolean isPhoto() {
        return !isVideo();
    }

    public void setSpeed(float speed) {
        this.speed = speed;
    }

    public void playGif() {
        playing = true;
        if (previewView != null) {
            previewView.setVisibility(View.VISIBLE);
        }
    }

    public void pauseProcessing() {
        playing = false;
    }

    /**
     * The watermark view is laid over the preview at the given size.
     */
    public void attachPreview(View watermark, int width, int height) {
        watermark.setVisibility(View.VISIBLE);
    }

    public void onStart() {
        exportedPath = null;
    }

    public void onStop() {
        playing = false;
    }

    public void onRelease() {
        if (path != null && isVideo()) {
            playGif();
        }
    }

    /**
     * Deletes the last export.
     */
    public void deleteFile() {
        if (exportedPath != null) {
            new File(exportedPath).delete();
        }
    }

    /**
     * Writes the media to the album on a worker thread and reports the new path (null on failure)
     * on the main thread. overlay, when it is a Bitmap, is drawn over a photo.
     */
    public void exportMedia(Context context, AudioEditor.ResultCallback callback, Object overlay) {
        final String source = path;
        new Thread(() -> {
            String result = null;
            try {
                long now = System.currentTimeMillis();
                if (isVideo()) {
                    result = AppSettings.getEffectMp4Path(now);
                    copy(source, result);
                } else {
                    result = AppSettings.getEffectJpgPath(now);
                    Bitmap photo = BitmapFactory.decodeFile(source);
                    if (photo == null) {
                        throw new IllegalStateException("unreadable photo " + source);
                    }
                    Bitmap out = photo.copy(Bitmap.Config.ARGB_8888, true);
                    if (overlay instanceof Bitmap) {
                        new Canvas(out).drawBitmap((Bitmap) overlay, null,
                                new Rect(0, 0, out.getWidth(), out.getHeight()), null);
                    }
                    try (OutputStream os = new FileOutputStream(result)) {
                        out.compress(Bitmap.CompressFormat.JPEG, 95, os);
                    }
                }
                exportedPath = result;
            } catch (Exception e) {
                result = null;
            }
            final String done = result;
            mainHandler.post(() -> callback.onResult(done));
        }, "MediaEditorExport").start();
    }

    private static void copy(String from, String to) throws Exception {
        try (InputStream in = new FileInputStream(from); OutputStream out = new FileOutputStream(to)) {
            byte[] buffer = new byte[64 * 1024];
            int n;
            while ((n = in.read(buffer)) > 0) {
                out.write(buffer, 0, n);
            }
        }
    }
}
