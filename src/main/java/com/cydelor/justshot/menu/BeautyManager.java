/*
 * Holds the fixed catalog of beauty and makeup modes as enums, reached through a lazily created
 * singleton. Each constant carries an icon drawable, a label string, a default level and a mutable
 * "changed" flag. Because enum constants exist once per process, a flag set through change() is
 * seen by every caller.
 */
package com.cydelor.justshot.menu;

import fx.camera.effects.R;

import java.util.Arrays;
import java.util.List;

public class BeautyManager {

    private static BeautyManager instance = null;

    private BeautyManager() {
    }

    /**
     * The instance is created on the first call and returned on every later call.
     */
    public static BeautyManager getInstance() {
        if (instance == null) {
            instance = new BeautyManager();
        }
        return instance;
    }

    public List<BeautyManager.BeautyMode> getBeautyModes() {
        // Wraps a fresh values() array in a fixed-size list in declaration order, so changing it
        // does not touch the enum.
        return Arrays.asList(BeautyManager.BeautyMode.values());
    }

    public List<BeautyManager.MakeupMode> getMakeupModes(){
        return Arrays.asList(MakeupMode.values());
    }

    /**
     * Every mode other than SMOOTH and WHITE counts as face shape, null included.
     */
    public boolean isFaceShapeMode(BeautyMode mode) {
        if (BeautyMode.SMOOTH != mode && BeautyMode.WHITE != mode) {
            return true;
        }
        return false;
    }

    /**
     * Each constant is tied to a FacialMakeupBean type used by getTemplate. Each default level of
     * 70 equals MAKEUP_PROGRESSBAR_DEFAULT.
     */
    public static enum MakeupMode {
        LIPSTICK(FacialMakeupBean.TYPE_LIPS,R.drawable.selector_item_makeup_icon_lipstick,R.string.makeup_lipstick,70),
        BLUSHER(FacialMakeupBean.TYPE_BLUSHER,R.drawable.selector_item_makeup_icon_blusher,R.string.makeup_blusher,70),
        CONTOUR(FacialMakeupBean.TYPE_LIGHT,R.drawable.selector_item_makeup_icon_contour,R.string.makeup_contour,70),
        EYEBROWS(FacialMakeupBean.TYPE_EYEBROW,R.drawable.selector_item_makeup_icon_eyebrow,R.string.makeup_eyebrows,70)
        ;
        private int mFacialMakeupMode;
        private int mImgId;
        private int mTextId;
        private int mDefaultLevel;
        /**
         * State held on the constant itself and shared by all users until change() resets it.
         */
        private boolean mIsChanged = false;

        MakeupMode(int facialMakeupMode, int imgId, int textId, int defaultLevel) {
            this.mFacialMakeupMode = facialMakeupMode;
            this.mImgId = imgId;
            this.mTextId = textId;
            this.mDefaultLevel = defaultLevel;
        }

        public int getImgId(){return this.mImgId;}
        public int getTextId(){return this.mTextId;}
        public int getDefaultLevel(){return this.mDefaultLevel;}
        public int getFacialMakeupMode() {
            return mFacialMakeupMode;
        }
        public boolean isChanged(){
            return mIsChanged;
        }
        public void change(boolean isChanged){
            this.mIsChanged = isChanged;
        }

        /**
         * Always 0. In each list from FacialMakeupBean.getTemplate, index 0 is the entry built
         * with no path.
         */
        public int getDefaultIndex() {
            return 0;
        }
    }
    /**
     * Constants are in display order; getBeautyModes returns them in the same order.
     */
    public static enum BeautyMode {
        SMOOTH(R.drawable.selector_item_beauty_smooth_icon, R.string.beauty_smooth_name, 60,"001"),
        WHITE(R.drawable.selector_item_beauty_white_icon, R.string.beauty_white_name, 20, "002"),
        SLIM(R.drawable.selector_item_beauty_slim_icon, R.string.beauty_slim_name, 0, "003"),
        ENLARGE(R.drawable.selector_item_beauty_enlarge_icon, R.string.beauty_enlarge_name, 0, "004"),
        NARROW(R.drawable.selector_item_beauty_narrow_icon, R.string.beauty_narrow_name, 0, "005"),
        LENGTH(R.drawable.selector_item_beauty_length_icon, R.string.beauty_length_name, 0, "006"),
        SLANT(R.drawable.selector_item_beauty_slant_icon, R.string.beauty_slant_name, 50, "007"),
        HUMP(R.drawable.selector_item_beauty_hump_icon, R.string.beauty_hump_name, 50, "008"),
        BROW(R.drawable.selector_item_beauty_brow_icon, R.string.beauty_brow_name, 50, "009"),
        SIZE(R.drawable.selector_item_beauty_size_icon, R.string.beauty_size_name, 50, "010"),
        SMILE(R.drawable.selector_item_beauty_smile_icon, R.string.beauty_smile_name, 0, "011"),
        ;

        private int mImgId;
        private int mTextId;
        private int mDefaultLevel;
        private boolean mIsChanged = false;
        /**
         * Returned by getOneventValue; each constant gets its own three-digit code.
         */
        private String mOnEventValue = "";

        BeautyMode(int imgId, int textId, int defaultLevel, String onEventValue) {
            this.mImgId = imgId;
            this.mTextId = textId;
            this.mDefaultLevel = defaultLevel;
            this.mOnEventValue = onEventValue;
        }

        public int getImgId() {
            return mImgId;
        }

        public int getTextId() {
            return mTextId;
        }

        public int getDefaultLevel() {
            return mDefaultLevel;
        }

        public boolean isChanged() {
            return mIsChanged;
        }

        public void change(boolean isChanged) {
            mIsChanged = isChanged;
        }

        public String getOneventValue() {
            return mOnEventValue;
        }
    }
}
