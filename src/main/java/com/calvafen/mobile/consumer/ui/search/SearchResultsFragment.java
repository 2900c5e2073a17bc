/*
 * Runs a product search and shows the results in a paged GridView, with filter, sort, breadcrumb
 * and hot-filter controls around it. A text search goes from performSearch through
 * productSearchRepo to onPageLoaded, then handleResponse parses it and showProducts stores it, and
 * setUiState switches the visible views. Scoped searches through productSearchFacade take
 * searchByScope or the PG branch of loadNextPage instead, and end in the same showProducts. The
 * adapter's load-more callback pulls further pages. The methods share the products and responses
 * lists, refinements, query, merchantParam and the firstPage and loadingMore flags. The host
 * activity must implement ResultsCallbacks, and setters such as applyUri, applyFacetParams and
 * setQuery only store values for the next search.
 */
package com.calvafen.mobile.consumer.ui.search;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.res.ColorStateList;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.Button;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.core.content.ContextCompat;
import androidx.core.widget.ImageViewCompat;

import butterknife.BindBool;
import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.android.volley.Response;
import com.colehaan.android.R;
import com.google.common.base.Splitter;
import com.google.common.collect.ArrayListMultimap;
import com.google.common.collect.Lists;
import com.google.common.collect.Multimap;
import com.calvafen.mobile.consumer.FeatureFlags;
import com.calvafen.mobile.consumer.CalvaFenApplication;
import com.calvafen.mobile.consumer.product.Product2;
import com.calvafen.mobile.consumer.catalog.search.FacetLookup;
import com.calvafen.mobile.consumer.catalog.search.ProductGridAdapter;
import com.calvafen.mobile.consumer.catalog.search.ProductParser;
import com.calvafen.mobile.consumer.model.search.SearchRefinements;
import com.calvafen.mobile.consumer.mobileconfig.MobileConfig;
import com.calvafen.mobile.consumer.mobileconfig.MobileConfigManager;
import com.calvafen.mobile.consumer.predictspringapi.network.ApiCallback;
import com.calvafen.mobile.consumer.predictspringapi.network.ApiError;
import com.calvafen.mobile.consumer.predictspringapi.gsonapimodels.SearchLayoutModel;
import com.calvafen.mobile.consumer.ui.base.AbstractLoggingFragment;
import com.calvafen.mobile.consumer.ui.misc.NoResultsFragment;
import com.calvafen.mobile.consumer.ui.product.ProductDetailActivity;
import com.calvafen.mobile.consumer.ui.store.StoresActivity;
import com.calvafen.mobile.consumer.util.Logger;
import com.calvafen.mobile.consumer.util.analytics.AnalyticsEvent;
import com.calvafen.mobile.consumer.util.analytics.AnalyticsKeys;
import com.calvafen.mobile.consumer.util.analytics.EventCategory;
import com.calvafen.mobile.consumer.v2.product.ProductApi;
import com.calvafen.mobile.consumer.v2.product.ProductBundleRepository;
import com.calvafen.mobile.consumer.v2.product.ProductPage;

import dagger.android.support.AndroidSupportInjection;

import java.util.ArrayList;
import java.util.Currency;
import java.util.HashMap;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;

