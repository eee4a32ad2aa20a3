package com.cydelor.advanceditor.photoedit;

import java.util.Locale;

/**
 * Settings of the photo tools: material group and template shown first, the working image size
 * and the language of the bundled texts.
 */
public class PhotoEditManager {
    private static volatile PhotoEditManager instance;

    private boolean initialized;
    private int defaultMaterialGroup;
    private int templateId;
    private int imageSize;
    private Locale locale = Locale.getDefault();

    public static PhotoEditManager getInstance() {
        if (instance == null) {
            synchronized (PhotoEditManager.class) {
                if (instance == null) {
                    instance = new PhotoEditManager();
                }
            }
        }
        return instance;
    }

    public void init() {
        initialized = true;
    }

    public boolean isInitialized() {
        return initialized;
    }

    /** Back to the defaults. */
    public void reset() {
        defaultMaterialGroup = 0;
        templateId = 0;
        imageSize = 0;
        locale = Locale.getDefault();
    }

    public void setDefaultMaterialGroup(int group) {
        this.defaultMaterialGroup = group;
    }

    public int getDefaultMaterialGroup() {
        return defaultMaterialGroup;
    }

    public void setTemplateId(int templateId) {
        this.templateId = templateId;
    }

    public int getTemplateId() {
        return templateId;
    }

    /** Size class of the working image (as the host numbers it). */
    public void setImageSize(int imageSize) {
        this.imageSize = imageSize;
    }

    public int getImageSize() {
        return imageSize;
    }

    public void setLocale(Locale locale) {
        this.locale = locale != null ? locale : Locale.getDefault();
    }

    public Locale getLocale() {
        return locale;
    }
}
