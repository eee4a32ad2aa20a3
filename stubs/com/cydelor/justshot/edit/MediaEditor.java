/* Stand-in for the maker's gif/meme media engine (preview playback and export of the gif
 * editor). It keeps the playback state it is given and exports to the album: a photo with the text
 * overlay drawn on it, a clip as an animated GIF of its frames (at the chosen speed, with the
 * overlay). */
package com.cydelor.justshot.edit;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Rect;
import android.os.Handler;
import android.os.Looper;
import android.view.View;

import com.cydelor.nativecodec.MediaRemux;
import com.cydelor.util.AppSettings;

import java.io.File;
import java.io.FileOutputStream;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.List;

public class MediaEditor {

    private static final int GIF_FPS = 10;
    private static final int GIF_MAX_FRAMES = 60;
    private static final int GIF_MAX_WIDTH = 320;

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
                    result = AppSettings.getEffectGifPath(now);
                    writeGif(source, result, overlay);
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

    /**
     * Writes the clip's frames, GIF_FPS a second of clip time, as a GIF played at the speed, with
     * the overlay drawn on each frame.
     */
    private void writeGif(String source, String target, Object overlay) throws Exception {
        long durationUs = MediaRemux.durationUs(source);
        int count = (int) Math.max(1, Math.min(GIF_MAX_FRAMES, durationUs * GIF_FPS / 1_000_000L));
        List<Bitmap> frames = new ArrayList<>();
        for (int i = 0; i < count; i++) {
            Bitmap frame = MediaRemux.frameAt(source, durationUs * i / count);
            if (frame == null) {
                throw new IllegalStateException("no frame at " + i + " in " + source);
            }
            int width = Math.min(GIF_MAX_WIDTH, frame.getWidth());
            int height = frame.getHeight() * width / frame.getWidth();
            Bitmap out = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
            Canvas canvas = new Canvas(out);
            Rect whole = new Rect(0, 0, width, height);
            canvas.drawBitmap(frame, null, whole, null);
            if (overlay instanceof Bitmap) {
                canvas.drawBitmap((Bitmap) overlay, null, whole, null);
            }
            frames.add(out);
        }
        GifWriter.write(target, frames, (int) (1000 / GIF_FPS / Math.max(0.1f, speed)));
    }
}
