package com.cydelor.advanceditor.editbase;

/**
 * Layout configuration of the editor screens. A margin left negative falls back to the value the
 * host set on {@link EditBaseManager}.
 */
public class EditorConfig {
    protected int topMargin = -1;
    protected int bottomMargin = -1;

    public EditorConfig() {
    }

    /** The configuration in use: the one set on {@link EditBaseManager}, or a default one. */
    public static EditorConfig getInstance() {
        return EditBaseManager.getInstance().getConfig();
    }

    public int getTopMargin() {
        return topMargin >= 0 ? topMargin : EditBaseManager.getInstance().getTopMargin();
    }

    public void setTopMargin(int topMargin) {
        this.topMargin = topMargin;
    }

    public int getBottomMargin() {
        return bottomMargin >= 0 ? bottomMargin : EditBaseManager.getInstance().getBottomMargin();
    }

    public void setBottomMargin(int bottomMargin) {
        this.bottomMargin = bottomMargin;
    }
}
