/*
 * A base for audio editing steps. It stores a title, which defaults to "Original", and a file
 * path, and its lifecycle hooks do nothing here. deleteFile removes the file at the stored path.
 */
package com.cydelor.justshot.edit;

import android.app.Activity;
import android.text.TextUtils;

import java.io.File;

public class AudioEditor {
    String path = null;
    boolean muted = false;
    protected String title = "Original";

    public AudioEditor() {
    }


    public void setTitle(String title) {
        this.title = title;
    }

    public void setPath(String path) {
        this.path = path;
    }

    public void onStart() {

    }

    public void onStop() {

    }

    public void onRelease() {

    }

    public void startEditing(Activity activity, ResultCallback resultCallback) {
        throw null;
    }

    public void startEditingWithPath(String path, Activity mContext, ResultCallback resultCallback) {
    }


    /**
     * Does nothing when no path was set or the file no longer exists. The result of delete is
     * ignored, so a failed delete is not reported to the caller.
     */
    public void deleteFile() {
        if (!TextUtils.isEmpty(path)) {
            File file = new File(path);
            if (file.exists()) {
                file.delete();
            }
        }
    }
    public interface ResultCallback {
        void onResult(String path);
    }
}
