package com.cydelor.fxcapture.model.bean;

import org.json.JSONObject;

/**
 * One segment of a gesture template track, read from config.json. Paths are absolute once the
 * model has resolved them against the template folder.
 */
public class SegBean {

    /**
     * What starts a segment: nothing (it follows the previous one), or a hand gesture.
     */
    public enum Trigger {
        NOR, MOVE, IN, OUT;

        /**
         * Case-insensitive name; null or unknown names give NOR.
         */
        public static Trigger parse(String name) {
            if (name != null) {
                for (Trigger trigger : values()) {
                    if (trigger.name().equalsIgnoreCase(name.trim())) {
                        return trigger;
                    }
                }
            }
            return NOR;
        }
    }

    /** Effect folder of the segment; its Overlay/overlay.mp4 is the overlay video. */
    public String effect;
    /** Background music of the segment, or null. */
    public String bgm;
    /** Length in milliseconds; -1 means until the next trigger. */
    public long duration = -1;
    /** Extra repeats of the segment; 0 plays it once. */
    public int loop = 0;
    /** Delay in milliseconds before the effect shows. */
    public long wait = 0;
    public Trigger trigger = Trigger.NOR;
    /** Lottie animation file shown for the segment, or null. */
    public String lottie;
    /** Lottie animation file shown as the tip for the segment, or null. */
    public String lottieTip;
    /** Tip text shown before the segment, or null. */
    public String preTips;
    /** Indicator image of the segment, or null. */
    public String indicator;

    /**
     * Reads a segment object; relative paths are resolved against folder.
     */
    public static SegBean fromJson(JSONObject json, String folder) {
        SegBean bean = new SegBean();
        if (json == null) {
            return bean;
        }
        bean.effect = resolve(folder, json.optString("effect", null));
        bean.bgm = resolve(folder, json.optString("bgm", null));
        bean.duration = json.optLong("duration", -1);
        bean.loop = json.optInt("loop", 0);
        bean.wait = json.optLong("wait", 0);
        bean.trigger = Trigger.parse(json.optString("trigger", null));
        bean.lottie = resolve(folder, json.optString("lottie", null));
        bean.lottieTip = resolve(folder, json.optString("lottieTip", null));
        bean.preTips = json.optString("preTips", null);
        bean.indicator = resolve(folder, json.optString("indicator", null));
        return bean;
    }

    static String resolve(String folder, String path) {
        if (path == null || path.isEmpty() || path.startsWith("/") || folder == null) {
            return path == null || path.isEmpty() ? null : path;
        }
        return folder + "/" + path;
    }

    @Override
    public String toString() {
        return "SegBean{effect=" + effect + ", bgm=" + bgm + ", duration=" + duration + ", loop="
                + loop + ", wait=" + wait + ", trigger=" + trigger + "}";
    }
}
