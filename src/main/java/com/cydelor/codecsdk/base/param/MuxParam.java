package com.cydelor.codecsdk.base.param;

import java.util.ArrayList;
import java.util.List;

/**
 * Parameters of a mux: the video file, the audio file(s) and the output file.
 * <p>
 * Two naming schemes are in use: inputPath/audioPath/inputPaths and videoPath/audioList.
 * {@link #fillAliases()} copies each value given under one name to the other.
 */
public class MuxParam {
    /**
     * Video source.
     */
    public String inputPath;
    /**
     * Audio source.
     */
    public String audioPath;
    /**
     * Audio sources; the first one is used when audioPath is not set.
     */
    public List<String> inputPaths;
    public String outputPath;
    public String videoPath;
    public List<String> audioList;
    /**
     * Directory for intermediate files.
     */
    public String cacheDir;

    public MuxParam() {
    }

    /**
     * Completes each unset field from its counterpart under the other name. inputPaths is never
     * left null.
     */
    public MuxParam fillAliases() {
        if (inputPath == null) {
            inputPath = videoPath;
        }
        if (videoPath == null) {
            videoPath = inputPath;
        }
        if (inputPaths == null) {
            inputPaths = audioList != null ? new ArrayList<>(audioList) : new ArrayList<String>();
        }
        if (audioList == null) {
            audioList = new ArrayList<>(inputPaths);
        }
        if (audioPath == null && !inputPaths.isEmpty()) {
            audioPath = inputPaths.get(0);
        }
        return this;
    }
}
