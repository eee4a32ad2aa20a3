/*
 * Picks concrete render implementations through companion functions that keep no state and build a
 * new instance on every call: a preview view chosen by the source file type, a VideoRenderHelper
 * for loading and initialising sources, and a WatermarkExportRenderer built with the given
 * watermark for export.
 */
package com.cydelor.component.videoeditor.video.render

import android.content.Context
import com.cydelor.component.videoeditor.param.WatermarkParam
import com.cydelor.component.videoeditor.util.isImageFile
import com.cydelor.component.videoeditor.video.export.ExportRenderer
import com.cydelor.component.videoeditor.video.export.WatermarkExportRenderer

class RenderFactory {

    companion object {
        /**
         * 根据类型创建不同的渲染[RenderViewBase]视图
         * 
         * @param context Context
         * @param srcPath 预览区域的图片或视频文件
         * @return [RenderViewBase]
         */
        fun createRenderView(context: Context, srcPath: String): RenderViewBase {
            // Any path for which isImageFile returns false gets a VideoRenderView.
            return if (srcPath.isImageFile()) {
                ImgRenderView(context)
            } else {
                VideoRenderView(context)
            }
        }

        /**
         * 仅用于加载、初始化render
         */
        fun createRenderer(context: Context): VideoRenderer {
            return VideoRenderHelper(context)
        }

        /**
         * 用于视频导出渲染
         */
        fun createExporter(context: Context, watermark: WatermarkParam): ExportRenderer {
            return WatermarkExportRenderer(context, watermark)
        }
    }
}
