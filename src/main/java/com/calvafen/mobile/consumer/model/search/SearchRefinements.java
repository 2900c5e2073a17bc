package com.calvafen.mobile.consumer.model.search;

import android.content.Context;
import android.net.Uri;
import android.text.TextUtils;

import com.colehaan.android.R;
import com.google.common.base.Joiner;
import com.google.common.base.Optional;
import com.google.common.collect.ArrayListMultimap;
import com.google.common.collect.Multimap;
import com.calvafen.mobile.consumer.catalog.search.FacetLookup;
import com.calvafen.mobile.consumer.ui.search.SearchRefineActivity;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Currency;
import java.util.List;

/**
 * What narrows a product search: the selected facet values, a price range, the sort and the page
 * size, plus, for searches opened from a link, the link's category filter and category
 * components. The search screen, the refine screen and the product requests share one instance;
 * it is Serializable, so the search screen keeps it in its saved state.
 *
 * <p>A search link carries the refinements as query parameters: "filter" (repeatable,
 * "key:value"), "sort" (a sort field id), "priceLow" and "priceHigh" (whole amounts) and
 * "category" (a category path, sent as a MerchantCategory filter). A "filter" on
 * MerchantCategoryComponents sets the category components instead of a facet.
 */
public class SearchRefinements implements Serializable {

    private static final String CATEGORY_KEY = "MerchantCategory";
    private static final String CATEGORY_COMPONENTS_KEY = "MerchantCategoryComponents";

    /**
     * The sort the server applies when none is sent.
     */
    public static final Sort DEFAULT_SORT = new Sort("", SortType.RELEVANCE.getFieldId());

    /**
     * Sort options offered when the search reply names none.
     */
    public enum SortType {
        RELEVANCE(R.string.ui_search_sort_relevance_label, "relevance"),
        SALES_PRICE_ASC(R.string.ui_search_sort_price_asc_label, "SalesPrice asc"),
        SALES_PRICE_DESC(R.string.ui_search_sort_price_desc_label, "SalesPrice desc");

        private final int labelRes;
        private final String fieldId;

        SortType(int labelRes, String fieldId) {
            this.labelRes = labelRes;
            this.fieldId = fieldId;
        }

        public String getLabel(Context context) {
            return context.getString(labelRes);
        }

        public String getFieldId() {
            return fieldId;
        }
    }

    /**
     * A sort: the label shown for it and the field id sent as the "sort" parameter.
     */
    public static class Sort implements Serializable {
        private final String label;
        private final String fieldId;

        public Sort(String label, String fieldId) {
            this.label = label == null ? "" : label;
            this.fieldId = fieldId == null ? "" : fieldId;
        }

        public String getLabel() {
            return label;
        }

        public String getFieldId() {
            return fieldId;
        }

        /**
         * The value of the request's "sort" parameter.
         */
        public String getValue() {
            return fieldId;
        }
    }

    /**
     * A filter that a search link applies on top of the selected facets.
     */
    public static class CategoryFilter implements Serializable {
        private final String key;
        private final String value;

        public CategoryFilter(String key, String value) {
            this.key = key;
            this.value = value;
        }

        public String getKey() {
            return key;
        }

        public String getValue() {
            return value;
        }
    }

    /**
     * Number of products asked for per page.
     */
    public int limit = 20;

    /**
     * Names of the facets of the last search, set by the refine screen; not kept when the
     * refinements are saved with a screen's state.
     */
    public transient FacetLookup facetLookup;

    private final ArrayListMultimap<String, String> facets = ArrayListMultimap.create();
    private Sort sort = DEFAULT_SORT;
    private Optional<Integer> lowerPrice = Optional.absent();
    private Optional<Integer> upperPrice = Optional.absent();
    private CategoryFilter categoryFilter;
    private String merchantCategoryComponents;
    private boolean categoryComponentsDisabled = false;
    private final boolean trackSearch;

    public SearchRefinements() {
        trackSearch = true;
    }

    /**
     * Refinements of a search link. Such searches are browsing, so they are not tracked as typed
     * searches.
     */
    public SearchRefinements(Uri uri) {
        trackSearch = false;
        for (String filter : uri.getQueryParameters("filter")) {
            int separator = filter.indexOf(':');
            if (separator <= 0) {
                continue;
            }
            String key = filter.substring(0, separator);
            String value = filter.substring(separator + 1);
            if (CATEGORY_COMPONENTS_KEY.equals(key)) {
                merchantCategoryComponents = value;
            } else {
                facets.put(key, value);
            }
        }
        String sortField = uri.getQueryParameter("sort");
        if (!TextUtils.isEmpty(sortField)) {
            sort = new Sort("", sortField);
        }
        lowerPrice = parsePrice(uri.getQueryParameter("priceLow"));
        upperPrice = parsePrice(uri.getQueryParameter("priceHigh"));
        String category = uri.getQueryParameter("category");
        if (!TextUtils.isEmpty(category)) {
            categoryFilter = new CategoryFilter(CATEGORY_KEY, category);
        }
    }

    private static Optional<Integer> parsePrice(String value) {
        if (TextUtils.isEmpty(value)) {
            return Optional.absent();
        }
        try {
            return Optional.of(Double.valueOf(value).intValue());
        } catch (NumberFormatException e) {
            return Optional.absent();
        }
    }

