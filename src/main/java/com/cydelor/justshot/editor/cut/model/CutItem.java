/*
 * Plain data holder for a cut-editor resource: a key, an image URL, and English and Chinese names,
 * each with a getter and setter, all null until set. The nested LocalizedName maps JSON "en" and
 * "cn" fields through Gson. The outer fields carry no @SerializedName, so Gson would match them by
 * field name. It is a non-static inner class, so each instance belongs to an enclosing CutItem.
 */
package com.cydelor.justshot.editor.cut.model;

import com.google.gson.annotations.SerializedName;

public class CutItem {

    protected String imageUrl = null;
    protected String key = null;
    protected String enName = null;
    protected String cnName = null;

    public CutItem(String _key) {
        key = _key;
    }

    public CutItem(){}

    public String getImageUrl() {
        return imageUrl;
    }

    public String getKey() {
        return key;
    }

    public String getEnName() {
        return enName;
    }

    public String getCnName() {
        return cnName;
    }

    public void setImageUrl(String url) {
        imageUrl = url;
    }

    public void setKey(String key) {
        this.key = key;
    }

    public void setEnName(String enName) {
        this.enName = enName;
    }

    public void setCnName(String cnName) {
        this.cnName = cnName;
    }

    public class LocalizedName {
        @SerializedName("en")
        private String enName;
        @SerializedName("cn")
        private String cnName;

        public String getEnName() {
            return enName;
        }

        public String getCnName() {
            return cnName;
        }
    }

}
