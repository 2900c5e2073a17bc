/*
 * Connects the event barcode dialog's layout to the fragment. The constructor finds each required
 * view and stores it in the fragment's matching field. It attaches debounced listeners that call
 * dateOnClick for the add-to-calendar link, mapOnClick for the view-map link and cancelOnClick for
 * the cancel view. The binding keeps the three clickable views so unbind can remove their
 * listeners after nulling the fragment's fields. A second unbind throws.
 */
package com.calvafen.mobile.consumer.ui.event;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.colehaan.android.R;

public class EventBarcodeDialogFragment_ViewBinding implements Unbinder {
  private EventBarcodeDialogFragment target;

  private View viewEventDetailAddToCalendar;

  private View viewEventDetailViewMap;

  private View viewEventDialogCancel;

  @UiThread
  public EventBarcodeDialogFragment_ViewBinding(final EventBarcodeDialogFragment target,
      View source) {
    this.target = target;

    View view;
    // Each lookup throws at bind time if its id is missing from the inflated layout, so a
    // successful bind leaves no field null.
    target.barcodeImageView = Utils.findRequiredViewAsType(source, R.id.event_dialog_detail_image, "field 'barcodeImageView'", ImageView.class);
    target.titleHeaderView = Utils.findRequiredView(source, R.id.event_dialog_detail_title_header, "field 'titleHeaderView'");
    target.titleTv = Utils.findRequiredViewAsType(source, R.id.event_dialog_detail_title, "field 'titleTv'", TextView.class);
    target.dateHeaderContainer = Utils.findRequiredView(source, R.id.dateHeader, "field 'dateHeaderContainer'");
    // This view is both a field and a click target, so a single lookup serves both uses, and
    // castView checks that it is a TextView.
    view = Utils.findRequiredView(source, R.id.event_detail_add_to_calendar, "field 'addToCalender' and method 'dateOnClick'");
    target.addToCalender = Utils.castView(view, R.id.event_detail_add_to_calendar, "field 'addToCalender'", TextView.class);
    viewEventDetailAddToCalendar = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.dateOnClick();
      }
    });
    target.dateTv = Utils.findRequiredViewAsType(source, R.id.event_detail_date, "field 'dateTv'", TextView.class);
    target.locationHeaderContainer = Utils.findRequiredView(source, R.id.locationHeader, "field 'locationHeaderContainer'");
    view = Utils.findRequiredView(source, R.id.event_detail_view_map, "field 'viewMap' and method 'mapOnClick'");
    target.viewMap = Utils.castView(view, R.id.event_detail_view_map, "field 'viewMap'", TextView.class);
    viewEventDetailViewMap = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.mapOnClick();
      }
    });
    target.locationTv = Utils.findRequiredViewAsType(source, R.id.event_detail_location, "field 'locationTv'", TextView.class);
    target.aboutHeader = Utils.findRequiredView(source, R.id.event_detail_about_header, "field 'aboutHeader'");
    target.aboutTv = Utils.findRequiredViewAsType(source, R.id.event_detail_about, "field 'aboutTv'", TextView.class);
    // The cancel view has no field on the fragment, so only this binding holds it, and unbind
    // needs it to clear the listener.
    view = Utils.findRequiredView(source, R.id.event_dialog_cancel, "method 'cancelOnClick'");
    viewEventDialogCancel = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.cancelOnClick();
      }
    });
  }

  @Override
  @CallSuper
  public void unbind() {
    EventBarcodeDialogFragment target = this.target;
    // A null target means the bindings were already cleared.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    // Nulling the fields drops the fragment's references to the old view tree.
    target.barcodeImageView = null;
    target.titleHeaderView = null;
    target.titleTv = null;
    target.dateHeaderContainer = null;
    target.addToCalender = null;
    target.dateTv = null;
    target.locationHeaderContainer = null;
    target.viewMap = null;
    target.locationTv = null;
    target.aboutHeader = null;
    target.aboutTv = null;

    // The anonymous listeners capture the fragment as target, so they are removed along with the
    // view references.
    viewEventDetailAddToCalendar.setOnClickListener(null);
    viewEventDetailAddToCalendar = null;
    viewEventDetailViewMap.setOnClickListener(null);
    viewEventDetailViewMap = null;
    viewEventDialogCancel.setOnClickListener(null);
    viewEventDialogCancel = null;
  }
}
