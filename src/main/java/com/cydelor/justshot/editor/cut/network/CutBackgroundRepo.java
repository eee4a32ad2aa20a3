/*
 * Plain holder of the parsed background-list response, with getters only. Values can arrive only
 * by reflection-based parsing keyed on these field names, and a key missing from the JSON leaves
 * its field at 0 or null. Callers go from the root through getData() to getShoplist(), then read
 * each package bean.
 */
package com.cydelor.justshot.editor.cut.network;

import java.util.List;

/**
 * Response of the cut-out background list request (JSON): data.shoplist holds the background
 * packages.
 */
public class CutBackgroundRepo {

    private int code;
    private String msg;
    /**
     * Null when the response has no data object, so check it before calling getShoplist().
     */
    private Data data;

    public int getCode() {
        return code;
    }

    public String getMsg() {
        return msg;
    }

    public Data getData() {
        return data;
    }

    public static class Data {
        /**
         * Null, not empty, when the shoplist key is absent.
         */
        private List<ShoplistBean> shoplist;

        public List<ShoplistBean> getShoplist() {
            return shoplist;
        }

        /**
         * One background package of the shop.
         */
        public static class ShoplistBean {
            private int id;
            private int shoptype;
            private String productId;
            private String eventname;
            private String title;
            private String description;
            private int shopTipType;
            private int tipType;
            private String indexImgUrl;
            private String imgurl;
            private String thumburl;
            private String packageurl;
            private String detailImgUrl;
            /**
             * Kept as an int flag rather than a boolean, exactly as the response sends it.
             */
            private int isRecommended;

            public int getId() {
                return id;
            }

            public int getShoptype() {
                return shoptype;
            }

            public String getProductId() {
                return productId;
            }

            public String getEventname() {
                return eventname;
            }

            public String getTitle() {
                return title;
            }

            public String getDescription() {
                return description;
            }

            public int getShopTipType() {
                return shopTipType;
            }

            public int getTipType() {
                return tipType;
            }

            public String getIndexImgUrl() {
                return indexImgUrl;
            }

            public String getImgurl() {
                return imgurl;
            }

            public String getThumburl() {
                return thumburl;
            }

            public String getPackageurl() {
                return packageurl;
            }

            public String getDetailImgUrl() {
                return detailImgUrl;
            }

            public int getIsRecommended() {
                return isRecommended;
            }
        }
    }
}
