/*
 * Connects a SearchResultsFragment to the views of an inflated layout with Butter Knife. The
 * constructor looks up each view by id and stores it in the fragment's fields. It then wires four
 * clickable views to the fragment's filter and sort handlers and copies four boolean resources
 * into fragment flags. unbind reverses this: it nulls the view fields, detaches the click
 * listeners and drops the views this binding held. It may run only once per binding, because a
 * second call throws.
 */
package com.calvafen.mobile.consumer.ui.search;

import android.content.Context;
import android.content.res.Resources;
import android.view.View;
import android.view.ViewGroup;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.colehaan.android.R;

public class SearchResultsFragment_ViewBinding implements Unbinder {
    /**
     * The fragment being bound. unbind sets this to null and uses that null to detect a repeated
     * call.
     */
    private SearchResultsFragment target;

    /**
     * The binding keeps its own references to the four clickable views so that unbind can still
     * remove their listeners after the matching fragment fields have been nulled.
     */
    private View sortIconView;

    private View filterIconView;

    private View sortButtonView;

    private View filterButtonView;

    @UiThread
    public SearchResultsFragment_ViewBinding(final SearchResultsFragment target, View source) {
        this.target = target;

        // Each findRequired call throws if source has no view with that id, so the layout must
        // contain every one of these views. The quoted text names the field in that error message.
        target.productGridView = Utils.findRequiredViewAsType(source, R.id.list, "field 'productGridView'", GridView.class);
        target.progressBar = Utils.findRequiredViewAsType(source, R.id.progress, "field 'progressBar'", ProgressBar.class);
        target.noResultsView = Utils.findRequiredView(source, R.id.no_results, "field 'noResultsView'");
        target.badConnectionTextView = Utils.findRequiredViewAsType(source, R.id.bad_connection, "field 'badConnectionTextView'", TextView.class);
        target.noResultsTextView = Utils.findRequiredViewAsType(source, R.id.no_results_text, "field 'noResultsTextView'", TextView.class);
        target.refinementBarView = Utils.findRequiredView(source, R.id.refinement_bar_layout, "field 'refinementBarView'");
        target.gridButton = Utils.findRequiredViewAsType(source, R.id.grid_button, "field 'gridButton'", TextView.class);
        target.listButton = Utils.findRequiredViewAsType(source, R.id.list_button, "field 'listButton'", TextView.class);
        target.categoryNavButton = Utils.findRequiredViewAsType(source, R.id.navigate_button, "field 'categoryNavButton'", TextView.class);
        View view;
        // The filter button and the filter icon both call filterOnClick, which gives two tap
        // targets for one action. DebouncingOnClickListener drops further clicks until the main
        // thread has handled the first one.
        view = Utils.findRequiredView(source, R.id.filter_button, "field 'filterButton' and method 'filterOnClick'");
        // castView checks that the found view really is a TextView and throws, naming the field,
        // if it is not.
        target.filterButton = Utils.castView(view, R.id.filter_button, "field 'filterButton'", TextView.class);
        // Remembered here so that unbind can detach this listener after target.filterButton has
        // been cleared.
        filterButtonView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.filterOnClick();
            }
        });
        view = Utils.findRequiredView(source, R.id.filter_icon, "field 'filterIcon' and method 'filterOnClick'");
        target.filterIcon = Utils.castView(view, R.id.filter_icon, "field 'filterIcon'", ImageView.class);
        filterIconView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.filterOnClick();
            }
        });
        // The sort button and the sort icon likewise share one handler, sortOnClick, each through
        // its own debounced listener.
        view = Utils.findRequiredView(source, R.id.sort_button, "field 'sortButton' and method 'sortOnClick'");
        target.sortButton = Utils.castView(view, R.id.sort_button, "field 'sortButton'", TextView.class);
        sortButtonView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.sortOnClick();
            }
        });
        view = Utils.findRequiredView(source, R.id.sort_icon, "field 'sortIcon' and method 'sortOnClick'");
        target.sortIcon = Utils.castView(view, R.id.sort_icon, "field 'sortIcon'", ImageView.class);
        sortIconView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.sortOnClick();
            }
        });
        // The divider and separator are plain Views with no type check, because the fragment only
        // needs their visibility.
        target.sortButtonDivider = Utils.findRequiredView(source, R.id.sort_button_divider, "field 'sortButtonDivider'");
        target.filterSortSeperator = Utils.findRequiredView(source, R.id.filter_sort_seperator, "field 'filterSortSeperator'");
        target.refinementListContainer = Utils.findRequiredViewAsType(source, R.id.active_refinements_scroll, "field 'refinementListContainer'", ViewGroup.class);
        target.activeRefinementsList = Utils.findRequiredViewAsType(source, R.id.active_refinements_list, "field 'activeRefinementsList'", ViewGroup.class);
        target.hotfilterLL = Utils.findRequiredViewAsType(source, R.id.hotfilters_list, "field 'hotfilterLL'", LinearLayout.class);
        target.hotfilterUnderline = Utils.findRequiredView(source, R.id.hotfilter_under_list, "field 'hotfilterUnderline'");

        // The flags are read from the resources of the view's own context, so they follow whatever
        // resource qualifiers applied when the layout was inflated.
        Context context = source.getContext();
        Resources resources = context.getResources();
        // These four booleans are written once, here. unbind leaves them set on the fragment.
        target.showCategoryNavigation = resources.getBoolean(R.bool.showCategoryNavigation);
        target.needsStoreIdForSearch = resources.getBoolean(R.bool.needsStoreIdForSearch);
        target.showBreadCrumsAfterSearch = resources.getBoolean(R.bool.showBreadCrumsAfterSearchResult);
        target.hideSortButtonInSearch = resources.getBoolean(R.bool.hideSortButtonInSearch);
    }

    @Override
    public void unbind() {
        SearchResultsFragment target = this.target;
        // A null target means unbind already ran, so a repeated call fails loudly instead of doing
        // nothing.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        // Clearing target before the other steps marks this binding as used even if a later step
        // throws.
        this.target = null;

        // Nulling every view field lets the fragment outlive its view hierarchy without keeping
        // those views reachable.
        target.productGridView = null;
        target.progressBar = null;
        target.noResultsView = null;
        target.badConnectionTextView = null;
        target.noResultsTextView = null;
        target.refinementBarView = null;
        target.gridButton = null;
        target.listButton = null;
        target.categoryNavButton = null;
        target.filterButton = null;
        target.filterIcon = null;
        target.sortButton = null;
        target.sortIcon = null;
        target.sortButtonDivider = null;
        target.filterSortSeperator = null;
        target.refinementListContainer = null;
        target.activeRefinementsList = null;
        target.hotfilterLL = null;
        target.hotfilterUnderline = null;

        // The anonymous listeners capture the fragment, so they are removed from each view before
        // the view references are dropped.
        filterButtonView.setOnClickListener(null);
        filterButtonView = null;
        filterIconView.setOnClickListener(null);
        filterIconView = null;
        sortButtonView.setOnClickListener(null);
        sortButtonView = null;
        sortIconView.setOnClickListener(null);
        sortIconView = null;
    }
}
