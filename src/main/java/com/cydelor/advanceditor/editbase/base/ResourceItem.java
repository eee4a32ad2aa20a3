/*
 * Pairs a shop resource with its own download state, which starts as not available.
 */
package com.cydelor.advanceditor.editbase.base;

/**
 * One shop entry shown in a resource list, with its download state.
 */
public class ResourceItem {
    private final ResourceInfo info;
    private final ResourceStatus status;

    public ResourceItem(ResourceInfo info) {
        this.info = info;
        // The status starts at STATE_NONE, so isReady is false until a caller sets STATE_READY
        // through getStatus().
        this.status = new ResourceStatus(info, ResourceStatus.STATE_NONE);
    }

    public ResourceInfo getInfo() {
        return info;
    }

    public ResourceStatus getStatus() {
        return status;
    }

    public String getName() {
        return info == null ? null : info.getResourceName();
    }

    public boolean isReady() {
        return status.isReady();
    }
}
