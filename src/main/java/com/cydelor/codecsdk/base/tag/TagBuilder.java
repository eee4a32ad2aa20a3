package com.cydelor.codecsdk.base.tag;

/**
 * Builds the display name of a codec component from its kind and a label, e.g.
 * "Encode-FFmpeg[save]".
 */
public final class TagBuilder {

    private TagBuilder() {
    }

    public static String build(String kind, String label) {
        if (label == null || label.isEmpty()) {
            return kind;
        }
        return kind + "[" + label + "]";
    }
}
