/*
 * Shows stores near a typed place, the device's last known location or fallback coordinates,
 * either as a list with an embedded minimap or on a full-screen map, and lets the user pick, call,
 * route to or pin a store. Each successful search ends in showStores, which refills storeEntries,
 * refreshes StoreListAdapter and redraws markers on whichever map fragment getMapFragment returns.
 * lastQuery, lastSearchResponse and searchLocation are kept so switching between list and map can
 * redraw without a new request. canScrollList is shared by the row and minimap touch handlers and
 * the list's layout manager. The mode argument decides which row actions and analytics appear.
 */
package com.calvafen.mobile.consumer.ui.store;

import android.Manifest;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.database.MatrixCursor;
import android.graphics.Typeface;
import android.location.Location;
import android.net.Uri;
import android.os.Bundle;
import android.provider.Settings;
import android.text.Html;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.SearchView;
import android.widget.SimpleCursorAdapter;
import android.widget.TextView;

import androidx.appcompat.app.ActionBar;
import androidx.appcompat.app.AppCompatActivity;
import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.recyclerview.widget.DividerItemDecoration;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;
import butterknife.OnTouch;

import com.colehaan.android.R;
import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.location.LocationServices;
import com.google.android.gms.maps.CameraUpdate;
import com.google.android.gms.maps.CameraUpdateFactory;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.OnMapReadyCallback;
import com.google.android.gms.maps.SupportMapFragment;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.LatLngBounds;
import com.google.android.gms.maps.model.Marker;
import com.google.android.gms.maps.model.MarkerOptions;
import com.google.gson.Gson;
import com.calvafen.mobile.consumer.FeatureFlags;
import com.calvafen.mobile.consumer.CalvaFenApplication;
import com.calvafen.mobile.consumer.mobileconfig.MobileConfig;
import com.calvafen.mobile.consumer.mobileconfig.MobileConfigManager;
import com.calvafen.mobile.consumer.predictspringapi.network.ApiCallback;
import com.calvafen.mobile.consumer.predictspringapi.network.ApiError;
import com.calvafen.mobile.consumer.predictspringapi.network.ApiSuccessListener;
import com.calvafen.mobile.consumer.predictspringapi.gsonapimodels.CityAutocompleteResponse;
import com.calvafen.mobile.consumer.predictspringapi.gsonapimodels.LocationModel;
import com.calvafen.mobile.consumer.predictspringapi.gsonapimodels.StoreHoursModel;
import com.calvafen.mobile.consumer.predictspringapi.gsonapimodels.StoreModel;
import com.calvafen.mobile.consumer.predictspringapi.gsonapimodels.StoreSearchResponse;
import com.calvafen.mobile.consumer.predictspringapi.gsonapimodels.StoreSearchResponseEntry;
import com.calvafen.mobile.consumer.predictspringapi.gsonapimodels.StoreStockType;
import com.calvafen.mobile.consumer.ui.base.AbstractBaseActivity;
import com.calvafen.mobile.consumer.ui.base.AbstractLoggingFragment;
import com.calvafen.mobile.consumer.ui.misc.MainActivity;
import com.calvafen.mobile.consumer.util.FontLoader;
import com.calvafen.mobile.consumer.util.IconTinter;
import com.calvafen.mobile.consumer.util.Logger;
import com.calvafen.mobile.consumer.util.SearchViewStyler;
import com.calvafen.mobile.consumer.util.ToastUtils;
import com.calvafen.mobile.consumer.util.analytics.AnalyticsDispatcher;
import com.calvafen.mobile.consumer.util.analytics.AnalyticsEvent;
import com.calvafen.mobile.consumer.util.analytics.EventCategory;
import com.calvafen.mobile.consumer.util.analytics.event.AnalyticsEvent2;
import com.calvafen.mobile.consumer.util.analytics.event.AnalyticsParam;
import com.calvafen.mobile.consumer.util.analytics.event.AnalyticsParam2;
import com.calvafen.mobile.consumer.v2.storesearch.StoreSearchService;

import dagger.android.support.AndroidSupportInjection;

import java.text.NumberFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

import javax.inject.Inject;

/**
 * The fragment is its own query listener for the search box, its own connection listener for the
 * location client and the marker click listener for every map it draws on.
 */
