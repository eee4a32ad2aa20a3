package com.cydelor.advanceditor.editbase;

/**
 * Edit modes the editor screens know, and what each one needs.
 */
public final class EditModeValidator {
    public static final int MODE_MAIN = 0;
    public static final int MODE_STICKER = 2;
    public static final int MODE_FILTER = 4;
    public static final int MODE_TEXT = 21;

    private static final int[] MODES = {MODE_MAIN, MODE_STICKER, MODE_FILTER, MODE_TEXT};

    private EditModeValidator() {
    }

    public static boolean isValidMode(int mode) {
        for (int m : MODES) {
            if (m == mode) {
                return true;
            }
        }
        return false;
    }

    public static boolean isValid(int mode) {
        return isValidMode(mode);
    }

    /** Face stickers follow the face, so that mode needs a face found in the image. */
    public static boolean needsFace(int mode) {
        return mode == MODE_STICKER;
    }

    /** Only the filter screen has a strength (trim) seek bar in its bottom panel. */
    public static boolean hasTrimSeekBar(int mode) {
        return mode == MODE_FILTER;
    }
}
