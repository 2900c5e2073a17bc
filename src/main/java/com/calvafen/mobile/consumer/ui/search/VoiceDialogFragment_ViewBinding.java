/*
 * Binds the three view fields of a VoiceDialogFragment to views in an inflated layout and routes
 * clicks on the close view to onClickClose. unbind nulls those fields and removes the click
 * listener. Each lookup throws if its view is missing or has the wrong type. A second unbind also
 * throws, because target is already null by then.
 */
package com.calvafen.mobile.consumer.ui.search;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.colehaan.android.R;
import com.github.ybq.android.spinkit.SpinKitView;

public class VoiceDialogFragment_ViewBinding implements Unbinder {
    private VoiceDialogFragment target;

    /**
     * Kept so that unbind can detach the listener after target.dialogCancelButton has been nulled.
     */
    private View closeButtonView;

    @UiThread
    public VoiceDialogFragment_ViewBinding(final VoiceDialogFragment target, View source) {
        this.target = target;

        target.progressView = Utils.findRequiredViewAsType(source, R.id.spin_kit, "field 'progressView'", SpinKitView.class);
        // The title id comes from butterknife's R class rather than the app's, matching the
        // @BindView on the fragment's field.
        target.titleTv = Utils.findRequiredViewAsType(source, butterknife.R.id.title, "field 'titleTv'", TextView.class);
        View view;
        view = Utils.findRequiredView(source, R.id.close, "field 'dialogCancelButton' and method 'onClickClose'");
        target.dialogCancelButton = Utils.castView(view, R.id.close, "field 'dialogCancelButton'", ImageView.class);
        closeButtonView = view;
        // The debounced listener ignores repeat taps until the first one is handled, so dismiss is
        // not requested twice by a double tap.
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.onClickClose();
            }
        });
    }

    @Override
    public void unbind() {
        VoiceDialogFragment target = this.target;
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.progressView = null;
        target.titleTv = null;
        target.dialogCancelButton = null;

        closeButtonView.setOnClickListener(null);
        closeButtonView = null;
    }
}
