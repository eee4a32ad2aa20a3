/*
 * Holds a parsed resource response as an envelope of an int t, an untyped m, an int code c and a
 * Body read from JSON key d. Body carries a list of GroupInfo, each GroupInfo carries a list of
 * ResourceBean, and each ResourceBean may point to an ExtraData, so data flows from envelope to
 * body to group to resource. The classes are getter and setter holders with implicit no-argument
 * constructors, so Gson fills fields by name or by their @SerializedName key. Absent keys leave
 * numbers at 0, booleans false and objects null. Only ExtraData adds logic: two getters fall back
 * to videoRatio.
 */
package com.cydelor.justshot.fxcapture.template.http.model;

import android.text.TextUtils;

import com.google.gson.annotations.SerializedName;

import java.util.List;

/**
 * 网络返回资源实体类
 */
public class ResourceRepo {

    /**
     * 后台返回的类型字段
     */
    private int t;

    /**
     * Declared as Object, so Gson picks the runtime type from the JSON: an object becomes a map,
     * an array a list, a number a Double and text a String. Check the type before casting.
     */
    @SerializedName("m")
    private Object m;

    /**
     * 后台返回的业务code字段
     */
    private int c;

    /**
     * 后台返回的业务体字段
     */
    @SerializedName("d")
    private Body body;

    /**
     * Returns 0 both when key t was absent and when it was sent as 0, because the field is a
     * primitive int.
     */
    public int getT() {
        return t;
    }

    public void setT(int t) {
        this.t = t;
    }

    /**
     * The field maps to JSON key d, not body, so renaming it does not break parsing. Returns null
     * when d is missing or null, so check before reading groups.
     */
    public Body getBody() {
        return body;
    }

    public void setBody(Body body) {
        this.body = body;
    }

    public Object getM() {
        return m;
    }

    public void setM(Object m) {
        this.m = m;
    }

    /**
     * As with t, an absent c reads as 0, so a missing code cannot be told apart from a code of 0.
     */
    public int getC() {
        return c;
    }

    public void setC(int c) {
        this.c = c;
    }

    /**
     * Payload under key d. Its groupList is the entry point for walking groups and their
     * resources.
     */
    public static class Body {

        /**
         * The annotation pins the JSON key, so the field can be renamed safely. An absent key
         * leaves the list null, not empty.
         */
        @SerializedName("groupList")
        private List<GroupInfo> groupList;

        /**
         * A primitive int, so an absent start reads as 0.
         */
        private int start;

        private String suffix;

        /**
         * Defaults to false when the key is absent, so a missing flag reads the same as an
         * explicit false.
         */
        private boolean haveData;

        /**
         * Returns the stored list itself, not a copy, so changes made through it are seen by every
         * holder of this Body. It may be null.
         */
        public List<GroupInfo> getGroupList() {
            return groupList;
        }

        public void setGroupList(List<GroupInfo> groupList) {
            this.groupList = groupList;
        }

        public int getStart() {
            return start;
        }

        public void setStart(int start) {
            this.start = start;
        }

        public String getSuffix() {
            return suffix;
        }

        public void setSuffix(String suffix) {
            this.suffix = suffix;
        }

        public boolean isHaveData() {
            return haveData;
        }

        public void setHaveData(boolean haveData) {
            this.haveData = haveData;
        }

    }

    /**
     * 组资源信息
     */
    public static class GroupInfo {

        /**
         * As an int it holds values up to 2147483647. A JSON number outside the int range makes
         * Gson fail the whole parse rather than this field alone.
         */
        private int bgColor;

        /**
         * This is a String here but an int in ResourceBean, so comparing a group's level with a
         * resource's needs an explicit conversion.
         */
        private String chargeLevel;

        /**
         * Declared long, so values past 2147483647 parse without overflow. An absent key reads as
         * 0.
         */
        private long createTime;

        private String detailImgUrl;

        private boolean dotShow;

        private String groupName;

        private int id;

        private int priority;

        /**
         * Null when the key is absent. Each entry is a ResourceBean built from the group's JSON
         * array, in array order.
         */
        private List<ResourceBean> resourceList;

        private String shopImgUrl;

