/*
 * Holds per-category makeup asset names read by Gson, and turns each category into a cached list
 * of MakeupTemplate objects on demand. The four type constants select the category in getTemplate
 * and are the values that BeautyManager.MakeupMode passes in. Building a template reads the
 * application context that GalleryActivityExtend.onCreate stores in SnapConfig.
 */
package com.cydelor.justshot.menu;

import com.google.gson.annotations.SerializedName;
import com.cydelor.justshot.SnapConfig;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class FacialMakeupBean implements Serializable {

    private static final long serialVersionUID = -4255159477637541432L;
    public static final int TYPE_LIPS = 0;
    public static final int TYPE_EYEBROW = 1;
    public static final int TYPE_BLUSHER = 2;
    public static final int TYPE_LIGHT = 3;
    public static final int MAKEUP_PROGRESSBAR_DEFAULT = 70;

    /**
     * JSON keys for the asset name lists. A key that is absent from the JSON leaves its list null.
     */
    @SerializedName("lipslut")
    private List<String> lipslut = null;
    @SerializedName("eyebrow")
    private List<String> eyebrow = null;
    @SerializedName("blusher")
    private List<String> blusher = null;
    @SerializedName("lighting")
    private List<String> lighting = null;

    /**
     * Cache for each category, filled on the first getTemplate call that has names for that
     * category.
     */
    private List<MakeupTemplate> makeupTemplateListLips = new ArrayList();
    private List<MakeupTemplate> makeupTemplateListEyeBrow = new ArrayList();
    private List<MakeupTemplate> makeupTemplateListBlusher = new ArrayList();
    private List<MakeupTemplate> makeupTemplateListLight = new ArrayList();

    /**
     * Builds a list only while its cache is empty and its name list is present. Entry 0 is built
     * with a null path and name and a true flag; then one entry follows per name, with the path
     * "fcmakeup/<category>/<name>". Lips ["a","b"] gives 3 entries, the second with path
     * "fcmakeup/lipslut/a". A null name list returns the empty cache, and an unknown type returns
     * null.
     */
    public List<MakeupTemplate> getTemplate(int type){
        switch(type){
            case TYPE_LIPS : {//lipstick
                // Checking isEmpty makes the list build only once, while a null name list lets a
                // later call try again.
                if (makeupTemplateListLips.isEmpty() && lipslut != null) {

                    makeupTemplateListLips.add(new MakeupTemplate(SnapConfig.getInstance().appContext, null, null, type, true));
                    for( String name : lipslut){
                        makeupTemplateListLips.add(new MakeupTemplate(SnapConfig.getInstance().appContext,"fcmakeup/lipslut/" + name,name, type, false));
                    }
                }
                return makeupTemplateListLips;
            }
            case TYPE_EYEBROW: {
                if (makeupTemplateListEyeBrow.isEmpty() && eyebrow != null) {

                    makeupTemplateListEyeBrow.add(new MakeupTemplate(SnapConfig.getInstance().appContext, null, null, type, true));
                    for( String name : eyebrow){
                        makeupTemplateListEyeBrow.add(new MakeupTemplate(SnapConfig.getInstance().appContext,"fcmakeup/eyebrow/" + name,name, type, false));
                    }
                }
                return makeupTemplateListEyeBrow;
            }
            case TYPE_BLUSHER: {
                if (makeupTemplateListBlusher.isEmpty() && blusher != null) {
                    makeupTemplateListBlusher.add(new MakeupTemplate(SnapConfig.getInstance().appContext, null, null, type, true));
                    for( String name : blusher){
                        makeupTemplateListBlusher.add(new MakeupTemplate(SnapConfig.getInstance().appContext,"fcmakeup/blusher/" + name,name, type, false));
                    }
                }
                return makeupTemplateListBlusher;
            }
            case TYPE_LIGHT:{
                if (makeupTemplateListLight.isEmpty() && lighting != null) {

                    makeupTemplateListLight.add(new MakeupTemplate(SnapConfig.getInstance().appContext, null, null, type, true));
                    for( String name : lighting){
                        makeupTemplateListLight.add(new MakeupTemplate(SnapConfig.getInstance().appContext,"fcmakeup/lighting/" + name,name, type, false));
                    }
                }
                return makeupTemplateListLight;
            }
            default: return null;
        }
    }
}
