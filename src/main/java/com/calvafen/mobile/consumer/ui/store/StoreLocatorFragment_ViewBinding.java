/*
 * Binds StoreLocatorFragment's search view, current-location button, list and map toggle buttons,
 * store list, status text and embedded action bar from its view tree, and clears those fields on
 * unbind. No click listeners are set here, so the fragment must attach its own behaviour to these
 * views after binding.
 */
package com.calvafen.mobile.consumer.ui.store;

import android.view.View;
import android.widget.ImageView;
import android.widget.SearchView;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.colehaan.android.R;

/**
 * Connects StoreLocatorFragment's embedded search bar, its buttons, the store list and the status
 * text to the fragment's fields.
 */
public class StoreLocatorFragment_ViewBinding implements Unbinder {
  private StoreLocatorFragment target;

  /**
   * source must be the fragment's inflated root; a missing id or a view of the wrong type throws
   * here, before the fragment ever uses the field.
   */
  @UiThread
  public StoreLocatorFragment_ViewBinding(StoreLocatorFragment target, View source) {
    this.target = target;

    target.searchView = Utils.findRequiredViewAsType(source, R.id.search, "field 'searchView'", SearchView.class);
    target.currentLocationButton = Utils.findRequiredViewAsType(source, R.id.get_current_location, "field 'currentLocationButton'", ImageView.class);
    target.switchToListButton = Utils.findRequiredViewAsType(source, R.id.switch_to_list_view, "field 'switchToListButton'", ImageView.class);
    target.switchToMapButton = Utils.findRequiredViewAsType(source, R.id.switch_to_map_view, "field 'switchToMapButton'", ImageView.class);
    target.recyclerView = Utils.findRequiredViewAsType(source, R.id.store_list, "field 'recyclerView'", RecyclerView.class);
    target.statusTextView = Utils.findRequiredViewAsType(source, R.id.store_status, "field 'statusTextView'", TextView.class);
    target.embeddedActionbar = Utils.findRequiredView(source, R.id.embedded_actionbar, "field 'embeddedActionbar'");
  }

  /**
   * Only the fragment's fields are nulled, so the fragment must not touch these views afterwards;
   * a second call throws because target is already cleared.
   */
  @Override
  @CallSuper
  public void unbind() {
    StoreLocatorFragment target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.searchView = null;
    target.currentLocationButton = null;
    target.switchToListButton = null;
    target.switchToMapButton = null;
    target.recyclerView = null;
    target.statusTextView = null;
    target.embeddedActionbar = null;
  }
}
