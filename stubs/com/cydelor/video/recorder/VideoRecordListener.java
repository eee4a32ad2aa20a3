/* Stand-in for the maker's video recorder callback interface. */
package com.cydelor.video.recorder;

/**
 * Receives recorder progress and the end of a recording. Called off the UI thread.
 */
public interface VideoRecordListener {

    /** Recorded time so far, in milliseconds. */
    void onProcess(long progress);

    /** The recording ended; {@code path} is the output file, or empty when saving failed. */
    void onVideoStop(String path);
}
