/*
 * Shows one store's details: name, address, phone, website, images or videos, a map, opening hours
 * and events. onCreate rebuilds the StoreModel from the JSON in its arguments and leaves store
 * null when that JSON is absent or the model is invalid. In that case onCreateView hides the
 * layout and shows a toast, and onViewCreated stops after theming. With a valid store,
 * onViewCreated fills each section and hides the ones with no data, placing a small map beside an
 * image pager or a large map when there are no images. The click handlers log analytics and open
 * the dialer, a web view or directions, or toggle the hours list.
 */
package com.calvafen.mobile.consumer.ui.store;

import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.telephony.PhoneNumberUtils;
import android.text.Html;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.URLUtil;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.appcompat.app.ActionBar;
import androidx.appcompat.content.res.AppCompatResources;
import androidx.core.content.ContextCompat;
import androidx.core.graphics.drawable.DrawableCompat;
import androidx.viewpager.widget.PagerAdapter;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.RequestOptions;
import com.colehaan.android.R;
import com.google.android.gms.maps.CameraUpdateFactory;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.SupportMapFragment;
import com.google.android.gms.maps.UiSettings;
import com.google.android.gms.maps.model.MarkerOptions;
import com.google.gson.Gson;
import com.calvafen.mobile.consumer.CalvaFenApplication;
import com.calvafen.mobile.consumer.mobileconfig.MobileConfigManager;
import com.calvafen.mobile.consumer.predictspringapi.gsonapimodels.StoreHoursModel;
import com.calvafen.mobile.consumer.predictspringapi.gsonapimodels.StoreModel;
import com.calvafen.mobile.consumer.ui.base.AbstractLoggingActivity;
import com.calvafen.mobile.consumer.ui.base.AbstractLoggingFragment;
import com.calvafen.mobile.consumer.ui.misc.WebViewActivity;
import com.calvafen.mobile.consumer.util.KeyboardUtils;
import com.calvafen.mobile.consumer.util.Logger;
import com.calvafen.mobile.consumer.util.ToastUtils;
import com.calvafen.mobile.consumer.util.analytics.AnalyticsEvent;
import com.calvafen.mobile.consumer.util.analytics.EventCategory;
import com.calvafen.mobile.consumer.util.analytics.AnalyticsKeys;
import com.calvafen.mobile.consumer.util.analytics.event.EventAction;
import com.calvafen.mobile.consumer.views.ExoPlayerVideoView;
import com.calvafen.mobile.consumer.views.PageViewCache;
import com.calvafen.mobile.consumer.views.PsViewPager;
import com.calvafen.mobile.consumer.views.StoreHoursView;
import com.viewpagerindicator.CirclePageIndicator;

import dagger.android.support.AndroidSupportInjection;

import java.util.Calendar;
import java.util.HashMap;
import java.util.List;

import javax.inject.Inject;

public class StoreDetailsFragment extends AbstractLoggingFragment {

    private static final Logger LOG = new Logger(StoreDetailsFragment.class);

    /**
     * Tracks the video views by page position: addMediaView registers and activates them, and the
     * pager adapter's destroyItem releases them.
     */
    @Inject
    PageViewCache videoHelper;
    /**
     * Null when the arguments held no usable store; onViewCreated then returns before filling any
     * section.
     */
    private StoreModel store;

    @BindView(R.id.store_name)
    TextView nameTextView;
    @BindView(R.id.store_address)
    TextView addressTextView;
    @BindView(R.id.store_apt_or_suite)
    TextView aptOrSuiteTextView;
    @BindView(R.id.store_city_state_zip)
    TextView cityStateZipTextView;

    @BindView(R.id.store_phone)
    TextView phoneTV;
    @BindView(R.id.store_phone_section)
    View phoneSection;
    @BindView(R.id.store_phone_divider)
    View phoneSectionDivider;

    @BindView(R.id.store_website_section)
    View websiteSection;
    @BindView(R.id.store_website_divider)
    View websiteSectionDivider;

    @BindView(R.id.store_image_pager)
    PsViewPager imagePager;

    @BindView(R.id.store_map_big)
    View mapBig;
    @BindView(R.id.store_map_small)
    View mapSmall;

    @BindView(R.id.store_image_indicator)
    CirclePageIndicator circlePageIndicator;
    @BindView(R.id.store_hours_header)
    TextView storeHoursHeader;
    @BindView(R.id.store_hours_regular)
    StoreHoursView storeHoursRegular;

    @BindView(R.id.store_hours_container)
    View storeHoursContainer;

    @BindView(R.id.store_hours_section)
    View hoursSection;
    @BindView(R.id.store_hours_divider)
    View hoursDivider;

    @BindView(R.id.store_hours_chevron)
    ImageView hoursChevron;

