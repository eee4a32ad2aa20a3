package com.cydelor.codecsdk.base.param;

/**
 * Parameters of a clip task: source and destination files, the time range in milliseconds and a
 * directory for intermediate files.
 */
public class ClipParam {
    public String srcPath;
    public String dstPath;
    public long startTimeMs;
    public long endTimeMs;
    public String tmpFileDir;

    public ClipParam() {
    }
}
