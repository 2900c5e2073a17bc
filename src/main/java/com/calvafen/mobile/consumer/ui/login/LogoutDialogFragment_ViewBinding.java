/*
 * Wires LogoutDialogFragment's close icon, title and message fields, and its two click handlers,
 * from the dialog layout. Every lookup is required, so a missing id throws during binding. The
 * clickable views are kept in fields so unbind can detach their listeners. After unbind the
 * fragment's view fields are null, and a second unbind throws IllegalStateException.
 */
package com.calvafen.mobile.consumer.ui.login;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.colehaan.android.R;

/**
 * Bindings for {@link LogoutDialogFragment}
 */
public class LogoutDialogFragment_ViewBinding implements Unbinder {

    private LogoutDialogFragment target;

    private View closeView;

    private View ctaView;

    public LogoutDialogFragment_ViewBinding(final LogoutDialogFragment target, final View source) {
        this.target = target;
        View view;
        // One lookup serves both the closeIcon field and the close click handler.
        view = Utils.findRequiredView(source, R.id.logout_close, "field 'closeIcon' and method 'onCloseClick'");
        target.closeIcon = Utils.castView(view, R.id.logout_close, "field 'closeIcon'", ImageView.class);
        closeView = view;
        // The debouncing listener drops repeat clicks until it re-enables, so a double tap does
        // not run the handler twice.
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(final View v) {
                target.onCloseClick();
            }
        });
        target.titleTv = Utils.findRequiredViewAsType(source, R.id.logout_title, "field 'titleTv'",
            TextView.class);
        target.messageTv = Utils.findRequiredViewAsType(source, R.id.logout_message, "field 'messageTv'",
            TextView.class);
        // The call-to-action view has a handler but no field on the fragment, so only this binding
        // keeps a reference to it.
        view = Utils.findRequiredView(source, R.id.logout_cta, "method 'onLogoutClick'");
        ctaView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(final View v) {
                target.onLogoutClick();
            }
        });
    }

    @Override
    public void unbind() {
        final LogoutDialogFragment target = this.target;
        if (target == null) {
            throw new IllegalStateException("Bindings already cleared.");
        }
        this.target = null;

        target.closeIcon = null;
        target.titleTv = null;
        target.messageTv = null;

        // Listeners are removed so the views no longer hold the released target.
        closeView.setOnClickListener(null);
        closeView = null;
        ctaView.setOnClickListener(null);
        ctaView = null;
    }
}
