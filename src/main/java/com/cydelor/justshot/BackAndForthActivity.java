package com.cydelor.justshot;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Rect;
import android.media.MediaCodec;
import android.media.MediaCodecInfo;
import android.media.MediaFormat;
import android.media.MediaMetadataRetriever;
import android.media.MediaMuxer;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.view.Surface;
import android.view.View;
import android.widget.ImageView;

import com.cydelor.justshot.share.ShareActivity;
import com.cydelor.util.AppSettings;
import com.cydelor.util.ToastUtil;

import fx.camera.effects.R;

import java.io.File;
import java.nio.ByteBuffer;
import java.util.ArrayList;
import java.util.List;

/**
 * Boomerang result screen. The clip recorded in the boomerang style ("file_path", length in ms
 * in "record_time") is played forward then backward in a loop; saving writes that loop (twice) as
 * EFCT_*.mp4 and opens the share screen with it, as the other result screens do.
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
            List<Bitmap> extracted = extractFrames(sourcePath, durationMs);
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
        List<Bitmap> loop = new ArrayList<>();
        for (int i = 0; i < LOOPS; i++) {
            loop.addAll(boomerang());
        }
        String target = AppSettings.getEffectMp4Path(System.currentTimeMillis());
        new Thread(() -> {
            boolean ok;
            try {
                encode(loop, target);
                ok = new File(target).length() > 0;
            } catch (Exception e) {
                ok = false;
            }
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
    private static List<Bitmap> extractFrames(String path, long fallbackDurationMs) {
        List<Bitmap> result = new ArrayList<>();
        MediaMetadataRetriever retriever = new MediaMetadataRetriever();
        try {
            retriever.setDataSource(path);
            long durationMs = parseLong(
                    retriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_DURATION), fallbackDurationMs);
            int count = (int) Math.max(2, Math.min(MAX_FRAMES, durationMs * FPS / 1000));
            for (int i = 0; i < count; i++) {
                long timeUs = durationMs * 1000L * i / count;
                Bitmap frame = retriever.getFrameAtTime(timeUs, MediaMetadataRetriever.OPTION_CLOSEST);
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
        } catch (RuntimeException e) {
            result.clear();
        } finally {
            try {
                retriever.release();
            } catch (Exception ignored) {
                // nothing left to free
            }
        }
        return result;
    }

    /**
     * Encodes the frames as an H.264 mp4 at {@link #FPS}.
     */
    private static void encode(List<Bitmap> sequence, String output) throws Exception {
        int width = sequence.get(0).getWidth() & ~1;
        int height = sequence.get(0).getHeight() & ~1;
        MediaFormat format = MediaFormat.createVideoFormat(MediaFormat.MIMETYPE_VIDEO_AVC, width, height);
        format.setInteger(MediaFormat.KEY_COLOR_FORMAT, MediaCodecInfo.CodecCapabilities.COLOR_FormatSurface);
        format.setInteger(MediaFormat.KEY_BIT_RATE, width * height * 4);
        format.setInteger(MediaFormat.KEY_FRAME_RATE, FPS);
        format.setInteger(MediaFormat.KEY_I_FRAME_INTERVAL, 1);
        MediaCodec codec = MediaCodec.createEncoderByType(MediaFormat.MIMETYPE_VIDEO_AVC);
        MediaMuxer muxer = new MediaMuxer(output, MediaMuxer.OutputFormat.MUXER_OUTPUT_MPEG_4);
        Surface input = null;
        try {
            codec.configure(format, null, null, MediaCodec.CONFIGURE_FLAG_ENCODE);
            input = codec.createInputSurface();
            codec.start();
            Rect target = new Rect(0, 0, width, height);
            int[] state = {-1, 0};
            for (Bitmap frame : sequence) {
                Canvas canvas = input.lockHardwareCanvas();
                canvas.drawBitmap(frame, null, target, null);
                input.unlockCanvasAndPost(canvas);
                drain(codec, muxer, state, false);
            }
            codec.signalEndOfInputStream();
            drain(codec, muxer, state, true);
            if (state[0] >= 0) {
                muxer.stop();
            }
        } finally {
            codec.release();
            muxer.release();
            if (input != null) {
                input.release();
            }
        }
    }

    /**
     * Moves encoded frames to the muxer. state[0] is the muxer track (-1 before the format is
     * known), state[1] the number of frames written; frame times are set from that count.
     */
    private static void drain(MediaCodec codec, MediaMuxer muxer, int[] state, boolean endOfStream) {
        MediaCodec.BufferInfo info = new MediaCodec.BufferInfo();
        int idleTries = 0;
        while (true) {
            int index = codec.dequeueOutputBuffer(info, endOfStream ? 10_000 : 0);
            if (index == MediaCodec.INFO_TRY_AGAIN_LATER) {
                if (!endOfStream || ++idleTries > 300) {
                    return;
                }
            } else if (index == MediaCodec.INFO_OUTPUT_FORMAT_CHANGED) {
                state[0] = muxer.addTrack(codec.getOutputFormat());
                muxer.start();
            } else if (index >= 0) {
                ByteBuffer data = codec.getOutputBuffer(index);
                boolean config = (info.flags & MediaCodec.BUFFER_FLAG_CODEC_CONFIG) != 0;
                if (!config && info.size > 0 && state[0] >= 0 && data != null) {
                    info.presentationTimeUs = state[1]++ * 1_000_000L / FPS;
                    muxer.writeSampleData(state[0], data, info);
                }
                codec.releaseOutputBuffer(index, false);
                if ((info.flags & MediaCodec.BUFFER_FLAG_END_OF_STREAM) != 0) {
                    return;
                }
            }
        }
    }
}