public class StoreLocatorFragment extends AbstractLoggingFragment implements SearchView.OnQueryTextListener,
        GoogleApiClient.ConnectionCallbacks,
        GoogleApiClient.OnConnectionFailedListener,
        GoogleMap.OnMarkerClickListener{

    private static final Logger LOG = new Logger(StoreLocatorFragment.class);

    /**
     * The factory methods store these mode strings under ARG_MODE. onConnected, isSelectMode,
     * trackSearch and StoreViewHolder.bind compare against them.
     */
    private static final String MODE_LAUNCH_MODE_SET_MY_STORE = "LAUNCH_MODE_SET_MY_STORE";
    private static final String MODE_SEARCH = "normal";
    private static final String MODE_LOCATION = "location";
    private static final String MODE_LATLONG = "latlong";
    private static final String ARG_MODE = "mode";
    private static final String ARG_SEARCH_LOCATION = "searchLocation";
    private static final String ARG_SEARCH_LAT = "searchLat";
    private static final String ARG_SEARCH_LONG = "searchLong";
    private static final String ARG_SEARCH_PRODUCT_ID = "searchProductId";
    /**
     * Quantity and price read back as -1 when absent, and trackSearch treats -1 as not supplied.
     */
    private static final String ARG_SEARCH_PRODUCT_QTY = "ARG_SEARCH_PRODUCT_QTY";
    private static final String ARG_SEARCH_PRODUCT_PRICE = "ARG_SEARCH_PRODUCT_PRICE";

    private static final String MODE_SELECT = "select";
    private static final String MODE_CLICK_COLLECT = "click_collect";


    /**
     * Bound from the fragment layout; bindSearchViews can later point these four fields at the
     * matching views in the action bar's custom view instead.
     */
    @BindView(R.id.search)
    SearchView searchView;

    @BindView(R.id.get_current_location)
    ImageView currentLocationButton;

    @BindView(R.id.switch_to_list_view)
    ImageView switchToListButton;

    @BindView(R.id.switch_to_map_view)
    ImageView switchToMapButton;

    @BindView(R.id.store_list)
    RecyclerView recyclerView;

    @BindView(R.id.store_status)
    TextView statusTextView;

    @BindView(R.id.embedded_actionbar)
    View embeddedActionbar;

    /**
     * Injected in onAttach; every store search and city suggestion request goes through it.
     */
    @Inject
    StoreSearchService storeFacade;

    private MobileConfig mobileConfig;
    /**
     * Allows access to GPS location services
     */
    private GoogleApiClient googleApiClient;

    /**
     * Set once the instance state has been saved; the minimap is not
     * re-created afterwards.
     */
    private boolean isStateSaved = false;
    /**
     * Track analytics events.
     */
    private boolean trackingEnabled = false;
    /**
     * Disable scrolling on list (RecyclerView) to work around
     * a MapView touch handling issue
     */
    private boolean canScrollList = true;

    /**
     * The last submitted query and the last search response that
     * returned stores, used to restore state when switching
     * between map and list
     */
    private String lastQuery = null;
    /**
     * Replaced only by a response whose store list is non-empty, so a search with no results keeps
     * the previous stores for later redraws.
     */
    private StoreSearchResponse lastSearchResponse = null;

    /**
     * Location used for the last search used to center the map.
     */
    private Location searchLocation = null;

    /**
     * The user's last known location.
     */
    private Location userLocation;

    /**
     * Links each marker drawn by addStoreMarkers to its store so onMarkerClick can report it;
     * clearMarkers empties it together with the map.
     */
    private final Map<Marker, StoreModel> markerStores = new HashMap<>();
    /**
     * Backing list for StoreListAdapter, refilled by each showStores call; when a store is pinned
     * it sits at index 0.
     */
    private final List<StoreSearchResponseEntry> storeEntries = new ArrayList<>();
    /**
     * Taken from the mobile config in onCreateView. addStoreMarkers draws at most this many stores
     * from the store list being drawn.
     */
    private int storeLimit;
    /**
     * Used only for click-and-collect analytics in trackSearch; -1 means the value was not
     * supplied.
     */
    private double searchProductPrice;
    private int searchProductQty;

    /**
     * The parent activity.  Callbacks are used to notify it when a
     * store has been selected.
     */
    private StoreLocatorCallbacks callbacks;

    /**
     * Set after the first runtime permission request, so locateCurrentPosition can tell a first
     * ask from a later one where no rationale is shown any more.
     */
    private boolean permissionRequested = false;

    /**
     * Cleared by the first showMinimapIfNeeded run that gets past its early checks; after that the
     * minimap is only rebuilt when its fragment is missing.
     */
    private boolean minimapNeedsInit = true;
    private String mode = MODE_SEARCH;
    /**
     * Non-null only for product and click-and-collect instances; it is passed to every store
     * search and enables the stock line in rows.
     */
    private String searchProductId = null;
    /**
     * Pinned store decoded from FeatureFlags in loadStoreEntries; while it is set, the adapter
     * shows it as row 0 and moves the minimap to row 1.
     */
    private StoreSearchResponseEntry yourStore;

    /**
     * Injection runs before super.onAttach so storeFacade is set for all later callbacks. The host
     * activity must implement StoreLocatorCallbacks, or attaching fails with
     * IllegalArgumentException. The mobile config is cached here because onCreateView and
     * bindSearchViews read the store limit and tint color from it.
     */
    @Override
    public void onAttach(Context context) {
        AndroidSupportInjection.inject(this);
        super.onAttach(context);

        if (context instanceof StoreLocatorCallbacks) {
            callbacks = (StoreLocatorCallbacks) context;
            mobileConfig = MobileConfigManager.getInstance().getConfig();
        } else {
            throw new IllegalArgumentException("Host activity must implement callbacks");
        }
    }


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        super.onCreateView(inflater, container, savedInstanceState);
        View view = inflater.inflate(R.layout.fragment_store_locator, container, false);
        ButterKnife.bind(this, view);
        Bundle bundle = getArguments();

        if (bundle == null) {
            bundle = createDefaultArguments(false);
        }
        mode = bundle.getString(ARG_MODE, MODE_SEARCH);
        searchProductId = bundle.getString(ARG_SEARCH_PRODUCT_ID);
        // Missing quantity and price come back as -1, the sentinel that trackSearch checks before
        // it builds the product string.
        searchProductQty = bundle.getInt(ARG_SEARCH_PRODUCT_QTY, -1);
        searchProductPrice = bundle.getDouble(ARG_SEARCH_PRODUCT_PRICE, -1.00);
        // The store limit caps only the markers drawn in addStoreMarkers; the list still shows
        // every entry.
        storeLimit = mobileConfig.getNumberOfStoresToBoundMap();

        // When the fragment owns the action bar, configureActionBar supplies the search views, so
        // the embedded bar is hidden.
        if (shouldOwnActionBar()) {
            embeddedActionbar.setVisibility(View.GONE);
        } else {
            // The embedded search box starts expanded but cannot take focus, so the keyboard stays
            // closed when the screen opens.
            searchView.setIconifiedByDefault(false);
            searchView.setIconified(false);
            searchView.setFocusable(false);
            searchView.setFocusableInTouchMode(false);
            searchView.clearFocus();

            bindSearchViews (searchView, currentLocationButton, switchToMapButton, switchToListButton);
        }

        isStateSaved = false;
        // Vertical scrolling follows canScrollList: a touch that starts on the minimap overlay
        // turns it off, and a touch on a store row turns it back on.
        final LinearLayoutManager layoutManager = new LinearLayoutManager(getContext()) {
            @Override
            public boolean canScrollVertically() {
                // Return the property used to de-conflict touch events so that
                // if the google maps UI is being used, the list can be "locked"
                return canScrollList;
            }
        };
        final DividerItemDecoration divider = new DividerItemDecoration(recyclerView.getContext(),
                layoutManager.getOrientation());

        isStateSaved = false;
        recyclerView.setLayoutManager(layoutManager);
        recyclerView.setHasFixedSize(true);
        recyclerView.addItemDecoration(divider);
        recyclerView.setAdapter(new StoreListAdapter());

        return view;
    }

    /**
     * Builds the location client once an activity exists. It is connected in onResume and
     * disconnected in onStop, and it reports to onConnected, onConnectionSuspended and
     * onConnectionFailed.
     */
    @SuppressWarnings("ConstantConditions")
    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        googleApiClient = new GoogleApiClient.Builder(getActivity())
                .addApi(LocationServices.API)
                .addConnectionCallbacks(this)
                .addOnConnectionFailedListener(this)
                .build();
    }

    /**
     * Runs on every return to the screen. It may start a default search at once, connects the
     * location client, and switches to list mode once the view is laid out.
     */
    @SuppressWarnings("ConstantConditions")
    @Override
    public void onResume() {
        super.onResume();

        if(this.getActivity() instanceof StoresActivity) {
            CalvaFenApplication.getInstance().getAnalytics().trackScreenView(getActivity(),
                    ((StoresActivity) getActivity()).getScreenName());
        }

        // Without location permission the default coordinates are searched right away so the list
        // is not empty; onConnected may still ask for the permission afterwards.
        if(ContextCompat.checkSelfPermission(getActivity(), Manifest.permission.ACCESS_FINE_LOCATION) != PackageManager.PERMISSION_GRANTED) {
            searchDefaultLocation();
        }

        isStateSaved = false;

        // Connecting leads to onConnected or onConnectionFailed, and either one may start another
        // search.
        googleApiClient.connect();
        // Tracking is switched off again on each resume and back on after 2000 ms, so view
        // switches and searches finished in that window are not tracked where they check
        // trackingEnabled.
        trackingEnabled = false;
        if(getView() != null) {
            // The post runs after the current layout pass; list mode also removes a full-screen
            // map left from before.
            getView().post(this::refreshListView);

            // Enable analytics tracking after a delay
            getView().postDelayed(this::enableTracking, 2000);
        }
        searchView.setOnQueryTextListener(this);
    }

    private void refreshListView() {
        showListView();
    }

    private void enableTracking() {
        trackingEnabled = true;
    }

    /**
     * Request code 1 is the one locateCurrentPosition uses. An empty result array counts as a
     * denial and falls back to the default coordinates. Other request codes go to the superclass.
     */
    @Override
    public void onRequestPermissionsResult(int req, String[] perms, int[] res) {

        switch (req) {
            case 1:
                if(res.length > 0 && res[0] == PackageManager.PERMISSION_GRANTED) {
                    searchNearbyStores();
                }
                else {
                    ToastUtils.show(R.string.permission_denied_store);
                    searchDefaultLocation();
                }
                return;
        }
        super.onRequestPermissionsResult(req, perms, res);
    }

    /**
     * Any menu item brings the list back. The item is consumed here only when the map was full
     * screen; otherwise it still reaches the superclass.
     */
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (isMapFullScreen()) {
            showListView();
            return true;
        } else {
            showListView();
        }

        return super.onOptionsItemSelected(item);
    }


    /**
     * showMinimapIfNeeded reads this flag and adds no minimap fragment once state has been saved.
     */
    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        isStateSaved = true;
    }

    /**
     * Removes whichever map fragment getMapFragment picks and disconnects the location client.
     */
    @Override
    public void onStop() {
        super.onStop();
        SupportMapFragment fragment = getMapFragment();

        // commitAllowingStateLoss is used because onStop can come after the state was saved, when
        // a plain commit throws IllegalStateException.
        if (fragment != null) {
            getFragmentManager().beginTransaction().remove(fragment).commitAllowingStateLoss();
        }

        if (googleApiClient.isConnected()) {
            googleApiClient.disconnect();
        }
    }

    /**
     * Styles the action bar with the store search layout, then rebinds the search fields to its
     * custom view in place of the embedded ones bound in onCreateView.
     */
    @SuppressWarnings("ConstantConditions")
    @Override
    protected void configureActionBar(ActionBar actionBar) {
        SearchViewStyler.styleSearchView((AppCompatActivity) getActivity(), R.layout.action_bar_store_search, R.id.search, false, true);
        View customView = actionBar.getCustomView();
        bindSearchViews ((SearchView) customView.findViewById(R.id.search),
                (ImageView) customView.findViewById(R.id.get_current_location),
                (ImageView) customView.findViewById(R.id.switch_to_map_view),
                (ImageView) customView.findViewById(R.id.switch_to_list_view));
    }

    /**
     * Full-screen map mode is marked only by the list being GONE; getMapFragment relies on this to
     * choose between the full-screen map and the minimap.
     */
    public boolean isMapFullScreen() {
        return recyclerView.getVisibility() == View.GONE;
    }

    /**
     * Only markers drawn by addStoreMarkers are handled. Returning false for any other marker
     * leaves the map's default marker behavior.
     */
    @Override
    public boolean onMarkerClick(Marker marker) {
        if (markerStores.containsKey(marker)) {
            callbacks.onStoreSelected(markerStores.get(marker));
            return true;
        }

        return false;
    }

    /**
     * Requests up to 10 city suggestions on every text change, including an empty query; results
     * arrive in showCitySuggestions, and failures only show a toast. Returning false leaves the
     * SearchView's own handling in place.
     */
    @Override
    public boolean onQueryTextChange(String newText) {
        storeFacade.getCitySuggestions(
                newText, 10, new ApiSuccessListener<>(getActivity(),
                        this::showCitySuggestions), new ApiCallback() {
                            @Override
                            public void onFailure(ApiError e) {
                                ToastUtils.showMessage(e.getMessage());
                            }

                            @Override
                            public void onError(ApiError e) {
                                ToastUtils.showMessage(e.getMessage());
                            }
                        });

        return false;

    }

    /**
     * Turns the city list into a cursor for the search drop-down. The _id column is required by
     * cursor adapters, and ids count up from 0, so a suggestion's position also indexes
     * response.getCities() in the click handler below.
     */
    private void showCitySuggestions(final CityAutocompleteResponse response) {
        final String[] from = new String[] {"text"};
        final String[] columnNames = new String[] {"_id", "text"};
        final MatrixCursor cursor = new MatrixCursor(columnNames);
        final String[] temp = new String[2];
        int id = 0;
        for (String item : response.getCities()) {
            temp[0] = Integer.toString(id++);
            temp[1] = item;
            cursor.addRow(temp);
        }

        final int[] to = new int[] {android.R.id.text1};
        // Without a base activity there is no themed action bar context, so the suggestions built
        // above are dropped.
        if (!getBaseActivity().isPresent()) {
            return;
        }
        final Context themedContext = ((AbstractBaseActivity) getBaseActivity().get())
                .getSupportActionBar().getThemedContext();
        final SimpleCursorAdapter cursorAdapter = new SimpleCursorAdapter(themedContext, android.R.layout.simple_list_item_1, cursor, from, to, 0);
        searchView.setSuggestionsAdapter(cursorAdapter);
        // If an item is selected from the drop down, set it into the text field and initiate searching for stores at the selected city
        searchView.setOnSuggestionListener(new SearchView.OnSuggestionListener() {
            @Override
            public boolean onSuggestionSelect(int position) {
                return false;
            }

            @Override
            public boolean onSuggestionClick(int position) {
                // Setting the query with submit true calls onQueryTextSubmit, so picking a city
                // starts a store search for it.
                searchView.setQuery(response.getCities().get(position), true);
                return true;
            }
        });
        searchView.postInvalidate();
    }

    /**
     * Remembers the query for the no-stores message and for onConnected, which skips the automatic
     * nearby search once a query exists. The STORE_SEARCH event here is sent even while
     * trackingEnabled is false. Request errors go to onFailure, which shows a toast naming the
     * failed query.
     */
    @Override
    public boolean onQueryTextSubmit(final String query) {
        lastQuery = query;
        setTitle(getResources().getString(R.string.ui_store_locator_getting_stores_msg, query));
        getAnalytics().trackEvent(new AnalyticsEvent("STORE_SEARCH", EventCategory.STORE, AnalyticsEvent2.SEARCH, query, 0));
        storeFacade.searchStoresByQuery(isSelectMode(), query,
                searchProductId,
                new ApiSuccessListener<>(getActivity(),
                response -> showSearchResults(query, response)),
                new ApiCallback() {
                    @Override
                    public void onError(ApiError e) {
                        onFailure(e);
                    }

                    @Override
                    public void onFailure(ApiError e) {
                        ToastUtils.showMessage(getResources().getString(R.string.maps_failed_search) + query);
                        hideProgress();
                    }
                });


        // The keyboard is hidden and the suggestions are detached at once, without waiting for the
        // response; returning true tells SearchView the submit was handled.
        hideKeyboard();
        searchView.setSuggestionsAdapter(null);
        return true;
    }

    /**
     * Typed searches pass the current searchLocation, so when the response has no query location
     * the camera falls back to the previous search point.
     */
    private void showSearchResults(String query, StoreSearchResponse response) {
        trackSearch(query, null, response);
        showStores (response, true, searchLocation);
    }

    @Override
    public Logger getLogger() {
        return LOG;
    }

    public Location getUserLocation() {
        return userLocation;
    }

    public void setUserLocation(Location userLocation) {
        this.userLocation = userLocation;
    }

    /**
     * Case-insensitive, unlike the exact matches in onConnected and in the switch in
     * StoreViewHolder.bind.
     */
    private boolean isSelectMode() {
        return MODE_SELECT.equalsIgnoreCase(mode);
    }

    /**
     * Click-and-collect mode sends a find-in-store event on every search, whatever trackingEnabled
     * says. The same map is reused afterwards, so the text-search event that follows also carries
     * the click-and-collect keys. A null query with a location sends the auto-search event
     * instead.
     */
    private void trackSearch(String query, Location loc, StoreSearchResponse response) {

        Map<Object,Object> map = new HashMap<>();
        if (MODE_CLICK_COLLECT.equalsIgnoreCase(mode)) {
            // store locator in Click N Collect
            if (searchProductId != null && searchProductQty != -1 && searchProductPrice != -1.0) {
                // The formatted product string gets ";;" appended. The product string is added
                // only when id, quantity and price were all supplied.
                String products = AnalyticsDispatcher.formatProductString(searchProductId, searchProductQty, searchProductPrice);
                products += ";;";

                map.put(AnalyticsParam.PRODUCTS_TAG, products);
            }

            // The nearest store is taken as the first entry of the response, which is the order
            // the server returned.
            if (response != null && response.getStores() != null && response.getStores().size() > 0) {
                map.put(AnalyticsParam2.NEAREST_STORE, response.getStores().get(0).getStore().getId());
            }

            if (query != null) {
                map.put(AnalyticsParam2.FIND_IN_STORE_ZIPCODE, query);
            }
            map.put(AnalyticsParam2.PAGENAME_VAR, "");
            map.put(AnalyticsParam.CATEGORY_PROP1, "");
            map.put(AnalyticsParam.CATEGORY_PROP2, "");
            map.put(AnalyticsParam.CATEGORY_PROP3, "");

            // Page name and category props are sent as empty strings.
            CalvaFenApplication.getInstance().getAnalytics().trackEventWithData(
                    new AnalyticsEvent("Store Locator",
                            EventCategory.PRODUCT,
                            AnalyticsEvent2.FIND_IN_STORE,
                            null, 0),
                    map);
        }
        // From here on everything depends on tracking having been enabled by the delayed
        // enableTracking call.
        if (!trackingEnabled) {
            return;
        }
        if (query != null) {
            map.put(AnalyticsParam.SEARCH_LOCATION, "?location=" + query);

            CalvaFenApplication.getInstance().getAnalytics().trackEventWithData(
                    new AnalyticsEvent("STORE_SEARCH",
                            EventCategory.PRODUCT,
                            AnalyticsEvent2.FIND_IN_STORE_TEXT,
                            null, 0),
                    map);
        } else if (loc != null) {
            trackAutoLocationSearch(loc);
        }
    }


    /**
     * Sends the coordinates as a query string; for example, latitude 10.5 and longitude -20.25
     * give "?lat=10.5&long=-20.25". A null location sends nothing.
     */
    public void trackAutoLocationSearch(Location loc) {
        if(loc == null) {return;}

        Map<Object,Object> map = new HashMap<>();

        map.put(AnalyticsParam.SEARCH_LOCATION, "?lat=" + loc.getLatitude()
                + "&long=" + loc.getLongitude());
        CalvaFenApplication.getInstance().getAnalytics().trackEventWithData(
                new AnalyticsEvent("Store Locator > Auto Search",
                        EventCategory.PRODUCT,
                        AnalyticsEvent2.STORE_LOCATOR_AUTO,
                        null, 0),
                map);
    }

    /**
     * Points the fragment's search fields at the given views, either the embedded ones from
     * onCreateView or the action bar ones from configureActionBar, tints the icons and wires their
     * clicks. The views passed last are the ones the rest of the fragment uses.
     */
    private void bindSearchViews(
            SearchView searchView,
            ImageView currentLocationButton,
            ImageView switchToMapButton,
            ImageView switchToListButton) {

        this.searchView = searchView;
        this.currentLocationButton = currentLocationButton;
        this.switchToMapButton = switchToMapButton;
        this.switchToListButton = switchToListButton;

        IconTinter.tint(this.currentLocationButton, mobileConfig.getIosTintColor());
        IconTinter.tint(this.switchToMapButton, mobileConfig.getIosTintColor());
        IconTinter.tint(this.switchToMapButton, mobileConfig.getIosTintColor());
        IconTinter.tint(this.switchToListButton, mobileConfig.getIosTintColor());

        // Each button click goes through a small handler that ignores the view argument.
        currentLocationButton.setOnClickListener(this::onLocateClick);
        switchToMapButton.setOnClickListener(this::onSwitchToMapClick);
        switchToListButton.setOnClickListener(this::onSwitchToListClick);


        searchView.setQueryHint(getResources().getString(R.string.maps_search));
    }

    /**
     * A tap counts as user-initiated, so locateCurrentPosition may show the settings dialog or a
     * toast where an automatic call stays silent.
     */
    private void onLocateClick(@SuppressWarnings("unused") View view) {
        locateCurrentPosition(true);
    }

    private void onSwitchToMapClick(@SuppressWarnings("unused") View view) {
        showMapView();
    }

    private void onSwitchToListClick(@SuppressWarnings("unused") View view) {
        showListView();
    }

    /**
     * Returns null while there is no fragment manager; otherwise the full-screen map by tag or the
     * minimap by container id, depending on isMapFullScreen. Callers treat null as no map on
     * screen.
     */
    private SupportMapFragment getMapFragment() {
        final FragmentManager manager = getFragmentManager();
        if (manager == null) {
            return null;
        }
        if (isMapFullScreen()) {
            return (SupportMapFragment) manager.findFragmentByTag("FULL_SCREEN_MAP_FRAGMENT_TAG");
        } else {
            return (SupportMapFragment) manager.findFragmentById(R.id.store_minimap_area);
        }
    }

    /**
     * Every search result ends here. It returns early when the fragment has no activity or view,
     * since responses can arrive after the user has left the screen.
     */
    private void showStores(final StoreSearchResponse response, boolean animateCamera, Location searchLocation) {
        if (getActivity() == null) {
            return;
        }

        if (getView() == null) {
            return;
        }

        // A null location keeps the previous searchLocation, which is how list/map redraws keep
        // their camera target.
        if (searchLocation != null) {
            this.searchLocation = searchLocation;
        }

        // The list is cleared and refilled before the map check, so rows update even when no map
        // fragment exists yet.
        storeEntries.clear();

        loadStoreEntries(response.getStores());
        recyclerView.getAdapter().notifyDataSetChanged();

        if (getMapFragment() == null) {
            return;
        }

        // Markers are cleared in one map callback, then a second callback draws the new markers
        // and moves the camera.
        getMapFragment().getMapAsync(this::clearMarkers);
        final LocationModel location = response.getQueryLocation();
        getMapFragment().getMapAsync(googleMap -> moveCameraToStores(location, response, searchLocation, animateCamera, googleMap));
        // For empty results the status line names lastQuery when one was submitted; location-based
        // searches clear lastQuery, so they get the generic message.
        if (response.getStores().isEmpty()) {
            if (lastQuery == null) {
                statusTextView.setText(R.string.ui_store_locator_no_stores_without_query_label);
            } else {
                statusTextView.setText(getResources()
                        .getString(R.string.ui_store_locator_no_stores_with_query_label, lastQuery));
            }

            statusTextView.setVisibility(View.VISIBLE);
        } else {
            statusTextView.setVisibility(View.GONE);
        }

        hideProgress();

        // Only a non-empty response becomes lastSearchResponse, the one that showListView,
        // showMapView and the minimap redraw.
        if (response.getStores() != null && !response.getStores().isEmpty()) {
            lastSearchResponse = response;
        }
    }

    private void clearMarkers(GoogleMap googleMap) {
        googleMap.clear();
        markerStores.clear();
    }

    /**
     * With a query location, markers are added and the camera centers on their bounds at zoom 8.
     * For example, a query point at (0, 0) and one store at (2, 2) center at about (1, 1). Without
     * one, the camera centers on searchLocation and no markers are drawn. With neither, nothing
     * moves.
     */
    private void moveCameraToStores(LocationModel location, StoreSearchResponse response, Location searchLocation,
            boolean animateCamera, GoogleMap googleMap) {
        CameraUpdate cameraUpdate;

        if (location != null) {
            LatLngBounds bounds = addStoreMarkers(response.getStores(), location.getLatitude(), location.getLongitude(), googleMap);
            LatLng centerLatLng = bounds.getCenter();
            cameraUpdate = CameraUpdateFactory.newLatLngZoom(centerLatLng, 8);

            // The app-wide lastLatLong is overwritten with the query point only when location
            // permission is missing or nothing was stored yet, so a device fix saved by
            // searchNearbyStores is kept.
            if (ContextCompat.checkSelfPermission(getActivity(), Manifest.permission.ACCESS_FINE_LOCATION) != PackageManager.PERMISSION_GRANTED ||
                    CalvaFenApplication.getInstance().lastLatLong.isEmpty()) {
                CalvaFenApplication.getInstance().lastLatLong = location.getLatitude() + "," + location.getLongitude();
            }
        } else if (searchLocation != null) {
            LatLng latLng = new LatLng(searchLocation.getLatitude(), searchLocation.getLongitude());
            cameraUpdate = CameraUpdateFactory.newLatLngZoom(latLng, 8);

        } else {
            cameraUpdate = null;
        }

        if (cameraUpdate == null) {
            return;
        }

        // An IllegalStateException from the camera calls is swallowed, and then the marker click
        // listener is not set either.
        try {
            if (animateCamera) {
                googleMap.animateCamera(cameraUpdate);
            } else {
                googleMap.moveCamera(cameraUpdate);
            }

            googleMap.setOnMarkerClickListener(this);
        } catch (IllegalStateException ise) {
            //Fail to start map
        }
    }

    /**
     * Uses only the fused last known location and requests no fresh fix, so it returns false when
     * none is cached. On success it clears lastQuery, stores userLocation and the app-wide
     * lastLatLong, and starts the location search. Failures go to a plain ApiCallback.
     */
    private boolean searchNearbyStores() {
        LOG.debug("Finding users's current location");
        lastQuery = null;
        hideKeyboard();
        // The client must be connected for this call, which is why callers reach it from
        // onConnected, a granted permission result or a user tap.
        final Location location = LocationServices.FusedLocationApi.getLastLocation(googleApiClient);

        if(location != null) {

            setUserLocation(location);
            CalvaFenApplication.getInstance().lastLatLong = String.valueOf(location.getLatitude()) + "," + String.valueOf(location.getLongitude());
            storeFacade.searchStoresByLocation(isSelectMode(), location.getLatitude(), location.getLongitude(), searchProductId,
                    new ApiSuccessListener<>(getActivity(),
                            response -> showCurrentLocationResults(location, response)),
                    new ApiCallback());
            return true;
        }
        else {
            return false;
        }
    }

    /**
     * Location results are tracked with a null query, which sends trackSearch to the auto-search
     * event.
     */
    private void showCurrentLocationResults(Location location, StoreSearchResponse response) {
        trackSearch (null, location, response);
        showStores(response, true, location);
    }

    /**
     * Draws at most storeLimit stores, in response order, and returns bounds that also include the
     * query point. For example, 12 stores with a limit of 5 give 5 markers and bounds around those
     * 5 plus the query point; a limit of 0 gives bounds around the query point alone.
     */
    private LatLngBounds addStoreMarkers(List<StoreSearchResponseEntry> stores, double lat, double lon, GoogleMap googleMap) {
        LatLngBounds.Builder builder = LatLngBounds.builder();

        int limit = Math.min(stores.size(), storeLimit);

        for (int i = 0; i < limit && i < stores.size(); i++) {
            StoreSearchResponseEntry entry = stores.get(i);
            builder.include(entry.getStore().getLatLng());
            MarkerOptions options = new MarkerOptions()
                    .position(entry.getStore().getLatLng())
                    .title(entry.getStore().getName());

            markerStores.put(googleMap.addMarker(options), entry.getStore());
        }

        // The query point is always included, so the bounds are never empty even when there are no
        // stores.
        builder.include(new LatLng(lat, lon));

        return builder.build();
    }

    /**
     * View types are layout resource ids. Without a pinned store, row 0 is the minimap and row n
     * shows storeEntries[n-1]. With one, row 0 is the pinned store (storeEntries[0]), row 1 is the
     * minimap, and row n from 2 shows storeEntries[n-1].
     */
    private class StoreListAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {



        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            // Because viewType is a layout id, it is inflated directly, and anything that is not
            // the store summary becomes the minimap holder.
            View view = LayoutInflater.from(parent.getContext()).inflate(viewType, parent, false);

            if (viewType == R.layout.view_store_summary) {
                return new StoreViewHolder(view);
            }

            return new GoogleMapViewHolder(view);
        }

        @Override
        public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {

            if(holder instanceof StoreViewHolder) {
                StoreViewHolder storeHolder = (StoreViewHolder) holder;
                List<StoreSearchResponseEntry> list;
                int index;
                // Both branches read storeEntries and only the index differs; for example, with a
                // pinned store and 3 entries, positions 0, 2 and 3 map to indexes 0, 1 and 2.
                if (yourStore !=null && position == 0) {
                    list = storeEntries;
                    index = 0;
                }
                else {
                    list = storeEntries;
                    index = position - 1;
                }
                // The adapter position is passed on so bind can tell the pinned row, position 0,
                // from the others.
                storeHolder.bind(list.get(index), position);
            }
        }

        @SuppressWarnings("ConstantConditions")
        @Override
        public void onViewAttachedToWindow(RecyclerView.ViewHolder holder) {
            super.onViewAttachedToWindow(holder);
            // The minimap is set up in a post after the row is attached, so its container view is
            // already in the window when the fragment goes into it.
            if (holder instanceof GoogleMapViewHolder) {
                View itemView = holder.itemView;
                itemView.post(() -> {
                    showMinimapIfNeeded(holder);
                });
            }
        }

        /**
         * Places a map fragment into the minimap row's container and redraws the last results on
         * it.
         */
        private void showMinimapIfNeeded(RecyclerView.ViewHolder holder) {
            FragmentManager fragmentManager = getFragmentManager();

            if (fragmentManager == null) {
                return;
            }

            SupportMapFragment fragment = (SupportMapFragment) fragmentManager.findFragmentById(R.id.store_minimap_area);

            // Skip once state was saved, or when the minimap exists and was already initialized
            if (isStateSaved
                    || (fragment != null && !minimapNeedsInit)) {
                return;
            }

            // The flag is cleared before the container check, so a row without the container still
            // counts as the first setup.
            minimapNeedsInit = false;
            if (holder.itemView.findViewById(R.id.store_minimap_area) == null) {
                return;
            }

            // A new map fragment replaces whatever is in the container. executePendingTransactions
            // makes it findable at once, so getMapFragment inside showStores sees it.
            fragment = SupportMapFragment.newInstance();
            fragmentManager.beginTransaction().replace(R.id.store_minimap_area, fragment).commitAllowingStateLoss();
            fragmentManager.executePendingTransactions();
            if (lastSearchResponse != null) {
                showStores(lastSearchResponse, false, searchLocation);
            }
        }

        @Override
        public int getItemCount() {
            // One extra row for the minimap, so an empty result still shows the map row.
            return storeEntries.size() + 1;
        }

        /**
         * The minimap's position moves from 0 to 1 when a pinned store exists, matching the
         * indexing in onBindViewHolder.
         */
        @Override
        public int getItemViewType(int position) {
            if (yourStore != null ) {
                if (position == 1) {
                    return R.layout.view_google_map;
                }
                return R.layout.view_store_summary;
            }
            if (position == 0) {
                return R.layout.view_google_map;
            }

            return R.layout.view_store_summary;
        }
    }

    /**
     * Hide the soft keyboard
     */
    private void hideKeyboard() {


        // The window token comes from the activity's focused view; with no focused view there is
        // nothing to hide, and the method returns.
        final View view = getActivity().getCurrentFocus();

        if (view == null) {
            return;
        }

        final InputMethodManager keyboard =
                (InputMethodManager) getActivity().getSystemService(Context.INPUT_METHOD_SERVICE);

        if (keyboard !=null) {
            keyboard.hideSoftInputFromWindow(view.getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
        }
        view.clearFocus();
    }

    /**
     * Show the soft keyboard with the cursor in the search box after a brief
     * delay.
     */
    private void showKeyboardDelayed() {
        // After 500 ms expands and focuses the search box and asks the base activity to show the
        // keyboard; any exception in that step is logged instead of thrown.
        if (searchView == null) {
            return;
        }
        searchView.postDelayed(new Runnable() {
            @Override
            public void run() {
                try {
                    LOG.debug("Trying to show keyboard...");
                    searchView.setFocusable(true);
                    searchView.setIconified(false);
                    searchView.requestFocusFromTouch();
                    if (getBaseActivity().isPresent()) {
                        ((AbstractBaseActivity) getBaseActivity().get()).showKeyboard();
                    }
                } catch (final Exception e) {
                    LOG.error("Failed to show keyboard after location services failure", e);
                }
            }
        }, 500);
    }

    /**
     * Fallback search at coordinates read from string resources, which must parse as doubles or
     * Double.parseDouble throws NumberFormatException. The Location built here is passed on only
     * as the camera's searchLocation, and no search analytics are sent.
     */
    private void searchDefaultLocation() {
        final double lat = Double.parseDouble(getString(R.string.default_lat));
        final double lon = Double.parseDouble(getString(R.string.default_long));
        final Location location = new Location("default");
        location.setLatitude(lat);
        location.setLongitude(lon);
        storeFacade.searchStoresByLocation(isSelectMode(), lat, lon, searchProductId,
                new ApiSuccessListener<>(getActivity(), response -> showDefaultLocationResults(location, response)),
                new ApiCallback());
    }

    private void showDefaultLocationResults(Location location, StoreSearchResponse response) {
        showStores(response, true, location);
    }

    /**
     * The locate button appears only once the location client has connected.
     */
    @Override
    public void onConnected(Bundle bundle) {
        LOG.debug("Location services connected");

        currentLocationButton.setVisibility(View.VISIBLE);

        // The automatic nearby search runs only before any query or non-empty result, and only in
        // these four modes, so location and lat/long instances never start it. It is not
        // user-initiated, so failures stay silent.
        if (TextUtils.isEmpty(lastQuery)
                && lastSearchResponse == null
                && (mode.equals(MODE_LAUNCH_MODE_SET_MY_STORE) ||
                    mode.equals(MODE_SEARCH) ||
                    mode.equals(MODE_SELECT) ||
                    mode.equals(MODE_CLICK_COLLECT))) {
            locateCurrentPosition(false);
        }

    }

    @Override
    public void onConnectionSuspended(int i) {
        LOG.debug("Location services disconnected");
        currentLocationButton.setVisibility(View.GONE);
    }

    /**
     * On a failed connection the locate button is hidden, the keyboard is opened for a typed
     * search, and the default coordinates are searched.
     */
    @Override
    public void onConnectionFailed(ConnectionResult connectionResult) {
        LOG.debug("Location services failed to connect");
        currentLocationButton.setVisibility(View.GONE);
        showKeyboardDelayed();
        searchDefaultLocation();
    }

    /**
     * Opens the full-screen map over the list area and redraws the last non-empty results on it.
     */
    public void showMapView() {
        if (trackingEnabled) {
            getAnalytics().trackEvent(new AnalyticsEvent("STORE_SEARCH", EventCategory.NAVIGATION, AnalyticsEvent2.MAP_VIEW, "", 0));
        }

        if (getView() == null) {
            return;
        }

        // Hiding the list comes first, because that is what makes getMapFragment look up the
        // full-screen tag.
        recyclerView.setVisibility(View.GONE);
        if (getFragmentManager() != null) {
            getFragmentManager().beginTransaction()
                    .add(R.id.store_list_layout_frame,
                        new SupportMapFragment(), "FULL_SCREEN_MAP_FRAGMENT_TAG")
                    .commit();
            getFragmentManager().executePendingTransactions();

        }

        // The redraw is posted and then waits for the map to be ready; without an earlier
        // non-empty response the new map shows no stores.
        if (lastSearchResponse != null) {
            getView().post(new Runnable() {
                @Override
                public void run() {
                    if (getMapFragment() == null) {
                        return;
                    }

                    getMapFragment().getMapAsync(new OnMapReadyCallback() {
                        @Override
                        public void onMapReady(GoogleMap googleMap) {
                            googleMap.setOnMarkerClickListener(StoreLocatorFragment.this);
                            showStores(lastSearchResponse, false, searchLocation);
                        }
                    });
                }
            });
        }

        switchToListButton.setVisibility(View.VISIBLE);
        switchToMapButton.setVisibility(View.GONE);
    }

    /**
     * Searches stores near the current position, asking for the location
     * permission first if it has not been granted
     */
    @SuppressWarnings("ConstantConditions")
    public void locateCurrentPosition(boolean userInitiated) {
        // Does nothing once the fragment is detached from its activity.
        if (getActivity() == null) {
            return;
        }

        if(ContextCompat.checkSelfPermission(getActivity(), Manifest.permission.ACCESS_FINE_LOCATION) != PackageManager.PERMISSION_GRANTED) {
            // Without permission there are three outcomes. An automatic call in MainActivity does
            // nothing at all. After an earlier request for which no rationale is shown any more, a
            // dialog offers app settings or a default search. Otherwise the permission is
            // requested.
            if((getActivity() instanceof MainActivity && !userInitiated) ||
                    (permissionRequested && !ActivityCompat.shouldShowRequestPermissionRationale(getActivity(), Manifest.permission.ACCESS_FINE_LOCATION))) {
                if(!(getActivity() instanceof MainActivity) || userInitiated) {
                    new AlertDialog.Builder(getActivity())
                            .setMessage(R.string.store_permissions)
                            .setPositiveButton(R.string.store_permissions_okay, this::openAppSettings)
                            .setNegativeButton(R.string.store_permissions_denied, this::onPermissionDeniedClick)
                            .create()
                            .show();
                }
            }
            else {
                // Request code 1 is matched in onRequestPermissionsResult, which searches nearby
                // on a grant and the default coordinates on a denial.
                requestPermissions(new String[] {Manifest.permission.ACCESS_FINE_LOCATION}, 1);
                permissionRequested = true;
            }
        }
        else {
            // With permission but no cached location, only a user tap gets feedback: a toast and
            // the keyboard for a typed search.
            if(!searchNearbyStores()) {
                if(userInitiated) {
                    ToastUtils.show(R.string.store_permissions_toast);
                    showKeyboardDelayed();
                }
            }
        }
    }

    /**
     * Opens this app's system details screen, where the location permission can be granted by
     * hand.
     */
    private void openAppSettings(DialogInterface dialog, int which) {
        Intent myAppSettings = new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
        myAppSettings.setData(Uri.fromParts("package", getActivity().getPackageName(), null));
        startActivity(myAppSettings);
    }

    /**
     * Choosing not to grant the permission still shows results, taken from the default
     * coordinates.
     */
    private void onPermissionDeniedClick(DialogInterface dialog, int which) {
        searchDefaultLocation();
    }

    /**
     * Removes the full-screen map if it is there and shows the list again, which points
     * getMapFragment back at the minimap. Then it redraws the last non-empty results without
     * camera animation.
     */
    public void showListView() {
        if (trackingEnabled) {
            getAnalytics().trackEvent(new AnalyticsEvent("STORE_SEARCH", EventCategory.NAVIGATION, AnalyticsEvent2.LIST_VIEW, "", 0));
        }

        if (getView() == null) {
            return;
        }

        final FragmentManager manager = getFragmentManager();

        if (manager != null) {
            final Fragment fragment = manager.findFragmentByTag("FULL_SCREEN_MAP_FRAGMENT_TAG");

            if (fragment != null) {
                manager.beginTransaction().remove(fragment).commitAllowingStateLoss();
            }
        }

        recyclerView.setVisibility(View.VISIBLE);

        if (lastSearchResponse != null) {
            showStores(lastSearchResponse, false, searchLocation);
        }

        switchToListButton.setVisibility(View.GONE);
        switchToMapButton.setVisibility(View.VISIBLE);
    }

    /**
     * Appends the fetched entries; if a store has been pinned with the set-my-store button, its
     * JSON is read from FeatureFlags and inserted at index 0. An empty flag returns early without
     * changing yourStore.
     */
    private void loadStoreEntries(List<StoreSearchResponseEntry> fetchedEntries) {
        if (fetchedEntries != null) {
            storeEntries.addAll(fetchedEntries);
        }

        String yourStoreJson = FeatureFlags.getString(FeatureFlags.FeatureFlag.YOUR_STORE_FOR_SEARCH);
        if (TextUtils.isEmpty(yourStoreJson)) {

            return;
        }

        Gson gson = new Gson();
        // The JSON is the one onClickSetMyStoreButton saved, so both sides use the same
        // StoreSearchResponseEntry shape.
        yourStore = gson.fromJson(yourStoreJson, StoreSearchResponseEntry.class);

        if (yourStore != null) {
            storeEntries.add(0, yourStore);
        }
    }

    /**
     * One store row. Its views are bound in the constructor and filled in bind, which also stores
     * the entry, store and stock type that the click handlers use.
     */
    class StoreViewHolder extends RecyclerView.ViewHolder {
        @BindView(R.id.your_store_label)
        TextView yourStoreTextView;

        @BindView(R.id.name)
        TextView nameTextView;

        @BindView(R.id.distance)
        TextView distanceTextView;

        @BindView(R.id.address)
        TextView addressTextView;

        @BindView(R.id.apt_or_suite)
        TextView aptOrSuiteTextView;

        @BindView(R.id.city_state_zip)
        TextView cityStateZipTextView;

        @BindView(R.id.hours)
        TextView hoursTextView;

        @BindView(R.id.store_events)
        TextView storeEventsTextView;

        @BindView(R.id.store_stock)
        TextView storeStockTextView;

        @BindView(R.id.call)
        View callButtonView;

        @BindView(R.id.click_collect_pickup_store_container)
        View clickAndCollectContainer;

        @BindView(R.id.set_my_store_container)
        View setMyStoreContainer;

        @BindView(R.id.store_select)
        TextView storeSelectTextView;

        @BindView(R.id.store_address_container_layout)
        LinearLayout storeAddrLayout;

        @BindView(R.id.set_my_store_button)
        TextView setMyStoreButton;

        @BindView(R.id.directionsTextView)
        TextView directionsTV;

        @BindView(R.id.callTextView)
        TextView callTV;

        private StoreModel store;
        private StoreStockType stockType;
        private StoreSearchResponseEntry entry ;

        StoreViewHolder(View itemView) {
            super(itemView);
            ButterKnife.bind(this, itemView);
        }

        /**
         * Fills every view for one entry; rows are recycled, so each optional view is set to
         * visible or gone here.
         */
        void bind(StoreSearchResponseEntry entry, int positionId) {
            this.entry = entry;
            store = entry.getStore();
            nameTextView.setText(store.getName());
            distanceTextView.setText(formatDistance(store));
            addressTextView.setText(store.getAddressLine1());
            // A missing second address line shows empty text, and the view is hidden further down.
            aptOrSuiteTextView.setText(store.getAddressLine2().or(""));
            String cityState = "";

            // For the ja_JP locale the city/state/zip line is moved to the top of the address
            // block and written as postal code, state, city after a leading symbol. Other locales
            // get "city, state postal".
            if("ja_JP".equals(CalvaFenApplication.getInstance().getLocaleCode())) {
                storeAddrLayout.removeView(cityStateZipTextView);
                storeAddrLayout.addView(cityStateZipTextView,0);
                cityState = String.format("\u3012%s%s%s", store.getPostalCode(), store.getState(), store.getCity());
            }
            else {
                cityState = String.format("%s, %s %s", store.getCity(), store.getState(), store.getPostalCode());
            }

            // A null name becomes empty text in the call and directions content descriptions,
            // which also include the store's spoken address.
            String storeName = store.getName() == null? "" : store.getName();
            String storeAddr = store.getAddressADAString();
            callTV.setContentDescription(getString(R.string.call_button_contentdescription, storeName,storeAddr));
            directionsTV.setContentDescription(getString(R.string.directions_button_contentdescription, storeName,storeAddr));
            cityStateZipTextView.setText(cityState);
            hoursTextView.setText(formatHours(store));

            // The call button shows only for stores with a numeric phone number, which lets
            // onClickCall read it without a check.
            if (!store.getAddressLine2().isPresent()){
                aptOrSuiteTextView.setVisibility(View.GONE);
            }
            else {
                aptOrSuiteTextView.setVisibility(View.VISIBLE);
            }

            if (!store.getNumericPhoneNumber().isPresent()){
                callButtonView.setVisibility(View.GONE);
            }
            else{
                callButtonView.setVisibility(View.VISIBLE);
            }

            if (store.getStoreEvents().isPresent()){
                storeEventsTextView.setVisibility(View.VISIBLE);
                storeEventsTextView.setText(Html.fromHtml(store.getStoreEvents().get()));
            }
            else {
                storeEventsTextView.setVisibility(View.GONE);
            }

            // The stock line shows only in product searches that return both inventory text and
            // code. stockType is kept for onClickAndCollect, and it is reset to null otherwise,
            // which that handler treats as out of stock.
            if(searchProductId != null && entry.getInventoryText().isPresent() && entry.getInventoryCode().isPresent()){
                storeStockTextView.setVisibility(View.VISIBLE);
                stockType = entry.getInventoryCode().get();

                switch (entry.getInventoryCode().get()){
                    case OUT_OF_STOCK:
                        storeStockTextView.setTextColor(getResources().getColor(R.color.out_stock_color));
                        break;
                    case IN_STOCK:
                        storeStockTextView.setTextColor(getResources().getColor(R.color.in_stock_color));
                        break;
                    case LIMITED_STOCK:
                        storeStockTextView.setTextColor(getResources().getColor(R.color.limited_stock_color));
                        break;
                }

                storeStockTextView.setText(entry.getInventoryText().get());
            }
            else {
                storeStockTextView.setVisibility(View.GONE);
                stockType = null;
            }

            // Mode-specific extras: select mode shows a select label; click-and-collect shows the
            // pickup button container. In set-my-store mode the pinned row 0 shows the your-store
            // label and the other rows show the set button.
            switch (mode) {
                case MODE_SELECT:
                    storeSelectTextView.setVisibility(View.VISIBLE);
                    storeSelectTextView.setText(R.string.ui_checkout_ship_to_store_select_label);
                    break;

                case MODE_CLICK_COLLECT:
                    clickAndCollectContainer.setVisibility(View.VISIBLE);
                    break;

                case MODE_LAUNCH_MODE_SET_MY_STORE:
                    if(yourStore != null && positionId == 0) {
                        yourStoreTextView.setVisibility(View.VISIBLE);
                        setMyStoreContainer.setVisibility(View.GONE);
                    }
                    else {
                        yourStoreTextView.setVisibility(View.GONE);
                        setMyStoreContainer.setVisibility(View.VISIBLE);
                    }
                    break;
            }

            // The configured cell font is applied only when it exists in the app's assets;
            // otherwise the layout's fonts stay.
            String fontName = MobileConfigManager.getInstance().getConfig().getLayoutCellDisplayTextFont();

            if (fontName!=null && FontLoader.hasFont(getContext().getAssets(), fontName)) {
                applyTypeface(nameTextView, fontName);
                applyTypeface(distanceTextView, fontName);
                applyTypeface(addressTextView, fontName);
                applyTypeface(aptOrSuiteTextView, fontName);
                applyTypeface(cityStateZipTextView, fontName);
                applyTypeface(hoursTextView, fontName);
                applyTypeface(storeStockTextView, fontName);
                applyTypeface(storeSelectTextView, fontName);
                applyTypeface(directionsTV, fontName);
                applyTypeface(callTV, fontName);
                applyTypeface(yourStoreTextView, fontName);
                applyTypeface(storeEventsTextView, fontName);
            }

            storeEventsTextView.setTextColor(MobileConfigManager.getInstance().getConfig().getPrimaryButtonColor());
        }

        /**
         * Reached only while the call button is visible, which bind allows only when a numeric
         * phone number exists. It tracks the dial event and hands the number to
         * DialPhoneClickListener.
         */
        @OnClick(R.id.call)
        public void onClickCall(View view) {
            String phoneNumber = store.getNumericPhoneNumber().get();
            HashMap<Object, Object> params = new HashMap<>();
            params.put(AnalyticsParam.DIAL_NUMBER, phoneNumber);
            getAnalytics().trackEventWithData(new AnalyticsEvent("STORE_SEARCH",
                    EventCategory.NAVIGATION, AnalyticsEvent2.DIAL_NUMBER, phoneNumber, 0), params);
            DialPhoneClickListener dialListener = new DialPhoneClickListener(getActivity(), phoneNumber);
            dialListener.onClick(view);
        }

        /**
         * A tap anywhere on the row reports the store to the host through callbacks; this event is
         * sent even while trackingEnabled is false.
         */
        @OnClick
        public void onClickMain() {
            Map<Object,Object> map = new HashMap<>();
            CalvaFenApplication.getInstance().getAnalytics().trackEventWithData(
                    new AnalyticsEvent("Store Locator",
                            EventCategory.NAVIGATION,
                            AnalyticsEvent2.CLICK_STORE_DETAIL, null, 0),map);


            callbacks.onStoreSelected(store);
        }

        /**
         * In-stock and limited-stock stores go to the host, which must implement
         * ClickCollectListener or the cast throws ClassCastException. Out-of-stock or unknown
         * stock only shows a toast.
         */
        @OnClick(R.id.click_collect_pickup_store_button)
        public void onClickAndCollect() {
            if(stockType != null) {
                switch (stockType) {
                    case IN_STOCK:
                    case LIMITED_STOCK:
                        ((ClickCollectListener) getActivity()).onStoreIdSelected(store.getId());
                        break;

                    case OUT_OF_STOCK:
                        ToastUtils.show(R.string.click_collect_out_of_stock_msg);
                        break;
                }
            }
            else {
                ToastUtils.show(R.string.click_collect_out_of_stock_msg);
            }
        }

        /**
         * Stores with an empty id are ignored. The whole entry is saved as JSON under
         * YOUR_STORE_FOR_SEARCH, which loadStoreEntries reads back to pin it first. The host is
         * notified only if it implements SetMyStoreListener.
         */
        @OnClick(R.id.set_my_store_button)
        public void onClickSetMyStoreButton() {
            if(TextUtils.isEmpty(store.getId())) {
                return;
            }

            FeatureFlags.putString(FeatureFlags.FeatureFlag.YOUR_STORE_FOR_SEARCH, new Gson().toJson(entry));
            if(getActivity() instanceof SetMyStoreListener) {
                ((SetMyStoreListener)getActivity()).onMyStoreSet();
            }
        }

        /**
         * Tracks the request when tracking is on, then hands the store to DirectionsClickListener.
         */
        @OnClick(R.id.directions)
        public void onClickDirections(View view) {

            if (trackingEnabled) {
                getAnalytics().trackEvent(new AnalyticsEvent("STORE_SEARCH", EventCategory.NAVIGATION, AnalyticsEvent2.GET_DIRECTIONS, store.getId(), 0));
            }

            DirectionsClickListener directionsListener = new DirectionsClickListener(getActivity(), store);
            directionsListener.onClick(view);
        }

        /**
         * Returns false so the row's click handler still runs after scrolling is unlocked.
         */
        @OnTouch
        boolean onTouch() {
            // Re-enable scrolling on the list (RecyclerView) to work around
            // a MapView touch handling issue
            canScrollList = true;

            return false;
        }

        /**
         * Picks today's entry from the store's hours list via getTodayIndex, so the list is read
         * as starting on Sunday; on a Wednesday DAY_OF_WEEK is 4 and index 3 is used. Missing
         * hours or missing open or close times give an empty string. A list too short for today's
         * index is logged and also gives an empty string.
         */
        private String formatHours(StoreModel store) {
            try {
                if (store.getHours() == null) {
                    return "";
                }

                if (store.getHours() == null) {
                    return "";
                }

                StoreHoursModel today = store.getHours().get(getTodayIndex());

                if (today.getClose() == null || today.getOpen() == null) {
                    return "";
                }

                return getContext().getResources()
                        .getString(R.string.view_store_open_hours_label, today.getOpen(), today.getClose());
            } catch (final IndexOutOfBoundsException e) {
                LOG.warn("Store had invalid number of days: " + store.getId(), e);
            }

            return "";
        }


    }

    /**
     * View holder for the minimap. Touching it locks scrolling of the parent
     * RecyclerView so the map can handle the gesture.
     */
    class GoogleMapViewHolder extends RecyclerView.ViewHolder {
        GoogleMapViewHolder(View dummyView) {
            super(dummyView);
            ButterKnife.bind(this, dummyView);
        }

        /**
         * Only ACTION_DOWN locks the list; returning false lets the map under the overlay still
         * receive the whole gesture.
         */
        @SuppressWarnings("ConstantConditions")
        @OnTouch(R.id.store_map_overlay)
        boolean onTouchMain(MotionEvent event) {
            // Disable scrolling on the list (RecyclerView) to work around
            // a MapView touch handling issue
            if (event.getAction() == MotionEvent.ACTION_DOWN) {
                canScrollList = false;
            }

            return false;
        }
    }

    /**
     * Optional host interface, checked with instanceof before onMyStoreSet is called.
     */
    interface SetMyStoreListener {
        void onMyStoreSet();
    }
    /**
     * Replaces the view's typeface with the asset font in normal style; callers check that the
     * font exists first.
     */
    private void applyTypeface(TextView textView, String fontName) {
        Typeface typeface = FontLoader.getTypeface(getContext().getAssets(), fontName);
        textView.setTypeface(typeface, Typeface.NORMAL);
    }
    /**
     * The select, click-and-collect and set-my-store factories all pass true to createArguments.
     */
    public static StoreLocatorFragment newSelectInstance() {
        Bundle arguments = createArguments(true);
        arguments.putString(ARG_MODE, MODE_SELECT);

        return newFragment(arguments);
    }

    /**
     * The host must implement this in click-and-collect mode; onClickAndCollect casts without a
     * check.
     */
    interface ClickCollectListener {
        void onStoreIdSelected(String id);
    }

    /**
     * The product id, quantity and price feed both the stock-aware search and the
     * click-and-collect analytics in trackSearch.
     */
    public static StoreLocatorFragment newClickCollectInstance(String id, int itemCount, double price) {
        Bundle arguments = createArguments(true);
        arguments.putString(ARG_MODE, MODE_CLICK_COLLECT);
        arguments.putString(ARG_SEARCH_PRODUCT_ID, id);
        arguments.putInt(ARG_SEARCH_PRODUCT_QTY, itemCount);
        arguments.putDouble(ARG_SEARCH_PRODUCT_PRICE, price);

        return newFragment(arguments);
    }

    /**
     * Set-my-store mode shows the set button on each row and the your-store label on the pinned
     * row.
     */
    public static StoreLocatorFragment newSetMyStoreInstance() {
        Bundle arguments = createArguments(true);
        arguments.putString(ARG_MODE, MODE_LAUNCH_MODE_SET_MY_STORE);

        return newFragment(arguments);
    }

    public static StoreLocatorFragment newNormalInstance(boolean isNested) {
        Bundle arguments = createArguments(isNested);
        arguments.putString(ARG_MODE, MODE_SEARCH);

        return newFragment(arguments);
    }

    /**
     * Uses MODE_LOCATION, which onConnected leaves out of the automatic nearby search.
     */
    public static StoreLocatorFragment newLocationInstance(boolean isNested, String location) {
        Bundle arguments = createArguments(isNested);
        arguments.putString(ARG_MODE, MODE_LOCATION);
        arguments.putString(ARG_SEARCH_LOCATION, location);

        return newFragment(arguments);
    }

    /**
     * Uses MODE_LATLONG, which onConnected leaves out of the automatic nearby search.
     */
    public static StoreLocatorFragment newLatLngInstance(boolean isNested, double lat, double lon) {
        Bundle arguments = createArguments(isNested);
        arguments.putString(ARG_MODE, MODE_LATLONG);
        arguments.putDouble(ARG_SEARCH_LAT, lat);
        arguments.putDouble(ARG_SEARCH_LONG, lon);

        return newFragment(arguments);
    }

    /**
     * Create a new store locator that searches for stores containing a specific
     * product.
     */
    public static StoreLocatorFragment newProductInstance(boolean isNested, String productId) {
        // Product instances keep the plain search mode; only the product id is added, which turns
        // on stock lines in rows.
        Bundle defaultArguments = createDefaultArguments(isNested);
        defaultArguments.putString(ARG_SEARCH_PRODUCT_ID, productId);

        return newFragment(defaultArguments);
    }

    /**
     * Create not nested fragment with the default arguments
     */
    public static StoreLocatorFragment newInstance() {
        return newFragment(createDefaultArguments(false));
    }

    /**
     * Create default arguments for the fragment
     */
    public static Bundle createDefaultArguments(boolean isNested) {
        // Also used by onCreateView when the fragment was created without arguments.
        Bundle arguments = createArguments(isNested);
        arguments.putString(ARG_MODE, MODE_SEARCH);

        return arguments;
    }

    /**
     * Arguments set before attach are read back in onCreateView.
     */
    private static StoreLocatorFragment newFragment(Bundle arguments) {
        StoreLocatorFragment fragment = new StoreLocatorFragment();
        fragment.setArguments(arguments);
        return fragment;
    }

    /**
     * Calendar counts Sunday as 1, so the result runs from 0 for Sunday to 6 for Saturday, using
     * the default time zone.
     */
    private static int getTodayIndex() {
        Calendar calendar = Calendar.getInstance();
        int calendarDay = calendar.get(Calendar.DAY_OF_WEEK);

        return calendarDay - 1;
    }
    /**
     * Divides by 1.60934 kilometres per mile; for example, 10 km gives about 6.21 miles.
     */
    private static double kmToMiles(double km) {
        return km / 1.60934;
    }
    /**
     * Store distance is treated as kilometres and formatted with at most one fraction digit.
     */
    private String formatDistance(StoreModel model){
        NumberFormat distanceFormat = NumberFormat.getNumberInstance();
        distanceFormat.setMaximumFractionDigits(1);
        String locale = Locale.getDefault().getCountry();
        // When the default locale's country is the US or the UK, or empty, the distance is shown
        // in miles; any other country gets km. For example, 10 km under the US locale shows 6.2 in
        // the miles label.
        if(!locale.isEmpty() && !locale.equals(Locale.US.getCountry()) && !locale.equals(Locale.UK.getCountry())) {
            return getContext().getString(R.string.view_store_open_distance_km_label, distanceFormat.format(model.getDistance()));

        }
        else{
            return getContext().getString(R.string.view_store_open_distance_miles_label, distanceFormat.format(kmToMiles(model.getDistance())));
        }
    }
}
