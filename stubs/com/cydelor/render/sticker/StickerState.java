/* Stand-in for the render engine's sticker state bean. */
package com.cydelor.render.sticker;

/**
 * State of the loaded camera sticker: its resource path, whether it is showing and the number of
 * faces it is drawn on.
 */
public class StickerState {
    public String path;
    public boolean showing;
    public int faceCount;

    public StickerState(String path, boolean showing, int faceCount) {
        this.path = path;
        this.showing = showing;
        this.faceCount = faceCount;
    }

    @Override
    public String toString() {
        return "StickerState{path=" + path + ", showing=" + showing + ", faceCount=" + faceCount + "}";
    }
}
