package com.cydelor.advanceditor.photoedit.font.panel;

/**
 * Told when a font has been picked; the count is how many fonts the picker holds.
 */
public interface FontPanelListener {
    void onFontSelected(int count);
}
