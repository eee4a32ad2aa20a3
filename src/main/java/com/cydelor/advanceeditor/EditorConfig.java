package com.cydelor.advanceeditor;

/**
 * The advanced editor's configuration handed to the edit base; it starts with the base defaults.
 */
public class EditorConfig extends com.cydelor.advanceditor.editbase.EditorConfig {
    public EditorConfig() {
        super();
    }
}
