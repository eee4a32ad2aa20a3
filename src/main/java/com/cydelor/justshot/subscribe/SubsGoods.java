/*
 * Holds one subscription product. Gson fills the annotated fields from keys such as productId and
 * price_amount_micros, while the unannotated fields are left for other code to set. getFixPrice
 * and getFixUniPrice return a price that SubscriptionUtils formats from the micros amount and
 * currency code. Both fall back to the mPrice display text when the formatter returns empty or
 * mPrice is "--".
 */
package com.cydelor.justshot.subscribe;

import android.text.TextUtils;

import com.google.gson.annotations.SerializedName;
import com.cydelor.util.SubscriptionUtils;

import java.io.Serializable;

/**
 * 订阅商品的各种属性费用（例如：单价等）
 */
public class SubsGoods implements Serializable {
    /**
     * A fixed version id keeps serialized instances readable as long as the class stays
     * compatible, instead of depending on a computed id.
     */
    private static final long serialVersionUID = 3381566311973808616L;

    public static final String GOODS_TYPE_GOLD_COIN = "goldCoin";

    @SerializedName("title")
    public String mTitle;
    @SerializedName("description")
    public String mDescription;
    /**
     * 订阅的类型
     */
    @SerializedName("type")
    public String mType;
    /**
     * 商品的ID
     */
    @SerializedName("productId")
    public String mProductId;
    /**
     * Google商品基准价 除以1000000 则为实际的Google商品价
     */
    @SerializedName("price_amount_micros")
    public long mPriceAmountMicros;
    /**
     * 货币：如 USD 美金
     */
    @SerializedName("price_currency_code")
    public String mPriceCurrencyCode;
    /**
     * 价格 ！！！做显示用 ，具体金额用getFixPrice（）
     */
    @SerializedName("price")
    public String mPrice;
    @SerializedName("freeTrialPeriod")
    public String mFreeTrialPeriod;
    @SerializedName("subscriptionPeriod")
    public String mSubscriptionPeriod;
    public String mSinglePrice;
    public String mUnitPrice;
    public String mUnit;
    public String mIntroduce;
    public String mIntroduceContent;
    public int mPriority;
    public String mSave;
    public String mPeriodCode;
    /**
     * Passed to formatPricePerUnit with the micros amount in getFixUniPrice; Gson does not fill
     * it.
     */
    public int mPeriod;
    public String mFreeUnit;
    public int mFreePeriod;
    public String mFreePeriodCode;
    /**
     * 标签
     */
    @SerializedName("tag")
    public int tag;
    public String mSaleLabel;
    public String mUnitShort;
    public boolean mIsSelected;
    public int mTotalPeriod;

    public String getFixPrice(){
        String strPriceAmountMicros = SubscriptionUtils.formatPrice(mPriceAmountMicros,mPriceCurrencyCode);
        if(!TextUtils.isEmpty(strPriceAmountMicros) && !"--".equals(mPrice)){
            return strPriceAmountMicros;
        }else {
            return mPrice;
        }
    }

    /**
     * 按周期数计算的单价，无法计算时返回 mPrice
     */
    public String getFixUniPrice(){
        // Uses the same fallback rule as getFixPrice, but the micros amount is formatted per unit
        // using mPeriod.
        String strPricePerUnit = SubscriptionUtils.formatPricePerUnit(mPriceAmountMicros, mPeriod,mPriceCurrencyCode);
        if(!TextUtils.isEmpty(strPricePerUnit) && !"--".equals(mPrice)){
            return strPricePerUnit;
        }else {
            return mPrice;
        }
    }
}
