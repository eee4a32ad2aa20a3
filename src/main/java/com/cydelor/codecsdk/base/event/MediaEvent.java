package com.cydelor.codecsdk.base.event;

/**
 * Playback command sent to a decoder's event loop: a type (PLAY, PAUSE, STOP or SEEK) and, for
 * SEEK, the target position.
 */
public class MediaEvent {
    public static final int PLAY = 1;
    public static final int PAUSE = 2;
    public static final int STOP = 3;
    public static final int SEEK = 4;

    public int type;
    public long value;

    public static MediaEvent obtain() {
        return new MediaEvent();
    }
}
