package com.cydelor.advanceditor.editbase.base;

import java.io.Serializable;

/**
 * A resource the editor can use (font, filter, stamp...), as the shop describes it. It also
 * travels on the event bus: {@link #getAction()} then says what happened to it.
 *
 * @param <T> the payload the resource was created with; a String payload is the resource name
 */
public class ResourceInfo<T> implements Serializable {
    private static final long serialVersionUID = 1L;

    /** Event action: the resource state changed (downloaded, unlocked). */
    public static final int ACTION_RESOURCE_NOTIFY = 1;
    /** Event action: the resource was used. */
    public static final int ACTION_RESOURCE_USE = 2;

    private int id;
    private int shoptype;
    private int tipType;
    private int isRecommended;
    private int category;
    private int action;
    private T data;
    private String resourceName;
    private String productId;
    private String eventname;
    /** Raw (possibly localized) title as the shop sent it. */
    public String title;
    private String description;
    private int shopTipType;
    private String indexImgUrl;
    private String imgurl;
    private String thumburl;
    private String packageurl;
    private String detailImgUrl;
    private String localPath;

    public ResourceInfo(int id, int shoptype, int tipType, int isRecommended, int category) {
        this.id = id;
        this.shoptype = shoptype;
        this.tipType = tipType;
        this.isRecommended = isRecommended;
        this.category = category;
    }

    /** A resource of the given category known by its payload, usually its name. */
    public ResourceInfo(int category, T data) {
        this.category = category;
        this.data = data;
        if (data != null) {
            this.resourceName = data.toString();
        }
    }

    public int getId() {
        return id;
    }

    public int getShoptype() {
        return shoptype;
    }

    public void setShoptype(int shoptype) {
        this.shoptype = shoptype;
    }

    public int getTipType() {
        return tipType;
    }

    public boolean isRecommended() {
        return isRecommended == 1;
    }

    public int getCategory() {
        return category;
    }

    public int getAction() {
        return action;
    }

    public void setAction(int action) {
        this.action = action;
    }

    public T getData() {
        return data;
    }

    /** The resource name: the name it was created with, else its event name. */
    public String getResourceName() {
        return resourceName != null ? resourceName : eventname;
    }

    public String getProductId() {
        return productId;
    }

    public void setProductId(String productId) {
        this.productId = productId;
    }

    public String getEventname() {
        return eventname;
    }

    public void setEventname(String eventname) {
        this.eventname = eventname;
    }

    public String getDescription() {
        return description;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    public int getShopTipType() {
        return shopTipType;
    }

    public void setShopTipType(int shopTipType) {
        this.shopTipType = shopTipType;
    }

    public String getIndexImgUrl() {
        return indexImgUrl;
    }

    public void setIndexImgUrl(String indexImgUrl) {
        this.indexImgUrl = indexImgUrl;
    }

    public String getImgurl() {
        return imgurl;
    }

    public void setImgurl(String imgurl) {
        this.imgurl = imgurl;
    }

    public String getThumburl() {
        return thumburl;
    }

    public void setThumburl(String thumburl) {
        this.thumburl = thumburl;
    }

    public String getPackageurl() {
        return packageurl;
    }

    public void setPackageurl(String packageurl) {
        this.packageurl = packageurl;
    }

    public String getDetailImgUrl() {
        return detailImgUrl;
    }

    public void setDetailImgUrl(String detailImgUrl) {
        this.detailImgUrl = detailImgUrl;
    }

    /** Where the downloaded resource lies on disk, once known. */
    public String getLocalPath() {
        return localPath;
    }

    public void setLocalPath(String localPath) {
        this.localPath = localPath;
    }

    @Override
    public String toString() {
        return "ResourceInfo{category=" + category + ", id=" + id + ", name=" + getResourceName()
                + ", shoptype=" + shoptype + ", action=" + action + "}";
    }
}