import javax.inject.Inject;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class SearchResultsFragment extends AbstractLoggingFragment
{
   private static final Logger LOG = new Logger(SearchResultsFragment.class);
   /**
    * Set by newInstanceFromUri or restored from saved state, and null otherwise. It supplies the
    * showControls default, the "hf" hot-filter type and the filters that refreshFilterIcons
    * compares against. resetRefinements clears it, which makes the next applyHotFilters remove the
    * hot-filter buttons.
    */
   public Uri searchUri;

   /**
    * Injected in onAttach. It serves text searches and their paging, and returns a request id kept
    * in currentRequest so the previous search can be cancelled.
    */
   @Inject ProductApi productSearchRepo;
   /**
    * Serves scoped searches: bundle search for the "PG" type and bundle product lists for other
    * types. Its requests are cancelled by group and are not tracked through currentRequest.
    */
   @Inject ProductBundleRepository productSearchFacade;
   @BindView(R.id.list) GridView productGridView;
   @BindView(R.id.progress) ProgressBar progressBar;
   @BindView(R.id.no_results_text) TextView noResultsTextView;
   @BindView(R.id.no_results) View noResultsView;
   @BindView(R.id.hotfilters_list) LinearLayout hotfilterLL;
   @BindView(R.id.hotfilter_under_list) View hotfilterUnderline;
   /**
    * Resource flags. The first gates breadcrumb building in refreshRefinements, the next two
    * change which toolbar buttons onCreateView shows, and the last makes performSearch ask for a
    * store when none is selected.
    */
   @BindBool(R.bool.showBreadCrumsAfterSearchResult) boolean showBreadCrumsAfterSearch;
   @BindBool(R.bool.hideSortButtonInSearch) boolean hideSortButtonInSearch;
   @BindBool(R.bool.showCategoryNavigation) boolean showCategoryNavigation;
   @BindBool(R.bool.needsStoreIdForSearch) boolean needsStoreIdForSearch;

   @BindView(R.id.filter_button) TextView filterButton;
   @BindView(R.id.sort_button) TextView sortButton;
   @BindView(R.id.filter_sort_seperator) View filterSortSeperator;
   @BindView(R.id.grid_button) TextView gridButton;
   @BindView(R.id.list_button) TextView listButton;
   @BindView(R.id.navigate_button) TextView categoryNavButton;
   @BindView(R.id.bad_connection) TextView badConnectionTextView;
   @BindView(R.id.filter_icon) ImageView filterIcon;
   @BindView(R.id.sort_icon) ImageView sortIcon;
   @BindView(R.id.sort_button_divider) View sortButtonDivider;
   @BindView(R.id.refinement_bar_layout) View refinementBarView;
   @BindView(R.id.active_refinements_list) ViewGroup activeRefinementsList;
   @BindView(R.id.active_refinements_scroll) ViewGroup refinementListContainer;

   /**
    * Holds the host activity cast in onAttach. updateQueryHint, the scroll listener and product
    * clicks all call through it, so they need the fragment to be attached.
    */
   private ResultsCallbacks callbacks;

   /**
    * Passed to the adapter as its click listener, and forwards the full backing product list along
    * with the clicked item.
    */
   private void notifyProductClicked(
      Product2 product, int position, ProductGridAdapter.GridItemListener gridListener, List<Product2> products)
   {
      callbacks.onProductSelected(product, position, gridListener, products);
   }

   /**
    * parentCategory stays null until lastCrumb has run at least once, so an early tap passes null
    * as the category.
    */
   private void onCategoryNavClick(View view)
   {
      Intent browse = CategoryBrowseActivity.createIntent(getActivity(), parentCategory, null);
      startActivity(browse);
   }

   /**
    * Unlike the grid handler, it also sends the page-category property before switching the
    * GridView to list mode.
    */
   private void onListButtonClick(View view)
   {
      Map<Object, Object> props = new HashMap<>();
      props.put(AnalyticsKeys.AnalyticsParam.PAGE_CATEGORY_VALUE, "Product Search");
      props.put(AnalyticsKeys.AnalyticsParam2.SORT_SELECT_WITH_PREFIX, "List");
      props.put(AnalyticsKeys.AnalyticsParam.PREV_PAGEVIEW_PROP, "SEARCH");

      AnalyticsEvent event = new AnalyticsEvent(
         "Search Results", EventCategory.NAVIGATION, AnalyticsKeys.AnalyticsAction.LIST_VIEW, "", 0);
      CalvaFenApplication.getInstance().getAnalytics().trackEvent(event, props);

      showListLayout();
   }

   private void onGridButtonClick(View view)
   {
      Map<Object, Object> props = new HashMap<>();
      props.put(AnalyticsKeys.AnalyticsParam2.SORT_SELECT_WITH_PREFIX, "Grid");
      props.put(AnalyticsKeys.AnalyticsParam.PREV_PAGEVIEW_PROP, "SEARCH");

      AnalyticsEvent event = new AnalyticsEvent(
         "Search Results", EventCategory.NAVIGATION, AnalyticsKeys.AnalyticsAction.GRID_VIEW, "", 0);
      CalvaFenApplication.getInstance().getAnalytics().trackEvent(event, props);

      showGridLayout();
   }

   /**
    * The same list is handed to the adapter, so showProducts changes what the grid shows by
    * clearing or appending here and then notifying the adapter.
    */
   private final List<Product2> products = new ArrayList<Product2>();

   /**
    * setUiState maps each value to a set of visible views. Filter and sort taps are ignored while
    * the state is WAITING.
    */
   public enum SearchState
   {
      EMPTY,
      NO_RESULTS,
      RESULTS,
      WAITING,
      BAD_CONNECTION,
   }

   private ViewGroup rootView;
   /**
    * performSearch shows WAITING at once and posts this 500 ms after sending a text search.
    * showProducts, onSearchError, onPause and the next performSearch remove it. It reads
    * loadingMore when it runs, not when it was posted.
    */
   private Runnable waitingRunnable = new Runnable()
   {
      @Override
      public void run()
      {
         setUiState(SearchState.WAITING, loadingMore);
      }
   };
   /**
    * The no-argument Handler binds to the looper of the thread that constructs the fragment.
    * Posted runnables touch views, so that thread must own them.
    */
   private Handler handler = new Handler();

   /**
    * Bundle.getString with a default returns that default for a missing key or a null value. A
    * null search therefore comes back as "" in onCreate.
    */
   private static Bundle buildArguments(String search)
   {
      Bundle args = createArguments(false);
      args.putString(ARG_QUERY, search);
      return args;
   }

   /**
    * searchUri and refinements are plain fields and are not put in the arguments. They survive
    * recreation only through onSaveInstanceState, and only while results are shown. A URI without
    * productQuery gives an empty query.
    */
   public static SearchResultsFragment newInstanceFromUri(Uri uri)
   {
      SearchResultsFragment fragment = new SearchResultsFragment();
      fragment.searchUri = uri;
      fragment.refinements = new SearchRefinements(uri);
      Bundle args = buildArguments(uri.getQueryParameter("productQuery"));
      fragment.setArguments(args);
      return fragment;
   }

   /**
    * hideListGrid is read at the end of onCreateView, after every other button-visibility change.
    * Refinements stay at their empty default.
    */
   public static SearchResultsFragment newInstance(String search, boolean hideListGrid)
   {
      SearchResultsFragment fragment = new SearchResultsFragment();

      Bundle args = buildArguments(search);
      args.putBoolean(ARG_HIDE_LIST_GRID, hideListGrid);
      fragment.setArguments(args);
      return fragment;
   }

   @Override
   public void onCreate(Bundle savedInstanceState)
   {
      super.onCreate(savedInstanceState);

      // The query, the link and the refinements are saved only while results are shown, so their
      // presence means a result existed. A recreated fragment is a new instance that holds no
      // responses to replay, so firstPage makes onCreateView send that search again.
      if (savedInstanceState != null && savedInstanceState.containsKey(ARG_QUERY))
      {
         query = savedInstanceState.getString(ARG_QUERY, "");
         searchUri = savedInstanceState.getParcelable(ARG_SEARCH_URI);
         refinements = (SearchRefinements) savedInstanceState.getSerializable(ARG_REFINEMENTS);
         firstPage = true;
      }
      else
      {
         Bundle args = getArguments();
         if (args == null)
         {
            // With no arguments the query becomes "", so onCreateView shows the blank state and
            // sends nothing.
            args = buildArguments("");
         }
         query = args.getString(ARG_QUERY, "");
         firstPage = true;
      }
   }

   /**
    * True until handleResponse takes the facet, sort and image data from a response.
    * resetRefinements sets it again so the next response reloads that data.
    */
   private boolean firstPage = true;
   /**
    * Set by applyFacetParams and performSearch. When true and categoryId is set, searches go
    * through searchByScope, and paging stops unless searchType is "PG". It is also passed on as
    * the recommendation flag that setUiState gives to updateRefinementBar.
    */
   private boolean loadingMore = false;

   @Override
   public void onAttach(Context context)
   {
      // Injection fills productSearchRepo and productSearchFacade here, before onCreateView or
      // onStop can use them.
      AndroidSupportInjection.inject(this);
      super.onAttach(context);
      // A host that does not implement ResultsCallbacks fails at attach time with
      // IllegalArgumentException.
      if (!(context instanceof ResultsCallbacks))
      {
         throw new IllegalArgumentException("Host activity must implement callbacks");
      }
      callbacks = (ResultsCallbacks) context;
   }

   /**
    * Starts as "". applyUri replaces it with the "mp" parameter. While it is non-empty, runSearch
    * sends it instead of the query, RESULTS keeps the refinement bar logic as if recommendations
    * were on, and a single hit opens that product directly.
    */
   private String merchantParam = "";

   @Override
   public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState)
   {
      super.onCreateView(inflater, container, savedInstanceState);
      rootView = (ViewGroup) inflater.inflate(R.layout.fragment_search_results, container, false);
      // Every bound view and bound resource flag is null or false until this bind, so all view
      // work below must follow it.
      ButterKnife.bind(this, rootView);
      // setNestedScrollingEnabled exists on View only from API 21, so older devices skip it.
      if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP)
      {
         productGridView.setNestedScrollingEnabled(true);
      }

      productAdapter = new ProductGridAdapter(
         inflater,
         products,
         getActivity(),
         this::notifyProductClicked);

      // The adapter fires this when it wants more items. The activity and resume checks keep a
      // detached or paused fragment from starting a request.
      productAdapter.setOnLoadMoreListener(new Runnable()
      {
         @Override
         public void run()
         {
            if (getActivity() != null && isResumed())
            {
               loadNextPage();
            }
         }
      });
      // Only a fresh creation hides the bar here. Afterwards updateRefinementBar decides its
      // visibility.
      if (savedInstanceState == null)
      {
         refinementBarView.setVisibility(View.GONE);
      }

      // A config layout of "GRID", in any letter case, starts in grid mode. Any other value starts
      // in list mode.
      MobileConfig config = MobileConfigManager.getInstance().getConfig();
      hideIconsIfNeeded();
      if (config.getDefaultSearchLayout().equalsIgnoreCase("GRID"))
      {
         showGridLayout();
      }
      else
      {
         showListLayout();
      }

      // With no "showControls" parameter, controls default on only while merchantParam is empty.
      // For example, no parameter and merchantParam "" gives true.
      if (searchUri != null)
      {
         showControls = searchUri.getBooleanQueryParameter("showControls", TextUtils.isEmpty(merchantParam));
      }

      if (hideSortButtonInSearch)
      {
         sortButton.setVisibility(View.GONE);
         filterSortSeperator.setVisibility(View.GONE);
      }

      // Either the resource flag or the config's category browse replaces the list and grid
      // buttons with category navigation. Their click listeners below are still attached to the
      // hidden buttons.
      if (showCategoryNavigation || MobileConfigManager.getInstance().getConfig().hasCategoryBrowse())
      {
         listButton.setVisibility(View.GONE);
         gridButton.setVisibility(View.GONE);
         categoryNavButton.setVisibility(View.VISIBLE);
         categoryNavButton.setOnClickListener(this::onCategoryNavClick);
      }

      listButton.setOnClickListener(this::onListButtonClick);

      gridButton.setOnClickListener(this::onGridButtonClick);

      SearchLayoutModel searchLayoutModel = MobileConfigManager.getInstance().getConfig().getSearchLayout();
      rootView.setBackgroundColor(searchLayoutModel.getScreenBackgroundColor().toAndroidColor());
      productGridView.setBackgroundColor(searchLayoutModel.getScreenBackgroundColor().toAndroidColor());
      // Spacing values are in pixels: HALF gives 20, NONE gives 0, and any other margin value
      // gives 40.
      switch (searchLayoutModel.getCellMargins())
      {
         case HALF:
            productGridView.setHorizontalSpacing(20);
            productGridView.setVerticalSpacing(20);
            break;
         case NONE:
            productGridView.setHorizontalSpacing(0);
            productGridView.setVerticalSpacing(0);
            break;
         default:
            productGridView.setHorizontalSpacing(40);
            productGridView.setVerticalSpacing(40);
            break;
      }
      // NONE and DEFAULT set side padding of 0 or 40 px, each with 150 px at the bottom. Any other
      // value keeps the padding from the layout.
      switch (searchLayoutModel.getScreenPadding())
      {
         case NONE:
            productGridView.setPadding(0, 0, 0, 150);
            break;
         case DEFAULT:
            productGridView.setPadding(40, 0, 40, 150);
            break;
      }
      productGridView.setAdapter(productAdapter);
      productGridView.setOnScrollListener(new AbsListView.OnScrollListener()
      {
         @Override
         public void onScrollStateChanged(AbsListView view, int scrollState)
         {
            // Only the start of a finger-driven scroll is reported. Flings and the idle state are
            // not.
            if (scrollState == SCROLL_STATE_TOUCH_SCROLL)
            {
               callbacks.onScrollStarted();
            }
         }

         @Override
         public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount)
         {
         }
      });
      // With no layout id in the config, the plain text label is used. Otherwise the text is
      // hidden and a NoResultsFragment is added as a child in the no-results area.
      if (TextUtils.isEmpty(getConfig().getNoSearchResultsLayoutId()))
      {
         noResultsTextView.setText(R.string.ui_search_no_results_without_layout_label);
      }
      else
      {
         noResultsTextView.setVisibility(View.GONE);
         showNoResultsFragment();
      }

      if (firstPage)
      {
         // A non-empty query sends a search with showRecommendationTable true. An empty query
         // hides the state views without calling setUiState, so getUiState stays null.
         if (!query.isEmpty())
         {
            performSearch(query, loadingMore, null, null, true);

            refreshRefinements();
         }
         else
         {
            productGridView.setVisibility(View.GONE);
            noResultsTextView.setVisibility(View.GONE);
            progressBar.setVisibility(View.GONE);
            badConnectionTextView.setVisibility(View.GONE);
         }
      }
      else
      {
         // Iterate over a copy, since handling a response changes the response list.
         final List<JSONObject> copy = new LinkedList<>(responses);
         for (JSONObject response : copy)
         {
            // The first replayed response is handled as a fresh page, which clears products and
            // responses; later ones are appended, so all pages are shown and stored again.
            handleResponse(response, response != copy.get(0), loadingMore);
         }
      }

      // This check runs last, so the argument overrides the list and grid visibility chosen by the
      // layout code above.
      if (getArguments() != null && getArguments().getBoolean(ARG_HIDE_LIST_GRID, false))
      {
         listButton.setVisibility(View.GONE);
         gridButton.setVisibility(View.GONE);
         sortButtonDivider.setVisibility(View.GONE);
      }

      return rootView;
   }

   @Override
   public void onPause()
   {
      super.onPause();
      // Removing the pending WAITING runnable stops it from switching views while the fragment is
      // paused.
      handler.removeCallbacks(waitingRunnable);
   }

   @Override
   public void onStop()
   {
      super.onStop();
      // Both the text-search requests and the bundle requests are cancelled on stop.
      productSearchRepo.cancelAllRequests();
      productSearchFacade.cancelAll();
   }

   /**
    * Updates the limit, merchantParam and showControls only, and starts no search. A limit such as
    * "24" sets refinements.limit to 24, and a non-numeric value makes Integer.parseInt throw
    * NumberFormatException.
    */
   public void applyUri(Uri searchUri)
   {
      String limit = searchUri.getQueryParameter("limit");
      if (limit != null)
      {
         getRefinements().limit = Integer.parseInt(limit);
      }

      // The merchant param is read first, so the default below comes from this URI's mp. A missing
      // mp leaves merchantParam null, which hasMerchantParam treats as absent.
      merchantParam = searchUri.getQueryParameter("mp");

      showControls = searchUri.getBooleanQueryParameter("showControls", TextUtils.isEmpty(merchantParam));
   }

   /**
    * Stores the query only. The next performSearch or onCreateView uses it.
    */
   public void setQuery(String query)
   {
      this.query = query;
   }

   private void showNoResultsFragment()
   {
      final NoResultsFragment noResultsFragment = NoResultsFragment
         .newInstance(MobileConfigManager.getInstance()
            .getConfig()
            .getNoSearchResultsLayoutId(), null, false, false);
      getChildFragmentManager().beginTransaction()
         .add(R.id.no_results_layout_fragment_area, noResultsFragment)
         .commit();
   }

   /**
    * Stores both arguments in fields, shows WAITING and drops the previous text request and
    * runnable before picking a route. Scoped mode with a categoryId goes to searchByScope. An
    * empty query outside scoped mode shows EMPTY. Anything else sends a text search, unless a
    * store is required but missing. Every route ends by selecting the first grid position.
    */
   private void performSearch(String query, boolean loadingMore, String categoryId, String searchType, boolean showRecommendationTable)
   {
      LOG.info("doing search: " + query);
      this.loadingMore = loadingMore;
      this.query = query;

      setUiState(SearchState.WAITING, loadingMore);
      productSearchRepo.cancelRequest(currentRequest);
      handler.removeCallbacks(waitingRunnable);

      if (loadingMore && categoryId != null)
      {
         searchByScope(categoryId, searchType);
      }
      else if (query.isEmpty() && !loadingMore)
      {
         setUiState(SearchState.EMPTY, loadingMore);
      }
      else
      {
         String storeId = CalvaFenApplication.getInstance().getSelectedStoreId();
         // When a store is required and none is selected, no search is sent and the UI stays in
         // WAITING. The dialog cannot be cancelled, and its only button opens the store list.
         if (needsStoreIdForSearch && storeId.isEmpty())
         {
            new AlertDialog.Builder(getContext())
               .setTitle(R.string.alert_select_store)
               .setMessage(R.string.alert_select_store_description)
               .setPositiveButton(R.string.alert_select_store_confirm, this::onSelectStoreClick)
               .setCancelable(false)
               .show();
         }
         else
         {
            // A fresh text search starts at offset 0 with no bundle start and carries the session
            // id, store, refinements and merchant flag. Success goes to onPageLoaded and errors go
            // to searchListener.
            currentRequest = productSearchRepo.searchProducts(query, 0, loadingMore, null,
               CalvaFenApplication.getInstance().getSearchSessionId(), storeId, response -> onPageLoaded(loadingMore, showRecommendationTable, response), searchListener, refinements, hasMerchantParam());
            handler.postDelayed(waitingRunnable, 500);
         }
      }

      productGridView.setSelection(0);
   }

   private void onSelectStoreClick(DialogInterface dialog, int which)
   {
      startActivity(StoresActivity.createIntent(getContext()));
   }

   /**
    * The response is handled as a fresh page, then hot filters are applied. applyHotFilters may
    * send a second search with showRecommendationTable false. That search's onPageLoaded passes
    * false, which fails applyHotFilters' filtersEnabled check, so the chain stops after one extra
    * search.
    */
   private void onPageLoaded(boolean loadingMore, boolean showRecommendationTable, JSONObject response)
   {
      handleResponse(response, false, loadingMore);
      applyHotFilters(showRecommendationTable);
   }

   private void searchByScope(String categoryId, String searchType)
   {
      // A "PG" scope cancels the facade's products-by-bundle requests and starts the bundle search
      // at offset 0. Other scope types cancel its bundle requests and load the list for the
      // selected store.
      if ("PG".equalsIgnoreCase(searchType))
      {
         productSearchFacade.cancelProductsByBundleRequests();
         productSearchFacade.fetchBundleSearch(categoryId, 0, this::onSearchSuccess, searchListener);
      }
      else
      {
         productSearchFacade.cancelBundleRequests();
         productSearchFacade.fetchBundleProductList(
            categoryId,
            CalvaFenApplication.getInstance().getSelectedStoreId(),
            searchType,
            this::onProductsLoaded,
            searchListener);
      }
   }

   /**
    * nextBundleStart takes the page's total count. page false makes showProducts replace the
    * current list.
    */
   private void onSearchSuccess(ProductPage productPage)
   {
      nextBundleStart = productPage.getTotalCount();
      showProducts(productPage.getProducts(), false, loadingMore);
   }

   /**
    * Bundle product lists always replace the current list, because page is false.
    */
   private void onProductsLoaded(List<Product2> products)
   {
      showProducts(products, false, loadingMore);
   }

   /**
    * The currency comes from the first loaded product. With no products it falls back to the
    * currency of the app's default locale.
    */
   private Currency currentCurrency()
   {
      if (!products.isEmpty())
      {
         return products.get(0).getCurrency();
      }
      else
      {
         return Currency.getInstance(CalvaFenApplication.getDefaultLocale());
      }
   }

   /**
    * Loads the next page's products based on the current ui state, appending them to the existing ones.
    */
   private void loadNextPage()
   {
      if (!isResumed())        // make sure the fragment is in a good state
      {
         return;
      }

      LOG.debug("Getting next page of results for query: " + query);
      // A null query, or scoped mode with any type other than "PG", marks the adapter fully loaded
      // so it stops asking for pages.
      if (query == null || (loadingMore && !"PG".equalsIgnoreCase(searchType)))
      {
         // We shouldn't be trying to load anything more.
         productAdapter.setAllItemsLoaded(true);
         return;
      }

      // PG paging uses the count already shown as the offset. For example, 40 products fetch from
      // 40, and onSearchResponse appends the result.
      if (loadingMore && "PG".equalsIgnoreCase(searchType))
      {
         productSearchFacade.cancelProductsByBundleRequests();
         productSearchFacade.fetchBundleSearch(categoryId, products.size(), this::onSearchResponse, searchListener);
      }
      else
      {
         productSearchRepo.cancelRequest(currentRequest);

         // The server's next offsets are read from the last stored response. Without one, both
         // offsets stay -1.
         final JSONObject response = getLastResponse() == null ? null : getLastResponse().optJSONObject("response");

         int newProductStart = -1;
         int newBundleStart = -1;
         if (response != null)
         {
            newProductStart = response.optInt("nextProductStart", -1);
            newBundleStart = response.optInt("nextProductBundleStart", -1);

            // Each field becomes -1 when the new value equals the stored one and takes the new
            // value otherwise. For example, stored 20 and new 20 give -1, then another 20 gives
            // 20. The request below is built from the locals, not from these fields.
            nextBundleStart = nextBundleStart == newBundleStart ? -1 : newBundleStart;
            nextProductStart = nextProductStart == newProductStart ? -1 : newProductStart;
         }

         // The product offset is the server's nextProductStart, or products.size() when that is
         // absent (24 loaded gives 24). The bundle start is null when absent. Each page is handled
         // with page true, so it is appended.
         currentRequest = productSearchRepo.searchProducts(
            query,
            newProductStart == -1 ? products.size() : newProductStart,
            loadingMore,
            newBundleStart == -1 ? null : newBundleStart,
            CalvaFenApplication.getInstance().getSearchSessionId(),
            CalvaFenApplication.getInstance().getSelectedStoreId(),
            new Response.Listener<JSONObject>()
            {
               @Override
               public void onResponse(JSONObject response)
               {
                  handleResponse(response, true, loadingMore);
               }
            },
            searchListener, refinements, hasMerchantParam());
      }
   }

   /**
    * Same as onSearchSuccess, except page true appends the bundle page to the products already
    * shown.
    */
   private void onSearchResponse(ProductPage productPage)
   {
      nextBundleStart = productPage.getTotalCount();
      showProducts(productPage.getProducts(), true, loadingMore);
   }

   @Override
   public void onSaveInstanceState(Bundle outState)
   {
      super.onSaveInstanceState(outState);
      // In any other state nothing is saved, so a recreated fragment rebuilds from its arguments
      // with a null searchUri and empty refinements.
      if (uiState == SearchState.RESULTS && !responses.isEmpty())
      {
         outState.putString(ARG_QUERY, query);
         outState.putParcelable(ARG_SEARCH_URI, searchUri);
         outState.putSerializable(ARG_REFINEMENTS, refinements);
      }
   }

   @Override
   public Logger getLogger()
   {
      return LOG;
   }

   /**
    * Returns null until the first setUiState call, for example after a blank-query start.
    */
   public SearchState getUiState()
   {
      return uiState;
   }

   /**
    * Both error kinds end in onSearchError. The same listener is handed to the repository and to
    * the facade.
    */
   private final ApiCallback searchListener = new ApiCallback()
   {
      @Override
      public void onError(ApiError error)
      {
         onSearchError(error);
      }

      @Override
      public void onFailure(ApiError error)
      {
         onSearchError(error);
      }
   };
   private ProductGridAdapter productAdapter;
   /**
    * -1 means no offset is known.
    */
   private int nextProductStart = -1;
   private int nextBundleStart = -1;

   /**
    * These getters return the facet and sort data taken from the first handled response. Each is
    * null before then, or when its key is missing.
    */
   private JSONArray getFilterSortFields()
   {
      return filterSortFields;
   }

   private JSONObject getFacetCounts()
   {
      return facetCounts;
   }

   private JSONObject getFacetImageMap()
   {
      return facetImageMap;
   }

   private JSONArray getFacetMetadata()
   {
      return facetMetadata;
   }

   /**
    * Returns the last element of responses, or null when none is stored.
    */
   private JSONObject getLastResponse()
   {
      return this.responses.isEmpty() ? null : this.responses.get(this.responses.size() - 1);
   }

   /**
    * showRecommendationTable only matters for RESULTS, where it or a merchant param is passed to
    * updateRefinementBar. Every other state passes true. Only EMPTY and BAD_CONNECTION hide the
    * breadcrumb container.
    */
   private void setUiState(SearchState state, boolean showRecommendationTable)
   {
      LOG.debug("Setting UI to state: " + state);
      this.uiState = state;
      switch (state)
      {
         case EMPTY:
            updateRefinementBar(true);
            productGridView.setVisibility(View.GONE);
            noResultsView.setVisibility(View.GONE);
            progressBar.setVisibility(View.GONE);
            badConnectionTextView.setVisibility(View.GONE);
            refinementListContainer.setVisibility(View.GONE);
            break;
         case RESULTS:
            updateRefinementBar(showRecommendationTable || hasMerchantParam());
            productGridView.setVisibility(View.VISIBLE);
            noResultsView.setVisibility(View.GONE);
            progressBar.setVisibility(View.GONE);
            badConnectionTextView.setVisibility(View.GONE);
            break;
         case WAITING:
            updateRefinementBar(true);
            noResultsView.setVisibility(View.GONE);
            productGridView.setVisibility(View.GONE);
            progressBar.setVisibility(View.VISIBLE);
            badConnectionTextView.setVisibility(View.GONE);
            break;
         case NO_RESULTS:
            updateRefinementBar(true);
            productGridView.setVisibility(View.GONE);
            // The plain no-results text appears only when no no-results layout id is configured.
            // Otherwise the child fragment fills that area.
            noResultsTextView.setVisibility(TextUtils.isEmpty(getConfig().getNoSearchResultsLayoutId()) ? View.VISIBLE : View.GONE);
            noResultsView.setVisibility(View.VISIBLE);
            progressBar.setVisibility(View.GONE);
            badConnectionTextView.setVisibility(View.GONE);
            break;
         case BAD_CONNECTION:
            productGridView.setVisibility(View.GONE);
            progressBar.setVisibility(View.GONE);
            noResultsView.setVisibility(View.GONE);
            badConnectionTextView.setVisibility(View.VISIBLE);
            refinementListContainer.setVisibility(View.GONE);
            updateRefinementBar(true);
            break;
         default:
            throw new IllegalStateException("Unknown state: " + state);
      }
   }

   /**
    * page false replaces the list and page true appends to it. recommendations is passed on to
    * showProducts and setUiState. A missing "response" or "docs" key throws JSONException, and the
    * catch shows BAD_CONNECTION.
    */
   private void handleResponse(JSONObject response, boolean page, boolean recommendations)
   {
      try
      {
         JSONObject responseHeaders = response.optJSONObject("_RESPONSE_HEADERS");
         // The session id is taken from the CalvaFen-Search header only while none is set;
         // later responses do not replace it here.
         if (CalvaFenApplication.getInstance().getSearchSessionId() == null && responseHeaders
            .optString("CalvaFen-Search", null) != null)
         {
            CalvaFenApplication.getInstance().setSearchSessionId(
               responseHeaders.optString("CalvaFen-Search", null));
         }
         // Only the first handled response sets the facet fields. Later pages keep them until
         // resetRefinements sets firstPage again.
         if (firstPage)
         {
            firstPage = false;
            facetMetadata = response.optJSONArray("FacetMetadata");
            facetCounts = response.optJSONObject("facet_counts");
            filterSortFields = response.optJSONArray("filter_sort_fields");
            facetImageMap = response.optJSONObject("facet_image_map");
            if (filterSortFields != null)
            {
               // Each field marked active sets the sort. If more than one is active, the last one
               // in the array is kept.
               for (int i = 0; i < filterSortFields.length(); i++)
               {
                  JSONObject filterSort = filterSortFields.optJSONObject(i);
                  boolean active = filterSort.optBoolean("active");
                  if (active)
                  {
                     String label = filterSort.optString("alias");
                     String anchorId = filterSort.optString("fieldId");
                     SearchRefineActivity.SortOption sortValue = new SearchRefineActivity.SortOption(label, anchorId);
                     refinements.setSort(sortValue);
                  }
               }
            }
         }

         final JSONArray docArray = response.getJSONObject("response").getJSONArray("docs");
         final List<Product2> parse = ProductParser.parseProducts(docArray);

         if (hasMerchantParam() && parse.size() == 1)
         {
            // A single result for a merchant param opens that product's detail page directly.
            startActivity(ProductDetailActivity.createIntent(getActivity(), parse.get(0)));
            // The host activity is finished right after the detail activity starts, so the user
            // does not come back to these results.
            getActivity().finish();
         }
         else
         {
            showProducts(parse, page, recommendations);
         }
      }
      catch (JSONException jex)
      {
         LOG.error(response, jex);
         setUiState(SearchState.BAD_CONNECTION, recommendations);
      }
      // The response is stored even after a parse error. It is added after showProducts, so after
      // a fresh page the list holds just this response, and a replay of three responses rebuilds a
      // list of three.
      responses.add(response);
   }

   /**
    * Read by loadNextPage through getLastResponse, by onSaveInstanceState as a results check, and
    * by onCreateView for replay.
    */
   private final List<JSONObject> responses = Lists.newLinkedList();
   private JSONArray facetMetadata = null;
   private JSONObject facetCounts = null;
   private JSONObject facetImageMap = null;
   private JSONArray filterSortFields = null;

   /**
    * An empty parsed list marks the adapter fully loaded, and only a non-empty one notifies it.
    * The NO_RESULTS or RESULTS choice and the reported count use the whole product list. For
    * example, an empty page appended to 40 products still shows RESULTS with a count of 40.
    */
   private void showProducts(final List<Product2> parsed, boolean page, boolean showRecommendationTable)
   {
      handler.removeCallbacks(waitingRunnable);
      if (!page)
      {
         productGridView.smoothScrollToPosition(0);
         products.clear();
         responses.clear();
      }
      products.addAll(parsed);
      productAdapter.setAllItemsLoaded(parsed.isEmpty());
      if (!parsed.isEmpty())
      {
         productAdapter.notifyDataSetChanged();
      }

      final Map<Object, Object> eventMap = new HashMap<>();
      if (products.isEmpty())
      {
         // A null search is tracked for any query except "*". A successful one also needs more
         // than two characters, so "ab" with results sends no event.
         if (refinements.shouldTrackSearch() && !"*".equals(query))
         {

            // The page-name properties are added only when pageName still equals the default
            // "Search Results".
            if (pageName.equals("Search Results"))
            {
               eventMap.put(AnalyticsKeys.AnalyticsParam.PAGE_CATEGORY_VALUE, "Product Search");
               eventMap.put(AnalyticsKeys.AnalyticsParam.CATEGORY_PROP1, pageName);
               eventMap.put(AnalyticsKeys.AnalyticsParam.CATEGORY_PROP2, pageName);
               eventMap.put(AnalyticsKeys.AnalyticsParam.CATEGORY_PROP3, pageName);
               eventMap.put(AnalyticsKeys.AnalyticsParam.PREV_PAGEVIEW_PROP, "SEARCH");
               eventMap.put(AnalyticsKeys.AnalyticsParam2.PAGENAME_VAR, pageName);
            }
            eventMap.put(AnalyticsKeys.AnalyticsParam.SEARCH_KEYWORD, query);
            eventMap.put(AnalyticsKeys.AnalyticsParam2.SEARCH_KEYWORD, query);
            eventMap.put(AnalyticsKeys.AnalyticsParam.SEARCH_RESULTS_COUNT, 0);

            // The feature flag decides between a page-view hit and a plain event, and the property
            // map is the same either way.
            if (FeatureFlags.isPageViewTrackingEnabled())
            {
               getAnalytics().trackPage(getActivity(), pageName, eventMap);
            }
            else
            {
               getAnalytics().trackEvent(new AnalyticsEvent(pageName, EventCategory.PRODUCT,
                                                   AnalyticsKeys.AnalyticsAction.NULL_SEARCH,
                                                   query, 0), eventMap);

            }
         }
         setUiState(SearchState.NO_RESULTS, showRecommendationTable);
      }
      else
      {
         // Analytics
         if (refinements.shouldTrackSearch() && !query.equals("*") && query.length() > 2)
         {

            if (pageName.equals("Search Results"))
            {
               eventMap.put(AnalyticsKeys.AnalyticsParam.PAGE_CATEGORY_VALUE, "Product Search");
               eventMap.put(AnalyticsKeys.AnalyticsParam.CATEGORY_PROP1, pageName);
               eventMap.put(AnalyticsKeys.AnalyticsParam.CATEGORY_PROP2, pageName);
               eventMap.put(AnalyticsKeys.AnalyticsParam.CATEGORY_PROP3, pageName);
               eventMap.put(AnalyticsKeys.AnalyticsParam.PREV_PAGEVIEW_PROP, "SEARCH");
               eventMap.put(AnalyticsKeys.AnalyticsParam2.PAGENAME_VAR, pageName);
            }
            eventMap.put(AnalyticsKeys.AnalyticsParam.SEARCH_KEYWORD, query);
            eventMap.put(AnalyticsKeys.AnalyticsParam2.SEARCH_KEYWORD, query);
            eventMap.put(AnalyticsKeys.AnalyticsParam.SEARCH_RESULTS_COUNT, products.size());

            if (FeatureFlags.isPageViewTrackingEnabled())
            {
               getAnalytics().trackPage(getActivity(), pageName, eventMap);
            }
            else
            {
               getAnalytics().trackEvent(new AnalyticsEvent(pageName, EventCategory.PRODUCT,
                                                   AnalyticsKeys.AnalyticsAction.SUCCESSFUL_SEARCH,
                                                   query, 0), eventMap);
            }
         }

         setUiState(SearchState.RESULTS, showRecommendationTable);
      }


   }

   /**
    * BAD_CONNECTION uses loadingMore as its recommendation flag. Removing the runnable keeps the
    * delayed WAITING from replacing the error view.
    */
   private void onSearchError(ApiError error)
   {
      LOG.warn("Network error performing search" + error.getMessage());
      setUiState(SearchState.BAD_CONNECTION, loadingMore);
      handler.removeCallbacks(waitingRunnable);
   }

   /**
    * Holds the id of the latest text-search request, and is cancelled before each new search or
    * page.
    */
   private String currentRequest;

   /**
    * pageName is used in every search analytics call, and equality with "Search Results" adds the
    * page properties.
    */
   public void setPageName(String pageName)
   {
      this.pageName = pageName;
   }

   /**
    * Bound to both the button and its icon, and opens the refine screen on its filter tab.
    */
   @SuppressWarnings("WeakerAccess")
   @OnClick({R.id.filter_button, R.id.filter_icon})
   public void filterOnClick()
   {
      if (uiState == SearchState.WAITING)
      {
         return;
      }

      openRefineScreen(false);
   }

   /**
    * Bound to both the button and its icon, and opens the refine screen on its sort tab.
    */
   @SuppressWarnings("WeakerAccess")
   @OnClick({R.id.sort_button, R.id.sort_icon})
   public void sortOnClick()
   {
      if (uiState == SearchState.WAITING)
      {
         return;
      }

      openRefineScreen(true);
   }

   /**
    * Runs when the refine screen returns. The pending refinements set by openRefineScreen become
    * the current ones, and a category filter carries over only when a searchUri exists. With a
    * URI, the filter icon turns dark when the filters differ from the URI's and some are active,
    * and the sort icon turns dark when the sort field differs from the URI's. Without a URI, the
    * sort is compared with DEFAULT_SORT. With no pending refinements both icons stay grey.
    */
   private void refreshFilterIcons()
   {
      //icon color logic
      boolean isIconDark = false;
      boolean isSortSelected = false;
      SearchRefinements tempRefinements = CalvaFenApplication.getInstance().pendingRefinements;
      if (tempRefinements != null)
      {
         SearchRefinements.CategoryFilter categoryFilter = refinements.getCategoryFilter();
         refinements = CalvaFenApplication.getInstance().pendingRefinements;
         if (categoryFilter != null && searchUri != null)
         {
            refinements.addFacet(categoryFilter.getKey(), categoryFilter.getValue());
         }
         if (searchUri != null)
         {
            SearchRefinements urlFilter = new SearchRefinements(searchUri);
            isIconDark = !urlFilter.matchesFilters(refinements) ? hasActiveRefinements(refinements) : false;
            isSortSelected = !urlFilter.getSort().getFieldId().equalsIgnoreCase(refinements.getSort().getFieldId());
         }
         else
         {
            isIconDark = hasActiveRefinements(refinements);
            if (!SearchRefinements.DEFAULT_SORT.getFieldId().equalsIgnoreCase(refinements.getSort().getFieldId()))
            {
               isSortSelected = true;
            }
         }
      }
      if (getActivity() != null)
      {
         if (isIconDark)
         {
            ImageViewCompat.setImageTintList(filterIcon,
                         ColorStateList.valueOf(ContextCompat.getColor(getActivity(), R.color.Black)));
         }
         else
         {
            ImageViewCompat.setImageTintList(filterIcon,
                         ColorStateList.valueOf(ContextCompat.getColor(getActivity(), R.color.LightGrey)));
         }
         if (isSortSelected)
         {
            ImageViewCompat.setImageTintList(sortIcon,
                         ColorStateList.valueOf(ContextCompat.getColor(getActivity(), R.color.Black)));
         }
         else
         {
            ImageViewCompat.setImageTintList(sortIcon,
                         ColorStateList.valueOf(ContextCompat.getColor(getActivity(), R.color.LightGrey)));
         }

      }
   }

   /**
    * Active means any facet, or a minimum or maximum price that is present.
    */
   private boolean hasActiveRefinements(SearchRefinements refine)
   {
      return !refine.getFacets().isEmpty() || refine.getMinPrice().isPresent() || refine.getMaxPrice().isPresent();
   }

   /**
    * The refinements object is handed over through the application's pendingRefinements field.
    * Request code 10 is what onActivityResult checks. The currency symbol comes from
    * currentCurrency.
    */
   private void openRefineScreen(boolean openAtSortFilter)
   {
      CalvaFenApplication.getInstance().pendingRefinements = getRefinements();

      JSONObject counts = getFacetCounts();
      JSONArray facetmeta = getFacetMetadata();

      Intent x = SearchRefineActivity.createIntent(getActivity(), counts, facetmeta, getFilterSortFields(), getFacetImageMap(), currentCurrency().getSymbol(), openAtSortFilter, searchUri);
      startActivityForResult(x, 10);
   }

   public SearchRefinements getRefinements()
   {
      return refinements;
   }

   @Override
   public void onActivityResult(int requestCode, int resultCode, Intent data)
   {
      super.onActivityResult(requestCode, resultCode, data);
      if (requestCode == 10 && resultCode == Activity.RESULT_OK)
      {
         // refreshFilterIcons must run first, because it swaps in the pending refinements that the
         // breadcrumbs and the search then read.
         refreshFilterIcons();
         refreshRefinements();
         runSearch(query, true);
      }
   }

   /**
    * Runs only with an activity, a non-empty "hf" URI parameter, no category filter, and
    * filtersEnabled. A JSONException from FacetLookup is swallowed and leaves no values, so no
    * buttons are built.
    */
   private void applyHotFilters(boolean filtersEnabled)
   {
      if (getActivity() != null && searchUri != null && !TextUtils.isEmpty(searchUri.getQueryParameter("hf")) && refinements.getCategoryFilter() == null && filtersEnabled)
      {
         String hotFilterType = searchUri.getQueryParameter("hf");
         JSONObject facetFields = getFacetCounts() != null ? getFacetCounts().optJSONObject("facet_fields") : null;
         FacetLookup facetMetaInfo = null;
         try
         {
            facetMetaInfo = new FacetLookup(getFacetMetadata());
         }
         catch (JSONException e)
         {
         }
         List<String> slist = new ArrayList<>();
         if (facetMetaInfo != null && facetFields != null)
         {
            String facetName = facetMetaInfo.getFacetName(hotFilterType);
            if (!TextUtils.isEmpty(facetName))
            {
               final JSONArray array = facetFields.optJSONArray(facetName);
               slist.addAll(facetValues(array));
            }

         }
         // Each existing button is compared, in order and ignoring case, with the new values. For
         // example, buttons "Men" and "Women" against ["men","women","kids"] match, and the method
         // returns without rebuilding or searching. No buttons never match.
         boolean hotFilterMatch = hotfilterLL.getChildCount() != 0 ? true : false;
         for (int i = 0; i < hotfilterLL.getChildCount(); i++)
         {
            View view = hotfilterLL.getChildAt(i);
            TextView txtView = view.findViewById(R.id.hotfilter_name);
            if (i >= slist.size())
            {
               hotFilterMatch = false;
               break;
            }
            else if (hotFilterMatch && !slist.get(i).equalsIgnoreCase(txtView.getText().toString()))
            {
               hotFilterMatch = false;
               break;
            }

         }
         if (hotFilterMatch)
         {
            return;
         }

         hotfilterLL.removeAllViews();
         // At most two buttons are built. The first one gets the visible underline, and its value
         // is added as a facet before the search at the end.
         int size = Math.min(2, slist.size());
         for (int i = 0; i < size; i++)
         {
            String facetValue = slist.get(i);
            RelativeLayout ln = (RelativeLayout) getActivity().getLayoutInflater().inflate(R.layout.layout_hotfilter, null);
            // The trailing divider is hidden only on the last button shown.
            if (i == size - 1)
            {
               View divider = ln.findViewById(R.id.hotfilter_divider);
               divider.setVisibility(View.GONE);
            }
            View divider = ln.findViewById(R.id.hotfilter_underline);
            if (i == 0)
            {
               divider.setVisibility(View.VISIBLE);
               refinements.addFacet(hotFilterType, facetValue);
            }
            TextView nameView = ln.findViewById(R.id.hotfilter_name);

            LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, 1);
            ln.setLayoutParams(params);
            nameView.setText(facetValue);
            nameView.setContentDescription(getString(R.string.hot_filter_content_description, facetValue));
            ln.setTag(facetValue);
            ln.setOnClickListener(view -> onHotFilterClick(ln, hotFilterType, view));
            hotfilterLL.addView(ln);
         }
         // With any values present, the bar switches to icon-only controls and hides the text
         // buttons.
         if (slist.size() > 0)
         {
            hotfilterLL.setVisibility(View.VISIBLE);
            hotfilterUnderline.setVisibility(View.VISIBLE);
            listButton.setVisibility(View.GONE);
            sortButtonDivider.setVisibility(View.GONE);
            filterSortSeperator.setVisibility(View.GONE);
            refinementBarView.setBackground(null);
            filterIcon.setVisibility(View.VISIBLE);
            sortIcon.setVisibility(View.VISIBLE);
            listButton.setVisibility(View.GONE);
            sortButton.setVisibility(View.GONE);
            filterButton.setVisibility(View.GONE);
         }
         // This search runs even when no values were found. Its false flag ends the onPageLoaded
         // chain.
         performSearch(query, loadingMore, categoryId, searchType, false);
      }
      else if (searchUri == null)
      {
         // Without a URI, any earlier hot-filter buttons are removed.
         hotfilterLL.removeAllViews();
      }
   }

   /**
    * A visible underline marks the selected button, so tapping it again does nothing. Otherwise
    * the underline moves to this button, its tag value is added as a facet, and a search is sent.
    */
   private void onHotFilterClick(RelativeLayout ln, String hotFilterType, View view)
   {
      View hotfilterseparator = view.findViewById(R.id.hotfilter_underline);
      if (hotfilterseparator.getVisibility() == View.VISIBLE)
      {
         return;
      }
      else
      {
         for (int i = 0; i < hotfilterLL.getChildCount(); i++)
         {
            View view1 = hotfilterLL.getChildAt(i);
            View hotfilterseparator1 = view1.findViewById(R.id.hotfilter_underline);
            if (hotfilterseparator1 != null && hotfilterseparator1.getVisibility() == View.VISIBLE)
            {
               hotfilterseparator1.setVisibility(View.GONE);
               break;
            }

         }
         hotfilterseparator.setVisibility(View.VISIBLE);
         String hotFilterValue = null;
         if ( ln.getTag() instanceof String)
         {
            hotFilterValue = (String) ln.getTag();
            refinements.addFacet(hotFilterType, hotFilterValue);
         }
         performSearch(query, loadingMore, categoryId, searchType, false);
      }
   }

   /**
    * Keeps the elements at even indices. For example, a four-element array gives elements 0 and 2.
    * A null or empty array gives an empty list.
    */
   private List<String> facetValues(JSONArray facetValuesJson)
   {
      List<String> values = new ArrayList<>();
      if (facetValuesJson != null && facetValuesJson.length() != 0)
      {
         for (int i = 0; i < facetValuesJson.length(); i += 2)
         {
            values.add(facetValuesJson.optString(i));
         }
      }
      return values;
   }

   /**
    * Always refreshes the toolbar title. Breadcrumbs are rebuilt only when the resource flag
    * allows them: one per facet value, except "TRUE", "FALSE" and empty values, then a price-range
    * crumb and a non-default sort crumb. Each crumb's action changes refinements, rebuilds the
    * crumbs and searches again.
    */
   void refreshRefinements()
   {
      updateQueryHint();
      if (!showBreadCrumsAfterSearch)
      {
         return;
      }
      refinementListContainer.setVisibility(View.GONE);
      activeRefinementsList.removeAllViews();
      final Multimap<String, String> all = ArrayListMultimap.create();
      all.putAll(getRefinements().getAllFacets());

      for (Map.Entry<String, String> refinementEntry : all.entries())
      {
         final String facetName = refinementEntry.getKey();
         final String facetValue = refinementEntry.getValue();
         if (facetValue.equalsIgnoreCase("TRUE") || facetValue.equalsIgnoreCase("FALSE"))
         {
            continue;
         }
         else if (facetValue.isEmpty())
         {
            continue;
         }
         String displayName = facetValue;
         if(facetName.startsWith("MerchantCategory"))
         {
            // Values of MerchantCategory facets are shown through the application's category
            // display names, and the raw value is kept for removal.
            displayName = CalvaFenApplication.getInstance().getCategoryDisplayName(facetValue);
         }
         addRefinementButton(displayName, new Runnable()
         {
            @Override
            public void run()
            {
               final HashMap<Object, Object> props = new HashMap<>();
               final AnalyticsEvent analyticsEvent = new AnalyticsEvent(
                  "SEARCH", EventCategory.EVENT, AnalyticsKeys.AnalyticsAction.REMOVE_FACET, "", 0);
               CalvaFenApplication.getInstance().getAnalytics().trackEvent(analyticsEvent, props);
               getRefinements().getFacets().remove(facetName, facetValue);

               // When going to the parent category, put the removed category back without its last level
               if (facetName.startsWith("MerchantCategory") && isGoToParentCategory() && facetValue.contains(">"))
               {
                  // For example, "Shoes > Men > Boots" gives " > Boots", a cut at 11 and a
                  // re-added "Shoes > Men". lastCrumb also sets parentCategory to "Shoes".
                  String childCategory = " > " + lastCrumb(facetValue);;
                  int cut = facetValue.lastIndexOf(childCategory);
                  String nameWithoutChildCategory = cut >= 0 ? facetValue.substring(0, cut) : facetValue;
                  getRefinements().getFacets().put(facetName, nameWithoutChildCategory);
               }
               refreshRefinements();

               searchAgain(query);
            }
         });
      }


      Currency currency = currentCurrency();
      if (getRefinements().hasPriceRange())
      {
         addRefinementButton(getRefinements().getPriceRangeLabel(getActivity(), currency), new Runnable()
         {
            @Override
            public void run()
            {
               resetAndSearch();
            }
         });
      }
      String sortValue = getRefinements().getSort().getLabel();
      // The sort crumb appears only for a non-empty label on a field other than the default, and
      // tapping it restores DEFAULT_SORT.
      if (!sortValue.isEmpty() && !SearchRefinements.DEFAULT_SORT.getFieldId().equalsIgnoreCase(getRefinements().getSort().getFieldId()))
      {
         addRefinementButton(sortValue, new Runnable()
         {
            @Override
            public void run()
            {
               getRefinements().setSort(SearchRefinements.DEFAULT_SORT);
               refreshRefinements();
               searchAgain(query);
            }
         });
      }
      // The decorators run after the rebuild so the new buttons get the configured styling.
      MobileConfigManager.getInstance().getViewDecorator().decorateChildren(activeRefinementsList);
      MobileConfigManager.getInstance().getViewDecorator().decorate(rootView);
   }

   private void resetAndSearch()
   {
      getRefinements().clearPriceRange();
      refreshRefinements();
      searchAgain(query);
   }

   private String parentCategory;
   String pageName = "Search Results";
   private boolean showControls = true;

   /**
    * Splits on " > ", sets parentCategory to the first segment and returns the last one. For
    * example, "Shoes" alone sets parentCategory "Shoes" and returns "Shoes".
    */
   private String lastCrumb(String value)
   {
      final List<String> split = Splitter.on(" > ").splitToList(value);
      if (!split.isEmpty())
      {
         parentCategory = split.get(0);
      }
      return split.get(split.size() - 1);
   }

   /**
    * A non-empty query clears scoped mode, so the search takes the text route rather than
    * searchByScope. Then runSearch runs with showRecommendationTable false.
    */
   public void searchAgain(String query)
   {
      if (!TextUtils.isEmpty(query) && loadingMore)
      {
         loadingMore = false;
      }
      runSearch(query, false);
   }

   /**
    * Outside scoped and merchant mode, the bar is updated with false, which keeps it visible even
    * with no refinements. With a merchant param, performSearch then overwrites this.query with the
    * merchant value.
    */
   public void runSearch(String query, boolean showRecommendationTable)
   {
      LOG.info("doing search: " + query);
      this.query = query;
      if (!loadingMore && !hasMerchantParam())
      {
         updateRefinementBar(false);
      }
      performSearch(hasMerchantParam() ? merchantParam : query, loadingMore, categoryId, searchType, showRecommendationTable);
   }

   private boolean hasMerchantParam()
   {
      return !TextUtils.isEmpty(merchantParam);
   }

   /**
    * Null until onCreate or setQuery sets it. loadNextPage checks for null before paging.
    */
   private String query;
   private final static String ARG_QUERY = "query";
   private final static String ARG_HIDE_LIST_GRID = "ARG_HIDE_LIST_GRID";
   private final static String ARG_SEARCH_URI = "searchUri";
   private final static String ARG_REFINEMENTS = "refinements";
   /**
    * Set by applyFacetParams. A case-insensitive "PG" searchType selects the bundle-search paths.
    */
   private String categoryId;
   private String searchType;
   /**
    * Replaced from the URI, from saved state, or by pendingRefinements in refreshFilterIcons.
    * Breadcrumbs and hot filters change it in place.
    */
   SearchRefinements refinements = new SearchRefinements();
   private SearchState uiState;
   public interface ResultsCallbacks
   {
      void setToolbarTitle(String title);

      void onScrollStarted();

      void onProductSelected(Product2 product, int position, ProductGridAdapter.GridItemListener listener, List<Product2> list);
   }

   /**
    * Stores the scoped-search settings without searching. The next performSearch or loadNextPage
    * uses them.
    */
   public void applyFacetParams(boolean showRecommendationTable, String categoryId, String searchType)
   {
      loadingMore = showRecommendationTable;
      this.categoryId = categoryId;
      this.searchType = searchType;
      updateRefinementBar(true);
   }

   /**
    * Clears facets and sort, the pending handover and the URI, and marks the next response as a
    * first page. No search is sent here.
    */
   public void resetRefinements()
   {
      // Clear out all the refinements.
      getRefinements().clearFacets();
      getRefinements().clearSort();
      CalvaFenApplication.getInstance().pendingRefinements = null;
      searchUri = null;
      firstPage = true;
      refreshRefinements();
   }

   /**
    * Without controls, the button's drawables are removed and it gets no click action. The
    * "REFINEMENT " tag prefix labels the button for tests.
    */
   private void addRefinementButton(String text, final Runnable onClick)
   {
      Button button = (Button) getLayoutInflater().inflate(
         R.layout.list_item_facet_active, activeRefinementsList, false);
      button.setText(text);
      if (!showControls)
      {
         button.setCompoundDrawables(null, null, null, null);
      }
      else if (onClick != null)
      {
         button.setOnClickListener(new View.OnClickListener()
         {
            @Override
            public void onClick(View v)
            {
               onClick.run();
            }
         });
      }

      button.setTag(R.id.testing_name_tag_id, "REFINEMENT " + text);
      activeRefinementsList.addView(button);
      refinementListContainer.setVisibility(View.VISIBLE);
   }

   private boolean isGoToParentCategory()
   {
      // Reads a boolean extra from the host activity's intent, which is false when missing.
      return getActivity().getIntent().getBooleanExtra("GoToParentCategory", false);
   }

   /**
    * The null check covers calls before onCreateView binds the bar, for example from
    * applyFacetParams. Facets or a price range always show it. Otherwise a custom sort shows it,
    * and failing that a true flag hides it and false shows it.
    */
   private void updateRefinementBar(boolean showRecommendationTable)
   {
      if (refinementBarView == null)
      {
         return;
      }
      if (!showControls)
      {
         refinementBarView.setVisibility(View.GONE);
         return;
      }
      if (getRefinements().getFacets().isEmpty() && !getRefinements().hasPriceRange())
      {
         refinementBarView.setVisibility(getRefinements().hasCustomSort() ? View.VISIBLE : (showRecommendationTable ? View.GONE : View.VISIBLE));
      }
      else
      {
         refinementBarView.setVisibility(View.VISIBLE);
      }
   }

   private void updateQueryHint()
   {
      String queryHint = getResources().getString(R.string.ui_search_query_hint);
      // Exactly one facet value across all facets, whose name is not "isOnSale", puts that value's
      // last crumb into the title. Any other count keeps the plain hint.
      if (getRefinements().getAllFacets().values().size() == 1)
      {
         String facetValue = getRefinements().getAllFacets().values().iterator().next();
         String facetName = getRefinements().getAllFacets().keys().iterator().next();
         facetValue = lastCrumb(facetValue);
         if (!"isOnSale".equalsIgnoreCase(facetName))
         {
            queryHint = getResources().getString(R.string.ui_search_filtered_query_hint, facetValue);
         }
      }
      callbacks.setToolbarTitle(queryHint);
   }

   private void hideIconsIfNeeded()
   {
      // When the config asks for it, the compound drawables are removed from all five toolbar
      // buttons.
      boolean hideIconForSearchControls = getConfig().getSearchLayout().isHideIconForSearchControls();
      if (hideIconForSearchControls)
      {
         filterButton.setCompoundDrawablesWithIntrinsicBounds(0, 0, 0, 0);
         sortButton.setCompoundDrawablesWithIntrinsicBounds(0, 0, 0, 0);
         gridButton.setCompoundDrawablesWithIntrinsicBounds(0, 0, 0, 0);
         listButton.setCompoundDrawablesWithIntrinsicBounds(0, 0, 0, 0);
         categoryNavButton.setCompoundDrawablesWithIntrinsicBounds(0, 0, 0, 0);
      }
   }

   /**
    * THREE_COLUMN, TWO_COLUMN and ONE_COLUMN map to 3, 2 and 1 columns, ignoring case. Any other
    * grid type logs a warning and uses 2.
    */
   private void showGridLayout()
   {
      listButton.setVisibility(View.VISIBLE);
      gridButton.setVisibility(View.GONE);
      final MobileConfig config = MobileConfigManager.getInstance().getConfig();
      String gridType = config.getSearchLayoutGridType();
      if (gridType.equalsIgnoreCase("THREE_COLUMN"))
      {
         productGridView.setNumColumns(3);
      }
      else if (gridType.equalsIgnoreCase("TWO_COLUMN"))
      {
         productGridView.setNumColumns(2);
      }
      else if (gridType.equalsIgnoreCase("ONE_COLUMN"))
      {
         productGridView.setNumColumns(1);
      }
      else
      {
         LOG.warn("Unknown grid type: " + gridType);
         productGridView.setNumColumns(2);
      }
      productAdapter.setGridMode(true);
   }

   private void showListLayout()
   {
      listButton.setVisibility(View.GONE);
      gridButton.setVisibility(View.VISIBLE);

      // Both branches use one column. The config flag only changes the adapter's list mode, and
      // the second branch passes getNumColumns, which is 1 after the line before it.
      if (Boolean.valueOf(MobileConfigManager.getInstance().getConfig().usesSingleColumnGridForList()))
      {
         productGridView.setNumColumns(1);
         productAdapter.setListLayout(true, 1);
      }
      else
      {
         productGridView.setNumColumns(1);
         productAdapter.setListLayout(false, productGridView.getNumColumns());
      }
   }
}
