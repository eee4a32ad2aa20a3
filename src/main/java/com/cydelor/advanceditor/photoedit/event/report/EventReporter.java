package com.cydelor.advanceditor.photoedit.event.report;

import com.cydelor.advanceditor.photoedit.font.TextElement;

/**
 * An event of a text panel, reported to its listener: what happened and to which text.
 */
public class EventReporter {
    /** The user tapped the text to edit it. */
    public static final int TYPE_EDIT_TEXT = 1;
    /** The user moved the text. */
    public static final int TYPE_MOVED = 2;

    private final int type;
    private final TextElement element;

    public EventReporter(int type, TextElement element) {
        this.type = type;
        this.element = element;
    }

    public int getType() {
        return type;
    }

    public TextElement getElement() {
        return element;
    }
}
