/*
 * Holds a test product definition (id, published state, purchase type, per-locale texts and
 * per-country prices) assembled through its Builder. The Builder collects string values and lists,
 * and build passes them to the private constructor, which parses the two flag strings as booleans
 * and copies the lists into insertion-ordered maps keyed by locale and by country. Because the
 * maps are fresh copies, Builder calls made after build do not change a product already built.
 */
package com.solsalor.sdk.test.billing;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

class GooglePlayProduct {
    private final String productId;
    private final String publishedState;
    private final String purchaseType;

    private final boolean autoTranslate;
    /**
     * Keyed by ProductLocale.locale; a repeated locale keeps its first position but holds the last
     * entry's texts.
     */
    private final Map<String, ProductLocale> productLocales;
    private final boolean autoFillPrices;
    /**
     * Keyed by LocalisedPrice.country, with the same rule for repeated countries.
     */
    private final Map<String, LocalisedPrice> localisedPrices;

    private GooglePlayProduct(String productId,
                              String publishedState,
                              String purchaseType,
                              String autoTranslate,
                              List<ProductLocale> productLocales,
                              String autoFillPrices,
                              List<LocalisedPrice> localisedPrices) {
        this.productId = productId;
        this.publishedState = publishedState;
        this.purchaseType = purchaseType;
        // Boolean.parseBoolean is true only for "true" in any letter case, so the Builder default
        // "" and any other text give false.
        this.autoTranslate = Boolean.parseBoolean(autoTranslate);
        this.productLocales = new LinkedHashMap<>();
        for (ProductLocale prod : productLocales) {
            this.productLocales.put(prod.locale, prod);
        }

        this.autoFillPrices = Boolean.parseBoolean(autoFillPrices);
        this.localisedPrices = new LinkedHashMap<>();
        for (LocalisedPrice localisedPrice : localisedPrices) {
            this.localisedPrices.put(localisedPrice.country, localisedPrice);
        }
    }

    public static class Builder {
        /**
         * Every string field defaults to "" and both lists start empty, so build works even when
         * no setter was called.
         */
        private String productId = "";
        private String publishedState = "";
        private String purchaseType = "";
        private String autoTranslate = "";
        private List<ProductLocale> productLocales = new ArrayList<>();
        private String autoFillPrices = "";
        private List<LocalisedPrice> localisedPrices = new ArrayList<>();

        public Builder autoFillPrices(String autoFillPrices) {
            this.autoFillPrices = autoFillPrices;
            return this;
        }

        public Builder autoTranslate(String autoTranslate) {
            this.autoTranslate = autoTranslate;
            return this;
        }

        public GooglePlayProduct build() {
            return new GooglePlayProduct(this.productId, this.publishedState, this.purchaseType, this.autoTranslate, this.productLocales, this.autoFillPrices, this.localisedPrices);
        }

        /**
         * The price string is parsed right here by the LocalisedPrice constructor, so a
         * non-integer value throws NumberFormatException at this call rather than at build.
         */
        public Builder localisedPrice(String country, String price) {
            localisedPrices.add(new LocalisedPrice(country, price));
            return this;
        }



        public Builder productId(String productId) {
            this.productId = productId;
            return this;
        }

        public Builder productLocale(String locale, String title, String description) {
            this.productLocales.add(new ProductLocale(locale, title, description));
            return this;
        }

        public Builder publishedState(String publishedState) {
            this.publishedState = publishedState;
            return this;
        }

        public Builder purchaseType(String purchaseType) {
            this.purchaseType = purchaseType;
            return this;
        }
    }


    public static class LocalisedPrice {
        private final String country;
        /**
         * Price in millionths of the currency unit, as given to the Builder.
         */
        private final Long microUnitsPrice;

        private LocalisedPrice(String country, String price) {
            this.country = country;
            this.microUnitsPrice = Long.valueOf(price);
        }

        public String getCountry() {
            return country;
        }

        public String getFormattedPrice() {
            // Divides the micro-units as a float by one million and prints the result, e.g.
            // 2500000 gives "2.5".
            return "" + ((float) getMicroUnitsPrice()) / 1_000_000;
        }

        public Long getMicroUnitsPrice() {
            return microUnitsPrice;
        }
    }

    public static class ProductLocale {
        private final String locale;
        private final String title;
        private final String description;

        public ProductLocale(String locale, String title, String description) {
            this.locale = locale;
            this.title = title;
            this.description = description;
        }

        public String getDescription() {
            return description;
        }

        public String getLocale() {
            return locale;
        }

        public String getTitle() {
            return title;
        }
    }

}
