/*
 * Decides, by category code, whether a shop resource is ready to use on the device, and builds the
 * paths where its files live. getResourceState checks a PackagedRecord mark first. When the
 * resource is unmarked, it looks for files on disk and marks the resource on success, so later
 * checks stay cheap; filters instead ask EffectResManager. getResourcePath joins a download folder
 * from the static fields with the resource name, getResourceDir gives a path relative to the app's
 * assets, and isBuiltinAsset tells which of the two applies. Nothing in this class assigns the
 * static folder fields.
 */
package com.cydelor.justshot.resourcestate;

import android.content.Context;

import com.cydelor.advanceditor.editbase.effect.EffectResFile;
import com.cydelor.advanceditor.editbase.effect.EffectResManager;
import com.cydelor.collage.CollageCache;
import com.cydelor.common.utils.FileDeleteUtils;
import com.cydelor.justshot.shop.extension.mode.info.ShopResourcePackageV2;
import com.cydelor.resource.stamp.IaaSettings;

import fx.camera.effects.R;

import java.io.File;
import java.io.IOException;
import java.util.Arrays;
import java.util.List;

import shop.record.local.PackagedRecord;

public class ResourceStatus {
    /**
     * Download folder prefixes. getResourcePath joins each one directly to a name, so a prefix
     * must end with a separator for the result to name a child folder.
     */
    public static String makeupDir;
    public static String stampDirPrefix;
    public static String  collageDir;
    public static String  filterDir;
    public static String  particleDir;
    public static String fontDir;
    public static String graffitiDir;
    /**
     * Asset folder listings. Each is read once on first use and then kept for the life of the
     * process.
     */
    private static List<String> particleAssetNames;
    private static List<String> fontAssetNames;
    private static List<String> graffitiAssetNames;



    private static List<String> makeupAssetNames;


    // 2: 本地已可用, 0: 不可用
    public static int  getResourceState(Context context, ShopResourcePackageV2 resource) {
        // Returns 2 when the resource is usable locally and 0 otherwise; an unknown category
        // returns 0. Particle, graffiti and stamp resources count as present when their folder
        // holds config.json, and fonts when it holds typeface.ttf.
        boolean isPackaged = false;
        if(resource.getCategory() == 17){//17 表示particle
            String savePath  =  getResourcePath(resource);
            // The mark is looked up by category and event name, but it is written with the shop
            // type as well.
            isPackaged = PackagedRecord.isPackaged(resource.getCategory(), resource.getEventname());
            if(!isPackaged){
                isPackaged = FileDeleteUtils.isFileExist(savePath + File.separator + "config.json");
                if(isPackaged){
                    PackagedRecord.markPackaged(resource.getShoptype(), resource.getCategory(), resource.getEventname());
                }
            }
        }else
            if(resource.getCategory() == 12){//12 表示font
            String savePath  =  getResourcePath(resource);
            isPackaged = PackagedRecord.isPackaged(resource.getCategory(), resource.getEventname());
            if(!isPackaged){
                isPackaged = FileDeleteUtils.isFileExist(savePath + File.separator + "typeface.ttf");
                if(isPackaged){
                    PackagedRecord.markPackaged(resource.getShoptype(), resource.getCategory(), resource.getEventname());
                }
            }
        }else
        if(resource.getCategory() == 14){//14 表示graffiti
			String savePath  =  getResourcePath(resource);
			// 1次确认为已打包后，即认为已打包，不再重复确认
            isPackaged = PackagedRecord.isPackaged(resource.getCategory(), resource.getEventname());
            if(!isPackaged){
                isPackaged = FileDeleteUtils.isFileExist(savePath + File.separator + "config.json");
                if(isPackaged){
                    PackagedRecord.markPackaged(resource.getShoptype(), resource.getCategory(), resource.getEventname());
                }
            }
        }else
        if (resource.getCategory() == 4) {//表示滤镜
            // Built-in filters are looked up by their asset-relative path and downloaded ones by
            // their download path. The filter is ready only if EffectResManager's usable list
            // holds an equal EffectResFile.
            boolean builtIn = isBuiltinAsset(context, resource);
            String resPath =  builtIn ? getResourceDir(resource): getResourcePath(resource);
            EffectResFile effectResFile = new EffectResFile(context, resPath);
            //所有可用的资源文件
            isPackaged = EffectResManager.getUsableList().contains(effectResFile);
            if (!builtIn) {//非内置要进一步检查 下载文件是否被意外删除
                isPackaged = isPackaged && FileDeleteUtils.isPathExist(resPath);
            }
        }else if(resource.getCategory() == 9){
            //9 表示 collage 贴纸
            isPackaged =  PackagedRecord.isPackaged(resource.getCategory(), resource.getTitle());
            // Collages are keyed by title rather than by event name, both in the mark and in
            // CollageCache.
            if(!isPackaged){
                isPackaged = CollageCache.hasCollageItems(context,resource.getTitle());
                if(isPackaged){
                    PackagedRecord.markPackaged(resource.getShoptype(),resource.getCategory(),resource.getTitle());
                }
            }
        }else if (resource.getCategory() == 7) {//7 表示贴纸
            isPackaged = PackagedRecord.isPackaged(resource.getCategory(), resource.getEventname());
            if(!isPackaged) {
                isPackaged = FileDeleteUtils.isFileExist(getResourcePath(resource) + File.separator + "config.json");
                if(isPackaged){
                    PackagedRecord.markPackaged(resource.getShoptype(), resource.getCategory(), resource.getEventname());
                }
            }
        }else if (resource.getCategory() == 16) {//16 表示makeup
            isPackaged = PackagedRecord.isPackaged(resource.getCategory(), resource.getEventname());
            if (!isPackaged) {//没标记，进一步查文件
                // An unmarked makeup counts as present when its folder holds more than five
                // entries, or when its name matches an entry of the makeup_order array, ignoring
                // case. A missing folder lists as null and fails the first test.
                String[] files = new File(getResourcePath(resource)).list();
                if (files != null && files.length > 5) {
                    isPackaged = true;
                }
                if (!isPackaged) {
                    String[] makeupOrder = context.getResources().getStringArray(R.array.makeup_order);
                    if (makeupOrder != null) {
                        for (String name : makeupOrder) {
                            if (name.equalsIgnoreCase(resource.getEventname())) {
                                isPackaged = true;
                                break;
                            }
                        }
                    }
                }
                if (isPackaged) {
                    PackagedRecord.markPackaged(resource.getShoptype(), resource.getCategory(), resource.getEventname());
                }
            }
        }
        return isPackaged ? 2 : 0;
    }

