/*
 * Assigns the installment view's single text field from the source view by id and clears it on
 * unbind.
 */
package com.calvafen.mobile.consumer.views.placeorder;

import android.view.View;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.colehaan.android.R;

public class InstallmentsPayView_ViewBinding implements Unbinder {
    private InstallmentsPayView target;

    public InstallmentsPayView_ViewBinding(InstallmentsPayView target, View source) {
        this.target = target;

        target.tv = Utils.findRequiredViewAsType(source, R.id.installments_cta_hint, "field 'tv'", TextView.class);
    }

    @Override
    public void unbind() {
        InstallmentsPayView target = this.target;
        // Unbinding twice fails, since the first unbind clears target.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.tv = null;
    }
}
