/*
 * Connects a store row's views to StoreLocatorFragment.StoreViewHolder. Each required view is
 * looked up in the row by id and stored in one of the holder's fields. The row root and the call,
 * set-my-store, click-and-collect and directions views get listeners that forward to the holder's
 * handlers. The row root also gets a touch listener that feeds the list's scroll lock. Every view
 * that carries a listener is also kept in a field here, so unbind can detach it, and unbind may
 * run only once.
 */
package com.calvafen.mobile.consumer.ui.store;

import android.annotation.SuppressLint;
import android.view.MotionEvent;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.CallSuper;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.colehaan.android.R;

public class StoreLocatorFragment$StoreViewHolder_ViewBinding implements Unbinder {
  private StoreLocatorFragment.StoreViewHolder target;

  private View storeItem;

  private View callButton;

  private View clickAndCollectButton;

  private View setMyStoreButtonView;

  private View directionsButton;

  @SuppressLint("ClickableViewAccessibility")
  public StoreLocatorFragment$StoreViewHolder_ViewBinding(
      final StoreLocatorFragment.StoreViewHolder target, View source) {
    this.target = target;

    View view;
    // Each lookup throws if the id is missing from the row, and the quoted text names the field in
    // that error message, so layout ids and holder fields must stay in step.
    target.yourStoreTextView = Utils.findRequiredViewAsType(source, R.id.your_store_label, "field 'yourStoreTextView'", TextView.class);
    target.nameTextView = Utils.findRequiredViewAsType(source, R.id.name, "field 'nameTextView'", TextView.class);
    target.distanceTextView = Utils.findRequiredViewAsType(source, R.id.distance, "field 'distanceTextView'", TextView.class);
    target.addressTextView = Utils.findRequiredViewAsType(source, R.id.address, "field 'addressTextView'", TextView.class);
    target.aptOrSuiteTextView = Utils.findRequiredViewAsType(source, R.id.apt_or_suite, "field 'aptOrSuiteTextView'", TextView.class);
    target.cityStateZipTextView = Utils.findRequiredViewAsType(source, R.id.city_state_zip, "field 'cityStateZipTextView'", TextView.class);
    target.hoursTextView = Utils.findRequiredViewAsType(source, R.id.hours, "field 'hoursTextView'", TextView.class);
    target.storeStockTextView = Utils.findRequiredViewAsType(source, R.id.store_stock, "field 'storeStockTextView'", TextView.class);
    // The call view goes into the holder field and is also kept here, so unbind can remove its
    // listener after the holder reference is cleared.
    view = Utils.findRequiredView(source, R.id.call, "field 'callButtonView' and method 'onClickCall'");
    target.callButtonView = view;
    callButton = view;
    // A debouncing listener ignores rapid repeat clicks, so a quick double tap does not run the
    // handler twice.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClickCall(v);
      }
    });
    target.storeSelectTextView = Utils.findRequiredViewAsType(source, R.id.store_select, "field 'storeSelectTextView'", TextView.class);
    target.directionsTV = Utils.findRequiredViewAsType(source, R.id.directionsTextView, "field 'directionsTV'", TextView.class);
    target.callTV = Utils.findRequiredViewAsType(source, R.id.callTextView, "field 'callTV'", TextView.class);
    target.clickAndCollectContainer = Utils.findRequiredView(source, R.id.click_collect_pickup_store_container, "field 'clickAndCollectContainer'");
    target.setMyStoreContainer = Utils.findRequiredView(source, R.id.set_my_store_container, "field 'setMyStoreContainer'");
    view = Utils.findRequiredView(source, R.id.set_my_store_button, "field 'setMyStoreButton' and method 'onClickSetMyStoreButton'");
    // castView checks that the view found above is a TextView before assigning it to the holder
    // field; the untyped view is what keeps the listener.
    target.setMyStoreButton = Utils.castView(view, R.id.set_my_store_button, "field 'setMyStoreButton'", TextView.class);
    setMyStoreButtonView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClickSetMyStoreButton();
      }
    });
    target.storeEventsTextView = Utils.findRequiredViewAsType(source, R.id.store_events, "field 'storeEventsTextView'", TextView.class);
    target.storeAddrLayout = Utils.findRequiredViewAsType(source, R.id.store_address_container_layout, "field 'storeAddrLayout'", LinearLayout.class);
    // The row's root view is the one passed in as source, so a click or touch anywhere on the row
    // reaches onClickMain and onTouch.
    view = source;
    storeItem = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClickMain();
      }
    });
    // The touch result decides whether the event is consumed; the holder returns false, so the row
    // click above still fires afterwards.
    view.setOnTouchListener(new View.OnTouchListener() {
      @SuppressLint("ClickableViewAccessibility")
      @Override
      public boolean onTouch(View v, MotionEvent event) {
        return target.onTouch();
      }
    });
    // The click-and-collect and directions buttons have handlers but no holder field, so only this
    // object holds them.
    view = Utils.findRequiredView(source, R.id.click_collect_pickup_store_button, "method 'onClickAndCollect'");
    clickAndCollectButton = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClickAndCollect();
      }
    });
    view = Utils.findRequiredView(source, R.id.directions, "method 'onClickDirections'");
    directionsButton = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClickDirections(v);
      }
    });
  }

  @Override
  @CallSuper
  public void unbind() {
    // Unbinding twice is rejected with IllegalStateException.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    target = null;

    // Listeners are set to null so these views stop referring to the holder once the row is
    // unbound.
    storeItem.setOnClickListener(null);
    storeItem.setOnTouchListener(null);
    storeItem = null;
    callButton.setOnClickListener(null);
    callButton = null;
    clickAndCollectButton.setOnClickListener(null);
    clickAndCollectButton = null;
    setMyStoreButtonView.setOnClickListener(null);
    setMyStoreButtonView = null;
    directionsButton.setOnClickListener(null);
    directionsButton = null;
  }
}
