/*
 * Reports a completed purchase to Adjust, Facebook and Firebase through UniversalTracker, with
 * onEvent as a plain path that sends one name and string map to Facebook and Firebase.
 * onPurchaseSuccessEvent returns early when price or currency is empty, flattens the
 * key_event_extra Bundle into the Firebase params, and sends events only when productDetails is
 * set. An orderId containing GPA selects the normal event names, and any other id reports
 * purchase_success_unusual to both Facebook and Firebase.
 */
package com.android.library.lanrovo.billinglib

import android.content.Context
import android.os.Bundle
import android.text.TextUtils
import com.cydelor.moblie.universal_track.UniversalTracker
import com.cydelor.moblie.universal_track.bean.EventDataCreator

object BillingEvent {
    const val FB_EVENTTOKEN = "purchase_success_billing"

    fun onEvent(event: String, param: Map<String, String>){
        // Sends no revenue, currency or transaction id, only the event name and the param map.
        UniversalTracker.getInstance().trackFaceBookEvent(EventDataCreator.createFaceBookEventData(event,null,null,null,param))
        UniversalTracker.getInstance().trackFirebaseEvent(EventDataCreator.createFireBaseEventData(event,null,null,null,null,param))
    }

    /**
     * 支付成功事件
     *
     * @param purchaseInfo 订单信息
     *
     */
    fun onPurchaseSuccessEvent(context: Context, purchaseInfo: PurchaseInfo, property:Bundle) {
        // An order lacking a price or a currency is not tracked at all, on any of the three
        // services.
        if(purchaseInfo.price.isNullOrEmpty()|| purchaseInfo.currency.isNullOrEmpty()){
            return
        }
        val params = LinkedHashMap<String, String>()
        val extra = property.getBundle("key_event_extra")
        // Non-String values go through a string template, so an Int 3 becomes "3" and a null value
        // becomes the text "null".
        extra?.keySet()?.forEach {
            val any = extra[it]
            if(any is String){
                params[it] = any
            }else{
                params[it] = "$any"
            }
        }
        // Set after the extras are copied, so it overwrites any cp key that key_event_extra
        // carried.
        params["cp"] = "${context.packageName}"
        purchaseInfo.productDetails?.let {
            // Converts micros to whole currency units, so 4990000 micros gives 4.99.
            val totalRevenue = BillingUtil.getPriceAmountMicros(it)/1000000.0
            val productType = it.productType //type of the product.
            val currencyCode = purchaseInfo.currency  //the currency code for this product.
            val transactionId = purchaseInfo.orderId
            val productId = purchaseInfo.productId

            // ===  Adjust Event  ===
            val adjustSubsId = property.getString("key_event_adjust_subs_id")
            // Adjust is reported only when the Bundle supplies a non-empty subs id; a null or
            // empty id skips it while Facebook and Firebase still fire.
            if (adjustSubsId?.isNotEmpty() == true) {
                UniversalTracker.getInstance().trackAdjustEvent(
                    EventDataCreator.createAdjustEventData(
                        adjustSubsId,
                        totalRevenue,
                        currencyCode,
                        transactionId,
                        mapOf("af_content_type" to productType))
                )
            }
            // ===  FaceBook Event  ===
            val isGpPurchase = transactionId.contains("GPA")
            UniversalTracker.getInstance().trackFaceBookEvent(
                EventDataCreator.createFaceBookEventData(
                    if (isGpPurchase) FB_EVENTTOKEN else "purchase_success_unusual",
                    totalRevenue,
                    currencyCode,
                    transactionId,
                    LinkedHashMap<String, String>().apply {
                        // Only orders whose id lacks GPA get this extra tag.
                        if (!isGpPurchase) {
                            this["facebook_no_purchase_tag"] = "normal"
                        }
                        this["fb_content_type"] = "product"
                        // Each present field adds key=value&, and cp always closes the string, so
                        // no trailing & is left; for example, an orderId of GPA.1 alone yields
                        // orderId=GPA.1&cp=<package>.
                        val builder = StringBuilder()
                        if(!TextUtils.isEmpty(purchaseInfo.afid)){
                            builder.append("afid=${purchaseInfo.afid}&")
                        }
                        if (!TextUtils.isEmpty(purchaseInfo.orderId)) {
                            builder.append("orderId=${purchaseInfo.orderId}&")
                        }
                        if (!TextUtils.isEmpty(purchaseInfo.productId)) {
                            builder.append("productId=${purchaseInfo.productId}&")
                        }
                        if (!TextUtils.isEmpty(purchaseInfo.idfa)) {
                            builder.append("idfa=${purchaseInfo.idfa}&")
                        }
                        if (!TextUtils.isEmpty(purchaseInfo.firebaseid)) {
                            builder.append("firebaseid=${purchaseInfo.firebaseid}&")
                        }
                        builder.append("cp=${context.packageName}")
                        this["fb_content"] = builder.toString()
                    }
                )
            )
            // ===  Google Event  ===
            UniversalTracker.getInstance().trackFirebaseEvent(
                EventDataCreator.createFireBaseEventData(
                    if (isGpPurchase) "purchase_success" else "purchase_success_unusual",
                    totalRevenue,
                    currencyCode,
                    transactionId,
                    extra?.getString("source"),
                    params
                )
            )
        }

    }
}
