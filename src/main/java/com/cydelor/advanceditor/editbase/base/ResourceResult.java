/*
 * Immutable record of one resource load or selection, handed to ResourceListener callbacks.
 */
package com.cydelor.advanceditor.editbase.base;

/**
 * Outcome of loading or selecting one resource.
 */
public class ResourceResult {
    private final ResourceInfo info;
    private final boolean success;
    private final String localPath;
    private final String message;

    /**
     * Nothing is checked here: success, path and message are stored exactly as given, so a failed
     * result may still carry a path.
     */
    public ResourceResult(ResourceInfo info, boolean success, String localPath, String message) {
        this.info = info;
        this.success = success;
        this.localPath = localPath;
        this.message = message;
    }

    public ResourceInfo getInfo() {
        return info;
    }

    public boolean isSuccess() {
        return success;
    }

    public String getLocalPath() {
        return localPath;
    }

    public String getMessage() {
        return message;
    }
}
