package com.cydelor.justshot.edit;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.text.TextUtils;

import com.cydelor.bzmedia.BZMedia;
import com.cydelor.nativecodec.NativeMediaEditor;
import com.cydelor.util.AppSettings;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;

/**
 * Music of the video screen, its last save step. The title chosen in the music list decides the
 * sound of the saved video: "Original" keeps it, "Mute" removes it, any other title is the asset path of a music
 * (music/&lt;name&gt;/music.m4a) that replaces it, cut to the video's length.
 */
public class MusicManager extends AudioEditor {

    public static final String TITLE_ORIGINAL = "Original";
    public static final String TITLE_MUTE = "Mute";

    /**
     * Writes the video at inputPath with the chosen sound to the album as EFCT_*.mp4, announces
     * it to the media scanner and reports it (null on failure) on the main thread.
     */
    @Override
    public void startEditingWithPath(final String inputPath, final Activity activity,
                                     final ResultCallback resultCallback) {
        final String music = title;
        new Thread(() -> {
            String output = AppSettings.getEffectMp4Path(System.currentTimeMillis());
            boolean ok;
            if (TextUtils.isEmpty(music) || TITLE_ORIGINAL.equals(music)) {
                ok = NativeMediaEditor.clipVideoCmd(inputPath, output, 0L, 0L, true, null) == 0;
            } else if (TITLE_MUTE.equals(music)) {
                ok = NativeMediaEditor.clipVideoCmd(inputPath, output, 0L, 0L, false, null) == 0;
            } else {
                File track = new File(activity.getCacheDir(), "music_" + music.replace('/', '_'));
                ok = copyAsset(activity, music, track)
                        && BZMedia.replaceBackgroundMusic(inputPath, track.getPath(), output, false, null) == 0;
            }
            if (ok) {
                activity.sendBroadcast(new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE,
                        Uri.fromFile(new File(output))));
            } else {
                new File(output).delete();
            }
            final String done = ok ? output : null;
            activity.runOnUiThread(() -> resultCallback.onResult(done));
        }, "MusicEdit").start();
    }

    /** Copies the asset to target, which the engine reads as a file. */
    private static boolean copyAsset(Activity activity, String asset, File target) {
        try (InputStream in = activity.getAssets().open(asset);
             OutputStream out = new FileOutputStream(target)) {
            byte[] buffer = new byte[64 * 1024];
            int n;
            while ((n = in.read(buffer)) > 0) {
                out.write(buffer, 0, n);
            }
            return true;
        } catch (Exception e) {
            return false;
        }
    }
}