        private String showName;

        private String smallImgUrl;

        private int subscriptTypeHot;

        private int subscriptTypeNew;

        /**
         * Stored independently of supportLowVersion. Each reads as 0 when the JSON omits it.
         */
        private int supportHighVersion;

        private int supportLowVersion;

        /**
         * Also long, like createTime, so large values parse without overflow.
         */
        private long updateTime;

        private String videoPreviewUrl;

        public int getBgColor() {
            return bgColor;
        }

        public void setBgColor(int bgColor) {
            this.bgColor = bgColor;
        }

        public String getChargeLevel() {
            return chargeLevel;
        }

        public void setChargeLevel(String chargeLevel) {
            this.chargeLevel = chargeLevel;
        }

        public long getCreateTime() {
            return createTime;
        }

        public void setCreateTime(long createTime) {
            this.createTime = createTime;
        }

        public String getDetailImgUrl() {
            return detailImgUrl;
        }

        public void setDetailImgUrl(String detailImgUrl) {
            this.detailImgUrl = detailImgUrl;
        }

        public boolean isDotShow() {
            return dotShow;
        }

        public void setDotShow(boolean dotShow) {
            this.dotShow = dotShow;
        }

        public String getGroupName() {
            return groupName;
        }

        public void setGroupName(String groupName) {
            this.groupName = groupName;
        }

        public int getId() {
            return id;
        }

        public void setId(int id) {
            this.id = id;
        }

        public int getPriority() {
            return priority;
        }

        public void setPriority(int priority) {
            this.priority = priority;
        }

        /**
         * Returns the stored list reference, which may be null when the group arrived without
         * resources.
         */
        public List<ResourceBean> getResourceList() {
            return resourceList;
        }

        public void setResourceList(List<ResourceBean> resourceList) {
            this.resourceList = resourceList;
        }

        public String getShopImgUrl() {
            return shopImgUrl;
        }

        public void setShopImgUrl(String shopImgUrl) {
            this.shopImgUrl = shopImgUrl;
        }

        public String getShowName() {
            return showName;
        }

        public void setShowName(String showName) {
            this.showName = showName;
        }

        public String getSmallImgUrl() {
            return smallImgUrl;
        }

        public void setSmallImgUrl(String smallImgUrl) {
            this.smallImgUrl = smallImgUrl;
        }

        public int getSubscriptTypeHot() {
            return subscriptTypeHot;
        }

        public void setSubscriptTypeHot(int subscriptTypeHot) {
            this.subscriptTypeHot = subscriptTypeHot;
        }

        public int getSubscriptTypeNew() {
            return subscriptTypeNew;
        }

        public void setSubscriptTypeNew(int subscriptTypeNew) {
            this.subscriptTypeNew = subscriptTypeNew;
        }

        public int getSupportHighVersion() {
            return supportHighVersion;
        }

        public void setSupportHighVersion(int supportHighVersion) {
            this.supportHighVersion = supportHighVersion;
        }

        public int getSupportLowVersion() {
            return supportLowVersion;
        }

        public void setSupportLowVersion(int supportLowVersion) {
            this.supportLowVersion = supportLowVersion;
        }

        public long getUpdateTime() {
            return updateTime;
        }

        public void setUpdateTime(long updateTime) {
            this.updateTime = updateTime;
        }

        public String getVideoPreviewUrl() {
            return videoPreviewUrl;
        }

        public void setVideoPreviewUrl(String videoPreviewUrl) {
            this.videoPreviewUrl = videoPreviewUrl;
        }

    }

    /**
     * 组内单个资源
     */
    public static class ResourceBean {

        /**
         * Defaults to false unless the JSON carries a checked key. setChecked changes only this
         * instance.
         */
        private boolean checked;

        private int chargeLevel;

        private int color;

        private long createTime;

        /**
         * Stored separately from downloaded, so the two flags can be true or false together.
         * Nothing in this class keeps them exclusive.
         */
        private boolean downloadIng;

        private boolean downloaded;

        /**
         * The raw String form. extraObject is a separate field, and nothing in this class parses
         * one into the other, so the two can disagree.
         */
        private String extra;

