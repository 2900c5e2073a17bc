/*
 * Connects NotifyProductDialogFragment to its inflated view: it fills the email field, close
 * button and title, and sends taps on the close button to cancelOnClick and taps on the CTA to
 * ctaOnClick through debouncing listeners. Every lookup is required, so the layout must contain
 * all four ids.
 */
package com.calvafen.mobile.consumer.ui.product;

import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.colehaan.android.R;

public class NotifyProductDialogFragment_ViewBinding implements Unbinder {
    private NotifyProductDialogFragment target;

    private View cancelButton;
    private View ctaButton;

    public NotifyProductDialogFragment_ViewBinding(final NotifyProductDialogFragment target, View source) {
        this.target = target;

        target.emailEdittextName = Utils.findRequiredViewAsType(source, R.id.notify_product_dialog_edittext, "field 'emailEdittextName'", EditText.class);

        View view;
        // The close button is both a field and a click target, so one lookup serves both and is
        // then cast to ImageView.
        view = Utils.findRequiredView(source, R.id.notify_product_create_cancel, "field 'dialogCancelButton' and method 'cancelOnClick'");
        target.dialogCancelButton = Utils.castView(view, R.id.notify_product_create_cancel, "field 'dialogCancelButton'", ImageView.class);
        cancelButton = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.cancelOnClick();
            }
        });
        // The title id comes from the butterknife package's R, not the app's own R.
        target.titleTv = Utils.findRequiredViewAsType(source, butterknife.R.id.title, "field 'titleTv'", TextView.class);

        view = Utils.findRequiredView(source, R.id.notify_product_dialog_cta, "method 'ctaOnClick'");
        ctaButton = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.ctaOnClick();
            }
        });
    }

    @Override
    public void unbind() {
    }
}
