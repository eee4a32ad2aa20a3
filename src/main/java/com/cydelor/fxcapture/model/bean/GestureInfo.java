package com.cydelor.fxcapture.model.bean;

/**
 * One hand gesture reading, as matched against segment triggers.
 */
public class GestureInfo {

    /**
     * Gesture kinds: none, hand moving/staying in view, hand closing (in), hand opening (out).
     */
    public enum TYPE {
        NOR, MOVE, IN, OUT
    }

    public TYPE type = TYPE.NOR;

    public GestureInfo() {
    }

    public GestureInfo(TYPE type) {
        this.type = type == null ? TYPE.NOR : type;
    }

    /**
     * Maps a detector gesture code (0 close, 1 open, 2 stay) to a gesture kind; other codes are
     * NOR.
     */
    public static GestureInfo fromGestureCode(int code) {
        switch (code) {
            case 0:
                return new GestureInfo(TYPE.IN);
            case 1:
                return new GestureInfo(TYPE.OUT);
            case 2:
                return new GestureInfo(TYPE.MOVE);
            default:
                return new GestureInfo(TYPE.NOR);
        }
    }

    @Override
    public String toString() {
        return "GestureInfo{type=" + type + "}";
    }
}