    @BindView(R.id.store_events)
    TextView storeEventsTextView;
    @BindView(R.id.store_address_layout)
    LinearLayout storeAddrLayout;
    /**
     * Built as "STORE_DETAIL:" plus the store name, and set only for a valid store. It is reused
     * as the screen name on the analytics events below.
     */
    private String trackingName;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // Fills the @Inject fields, including videoHelper, before the rest of onCreate runs.
        AndroidSupportInjection.inject(this);
        super.onCreate(savedInstanceState);
        // get our store params
        final Gson gson = new Gson();
        Bundle args = getArguments();
        // Missing arguments and a missing "StoreJson" key are treated the same way: there is no
        // store.
        if (args == null || args.getString("StoreJson") == null) {
            LOG.debug("Expecting store JSON but got none!");
            store = null;
        } else {
            //We have the Store
            store = gson.fromJson(args.getString("StoreJson"), StoreModel.class);
            // The parsed model is dropped entirely when isValid fails, so a partial store is never
            // shown.
            if (!store.isValid()) {
                LOG.debug("Store model is invalid!");
                store = null;
            } else {
                // For example, a store named "Main Street" gives the screen name
                // "STORE_DETAIL:Main Street", which goes to both analytics and the hosting
                // activity.
                trackingName = "STORE_DETAIL:" + store.getName();
                getAnalytics().trackScreen(getActivity(), trackingName);
                ((AbstractLoggingActivity) getActivity()).setScreenName(trackingName);

            }
        }
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // attachToRoot is false because the fragment manager attaches the returned view itself.
        final ViewGroup v = (ViewGroup) inflater.inflate(R.layout.fragment_store_details, container, false);
        ButterKnife.bind(this, v);
        if (store == null) {
            // associated data is junk: hide the view and show the error toast.
            v.setVisibility(View.INVISIBLE);
            ToastUtils.showStoreNotFoundToast();
        }
        return v;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        // The theme is applied before the null check, so a hidden layout is still styled.
        if (view instanceof ViewGroup) {
            MobileConfigManager.getInstance().getThemeManager().applyTheme((ViewGroup) view);
        }
        if (store == null) {
            return;
        }
        nameTextView.setText(store.getName());
        addressTextView.setText(store.getAddressLine1());
        // or("") fills in an empty line when there is no second address line; the view is then
        // hidden a few lines below.
        aptOrSuiteTextView.setText(store.getAddressLine2().or(""));
        //For japanese, cityStateZipTextView format is changed, so the textSize for nameTextView needs to change to adjust on the phone screen
        String cityStateZip;
        if ("ja_JP".equals(CalvaFenApplication.getInstance().getLocale())) {
            nameTextView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 20);
            //move cityStateZipTextView to right position
            storeAddrLayout.removeView(cityStateZipTextView);
            storeAddrLayout.addView(cityStateZipTextView, 1);
            // In ja_JP the postal mark comes first, followed by postal code, state and city with
            // no separators. For example, "100-0001", "Tokyo", "Chiyoda" gives
            // "〒100-0001TokyoChiyoda".
            cityStateZip = String.format("〒%s%s%s", store.getPostalCode(), store.getState(), store.getCity());
        } else {
            // Other locales use "City, State Zip", so "Portland", "OR", "97201" gives "Portland,
            // OR 97201".
            cityStateZip = String.format("%s, %s %s", store.getCity(), store.getState(), store.getPostalCode());
        }
        cityStateZipTextView.setText(cityStateZip);
        if (!store.getAddressLine2().isPresent()) {
            aptOrSuiteTextView.setVisibility(View.GONE);
        }

        if (store.getPhone().isPresent()) {
            // The display text is the formatted number, while phoneOnClick dials the numeric form
            // from getNumericPhoneNumber.
            phoneTV.setText(PhoneNumberUtils.formatNumber(store.getPhone().get()));
        } else {
            phoneSection.setVisibility(View.GONE);
            phoneSectionDivider.setVisibility(View.GONE);
        }

        // isEmpty covers both a null and an empty website, and hides the row together with its
        // divider.
        if (TextUtils.isEmpty(store.getWebsite())) {
            websiteSection.setVisibility(View.GONE);
            websiteSectionDivider.setVisibility(View.GONE);
        }

        if (!store.getStoreImages().isEmpty()) {
            // The page indicator is hidden when there is exactly one image, because there is
            // nothing to page to.
            circlePageIndicator.setVisibility(store.getStoreImages().size() == 1 ? View.GONE : View.VISIBLE);
            imagePager.setVisibility(View.VISIBLE);
            // The guard keeps an adapter that is already attached to this pager instead of
            // replacing it.
            if (imagePager.getAdapter() == null) {
                imagePager.setAdapter(new StoreImagePagerAdapter(store.getStoreImages()));
            }
            // Keeps two pages on each side of the current one alive, so nearby videos are not
            // released through destroyItem as soon as they scroll off screen.
            imagePager.setOffscreenPageLimit(2);
            imagePager.setVideoHelper(videoHelper);
            circlePageIndicator.setViewPager(imagePager);
            // With images, the map goes in the small container next to the pager. Without images,
            // the small map is hidden and the large container is used instead.
            addMapFragment(R.id.store_minimap);
        } else {
            mapSmall.setVisibility(View.GONE);
            mapBig.setVisibility(View.VISIBLE);
            addMapFragment(R.id.store_minimap_big);
        }

        List<StoreHoursModel> hours = store.getHours();
        if (hours != null && !hours.isEmpty()) {
            // The header shows only today's hours. The day is chosen by Calendar.DAY_OF_WEEK (1
            // for Sunday up to 7 for Saturday) and inserted into the today_hour_label string.
            storeHoursHeader.setText(getResources().getString(R.string.today_hour_label, KeyboardUtils.getTodayHours(Calendar.getInstance().get(Calendar.DAY_OF_WEEK), store.getHours(), getResources())));
            // The full list of hours goes to the hours view, whose container hoursSectionOnClick
            // expands and collapses.
            storeHoursRegular.setStoreHours(hours);
        } else {
            hoursSection.setVisibility(View.GONE);
            hoursDivider.setVisibility(View.GONE);
        }


        // The events view is made visible only when events are present.
        if (store.getStoreEvents().isPresent()) {
            storeEventsTextView.setVisibility(View.VISIBLE);
            // The events text is parsed as HTML, so any markup in it is rendered rather than shown
            // as raw tags.
            storeEventsTextView.setText(Html.fromHtml(store.getStoreEvents().get()));
            storeEventsTextView.setTextColor(MobileConfigManager.getInstance().getConfig().getAccentColor());
        }
    }

    /**
     * Adds a SupportMapFragment to the given container unless one is already there. The map is
     * set up once getMapAsync delivers it on the main thread.
     */
    private void addMapFragment(int containerId) {
        // Looking up the container first reuses a map fragment that the child fragment manager
        // already holds, so a second map is not stacked on top.
        SupportMapFragment mapFragment = (SupportMapFragment) getChildFragmentManager().findFragmentById(containerId);
        if (mapFragment == null) {
            mapFragment = SupportMapFragment.newInstance();
            getChildFragmentManager().beginTransaction().add(containerId, mapFragment).commit();
        }
        // This runs for both a new and a reused fragment, so the camera and marker are set each
        // time the view is built.
        mapFragment.getMapAsync(map -> configureMap(map));
    }

    private void configureMap(GoogleMap googleMap) {
        final UiSettings mapUISettings = googleMap.getUiSettings();
        // Gestures and zoom controls are turned off, so the map is a fixed preview centred on the
        // store at zoom level 12.
        mapUISettings.setAllGesturesEnabled(false);
        mapUISettings.setZoomControlsEnabled(false);
        googleMap.moveCamera(CameraUpdateFactory.newLatLngZoom(store.getLatLng(), 12));
        googleMap.addMarker(new MarkerOptions()
                .position(store.getLatLng())
                .title(store.getName()));

    }

    @OnClick(R.id.store_phone_section)
    public void phoneOnClick(View view) {
        // The numeric form of the number is the value that is both logged and dialed.
        String phoneNumber = store.getNumericPhoneNumber().get();
        HashMap<Object, Object> analyticsParams = new HashMap<>();
        analyticsParams.put(AnalyticsKeys.DIAL_NUMBER, phoneNumber);
        // The number appears in the event itself and again in the parameter map under DIAL_NUMBER.
        AnalyticsEvent analyticsEvent = new AnalyticsEvent(trackingName, EventCategory.NAVIGATION, EventAction.DIAL_NUMBER, phoneNumber, 0);
        getAnalytics().trackEvent(analyticsEvent, analyticsParams);

        // The analytics event is recorded first, and then the dialer is opened through
        // DialPhoneClickListener.
        new DialPhoneClickListener(getActivity(), phoneNumber).onClick(view);
    }

    @OnClick(R.id.store_website_section)
    public void storeWebSiteOnClick(View view) {
        startActivity(WebViewActivity.createIntentForUrl(getActivity(), store.getWebsite()));
    }

    @OnClick(R.id.store_address_layout)
    public void addressOnClick(View v) {
        // Directions are tracked by store id, and then DirectionsClickListener receives the whole
        // store.
        AnalyticsEvent analyticsEvent = new AnalyticsEvent(trackingName, EventCategory.NAVIGATION, EventAction.GET_DIRECTIONS, store.getId(), 0);
        getAnalytics().trackEvent(analyticsEvent);
        new DirectionsClickListener(getActivity(), store).onClick(v);
    }

    @OnClick(R.id.store_hours_section)
    public void hoursSectionOnClick() {
        // Toggles the expanded hours list. The chevron points down when the list is collapsed and
        // up when it is expanded.
        if (storeHoursContainer.getVisibility() == View.VISIBLE) {
            storeHoursContainer.setVisibility(View.GONE);
            // getContext is null once the fragment is detached. In that case only the visibility
            // changes and the chevron keeps its old image.
            if (getContext() != null) {
                Drawable drawable = DrawableCompat.wrap(AppCompatResources.getDrawable(getContext(), R.drawable.ic_chevron_down));
                // mutate gives this drawable its own state, so the tint does not spread to other
                // users of the same resource.
                drawable.mutate();
                DrawableCompat.setTint(drawable, ContextCompat.getColor(getContext(), R.color.LightGrey));
                hoursChevron.setImageDrawable(drawable);
            }
        } else {
            storeHoursContainer.setVisibility(View.VISIBLE);
            if (getContext() != null) {
                Drawable drawable = DrawableCompat.wrap(AppCompatResources.getDrawable(getContext(), R.drawable.ic_chevron_up));
                drawable.mutate();
                DrawableCompat.setTint(drawable, ContextCompat.getColor(getContext(), R.color.LightGrey));
                hoursChevron.setImageDrawable(drawable);
            }
        }
    }

    @Override
    protected void configureActionBar(ActionBar actionBar) {
        actionBar.setTitle(store.getName());
    }

    /**
     * Adds the store as JSON under "StoreJson" on top of the base fragment arguments. onCreate
     * reads that same key back.
     */
    public static Bundle createArguments(boolean setAsTopLevelActivity,
                                         StoreModel store) {
        final Gson gson = new Gson();
        Bundle ret = AbstractLoggingFragment.createArguments(setAsTopLevelActivity);
        ret.putString("StoreJson", gson.toJson(store));
        return ret;
    }

    @Override
    public Logger getLogger() {
        return LOG;
    }

    /**
     * Pages through the store's image and video URLs. Each page object is the page view itself,
     * which is what isViewFromObject relies on.
     */
    private class StoreImagePagerAdapter extends PagerAdapter {

        private final List<String> images;

        /**
         * Build a new StoreImagePagerAdapter
         *
         * @param images the image or video URLs to page through
         */
        StoreImagePagerAdapter(final List<String> images) {
            this.images = images;
        }

        @Override
        public int getCount() {
            return images.size();
        }

        @Override
        public boolean isViewFromObject(final View view,
                                        final Object object) {
            // instantiateItem returns the page view, so an identity comparison is enough to match
            // a view to its page.
            return view == object;
        }

        @Override
        public Object instantiateItem(final ViewGroup viewPager,
                                      final int position) {
            String imageUrl = images.get(position);
            return addMediaView(viewPager, position, imageUrl);
        }

        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {
            View view = (View) object;
            container.removeView(view);
            // Releases any video registered at this position. Pages still within the offscreen
            // limit are not destroyed, so their videos survive.
            videoHelper.release(position);
        }
    }

    /**
     * Builds one pager page for a URL and adds it to the pager. A video URL gets a video view
     * registered under its position, and any other URL gets an image view loaded by Glide. The
     * view returned here is the object that destroyItem later receives.
     */
    private Object addMediaView(final ViewGroup viewGroup, final int position, final String url) {
        if (getContext() == null)
            return viewGroup;
        View imageView;
        if (KeyboardUtils.isVideoUrl(url)) {
            final ExoPlayerVideoView videoView = new ExoPlayerVideoView(getContext());
            imageView = videoView;
            videoView.setUrl(url);
            viewGroup.addView(videoView);

            videoHelper.register(position, videoView);
            // The video is activated as soon as its page is built, even when that page sits
            // offscreen within the limit.
            videoHelper.activate(position);
        } else {
            // attachToRoot is false here because the image is added to the pager explicitly below,
            // which attaches it only once.
            ImageView image = (ImageView) getLayoutInflater().inflate(R.layout.list_item_product_gif, viewGroup, false);
            imageView = image;
            // Only a non-empty, well-formed URL is loaded. Otherwise the image view stays as it
            // was inflated.
            if (url != null && !url.isEmpty() && URLUtil.isValidUrl(url)) {
                // fitCenter scales the image to fit inside the view while keeping its aspect
                // ratio.
                Glide.with(getContext())
                        .load(url)
                        .apply(new RequestOptions().fitCenter())
                        .into(image);
            }
            viewGroup.addView(image);
        }

        // Image and video pages both get the same accessibility description, built from the store
        // name.
        String desc = getString(R.string.product_detail_image_content_description, store.getName());
        imageView.setContentDescription(desc);

        return imageView;
    }
}
