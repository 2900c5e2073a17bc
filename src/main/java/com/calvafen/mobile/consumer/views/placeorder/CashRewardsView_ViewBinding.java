/*
 * Connects a cash-rewards view's two text fields to the views with matching ids inside a source
 * view. It clears them again on unbind.
 */
package com.calvafen.mobile.consumer.views.placeorder;

import android.view.View;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.colehaan.android.R;

public class CashRewardsView_ViewBinding implements Unbinder {
    private CashRewardsView target;

    public CashRewardsView_ViewBinding(CashRewardsView target, View source) {
        this.target = target;

        // A required lookup fails if the id is missing or the view is not a TextView.
        target.appliedTv = Utils.findRequiredViewAsType(source, R.id.cashrewards_applied, "field 'appliedTv'", TextView.class);
        target.totalTv = Utils.findRequiredViewAsType(source, R.id.cashrewards_total, "field 'totalTv'", TextView.class);
    }

    @Override
    public void unbind() {
        CashRewardsView target = this.target;
        // Unbinding a second time is rejected, because target was cleared on the first call.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.appliedTv = null;
        target.totalTv = null;
    }
}
