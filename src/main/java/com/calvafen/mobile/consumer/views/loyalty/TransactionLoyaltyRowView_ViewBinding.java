/*
 * Fills the five TextView fields of a TransactionLoyaltyRowView by looking up their ids in a
 * source view, and sets them back to null on unbind.
 */
package com.calvafen.mobile.consumer.views.loyalty;

import android.view.View;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.colehaan.android.R;

public class TransactionLoyaltyRowView_ViewBinding implements Unbinder {
    private TransactionLoyaltyRowView target;

    /**
     * Utils.findRequiredViewAsType throws when an id is not found or the view is not a TextView,
     * so a layout missing any of the five ids fails at bind time rather than later.
     */
    public TransactionLoyaltyRowView_ViewBinding(TransactionLoyaltyRowView target, View source) {
        this.target = target;

        target.dateTV = Utils.findRequiredViewAsType(source, R.id.transaction_loyalty_date, "field 'dateTV'", TextView.class);
        target.locationTv = Utils.findRequiredViewAsType(source, R.id.transaction_loyalty_location, "field 'locationTv'", TextView.class);
        target.statusTV = Utils.findRequiredViewAsType(source, R.id.transaction_loyalty_status, "field 'statusTV'", TextView.class);
        target.amountTV = Utils.findRequiredViewAsType(source, R.id.transaction_loyalty_amount, "field 'amountTV'", TextView.class);
        target.pointsTV = Utils.findRequiredViewAsType(source, R.id.transaction_loyalty_points, "field 'pointsTV'", TextView.class);
    }

    /**
     * The target is cleared before its fields, so a second unbind call stops at the null check and
     * does nothing.
     */
    @Override
    public void unbind() {
        TransactionLoyaltyRowView target = this.target;
        if (target == null) {
            return;
        }
        this.target = null;

        target.dateTV = null;
        target.locationTv = null;
        target.statusTV = null;
        target.amountTV = null;
        target.pointsTV = null;
    }
}
