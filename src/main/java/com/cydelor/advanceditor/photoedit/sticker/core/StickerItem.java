package com.cydelor.advanceditor.photoedit.sticker.core;

/**
 * An entry of a {@link StickerController} layer: an id and the sticker layer (or bare content) it
 * stands for, with its selection state.
 */
public class StickerItem {
    private final int id;
    private final BaseSticker sticker;
    private final StickerContent content;
    private boolean selected;
    private boolean frameOnly;

    public StickerItem(int id, BaseSticker sticker) {
        this.id = id;
        this.sticker = sticker;
        this.content = sticker != null ? sticker.getContent() : null;
    }

    public StickerItem(int id, StickerContent content) {
        this.id = id;
        this.sticker = null;
        this.content = content;
    }

    public int getId() {
        return id;
    }

    public BaseSticker getSticker() {
        return sticker;
    }

    public StickerContent getContent() {
        return content;
    }

    public boolean isSelected() {
        return selected;
    }

    /** Only the frame is shown for the selection, without the corner buttons. */
    public boolean isFrameOnly() {
        return frameOnly;
    }

    /**
     * @param selected  whether the item is selected
     * @param frameOnly show only the frame (no corner buttons) for it
     */
    public void setSelected(boolean selected, boolean frameOnly) {
        this.selected = selected;
        this.frameOnly = frameOnly;
        if (sticker != null) {
            sticker.setSelected(selected);
            sticker.setStyle(frameOnly ? BaseSticker.STYLE_PLAIN : BaseSticker.STYLE_DEFAULT);
            sticker.invalidate();
        }
    }
}
