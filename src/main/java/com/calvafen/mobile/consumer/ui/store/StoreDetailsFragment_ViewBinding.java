/*
 * Wires StoreDetailsFragment to its layout. The constructor finds each view by id and assigns it
 * to the fragment's fields. It also sets debounced click listeners on four views, the phone
 * section, website section, hours section and address layout, which call the fragment's handlers.
 * Those four views are kept here as well, so unbind can detach their listeners after it has nulled
 * the fragment's fields. Binding happens once per view tree, and unbind may run only once.
 */
package com.calvafen.mobile.consumer.ui.store;

import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.colehaan.android.R;
import com.calvafen.mobile.consumer.views.PsViewPager;
import com.calvafen.mobile.consumer.views.StoreHoursView;
import com.viewpagerindicator.CirclePageIndicator;

/**
 * Connects StoreDetailsFragment's views to its fields, and the phone, website, address and hours
 * sections to their click handlers.
 */
public class StoreDetailsFragment_ViewBinding implements Unbinder {
  /**
   * Set to null by unbind, which uses that to reject a second call.
   */
  private StoreDetailsFragment target;

  /**
   * The clickable views are held here as well as in the fragment, because unbind nulls the
   * fragment's fields first and still needs these views to remove the listeners.
   */
  private View phoneSectionView;

  private View websiteSectionView;

  private View addressView;

  private View hoursSectionView;

  @UiThread
  public StoreDetailsFragment_ViewBinding(final StoreDetailsFragment target, View source) {
    this.target = target;

    // Reused for each clickable section, so the same view object goes to the fragment field, the
    // field here and the listener.
    View view;
    target.nameTextView = Utils.findRequiredViewAsType(source, R.id.store_name, "field 'nameTextView'", TextView.class);
    target.addressTextView = Utils.findRequiredViewAsType(source, R.id.store_address, "field 'addressTextView'", TextView.class);
    target.aptOrSuiteTextView = Utils.findRequiredViewAsType(source, R.id.store_apt_or_suite, "field 'aptOrSuiteTextView'", TextView.class);
    target.cityStateZipTextView = Utils.findRequiredViewAsType(source, R.id.store_city_state_zip, "field 'cityStateZipTextView'", TextView.class);
    target.phoneTV = Utils.findRequiredViewAsType(source, R.id.store_phone, "field 'phoneTV'", TextView.class);
    view = Utils.findRequiredView(source, R.id.store_phone_section, "field 'phoneSection' and method 'phoneOnClick'");
    target.phoneSection = view;
    phoneSectionView = view;
    // The debouncing listener drops quick repeat clicks, so a double tap runs the fragment's
    // handler only once.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.phoneOnClick(v);
      }
    });
    target.phoneSectionDivider = Utils.findRequiredView(source, R.id.store_phone_divider, "field 'phoneSectionDivider'");
    view = Utils.findRequiredView(source, R.id.store_website_section, "field 'websiteSection' and method 'storeWebSiteOnClick'");
    target.websiteSection = view;
    websiteSectionView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.storeWebSiteOnClick(v);
      }
    });
    target.websiteSectionDivider = Utils.findRequiredView(source, R.id.store_website_divider, "field 'websiteSectionDivider'");
    target.imagePager = Utils.findRequiredViewAsType(source, R.id.store_image_pager, "field 'imagePager'", PsViewPager.class);
    target.mapBig = Utils.findRequiredView(source, R.id.store_map_big, "field 'mapBig'");
    target.mapSmall = Utils.findRequiredView(source, R.id.store_map_small, "field 'mapSmall'");
    target.circlePageIndicator = Utils.findRequiredViewAsType(source, R.id.store_image_indicator, "field 'circlePageIndicator'", CirclePageIndicator.class);
    target.storeHoursHeader = Utils.findRequiredViewAsType(source, R.id.store_hours_header, "field 'storeHoursHeader'", TextView.class);
    target.storeHoursRegular = Utils.findRequiredViewAsType(source, R.id.store_hours_regular, "field 'storeHoursRegular'", StoreHoursView.class);
    target.storeHoursContainer = Utils.findRequiredView(source, R.id.store_hours_container, "field 'storeHoursContainer'");
    view = Utils.findRequiredView(source, R.id.store_hours_section, "field 'hoursSection' and method 'hoursSectionOnClick'");
    target.hoursSection = view;
    hoursSectionView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        // This handler takes no view, so the clicked view is not passed on.
        target.hoursSectionOnClick();
      }
    });
    target.hoursDivider = Utils.findRequiredView(source, R.id.store_hours_divider, "field 'hoursDivider'");
    target.hoursChevron = Utils.findRequiredViewAsType(source, R.id.store_hours_chevron, "field 'hoursChevron'", ImageView.class);
    target.storeEventsTextView = Utils.findRequiredViewAsType(source, R.id.store_events, "field 'storeEventsTextView'", TextView.class);
    view = Utils.findRequiredView(source, R.id.store_address_layout, "field 'storeAddrLayout' and method 'addressOnClick'");
    // The address layout is first looked up as a plain View for the listener and then cast to
    // LinearLayout for the field; the cast throws if the layout uses another view class.
    target.storeAddrLayout = Utils.castView(view, R.id.store_address_layout, "field 'storeAddrLayout'", LinearLayout.class);
    addressView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.addressOnClick(v);
      }
    });
  }

  @Override
  @CallSuper
  public void unbind() {
    StoreDetailsFragment target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;
    target.nameTextView = null;
    target.addressTextView = null;
    target.aptOrSuiteTextView = null;
    target.cityStateZipTextView = null;
    target.phoneTV = null;
    target.phoneSection = null;
    target.phoneSectionDivider = null;
    target.websiteSection = null;
    target.websiteSectionDivider = null;
    target.imagePager = null;
    target.mapBig = null;
    target.mapSmall = null;
    target.circlePageIndicator = null;
    target.storeHoursHeader = null;
    target.storeHoursRegular = null;
    target.storeHoursContainer = null;
    target.hoursSection = null;
    target.hoursDivider = null;
    target.hoursChevron = null;
    target.storeEventsTextView = null;
    target.storeAddrLayout = null;

    // The anonymous listeners capture target, so removing them stops views that outlive the
    // fragment from keeping the fragment reachable.
    phoneSectionView.setOnClickListener(null);
    phoneSectionView = null;
    websiteSectionView.setOnClickListener(null);
    websiteSectionView = null;
    addressView.setOnClickListener(null);
    addressView = null;
    hoursSectionView.setOnClickListener(null);
    hoursSectionView = null;
  }
}
