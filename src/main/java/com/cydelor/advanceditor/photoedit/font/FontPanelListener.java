package com.cydelor.advanceditor.photoedit.font;

import com.cydelor.advanceditor.photoedit.event.report.EventReporter;

/**
 * Receives the events of a text panel (for example a tap on the text).
 */
public interface FontPanelListener {
    void onPanelEvent(EventReporter event);
}
