package com.cydelor.justshot;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;

import com.cydelor.bzmedia.BZMedia;
import com.cydelor.justshot.share.ShareActivity;
import com.cydelor.nativecodec.NativeMediaEditor;
import com.cydelor.util.AppSettings;
import com.cydelor.util.ToastUtil;

import fx.camera.effects.R;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

/**
 * Boomerang result screen. The clip recorded in the boomerang style ("file_path", length in ms
 * in "record_time") is played forward then backward in a loop; saving writes that loop (twice,
 * without sound) as EFCT_*.mp4 through the video engines and opens the share screen with it, as
 * the other result screens do.
 */
public class BackAndForthActivity extends BaseActivity {

    private static final int FPS = 15;
    private static final int MAX_FRAMES = 60;
    private static final int MAX_WIDTH = 720;
    private static final int LOOPS = 2;

    private final Handler handler = new Handler(Looper.getMainLooper());
    private final List<Bitmap> frames = new ArrayList<>();
    private ImageView preview;
    private View loading;
    private String sourcePath;
    private String savedPath;
    private int frameIndex;
    private boolean saving;

    private final Runnable playNext = new Runnable() {
        @Override
        public void run() {
            List<Bitmap> sequence = boomerang();
            if (!sequence.isEmpty()) {
                preview.setImageBitmap(sequence.get(frameIndex % sequence.size()));
                frameIndex++;
            }
            handler.postDelayed(this, 1000 / FPS);
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        sourcePath = getIntent().getStringExtra("file_path");
        if (TextUtils.isEmpty(sourcePath) || !new File(sourcePath).exists()) {
            finish();
            return;
        }
        setContentView(R.layout.activity_back_and_forth);
        preview = findViewById(R.id.image_show);
        loading = findViewById(R.id.pb_loading);
        findViewById(R.id.iv_back).setOnClickListener(v -> finish());
        findViewById(R.id.iv_save).setOnClickListener(v -> save());
        loading.setVisibility(View.VISIBLE);
        long durationMs = parseLong(getIntent().getStringExtra("record_time"), 3000);
        new Thread(() -> {
            List<Bitmap> extracted = extractFrames(sourcePath, getCacheDir(), durationMs);
            runOnUiThread(() -> {
                if (isFinishing()) {
                    return;
                }
                loading.setVisibility(View.GONE);
                if (extracted.isEmpty()) {
                    ToastUtil.showToast(getApplicationContext(), R.string.invalid_file);
                    finish();
                    return;
                }
                frames.addAll(extracted);
                handler.post(playNext);
            });
        }, "BoomerangFrames").start();
    }

    /**
     * The frames forward then backward, without repeating the turning points.
     */
    private List<Bitmap> boomerang() {
        List<Bitmap> sequence = new ArrayList<>(frames);
        for (int i = frames.size() - 2; i > 0; i--) {
            sequence.add(frames.get(i));
        }
        return sequence;
    }

    private void save() {
        if (saving || frames.isEmpty()) {
            return;
        }
        if (savedPath != null) {
            openShare();
            return;
        }
        saving = true;
        loading.setVisibility(View.VISIBLE);
        String target = AppSettings.getEffectMp4Path(System.currentTimeMillis());
        new Thread(() -> {
            boolean ok = writeBoomerang(sourcePath, target, getCacheDir());
            if (!ok) {
                new File(target).delete();
            }
            final boolean done = ok;
            runOnUiThread(() -> {
                saving = false;
                loading.setVisibility(View.GONE);
                if (done) {
                    savedPath = target;
                    sendBroadcast(new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE, Uri.fromFile(new File(target))));
                    openShare();
                } else {
                    ToastUtil.showToast(getApplicationContext(), R.string.file_save_failed);
                }
            });
        }, "BoomerangSave").start();
    }

    private void openShare() {
        Intent intent = new Intent(this, ShareActivity.class);
        intent.putExtra("share_file_path", savedPath);
        intent.putExtra("key_from_activity", "boomerang");
        intent.setData(Uri.fromFile(new File(savedPath)));
        startActivity(intent);
    }

    @Override
    protected void onDestroy() {
        handler.removeCallbacksAndMessages(null);
        super.onDestroy();
    }

    private static long parseLong(String text, long fallback) {
        try {
            return TextUtils.isEmpty(text) ? fallback : Long.parseLong(text.trim());
        } catch (NumberFormatException e) {
            return fallback;
        }
    }

    /**
     * Frames of the clip at {@link #FPS}, scaled to at most {@link #MAX_WIDTH} wide.
     */
    private static List<Bitmap> extractFrames(String path, File cacheDir, long fallbackDurationMs) {
        List<Bitmap> result = new ArrayList<>();
        long durationMs = (long) BZMedia.getMediaDuration(path);
        if (durationMs <= 0) {
            durationMs = fallbackDurationMs;
        }
        int count = (int) Math.max(2, Math.min(MAX_FRAMES, durationMs * FPS / 1000));
        File still = new File(cacheDir, "boomerang_frame.jpg");
        for (int i = 0; i < count; i++) {
            if (BZMedia.getImageFromVideoAtTime(path, still.getPath(), durationMs * i / count) != 0) {
                continue;
            }
            Bitmap frame = BitmapFactory.decodeFile(still.getPath());
            if (frame == null) {
                continue;
            }
            if (frame.getWidth() > MAX_WIDTH) {
                int height = frame.getHeight() * MAX_WIDTH / frame.getWidth();
                Bitmap scaled = Bitmap.createScaledBitmap(frame, MAX_WIDTH, height, true);
                frame.recycle();
                frame = scaled;
            }
            result.add(frame);
        }
        still.delete();
        return result;
    }

    /**
     * Writes the clip without sound, then played backwards, {@link #LOOPS} times over to output.
     */
    private static boolean writeBoomerang(String source, String output, File cacheDir) {
        File forward = new File(cacheDir, "boomerang_forward.mp4");
        File backward = new File(cacheDir, "boomerang_backward.mp4");
        try {
            if (NativeMediaEditor.clipVideoCmd(source, forward.getPath(), 0L, 0L, false, null) != 0
                    || NativeMediaEditor.reverseVideo(forward.getPath(), backward.getPath(), null) != 0) {
                return false;
            }
            String[] parts = new String[LOOPS * 2];
            for (int i = 0; i < LOOPS; i++) {
                parts[2 * i] = forward.getPath();
                parts[2 * i + 1] = backward.getPath();
            }
            return BZMedia.mergeVideo(parts, output, null) == 0 && new File(output).length() > 0;
        } finally {
            forward.delete();
            backward.delete();
        }
    }
}
