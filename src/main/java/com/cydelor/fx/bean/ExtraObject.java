/*
 * A Serializable bean with string fields, a clip count and a vertical flag. All of them are read
 * and written through plain getters and setters that do no validation.
 */
package com.cydelor.fx.bean;

import java.io.Serializable;

public class ExtraObject implements Serializable {

    /**
     * With a fixed serialVersionUID, Java serialization does not reject streams written before a
     * compatible change to this class with an InvalidClassException.
     */
    private static final long serialVersionUID = 4739523349849321399L;
    /**
     * The string fields start empty, not null, but their setters store whatever they are given,
     * null included.
     */
    private String rootPath = "";
    private String resId = "";
    private String groupName = "";
    private String videoUrl = "";
    private int clipNum = 1;
    private boolean isVertical = true;
    private String gestureType = "";

    public int getClipNum() {
        return clipNum;
    }

    public String getGestureType() {
        return gestureType;
    }

    public String getGroupName() {
        return groupName;
    }

    public String getResId() {
        return resId;
    }

    public String getRootPath() {
        return rootPath;
    }

    public String getVideoUrl() {
        return videoUrl;
    }

    public boolean isVertical() {
        return isVertical;
    }

    public void setClipNum(int clipNum) {
        this.clipNum = clipNum;
    }

    public void setGestureType(String gestureType) {
        this.gestureType = gestureType;
    }

    public void setGroupName(String groupName) {
        this.groupName = groupName;
    }

    public void setResId(String resId) {
        this.resId = resId;
    }

    public void setRootPath(String rootPath) {
        this.rootPath = rootPath;
    }

    public void setVertical(boolean vertical) {
        isVertical = vertical;
    }

    public void setVideoUrl(String videoUrl) {
        this.videoUrl = videoUrl;
    }
}
