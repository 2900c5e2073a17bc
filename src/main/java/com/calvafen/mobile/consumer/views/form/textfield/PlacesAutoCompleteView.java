/*
 * Turns typed text into Places address predictions and, once one is picked, into a structured
 * address handed to a callback. Text changes pass a length filter and a 300 ms debounce. Each
 * query then runs a blocking Places prediction request on an I/O thread, and the results go to the
 * suggestion adapter on the main thread. Clicking a suggestion fetches that place's formatted
 * address, geocodes it on an I/O thread, builds a CustomerAddressModel and passes it with the
 * stored request id to the AddressCallback. The session token and the request builder are shared
 * by the prediction queries and the place fetch, so one token ties a run of queries to the fetch
 * that ends it.
 */
package com.calvafen.mobile.consumer.views.form.textfield;

import android.app.Activity;
import android.content.Context;
import android.location.Address;
import android.location.Geocoder;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;
import android.widget.AdapterView;

import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatAutoCompleteTextView;

import com.colehaan.android.R;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.tasks.OnCompleteListener;
import com.google.android.gms.tasks.RuntimeExecutionException;
import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.Tasks;
import com.google.android.libraries.places.api.Places;
import com.google.android.libraries.places.api.model.AutocompletePrediction;
import com.google.android.libraries.places.api.model.AutocompleteSessionToken;
import com.google.android.libraries.places.api.model.Place;
import com.google.android.libraries.places.api.model.RectangularBounds;
import com.google.android.libraries.places.api.model.PlaceTypes;
import com.google.android.libraries.places.api.net.FetchPlaceRequest;
import com.google.android.libraries.places.api.net.FetchPlaceResponse;
import com.google.android.libraries.places.api.net.FindAutocompletePredictionsRequest;
import com.google.android.libraries.places.api.net.FindAutocompletePredictionsResponse;
import com.google.android.libraries.places.api.net.PlacesClient;
import com.google.common.base.Strings;
import com.calvafen.mobile.consumer.CalvaFenApplication;
import com.calvafen.mobile.consumer.predictspringapi.gsonapimodels.CustomerAddressModel;
import com.calvafen.mobile.consumer.util.KeyboardUtils;
import com.calvafen.mobile.consumer.util.Logger;
import com.calvafen.mobile.consumer.util.StateCodes;
import com.calvafen.mobile.consumer.util.ToastUtils;
import com.calvafen.mobile.consumer.views.PlacesAdapter;

import io.reactivex.Observable;
import io.reactivex.ObservableSource;
import io.reactivex.functions.Function;
import io.reactivex.functions.Predicate;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.ExecutionException;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.TimeoutException;

public class PlacesAutoCompleteView extends AppCompatAutoCompleteTextView {

    private static final Logger logger = new Logger(PlacesAutoCompleteView.class);

    /**
     * Only the ID and the formatted address are requested, and onPlaceFetched reads just the
     * formatted address.
     */
    private final List<Place.Field> placeFields = Arrays.asList(Place.Field.ID, Place.Field.FORMATTED_ADDRESS);
    private PlacesClient placesClient;
    /**
     * This is the current autocomplete session. It goes with every prediction query and with the
     * fetch, and it is replaced after each selection.
     */
    private AutocompleteSessionToken sessionToken;
    /**
     * The builder is kept across queries so that the type filter, location bias and token set in
     * init apply to every query.
     */
    private FindAutocompletePredictionsRequest.Builder predictionsRequestBuilder;
    private PlacesAdapter suggestionAdapter;
    private AddressCallback addressCallback;
    /**
     * Stays null until setAddressCallback is called. It is echoed back so one callback can tell
     * several fields apart.
     */
    private Integer addressRequestId;

    public PlacesAutoCompleteView(final Context context) {
        super(context);
        init();
    }

