/*
 * Decodes an overlay video into an external OpenGL texture and can play a separate audio file
 * alongside it, each with its own IjkMediaPlayer. init binds a SurfaceTexture to a texture from
 * ExternalTextureProgram, wraps it in a Surface for the overlay player and prepares both players
 * asynchronously. Each player starts itself once prepared. The renderer calls getOverlay per frame
 * to latch the newest decoded frame and read the texture id. releaseResources stops the players
 * and frees the surface and GL texture.
 */
package com.cydelor.fxcapture.provider;

import android.graphics.SurfaceTexture;
import android.text.TextUtils;
import android.util.Log;
import android.view.Surface;

import com.cydelor.bzmedia.glutils.ExternalTextureProgram;
import com.cydelor.render.overlay.VideoDecodeProvider;

import java.io.IOException;

import tv.danmaku.ijk.media.player.IMediaPlayer;
import tv.danmaku.ijk.media.player.IjkMediaPlayer;

public class DefaultOverlayProvider implements VideoDecodeProvider, SurfaceTexture.OnFrameAvailableListener {
    private static final String TAG = "DefaultOverlayProvider";

    /**
     * 音频文件url或path
     */
    private final String mAudioPath;
    /**
     * 循环播放
     */
    private final boolean mLooping;
    /**
     * 使用软解播放视频
     */
    private final boolean mUseSoftDecode;

    /**
     * Values for the player's mediacodec option: 0 selects software decoding and 1 selects
     * hardware decoding.
     */
    private static final int SOFT_DECODE = 0;
    private static final int HARD_DECODE = 1;

    //==============叠加层播放==============
    private IjkMediaPlayer mOverlayPlayer = null;
    private OverlayListener mOverlayListener;
    // 底层texture
    private long mTexHandle = 0;
    private SurfaceTexture mSurfaceTexture = null;
    private Surface mSurface = null;
    /**
     * Texture id that getOverlay returns; it and mTexHandle become non-zero in initOverlayPlayer
     * and are reset to 0 in releaseOverlay.
     */
    private int mTexId = 0;

    //==============音频播放==============
    private IjkMediaPlayer mAudioPlayer = null;

    //=============错误监听==============
    private ErrorListener mListener;


    public DefaultOverlayProvider(String audioPath, boolean looping, boolean useSoftDecode) {
        mLooping = looping;
        mAudioPath = audioPath;
        mUseSoftDecode = useSoftDecode;
    }

    /**
     * The interface release only logs; resources are freed by releaseResources.
     */
    @Override
    public void release() {
        Log.d(TAG, "release");
    }

    public void releaseResources() {
        Log.d(TAG, "releaseResources");
        releaseOverlay();
        releaseAudio();
    }

    /**
     * Starts the overlay as soon as asynchronous preparation ends, so no separate start call is
     * needed; the audio player starts itself the same way, and this class does not synchronise the
     * two.
     */
    private void onOverlayPrepared(IMediaPlayer mp) {
        mOverlayPlayer.start();
        if (mOverlayListener != null) {
            mOverlayListener.onPrepared();
        }
        Log.d(TAG, "overlay onPrepared");
    }

    private void onAudioPrepared(IMediaPlayer mp) {
        mAudioPlayer.start();
        Log.d(TAG, "audio onPrepared");
    }

    public void setOnOverlayListener(OverlayListener l) {
        mOverlayListener = l;
    }

    public void setOnErrorListener(ErrorListener l) {
        mListener = l;
    }

    /**
     * Errors reach the ErrorListener only in hardware-decode mode; in software mode they are
     * dropped.
     */
    private boolean onOverlayError(IMediaPlayer mp, int what, int extra) {
        if (!mUseSoftDecode && null != mListener) {
            mListener.onError(what, extra);
        }
        // true表示不走onCompletion
        return true;
    }

    private void onOverlayCompletion(IMediaPlayer mp) {
        if (null != mOverlayListener) {
            mOverlayListener.onCompletion();
        }
    }

    @Override
    public void onFrameAvailable(SurfaceTexture surfaceTexture) {
        // SurfaceTexture回调，设置了FrameRate的话，多久回调一次,不用这个
    }

