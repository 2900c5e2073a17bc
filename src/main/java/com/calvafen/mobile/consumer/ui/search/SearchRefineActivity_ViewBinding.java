/*
 * Looks up the refine screen's section list and apply button in the activity's view tree and
 * stores them in the activity's fields; unbind clears them again.
 */
package com.calvafen.mobile.consumer.ui.search;

import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.colehaan.android.R;

/**
 * Binds the refine screen's section list and its apply button.
 */
public class SearchRefineActivity_ViewBinding implements Unbinder {
  private SearchRefineActivity target;

  /**
   * With no source view given, the lookup runs over the window's decor view, so this must be
   * called after setContentView.
   */
  @UiThread
  public SearchRefineActivity_ViewBinding(SearchRefineActivity target) {
    this(target, target.getWindow().getDecorView());
  }

  /**
   * Each lookup throws if the id is missing or the view has another class, so a layout change
   * fails at bind time rather than at first use.
   */
  @UiThread
  public SearchRefineActivity_ViewBinding(SearchRefineActivity target, View source) {
    this.target = target;

    target.refinementsListLayout = Utils.findRequiredViewAsType(source, R.id.refinements_list, "field 'refinementsListLayout'", LinearLayout.class);
    target.applyButton = Utils.findRequiredViewAsType(source, R.id.apply_button, "field 'applyButton'", Button.class);
  }

  /**
   * A second call throws, because the first one sets target to null.
   */
  @Override
  @CallSuper
  public void unbind() {
    SearchRefineActivity target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.refinementsListLayout = null;
    target.applyButton = null;
  }
}
