/*
 * Looks up MyClosetActivity's three views by ID and assigns them to its fields. Every lookup is
 * required, so the activity layout must contain all three ids.
 */
package com.calvafen.mobile.consumer.ui.product;

import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.colehaan.android.R;
import com.calvafen.mobile.consumer.views.GridViewGroup;

public class MyClosetActivity_ViewBinding implements Unbinder {
    private MyClosetActivity target;

    public MyClosetActivity_ViewBinding(final MyClosetActivity target, View source) {
        this.target = target;

        target.productsArea = Utils.findRequiredViewAsType(source, R.id.products_area, "field 'productsArea'", GridViewGroup.class);
        target.myClosetParentView = Utils.findRequiredView(source, R.id.closet_view, "field 'myClosetParentView'");
        target.noResultsReview = Utils.findRequiredView(source, R.id.no_results_layout_fragment_area, "field 'noResultsReview'");
    }

    /**
     * unbind does nothing, so the activity keeps its view references.
     */
    @Override
    public void unbind() {
    }
}
