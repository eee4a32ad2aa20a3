/* Stand-in for the BZMedia engine's transcode parameter bean. */
package com.cydelor.bzmedia.bean;

/**
 * Parameters of a BZMedia transcode: input and output files, whether video and audio are
 * processed, the output frame rate, software decoding and whether each video frame is handed to
 * the caller.
 */
public class VideoTransCodeParams {
    private String inputPath;
    private String outputPath;
    private boolean doWithVideo = true;
    private boolean doWithAudio = true;
    private int frameRate = 30;
    private boolean userSoftDecode;
    private boolean needCallBackVideo;

    public VideoTransCodeParams() {
    }

    public String getInputPath() {
        return inputPath;
    }

    public void setInputPath(String inputPath) {
        this.inputPath = inputPath;
    }

    public String getOutputPath() {
        return outputPath;
    }

    public void setOutputPath(String outputPath) {
        this.outputPath = outputPath;
    }

    public void setDoWithVideo(boolean doWithVideo) {
        this.doWithVideo = doWithVideo;
    }

    public void setDoWithAudio(boolean doWithAudio) {
        this.doWithAudio = doWithAudio;
    }

    public void setFrameRate(int frameRate) {
        this.frameRate = frameRate;
    }

    public void setUserSoftDecode(boolean userSoftDecode) {
        this.userSoftDecode = userSoftDecode;
    }

    public void setNeedCallBackVideo(boolean needCallBackVideo) {
        this.needCallBackVideo = needCallBackVideo;
    }
}
