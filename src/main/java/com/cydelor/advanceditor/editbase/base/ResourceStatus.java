/*
 * Mutable download state that callers update as a resource loads; ResourceItem creates one per
 * entry.
 */
package com.cydelor.advanceditor.editbase.base;

/**
 * State of a resource in the editor: not available, downloading (with progress), ready or failed.
 */
public class ResourceStatus {
    public static final int STATE_NONE = 0;
    public static final int STATE_DOWNLOADING = 1;
    public static final int STATE_READY = 2;
    public static final int STATE_FAILED = 3;

    private final ResourceInfo info;
    private int state;
    private int progress;

    public ResourceStatus(ResourceInfo info, int state) {
        this.info = info;
        this.state = state;
    }

    public ResourceInfo getInfo() {
        return info;
    }

    public int getState() {
        return state;
    }

    public void setState(int state) {
        this.state = state;
    }

    public int getProgress() {
        return progress;
    }

    public void setProgress(int progress) {
        // Progress is clamped to 0..100, so 150 is stored as 100 and -5 as 0.
        this.progress = Math.max(0, Math.min(100, progress));
    }

    public boolean isReady() {
        return state == STATE_READY;
    }

    /**
     * Only STATE_DOWNLOADING counts as busy; a failed resource is neither busy nor ready.
     */
    public boolean isBusy() {
        return state == STATE_DOWNLOADING;
    }
}
