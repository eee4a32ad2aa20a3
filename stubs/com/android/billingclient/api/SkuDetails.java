/* Stand-in for Google Play Billing's SkuDetails (old API): one product as the store lists it. */
package com.android.billingclient.api;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * A product of the catalogue in the store's JSON form: productId, type, title, description,
 * price, price_amount_micros, price_currency_code, subscriptionPeriod, freeTrialPeriod.
 */
public final class SkuDetails {
    private final String originalJson;
    private final JSONObject json;

    public SkuDetails(String jsonSkuDetails) throws JSONException {
        this.originalJson = jsonSkuDetails;
        this.json = new JSONObject(jsonSkuDetails);
    }

    /** Builds the store JSON of a catalogue entry, adding the formatted price. */
    static SkuDetails fromCatalogue(JSONObject entry) throws JSONException {
        JSONObject json = new JSONObject(entry.toString());
        json.put("price", ProductCatalogue.formatPrice(entry.optLong("price_amount_micros"),
                entry.optString("price_currency_code")));
        return new SkuDetails(json.toString());
    }

    public String getOriginalJson() {
        return originalJson;
    }

    String getSku() {
        return json.optString("productId");
    }

    @Override
    public boolean equals(Object o) {
        return o instanceof SkuDetails && originalJson.equals(((SkuDetails) o).originalJson);
    }

    @Override
    public int hashCode() {
        return originalJson.hashCode();
    }

    @Override
    public String toString() {
        return "SkuDetails: " + originalJson;
    }
}
