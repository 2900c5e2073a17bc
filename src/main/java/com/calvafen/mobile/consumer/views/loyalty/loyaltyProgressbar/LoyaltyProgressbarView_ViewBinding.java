/*
 * Assigns LoyaltyProgressbarView's progress bar and label fields by view id from the given root.
 * findRequiredViewAsType throws when a view is missing or of the wrong type. unbind() only drops
 * the target reference and leaves the fields set.
 */
package com.calvafen.mobile.consumer.views.loyalty.loyaltyProgressbar;

import android.view.View;
import android.widget.ProgressBar;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.colehaan.android.R;

public class LoyaltyProgressbarView_ViewBinding implements Unbinder {
    private LoyaltyProgressbarView target;

    public LoyaltyProgressbarView_ViewBinding(LoyaltyProgressbarView target, View source) {
        this.target = target;

        target.progressBar = Utils.findRequiredViewAsType(source, R.id.loyalty_progressbar, "field 'progressBar'", ProgressBar.class);
        target.progressValueTV = Utils.findRequiredViewAsType(source, R.id.loyalty_progressbar_progress_label, "field 'progressValueTV'", TextView.class);
    }

    @Override
    public void unbind() {
        target = null;
    }
}
