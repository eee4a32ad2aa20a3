/* Part of the stand-in for the maker's codec factory: completes the transcode parameters (two naming schemes are in use) before handing them to the real exporter. */
package com.cydelor.codecsdk.base.factory;

import android.content.Context;

import com.cydelor.codecsdk.base.media.VideoExporter;
import com.cydelor.codecsdk.base.param.TranscodeParam;

/**
 * Exporter that fills the aliased fields of the {@link TranscodeParam} and delegates.
 */
class AliasingExporter extends VideoExporter {
    private final VideoExporter target;

    AliasingExporter(Context context, VideoExporter target) {
        super(context);
        this.target = target;
    }

    @Override
    public void export(TranscodeParam param, ExportListener listener) {
        target.export(param.fillAliases(), listener);
    }

    @Override
    public void setSynchronous(boolean synchronous) {
        super.setSynchronous(synchronous);
        target.setSynchronous(synchronous);
    }

    @Override
    public void cancelAll() {
        target.cancelAll();
    }

    @Override
    public void release() {
        target.release();
    }
}