    /**
     * 根据相对播放时长去取帧纹理
     *
     * @param currentTime 相对播放时长
     * @return texId 外部纹理id
     */
    public int getOverlay(long currentTime) {
        // Returns 0 before init or after releaseResources, when there is no overlay player.
        if (null != mOverlayPlayer) {
            // currentTime is only logged; the texture holds whatever frame the player last
            // delivered, not one chosen by time.
            Log.d(TAG, "getOverlay currentTime: " + currentTime);
            try {
                // By SurfaceTexture rules this must run on the thread whose GL context owns the
                // texture; a RuntimeException is only printed and the id is still returned.
                mSurfaceTexture.updateTexImage();
            } catch (RuntimeException e) {
                e.printStackTrace();
            }
            return mTexId;
        }
        return 0;
    }

    /**
     * 初始化相关资源
     */
    public void init(String overlayPath) {
        // Each player is set up only if it does not yet exist, so repeated init calls do not
        // restart playback.
        initOverlayPlayer(overlayPath);
        initAudioPlayer();
    }

    private void initAudioPlayer() {
        // An empty or null audio path skips audio entirely.
        if (null == mAudioPlayer && !TextUtils.isEmpty(mAudioPath)) {
            Log.d(TAG, "init audio player");

            mAudioPlayer = new IjkMediaPlayer();
            try {
                mAudioPlayer.setDataSource(mAudioPath);
                mAudioPlayer.setLooping(mLooping);
                // Audio always requests hardware decoding, whatever mUseSoftDecode says.
                mAudioPlayer.setOption(IjkMediaPlayer.OPT_CATEGORY_PLAYER, "mediacodec", 1);
                mAudioPlayer.setOnPreparedListener(mp -> onAudioPrepared(mp));
                mAudioPlayer.prepareAsync();
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
    }

    private void initOverlayPlayer(String overlayPath) {
        if (null == mOverlayPlayer) {
            Log.d(TAG, "init overlay player");
            mTexHandle = ExternalTextureProgram.initNative(false);
            mTexId = ExternalTextureProgram.initGlResource(mTexHandle);
            // The Surface wraps a SurfaceTexture bound to mTexId, so every frame the player
            // renders lands in the texture that getOverlay returns.
            mSurfaceTexture = new SurfaceTexture(mTexId);
            mSurface = new Surface(mSurfaceTexture);
            mOverlayPlayer = new IjkMediaPlayer();
            try {
                mOverlayPlayer.setDataSource(overlayPath);
                mOverlayPlayer.setSurface(mSurface);
                mOverlayPlayer.setLooping(mLooping);
                // 是否使用软解
                mOverlayPlayer.setOption(IjkMediaPlayer.OPT_CATEGORY_PLAYER, "mediacodec", mUseSoftDecode ? SOFT_DECODE : HARD_DECODE);
                // 错误回调
                mOverlayPlayer.setOnErrorListener((mp, what, extra) -> onOverlayError(mp, what, extra));
                // prepare完成回调
                mOverlayPlayer.setOnPreparedListener(mp -> onOverlayPrepared(mp));
                // 播放完成回调
                mOverlayPlayer.setOnCompletionListener(mp -> onOverlayCompletion(mp));
                // mOverlayPlayer is assigned before these calls, so if one throws the field stays
                // set and later init calls skip setup until releaseResources.
                mOverlayPlayer.prepareAsync();
            } catch (IOException | NullPointerException | OutOfMemoryError e) {
                e.printStackTrace();
            }
        }
    }

    private void releaseAudio() {
        if (null != mAudioPlayer) {
            Log.d(TAG, "release audio");
            mAudioPlayer.stop();
            mAudioPlayer.release();
            mAudioPlayer = null;
        }
    }

    private void releaseOverlay() {
        if (null != mOverlayPlayer) {
            Log.d(TAG, "release overlay");
            // Players are stopped and released before the SurfaceTexture and Surface they render
            // into, and the GL texture is freed last; each step is guarded, so a second call does
            // nothing.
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

    /**
     * 根据相对播放时长去设置播放位置
     *
     * @param time 相对播放时长
     */
    private void seekTo(long time) {
        Log.d(TAG, "seekTo");
        // Expects the overlay player to exist and passes the time through unchanged.
        mOverlayPlayer.seekTo(time);
    }

    /**
     * Receives overlay events: onPrepared after playback starts, and onCompletion when the player
     * completes.
     */
    public interface OverlayListener {
        void onPrepared();

        void onCompletion();
    }
}
