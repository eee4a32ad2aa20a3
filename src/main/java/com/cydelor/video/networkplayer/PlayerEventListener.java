/*
 * Combines player and video events with an onPrepared callback that NetworkPlayer fires.
 */
package com.cydelor.video.networkplayer;

import com.google.android.exoplayer2.Player;
import com.google.android.exoplayer2.video.VideoListener;

public interface PlayerEventListener extends Player.EventListener, VideoListener {
    default void onPrepared() {
    }
}
