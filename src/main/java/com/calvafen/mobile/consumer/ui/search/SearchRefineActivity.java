/*
 * Runs a screen where shoppers pick either a sort order or search filters, using data handed over
 * through static fields. createIntent fills those fields before the activity starts, and
 * clearLaunchState empties them on every exit path in this class. onCreate validates the data,
 * copies the application's pending refinements into a local working copy, builds the sort options
 * and calls populateFacets, which inflates one collapsible section per facet, category tree and
 * price range. Facet and category picks collect in the selectedValues multimap, while sort and
 * price picks go straight into pendingRefinements, and each click redraws its section from that
 * state. The apply button merges the picks into pendingRefinements, reports them to analytics and
 * stores them on the application before finishing.
 */
package com.calvafen.mobile.consumer.ui.search;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.Typeface;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.Transformation;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.bumptech.glide.Glide;
import com.colehaan.android.R;
import com.google.common.base.Optional;
import com.google.common.collect.ArrayListMultimap;
import com.google.common.collect.Iterators;
import com.calvafen.mobile.consumer.CalvaFenApplication;
import com.calvafen.mobile.consumer.mobileconfig.MobileConfigManager;
import com.calvafen.mobile.consumer.catalog.search.FacetLookup;
import com.calvafen.mobile.consumer.model.search.SearchRefinements;
import com.calvafen.mobile.consumer.ui.base.AbstractStyledActivity;
import com.calvafen.mobile.consumer.util.FontLoader;
import com.calvafen.mobile.consumer.util.Logger;
import com.calvafen.mobile.consumer.util.analytics.AnalyticsEvent;
import com.calvafen.mobile.consumer.util.analytics.EventCategory;
import com.calvafen.mobile.consumer.util.analytics.event.AnalyticsParam;
import com.calvafen.mobile.consumer.util.analytics.event.AnalyticsParam2;
import com.calvafen.mobile.consumer.util.analytics.event.EventAction;
import com.calvafen.mobile.consumer.v2.product.ProductApi;

import dagger.android.AndroidInjection;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Currency;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.regex.Pattern;

import javax.inject.Inject;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * sortMode chooses between a single sort section and the filter sections; both modes share the
 * layout, the clear menu and the apply button.
 */
public class SearchRefineActivity extends AbstractStyledActivity {

    @Inject ProductApi productSearchRepo;

    /**
     * Holds one inflated section view per sort, facet, category or price block; populateFacets
     * empties it first, so a rebuild after clearing replaces the sections instead of appending to
     * them.
     */
    @BindView(R.id.refinements_list) LinearLayout refinementsListLayout;
    @BindView(R.id.apply_button) Button applyButton;

    /**
     * Filled in onCreate, either from the sortFields array or, when none are given, with three
     * built-in options; addSortButtons draws one row per entry in array order.
     */
    private SortOption[] sortOptions;



    private final static Logger logger = new Logger(SearchRefineActivity.class);


    /**
     * Root category that stands for all categories.
     */
    private final CategoryItem allCategory = new CategoryItem("All", 0, "All");

    /**
     * Private class to wrap Facet Values.
     */
    private class FacetValue {
        /**
         * Not final because PriceRange.setLabel rewrites it with the currency-prefixed label; the
         * same string is the text shown and, for facets and categories, the value stored in
         * selectedValues.
         */
        public String value;
        public final int count;

        public FacetValue(String value, int count) {
            this.value = value;
            this.count = count;
        }

        /**
         * Two values are equal when their labels match ignoring case, so "Red" equals "RED";
         * isValueSelected does not use this and relies on the multimap's case-sensitive match
         * instead.
         */
        @Override
        public boolean equals(Object obj) {
            FacetValue other = (FacetValue) obj;
            return value.equalsIgnoreCase(other.value);
        }
    }

    /**
     * Bounds are whole currency units produced by parsePrice; an absent upper bound marks the
     * open-ended top range, and isPriceSelected compares only lowerBound.
     */
    private class PriceRange extends FacetValue {
        public final Optional<Integer> upperBound;
        public final int lowerBound;

        public PriceRange(String value, int count, int lowerBound, Optional<Integer> upperBound) {
            super(value, count);
            this.upperBound = upperBound;
            this.lowerBound = lowerBound;
        }

        public void setLabel(String value) {
            this.value = value;
        }
    }


    /**
     * value holds the full path with " > " between levels and displayName only its last level, so
     * "Men > Shoes > Boots" is shown as "Boots".
     */
    private class CategoryItem extends FacetValue {
        public String displayName;

        public CategoryItem(String value, int count, String displayName) {
            super(value, count);
            this.displayName = displayName;
        }
    }

    /**
     * The refinements this screen edits; sort and price changes land here at once, while facet
     * picks are copied in from selectedValues only by onApplyClick.
     */
    private SearchRefinements pendingRefinements = new SearchRefinements();
    /**
     * Built from initialUri in onCreate; the clear action restores its facet selections, so facets
     * implied by the launching search survive a reset.
     */
    private SearchRefinements defaultRefinements = new SearchRefinements();


    /**
     * Facet key to chosen values; ordinary facets may hold several values per key, while the
     * category key holds one path, with "All" standing for no category until onApplyClick strips
     * it.
     */
    private ArrayListMultimap<String, String> selectedValues = ArrayListMultimap.create();

    /**
     * Maps category parent to a List of children
     */
    private Map<String, List<CategoryItem>> categoryChildren = new HashMap<>();

    /**
     * Maps the category's path to its CATEGORY item
     */
    private Map<String, CategoryItem> categoriesByPath = new HashMap<>();

    /**
     * All launch data lives in these statics instead of the Intent, so they are shared by every
     * instance, a second createIntent call overwrites the first call's data, and the data exists
     * only in memory.
     */
    private static JSONObject facetData;
    private static FacetLookup refinementList;
    private static JSONArray sortFields;
    private static JSONObject swatchImages;
    private static String currencyPrefix;
    private static boolean sortMode;
    private static Uri initialUri;

    /**
     * Runs before each finish in this class, so a later launch that skipped createIntent sees
     * nulls, and hasValidIntent then rejects filter mode.
     */
    private void clearLaunchState() {
        facetData = null;
        refinementList = null;
        sortFields = null;
        swatchImages = null;
        currencyPrefix = null;
        sortMode = false;
        initialUri = null;
    }

    /**
     * Creates an intent to the filter facet activity
     *
     * @param activity The Calling Activity
     * @return The created intent
     */
    public static Intent createIntent(Activity activity, JSONObject facetFields, JSONArray refinementList,
                                      JSONArray sortFields, JSONObject swatchImages, String currencyPrefix, boolean sortmode, Uri initialUri) {
        // Only the activity class goes into the Intent; createIntent must therefore run before the
        // Intent is started, because onCreate reads everything from the static fields it sets
        // here.
        Intent intent = new Intent(activity, SearchRefineActivity.class);
        facetData = facetFields;
        try {
            // On a JSONException refinementList is null, and filter mode then fails hasValidIntent.
            SearchRefineActivity.refinementList = new FacetLookup(refinementList);
        } catch (JSONException ignored) {
            SearchRefineActivity.refinementList = null;
        }
        SearchRefineActivity.sortFields = sortFields;
        SearchRefineActivity.swatchImages = swatchImages;

        SearchRefineActivity.currencyPrefix = currencyPrefix;
        SearchRefineActivity.sortMode = sortmode;
        SearchRefineActivity.initialUri = initialUri;
        return intent;
    }