        /**
         * Gson fills this only from a key named extraObject. Otherwise it stays null until
         * setExtraObject is called.
         */
        private ExtraData extraObject;

        /**
         * Stored and read apart from resId. Neither getter consults the other.
         */
        private int id;

        private String otherPreviewUrl;

        /**
         * Declared long, so sizes past 2147483647 parse without overflow. An absent key reads as
         * 0.
         */
        private long packageSize;

        private String packageUrl;

        private int priority;

        private int resId;

        private String resName;

        private String resShowName;

        private int resTypeId;

        private int subscriptTypeHot;

        private int subscriptTypeNew;

        private int supportHighVersion;

        private int supportLowVersion;

        private long updateTime;

        private String v1PreviewUrl;

        private String v2PreviewUrl;

        private String v3PreviewUrl;

        /**
         * A primitive int, so a missing version reads as 0 and cannot be told apart from an
         * explicit 0.
         */
        private int version;

        private String videoPreviewUrl;

        public boolean isChecked() {
            return checked;
        }

        public void setChecked(boolean checked) {
            this.checked = checked;
        }

        /**
         * Returns an int, unlike the String chargeLevel of GroupInfo.
         */
        public int getChargeLevel() {
            return chargeLevel;
        }

        public void setChargeLevel(int chargeLevel) {
            this.chargeLevel = chargeLevel;
        }

        public int getColor() {
            return color;
        }

        public void setColor(int color) {
            this.color = color;
        }

        public long getCreateTime() {
            return createTime;
        }

        public void setCreateTime(long createTime) {
            this.createTime = createTime;
        }

        public boolean isDownloadIng() {
            return downloadIng;
        }

        public void setDownloadIng(boolean downloadIng) {
            this.downloadIng = downloadIng;
        }

        public boolean isDownloaded() {
            return downloaded;
        }

        public void setDownloaded(boolean downloaded) {
            this.downloaded = downloaded;
        }

        public String getExtra() {
            return extra;
        }

        public void setExtra(String extra) {
            this.extra = extra;
        }

        public int getId() {
            return id;
        }

        public void setId(int id) {
            this.id = id;
        }

        public String getOtherPreviewUrl() {
            return otherPreviewUrl;
        }

        public void setOtherPreviewUrl(String otherPreviewUrl) {
            this.otherPreviewUrl = otherPreviewUrl;
        }

        public long getPackageSize() {
            return packageSize;
        }

        public void setPackageSize(long packageSize) {
            this.packageSize = packageSize;
        }

        public String getPackageUrl() {
            return packageUrl;
        }

        public void setPackageUrl(String packageUrl) {
            this.packageUrl = packageUrl;
        }

        public int getPriority() {
            return priority;
        }

        public void setPriority(int priority) {
            this.priority = priority;
        }

        public int getResId() {
            return resId;
        }

        public void setResId(int resId) {
            this.resId = resId;
        }

        public String getResName() {
            return resName;
        }

        public void setResName(String resName) {
            this.resName = resName;
        }

        public String getResShowName() {
            return resShowName;
        }

        public void setResShowName(String resShowName) {
            this.resShowName = resShowName;
        }

        public int getResTypeId() {
            return resTypeId;
        }

        public void setResTypeId(int resTypeId) {
            this.resTypeId = resTypeId;
        }

        public int getSubscriptTypeHot() {
            return subscriptTypeHot;
        }

        public void setSubscriptTypeHot(int subscriptTypeHot) {
            this.subscriptTypeHot = subscriptTypeHot;
        }

        public int getSubscriptTypeNew() {
            return subscriptTypeNew;
        }

        public void setSubscriptTypeNew(int subscriptTypeNew) {
            this.subscriptTypeNew = subscriptTypeNew;
        }

        public int getSupportHighVersion() {
            return supportHighVersion;
        }

        public void setSupportHighVersion(int supportHighVersion) {
            this.supportHighVersion = supportHighVersion;
        }

        public int getSupportLowVersion() {
            return supportLowVersion;
        }

        public void setSupportLowVersion(int supportLowVersion) {
            this.supportLowVersion = supportLowVersion;
        }

