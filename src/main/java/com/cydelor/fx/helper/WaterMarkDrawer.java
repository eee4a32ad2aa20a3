/*
 * Transcodes a video file through the BZMedia native transcoder, video only, stamping a drawable
 * watermark onto every frame with OpenGL ES. transCode sets the paths on a shared parameter
 * object, opens a native handle and starts the job with a listener; each frame texture arrives in
 * drawFrame, which builds two FBOs and two programs on the first frame, then runs filter,
 * watermark and filter passes and returns the final texture. When the job finishes, the
 * ProgressCallback is told and all GL objects are released so a later job rebuilds them.
 */
package com.cydelor.fx.helper;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.Matrix;
import android.graphics.Rect;
import android.opengl.GLES20;

import com.cydelor.bzmedia.BZMedia;
import com.cydelor.bzmedia.bean.VideoTransCodeParams;
import com.cydelor.common.utils.LogUtils;
import com.cydelor.fx.R;
import com.cydelor.mediabridgelib.bean.watermark.Watermark;
import com.cydelor.mediabridgelib.gles.FBO;
import com.cydelor.mediabridgelib.gles.Program;
import com.cydelor.mediabridgelib.gles.Texture;
import com.cydelor.mediabridgelib.gles.program.FilterProgram;
import com.cydelor.mediabridgelib.gles.program.WaterMarkProgram;
import com.cydelor.mediabridgelib.util.FilterUtil;
import com.cydelor.util.AppSettings;

public class WaterMarkDrawer {
    private static final String TAG = "WaterMarkDrawer";
    /**
     * Target of the watermark pass, sized to the first frame seen.
     */
    private FBO watermarkFbo;
    /**
     * Target of both filter passes; drawFrame returns this FBO's texture.
     */
    private FBO filterFbo;
    private FilterProgram filterProgram;

    /**
     * Native transcoder handle; 0 until initTransCode, and replaced by a new handle on every
     * transCode call.
     */
    private long transCodeHandle = 0;
    /**
     * Built once in the constructor and reused by every transCode call, which only overwrites its
     * input and output paths.
     */
    private VideoTransCodeParams transCodeParams;
    private Watermark watermark;

    private WaterMarkProgram watermarkProgram;
    private Context context;
    private ProgressCallback progressCallback;

    public WaterMarkDrawer(Context context) {
        this.watermarkProgram = null;
        this.watermarkFbo = null;
        this.filterFbo = null;
        this.filterProgram = null;

        this.context = context;
        // Both builder arguments use the same drawable.
        this.watermark = new Watermark.Builder(R.drawable.ic_water_mark, R.drawable.ic_water_mark).build();
        initTransCodeParams();
    }

    public static Matrix createWatermarkMatrix(Resources resources, Watermark watermark, Rect inputSize) {
        Matrix matrix = new Matrix();
        Rect watermarkRect = computeWatermarkRect(resources, watermark, inputSize, inputSize);
        // Maps a normalized canvas coordinate into the watermark's own 0-1 space: u becomes (u *
        // canvasWidth - rect.left) / rect.width, so u = left/width gives 0 and u = right/width
        // gives 1; the translate is posted after the scale, so it is in normalized units.
        matrix.postScale(inputSize.width() * 1.0f / watermarkRect.width(),
                inputSize.height() * 1.0f / watermarkRect.height());
        matrix.postTranslate(watermarkRect.left * -1.0f / watermarkRect.width(),
                watermarkRect.top * -1.0f / watermarkRect.height());
        return matrix;
    }

    public static Rect computeWatermarkRect(Resources resources, Watermark watermark, Rect canvasRect, Rect wmVisibleRect) {
        // 视频宽高
        int width = canvasRect.width();
        int height = canvasRect.height();
        // 计算水印的实际大小
        int wmHeight = (int) ((width * 2 + height) / watermark.mScale);
        int wmWidth = watermark.getWidth(resources) * wmHeight / watermark.getHeight(resources);
        // 计算水印的位置
        int wmLeft = width - wmWidth - 27;
        // bottom - wmHeight - bottomMargin reduces to canvasRect.top + 31, so the example rect is
        // (237, 31, 1053, 439): 31 below the top and 27 in from the right, shifted by
        // wmVisibleRect.left.
        int bottomMargin = height - wmHeight - 31;
        int offset = wmVisibleRect.left;
        int bottom = canvasRect.bottom;
        return new Rect(wmLeft + offset, bottom - wmHeight - bottomMargin, wmLeft + wmWidth + offset,
                bottom - bottomMargin);
    }

    private int drawFrame(int textureId, int width, int height) {
        // Without a watermark the frame passes through untouched.
        if (watermark == null) {
            GLES20.glDisable(GLES20.GL_BLEND);
            return textureId;
        }

        // Runs on every frame until all four objects exist, so a failed init is retried on the
        // next frame.
        if (filterProgram == null || watermarkProgram == null || watermarkFbo == null || filterFbo == null) {
            initWatermark(textureId, width, height);
        }

        // 处理滤镜
        if (filterProgram == null || watermarkProgram == null || watermarkFbo == null || filterFbo == null) {
            // Init was rejected (negative texture id), so the frame passes through.
            GLES20.glDisable(GLES20.GL_BLEND);
            return textureId;
        }

        // First pass copies the input through the empty filter with this class's texture
        // coordinates into filterFbo.
        filterFbo.bindFrameBuffer();
        filterProgram.setImageTexture(new Texture(textureId, width, height));
        filterProgram.draw();
        filterFbo.unbindFrameBuffer();
        textureId = filterFbo.getTexture().getTexName();

        watermarkFbo.bindFrameBuffer();
        // The watermark pass reads filterFbo's output, so it must render into a different FBO.
        watermarkProgram.setImageTexture(new Texture(textureId, width, height));
        watermarkProgram.draw();
        watermarkFbo.unbindFrameBuffer();

        textureId = watermarkFbo.getTexture().getTexName();

        // filterFbo can be drawn into again because its first result was already consumed; this
        // pass applies the same coordinate mapping a second time.
        filterFbo.bindFrameBuffer();
        filterProgram.setImageTexture(new Texture(textureId, width, height));
        filterProgram.draw();
        filterFbo.unbindFrameBuffer();

        // The returned texture belongs to filterFbo and is overwritten by the next frame or freed
        // by releasePrograms.
        textureId = filterFbo.getTexture().getTexName();

        // Blending is switched off on every return path before control goes back to the
        // transcoder.
        GLES20.glDisable(GLES20.GL_BLEND);
        return textureId;
    }

