package com.cydelor.justshot.editor.cut;

/**
 * Settings of one layer of the cut-out editor: which source picture it shows (index into the
 * panel's source list), its text when it is a text layer, and the filter applied to it.
 */
public class FBEditorEffectInfo implements Cloneable {

    private final int sourceIndex;
    private final String name;
    private String text;
    private int textColor;
    private float textSize;
    private String filterName;
    private float filterPercent = 0.7f;
    private int filterType;
    private int stampType;

    /**
     * @param name effect of the layer ("Origin" for none)
     */
    public FBEditorEffectInfo(int sourceIndex, String name) {
        this.sourceIndex = sourceIndex;
        this.name = name;
    }

    public int getSourceIndex() {
        return sourceIndex;
    }

    public String getName() {
        return name;
    }

    public String getText() {
        return text;
    }

    public void setText(String text) {
        this.text = text;
    }

    public int getTextColor() {
        return textColor;
    }

    public void setTextColor(int textColor) {
        this.textColor = textColor;
    }

    public float getTextSize() {
        return textSize;
    }

    public void setTextSize(float textSize) {
        this.textSize = textSize;
    }

    /**
     * English name of the filter on the layer, null for none.
     */
    public String getFilterName() {
        return filterName;
    }

    /**
     * Strength of the filter, 0 to 1.
     */
    public float getFilterPercent() {
        return filterPercent;
    }

    /**
     * Resource type of the filter (ResourceTypes), 0 for none.
     */
    public int getFilterType() {
        return filterType;
    }

    /**
     * Resource type of the layer's picture, 0 for the user's own cut-out.
     */
    public int getStampType() {
        return stampType;
    }

    public void setStampType(int stampType) {
        this.stampType = stampType;
    }

    public void setFilter(String filterName, int filterType, float percent) {
        this.filterName = filterName;
        this.filterType = filterType;
        this.filterPercent = percent;
    }

    @Override
    public FBEditorEffectInfo clone() {
        try {
            return (FBEditorEffectInfo) super.clone();
        } catch (CloneNotSupportedException e) {
            throw new AssertionError(e);
        }
    }
}