        public long getUpdateTime() {
            return updateTime;
        }

        public void setUpdateTime(long updateTime) {
            this.updateTime = updateTime;
        }

        public String getV1PreviewUrl() {
            return v1PreviewUrl;
        }

        public void setV1PreviewUrl(String v1PreviewUrl) {
            this.v1PreviewUrl = v1PreviewUrl;
        }

        public String getV2PreviewUrl() {
            return v2PreviewUrl;
        }

        public void setV2PreviewUrl(String v2PreviewUrl) {
            this.v2PreviewUrl = v2PreviewUrl;
        }

        public String getV3PreviewUrl() {
            return v3PreviewUrl;
        }

        public void setV3PreviewUrl(String v3PreviewUrl) {
            this.v3PreviewUrl = v3PreviewUrl;
        }

        public int getVersion() {
            return version;
        }

        public void setVersion(int version) {
            this.version = version;
        }

        public String getVideoPreviewUrl() {
            return videoPreviewUrl;
        }

        public void setVideoPreviewUrl(String videoPreviewUrl) {
            this.videoPreviewUrl = videoPreviewUrl;
        }

        /**
         * May return null. Check it before calling any ExtraData getter.
         */
        public ExtraData getExtraObject() {
            return extraObject;
        }

        public void setExtraObject(ExtraData extraObject) {
            this.extraObject = extraObject;
        }
    }

    /**
     * Per-resource settings. getImgPrev and getVideoPrev substitute videoRatio when their own
     * value is null or empty.
     */
    public static class ExtraData {

        private int category;

        private String fileName;

        private String gestureType;

        /**
         * The initializer runs because Gson uses the implicit no-argument constructor. A parse
         * without clipNum therefore keeps 1, while an explicit 0 in the JSON overrides it.
         */
        private int clipNum = 1;

        private String imgPrev;

        /**
         * Unlike clipNum, this has no initializer, so a missing key reads as 0.
         */
        private int resImageNum;

        private String videoPrev;

        private String videoRatio;

        public int getCategory() {
            return category;
        }

        public void setCategory(int category) {
            this.category = category;
        }

        public int getClipNum() {
            return clipNum;
        }

        public void setClipNum(int clipNum) {
            this.clipNum = clipNum;
        }

        public String getFileName() {
            return fileName;
        }

        public void setFileName(String fileName) {
            this.fileName = fileName;
        }

        public String getGestureType() {
            return gestureType;
        }

        public void setGestureType(String gestureType) {
            this.gestureType = gestureType;
        }

        /**
         * TextUtils.isEmpty is true for null and for length 0. If imgPrev is null or "",
         * videoRatio is returned instead, and it may itself be null. For example, imgPrev "" with
         * videoRatio "r" yields "r". A string of spaces is not empty and is returned as it is.
         */
        public String getImgPrev() {
            if (TextUtils.isEmpty(imgPrev)) {
                return videoRatio;
            }
            return imgPrev;
        }

        /**
         * Setting null or "" does not make getImgPrev report nothing; it then reports videoRatio.
         */
        public void setImgPrev(String imgPrev) {
            this.imgPrev = imgPrev;
        }

        public int getResImageNum() {
            return resImageNum;
        }

        public void setResImageNum(int resImageNum) {
            this.resImageNum = resImageNum;
        }

        /**
         * Same rule as getImgPrev: a null or "" videoPrev yields videoRatio. For example,
         * videoPrev null with videoRatio null yields null.
         */
        public String getVideoPrev() {
            if (TextUtils.isEmpty(videoPrev)) {
                return videoRatio;
            }
            return videoPrev;
        }

        /**
         * Setting null or "" makes getVideoPrev fall back to videoRatio.
         */
        public void setVideoPrev(String videoPrev) {
            this.videoPrev = videoPrev;
        }

        /**
         * The only getter here that returns its field with no fallback.
         */
        public String getVideoRatio() {
            return videoRatio;
        }

        /**
         * Changing videoRatio also changes what getImgPrev and getVideoPrev report whenever their
         * own fields are null or empty.
         */
        public void setVideoRatio(String videoRatio) {
            this.videoRatio = videoRatio;
        }
    }
}
