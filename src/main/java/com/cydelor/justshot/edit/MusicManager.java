package com.cydelor.justshot.edit;

import android.app.Activity;
import android.content.res.AssetFileDescriptor;
import android.media.MediaCodec;
import android.media.MediaExtractor;
import android.media.MediaFormat;
import android.media.MediaMuxer;
import android.text.TextUtils;

import java.io.File;
import java.nio.ByteBuffer;

/**
 * Music of the video screen. The title chosen in the music list decides the sound of the saved
 * video: "Original" keeps it, "Mute" removes it, any other title is the asset folder
 * music/&lt;title&gt;/ whose music.m4a replaces it (cut to the video's length).
 */
public class MusicManager extends AudioEditor {

    public static final String TITLE_ORIGINAL = "Original";
    public static final String TITLE_MUTE = "Mute";

    /**
     * Writes the video at inputPath with the chosen sound to a sibling file and reports it (null
     * on failure) on the main thread. With the original sound the input itself is reported.
     */
    @Override
    public void startEditingWithPath(final String inputPath, final Activity activity,
                                     final ResultCallback resultCallback) {
        final String music = title;
        if (TextUtils.isEmpty(music) || TITLE_ORIGINAL.equals(music)) {
            activity.runOnUiThread(() -> resultCallback.onResult(inputPath));
            return;
        }
        new Thread(() -> {
            String output = inputPath.substring(0, inputPath.lastIndexOf('.')) + "_music.mp4";
            String result;
            try {
                remux(activity, inputPath, TITLE_MUTE.equals(music) ? null : "music/" + music + "/music.m4a", output);
                result = output;
            } catch (Exception e) {
                new File(output).delete();
                result = null;
            }
            final String done = result;
            activity.runOnUiThread(() -> resultCallback.onResult(done));
        }, "MusicEdit").start();
    }

    /**
     * Copies the video track of input and, when musicAsset is given, the asset's audio track up to
     * the video's length, into output.
     */
    private static void remux(Activity activity, String input, String musicAsset, String output) throws Exception {
        MediaExtractor video = new MediaExtractor();
        MediaExtractor audio = null;
        MediaMuxer muxer = new MediaMuxer(output, MediaMuxer.OutputFormat.MUXER_OUTPUT_MPEG_4);
        try {
            video.setDataSource(input);
            int videoTrack = selectTrack(video, "video/");
            if (videoTrack < 0) {
                throw new IllegalStateException("no video track in " + input);
            }
            MediaFormat videoFormat = video.getTrackFormat(videoTrack);
            long durationUs = videoFormat.containsKey(MediaFormat.KEY_DURATION)
                    ? videoFormat.getLong(MediaFormat.KEY_DURATION) : Long.MAX_VALUE;
            int outVideo = muxer.addTrack(videoFormat);
            int outAudio = -1;
            if (musicAsset != null) {
                audio = new MediaExtractor();
                try (AssetFileDescriptor fd = activity.getAssets().openFd(musicAsset)) {
                    audio.setDataSource(fd.getFileDescriptor(), fd.getStartOffset(), fd.getLength());
                }
                int audioTrack = selectTrack(audio, "audio/");
                if (audioTrack >= 0) {
                    outAudio = muxer.addTrack(audio.getTrackFormat(audioTrack));
                }
            }
            muxer.start();
            copySamples(video, muxer, outVideo, Long.MAX_VALUE);
            if (outAudio >= 0) {
                copySamples(audio, muxer, outAudio, durationUs);
            }
            muxer.stop();
        } finally {
            muxer.release();
            video.release();
            if (audio != null) {
                audio.release();
            }
        }
    }

    private static int selectTrack(MediaExtractor extractor, String mimePrefix) {
        for (int i = 0; i < extractor.getTrackCount(); i++) {
            String mime = extractor.getTrackFormat(i).getString(MediaFormat.KEY_MIME);
            if (mime != null && mime.startsWith(mimePrefix)) {
                extractor.selectTrack(i);
                return i;
            }
        }
        return -1;
    }

    private static void copySamples(MediaExtractor extractor, MediaMuxer muxer, int track, long untilUs) {
        ByteBuffer buffer = ByteBuffer.allocate(1024 * 1024);
        MediaCodec.BufferInfo info = new MediaCodec.BufferInfo();
        while (true) {
            int size = extractor.readSampleData(buffer, 0);
            if (size < 0 || extractor.getSampleTime() > untilUs) {
                break;
            }
            info.set(0, size, extractor.getSampleTime(), extractor.getSampleFlags());
            muxer.writeSampleData(track, buffer, info);
            extractor.advance();
        }
    }
}
