/*
 * Holds one shop resource package as received in URL-encoded form, and can be serialized. String
 * getters URL-decode the stored value on every call. The URL getters also pass the result through
 * getTransformedUrl, which turns relative shop/ and package/ paths into absolute ones.
 * getResourceInfo copies the decoded values into a ResourceInfo, and the is-methods turn the
 * numeric type codes into flags.
 */
package com.cydelor.justshot.shop.extension.mode.info;

import android.text.TextUtils;

import com.cydelor.advanceditor.editbase.base.ResourceInfo;
import com.cydelor.localization.text.LocalizedText;
import com.cydelor.util.LocaleUtils;

import java.io.Serializable;
import java.net.URLDecoder;
import java.util.List;
import java.util.Locale;

public class ShopResourcePackageV2 implements Serializable {

    int id;
    /**
     * Codes read by the is-methods below: 1 locked, 2 video, 3 consumption.
     */
    int shoptype;
    int isRecommended;
    int shopTipType;
    int category;
    /**
     * 1 marks a hot tag and 2 a new tag.
     */
    int tipType;
    String productId;
    String eventname;
    String title;
    String description;
    String indexImgUrl;
    String imgurl;
    String thumburl;
    String packageurl;
    int status;
    String detailImgUrl;
    /**
     * Set to true only by initDefaultValues.
     */
    boolean defaultValue = false;
    List<Object> stickerThumbList;

    private boolean isShowTargetMask = false;

    public static String getTransformedUrl(String url) {
        if (TextUtils.isEmpty(url)) {
            return url;
        }

        // relative shop and package paths are resolved against the static host
        if (url.startsWith("shop/") || url.startsWith("package/")) {
            return "http://resources.example/" + url;
        }

        return url;
    }

    @Override
    public boolean equals(Object obj) {
        // The argument must be a ShopResourcePackageV2, since both casts below are unchecked; any
        // other type throws ClassCastException.
        if (obj == null) {
            return false;
        }

        if (category == 9) { // category 9 is compared by id
            return getId() == ((ShopResourcePackageV2) obj).getId();
        }

        // Otherwise two packages match when their decoded event names match, and two null names
        // count as equal.
        return TextUtils.equals(getEventname(), ((ShopResourcePackageV2) obj).getEventname());
    }

    public int getCategory() {
        return category;
    }

    public String getDescription() {
        if (description != null) {
            // The one-argument URLDecoder.decode uses the platform default charset and turns '+'
            // into a space, so "a%20b+c" reads as "a b c".
            return URLDecoder.decode(description);
        }
        return null;
    }

    public String getDetailImgUrl() {
        if (detailImgUrl != null) {
            return getTransformedUrl(URLDecoder.decode(detailImgUrl));
        }
        return null;
    }

    public String getENTitle() {
        if (this.title != null) {
            // The decoded title is parsed as localized text, and its English entry is returned.
            LocalizedText descriptionInfo = new LocalizedText(URLDecoder.decode(this.title));
            return descriptionInfo.getString(Locale.ENGLISH);
        }
        return null;
    }

    public String getEventname() {
        if (eventname != null) {
            return URLDecoder.decode(eventname);
        }
        return null;
    }

    public int getId() {
        return id;
    }

    public String getImgurl() {
        if (imgurl != null) {
            return getTransformedUrl(URLDecoder.decode(imgurl));
        }
        return null;
    }

    public String getIndexImgUrl() {
        if (indexImgUrl != null) {
            return getTransformedUrl(URLDecoder.decode(indexImgUrl));
        }
        return null;
    }

    public String getPackageurl() {
        if (packageurl != null) {
            return getTransformedUrl(URLDecoder.decode(packageurl));
        }
        return null;
    }

    public int getRecommended() {
        return isRecommended;
    }

