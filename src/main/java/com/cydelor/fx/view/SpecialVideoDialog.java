/*
 * Shows a dialog that cannot be cancelled and plays a bundled raw video on a TextureView, with a
 * play overlay and a close button. onCreate binds the views and click handlers. onStart then
 * builds a MediaPlayer and starts asynchronous preparation; playback begins once the player is
 * prepared and restarts on completion, so the clip loops. Taps on the video or the play button
 * toggle pause and resume, and also show or hide the play overlay. onStop pauses playback, and the
 * close button notifies the CancelListener and releases the player.
 */
package com.cydelor.fx.view;

import android.app.Activity;
import android.content.Context;
import android.graphics.SurfaceTexture;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Bundle;
import android.view.Surface;
import android.view.TextureView;
import android.view.View;
import android.widget.ImageView;

import com.cydelor.fx.R;
import com.cydelor.util.MediaUtils;
import com.cydelor.util.ViewUtils;

import java.io.IOException;

public class SpecialVideoDialog extends BaseDialog {

    public SpecialVideoDialog(Context context, int themeResId) {
        super(context, themeResId);
    }

    public static SpecialVideoDialog create(Activity activity) {
        return new SpecialVideoDialog(activity, R.style.CustomDialogStyle);
    }

    private TextureView textureView;
    private ImageView playButton;
    private ImageView closeButton;
    private MediaPlayer mediaPlayer;

    /**
     * Builds an android.resource URI from the package name and the numeric raw resource id, which
     * MediaPlayer.setDataSource(Context, Uri) resolves to the packaged file.
     */
    private Uri getVideoUri() {
        int videoResId = R.raw.edit_help_video;
        return Uri.parse("android.resource://" + context.getPackageName() + "/raw/" + videoResId);
    }

    /**
     * Runs from onStart, so textureView must already be bound by onCreate; each call assigns a
     * fresh MediaPlayer to mediaPlayer.
     */
    private void prepareVideo() {
        mediaPlayer = new MediaPlayer();
        try {
            mediaPlayer.setDataSource(context, getVideoUri());
            mediaPlayer.prepareAsync();
            mediaPlayer.setOnPreparedListener(this::onPrepared);
            // Calling start on the finished player plays the clip again from the beginning, so the
            // video loops.
            mediaPlayer.setOnCompletionListener(MediaPlayer::start);
            // 设置 TextureView 的 SurfaceTextureListener
            textureView.setSurfaceTextureListener(new TextureView.SurfaceTextureListener() {
                // Keeps the Surface wrapped around the texture so it can be released when the
                // texture is destroyed.
                private Surface videoSurface;

                @Override
                public void onSurfaceTextureAvailable(SurfaceTexture surface, int width, int height) {
                    // The player is attached to the surface only when
                    // MediaUtils.isAvailable(mediaPlayer) returns true; otherwise the video has no
                    // surface to render on.
                    if (MediaUtils.isAvailable(mediaPlayer)) {
                        videoSurface = new Surface(surface);
                        mediaPlayer.setSurface(videoSurface);
                    }
                }

                @Override
                public void onSurfaceTextureSizeChanged(SurfaceTexture surface, int width, int height) {

                }

                @Override
                public boolean onSurfaceTextureDestroyed(SurfaceTexture surface) {
                    if (videoSurface != null) {
                        videoSurface.release();
                        videoSurface = null;
                    }
                    // Returning true tells TextureView it may release the SurfaceTexture, now that
                    // the wrapping Surface is released.
                    return true;
                }

                @Override
                public void onSurfaceTextureUpdated(SurfaceTexture surface) {

                }
            });
        } catch (IOException e) {
            // If setDataSource throws, the exception is only printed and the surface listener is
            // not installed, but the tap handler below is still set.
            e.printStackTrace();
        }
        textureView.setOnClickListener(this::onVideoClick);
    }


    private void onPrepared(MediaPlayer mp) {
        mediaPlayer.start();
    }

    /**
     * Toggles playback on a tap on the video; does nothing while no player exists.
     */
    private void onVideoClick(View v) {
        if (mediaPlayer != null) {
            if (mediaPlayer.isPlaying()) {
                pausePlayback();
            } else {
                resumePlayback();
            }
        }
    }

    /**
     * Same toggle as a tap on the video, so either control pauses or resumes.
     */
    private void onPlayButtonClick(View v) {
        if (mediaPlayer != null) {
            if (mediaPlayer.isPlaying()) {
                pausePlayback();
            } else {
                resumePlayback();
            }
        }
    }

    /**
     * The listener is notified before the player is released.
     */
    private void onCloseClick(View v) {
        if (cancelListener != null) {
            cancelListener.onCancel();
        }
        releasePlayer();
    }


    private void releasePlayer() {
        if (mediaPlayer != null) {
            mediaPlayer.release();
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.dialog_special_video_edit);

        window.setWindowAnimations(R.style.dialogWindowAnim);
        textureView = findViewById(R.id.texture_view);
        closeButton = findViewById(R.id.img_close);
        playButton = findViewById(R.id.iv_play);

        playButton.setOnClickListener(this::onPlayButtonClick);
        ViewUtils.applyPressEffect(playButton);
        ViewUtils.applyPressEffect(closeButton);
        closeButton.setOnClickListener(this::onCloseClick);
        // Prevent the dialog from being canceled by touching outside of it or pressing the back button
        setCancelable(false);
        setCanceledOnTouchOutside(false);
    }

    @Override
    protected void onStart() {
        super.onStart();
        prepareVideo();
    }

    @Override
    protected void onStop() {
        // Pausing here stops playback while the dialog is hidden; the next onStart prepares a new
        // player.
        super.onStop();
        if (mediaPlayer != null && mediaPlayer.isPlaying()) {
            mediaPlayer.pause();
        }
    }

    /**
     * The play overlay is shown even when the player was already paused, so the UI always reflects
     * the paused state.
     */
    public void pausePlayback() {
        if (mediaPlayer != null && mediaPlayer.isPlaying()) {
            mediaPlayer.pause();
        }
        if (playButton != null) {
            playButton.setVisibility(View.VISIBLE);
        }
    }

    /**
     * start is skipped if the player is already playing; the play overlay is hidden in both cases.
     */
    public void resumePlayback() {
        if (mediaPlayer != null && !mediaPlayer.isPlaying()) {
            mediaPlayer.start();
        }
        if (playButton != null) {
            playButton.setVisibility(View.GONE);
        }
    }

    private CancelListener cancelListener;

    public void setCancelListener(CancelListener cancelListener) {
        this.cancelListener = cancelListener;
    }


    /**
     * Callback fired when the close button is tapped.
     */
    public interface CancelListener {
        void onCancel();
    }
}
