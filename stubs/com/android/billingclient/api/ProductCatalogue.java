/* Stand-in support for Google Play Billing: the product catalogue the Play store would answer from. */
package com.android.billingclient.api;

import android.util.Log;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Currency;
import java.util.List;
import java.util.Locale;

/**
 * Reads the products from the data file {@code billing/products.json}: first from the class path,
 * then from {@code stubs/billing/products.json} below the working directory. Each entry has
 * productId, type, title, description, price_amount_micros, price_currency_code and, for
 * subscriptions, subscriptionPeriod and freeTrialPeriod. A missing file means an empty catalogue.
 */
final class ProductCatalogue {
    private static final String TAG = "BillingStandIn";
    static final String RESOURCE = "billing/products.json";
    private static final String SOURCE_FILE = "stubs/" + RESOURCE;

    private static volatile List<JSONObject> entries;

    private ProductCatalogue() {
    }

    /** All entries of the catalogue, read once. */
    static List<JSONObject> entries() {
        if (entries == null) {
            synchronized (ProductCatalogue.class) {
                if (entries == null) {
                    entries = Collections.unmodifiableList(load());
                }
            }
        }
        return entries;
    }

    /** The entry of the given product id and type, or null when the catalogue has none. */
    static JSONObject find(String productId, String type) {
        for (JSONObject entry : entries()) {
            if (entry.optString("productId").equals(productId) && entry.optString("type").equals(type)) {
                return entry;
            }
        }
        return null;
    }

    /** Formats micros as the store shows a price, e.g. 2990000 USD as "$2.99". */
    static String formatPrice(long micros, String currencyCode) {
        String symbol = currencyCode;
        try {
            symbol = Currency.getInstance(currencyCode).getSymbol(Locale.US);
        } catch (IllegalArgumentException | NullPointerException ignored) {
            // Unknown code: shown as the code itself.
        }
        return symbol + String.format(Locale.US, "%.2f", micros / 1_000_000.0);
    }

    private static List<JSONObject> load() {
        List<JSONObject> list = new ArrayList<>();
        String text = null;
        try (InputStream in = open()) {
            if (in != null) {
                text = readAll(in);
            }
        } catch (IOException e) {
            Log.w(TAG, "cannot read " + RESOURCE, e);
        }
        if (text == null) {
            Log.w(TAG, RESOURCE + " not found, the catalogue is empty");
            return list;
        }
        try {
            JSONArray array = new JSONArray(text);
            for (int i = 0; i < array.length(); i++) {
                list.add(array.getJSONObject(i));
            }
        } catch (JSONException e) {
            Log.w(TAG, "malformed " + RESOURCE, e);
        }
        return list;
    }

    private static InputStream open() throws IOException {
        ClassLoader loader = ProductCatalogue.class.getClassLoader();
        InputStream in = loader == null ? null : loader.getResourceAsStream(RESOURCE);
        if (in != null) {
            return in;
        }
        File file = new File(SOURCE_FILE);
        return file.isFile() ? new FileInputStream(file) : null;
    }

    private static String readAll(InputStream in) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buffer = new byte[4096];
        int n;
        while ((n = in.read(buffer)) != -1) {
            out.write(buffer, 0, n);
        }
        return new String(out.toByteArray(), StandardCharsets.UTF_8);
    }
}
