/*
 * Connects LayoutDialogFragment to its inflated view when ButterKnife.bind runs in onCreateView.
 * Both lookups are required, so the inflated layout must contain both ids or construction fails.
 */
package com.calvafen.mobile.consumer.ui.product;

import android.view.View;
import android.widget.LinearLayout;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.colehaan.android.R;

/**
 * Binds the form container and routes taps on the dialog button to onClickSave. unbind clears
 * both.
 */
public class LayoutDialogFragment_ViewBinding implements Unbinder {
    private LayoutDialogFragment target;

    /**
     * Holds the dialog's save button, despite its name, so unbind can detach its click listener.
     */
    private View cancelButton;

    public LayoutDialogFragment_ViewBinding(final LayoutDialogFragment target, View source) {
        this.target = target;

        target.layout = Utils.findRequiredViewAsType(source, R.id.dialog_layout_ll, "field 'layout'", LinearLayout.class);

        View view;
        view = Utils.findRequiredView(source, R.id.dialog_layout_button, "method 'onClickSave'");
        cancelButton = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onClickSave();
            }
        });
    }

    @Override
    public void unbind() {
        LayoutDialogFragment target = this.target;
        // A second unbind returns here, because the first one cleared target.
        if (target == null) return;
        this.target = null;

        target.layout = null;

        cancelButton.setOnClickListener(null);
        cancelButton = null;
    }
}