    public PlacesAutoCompleteView(final Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public PlacesAutoCompleteView(final Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init();
    }

    private void init() {
        placesClient = Places.createClient(getContext());
        sessionToken = AutocompleteSessionToken.newInstance();
        predictionsRequestBuilder = FindAutocompletePredictionsRequest.builder()
                .setTypesFilter(Arrays.asList(PlaceTypes.ADDRESS))
                .setSessionToken(sessionToken);
        suggestionAdapter = new PlacesAdapter(getContext());

        // location bias is configured as "latitude,longitude"
        if (!CalvaFenApplication.getInstance().placesLocationBias.isEmpty()) {
            String[] parts = CalvaFenApplication.getInstance().placesLocationBias.split(",");
            double lat = Double.valueOf(parts[0]);
            double lng = Double.valueOf(parts[1]);
            // With a setting of "40.7,-74.0", lat is 40.7 and lng is -74.0. Both corners of the
            // bias rectangle are that same point.
            RectangularBounds bounds = RectangularBounds.newInstance(
                    new LatLng(lat, lng),
                    new LatLng(lat, lng));
            predictionsRequestBuilder.setLocationBias(bounds);
        }

        // query predictions for the typed text once it is longer than three characters, debounced
        com.jakewharton.rxbinding2.widget.RxTextView.textChanges(this)
                .filter((Predicate<CharSequence>) PlacesAutoCompleteView::isLongEnough)
                .debounce(300L, TimeUnit.MILLISECONDS)
                .map((Function<CharSequence, String>) PlacesAutoCompleteView::toQueryString)
                .subscribe(this::loadPredictions, PlacesAutoCompleteView::ignoreCompletionError);

        setOnItemClickListener(itemClickListener);

        suggestionAdapter = new PlacesAdapter(getContext());
        setAdapter(suggestionAdapter);
    }

    private static boolean isLongEnough(final CharSequence seq) throws Exception {
        // The test is strictly more than three characters, so "Main" (4 characters) is queried and
        // "Mai" is not.
        return (seq.length() > 3);
    }

    private static String toQueryString(final CharSequence seq) throws Exception {
        return seq.toString();
    }

    private void loadPredictions(final String query) throws Exception {
        // defer postpones buildPredictionsSource until subscription, so the blocking query runs on
        // the I/O scheduler named by subscribeOn. observeOn then delivers the list on the main
        // thread, where the adapter can be updated.
        Observable.defer(() -> buildPredictionsSource(query))
                .observeOn(io.reactivex.android.schedulers.AndroidSchedulers.mainThread())
                .subscribeOn(io.reactivex.schedulers.Schedulers.io())
                .subscribe(this::showPredictions, PlacesAutoCompleteView::ignoreRxError);
    }

    private ObservableSource<List<AutocompletePrediction>> buildPredictionsSource(final String query) throws Exception {
        List<AutocompletePrediction> predictions = searchPredictions(query);
        // A null result from a failed task becomes an empty list, so the adapter is handed an
        // empty list instead of null.
        return Observable.just(predictions != null ? predictions : new ArrayList<AutocompletePrediction>());
    }

    private void showPredictions(final List<AutocompletePrediction> predictions) throws Exception {
        suggestionAdapter.setPredictions(predictions);
    }

    private List<AutocompletePrediction> searchPredictions(final String query) {
        List<AutocompletePrediction> predictions = new ArrayList<>();
        if (query != null) {
            predictions = queryPredictions(query);
        }
        return predictions;
    }

    private List<AutocompletePrediction> queryPredictions(final String query) {
        // The builder is shared, so each call overwrites the previous query. It keeps the current
        // session token.
        predictionsRequestBuilder.setQuery(query);
        // The request is built from the shared builder, so it carries whatever token is current at
        // this moment.
        Task<FindAutocompletePredictionsResponse> predictionsResult = placesClient.findAutocompletePredictions(predictionsRequestBuilder.build());
        try {
            // This blocks the calling thread for up to 60 seconds, which is why it runs only
            // inside the I/O-scheduled chain. Failures are only logged here.
            Tasks.await(predictionsResult, 60, TimeUnit.SECONDS);
        } catch (ExecutionException | InterruptedException | TimeoutException e) {
            logger.log(e.getMessage());
        }
        List<AutocompletePrediction> results = null;
        try {
            // getResult throws RuntimeExecutionException when the task failed. That case leaves
            // results null.
            results = predictionsResult.getResult().getAutocompletePredictions();
        } catch (RuntimeExecutionException e) {
            // the task failed, no predictions
        }
        return results;
    }

    private AdapterView.OnItemClickListener itemClickListener = new AdapterView.OnItemClickListener() {
        @Override
        public void onItemClick(AdapterView<?> listView, View view, int position, long id) {
            // The request is built with the current token before that token is replaced, so the
            // fetch closes the session that produced this prediction.
            FetchPlaceRequest request = FetchPlaceRequest.builder(suggestionAdapter.getPrediction(position).getPlaceId(), placeFields)
                    .setSessionToken(sessionToken)
                    .build();
            // The new token is also set on the shared builder, so the next query starts a new
            // session.
            sessionToken = AutocompleteSessionToken.newInstance();
            predictionsRequestBuilder.setSessionToken(sessionToken);
            placesClient.fetchPlace(request).addOnCompleteListener(fetchPlaceListener);
            if (view.getContext() instanceof Activity) {
                KeyboardUtils.hideKeyboard((Activity) view.getContext());
            }
        }
    };

    private OnCompleteListener<FetchPlaceResponse> fetchPlaceListener = task -> onPlaceFetched(task);

    /**
     * Supplying this handler keeps an error in the text-change stream from reaching RxJava's
     * default handler. The subscription still ends at that error.
     */
    private static void ignoreCompletionError(final Throwable ignore) throws Exception {
    }

    private void onPlaceFetched(Task<FetchPlaceResponse> task) {
        // Any exception from reading the fetch result is caught below and dropped, so no callback
        // follows.
        try {
            FetchPlaceResponse response = task.getResult();
            Place place = response.getPlace();
            // A place with no formatted address is skipped without notice.
            if(!TextUtils.isEmpty(place.getFormattedAddress())) {
                final String formattedAddress = place.getFormattedAddress();
                // The Geocoder asks for at most one match and runs on an I/O thread. Its result is
                // handled on the main thread.
                Observable.fromCallable(() -> new Geocoder(getContext()).getFromLocationName(formattedAddress, 1))
                        .subscribeOn(io.reactivex.schedulers.Schedulers.io())
                        .observeOn(io.reactivex.android.schedulers.AndroidSchedulers.mainThread())
                        .subscribe(addresses -> {
                            if(addresses.isEmpty()) {
                                ToastUtils.showToast(R.string.ui_account_address_cant_get_address_err);
                            }
                            notifyAddressSelected(addresses.get(0));
                        }, PlacesAutoCompleteView::ignoreRxError);
            }
        } catch (Exception e) {
        }
    }

    private void notifyAddressSelected(Address address) {
        CustomerAddressModel customerAddress = new CustomerAddressModel.Builder()
                .setAddressLine1(Strings.nullToEmpty(address.getSubThoroughfare()) + " " + Strings.nullToEmpty(address.getThoroughfare()))
                .setCity(address.getLocality())
                .setState(StateCodes.getStateCode(Strings.nullToEmpty(address.getAdminArea())))
                .setPostalCode(Strings.nullToEmpty(address.getPostalCode()))
                .setCountry(Strings.nullToEmpty(address.getCountryName()))
                .setCountryCode(Strings.nullToEmpty(address.getCountryCode()))
                .build();
        // Without a callback, the built address is discarded.
        if(addressCallback != null) addressCallback.setAddressFromPlaces(customerAddress, addressRequestId);
    }

    /**
     * Shared by the one-shot prediction and geocoding chains, so their failures are dropped
     * silently.
     */
    private static void ignoreRxError(final Throwable ignore) throws Exception {
    }

    /**
     * The int is boxed into addressRequestId. Calling this again replaces both the callback and
     * the id.
     */
    public void setAddressCallback(final AddressCallback addressCallback, int requestId) {
        this.addressCallback = addressCallback;
        this.addressRequestId = requestId;
    }

    public interface AddressCallback {
        void setAddressFromPlaces(CustomerAddressModel customerAddress, Integer requestId);
    }
}
