/* Stand-in for Google Play Billing's ProductDetails: one product of the catalogue with its offers. */
package com.android.billingclient.api;

import org.json.JSONObject;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * Details of one product, built from a catalogue entry. An in-app product has one one-time
 * offer; a subscription has a base-plan offer (one phase at the full price) and, when the entry
 * names a freeTrialPeriod, a second offer whose first phase is free for that period.
 */
public final class ProductDetails {
    private final String productId;
    private final String productType;
    private final String title;
    private final String description;
    private final OneTimePurchaseOfferDetails oneTimePurchaseOfferDetails;
    private final List<SubscriptionOfferDetails> subscriptionOfferDetails;

    ProductDetails(JSONObject entry) {
        productId = entry.optString("productId");
        productType = entry.optString("type");
        title = entry.optString("title");
        description = entry.optString("description");
        long micros = entry.optLong("price_amount_micros");
        String currency = entry.optString("price_currency_code");
        if (BillingClient.ProductType.SUBS.equals(productType)) {
            List<SubscriptionOfferDetails> offers = new ArrayList<>();
            PricingPhase full = new PricingPhase(micros, currency, entry.optString("subscriptionPeriod"),
                    0, PricingPhase.RECURRENCE_INFINITE);
            offers.add(new SubscriptionOfferDetails(productId + ":base", Collections.singletonList(full)));
            String trial = entry.optString("freeTrialPeriod");
            if (!trial.isEmpty()) {
                PricingPhase free = new PricingPhase(0, currency, trial, 1, PricingPhase.RECURRENCE_FINITE);
                List<PricingPhase> phases = new ArrayList<>();
                phases.add(free);
                phases.add(full);
                offers.add(new SubscriptionOfferDetails(productId + ":trial", phases));
            }
            subscriptionOfferDetails = Collections.unmodifiableList(offers);
            oneTimePurchaseOfferDetails = null;
        } else {
            subscriptionOfferDetails = null;
            oneTimePurchaseOfferDetails = new OneTimePurchaseOfferDetails(micros, currency);
        }
    }

    public String getProductId() {
        return productId;
    }

    public String getProductType() {
        return productType;
    }

    public String getTitle() {
        return title;
    }

    public String getName() {
        return title;
    }

    public String getDescription() {
        return description;
    }

    /** The one-time offer of an in-app product; null for a subscription. */
    public OneTimePurchaseOfferDetails getOneTimePurchaseOfferDetails() {
        return oneTimePurchaseOfferDetails;
    }

    /** The offers of a subscription, base plan first; null for an in-app product. */
    public List<SubscriptionOfferDetails> getSubscriptionOfferDetails() {
        return subscriptionOfferDetails;
    }

    @Override
    public String toString() {
        return "ProductDetails{productId='" + productId + "', productType='" + productType + "', title='" + title + "'}";
    }

    /** Price of an in-app product. */
    public static final class OneTimePurchaseOfferDetails {
        private final long priceAmountMicros;
        private final String priceCurrencyCode;

        OneTimePurchaseOfferDetails(long priceAmountMicros, String priceCurrencyCode) {
            this.priceAmountMicros = priceAmountMicros;
            this.priceCurrencyCode = priceCurrencyCode;
        }

        public long getPriceAmountMicros() {
            return priceAmountMicros;
        }

        public String getPriceCurrencyCode() {
            return priceCurrencyCode;
        }

        public String getFormattedPrice() {
            return ProductCatalogue.formatPrice(priceAmountMicros, priceCurrencyCode);
        }
    }

    /** One offer of a subscription: its token and its pricing phases. */
    public static final class SubscriptionOfferDetails {
        private final String offerToken;
        private final PricingPhases pricingPhases;

        SubscriptionOfferDetails(String offerToken, List<PricingPhase> phases) {
            this.offerToken = offerToken;
            this.pricingPhases = new PricingPhases(phases);
        }

        public String getOfferToken() {
            return offerToken;
        }

        public PricingPhases getPricingPhases() {
            return pricingPhases;
        }
    }

    /** The phases of an offer, in the order they are billed. */
    public static final class PricingPhases {
        private final List<PricingPhase> pricingPhaseList;

        PricingPhases(List<PricingPhase> pricingPhaseList) {
            this.pricingPhaseList = Collections.unmodifiableList(new ArrayList<>(pricingPhaseList));
        }

        public List<PricingPhase> getPricingPhaseList() {
            return pricingPhaseList;
        }
    }

    /** Price and ISO 8601 billing period of one phase. */
    public static final class PricingPhase {
        static final int RECURRENCE_INFINITE = 1;
        static final int RECURRENCE_FINITE = 2;

        private final long priceAmountMicros;
        private final String priceCurrencyCode;
        private final String billingPeriod;
        private final int billingCycleCount;
        private final int recurrenceMode;

        PricingPhase(long priceAmountMicros, String priceCurrencyCode, String billingPeriod,
                     int billingCycleCount, int recurrenceMode) {
            this.priceAmountMicros = priceAmountMicros;
            this.priceCurrencyCode = priceCurrencyCode;
            this.billingPeriod = billingPeriod;
            this.billingCycleCount = billingCycleCount;
            this.recurrenceMode = recurrenceMode;
        }

        public long getPriceAmountMicros() {
            return priceAmountMicros;
        }

        public String getPriceCurrencyCode() {
            return priceCurrencyCode;
        }

        public String getFormattedPrice() {
            return priceAmountMicros == 0 ? "Free" : ProductCatalogue.formatPrice(priceAmountMicros, priceCurrencyCode);
        }

        public String getBillingPeriod() {
            return billingPeriod;
        }

        public int getBillingCycleCount() {
            return billingCycleCount;
        }

        public int getRecurrenceMode() {
            return recurrenceMode;
        }
    }
}
