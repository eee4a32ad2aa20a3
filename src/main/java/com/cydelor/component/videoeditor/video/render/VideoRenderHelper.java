/*
 * Connects the video editor to a RenderEngine. loadSource creates the engine and must come first,
 * because the other engine calls go through the field it sets. setEditParam registers the effects
 * and records each tool id with its engine index. For each frame, addFrame passes in the input
 * texture or YUV buffer, applyEffectFrames updates the registered effects, and getFrameAt reads
 * back the engine output (or the export output once exportTo has run) as a texture or as YUV. For
 * the tool id 107 effect, the image shown is chosen by the effect state for the frame order, and
 * the last decoded image is cached.
 */
package com.cydelor.component.videoeditor.video.render;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;
import android.graphics.Point;
import android.util.Log;
import android.util.Pair;

import com.cydelor.codecsdk.base.bean.VideoFrame;
import com.cydelor.component.videoeditor.param.EffectParam;
import com.cydelor.component.videoeditor.param.FilterParam;
import com.cydelor.component.videoeditor.param.TransformParamWrapper;
import com.cydelor.component.videoeditor.param.VideoEditParam;
import com.cydelor.component.videoeditor.param.sticker.effect.EffectStateManager;
import com.cydelor.component.videoeditor.param.sticker.effect.StateResult;
import com.cydelor.component.videoeditor.util.BitmapScaler;
import com.cydelor.component.videoeditor.util.ImageFileChecker;
import com.cydelor.component.videoeditor.util.TransformMatrix;
import com.cydelor.component.videoeditor.util.ToastUtils;
import com.cydelor.component.videoeditor.util.YuvFrameGrabber;
import com.cydelor.component.videoeditor.video.export.ExportRenderer;
import com.cydelor.render.engine.RenderEngine;
import com.cydelor.render.engine.RenderEngineFactory;
import com.cydelor.render.constant.LogLevel;
import com.cydelor.render.input.ByteBufferParam;
import com.cydelor.render.input.TextureParam;
import com.cydelor.render.input.TransformParam;
import com.cydelor.render.gl.TextureLoader;
import com.cydelor.render.param.StickerParam;

