/*
 * Renders an overlay through a GesturePlayer into an external OpenGL texture and switches tracks
 * on demand. init acts only after setHandle(true). It creates the texture, SurfaceTexture and
 * Surface on the calling thread, then queues player setup on TaskExecutor. setOverlayInfos and
 * releaseResources also run through TaskExecutor rather than on the caller's thread. getOverlay
 * latches the latest frame for the renderer and returns the texture id, or 0 when there is no
 * player.
 */
package com.cydelor.fxcapture.provider;

import android.graphics.SurfaceTexture;
import android.util.Log;
import android.view.Surface;

import com.cydelor.bzmedia.glutils.ExternalTextureProgram;
import com.cydelor.fxcapture.audio.GesturePlayer;
import com.cydelor.util.TaskExecutor;
import com.cydelor.fxcapture.model.bean.SegBean;

import java.util.ArrayList;
import java.util.List;

import tv.danmaku.ijk.media.player.IMediaPlayer;

public class GestureOverlayProvider implements OverlayProvider {
    private static final String TAG = "GesturePlay2Provider";

    private static final int SOFT_DECODE = 0;
    private static final int HARD_DECODE = 1;

    private GesturePlayer mOverlayPlayer = null;
    private OverlayProvider.GestureOverlayListener mOverlayListener;
    private long mTexHandle = 0;
    private SurfaceTexture mSurfaceTexture = null;
    private Surface mSurface = null;
    private int mTexId = 0;
    /**
     * Volatile because it is written on the executor and in the player's prepare callback; it is
     * true from player creation until the first onPrepared switches to the initial track.
     */
    private volatile boolean isFirstStart = true;
    /**
     * This same list object is handed to the player through setSegments, and setOverlayInfos
     * refills it in place rather than replacing it.
     */
    private List<SegBean> segBeans = new ArrayList<>();

    private ErrorListener mListener;

    private final boolean mLooping;

    private final boolean mUseSoftDecode;

    public GestureOverlayProvider(boolean looping, boolean useSoftDecode) {
        mLooping = looping;
        mUseSoftDecode = useSoftDecode;
    }

    @Override
    public void release() {
        Log.d(TAG, "release");
    }

    @Override
    public void releaseResources() {
        Log.d(TAG, "releaseResources");

        TaskExecutor.getInstance().execute(new Runnable() {
            @Override
            public void run() {
                releaseOverlay();
            }
        });

    }


    @Override
    public void setOnOverlayListener(OverlayProvider.GestureOverlayListener l) {
        mOverlayListener = l;
    }

    @Override
    public void setOnErrorListener(ErrorListener l) {
        mListener = l;

    }

    /**
     * Time of the previous getOverlay call, used only to log the interval between calls.
     */
    long lastTime = 0;


    /**
     * 根据相对播放时长去取帧纹理
     *
     * @param currentTime 相对播放时长
     * @return texId 外部纹理id
     */
    public int getOverlay(long currentTime) {
        if (null != mOverlayPlayer) {
            Log.d(TAG, "getOverlay currentTime: " + currentTime + " dTime is " + (currentTime - lastTime));
            lastTime = currentTime;
            try {
                // By SurfaceTexture rules this must run on the thread whose GL context owns
                // mTexId; exceptions are only printed and the id is still returned.
                mSurfaceTexture.updateTexImage();
            } catch (RuntimeException e) {
                e.printStackTrace();
            }
            return mTexId;
        }
        return 0;
    }

    private boolean isHandle = false;

    @Override
    public void setHandle(boolean isHandle) {
        this.isHandle = isHandle;
    }

    @Override
    public void setOverlayInfos(List<SegBean> infos) {
        TaskExecutor.getInstance().execute(new Runnable() {
            @Override
            public void run() {
                segBeans.clear();
                segBeans.addAll(infos);
            }
        });

    }

    /**
     * 初始化相关资源
     */
    public void init(final String overlayPath) {
        // Without setHandle(true), init does nothing, not even create the texture.
        if (!isHandle) return;
        // GL objects are created once on the calling thread and reused by later init calls until
        // releaseOverlay clears mSurface.
        if (mSurface == null) {
            mTexHandle = ExternalTextureProgram.initNative(false);
            mTexId = ExternalTextureProgram.initGlResource(mTexHandle);
            mSurfaceTexture = new SurfaceTexture(mTexId);
            mSurface = new Surface(mSurfaceTexture);
        }
        TaskExecutor.getInstance().execute(new Runnable() {
            @Override
            public void run() {
                initOverlayPlayer(overlayPath);
            }
        });

    }


    private void initOverlayPlayer(String overlayPath) {

        Log.d("FxGesturePlay2Presenter", " initOverlayPlayer " + overlayPath);
        // There are three cases: with no player, one is created; a player still waiting for its
        // first onPrepared ignores the call; otherwise the track switches at once. Example:
        // init(a) creates the player, init(b) before prepare is dropped, onPrepared switches to a,
        // and init(c) then switches to c.
        if (null == mOverlayPlayer || isFirstStart) {

            if (null == mOverlayPlayer) {
                // Returns silently when the surface is gone, for example after a queued release
                // has already run.
                if (mSurface == null) {
                    return;
                }
                mOverlayPlayer = new GesturePlayer();
                isFirstStart = true;
                mOverlayPlayer.setSurface(mSurface);
                mOverlayPlayer.setSegments(segBeans);
                mOverlayPlayer.setListener(new GesturePlayer.GesturePlayerListener() {


                    @Override
                    public void onCompletion(IMediaPlayer iMediaPlayer, boolean precise) {
                        if (mOverlayListener != null) {
                            mOverlayListener.onCompletion(precise);
                        }
                    }

                    @Override
                    public boolean onError(IMediaPlayer mp, int what, int extra) {
                        // Errors are forwarded only in hardware-decode mode, and returning true
                        // marks them as handled.
                        if (!mUseSoftDecode && null != mListener) {
                            mListener.onError(what, extra);
                        }
                        return true;
                    }

                    @Override
                    public void onPrepared(IMediaPlayer mp) {
                        // The listener hears every onPrepared, but the initial track switch
                        // happens only on the first, using the path captured when the player was
                        // created.
                        if (mOverlayListener != null) {
                            mOverlayListener.onPrepared();
                        }
                        if (mOverlayPlayer != null && isFirstStart) {
                            Log.d("FxGesturePlay2Presenter", " 回调 onPrepared  " + overlayPath);
                            mOverlayPlayer.switchTrack(overlayPath);
                            isFirstStart = false;
                        }
                    }
                });

                mOverlayPlayer.startPlayback();
            }
        } else {
            Log.d("FxGesturePlay2Presenter", " initOverlayPlayer1 " + overlayPath);
            mOverlayPlayer.switchTrack(overlayPath);

        }


    }


    /**
     * Runs on TaskExecutor and frees the player before the Surface and SurfaceTexture it renders
     * into, then the GL texture; each step is guarded, so repeated calls do nothing.
     */
    private void releaseOverlay() {
        if (null != mOverlayPlayer) {
            Log.d("GesturePlay2Provider", "release overlay");
            mOverlayPlayer.stop();
            mOverlayPlayer.release();
            mOverlayPlayer = null;
        }
        if (null != mSurfaceTexture) {
            mSurfaceTexture.release();
            mSurfaceTexture = null;
        }
        if (null != mSurface) {
            mSurface.release();
            mSurface = null;
        }
        if (mTexHandle != 0) {
            ExternalTextureProgram.releaseGlResource(mTexHandle);
            mTexHandle = 0;
            mTexId = 0;
        }
    }

}