    /**
     * Tells whether a resource ships with the app. Particle, font, graffiti and makeup resources
     * count as built in when their name appears in the matching asset folder, filters are checked
     * through EffectResManager and stamps through IaaSettings. Every category other than 17, 12,
     * 14, 4 and 7 is checked against the makeup_v2 listing.
     */
    public static boolean isBuiltinAsset(Context context, ShopResourcePackageV2 resource) {
        if(resource.getCategory() == 17) {
            try {
                if (particleAssetNames == null) {
                    particleAssetNames = Arrays.asList(context.getAssets().list("particle"));
                }
                return particleAssetNames.contains(resource.getEventname());
            } catch (IOException e) {
                // An IOException on a listing is only printed. For particle, font or graffiti, the
                // method then carries on to the later checks and ends in the makeup_v2 test.
                e.printStackTrace();
            }
        }
        if(resource.getCategory() == 12) {
            try {
                if (fontAssetNames == null) {
                    fontAssetNames = Arrays.asList(context.getAssets().list("font"));
                }
                return fontAssetNames.contains(resource.getEventname());
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
        if(resource.getCategory() == 14) {
            try {
                if (graffitiAssetNames == null) {
                    graffitiAssetNames = Arrays.asList(context.getAssets().list("graffiti"));
                }
                return graffitiAssetNames.contains(resource.getEventname());
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
        if (resource.getCategory() == 4) {
            return EffectResManager.isBuiltin(resource.getEventname());
        } else   if(resource.getCategory() == 7){
            return IaaSettings.isIaaStamp(resource.getEventname());
        } else {
            try {
                if (makeupAssetNames == null) {
                    makeupAssetNames = Arrays.asList(context.getAssets().list("makeup_v2"));
                }
                return makeupAssetNames.contains(resource.getEventname());
            } catch (IOException e) {
                e.printStackTrace();
            }
        }

        return false;
    }

    /**
     * Returns "" for unknown categories. Collage uses the title, and stamp adds a "stamp_" prefix,
     * so event name abc becomes stampDirPrefix + "stamp_abc".
     */
    public static String getResourcePath(ShopResourcePackageV2 resource){
        String resPath = "";
        if(resource.getCategory() == 17){//particle
            resPath = particleDir + resource.getEventname();
        }else
            if(resource.getCategory() == 12){//font
            resPath = fontDir + resource.getEventname();
        }
        else if(resource.getCategory() == 14){//graffiti
            resPath = graffitiDir  + resource.getEventname();
        }
        else
        if(resource.getCategory() == 16){//makeupdir
            resPath = makeupDir + resource.getEventname();
        }else if(resource.getCategory() == 4){//filter
            resPath = filterDir + resource.getEventname();
        }else if(resource.getCategory() == 9){//collage
            resPath =  collageDir + resource.getTitle();
        }else if(resource.getCategory() == 7){//stamp
            resPath =  stampDirPrefix + "stamp_" + resource.getEventname();
        }
        return  resPath;
    }

    /**
     * Covers the same categories as getResourcePath but relative to the assets root, as folder,
     * separator and name: "filters/abc" for a filter named abc. Unknown categories return "".
     */
    public static String getResourceDir(ShopResourcePackageV2 resource) {
        String resPath = "";
        if (resource.getCategory() == 17) {//particle
            resPath = "particle" + File.separator + resource.getEventname();
        } else
        if(resource.getCategory() == 12){//font
            resPath = "font" + File.separator + resource.getEventname();
        } else
        if(resource.getCategory() == 14){//graffiti
            resPath = "graffiti" + File.separator + resource.getEventname();
        } else
        if (resource.getCategory() == 16) {//makeupdir
            resPath = "makeup_v2" + File.separator + resource.getEventname();
        } else if (resource.getCategory() == 4) {//filter
            resPath = "filters" + File.separator + resource.getEventname();
        } else if (resource.getCategory() == 7) {//stamps
            resPath = "stamps" + File.separator + resource.getEventname();
        } else if(resource.getCategory() == 9){
            //collage
            resPath = "collage" + File.separator + resource.getTitle();
        }
        return resPath;
    }
}