    public ResourceInfo getResourceInfo() {
        // ResourceInfo gets the raw numeric codes. The title is copied undecoded, while the other
        // strings go through their decoding getters.
        ResourceInfo resourceInfo = new ResourceInfo(id, shoptype, tipType, isRecommended, category);
        // getProductId returns a fixed string, so a value stored with setProductId does not reach
        // the ResourceInfo.
        resourceInfo.setProductId(getProductId());
        resourceInfo.setEventname(getEventname());
        resourceInfo.title = title;
        resourceInfo.setDescription(getDescription());
        resourceInfo.setShopTipType(getShopTipType());
        resourceInfo.setIndexImgUrl(getIndexImgUrl());
        resourceInfo.setImgurl(getImgurl());
        resourceInfo.setThumburl(getThumburl());
        resourceInfo.setPackageurl(getPackageurl());
        resourceInfo.setDetailImgUrl(getDetailImgUrl());
        return resourceInfo;
    }

    public int getShopTipType() {
        return shopTipType;
    }

    public int getShoptype() {
        return shoptype;
    }

    public int getStatus() {
        return status;
    }

    public List<Object> getStickerThumbList() {
        return stickerThumbList;
    }

    public String getThumburl() {
        if (thumburl != null) {
            return getTransformedUrl(URLDecoder.decode(thumburl));
        }
        return null;
    }

    public int getTipType() {
        return tipType;
    }

    public String getTitle() {
        // Unlike the other string getters, this one does not URL-decode the title before
        // localizing it.
        return LocaleUtils.getLocalizedString(title);
    }

    /**
     * Empty strings make the string getters return "" instead of null, while detailImgUrl and the
     * numeric fields keep their values.
     */
    public void initDefaultValues() {
        defaultValue = true;
        description = "";
        packageurl = "";
        thumburl = "";
        imgurl = "";
        indexImgUrl = "";
        description = "";
        title = "";
        eventname = "";
    }

    public boolean isDefaultType() {
        return defaultValue;
    }

    public boolean isHotTag() {
        return tipType == 1;
    }

    public boolean isNewTag() {
        return tipType == 2;
    }

    public boolean isRecommended() {
        return isRecommended == 1;
    }

    public boolean isResourceConsumption() {
        return shoptype == 3;
    }

    public boolean isResourceLocked() {
        return shoptype == 1;
    }

    public boolean isResourceVideo() {
        return shoptype == 2;
    }

    public boolean isShowTargetMask() {
        return isShowTargetMask;
    }

    public void setCategory(int category) {
        this.category = category;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    public void setDetailImgUrl(String detailImgUrl) {
        this.detailImgUrl = detailImgUrl;
    }

    public void setEventName(String name) {
        this.eventname = name;
    }

    public void setId(int id) {
        this.id = id;
    }

    public void setImgUrl(String url) {
        this.imgurl = url;
    }

    public void setIndexImgUrl(String indexImgUrl) {
        this.indexImgUrl = indexImgUrl;
    }

    public void setIsRecommend(int isRecommend) {
        isRecommended = isRecommend;
    }

    public void setPackageUrl(String url) {
        this.packageurl = url;
    }

    public void setProductId(String productId) {
        this.productId = productId;
    }

    public void setShopTipType(int tipType) {
        this.shopTipType = tipType;
    }

    public void setShopType(int shopType) {
        this.shoptype = shopType;
    }

    public void setShowTargetMask(boolean showTargetMask) {
        isShowTargetMask = showTargetMask;
    }

    public void setThumbUrl(String thumbUrl) {
        this.thumburl = thumbUrl;
    }

    public void setTipType(int tipType) {
        this.tipType = tipType;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    @Override
    public String toString() {
        // Prints the stored fields still URL-encoded, and gives only the size of stickerThumbList.
        return "id = " + id + "， shoptype = " + shoptype + ", eventname = " + eventname
                + ", title = " + title + ", description = " + description
                + ", tipType = " + tipType + ", indexImgUrl = " + indexImgUrl + ", imgurl = " + imgurl + ", thumburl = " + thumburl + ", packageurl = " + packageurl
                + ", detailImagUrl = " + detailImgUrl + ", stickerThumbList = " + (stickerThumbList == null ? "null" : stickerThumbList.size());
    }

    public String getProductId() {
        // Returns the same constant for every instance, whatever the productId field holds.
        return "effects_package_001";
    }
}
