package com.cydelor.codecsdk.ffmpeg.pipeline;

import android.content.Context;

import com.cydelor.codecsdk.base.media.AudioProcessor;

/**
 * Keeps the context and sets taskCount 2 (FFmpeg); it adds no processing of its own.
 */
public class FFmpegPipeline extends AudioProcessor {

    private Context context;

    public FFmpegPipeline(Context context) {
        this.context = context;
        taskCount = 2;
    }


}
