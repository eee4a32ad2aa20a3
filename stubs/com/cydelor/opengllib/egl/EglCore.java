/* Stand-in for the maker's EGL helper (opengllib): an EGL14 display, context and surface. */
package com.cydelor.opengllib.egl;

import android.opengl.EGL14;
import android.opengl.EGLConfig;
import android.opengl.EGLContext;
import android.opengl.EGLDisplay;
import android.opengl.EGLExt;
import android.opengl.EGLSurface;
import android.view.Surface;

/**
 * One EGL context of the requested GLES version with a 1x1 pbuffer surface, which
 * {@link #createSurface} replaces by a window surface (or a pbuffer of the given size).
 */
public class EglCore {
    private static final int EGL_RECORDABLE_ANDROID = 0x3142;

    private final int version;
    private EGLDisplay display = EGL14.EGL_NO_DISPLAY;
    private EGLContext context = EGL14.EGL_NO_CONTEXT;
    private EGLSurface surface = EGL14.EGL_NO_SURFACE;
    private EGLConfig config;

    private EglCore(int version) {
        this.version = version >= 3 ? 3 : 2;
    }

    public static EglCore create(int version) {
        return new EglCore(version);
    }

    /**
     * Creates the display connection, the context and a 1x1 pbuffer, and makes them current.
     */
    public void init() {
        display = EGL14.eglGetDisplay(EGL14.EGL_DEFAULT_DISPLAY);
        if (display == null || display == EGL14.EGL_NO_DISPLAY) {
            return;
        }
        int[] versions = new int[2];
        if (!EGL14.eglInitialize(display, versions, 0, versions, 1)) {
            return;
        }
        int renderable = version == 3 ? EGLExt.EGL_OPENGL_ES3_BIT_KHR : EGL14.EGL_OPENGL_ES2_BIT;
        int[] attributes = {
                EGL14.EGL_RED_SIZE, 8, EGL14.EGL_GREEN_SIZE, 8, EGL14.EGL_BLUE_SIZE, 8,
                EGL14.EGL_ALPHA_SIZE, 8, EGL14.EGL_RENDERABLE_TYPE, renderable,
                EGL_RECORDABLE_ANDROID, 1, EGL14.EGL_NONE
        };
        EGLConfig[] configs = new EGLConfig[1];
        int[] count = new int[1];
        if (!EGL14.eglChooseConfig(display, attributes, 0, configs, 0, 1, count, 0) || count[0] == 0) {
            return;
        }
        config = configs[0];
        int[] contextAttributes = {EGL14.EGL_CONTEXT_CLIENT_VERSION, version, EGL14.EGL_NONE};
        context = EGL14.eglCreateContext(display, config, EGL14.EGL_NO_CONTEXT, contextAttributes, 0);
        surface = EGL14.eglCreatePbufferSurface(display, config,
                new int[]{EGL14.EGL_WIDTH, 1, EGL14.EGL_HEIGHT, 1, EGL14.EGL_NONE}, 0);
        makeCurrent();
    }

    /**
     * Replaces the current surface: a window surface on the given Surface, or a width x height
     * pbuffer when it is null.
     */
    public void createSurface(int width, int height, Surface window) {
        if (display == EGL14.EGL_NO_DISPLAY || config == null) {
            return;
        }
        EGLSurface created;
        if (window != null) {
            created = EGL14.eglCreateWindowSurface(display, config, window,
                    new int[]{EGL14.EGL_NONE}, 0);
        } else {
            created = EGL14.eglCreatePbufferSurface(display, config, new int[]{
                    EGL14.EGL_WIDTH, Math.max(1, width), EGL14.EGL_HEIGHT, Math.max(1, height),
                    EGL14.EGL_NONE}, 0);
        }
        if (created == null || created == EGL14.EGL_NO_SURFACE) {
            return;
        }
        EGL14.eglMakeCurrent(display, EGL14.EGL_NO_SURFACE, EGL14.EGL_NO_SURFACE, EGL14.EGL_NO_CONTEXT);
        if (surface != EGL14.EGL_NO_SURFACE) {
            EGL14.eglDestroySurface(display, surface);
        }
        surface = created;
        makeCurrent();
    }

    public boolean makeCurrent() {
        if (display == EGL14.EGL_NO_DISPLAY || context == EGL14.EGL_NO_CONTEXT) {
            return false;
        }
        return EGL14.eglMakeCurrent(display, surface, surface, context);
    }

    /**
     * Presentation time (ns) of the next swap, for surfaces feeding an encoder.
     */
    public void setPresentationTime(long timeNs) {
        if (display != EGL14.EGL_NO_DISPLAY && surface != EGL14.EGL_NO_SURFACE) {
            EGLExt.eglPresentationTimeANDROID(display, surface, timeNs);
        }
    }

    public boolean swapBuffers() {
        return display != EGL14.EGL_NO_DISPLAY && surface != EGL14.EGL_NO_SURFACE
                && EGL14.eglSwapBuffers(display, surface);
    }

    public void release() {
        if (display != EGL14.EGL_NO_DISPLAY) {
            EGL14.eglMakeCurrent(display, EGL14.EGL_NO_SURFACE, EGL14.EGL_NO_SURFACE, EGL14.EGL_NO_CONTEXT);
            if (surface != EGL14.EGL_NO_SURFACE) {
                EGL14.eglDestroySurface(display, surface);
            }
            if (context != EGL14.EGL_NO_CONTEXT) {
                EGL14.eglDestroyContext(display, context);
            }
            EGL14.eglReleaseThread();
            EGL14.eglTerminate(display);
        }
        display = EGL14.EGL_NO_DISPLAY;
        context = EGL14.EGL_NO_CONTEXT;
        surface = EGL14.EGL_NO_SURFACE;
        config = null;
    }
}
