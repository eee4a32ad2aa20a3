/* Part of the stand-in for the maker's native audio decoder: the native side fills AudioFrameReceiver's back buffer and swaps it; this does the same from Java (same package, so the package-private buffer methods are reachable). */
package com.cydelor.codecsdk.ffmpeg;

/**
 * Writes decoded PCM blocks into an {@link AudioFrameReceiver}.
 */
public final class AudioFrameBridge {

    private AudioFrameBridge() {
    }

    /**
     * Sizes the receiver's two buffers to blockSize bytes.
     */
    public static void init(AudioFrameReceiver receiver, int blockSize) {
        receiver.initAudioFrame(blockSize);
    }

    /**
     * Copies one block (zero-padded to the buffer size) into the back buffer and makes it the
     * front buffer. Returns false when the receiver was destroyed.
     */
    public static boolean deliver(AudioFrameReceiver receiver, byte[] block, int length) {
        byte[] back = receiver.getBackDirectBuffer();
        if (back == null) {
            return false;
        }
        int size = Math.min(length, back.length);
        System.arraycopy(block, 0, back, 0, size);
        for (int i = size; i < back.length; i++) {
            back[i] = 0;
        }
        receiver.swapBuffer();
        return true;
    }
}
