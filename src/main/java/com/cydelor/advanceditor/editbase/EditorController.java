package com.cydelor.advanceditor.editbase;

import android.app.Activity;

import com.cydelor.advanceditor.editbase.engine.EditEngine;

/**
 * What an editor view needs from the object that owns the image being edited: the screen it runs
 * in and the engine that holds the image and the edit result.
 */
public interface EditorController {

    /** The activity the editor runs in, or null when none is attached. */
    Activity getActivity();

    /** The engine working on the edited image; may be null before an image is loaded. */
    EditEngine getEngine();
}
