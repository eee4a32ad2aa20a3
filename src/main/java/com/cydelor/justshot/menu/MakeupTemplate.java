package com.cydelor.justshot.menu;

import android.content.Context;

/**
 * One makeup template: an image under the assets (fcmakeup/&lt;kind&gt;/&lt;name&gt;) applied
 * by the renderer. The "none" template has no image.
 */
public class MakeupTemplate {

    private final String imagePath;
    private final String name;
    private final int type;
    private final boolean none;

    /**
     * @param type makeup kind (FacialMakeupBean.TYPE_...)
     * @param none true for the "no makeup" entry
     */
    public MakeupTemplate(Context context, String imagePath, String name, int type, boolean none) {
        this.imagePath = imagePath;
        this.name = name;
        this.type = type;
        this.none = none;
    }

    /**
     * Asset path of the template image, null for "none".
     */
    public String getImagePath() {
        return imagePath;
    }

    public String getName() {
        return name;
    }

    public int getType() {
        return type;
    }

    public boolean isNone() {
        return none;
    }
}
