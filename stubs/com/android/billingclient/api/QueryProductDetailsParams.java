/* Stand-in for Google Play Billing's QueryProductDetailsParams: the products to look up. */
package com.android.billingclient.api;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * The products whose details {@link BillingClient#queryProductDetailsAsync} answers.
 */
public final class QueryProductDetailsParams {
    private final List<Product> productList;

    private QueryProductDetailsParams(List<Product> productList) {
        this.productList = productList;
    }

    public static Builder newBuilder() {
        return new Builder();
    }

    List<Product> getProductList() {
        return productList;
    }

    public static final class Builder {
        private final List<Product> productList = new ArrayList<>();

        private Builder() {
        }

        /**
         * In this stub a null or empty list leaves an empty query and products of mixed types are
         * accepted, unlike Play Billing, which throws IllegalArgumentException for an empty list
         * and for mixed product types.
         */
        public Builder setProductList(List<Product> productList) {
            this.productList.clear();
            if (productList != null) {
                this.productList.addAll(productList);
            }
            return this;
        }

        public QueryProductDetailsParams build() {
            return new QueryProductDetailsParams(Collections.unmodifiableList(new ArrayList<>(productList)));
        }
    }

    /**
     * One product id with its {@link BillingClient.ProductType}.
     */
    public static final class Product {
        private final String productId;
        private final String productType;

        private Product(String productId, String productType) {
            this.productId = productId;
            this.productType = productType;
        }

        public static Builder newBuilder() {
            return new Builder();
        }

        String getProductId() {
            return productId;
        }

        String getProductType() {
            return productType;
        }

        public static final class Builder {
            private String productId;
            private String productType;

            private Builder() {
            }

            public Builder setProductId(String productId) {
                this.productId = productId;
                return this;
            }

            public Builder setProductType(String productType) {
                this.productType = productType;
                return this;
            }

            public Product build() {
                if (productId == null || productType == null) {
                    throw new IllegalArgumentException("Product id and product type are required");
                }
                return new Product(productId, productType);
            }
        }
    }
}