    /**
     * Validates the handed over data and builds the refinement views
     *
     * @param savedInstance The bundle
     */
    @Override
    public void onCreate(Bundle savedInstance) {
        // Injection precedes super.onCreate, as dagger-android expects, so injected fields are set
        // before any base-class setup runs.
        AndroidInjection.inject(this);
        super.onCreate(savedInstance);

        // Each early exit clears the static state before finishing, so a rejected launch leaves
        // nothing behind for the next one.
        if (!hasValidIntent()) {
            logger.debug("SearchRefineActivity launched without valid intent");
            clearLaunchState();
            finish();
            return;
        }

        // Filter mode needs the application's saved refinements; sort mode can start from the
        // fresh SearchRefinements created with the field.
        if (!sortMode && CalvaFenApplication.getInstance().pendingRefinements == null) {
            logger.debug("SearchRefineActivity launched without valid refinements");
            clearLaunchState();
            finish();
            return;
        }

        if (CalvaFenApplication.getInstance().pendingRefinements != null) {
            loadSavedRefinements();
        }

        // Runs after loadSavedRefinements so the working map starts from the application's saved
        // facets; populateFacets reads it to mark buttons as chosen.
        selectedValues.putAll(pendingRefinements.getSelectedFacets());
        // setContentView must come before ButterKnife.bind, which looks up refinementsListLayout
        // and applyButton in the inflated layout.
        setContentView(R.layout.activity_search_refine);
        ButterKnife.bind(this);

        MobileConfigManager.getInstance().getStyler().style(getToolbar());

        // A missing or empty initialUri keeps defaultRefinements empty, so the clear action then
        // leaves no facet selected.
        if (SearchRefineActivity.initialUri != null && !TextUtils.isEmpty(SearchRefineActivity.initialUri.toString())) {
            defaultRefinements = new SearchRefinements(SearchRefineActivity.initialUri);
        }


        // With no sort fields from the server, three built-in options are offered: relevance,
        // price ascending and price descending, each labelled by its SortType.
        if (sortFields == null || sortFields.length() == 0) {
            sortOptions = new SortOption[3];
            sortOptions[0] = new SortOption(SearchRefinements.SortType.RELEVANCE.getLabel(this), SearchRefinements.SortType.RELEVANCE.getFieldId());
            sortOptions[1] = new SortOption(SearchRefinements.SortType.SALES_PRICE_ASC.getLabel(this), SearchRefinements.SortType.SALES_PRICE_ASC.getFieldId());
            sortOptions[2] = new SortOption(SearchRefinements.SortType.SALES_PRICE_DESC.getLabel(this), SearchRefinements.SortType.SALES_PRICE_DESC.getFieldId());
        } else {
            // Each sort field object supplies alias as the row label and fieldId to identify the
            // sort; optString yields "" for a missing key.
            sortOptions = new SortOption[sortFields.length()];
            for (int i = 0; i < sortFields.length(); i++) {
                JSONObject sortField = sortFields.optJSONObject(i);
                String alias = sortField.optString("alias");
                String fieldId = sortField.optString("fieldId");
                SortOption sortOption = new SortOption(alias, fieldId);
                sortOptions[i] = sortOption;
            }
        }

        // A JSON error while building the sections ends the screen without setting a result, after
        // clearing the launch state.
        try {
            populateFacets(facetData, sortMode);
        } catch (JSONException e) {
            logger.error("Got JSON Exception", e);
            clearLaunchState();
            finish();
            return;
        }

        applyButton.setOnClickListener(this::onApplyClick);
    }

    /**
     * Apply button stores the refinements and reports the selection
     */
    private void onApplyClick(View view) {
        // Gives pendingRefinements the facet lookup so describeFilterKeys and describeFilterValues
        // below can describe the filters for analytics.
        pendingRefinements.facetLookup = refinementList;
        //remove All
        for (Map.Entry<String, String> entry : selectedValues.entries()) {
            if (entry.getValue().equals(allCategory.value)) {
                selectedValues.removeAll(entry.getKey());
                break;
            }
        }

        // Facets are replaced wholesale, so any facet deselected on this screen also disappears
        // from the refinements handed back.
        pendingRefinements.getFacets().clear();
        pendingRefinements.getFacets().putAll(selectedValues);

        Map<Object, Object> analyticsParams = new HashMap<>();
        // Sort mode reports the chosen alias, once bare and once after "Sort By:"; filter mode
        // reports the joined filter keys and values under two parameters.
        if (sortMode) {
            analyticsParams.put(AnalyticsParam2.SORT_SELECT, pendingRefinements.getSortOption().alias);
            analyticsParams.put(AnalyticsParam2.SORT_SELECT_WITH_PREFIX, "Sort By:" + pendingRefinements.getSortOption().alias);
        } else {
            // The key list and value list are joined with "|" when the merchant_id resource starts
            // with a particular prefix, otherwise with ";".
            String filtersApplied = pendingRefinements.describeFilterKeys() + (getResources().getString(R.string.merchant_id).startsWith("EXAMPLEBRAND") ? "|" : ";") + pendingRefinements.describeFilterValues();
            analyticsParams.put(AnalyticsParam2.SORT_SELECT_WITH_PREFIX, filtersApplied);
            analyticsParams.put(AnalyticsParam2.FILTER_SELECT, filtersApplied);
        }

        // Screen name and event action follow sortMode, matching the name returned by
        // getScreenName.
        String screen = sortMode ? "SEARCH_SORT" : "SEARCH_FILTER";
        EventAction event = sortMode ? EventAction.SORT_SELECT : EventAction.FILTER_SELECT;
        analyticsParams.put(AnalyticsParam.PAGE_CATEGORY_VALUE, "Search");
        CalvaFenApplication.getInstance().getAnalyticsTracker().track(new AnalyticsEvent(
                screen, EventCategory.NAVIGATION, event, "", 0), analyticsParams);
        finishWithRefinements();
    }

