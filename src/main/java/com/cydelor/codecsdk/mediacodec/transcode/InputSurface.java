/*
 * Joins a decoder's output to an encoder's input Surface through EGL and an external OES texture.
 * The constructor sets up EglCore on the given Surface. configure() creates the texture, its
 * ExternalTextureFilter, and the SurfaceTexture-backed Surface that getSurface() returns.
 * awaitFrame() blocks on lock until onFrameAvailable() flags a frame, then latches it with
 * updateTexImage(); setPresentationTime() and swapBuffers() pass straight through to EglCore.
 * configure() must run before getSurface(), awaitFrame() or releaseDrawer(), because they use
 * objects it creates.
 */
package com.cydelor.codecsdk.mediacodec.transcode;

import android.graphics.SurfaceTexture;
import android.util.Log;
import android.view.Surface;

import com.cydelor.opengllib.egl.EglCore;
import com.cydelor.opengllib.filter.ExternalTextureFilter;
import com.cydelor.opengllib.program.ShaderProgram;
import com.cydelor.opengllib.program.ShaderSources;
import com.cydelor.opengllib.util.GlErrorChecker;

public class InputSurface implements SurfaceTexture.OnFrameAvailableListener {

    private EglCore eglCore;
    private ShaderProgram windowSurface;
    private Surface sourceSurface;
    private Surface surface;
    private SurfaceTexture surfaceTexture;

    private ExternalTextureFilter drawer;

    /**
     * Monitor shared by awaitFrame() and onFrameAvailable(); frameAvailable is read and written
     * only while holding it.
     */
    private final int[] lock = new int[1];
    private boolean frameAvailable = false;

    private int textureId;

    public InputSurface(Surface surface) {
        sourceSurface = surface;
        initEgl();
    }

    /**
     * Each wait lasts up to 5 seconds. If no frame has arrived by then, a RuntimeException is
     * thrown, while an interrupt is only printed and the loop waits again.
     */
    public void awaitFrame() {
        synchronized (lock) {
            while (!frameAvailable) {
                try {
                    // Wait for onFrameAvailable() to signal us; time out if it doesn't arrive.
                    lock.wait(5 * 1000);
                    if (!frameAvailable) {
                        throw new RuntimeException("Surface frame wait timed out");
                    }
                } catch (InterruptedException ie) {
                    ie.printStackTrace();
                }
            }
            // Cleared under the lock, so each call consumes one signal and the next call waits for
            // a new frame.
            frameAvailable = false;
        }

        surfaceTexture.updateTexImage();
    }


    public void drawFrame() {
        windowSurface.initialize(ShaderSources.VERTEX_SHADER, ShaderSources.FRAGMENT_SHADER);
    }

    public void configure(float[] mDecoderMatrix) {
        drawer = new ExternalTextureFilter();

        textureId = GlErrorChecker.createOesTexture();
        drawer.initProgram();
        drawer.setTransform(mDecoderMatrix);
        drawer.setTextureId(textureId);

        // The decoder renders into this surface; frames arrive via onFrameAvailable().
        surfaceTexture = new SurfaceTexture(textureId);
        surface = new Surface(surfaceTexture);
        surfaceTexture.setOnFrameAvailableListener(this);

    }

    /**
     * Creates the program that draws onto the encoder surface and compiles its shaders.
     */
    public void setup() {
        createWindowSurface();
        drawFrame();
    }

    public ShaderProgram getProgram() {
        return windowSurface;
    }

    public ShaderProgram createWindowSurface() {
        windowSurface = new ShaderProgram();
        return windowSurface;
    }

    public void releaseDrawer() {
        drawer.draw();
    }

    /**
     * Runs from the constructor, so EglCore and its surface on sourceSurface exist before any
     * other method is used.
     */
    public void initEgl() {
        eglCore = EglCore.create(2);
        eglCore.init();
        eglCore.createSurface(0, 0, sourceSurface);
    }

    public Surface getSurface() {
        return surface;
    }

    public void makeCurrent() {
        eglCore.makeCurrent();
    }

    /**
     * Each field is null-checked, so release works after partial setup. The Surface passed to the
     * constructor is released here too.
     */
    public void release() {
        if (null != eglCore) {
            eglCore.release();
        }

        if (null != windowSurface) {
            windowSurface.release();
        }

        if (null != sourceSurface) {
            sourceSurface.release();
        }

        if (null != surface) {
            surface.release();
        }

        if (null != surfaceTexture) {
            surfaceTexture.release();
        }
    }

    public void setPresentationTime(long timeTamp) {
        eglCore.setPresentationTime(timeTamp);
    }

    public void swapBuffers() {
        eglCore.swapBuffers();
    }

    @Override
    public void onFrameAvailable(SurfaceTexture st) {
        Log.i("CodecInputSurface", "onFrameAvailable: ");
        synchronized (lock) {
            frameAvailable = true;
            lock.notifyAll();
        }
    }
}
