/* Stand-in for the maker's native effect render engine: frames pass through unchanged; effects
 * and their parameters are only kept. */
package com.cydelor.render.engine;

import android.graphics.Point;
import android.util.Log;

import com.cydelor.render.input.ByteBufferParam;
import com.cydelor.render.input.TextureParam;
import com.cydelor.render.input.TransformParam;
import com.cydelor.render.param.AdjustEffectParam;
import com.cydelor.render.param.StickerParam;
import com.cydelor.render.param.VideoEffectParam;

import java.util.ArrayList;
import java.util.List;

/**
 * Effect renderer. Each draw takes the current input frame (a texture or a YUV buffer) and makes
 * it the output as it is, so the output texture is the input texture and the output size is the
 * input size unless setSize gave another one. Effects are kept in the order they were added;
 * their parameter objects are created by tool id (107 sticker, 134 adjust, 142 video overlay).
 */
public class RenderEngine {
    private static final String TAG = "RenderEngine";

    private final int type;
    private final List<Object> effects = new ArrayList<>();
    private final List<Integer> priorities = new ArrayList<>();
    private TransformParam input;
    private int outputTextureId = -1;
    private byte[] outputData;
    private final Point outputSize = new Point(0, 0);
    private int forcedWidth;
    private int forcedHeight;
    private int viewWidth;
    private int viewHeight;
    private int[] viewport;
    private boolean renderEnabled = true;
    private boolean prepared;
    private boolean released;
    private int logLevel;
    private long position;
    private long drawCount;
    private int updateCount;

    public RenderEngine(int type) {
        this.type = type;
    }

    /**
     * 0 for a still image, 2 for a video source.
     */
    public int getType() {
        return type;
    }

    public void prepare() {
        prepared = true;
        released = false;
    }

    public boolean isPrepared() {
        return prepared;
    }

    public void setLogLevel(int level) {
        logLevel = level;
    }

    public int getLogLevel() {
        return logLevel;
    }

    /**
     * Adds an effect and returns its index, which getEffect and getEffectParam take.
     */
    public int addEffect(int toolId, int priority) {
        Object param;
        switch (toolId) {
            case 107:
                param = new StickerParam();
                break;
            case 134:
                param = new AdjustEffectParam();
                break;
            case 142:
                param = new VideoEffectParam();
                break;
            default:
                param = new Object();
                break;
        }
        effects.add(param);
        priorities.add(priority);
        return effects.size() - 1;
    }

    public Object getEffect(int index) {
        return index >= 0 && index < effects.size() ? effects.get(index) : null;
    }

    public Object getEffectParam(int index) {
        return getEffect(index);
    }

    public int getEffectCount() {
        return effects.size();
    }

    public void updateEffect(int index) {
        updateCount++;
    }

    public void updateParams() {
        updateCount++;
    }

    /**
     * Number of parameter updates received so far.
     */
    public int getUpdateCount() {
        return updateCount;
    }

    public void setInputFrame(TransformParam frame) {
        input = frame;
    }

    public void setTextureParam(TransformParam param) {
        input = param;
    }

    public void setSize(int width, int height) {
        forcedWidth = width;
        forcedHeight = height;
    }

    public void setViewSize(int width, int height) {
        viewWidth = width;
        viewHeight = height;
    }

    public Point getViewSize() {
        return new Point(viewWidth, viewHeight);
    }

    public void setViewport(int[] viewport) {
        this.viewport = viewport == null ? null : viewport.clone();
    }

    public int[] getViewport() {
        return viewport == null ? null : viewport.clone();
    }

    public void setRenderEnabled(boolean enabled) {
        renderEnabled = enabled;
    }

    public boolean isRenderEnabled() {
        return renderEnabled;
    }

    public void seek(long timeMs) {
        position = timeMs;
    }

    public long getPosition() {
        return position;
    }

    /**
     * Makes the current input the output.
     */
    public void draw() {
        if (released || !renderEnabled || input == null) {
            return;
        }
        Point size = null;
        if (input instanceof TextureParam) {
            TextureParam texture = (TextureParam) input;
            outputTextureId = texture.textureId;
            outputData = null;
            size = texture.size;
        } else if (input instanceof ByteBufferParam) {
            ByteBufferParam buffer = (ByteBufferParam) input;
            outputData = buffer.data;
            size = buffer.size;
        }
        if (forcedWidth > 0 && forcedHeight > 0) {
            outputSize.set(forcedWidth, forcedHeight);
        } else if (size != null) {
            outputSize.set(size.x, size.y);
        }
        drawCount++;
        if (logLevel > 0 && logLevel <= Log.DEBUG) {
            Log.d(TAG, "draw #" + drawCount + " " + outputSize.x + "x" + outputSize.y);
        }
    }

    public long getDrawCount() {
        return drawCount;
    }

    public int getOutputTextureId() {
        return outputTextureId;
    }

    public int getTextureId() {
        return outputTextureId;
    }

    /**
     * The YUV bytes of the last drawn frame when the input was a byte buffer, else null.
     */
    public byte[] getOutputData() {
        return outputData;
    }

    public Point getOutputSize() {
        return new Point(outputSize);
    }

    public Point getOutSize() {
        return getOutputSize();
    }

    public void onDestroy() {
        effects.clear();
        priorities.clear();
    }

    public void release() {
        released = true;
        prepared = false;
        input = null;
        outputData = null;
    }

    public void destroy() {
        onDestroy();
        release();
    }
}
