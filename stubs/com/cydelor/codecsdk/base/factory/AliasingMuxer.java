/* Part of the stand-in for the maker's codec factory: completes the mux parameters (two naming schemes are in use) before handing them to the real muxer. */
package com.cydelor.codecsdk.base.factory;

import android.content.Context;

import com.cydelor.codecsdk.base.media.VideoMuxer;
import com.cydelor.codecsdk.base.param.MuxParam;

/**
 * Muxer that fills the aliased fields of the {@link MuxParam} and delegates; the listener sees
 * this muxer as the source of every event.
 */
class AliasingMuxer extends VideoMuxer {
    private final VideoMuxer target;

    AliasingMuxer(Context context, VideoMuxer target) {
        super(context);
        this.target = target;
    }

    @Override
    public void configure(MuxParam config) {
        target.configure(config.fillAliases());
    }

    @Override
    public void release() {
        target.release();
    }

    @Override
    public void onStage(int degree) {
        target.onStage(degree);
    }

    @Override
    public void cancel() {
        super.cancel();
        target.cancel();
    }

    @Override
    public int getState() {
        return target.getState();
    }

    @Override
    public void setListener(final MuxerListener listener) {
        if (listener == null) {
            target.setListener(null);
            return;
        }
        target.setListener(new MuxerListener() {
            @Override
            public void onStart(VideoMuxer muxer) {
                listener.onStart(AliasingMuxer.this);
            }

            @Override
            public void onError(VideoMuxer muxer, int code, String error) {
                listener.onError(AliasingMuxer.this, code, error);
            }

            @Override
            public void onCancel(VideoMuxer muxer) {
                listener.onCancel(AliasingMuxer.this);
            }

            @Override
            public void onProgress(VideoMuxer muxer, float progress) {
                listener.onProgress(AliasingMuxer.this, progress);
            }

            @Override
            public void onFinish(VideoMuxer muxer) {
                listener.onFinish(AliasingMuxer.this);
            }
        });
    }
}
