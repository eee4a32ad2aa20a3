package com.cydelor.advanceditor.editbase.view;

import android.content.Context;
import android.net.Uri;
import android.util.AttributeSet;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.widget.RelativeLayout;

import com.cydelor.advanceditor.editbase.base.ActionListener;
import com.cydelor.advanceditor.editbase.base.AnimationEndListener;
import com.cydelor.advanceditor.editbase.base.ResourceListener;
import com.cydelor.advanceditor.editbase.engine.EditEngine;

/**
 * A full-screen editor screen for one edit mode. The host activity shows one at a time and drives
 * it: {@link #attach()} and {@link #start()} when it becomes the content, {@link #show()} on
 * resume, {@link #stop()} on pause, {@link #animateOut} and {@link #release()} when it is replaced.
 */
public class EditorViewBase extends RelativeLayout {
    protected int editMode;
    protected ActionListener actionListener;
    protected ResourceListener resourceListener;
    protected Uri uri;
    /** Thread of the edit work in progress, if any; the host waits for it before finishing. */
    protected Thread workThread;
    protected volatile boolean processing;
    protected boolean changed;

    public EditorViewBase(Context context) {
        this(context, (AttributeSet) null);
    }

    public EditorViewBase(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public EditorViewBase(Context context, int editMode) {
        super(context);
        this.editMode = editMode;
    }

    public int getEditMode() {
        return editMode;
    }

    /** The engine the view edits with; null for views that edit nothing themselves. */
    public EditEngine getEngine() {
        return null;
    }

    public Thread getWorkThread() {
        return workThread;
    }

    /** Runs edit work on a new thread; {@link #isProcessing()} is true meanwhile. */
    protected Thread runInBackground(final Runnable work) {
        processing = true;
        workThread = new Thread(() -> {
            try {
                work.run();
            } finally {
                processing = false;
            }
        }, "editor-work");
        workThread.start();
        return workThread;
    }

    public boolean hasChanges() {
        return changed;
    }

    public boolean isProcessing() {
        return processing;
    }

    /** The session image has been loaded. */
    public void onLoaded() {
    }

    /** The edited image has been saved. */
    public void onSaved() {
        changed = false;
    }

    /** The view has become the activity's content. */
    public void attach() {
    }

    public void start() {
        show();
    }

    public void stop() {
    }

    public void show() {
        setVisibility(VISIBLE);
    }

    public void release() {
    }

    /** Fades the view out and tells the listener when done. */
    public void animateOut(final AnimationEndListener listener) {
        AlphaAnimation fade = new AlphaAnimation(1f, 0f);
        fade.setDuration(300);
        fade.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {
            }

            @Override
            public void onAnimationEnd(Animation animation) {
                // Done: the faded view must not linger as a disappearing child once replaced.
                clearAnimation();
                if (listener != null) {
                    listener.onAnimationEnd(animation);
                }
            }

            @Override
            public void onAnimationRepeat(Animation animation) {
            }
        });
        startAnimation(fade);
    }

    public void setOnActionListener(ActionListener listener) {
        this.actionListener = listener;
    }

    public void setResourceListener(ResourceListener listener) {
        this.resourceListener = listener;
    }

    public void setUri(Uri uri) {
        this.uri = uri;
    }

    public Uri getUri() {
        return uri;
    }
}