import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Objects;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public class VideoRenderHelper implements VideoRenderer {


    /**
     * Rotation-only matrix sent inverted as "matSource". Its base size is reset to 1x1 on every
     * use.
     */
    protected TransformMatrix sourceMatrix = new TransformMatrix();
    /**
     * Maps each tool id to the index addEffect returned. It is rebuilt on each setEditParam call,
     * and a repeated tool id keeps its last index.
     */
    protected Map<Integer, Integer> toolIdToIndex = new HashMap<>();
    protected RenderEngine renderEngine;
    protected float fboWidthRatio = 1; //渲染的视频区域占整个view的宽度比例
    protected float fboHeightRatio = 1;//渲染的视频区域占整个view的高度比例
    protected int viewWidth;
    protected int viewHeight = 0;
    /**
     * Compared with resWidth and resHeight; when both match, decoded images are used at their own
     * size.
     */
    protected int defaultResWidth; //特效素材分辨率宽
    protected int defaultResHeight;//特效素材分辨率高
    protected int resWidth;  //特效类素材分辨率宽
    protected int resHeight; //特效类素材分辨率高

    /**
     * Image last sent as "frame". It is reused while the position and path stay the same, and
     * exportTo recycles it.
     */
    protected Bitmap currentFrame = null;//当前特效帧
    /**
     * Maps an effect path to its ordered image files. The state's effect index picks one entry,
     * wrapping around by the list size.
     */
    protected Map<String, List<String>> frameMap;//特效素材逐帧图片
    protected EffectStateManager effectStateManager;

    //为特效素材TextureId中无逐帧序列时，传空白帧
    protected Bitmap blankFrame = Bitmap.createBitmap(1, 1, Bitmap.Config.ARGB_8888);
    /**
     * Placement of the sticker image, rebuilt from the state's position, angle and scale and sent
     * inverted as "mat".
     */
    protected TransformMatrix frameMatrix = new TransformMatrix();

    protected YuvFrameGrabber pixelReader = new YuvFrameGrabber();
    /**
     * Export output texture id set by exportTo. It is -1 until then, so getFrameAt reads the
     * engine's own output.
     */
    private int effectId = -1;

    public VideoRenderHelper(Context context) {

    }

    @Override
    @Nullable
    public VideoFrame getFrame(@NotNull Context context, @NotNull String path, long ts) {
        // The still frame is decoded and uploaded only once. While frameTextureId is set, later
        // calls reuse that texture and its size, whatever path they pass. If decoding returns
        // null, the id stays -1 and the next call tries again.
        if(frameTextureId == -1) {
            Bitmap frameBitmap = ToastUtils.Companion.decodeVideoFrame(context, path, true, true);
            if (frameBitmap != null) {
                Matrix mat = new Matrix();
                mat.setScale(1f, -1f);
                Bitmap flipImage = Bitmap.createBitmap(frameBitmap, 0, 0,
                        frameBitmap.getWidth(), frameBitmap.getHeight(), mat, true);
                frameTextureId = TextureLoader.loadTexture(flipImage);

                bitmapWidth = flipImage.getWidth();
                this.bitmapHeight = flipImage.getHeight();
                // Both bitmaps can be freed once uploaded, since the texture holds the pixels and
                // the size was read above.
                if (!frameBitmap.isRecycled()) {
                    frameBitmap.recycle();
                }
                if (!flipImage.isRecycled()) {
                    flipImage.recycle();
                }
            }
        }
        int width1 = bitmapWidth;
        int height = bitmapHeight;
        // Built even when decoding failed, in which case the size is 0x0 and the texture id is -1.
        VideoFrame videoFrame = new VideoFrame(width1, height, 6);
        videoFrame.setTextureId(frameTextureId);
        videoFrame.setTimestamp(ts);
        videoFrame.setStillImage(true);
        return videoFrame;
    }

    @Override
    public long alignTime(long ts, long intervalNs) {
        return ts;
    }

    @Override
    public void applyTransform(@NotNull TransformParamWrapper transformParam) {

    }

    @Override
    public void applyEffectFrames(int frameOrder, int orientation) {
        // Runs once per registered effect; applyEffectFrame acts only on tool id 107.
        for (Map.Entry<Integer, Integer> entry : toolIdToIndex.entrySet()) {
            applyEffectFrame(entry.getKey(), entry.getValue(), frameOrder, orientation);
        }
    }

    @Override
    @Nullable
    public VideoFrame getFrameAt(@Nullable Integer type, long timestamps) {
        // After exportTo the export texture replaces the engine output, but the size still comes
        // from the engine.
        int fboId = effectId == -1 ? renderEngine.getOutputTextureId() : effectId;
        Point point = renderEngine.getOutputSize();
        VideoFrame videoFrame = null;
        if (type == 1) {
            videoFrame = new VideoFrame(point.x, point.y, 2);
            videoFrame.setTextureId(fboId);
            videoFrame.setTimestamp(timestamps);
        } else if (type == 2) {
            // The YUV read rounds width and height down to a multiple of 16, so 1080x1920 becomes
            // 1072x1920. A null read leaves the result null, as does any type other than 1 or 2.
            byte[] data = pixelReader.getYuvFrame(fboId, point.x / 16 * 16, point.y / 16 * 16);

            if (data != null) {
                videoFrame = new VideoFrame(point.x / 16 * 16, point.y / 16 * 16, 7);
                videoFrame.setTimestamp(timestamps);
                videoFrame.setData(data);
            }
        }
        return videoFrame;
    }

    @Override
    public void exportTo(@NotNull ExportRenderer exportRenderer, int width, int height, int orientation) {
        // Dropping the cached image and setting lastFramePos to -1 forces the next
        // applyEffectFrame to decode again rather than send a recycled bitmap.
        if (currentFrame != null && !currentFrame.isRecycled()) {
            currentFrame.recycle();
            currentFrame = null;
            lastFramePos = -1;
        }

        effectId = exportRenderer.renderFrame(width, height, orientation);
    }

    @NotNull
    @Override
    public RenderEngine loadSource(@NotNull Context context, @NotNull String source) {
        //初始化底层复杂渲染引擎
        if (ImageFileChecker.isImageFile(source)) {
            // Engine kind 0 is used for image files and 2 otherwise; the log level is set to ALL
            // in both cases.
            renderEngine = RenderEngineFactory.create(context, 0);
        } else {
            renderEngine = RenderEngineFactory.create(context, 2);
        }
        renderEngine.setLogLevel(LogLevel.ALL.level);
        return renderEngine;
    }

    @Override
    public void setEditParam(@NotNull VideoEditParam editParam) {
        // Cleared first so effects from an earlier edit param are no longer visited per frame.
        // Nothing is registered when getStickerParam returns null.
        toolIdToIndex.clear();
        FilterParam filterParam = editParam.getStickerParam();
        if (filterParam != null) {
            List<EffectParam> effectParams = editParam.getEffectStickerParam();
            for (EffectParam effectParam : effectParams) {
                int index = renderEngine.addEffect(effectParam.getToolId(), effectParam.getPriority());
                // Tool id 107 gets a StickerParam that starts enabled at full intensity with the
                // blank 1x1 image. Setting lastFramePos to -1 makes the first applyEffectFrame
                // decode a real image.
                if (effectParam.getToolId() == 107) {
                    StickerParam stickerParam = (StickerParam) renderEngine.getEffectParam(index);
                    stickerParam.enable = true;
                    stickerParam.intensity = 1.0f;
                    stickerParam.encrypt = filterParam.isEncrypt();
                    stickerParam.path = filterParam.getPath();
                    stickerParam.keyValue = new Pair<>("frame", blankFrame);
                    lastFramePos = -1;
                    renderEngine.updateParams();
                    effectStateManager = editParam.getEffectStickerSateParam().getEffectState();
                    frameMap = editParam.getEffectStickerSateParam().getFrameMap();
                    resWidth = editParam.getEffectStickerSateParam().getResWidth();
                    resHeight = editParam.getEffectStickerSateParam().getResHeight();
                    defaultResWidth = editParam.getEffectStickerSateParam().getDefaultResWidth();
                    defaultResHeight = editParam.getEffectStickerSateParam().getDefaultResHeight();
                    fboWidthRatio = editParam.getEffectStickerSateParam().getFboWidthRatio();
                    fboHeightRatio = editParam.getEffectStickerSateParam().getFboHeightRatio();
                    viewWidth = editParam.getEffectStickerSateParam().getViewWidth();
                    viewHeight = editParam.getEffectStickerSateParam().getViewHeight();
                }
                toolIdToIndex.put(effectParam.getToolId(), index);
            }
        }
    }

    @Override
    public void seekTo(long ts) {
        renderEngine.seek(ts);
    }

    @Override
    public void addFrame(@NotNull VideoFrame videoFrame) {
        TransformParam frameParam = null;
        // A frame that is neither a texture nor YUV 4:2:0 passes null to setInputFrame.
        if (videoFrame.isTexture()) {
            TextureParam textureParam = new TextureParam();
            textureParam.useTexture = true;
            textureParam.textureId = videoFrame.getTextureId();
            textureParam.size = new Point(videoFrame.getWidth(), videoFrame.getHeight());
            frameParam = textureParam;
        } else if (videoFrame.isYuv420()) {
            ByteBufferParam byteBufferParam = new ByteBufferParam();
            byteBufferParam.data = videoFrame.getData();
            byteBufferParam.size = new Point(videoFrame.getWidth(), videoFrame.getHeight());

            frameParam = byteBufferParam;
        }


        renderEngine.setInputFrame(frameParam);
    }

    protected void applyEffectFrame(int toolId, int index, int frameOrder, int orientation) {

        if (toolId == 107) {
            StickerParam stickerParam = (StickerParam) renderEngine.getEffectParam(index);
            // keyValue holds one pair at a time, so updateParams follows each assignment before
            // the field is reused for the next pair.
            sourceMatrix.setBaseSize(1, 1);
            sourceMatrix.setRotation(orientation);
            stickerParam.keyValue = new Pair<>("matSource", sourceMatrix.computeInverseValues());
            renderEngine.updateParams();

            if (effectStateManager != null) {
                StateResult state = effectStateManager.getStateByFrameOrder(frameOrder);
                if (state != null) {
                    // If the state's path has no list in frameMap, only "matSource" is updated for
                    // this frame.
                    List<String> strings = frameMap.get(state.getEffectPath());
                    if (strings != null) {
                        int effectIndex = state.getEffectIndex();
                        // For effect index 7 and three images, pos is 7 % 3 = 1.
                        int pos = effectIndex % strings.size();
                        // When pos and the effect path match the last decoded image nothing is
                        // decoded and currentFrame keeps its previous bitmap.
                        if (pos != lastFramePos || !Objects.equals(state.getEffectPath(), lastEffectPath)) {
                            try {
                                String picPath = strings.get(pos);
                                Bitmap bitmap = BitmapFactory.decodeFile(picPath);
                                // Scaling happens only when the configured size differs from the
                                // default in either dimension. When the sizes match and the file
                                // cannot be decoded, currentFrame becomes null, no "frame" pair is
                                // sent, and the cache keys keep their old values.
                                if (resWidth == defaultResWidth && resHeight == defaultResHeight) {
                                    currentFrame = bitmap;
                                } else {
                                    currentFrame = BitmapScaler.scale(bitmap, resWidth, resHeight);
                                }

                                if (currentFrame != null && !currentFrame.isRecycled()) {
                                    stickerParam.keyValue = new Pair<>("frame", currentFrame);
                                    lastFramePos = pos;
                                    lastEffectPath = state.getEffectPath();
                                }

                                Log.d("VideoRenderHelper", "new frame path: " + picPath);

                            } catch (IndexOutOfBoundsException | OutOfMemoryError e) {
                                e.printStackTrace();
                            }
                        }

                        renderEngine.updateParams();
                        if (currentFrame != null) {
                            // The base size is the image size as a fraction of the view, scaled by
                            // the video area's share of the view. With a ratio of 1, a
                            // 360-pixel-wide image and a 1080-pixel view, the width factor is 1/3.
                            frameMatrix.setBaseSize(fboWidthRatio * currentFrame.getWidth() / viewWidth, fboHeightRatio * currentFrame.getHeight() / viewHeight);
                            frameMatrix.setTranslation(state.getX(), state.getY());
                            frameMatrix.setRotation(state.getDegree());
                            frameMatrix.setScale(state.getScale(), state.getScale());
                            stickerParam.keyValue = new Pair<>("mat", frameMatrix.computeInverseValues());
                        }
                    }
                } else { //为特效素材TextureId中无逐帧序列时，传空白帧
                    stickerParam.keyValue = new Pair<>("frame", blankFrame);
                    // Resetting the position makes the image decode again when a state returns for
                    // a later frame order.
                    lastFramePos = -1;
                }
                renderEngine.updateParams();
            }
        }
    }

    /**
     * Size of the still frame texture created by getFrame, reused by later calls.
     */
    private int bitmapWidth;
    private int bitmapHeight;

    /**
     * Image index and effect path of the sticker image last sent as "frame"; -1 means none.
     */
    private int lastFramePos = -1;
    private String lastEffectPath;

    /**
     * Texture of the decoded still frame; -1 until getFrame succeeds.
     */
    private int frameTextureId = -1;
}
