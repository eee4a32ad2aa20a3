package com.cydelor.advanceditor.photoedit.font;

/**
 * A text layer of the stamp editor: text content that can be selected and edited like the other
 * stamps.
 */
public class TextStamp extends TextElement {
    public TextStamp() {
    }

    public TextStamp(String text) {
        super(text);
    }
}
