/* Stand-in for the capture recorder's configuration bean. */
package com.cydelor.fxcapture.record;

import android.content.Context;

/**
 * Settings of a capture recording: whether the hardware encoder path is used and the longest
 * recording in milliseconds (0 means no limit).
 */
public class RecordConfig {
    private final Context context;
    private boolean encodeRecorderEnable = true;
    private long maxRecordDuration = 0;

    public RecordConfig(Context context) {
        this.context = context == null ? null : context.getApplicationContext();
    }

    public Context getContext() {
        return context;
    }

    public boolean isEncodeRecorderEnable() {
        return encodeRecorderEnable;
    }

    public void setEncodeRecorderEnable(boolean enable) {
        encodeRecorderEnable = enable;
    }

    public long getMaxRecordDuration() {
        return maxRecordDuration;
    }

    public void setMaxRecordDuration(long durationMs) {
        maxRecordDuration = Math.max(0, durationMs);
    }
}
