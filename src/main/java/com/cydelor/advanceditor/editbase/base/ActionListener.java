package com.cydelor.advanceditor.editbase.base;

/**
 * Receives the actions of an editor view. Callbacks may arrive off the main thread.
 */
public interface ActionListener {

    /** A view action such as finishing an edit step; the code says which. */
    default void onAction(int action) {
    }

    /** The view asks to leave (back key or cancel); the code says how it was triggered. */
    void onBack(int backKeyCode);

    /** The view asks the host to switch to another edit mode. */
    default void onSwitchMode(int mode) {
    }
}
