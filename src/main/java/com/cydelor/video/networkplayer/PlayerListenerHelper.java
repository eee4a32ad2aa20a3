/*
 * A final class holding one static method that takes a PlayerEventListener.
 */
package com.cydelor.video.networkplayer;

public final class PlayerListenerHelper {
    
    public static void attachListener(PlayerEventListener listener) {
    }
}
