/*
 * Connects PromotionDetailActivity's annotated fields and click handlers to the views inside a
 * source view, and undoes that in unbind. The constructor looks up each required view by id and
 * casts it where the field type is narrower than View. It wires the four clickable views to
 * handlers that call back into the activity and keeps those four views so unbind can detach their
 * listeners. unbind nulls the activity's view fields and the kept views, and a second call throws
 * because target is already null.
 */
package com.calvafen.mobile.consumer.ui.promotion;

import android.view.View;
import android.widget.Button;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.colehaan.android.R;
import com.calvafen.mobile.consumer.views.NetworkImageView;

/**
 * Binds the views and click handlers of {@link PromotionDetailActivity}.
 */
public class PromotionDetailActivity_ViewBinding implements Unbinder {
    private PromotionDetailActivity target;
    private View mainImageClickView;
    private View getCodeClickView;
    private View useNowClickView;
    private View useLaterClickView;

    public PromotionDetailActivity_ViewBinding(PromotionDetailActivity target, View source) {
        this.target = target;
        target.rootView = Utils.findRequiredViewAsType(source, R.id.activity_promotion_detail_rootview, "field 'rootView'", RelativeLayout.class);
        target.titleTv = Utils.findRequiredViewAsType(source, R.id.promotion_detail_title, "field 'titleTv'", TextView.class);
        target.dateTv = Utils.findRequiredViewAsType(source, R.id.promotion_detail_dates, "field 'dateTv'", TextView.class);
        target.descriptionTv = Utils.findRequiredViewAsType(source, R.id.description, "field 'descriptionTv'", TextView.class);
        target.channelsTV = Utils.findRequiredViewAsType(source, R.id.channels, "field 'channelsTV'", TextView.class);
        // One lookup serves both the mainImage field and its click handler; the description string
        // names both for ButterKnife's error when the view is missing.
        View view = Utils.findRequiredView(source, R.id.promotion_detail_image, "field 'mainImage' and method 'promotionImageOnClick'");
        target.mainImage = Utils.castView(view, R.id.promotion_detail_image, "field 'mainImage'", NetworkImageView.class);
        mainImageClickView = view;
        // DebouncingOnClickListener is ButterKnife's listener that ignores further clicks until
        // the current one has been processed, so rapid taps do not run a handler twice.
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.promotionImageOnClick();
            }
        });
        view = Utils.findRequiredView(source, R.id.get_code, "field 'getCodeView' and method 'getCodeOnClick'");
        // getCodeView and useNowView are plain View fields, so these two need no cast.
        target.getCodeView = view;
        getCodeClickView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.getCodeOnClick();
            }
        });
        view = Utils.findRequiredView(source, R.id.use_now, "field 'useNowView' and method 'useNowOnClick'");
        target.useNowView = view;
        useNowClickView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.useNowOnClick();
            }
        });
        view = Utils.findRequiredView(source, R.id.use_later, "field 'useLaterButton' and method 'useLaterOnClick'");
        target.useLaterButton = Utils.castView(view, R.id.use_later, "field 'useLaterButton'", Button.class);
        useLaterClickView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                // castParam casts the clicked view to Button for useLaterOnClick's parameter,
                // naming both methods in the error raised if the cast fails.
                target.useLaterOnClick(Utils.castParam(v, "doClick", 0, "useLaterOnClick", 0, Button.class));
            }
        });
    }

    @Override
    public void unbind() {
        PromotionDetailActivity target = this.target;
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        // After unbind, any activity code that touches these views meets null.
        target.rootView = null;
        target.titleTv = null;
        target.dateTv = null;
        target.descriptionTv = null;
        target.channelsTV = null;
        target.mainImage = null;
        target.getCodeView = null;
        target.useNowView = null;
        target.useLaterButton = null;

        // Listeners are removed through the kept views rather than through the activity's fields,
        // which are already null at this point.
        mainImageClickView.setOnClickListener(null);
        mainImageClickView = null;
        getCodeClickView.setOnClickListener(null);
        getCodeClickView = null;
        useNowClickView.setOnClickListener(null);
        useNowClickView = null;
        useLaterClickView.setOnClickListener(null);
        useLaterClickView = null;
    }
}