    /**
     * Frees and nulls all four GL objects, so the first frame of a later job rebuilds them through
     * initWatermark.
     */
    private void releasePrograms() {
        if (this.filterProgram != null) {
            this.filterProgram.recycle();
            this.filterProgram = null;
        }

        if (this.watermarkProgram != null) {
            this.watermarkProgram.recycle();
            this.watermarkProgram = null;
        }

        if (this.filterFbo != null) {
            this.filterFbo.uninitFBO();
            this.filterFbo = null;
        }

        if (this.watermarkFbo != null) {
            this.watermarkFbo.uninitFBO();
            this.watermarkFbo = null;
        }
    }

    private void initTransCode() {
        transCodeHandle = BZMedia.initVideoTransCode();
    }

    private void initTransCodeParams() {
        transCodeParams = new VideoTransCodeParams();
        transCodeParams.setDoWithVideo(true);
        transCodeParams.setDoWithAudio(false);

        // Output is 24 fps, video only; software decoding is chosen only when AppSettings reports
        // hardware decoding unusable.
        int frameRate = 24;
        transCodeParams.setFrameRate(frameRate);
        transCodeParams.setUserSoftDecode(!AppSettings.isHardDecodeUsable());
        transCodeParams.setNeedCallBackVideo(true);
    }


    private void initWatermark(int textureId, int width, int height) {
        // A negative texture id leaves every field null, which drawFrame treats as pass-through.
        if (textureId < 0 || watermark == null) {
            LogUtils.error(TAG, "initWaterMarkProgram fail");
            return;
        }

        // Both FBOs take the size of the frame being drawn, and later frames reuse that size.
        watermarkFbo = new FBO();
        watermarkFbo.initFBO();
        watermarkFbo.setTexSize(width, height);

        filterFbo = new FBO();
        filterFbo.initFBO();
        filterFbo.setTexSize(width, height);

        filterProgram = new FilterProgram(FilterUtil.getEmptyFilter()) {
            // Four (u, v) pairs matched to the vertex order of Program.VERTEXT_COOD; the first two
            // have v = 1 and the last two v = 0.
            final float[] texCoords = new float[]{
                    0.0F, 1.0F,
                    1.0F, 1.0F,
                    0.0F, 0.0F,
                    1.0F, 0.0F
            };

            // Binds aTextureCoord to the texCoords array above.
            @Override
            protected void setVetextAttribs() {
                this.setVetextAttribPointer("aPosition", Program.VERTEXT_COOD);
                this.setVetextAttribPointer("aTextureCoord", this.texCoords);
            }
        };

        Bitmap bitmap = watermark.getImage(context.getResources());
        // The watermark program is built only when absent, with its matrix computed for the
        // current frame size.
        if (watermarkProgram == null) {
            watermarkProgram = new WaterMarkProgram();
            watermarkProgram.setWarterMark(bitmap);
            watermarkProgram.setWaterMarkMatrix(createWatermarkMatrix(this.context.getResources(),
                    this.watermark, new Rect(0, 0, width, height)));
        }
    }

    /**
     * Returns the native start result, or -1 when no parameters exist.
     */
    public int transCode(String input, String output) {
        if (transCodeParams == null) {
            return -1;
        }

        // 初始化转码器
        initTransCode();
        transCodeParams.setInputPath(input);
        transCodeParams.setOutputPath(output);
        int ret = BZMedia.startVideoTransCode(transCodeHandle, transCodeParams,
                new BZMedia.OnVideoTransCodeListener() {
                    @Override
                    public int onTextureCallBack(int textureId, int width, int height, long timeUsec, long ptsUsec) {
                        return WaterMarkDrawer.this.drawFrame(textureId, width, height);
                    }

                    @Override
                    public void videoTransCodeFinish() {
                        if (WaterMarkDrawer.this.progressCallback != null) {
                            WaterMarkDrawer.this.progressCallback.onFinish();
                        }
                        // Release follows onFinish, so the callback runs while the GL objects
                        // still exist.
                        releasePrograms();
                    }

                    @Override
                    public void videoTransCodeProgress(float progress) {
                        if (WaterMarkDrawer.this.progressCallback != null) {
                            WaterMarkDrawer.this.progressCallback.onProgress(progress);
                        }
                    }

                    @Override
                    public byte[] onPcmCallBack(byte[] pcmData) {
                        // Audio is off in the parameters, so PCM callbacks get an empty array.
                        return new byte[0];
                    }
                });

        // The handle is stopped as soon as start returns, whatever ret holds.
        BZMedia.stopVideoTransCode(transCodeHandle);
        return ret;
    }

    /**
     * May stay null; every use checks for null first.
     */
    public void setProgressCallback(ProgressCallback progressCallback) {
        this.progressCallback = progressCallback;
    }

    public interface ProgressCallback {
        void onProgress(float progress);

        void onFinish();
    }

}
