package com.cydelor.advanceditor.editbase.factory;

import android.content.Context;

import com.cydelor.advanceditor.editbase.EditModeValidator;
import com.cydelor.advanceditor.editbase.EditSession;
import com.cydelor.advanceditor.editbase.view.EditorViewBase;
import com.cydelor.advanceditor.photoedit.view.EditorViewFilter;
import com.cydelor.advanceditor.photoedit.view.EditorViewFont;

import java.util.ArrayList;

/**
 * Makes the tool screen of an edit mode for the screens the host does not build itself.
 */
public final class EditorViewFactory {
    private EditorViewFactory() {
    }

    /** The screen of the mode, or null for a mode without one. */
    public static EditorViewBase create(Context context, EditSession session, int mode) {
        switch (mode) {
            case EditModeValidator.MODE_TEXT:
                return new EditorViewFont(context, session);
            case EditModeValidator.MODE_FILTER:
                return new EditorViewFilter(context, session, new ArrayList<>());
            default:
                return null;
        }
    }
}
