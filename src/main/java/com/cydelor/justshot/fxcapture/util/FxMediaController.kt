/*
 * Drives one MediaPlayer that plays a single looping source onto a Surface made from a
 * SurfaceTexture. playFrom resets the player and prepares it asynchronously, and the paused and
 * prepared flags carry state across the gap until onPrepared runs. onPrepared seeks and starts
 * only if pause was not called in the meantime. pause stores the position, and resume either
 * restarts the player or, when DeviceUtil asks for it, prepares currentPath again from that
 * position. The player is created once and never recreated after release.
 */
package com.cydelor.justshot.fxcapture.util

import android.graphics.SurfaceTexture
import android.media.MediaPlayer
import android.util.Log
import android.view.Surface
import com.cydelor.util.DeviceUtil

class FxMediaController {

    private var paused = false

    private var prepared = false

    private var lastPosition = 0

    private val player = MediaPlayer()

    private var surface: Surface? = null

    val isPlaying get() = player.isPlaying

    fun release(
    ) {
        paused = false
        player.release()
        surface?.release()
        surface = null
    }

    @Synchronized
    fun pause(
    ) {
        paused = true
        if (player.isPlaying) {
            player.pause()
            // The position is saved only while playing, so pausing during preparation keeps the
            // older lastPosition.
            lastPosition = player.currentPosition
        }
    }

    @Synchronized
    fun playFrom(
        path: String,
        position: Int,
        autoPlay: () -> Boolean = { true },
        hideThumb: () -> Unit,
        hideLoading: () -> Unit,
    ) {
        Log.d("FxMediaController", "path: $path",)
        // Reset returns the player to idle so a new data source can be set; the listeners set
        // below replace those from any earlier call.
        player.reset()
        paused = false
        prepared = false
        currentPath = path
        player.setDataSource(path)
        // Returns at once, and onPrepared runs later with the position and autoPlay of this call.
        player.prepareAsync()
        player.isLooping = true
        player.setOnInfoListener { mediaPlayer, i, i2 ->
            onInfo(hideThumb, hideLoading, mediaPlayer, i, i2)
        }
        player.setOnErrorListener { mediaPlayer, i, i2 ->
            onError(mediaPlayer, i, i2)
        }
        player.setOnPreparedListener { mediaPlayer ->
            onPrepared(position, autoPlay, mediaPlayer)
        }
    }

    private fun onInfo(
        hideThumb: () -> Unit,
        hideLoading: () -> Unit,
        mediaPlayer: MediaPlayer,
        i: Int,
        i2: Int
    ): Boolean {
        when (i) {
            MediaPlayer.MEDIA_INFO_VIDEO_RENDERING_START -> {
                hideThumb()
                hideLoading()
            }
        }
        // Only rendering start is acted on: the thumbnail and loading callbacks run when the first
        // video frame is drawn.
        return true
    }

    private fun onError(
        mediaPlayer: MediaPlayer,
        i: Int,
        i2: Int
    ): Boolean {
        Log.e(
            FxMediaController::class.java.simpleName, "what: $i, extra: $i2"
        )
        // Returning true marks the error as handled, so MediaPlayer does not go on to call a
        // completion listener.
        return true
    }

    private fun onPrepared(
        position: Int,
        autoPlay: () -> Boolean,
        mediaPlayer: MediaPlayer
    ) {
        prepared = true
        // prepared is still set, so a later resume can start the player that was paused while
        // preparing.
        if (paused) {
            return
        }
        // Example: position 0 does not seek; position 5000 with a 3000 ms duration also does not
        // seek, so playback starts at the beginning.
        if (position > 0 && position <= player.duration) {
            mediaPlayer.seekTo(position)
        }
        // autoPlay is evaluated when preparation finishes, not when playFrom was called.
        if (autoPlay()) {
            mediaPlayer.start()
        }
    }

    fun play(
        path: String,
        autoPlay: () -> Boolean = { true },
        hideThumb: () -> Unit,
        hideLoading: () -> Unit,
    ) {
        // Only IllegalStateException is caught; any other exception from setDataSource propagates
        // to the caller.
        try {
            playFrom(path, 0, autoPlay, hideThumb, hideLoading)
        } catch (e: IllegalStateException) {
            e.printStackTrace()
        }
    }

    private var currentPath = ""

    fun resume(
    ) {
        paused = false
        // Nothing happens before preparation finishes; the pending onPrepared starts playback
        // itself because paused is now false.
        if (!player.isPlaying && prepared) {
            if (DeviceUtil.needReloadOnResume()) {
                // Prepare the last source again and continue from the saved position
                playFrom(currentPath, lastPosition, hideThumb = {
                }, hideLoading = {
                })
            } else {
                player.start()
            }
        }
    }

    fun setSurfaceTexture(
        surfaceTexture: SurfaceTexture
    ) {
        // The new surface is attached before the old one is released, so the player is never left
        // holding a released surface.
        val newSurface = Surface(surfaceTexture)
        player.setSurface(newSurface)
        surface?.release()
        surface = newSurface
    }
}
