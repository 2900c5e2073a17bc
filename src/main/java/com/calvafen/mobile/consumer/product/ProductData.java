/*
 * Holds the result of a product lookup: the product list, the variant list, the variant items
 * grouped by key in a multimap, and gift-card attributes. getVariants returns the variant list and
 * getVariantMap returns the multimap, so each getter returns the field whose name the other getter
 * bears.
 */
package com.calvafen.mobile.consumer.product;

import android.text.TextUtils;

import com.google.common.collect.ArrayListMultimap;
import com.calvafen.mobile.consumer.catalog.variant.VariantItem;

import java.util.List;

public class ProductData {
    private final Attributes attributes;
    private List<Product2> products;
    private List<Variant> variantMap;
    private ArrayListMultimap<String, VariantItem> variants;

    public ProductData(List<Product2> products, List<Variant> variantMap, ArrayListMultimap<String, VariantItem> variants, Attributes attributes) {
        this.products = products;
        this.variantMap = variantMap;
        this.variants = variants;
        this.attributes = attributes;
    }

    public List<Product2> getProducts() {
        return products;
    }

    public List<Variant> getVariants() {
        return variantMap;
    }

    public ArrayListMultimap<String, VariantItem> getVariantMap() {
        return variants;
    }

    public Attributes getAttributes() {
        return attributes;
    }

    /**
     * Gift-card settings. Min, max and step have setters but no getters in this class. The title
     * and subtitle serve as the product ID and variant group ID when a gift-card amount is typed.
     */
    public static class Attributes {
        private Integer minValue;
        private Integer maxValue;
        private Integer stepValue;
        private String title;
        private String subtitle;

        public void setMinValue(Integer minValue) {
            this.minValue = minValue;
        }

        public void setMaxValue(Integer maxValue) {
            this.maxValue = maxValue;
        }

        public void setStepValue(Integer stepValue) {
            this.stepValue = stepValue;
        }

        public void setTitle(String title) {
            this.title = title;
        }

        public void setSubtitle(String subtitle) {
            this.subtitle = subtitle;
        }

        public String getTitle() {
            return title;
        }

        public String getSubtitle() {
            return subtitle;
        }

        public boolean hasTitle() {
            // False for both a null title and an empty one.
            return !TextUtils.isEmpty(title);
        }
    }
}
