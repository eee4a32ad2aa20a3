/* Stand-in for the maker's GL watermark export renderer of the video editor component. Drawing the watermark onto the frames needs the GL render engine, which is not available here: frames are passed through unchanged (renderFrame returns the texture it is given). */
package com.cydelor.component.videoeditor.video.export;

import android.content.Context;

import com.cydelor.component.videoeditor.param.WatermarkParam;
import com.cydelor.render.engine.RenderEngine;

/**
 * Export renderer for the watermark described by a {@link WatermarkParam}.
 */
public class WatermarkExportRenderer implements ExportRenderer {
    private final Context context;
    private final WatermarkParam watermark;
    private RenderEngine engine;
    private boolean initialized;

    public WatermarkExportRenderer(Context context, WatermarkParam watermark) {
        this.context = context;
        this.watermark = watermark;
    }

    @Override
    public void initialize() {
        initialized = true;
    }

    @Override
    public void setListener(RenderEngine callback) {
        engine = callback;
    }

    /**
     * Returns the frame's texture unchanged.
     *
     * @param index  texture id of the frame to render
     */
    @Override
    public int renderFrame(int index, int width, int height) {
        return index;
    }
}