    // region facets

    /**
     * The selected facet values by facet name; changes to it change these refinements.
     */
    public Multimap<String, String> getFacets() {
        return facets;
    }

    public Multimap<String, String> getAllFacets() {
        return facets;
    }

    public Multimap<String, String> getSelectedFacets() {
        return facets;
    }

    /**
     * The facet values sent as "filter" parameters.
     */
    public Multimap<String, String> getFilters() {
        return facets;
    }

    /**
     * Adds a value unless the facet already holds it.
     */
    public void addFacet(String key, String value) {
        if (!facets.containsEntry(key, value)) {
            facets.put(key, value);
        }
    }

    public void clearFacets() {
        facets.clear();
    }

    /**
     * Drops the selected facet values and the price range.
     */
    public void resetFilters() {
        facets.clear();
        clearPriceRange();
    }

    /**
     * Facet names joined with ",", in selection order: "Color,Color,Size".
     */
    public String describeFilterKeys() {
        return Joiner.on(',').join(facets.keys());
    }

    /**
     * Facet values joined with ",", in the same order as describeFilterKeys: "Red,Blue,10".
     */
    public String describeFilterValues() {
        return Joiner.on(',').join(facets.values());
    }

    /**
     * True when both have the same facet values and the same price range.
     */
    public boolean matchesFilters(SearchRefinements other) {
        return other != null
                && facets.equals(other.facets)
                && lowerPrice.equals(other.lowerPrice)
                && upperPrice.equals(other.upperPrice);
    }

    // endregion

    // region categories

    public CategoryFilter getCategoryFilter() {
        return categoryFilter;
    }

    /**
     * The selected category: the first MerchantCategory value, else the link's category filter;
     * null when there is neither.
     */
    public String getCategoryPath() {
        List<String> selected = facets.get(CATEGORY_KEY);
        if (!selected.isEmpty()) {
            return selected.get(0);
        }
        return categoryFilter != null ? categoryFilter.getValue() : null;
    }

    public String getMerchantCategoryComponents() {
        return merchantCategoryComponents;
    }

    public boolean isCategoryComponentsDisabled() {
        return categoryComponentsDisabled;
    }

    /**
     * Older versions selected categories under MerchantCategoryComponents. Those values, and the
     * link's category components, become MerchantCategory facet values, and the components are
     * no longer sent on their own.
     */
    public void migrateLegacyCategories() {
        List<String> legacy = new ArrayList<>(facets.removeAll(CATEGORY_COMPONENTS_KEY));
        if (!TextUtils.isEmpty(merchantCategoryComponents)) {
            legacy.add(merchantCategoryComponents);
        }
        for (String value : legacy) {
            addFacet(CATEGORY_KEY, value);
        }
        if (!legacy.isEmpty()) {
            categoryComponentsDisabled = true;
        }
    }

    // endregion

    // region price

    public Optional<Integer> getLowerPrice() {
        return lowerPrice;
    }

    public Optional<Integer> getUpperPrice() {
        return upperPrice;
    }

    public Optional<Integer> getMinPrice() {
        return lowerPrice;
    }

    public Optional<Integer> getMaxPrice() {
        return upperPrice;
    }

    public Optional<Integer> getPriceLow() {
        return lowerPrice;
    }

    public Optional<Integer> getPriceHigh() {
        return upperPrice;
    }

    public void setLowerPrice(Optional<Integer> lowerPrice) {
        this.lowerPrice = lowerPrice;
    }

    public void setUpperPrice(Optional<Integer> upperPrice) {
        this.upperPrice = upperPrice;
    }

    public boolean hasPriceRange() {
        return lowerPrice.isPresent() || upperPrice.isPresent();
    }

    public void clearPriceRange() {
        lowerPrice = Optional.absent();
        upperPrice = Optional.absent();
    }

    /**
     * "$50 - $100", or "$50+" without an upper bound; a missing lower bound counts as 0.
     */
    public String getPriceRangeLabel(Context context, Currency currency) {
        String symbol = currency.getSymbol();
        String low = symbol + lowerPrice.or(0);
        if (upperPrice.isPresent()) {
            return context.getString(R.string.ui_search_refine_price_range_label, low, symbol + upperPrice.get());
        }
        return context.getString(R.string.ui_search_refine_price_range_no_upper_label, low);
    }

    // endregion

    // region sort

    public Sort getSort() {
        return sort;
    }

    public void setSort(Sort sort) {
        this.sort = sort;
    }

    public void setSort(SearchRefineActivity.SortOption option) {
        setSortOption(option);
    }

    public SearchRefineActivity.SortOption getSortOption() {
        return new SearchRefineActivity.SortOption(sort.getLabel(), sort.getFieldId());
    }

    public void setSortOption(SearchRefineActivity.SortOption option) {
        sort = new Sort(option.getAlias(), option.getFieldId());
    }

    public boolean hasCustomSort() {
        return !DEFAULT_SORT.getFieldId().equalsIgnoreCase(sort.getFieldId());
    }

    public void clearSort() {
        sort = DEFAULT_SORT;
    }

    public void resetSort() {
        sort = DEFAULT_SORT;
    }

    // endregion

    /**
     * Searches typed by the user are tracked; searches opened from a link are not.
     */
    public boolean shouldTrackSearch() {
        return trackSearch;
    }
}
