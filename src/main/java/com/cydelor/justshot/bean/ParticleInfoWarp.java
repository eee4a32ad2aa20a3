package com.cydelor.justshot.bean;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import com.cydelor.justshot.SnapConfig;

import java.io.File;

/**
 * One particle effect of the particle list (JSON from the sticker server). Once downloaded, its
 * package is unpacked in SnapConfig.particleDir/&lt;name&gt;; the icons of the timeline are the
 * package's icon_normal.png and icon_selected.png.
 */
public class ParticleInfoWarp {

    private String name;
    private String packageUrl;
    private String thumbUrl;

    public String getName() {
        return name;
    }

    public String getPackageUrl() {
        return packageUrl;
    }

    public String getThumbUrl() {
        return thumbUrl;
    }

    /**
     * Folder of the unpacked package, handed to the particle engine.
     */
    public String getParticleBean() {
        return new File(SnapConfig.particleDir, name).getAbsolutePath();
    }

    public Bitmap getThumbnailBitmapLessNormal() {
        return BitmapFactory.decodeFile(new File(getParticleBean(), "icon_normal.png").getAbsolutePath());
    }

    public Bitmap getThumbnailBitmapLessSelected() {
        Bitmap selected = BitmapFactory.decodeFile(new File(getParticleBean(), "icon_selected.png").getAbsolutePath());
        return selected != null ? selected : getThumbnailBitmapLessNormal();
    }
}