    /**
     * Inflates the menu holding the clear action
     *
     * @param menu The Menu object
     * @return menu
     */
    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Returning true makes the inflated menu with the clear action visible.
        super.onCreateOptionsMenu(menu);
        getMenuInflater().inflate(R.menu.search_filter_clear, menu);
        return true;
    }

    /**
     * Clear selected facets
     *
     * @param menuItem The menu item that was selected
     * @return normal return value
     */
    @Override
    public boolean onOptionsItemSelected(MenuItem menuItem) {
        int id = menuItem.getItemId();
        if (id == R.id.action_clear) {
            // In sort mode only the sort resets; facet and price selections keep their state.
            if (sortMode) {
                pendingRefinements.resetSort();

            } else {
                // Filter mode empties the working selections, resets the filters on
                // pendingRefinements, then restores the facets implied by the launching search
                // from defaultRefinements.
                selectedValues.clear();      //Clear selections
                pendingRefinements.resetFilters();
                selectedValues.putAll(defaultRefinements.getSelectedFacets());
            }
            // Both category maps are cleared because parseCategories appends to the child lists;
            // rebuilding without this would list every category twice.
            categoryChildren.clear();
            categoriesByPath.clear();
            // Unlike in onCreate, a JSON error here is ignored and the screen stays open.
            try {
                populateFacets(facetData, sortMode);    //Recreate Views
            } catch (JSONException ignored) {
            }
        }
        return super.onOptionsItemSelected(menuItem);
    }

    /**
     * Stores the refinements on the application and finishes with RESULT_OK
     */
    private void finishWithRefinements() {

        // The result code goes out before finish; the refinements reach the caller through the
        // application object, not through a result Intent.
        setResult(RESULT_OK);
        CalvaFenApplication.getInstance().pendingRefinements = pendingRefinements;
        clearLaunchState();
        finish();
    }

    /**
     * Populates the facet values by creating a view for each facet field
     *
     * @param data     The JSONObject of the facet data from the response
     * @param sortmode whether or not it is sortmode
     * @throws JSONException
     */
    private void populateFacets(JSONObject data, boolean sortmode) throws JSONException {
        // Emptying the list first lets the clear action rebuild every section without duplicating
        // them.
        refinementsListLayout.removeAllViews();
        if (sortmode) {
            addSortSection();
        } else {
            // Filter data must contain the facet_fields and facet_ranges objects; a missing one
            // throws JSONException to the caller.
            JSONObject facets = data.getJSONObject("facet_fields");


            // Keys are copied to an array before the loop, and sections appear in the order the
            // JSON object yields its keys.
            String[] facetNames = Iterators.toArray(facets.keys(), String.class);
            for (String facetName : facetNames) {

                List<FacetValue> facetValues = parseFacetValues(facets.getJSONArray(facetName));

                // The category facet, matched ignoring case, is drawn as a navigable tree instead
                // of flat toggle buttons.
                if ("merchantCategory".equalsIgnoreCase(facetName)) {
                    //Hack for old categories
                    migrateCategoryKey();
                    // Picks which part of the tree opens: nothing stored stores "All" and passes
                    // "", so addCategorySection falls back to the refinements' category path;
                    // several stored paths pass their shared prefix; one path passes itself.
                    List<String> storedValues = selectedValues.get(facetName);
                    String selectedCategory = "";
                    if (storedValues == null || storedValues.isEmpty()) {
                        selectedValues.put(facetName, allCategory.value);
                    } else if (storedValues.size() > 1) {
                        selectedCategory = commonPathPrefix(storedValues);
                    } else {
                        selectedCategory = storedValues.get(0);
                    }

                    // parseCategories must fill categoryChildren and categoriesByPath before
                    // addCategorySection looks paths up in them.
                    parseCategories(data.getJSONObject("facet_fields").getJSONArray(facetName));
                    // The root allCategory is the default start; a non-empty selectedCategory
                    // replaces it inside addCategorySection.
                    addCategorySection(facetName, allCategory, selectedCategory);
                } else {
                    addFacetSection(facetName, facetValues);
                }
            }
            // List price and sales price ranges are read separately and each present one gets its
            // own section, but both write the same lower and upper price on pendingRefinements.
            JSONObject ranges = data.getJSONObject("facet_ranges");
            if (ranges.has("ListPrice")) {
                // The counts array uses the same alternating boundary and count layout that
                // parseFacetValues expects for facet fields.
                List<FacetValue> priceValues = parseFacetValues(ranges.getJSONObject("ListPrice").getJSONArray("counts"));
                List<PriceRange> priceRanges = buildPriceRanges(priceValues);
                addPriceSection(priceRanges);
            }
            if (ranges.has("SalesPrice")) {
                List<FacetValue> priceValues = parseFacetValues(ranges.getJSONObject("SalesPrice").getJSONArray("counts"));
                List<PriceRange> priceRanges = buildPriceRanges(priceValues);
                addPriceSection(priceRanges);
            }
        }
    }

    /**
     * Add a view for a price refinement, and populate it.
     *
     * @param priceRanges A list of PriceRange objects
     */
    private void addPriceSection(List<PriceRange> priceRanges) {
        // A facet range with no boundaries produces no section at all.
        if (priceRanges.isEmpty()) {
            return;
        }
        View facetView = getLayoutInflater().inflate(R.layout.facet_button_list, null);

        RelativeLayout titleLayout = (RelativeLayout) facetView.findViewById(R.id.facet_name_layout);
        TextView selectedValue = (TextView) facetView.findViewById(R.id.facet_selected_value);
        TextView facetTitle = (TextView) facetView.findViewById(R.id.facet_name);
        facetTitle.setText(getString(R.string.ui_search_refine_price_label).toUpperCase());
        // The title shows the current range label formatted in the application's currency when a
        // price range is set.
        if (pendingRefinements.hasPriceRange()) {
            selectedValue.setVisibility(View.VISIBLE);
            selectedValue.setText(pendingRefinements.hasPriceRange() ? pendingRefinements.getPriceRangeLabel(this, Currency.getInstance(CalvaFenApplication.getCurrencyCode())) : "");
        }
        applyFont(selectedValue);
        applyFont(facetTitle);

        LinearLayout facetButtons = (LinearLayout) facetView.findViewById(R.id.facet_buttons_grid);
        ImageButton toggleButton = (ImageButton) facetView.findViewById(R.id.facet_imageview);

        bindToggle(titleLayout, facetButtons, toggleButton);

        // Clicking the chosen range, found by its lower bound, clears both bounds; any other range
        // sets both, leaving the upper bound absent for the open-ended top range.
        addPriceButtons(facetButtons, priceRanges, new FacetSelectorListener() {
            @Override
            public void onFacetSelectorClick(FacetValue value) {
                PriceRange priceRange =  (PriceRange)value;
                if (isPriceSelected(priceRange)) {
                    pendingRefinements.setLowerPrice(Optional.absent());
                    pendingRefinements.setUpperPrice(Optional.absent());
                } else {
                    pendingRefinements.setLowerPrice(Optional.of(priceRange.lowerBound));
                    pendingRefinements.setUpperPrice(priceRange.upperBound);
                }
            }
        });
        refinementsListLayout.addView(facetView, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
    }

    /**
     * Add the sort option to the list to display with other refinements
     */
    private void addSortSection() {
        // Sort section uses the same layout as facet sections and shows the current sort alias
        // beside the title when it is not empty.
        View facetView = getLayoutInflater().inflate(R.layout.facet_button_list, null);

        RelativeLayout titleLayout = (RelativeLayout) facetView.findViewById(R.id.facet_name_layout);
        TextView facetTitle = (TextView) facetView.findViewById(R.id.facet_name);
        TextView selectedValue = (TextView) facetView.findViewById(R.id.facet_selected_value);
        LinearLayout facetButtons = (LinearLayout) facetView.findViewById(R.id.facet_buttons_grid);
        ImageButton toggleButton = (ImageButton) facetView.findViewById(R.id.facet_imageview);

        applyFont(facetTitle);
        applyFont(selectedValue);
        facetTitle.setText(getString(R.string.ui_search_refine_sort_label));
        String selectedSort = pendingRefinements.getSortOption().getAlias();
        if (!TextUtils.isEmpty(selectedSort)) {
            selectedValue.setVisibility(View.VISIBLE);
            selectedValue.setText(selectedSort);
        }
        bindToggle(titleLayout, facetButtons, toggleButton);
        addSortButtons(facetButtons);
        refinementsListLayout.addView(facetView, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);

    }

    /**
     * Add the list of sorting options
     *
     * @param buttonsGrid The view used to display sorting options.
     */
    private void addSortButtons(final LinearLayout buttonsGrid) {
        // Each click empties the list and redraws every option, so the selected mark moves to the
        // new choice; fieldIds are compared ignoring case.
        buttonsGrid.removeAllViews();
        for (final SortOption option : sortOptions) {
            View facetView = createSelectorView(option.getAlias(), option.getFieldId().equalsIgnoreCase(pendingRefinements.getSortOption().getFieldId()), false);
            facetView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The new sort is stored on pendingRefinements at once, then the list is
                    // rebuilt from that state.
                    pendingRefinements.setSortOption(option);
                    addSortButtons(buttonsGrid);
                }
            });
            buttonsGrid.addView(facetView);
        }
    }

    /**
     * Add the list of price options
     *
     * @param buttonsGrid The view used to display price options.
     */
    private void addPriceButtons(final LinearLayout buttonsGrid, final List<PriceRange> priceRanges, final FacetSelectorListener facetSelector) {
        buttonsGrid.removeAllViews();
        // Runs on every redraw; with a prefix such as "$", an already prefixed "$50" fails
        // isNumeric on the next pass, so prefixes do not pile up.
        prefixNumericLabels(priceRanges);
        for (final PriceRange range : priceRanges) {
            final View selector = createFacetItemView(range, isPriceSelected(range));
            selector.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The listener updates pendingRefinements first, so the redraw marks rows
                    // through isPriceSelected against the new price.
                    facetSelector.onFacetSelectorClick(range);
                    addPriceButtons(buttonsGrid, priceRanges, facetSelector);
                }
            });
            buttonsGrid.addView(selector);
        }
    }

    /**
     * Splits each label on spaces and prefixes numeric segments, so with "$" the label "50 - 100"
     * becomes "$50 - $100 ", including a trailing space from the loop.
     */
    private void prefixNumericLabels(List<PriceRange> priceRanges) {
        for (PriceRange range : priceRanges) {
            String value = range.value;
            String[] segments = value.split(" ");
            String valueWithPrefixes = "";
            for (String segment : segments) {
                if (isNumeric(segment)) {
                    valueWithPrefixes += SearchRefineActivity.currencyPrefix + segment + " ";
                } else {
                    valueWithPrefixes += segment + " ";
                }
            }
            range.setLabel(valueWithPrefixes);
        }
    }

    /**
     * Creates a list selector for an item and add a click listener to change
     * button configuration.
     *
     * @param facetValues  the possible facet values available for the facet
     * @param facetButtons the view to add the button to
     */
    private void addFacetButtons(final LinearLayout facetButtons, final List<FacetValue> facetValues, final FacetSelectorListener facetSelector, final String selectionKey) {
        // Same rebuild-on-click pattern as the sort list: the listener toggles selectedValues,
        // then every row is redrawn and marked by isValueSelected.
        facetButtons.removeAllViews();
        for (final FacetValue currFacet : facetValues) {
            View facetSelectorView = createFacetItemView(currFacet, isValueSelected(currFacet, selectionKey));
            facetSelectorView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    facetSelector.onFacetSelectorClick(currFacet);
                    addFacetButtons(facetButtons, facetValues, facetSelector, selectionKey);
                }
            });
            facetButtons.addView(facetSelectorView);
        }
    }

    /**
     * Create a selection handler for a set of buttons when a facet button is clicked
     *
     * @param buttonsGrid      The view of buttons to modify
     * @param selectedCategory The object representing the chosen category
     */
    private void addCategoryButtons(final LinearLayout buttonsGrid, CategoryItem selectedCategory, final FacetSelectorListener facetSelector, final String selectionKey) {
        // Builds the visible list: "All", each ancestor of the chosen path, then either the chosen
        // category with its children or, for a category without children, its siblings.
        List<CategoryItem> categoryChoices;
        categoryChoices = new ArrayList<>();
        categoryChoices.add(allCategory);
        // A null category or empty maps leave the grid as it is; the "All" entry added above is
        // then discarded.
        if (selectedCategory == null || categoriesByPath.isEmpty() || categoryChildren.isEmpty()) {
            return;
        } else {
            // For "Men > Shoes > Boots" the loop adds "Men" and then "Men > Shoes" from
            // categoriesByPath, growing the prefix by " > " each step and stopping before the last
            // segment.
            String[] segmentedValue = selectedCategory.value.split(" > ");
            if (!selectedCategory.value.equals(allCategory.value)) {
                String prefix = "";
                String value = "";
                for (int i = 0; i < segmentedValue.length - 1; i++) {
                    value = prefix + segmentedValue[i];
                    categoryChoices.add(categoriesByPath.get(value));
                    prefix = value + " > ";
                }
                // A category with children shows itself followed by them; one without children
                // shows the children of its parent, which include the category itself.
                if (categoryChildren.get(selectedCategory.value) != null) {
                    categoryChoices.add(selectedCategory);
                    categoryChoices.addAll(categoryChildren.get(selectedCategory.value));
                } else {
                    String parent = parentCategoryPath(selectedCategory.value);
                    categoryChoices.addAll(categoryChildren.get(parent));
                }
            } else {
                // With "All" chosen, the list shows the top-level categories, which
                // parseCategories stores under the "All" key.
                categoryChoices.addAll(categoryChildren.get(selectedCategory.value));
            }

            buttonsGrid.removeAllViews();
            for (final CategoryItem choice : categoryChoices) {
                // Rows for the chosen category and its ancestors are bold because their paths are
                // substrings of the chosen path; the selected mark still comes from
                // selectedValues.
                View facetSelectorView = createCategoryItemView(choice, isValueSelected(choice, selectionKey), selectedCategory.value.contains(choice.value));
                //Sets a click listener to update the current Category
                facetSelectorView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        facetSelector.onFacetSelectorClick(choice);
                        // The list is rebuilt around the clicked category, so tapping a row drills
                        // into that part of the tree.
                        addCategoryButtons(buttonsGrid, choice, facetSelector, selectionKey);
                    }
                });
                buttonsGrid.addView(facetSelectorView);
            }
        }
    }

    /**
     * Applies the configured facet font in normal style to the text
     */
    private void applyFont(final TextView facetName) {
        // The text keeps the layout's typeface when no facet font is configured or its asset is
        // missing.
        String fontName = getConfig().getFacetFontName();
        if (fontName != null && FontLoader.hasFont(getAssets(), fontName)) {
            Typeface typeface = FontLoader.getTypeface(getAssets(), fontName);
            facetName.setTypeface(typeface, Typeface.NORMAL);
        }
    }

    /**
     * Applies the configured facet font in bold style to the text
     */
    private void applyBoldFont(final TextView facetName) {
        // Same lookup as applyFont but bold; createSelectorView uses it for selected or emphasised
        // rows.
        String fontName = getConfig().getFacetFontName();
        if (fontName != null && FontLoader.hasFont(getAssets(), fontName)) {
            Typeface typeface = FontLoader.getTypeface(getAssets(), fontName);
            facetName.setTypeface(typeface, Typeface.BOLD);
        }
    }

    /**
     * Binds a click listener to the the view and the button for toggling view
     * visibility.
     *
     * @param list            the title view that toggles the section
     * @param facetButtonList the list to expand and contract
     * @param toggleImageView the view that displays a plus or minus icon. clicking
     *                        this both toggles visibility of the facet buttons and updates
     *                        this button graphic
     */
    private void bindToggle(final View list, final View facetButtonList, final View toggleImageView) {

        list.setOnClickListener(new View.OnClickListener() {
            // Each section starts expanded and keeps its own flag in this listener, so the first
            // click collapses it.
            boolean expanded = true;

            @Override
            public void onClick(View v) {

                expanded = expanded ? false : true;
                if (expanded) {
                    expandSection(facetButtonList, toggleImageView);
                } else {
                    collapseSection(facetButtonList, toggleImageView);
                }
            }
        });
        // The icon forwards its click to the title, so both views drive the one expanded flag and
        // cannot disagree.
        toggleImageView.setOnClickListener(v -> triggerClick(list, v));
    }

    private static void triggerClick(View view, View parent) {
        // Runs the title's click listener as if the title had been tapped.
        view.performClick();
    }

    /**
     * Creates a list selector for an item and add a click listener to change
     * button configuration.
     *
     * @param facetName   the key of the facet
     * @param facetValues the possible facet values available for the facet
     */
    private void addFacetSection(final String facetName, final List<FacetValue> facetValues) {
        // A facet without values produces no section.
        if (facetValues.isEmpty()) {
            return;
        }
        View facetView = getLayoutInflater().inflate(R.layout.facet_button_list, null);

        RelativeLayout titleLayout = (RelativeLayout) facetView.findViewById(R.id.facet_name_layout);
        TextView facetTitle = (TextView) facetView.findViewById(R.id.facet_name);
        TextView selectedValue = (TextView) facetView.findViewById(R.id.facet_selected_value);
        LinearLayout facetButtons = (LinearLayout) facetView.findViewById(R.id.facet_buttons_grid);
        ImageButton toggleButton = (ImageButton) facetView.findViewById(R.id.facet_imageview);
        applyFont(facetTitle);
        applyFont(selectedValue);
        // refinementList is non-null here because hasValidIntent requires it in filter mode.
        final String facetTitlePrefix = refinementList.getDisplayName(facetName);
        String allValues = "";
        // Each chosen value is written after a comma and substring(1) drops the first one, so
        // ["Red", "Blue"] shows as "Red,Blue".
        if (selectedValues.containsKey(facetName)) {
            StringBuilder builder = new StringBuilder();
            for (String selected : selectedValues.get(facetName)) {
                builder.append(",");
                builder.append(selected);
            }
            allValues = builder.toString();
            if (!TextUtils.isEmpty(allValues)) {
                selectedValue.setVisibility(View.VISIBLE);
                selectedValue.setText(allValues.substring(1));
            }
        }


        facetTitle.setText(facetTitlePrefix);
        bindToggle(titleLayout, facetButtons, toggleButton);
        // Facets titled SIZE or with swatch images get a grid; all others get full rows from
        // addFacetButtons.
        if (hasSwatchImages(facetTitlePrefix, facetName)) {
            facetButtons.removeAllViews();
            View view = createFacetGrid(facetValues, facetName, facetTitlePrefix, new FacetSelectorListener() {
                @Override
                public void onFacetSelectorClick(FacetValue value) {
                    // A chosen value is removed and any other added, so one facet can hold several
                    // values; the grid holders recolour themselves, so no rebuild follows.
                    if (isValueSelected(value, facetName)) {
                        selectedValues.remove(facetName, value.value);
                    } else {
                        selectedValues.put(facetName, value.value);
                    }
                }
            });
            facetButtons.addView(view);
        } else {
            // The row version toggles the same way, and addFacetButtons redraws all rows after
            // each click.
            addFacetButtons(facetButtons, facetValues, new FacetSelectorListener() {
                @Override
                public void onFacetSelectorClick(FacetValue value) {
                    if (isValueSelected(value, facetName)) {
                        selectedValues.remove(facetName, value.value);
                    } else {
                        selectedValues.put(facetName, value.value);
                    }
                }
            }, facetName);
        }

        refinementsListLayout.addView(facetView, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
    }

    /**
     * Create a grid of all possible facet values associated with the facet
     *
     * @param facetValues   the values to show
     * @param selectionKey  the key of the facet
     * @param selectionName the display name of the facet
     * @param facetSelector the listener for selections
     * @return the grid view
     */
    private View createFacetGrid(final List<FacetValue> facetValues, String selectionKey, String selectionName, final FacetSelectorListener facetSelector) {
        RecyclerView facetGrid = (RecyclerView) getLayoutInflater().inflate(R.layout.filter_facet_recyclerview, null);
        // The size facet gets five text cells per row; every other facet gets four swatch cells.
        boolean sizeFacet = selectionName.equalsIgnoreCase("SIZE");
        androidx.core.view.ViewCompat.setNestedScrollingEnabled(facetGrid,false);

        Map<String, String> swatchImageMap = new HashMap<>();

        // Swatch entries are strings of a colour name, "|" and an image address, split at the
        // first "|"; Pattern.quote is needed because split takes a regex in which a bare "|"
        // matches the empty string.
        if (SearchRefineActivity.swatchImages != null) {

            try {
                JSONArray colorsAndUrls = SearchRefineActivity.swatchImages.getJSONArray(selectionKey);
                // Entries without "|" are skipped, and a facet key missing from swatchImages
                // throws JSONException, which is caught and leaves the map empty.
                if (colorsAndUrls != null && colorsAndUrls.length() > 0) {

                    for (int i = 0; i < colorsAndUrls.length(); i++) {
                        String facetString = colorsAndUrls.getString(i);
                        String[] facetStringParsed = facetString.split(Pattern.quote("|"), 2);
                        if (facetStringParsed.length > 1) {
                            swatchImageMap.put(facetStringParsed[0], facetStringParsed[1]);
                        }
                    }
                }
            } catch (JSONException ignored) {


            }
        }
        GridLayoutManager layoutManager = new GridLayoutManager(this, sizeFacet ? 5 : 4);
        facetGrid.setLayoutManager(layoutManager);
        // !sizeFacet becomes useTextItems, for which getItemViewType returns 1, so the size facet
        // gets TextViewHolder cells and other facets get ImageViewHolder cells.
        FacetAdapter adapter = new FacetAdapter(facetValues, facetSelector, selectionKey, !sizeFacet, swatchImageMap);
        facetGrid.setAdapter(adapter);
        return facetGrid;
    }

    /**
     * Add a view for a category refinement, and populate it.
     *
     * @param selectedCategory The currently selected category view
     */
    private void addCategorySection(final String key, final CategoryItem selectedCategory, String populatedCategory) {
        if (selectedCategory == null) {
            return;
        }
        // An empty path falls back to the refinements' category path, with null treated as "", so
        // the tree opens at the root.
        if (populatedCategory.isEmpty()) {
            populatedCategory = pendingRefinements.getCategoryPath();
            if (populatedCategory == null) {
                populatedCategory = "";
            }
        }
        View facetView = getLayoutInflater().inflate(R.layout.facet_button_list, null);

        RelativeLayout titleLayout = (RelativeLayout) facetView.findViewById(R.id.facet_name_layout);
        TextView facetTitle = (TextView) facetView.findViewById(R.id.facet_name);
        TextView selectedValue = (TextView) facetView.findViewById(R.id.facet_selected_value);
        LinearLayout facetButtons = (LinearLayout) facetView.findViewById(R.id.facet_buttons_grid);
        ImageButton toggleButton = (ImageButton) facetView.findViewById(R.id.facet_imageview);

        facetTitle.setText(refinementList.getDisplayName(key));
        String allValues = "";
        if (selectedValues.containsKey(key)) {
            StringBuilder builder = new StringBuilder();
            for (String value : selectedValues.get(key)) {
                // The summary lists display names of chosen paths known to categoriesByPath and
                // skips "All", e.g. "Men > Shoes" shows as "Shoes".
                if (!value.equals(allCategory.value) && categoriesByPath != null && categoriesByPath.get(value) != null) {
                    builder.append(",");
                    builder.append(categoriesByPath.get(value).displayName);
                }
            }
            allValues = builder.toString();
            if (!TextUtils.isEmpty(allValues)) {
                selectedValue.setVisibility(View.VISIBLE);
                selectedValue.setText(allValues.substring(1));
            }
        }
        applyFont(facetTitle);
        applyFont(selectedValue);

        bindToggle(titleLayout, facetButtons, toggleButton);

        CategoryItem category = selectedCategory;

        //Add the categories related to the previously selected category
        if (!TextUtils.isEmpty(populatedCategory)) {
            // A path missing from categoriesByPath yields null here, and addCategoryButtons then
            // leaves the button list empty.
            category = categoriesByPath.get(populatedCategory);
        }


        addCategoryButtons(facetButtons, category, new FacetSelectorListener() {
            @Override
            public void onFacetSelectorClick(FacetValue value) {
                // Category clicks go through updateSelection, which keeps at most one path under
                // this key.
                updateSelection(key, value);
            }
        }, key);

        refinementsListLayout.addView(facetView, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
    }

    private void updateSelection(String selectionKey, FacetValue value) {
        // Clearing the key first means isValueSelected then finds nothing, so any non-empty value
        // is stored: a category pick replaces the previous one, and tapping the current one keeps
        // it.
        selectedValues.removeAll(selectionKey);
        if (!TextUtils.isEmpty(value.value) && !isValueSelected(value, selectionKey)) {
            selectedValues.put(selectionKey, value.value);
        }
    }

    /**
     * Creates the selector view for a facet value, labelled with its value.
     */
    private View createFacetItemView(FacetValue value, boolean selected) {
        // Rows for plain facets and price ranges are labelled with the value string.
        return createSelectorView(value.value, selected, false);
    }

    /**
     * Creates a full width selector view for a category, labelled with its display name.
     */
    private View createCategoryItemView(CategoryItem category, boolean selected, boolean bold) {
        View view = createSelectorView(category.displayName, selected, bold);
        // Category rows span the full width instead of wrapping their text.
        view.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT));
        return view;
    }

    /**
     * Creates and returns a new facet value list item. This view displays on a
     * single line the text value and a selectable indicator.
     *
     * @param label    value derived from facet
     * @param selected true if the item is selected, otherwise false
     * @param bold     true to show the label in bold
     * @return the facet view item
     */
    private View createSelectorView(String label, boolean selected, boolean bold) {
        View view = getLayoutInflater().inflate(R.layout.list_item_facet_selector, null);
        TextView facetTitle = (TextView) view.findViewById(R.id.facet_name);
        // Selected or bold rows use the bold facet font; all others use the normal one.
        if (!bold && !selected) {
            applyFont(facetTitle);
        } else {
            applyBoldFont(facetTitle);
        }
        facetTitle.setText(label);
        setSelectedState(view, selected);
        return view;
    }

    private void setSelectedState(View parent, boolean selected) {
        // The indicator's selected state switches its drawable; the description is set only when
        // selected, and each redraw inflates new views, so no old description carries over.
        parent.findViewById(R.id.facet_imageButton).setSelected(selected);
        if (selected) {
            parent.findViewById(R.id.facet_imageButton).setContentDescription(getString(R.string.selected_filter_value_contentdesc));
        }
    }

    private boolean isValueSelected(FacetValue value, String key) {
        // A null value counts as selected exactly when the key has no entries; otherwise the
        // exact, case-sensitive value must be stored under the key.
        if (value.value == null) {
            return !selectedValues.containsKey(key);
        }
        return selectedValues.containsEntry(key, value.value);
    }

    private boolean isPriceSelected(PriceRange range) {
        // A range counts as chosen when the stored lower price equals its lower bound; the upper
        // bound is not compared, and the Integer is unboxed, so numbers are compared, not
        // references.
        Optional<Integer> upperBound = pendingRefinements.getLowerPrice();
        return upperBound.isPresent() && upperBound.get() == range.lowerBound;
    }

    /**
     * Converts a list of FacetValues to PriceRanges. Each boundary starts a range
     * that ends at the next boundary; the last one has no upper bound.
     *
     * @param prices The List of raw values.
     * @return The list of PriceRanges
     */
    private List<PriceRange> buildPriceRanges(List<FacetValue> prices) {
        // Boundaries "0", "50", "100" give three ranges: 0 to 50, 50 to 100 and 100 with no upper
        // bound; each range takes the count of its lower boundary.
        List<PriceRange> ranges = new ArrayList<>();
        int i = 0;
        while (i < prices.size()) {
            FacetValue lowerBound = prices.get(i);
            FacetValue upperBound = null;

            i++;
            if (i < prices.size()) {
                upperBound = prices.get(i);
            }

            if (upperBound != null) {
                ranges.add(new PriceRange(getString(R.string.ui_search_refine_price_range_label, String.valueOf(parsePrice(lowerBound)), String.valueOf(parsePrice(upperBound))), lowerBound.count, parsePrice(lowerBound), Optional.of(parsePrice(upperBound))));
            } else {
                ranges.add(new PriceRange(getString(R.string.ui_search_refine_price_range_no_upper_label, String.valueOf(parsePrice(lowerBound))), lowerBound.count, parsePrice(lowerBound), Optional.<Integer>absent()));
            }
        }
        return ranges;
    }

    private int parsePrice(FacetValue range) {
        // Truncates toward zero, so "49.99" becomes 49; a non-numeric value throws
        // NumberFormatException, which is not caught here.
        return Double.valueOf(range.value).intValue();

    }

    /**
     * Extracts the facet values and counts from JSONArray
     *
     * @param facets The JSONArray
     * @return List the extracted facet values
     * @throws JSONException
     */
    public List<FacetValue> parseFacetValues(JSONArray facets) throws JSONException {
        // The array alternates labels and counts, so ["Red", 12, "Blue", 3] yields two values; an
        // odd length throws JSONException at getInt for the missing count.
        List<FacetValue> facetValues = new ArrayList<>();
        for (int j = 0; j < facets.length(); j += 2) {
            facetValues.add(new FacetValue(facets.getString(j), facets.getInt(j + 1)));
        }
        return facetValues;
    }

    /**
     * Tests if the launch is valid ie the required data was handed over
     */
    private boolean hasValidIntent() {
        // Sort mode needs no facet data; filter mode requires facetData and refinementList from createIntent.
        return getIntent() != null && (sortMode || (facetData != null && refinementList != null));
    }

    @Override
    protected String getScreenName() {
        // Same names as the analytics screen names used in onApplyClick.
        return sortMode ? "SEARCH_SORT" : "SEARCH_FILTER";
    }

    /**
     * Extracts the categories
     *
     * @param facetCategories The JSONArray with the categories/count
     */
    public void parseCategories(JSONArray facetCategories) {

        // Each path is filed in categoryChildren under its parent, with top-level paths under
        // "All", and in categoriesByPath, so "Men > Shoes" lands under "Men" with the display name
        // "Shoes"; a failing entry is logged and skipped.
        for (int j = 0; j < facetCategories.length(); j += 2) {
            try {
                final String value = facetCategories.getString(j);
                final int count = facetCategories.getInt(j + 1);
                String[] segmentedValue = value.split(" > ");
                CategoryItem newItem = new CategoryItem(value, count, segmentedValue[segmentedValue.length - 1]);
                String parentCategory = allCategory.value;

                if (segmentedValue.length > 1) {
                    parentCategory = parentCategoryPath(value);
                }
                List<CategoryItem> currentCategory = categoryChildren.get(parentCategory);
                if (currentCategory == null) {
                    currentCategory = new ArrayList<>();
                    categoryChildren.put(parentCategory, currentCategory);
                }
                currentCategory.add(newItem);

                // A duplicate path replaces its map entry here, but its parent's child list keeps
                // both copies.
                categoriesByPath.put(newItem.value, newItem);
            } catch (Exception e) {
                logger.debug("parsing category exception");
            }
        }
    }

    private String parentCategoryPath(String path) {
        // For "Men > Shoes > Boots" the leaf "Boots" has 5 characters, so 19 - 5 - 3 = 11 keeps
        // "Men > Shoes"; the 3 is the length of " > ", and a single segment maps to "All".
        String[] pathSegments = path.split(" > ");
        if (pathSegments.length == 1) {
            return allCategory.value;
        }
        String leaf = pathSegments[pathSegments.length - 1];
        return path.substring(0, (path.length() - leaf.length() - 3));
    }

    /**
     * Determine the path shared by all the category paths
     *
     * @param storedCategories The category paths obtained from the facets.
     * @return The common path, or an empty string if there is none.
     */
    private String commonPathPrefix(List<String> storedCategories) {
        // Each path is split into segments so that segment i can be compared across every path in
        // turn.
        List<List<String>> storedValues = new ArrayList<>();
        for (int i = 0; i < storedCategories.size(); i++) {
            storedValues.add(Arrays.asList(storedCategories.get(i).split(" > ")));
        }
        int i = 0;
        boolean commonCategory = true;
        // Callers pass at least two paths. With an empty list no mismatch is ever found and this
        // loop never exits. Identical paths end once the shortest runs out, returning the whole
        // shared path.
        while (true) {
            String current = null;
            for (List<String> category : storedValues) {
                if (category.size() > i) {
                    // The first path with a segment at i sets the reference; each later path must
                    // match it exactly.
                    if (current == null || current.equals(category.get(i))) {
                        current = category.get(i);
                        continue;
                    }
                }
                // A path too short to have segment i, or a differing segment, ends the comparison.
                commonCategory = false;
                break;
            }

            if (!commonCategory) {
                // A mismatch at the first segment returns "", and addCategorySection then falls
                // back to the refinements' category path.
                if (i == 0) {
                    return "";
                }
                // Returns the whole shared path. For "Men > Shoes >
                // Boots" and "Men > Shoes > Loafers", indexes 0 and 1 match and index 2 differs,
                // so the result is "Men > Shoes".
                return TextUtils.join(" > ", storedValues.get(0).subList(0, i));
            }
            // Every path matched segment i, so the next segment is compared.
            i++;
        }
    }

    /**
     * Fixes old sticky search values stored by the client.
     */
    private void migrateCategoryKey() {
        // Legacy values stored under "MerchantCategoryComponents" move to "MerchantCategory" both
        // on pendingRefinements and in the working map.
        pendingRefinements.migrateLegacyCategories();
        // A copy is taken because get returns a live view that removeAll would empty before putAll
        // runs.
        List<String> old = new ArrayList<>(selectedValues.get("MerchantCategoryComponents"));
        selectedValues.removeAll("MerchantCategoryComponents");
        selectedValues.putAll("MerchantCategory", old);
    }

    public static boolean isNumeric(String str) {
        // Anything Double.parseDouble accepts counts as numeric, such as "50", "49.99" or "1e3".
        try {
            Double.parseDouble(str);
        } catch (NumberFormatException nfe) {
            return false;
        }
        return true;
    }

    private boolean hasSwatchImages(String facetTitle, String facetName) {
        // A facet titled SIZE always gets the grid; any other needs a non-empty swatch array, and
        // a missing key throws JSONException, which is caught and yields false.
        if ("SIZE".equalsIgnoreCase(facetTitle)) {
            return true;
        } else {
            try {
                return (SearchRefineActivity.swatchImages != null && SearchRefineActivity.swatchImages.getJSONArray(facetName) != null && SearchRefineActivity.swatchImages.getJSONArray(facetName).length() > 0);
            } catch (JSONException ignored) {


            }

        }
        return false;
    }

    /**
     * Copies the refinements stored on the application into the pending ones
     */
    private void loadSavedRefinements() {
        // Facets are copied into the pending map. Selections therefore reach the application only
        // when finishWithRefinements stores pendingRefinements.
        pendingRefinements.getFacets().putAll(CalvaFenApplication.getInstance().pendingRefinements.getSelectedFacets());
        // Sort option and both price bounds are copied alongside the facets, so sort and price
        // sections open showing the saved state.
        pendingRefinements.setSortOption(CalvaFenApplication.getInstance().pendingRefinements.getSortOption());
        pendingRefinements.setLowerPrice(CalvaFenApplication.getInstance().pendingRefinements.getLowerPrice());
        pendingRefinements.setUpperPrice(CalvaFenApplication.getInstance().pendingRefinements.getUpperPrice());
    }

    /**
     * A Listener for user selections
     */
    private interface FacetSelectorListener {
        void onFacetSelectorClick(FacetValue radioSelection);
    }

    /**
     * Drives the facet grid; cells read selection from the shared selectedValues, and a clicked
     * cell recolours itself because the adapter is not told to rebind.
     */
    class FacetAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

        private List<FacetValue> items;
        private FacetSelectorListener selectionListener;
        private final String facetName;
        private final Map<String, String> imageUrls;
        private final boolean useTextItems;
        private final int textViewType = 0;
        private final int imageViewType = 1;

        FacetAdapter(List<FacetValue> facets, FacetSelectorListener selectionListener, String name, boolean useTextFacets, Map<String, String> imageUrls) {
            this.facetName = name;
            this.useTextItems = useTextFacets;
            this.items = facets;
            this.selectionListener = selectionListener;
            this.imageUrls = imageUrls;
        }

        @Override
        public int getItemViewType(int position) {
            // Every cell in one grid shares a single view type, chosen by useTextItems.
            return useTextItems ? 1 : 0;
        }

        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup viewGroup, int itemType) {
            RecyclerView.ViewHolder viewHolder;
            // Type 0 inflates the text cell and any other type the swatch cell.
            if (itemType == 0) {
                View textItemView = getLayoutInflater().inflate(R.layout.filter_facet_text_grid_item, viewGroup, false);
                viewHolder = new TextViewHolder(textItemView, facetName);
            } else {
                View imageItemView = getLayoutInflater().inflate(R.layout.filter_facet_image_grid_item, viewGroup, false);
                viewHolder = new ImageViewHolder(imageItemView, facetName);
            }

            return viewHolder;
        }

        @Override
        public void onBindViewHolder(RecyclerView.ViewHolder view, int position) {
            // The holder's class, not the position, decides which bind method runs.
            if (view instanceof TextViewHolder) {
                TextViewHolder holder = (TextViewHolder) view;
                holder.bindText(items.get(position));
            } else {
                ImageViewHolder holder = (ImageViewHolder) view;
                holder.bindImage(items.get(position));
            }
        }

        @Override
        public int getItemCount() {
            return items.size();
        }

        class TextViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {

            TextView labelView;
            String selectionKey;


            TextViewHolder(View view, String key) {
                super(view);
                selectionKey = key;
                labelView = (TextView) view.findViewById(R.id.facet_textview);
                view.setOnClickListener(this);
            }

            void bindText(FacetValue facetValue) {
                // Chosen values show white text on the selected background; others black text on
                // the unselected one.
                if (isValueSelected(facetValue, selectionKey)) {
                    labelView.setTextColor(Color.WHITE);
                    labelView.setBackgroundResource(R.drawable.facet_selected);

                } else {
                    labelView.setTextColor(Color.BLACK);
                    labelView.setBackgroundResource(R.drawable.facet_unselected);
                }
                labelView.setText(facetValue.value);
            }

            @Override
            public void onClick(View view) {
                if (selectionListener != null) {
                    // The colours are painted from the state before the listener toggles it, so
                    // they already show the state that follows the click.
                    if (isValueSelected(items.get(getAdapterPosition()), selectionKey)) {
                        labelView.setTextColor(Color.BLACK);
                        labelView.setBackgroundResource(R.drawable.facet_unselected);
                    } else {
                        labelView.setTextColor(Color.WHITE);
                        labelView.setBackgroundResource(R.drawable.facet_selected);
                    }
                    selectionListener.onFacetSelectorClick(items.get(getAdapterPosition()));
                }
            }
        }


        class ImageViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {

            FrameLayout swatchContainer;
            ImageView swatchView;
            TextView labelView;
            String selectionKey;

            ImageViewHolder(View view, String key) {
                super(view);
                selectionKey = key;
                labelView = (TextView) view.findViewById(R.id.facet_textview);
                swatchView = (ImageView) view.findViewById(R.id.facet_color_image);
                swatchContainer = (FrameLayout) view.findViewById(R.id.facet_image_container);
                view.setOnClickListener(this);
            }

            void bindImage(FacetValue facetValue) {

                // A chosen colour gets a ring background on its container; an unchosen one has no
                // background.
                if (isValueSelected(items.get(getAdapterPosition()), selectionKey)) {
                    swatchContainer.setBackgroundResource(R.drawable.circle_color_swatch_selected);
                } else {
                    swatchContainer.setBackground(null);
                }

                String colorName = facetValue.value;

                // Colours with an image address load it through Glide, cropped to a circle, with a
                // default drawable on failure; colours without one show that drawable directly.
                if (imageUrls.containsKey(colorName)) {

                    try {
                        String url = imageUrls.get(colorName);
                        Glide.with(SearchRefineActivity.this).load(url).apply(new com.bumptech.glide.request.RequestOptions().circleCrop().error(R.drawable.facet_image_selected)).into(swatchView);

                    } catch (Exception ignored) {
                    }
                } else {
                    swatchView.setImageDrawable(getResources().getDrawable(R.drawable.facet_image_selected));
                }
                labelView.setText(colorName);
            }


            @Override
            public void onClick(View view) {
                if (selectionListener != null) {
                    // Same pattern as the text cell: the ring is painted for the state after the
                    // toggle, then the listener updates selectedValues.
                    if (isValueSelected(items.get(getAdapterPosition()), selectionKey)) {
                        swatchContainer.setBackground(null);
                    } else {
                        swatchContainer.setBackgroundResource(R.drawable.circle_color_swatch_selected);
                    }
                    selectionListener.onFacetSelectorClick(items.get(getAdapterPosition()));
                }
            }
        }
    }

    /**
     * fieldId identifies the sort and is compared ignoring case when marking the chosen row; alias
     * is the label shown and reported to analytics.
     */
    public static class SortOption {
        private final String fieldId;
        private final String alias;

        public SortOption(String alias, String fieldId) {

            this.fieldId = fieldId;
            this.alias = alias;
        }

        public String getAlias() {
            return alias;
        }

        public String getFieldId() {
            return fieldId;
        }
    }

    public void expandSection(final View section, final View toggle) {
        // The natural height is measured first, then the section starts at height 0 and grows
        // linearly toward it.
        section.measure(ViewGroup.LayoutParams.MATCH_PARENT,  ViewGroup.LayoutParams.WRAP_CONTENT);
        final int targetHeight = section.getMeasuredHeight();
        section.getLayoutParams().height = 0;
        section.setVisibility(View.VISIBLE);
        toggle.setBackgroundResource(R.drawable.ic_remove);
        toggle.setContentDescription(getString(R.string.refinements_collapse));
        Animation animation = new Animation() {
            @Override
            protected void applyTransformation(float interpolatedTime, Transformation t) {
                // On the final frame the height becomes WRAP_CONTENT, so later changes to the
                // section's content can resize it.
                section.getLayoutParams().height = interpolatedTime == 1 ? ViewGroup.LayoutParams.WRAP_CONTENT : (int) (targetHeight * interpolatedTime);
                section.requestLayout();
            }

            @Override
            public boolean willChangeBounds() {
                return true;
            }
        };

        // Taller sections animate longer: above 5000 px take 1500 ms, between 2000 and 5000 px
        // take 1000 ms, and smaller ones 500 ms.
        if (targetHeight > 5000) {
            animation.setDuration(1500);
        } else if (targetHeight < 5000 && targetHeight > 2000) {
            animation.setDuration(1000);
        } else {
            animation.setDuration(500);
        }

        section.startAnimation(animation);
    }

    public void collapseSection(final View section, final View toggle) {
        // Shrinks from the last measured height toward 0; expandSection resets the height to 0
        // before growing, so the final collapsed height needs no reset.
        final int targetHeight = section.getMeasuredHeight();
        Animation animation = new Animation() {
            @Override
            protected void applyTransformation(float interpolatedTime, Transformation t) {
                if (interpolatedTime == 1) {
                    // Only on the final frame do the icon and its description switch to expand and
                    // the section become GONE.
                    toggle.setBackgroundResource(R.drawable.ic_add);
                    toggle.setContentDescription(getString(R.string.refinements_expand));
                    section.setVisibility(View.GONE);
                } else {
                    section.getLayoutParams().height = targetHeight - (int) (targetHeight * interpolatedTime);
                    section.requestLayout();
                }
            }

            @Override
            public boolean willChangeBounds() {
                return true;
            }
        };

        // Durations follow the same height thresholds as expandSection.
        if (targetHeight > 5000) {
            animation.setDuration(1500);
        } else if (targetHeight < 5000 && targetHeight > 2000) {
            animation.setDuration(1000);
        } else {
            animation.setDuration(500);
        }

        section.startAnimation(animation);
    }

}
