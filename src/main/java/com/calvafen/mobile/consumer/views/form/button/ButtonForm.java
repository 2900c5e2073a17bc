/*
 * Builds a single-line styled button from a ButtonConfig and decides what a click does. The
 * constructor stores the config and runs configure, which sets text, size, colors, font and an
 * optional icon. It then either forwards clicks to the ActionListener or, for a NOTIFYME action
 * with the notify-me toggle present, first asks NotifyMeFacade for the current subscriptions. Once
 * the subscriptions arrive, bindClickListener shows the success style if the product is already
 * subscribed; otherwise it binds a click that subscribes, fetches subscriptions again and loops
 * back into bindClickListener. The config is also saved in and restored from the view's instance
 * state.
 */
package com.calvafen.mobile.consumer.views.form.button;

import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.graphics.Typeface;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;
import android.net.Uri;
import android.os.Bundle;
import android.os.Parcelable;
import android.text.SpannableString;
import android.text.TextUtils;
import android.text.style.UnderlineSpan;
import android.util.TypedValue;
import android.view.View;

import androidx.appcompat.widget.AppCompatButton;
import androidx.core.graphics.drawable.DrawableCompat;
import androidx.core.widget.TextViewCompat;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.target.SimpleTarget;
import com.bumptech.glide.request.transition.Transition;
import com.colehaan.android.R;
import com.google.common.base.Optional;
import com.calvafen.mobile.consumer.CalvaFenApplication;
import com.calvafen.mobile.consumer.ui.helpers.ViewUtils;
import com.calvafen.mobile.consumer.login.FeatureToggles;
import com.calvafen.mobile.consumer.mobileconfig.MobileConfig;
import com.calvafen.mobile.consumer.predictspringapi.network.ApiCallback;
import com.calvafen.mobile.consumer.predictspringapi.network.ApiError;
import com.calvafen.mobile.consumer.util.FontLoader;
import com.calvafen.mobile.consumer.util.ToastUtils;
import com.calvafen.mobile.consumer.util.analytics.AnalyticsEvent;
import com.calvafen.mobile.consumer.util.analytics.EventCategory;
import com.calvafen.mobile.consumer.util.analytics.event.EventAction;
import com.calvafen.mobile.consumer.v2.domain.facade.notifyme.NotifyMeFacade;
import com.calvafen.mobile.consumer.v2.data.product.notifyme.NotifyMeResponse;

import java.util.Set;

/**
 * A class that constructs a button and binds a click listener to invoke a ActionListener for
 * a valid action.
 */
public class ButtonForm extends AppCompatButton {
    private ButtonConfig config;

    /**
     * Receives the config's action, URL and external flag when a button outside the notify-me flow
     * is clicked.
     */
    public interface ActionListener {
        void onAction(ButtonConfig.Action action, String url, boolean external);
    }

    /**
     * These are the Bundle keys under which onSaveInstanceState stores the parent view's state and
     * the config.
     */
    private static String superStateKey = "SUPER_STATE_KEY";
    private static String configKey = "CONFIG_KEY";

    public ButtonForm(Context context, NotifyMeFacade notifyMeFacade, ActionListener actionListener,
                      ButtonConfig config, MobileConfig mobileConfig, int buttonSize) {
        super(context);
        this.config = config;
        configure(notifyMeFacade, actionListener, buttonSize, mobileConfig);
    }

    private void configure(NotifyMeFacade notifyMeFacade, ActionListener actionListener,
                           int buttonSize, MobileConfig mobileConfig) {

        // Read-review buttons get a fixed resource id so the view can be looked up by that id.
        if (config.getAction() == ButtonConfig.Action.READREVIEW) {
            this.setId(R.id.read_reviews_button);
        }

        // Without an explicit style size, the text auto-sizes uniformly between 8 and 20 sp in 1
        // sp steps.
        if (config.getStyle() == null || config.getStyle().getSize() == null) {
            TextViewCompat.setAutoSizeTextTypeUniformWithConfiguration(this, 8, 20, 1,
                    TypedValue.COMPLEX_UNIT_SP);
        }

        // Padding is 5 dp left and right and 2 dp top and bottom, converted to pixels for the
        // screen density.
        int paddingLeftRight = ViewUtils.dipToPx(5, getContext());
        int paddingTopBottom = ViewUtils.dipToPx(2, getContext());
        this.setPadding(paddingLeftRight, paddingTopBottom, paddingLeftRight, paddingTopBottom);
        this.setMaxLines(1);
        // The label must be set before applyStyle, because applyStyle underlines whatever text is
        // already on the button.
        this.setText(config.getLabel());
        this.setTextSize(TypedValue.COMPLEX_UNIT_SP, buttonSize);
        applyStyle(config.getStyle(), mobileConfig);
        // Clearing the transformation method shows the label exactly as given, rather than
        // transformed, for example into all caps by the button style.
        this.setTransformationMethod(null);
        String key = mobileConfig.getLayoutCellDisplayTextFont();

        // The configured font is used only when it exists among the app assets; otherwise the
        // default typeface stays.
        if (key != null && FontLoader.isFontAvailable(getContext().getAssets(), key)) {
            this.setTypeface(FontLoader.loadTypeface(getContext().getAssets(), key), Typeface.NORMAL);
        }
        // The icon loads asynchronously and, once ready, is placed at the left edge at its
        // intrinsic size.
        if (!TextUtils.isEmpty(config.getIconUrl())) {
            Glide.with(getContext())
                    .load(config.getIconUrl())
                    .into(new SimpleTarget<Drawable>() {
                        @Override
                        public void onResourceReady(Drawable resource, Transition<? super Drawable> glideAnimation) {
                            setCompoundDrawablesWithIntrinsicBounds(resource,
                                    null, null, null);
                        }
                    });
        }
        Optional<String> enableNotifyFeatureToggle = FeatureToggles.getNotifyMeFeature();
        if (config.getAction() == ButtonConfig.Action.NOTIFYME && enableNotifyFeatureToggle.isPresent()) {
            // The product id is the last path segment of the config URL, for example 123 for a
            // path ending in /product/123.
            String productId = Uri.parse(config.getUrl()).getLastPathSegment();
            // No click listener is set until the subscriptions arrive, and a null result leaves
            // the button without one.
            notifyMeFacade.fetchSubscriptions(stockNotifyIds
                    -> onNotifySubscribers(mobileConfig, productId, notifyMeFacade, stockNotifyIds));
        } else {
            setOnClickListener(view -> dispatchClick(actionListener, view));
        }
    }

    private void onNotifySubscribers(MobileConfig mobileConfig, String productId, NotifyMeFacade
            notifyMeFacade, Set<String> stockNotifyIds) {
        if (stockNotifyIds != null) {
            bindClickListener(mobileConfig, stockNotifyIds, productId, notifyMeFacade);
        }
    }

    /**
     * The click is forwarded only when a listener was supplied; with a null listener the tap is
     * dropped.
     */
    private void dispatchClick(ActionListener actionListener, View view) {
        if (actionListener != null) {
            actionListener.onAction(config.getAction(), config.getUrl(), config.isExternal());
        }
    }

    /**
     * Chooses text and background colors and builds the background, then returns the text color so
     * applySuccessState can tint its checkmark. Colors start from the style's own values and fall
     * back to the mobile config's primary button colors.
     */
    private Integer applyStyle(StyleConfigModel style, MobileConfig mobileConfig) {
        Integer bgColor = style != null && style.getBackgroundColor() != null ?
                style.getBackgroundColor() : mobileConfig.getPrimaryButtonColor();
        Integer textColor = style != null && style.getTextColor() != null ?
                style.getTextColor() : mobileConfig.getPrimaryButtonTextColor();
        // A recognized variant, matched ignoring case, overrides any explicit style colors. For
        // example, a secondary style with its own background still gets the config's secondary
        // colors. An unknown variant keeps the colors chosen above.
        if (style != null) {
            if ("primary".equalsIgnoreCase(style.getVariant())) {
                bgColor = mobileConfig.getPrimaryButtonColor();
                textColor = mobileConfig.getPrimaryButtonTextColor();
            } else if ("secondary".equalsIgnoreCase(style.getVariant())) {
                bgColor = mobileConfig.getSecondaryButtonColor();
                textColor = mobileConfig.getSecondaryButtonTextColor();
            } else if ("transaction".equalsIgnoreCase(style.getVariant())) {
                bgColor = mobileConfig.getTransactionButtonColor();
                textColor = mobileConfig.getTransactionButtonTextColor();
            } else if ("hollow".equalsIgnoreCase(style.getVariant())) {
                bgColor = Color.TRANSPARENT;
                textColor = Color.BLACK;
            } else if ("hollowBorder".equalsIgnoreCase(style.getVariant())) {
                // A null background marks the bordered variant, which uses the border resource
                // further down instead of the shape.
                bgColor = null;
                textColor = Color.BLACK;
            } else if ("link".equalsIgnoreCase(style.getVariant())) {
                bgColor = Color.TRANSPARENT;
                textColor = Color.BLACK;
            }
        }

        GradientDrawable shape;
        if (bgColor != null) {
            shape = new GradientDrawable();
            shape.setColor(bgColor);
        } else {
            shape = new GradientDrawable();
            shape.setColor(Color.TRANSPARENT);
        }

        if (style != null) {
            // A border is drawn only for a positive stroke width with a border color, and the
            // width is given in dp.
            if (style.getStrokeWidth() > 0 && style.getBorderColor() != null) {
                shape.setStroke(ViewUtils.dipToPx(style.getStrokeWidth(), getContext()),
                        style.getBorderColor());
            }

            if (style.isRounded()) {
                shape.setCornerRadius(ViewUtils.dipToPx(getResources(), 2f));
            }

            // The underline span covers the current text only, so text replaced later by setText
            // loses it.
            if ("link".equalsIgnoreCase(style.getVariant()) || style.isUnderlined()) {
                SpannableString spannableString = new SpannableString(getText());
                spannableString.setSpan(new UnderlineSpan(), 0, spannableString.length(),
                        0);
                setText(spannableString);
            }
        }

        // The bordered variant takes a drawable resource, so the stroke and corner radius built
        // into the shape are not shown for it.
        if (style != null && "hollowBorder".equalsIgnoreCase(style.getVariant())) {
            setBackgroundResource(R.drawable.border_form_element);
        } else {
            setBackground(shape);
        }

        setTextColor(textColor);
        return textColor;
    }

    /**
     * An already subscribed product with a success style switches to the success look. Every other
     * case, including a subscribed product without a success style, gets a click that subscribes.
     */
    private void bindClickListener(MobileConfig mobileConfig, Set<String> stockNotifyIds,
                                   String productId, NotifyMeFacade notifyMeFacade) {
        if (stockNotifyIds != null && stockNotifyIds.contains(productId) &&
                config.getSuccessStyle() != null) {
            // post queues the change on the view's message queue, so it runs on the UI thread
            // after the current work.
            post(()-> applySuccessState(mobileConfig));
        } else {
            setOnClickListener(view -> onNotifyMeClick(productId, notifyMeFacade,
                    mobileConfig, view));
        }
    }

    /**
     * The update is skipped when the view has no context or its activity is finishing or
     * destroyed, since the subscription callback can arrive after the screen has gone.
     */
    private void applySuccessState(MobileConfig mobileConfig) {
        if (getContext() == null) {
            return;
        } else if (getContext() instanceof Activity) {
            if (((Activity) getContext()).isFinishing() || ((Activity) getContext()).isDestroyed())
                return;
        }
        Integer textColor = applyStyle(config.getSuccessStyle().getStyle(), mobileConfig);
        if (config.getSuccessStyle().isShowCheckmark()) {
            // The checkmark is a square about 41 percent of the button height: for 100 px, 100 -
            // 100/1.7 ≈ 41.18, truncated to 41 px.
            double diff = this.getHeight() - (this.getHeight() / 1.7);
            int x = (int)diff;
            Drawable checkMark = getResources().getDrawable(R.drawable.checkmark_custom);
            // mutate gives this drawable its own state, so tinting it leaves other uses of the
            // same resource unchanged.
            checkMark.mutate();
            checkMark.setBounds(0, 0, x, x);
            if (textColor != null) {
                DrawableCompat.setTint(checkMark, textColor);
            } else {
                DrawableCompat.setTint(checkMark, Color.BLACK);
            }
            // Puts the checkmark on the right and clears the other sides, including any icon set
            // on the left.
            this.setCompoundDrawables(null, null, checkMark, null);
        }

        String successText = config.getSuccessStyle().getSuccessText();
        if (!TextUtils.isEmpty(successText)) {
            this.setText(successText);
        }

        // Removing the click listener stops a subscribed button from sending another subscribe
        // request.
        setOnClickListener(null);
    }

    private void onNotifyMeClick(String productId, NotifyMeFacade notifyMeFacade,
                                 MobileConfig mobileConfig, View view) {
        // The engagement event is tracked on every tap, even when there is no product id and
        // nothing is subscribed.
        CalvaFenApplication.getInstance().getAnalytics().trackEvent(
                new AnalyticsEvent("", EventCategory.EVENT, EventAction.NOTIFY_ME_ENGAGEMENT, "", 0));
        if (!TextUtils.isEmpty(productId)) {
            // Error and failure each only show the API message as a toast, and the subscribe click
            // stays bound so the user can tap again.
            notifyMeFacade.subscribe(productId, notifyMeResponse -> onNotifyMeLoaded(notifyMeFacade, mobileConfig, productId, notifyMeResponse), new ApiCallback() {
                @Override
                public void onError(ApiError error) {
                    ToastUtils.showToast(error.getMessage());
                }

                @Override
                public void onFailure(ApiError apiError) {
                    ToastUtils.showToast(apiError.getMessage());
                }
            });
        }
    }

    private void onNotifyMeLoaded(NotifyMeFacade notifyMeFacade, MobileConfig mobileConfig,
                                  String productId, NotifyMeResponse notifyMeResponse) {
        if (!TextUtils.isEmpty(notifyMeResponse.getMessage())) {
            ToastUtils.showToast(notifyMeResponse.getMessage());
        }

        // Fetching subscriptions again lets bindClickListener, through subscribeNotify, switch to
        // the success state once the product appears in the set.
        notifyMeFacade.fetchSubscriptions(stockNotifyIds
                -> subscribeNotify(mobileConfig, productId, notifyMeFacade, stockNotifyIds));
    }

    private void subscribeNotify(MobileConfig mobileConfig, String productId, NotifyMeFacade
            notifyMeFacade, Set<String> stockNotifyIds) {
        if (stockNotifyIds != null) {
            bindClickListener(mobileConfig, stockNotifyIds, productId, notifyMeFacade);
        }
    }

    @Override
    public Parcelable onSaveInstanceState() {
        Bundle bundle = new Bundle();
        bundle.putParcelable(superStateKey, super.onSaveInstanceState());
        bundle.putParcelable(configKey, config);
        return bundle;
    }

    @Override
    public void onRestoreInstanceState(Parcelable state) {
        // Only a Bundle is unwrapped, and any other state goes to the parent unchanged. Restoring
        // replaces the config field but does not run configure again.
        if (state instanceof Bundle) {
            Bundle bundle = (Bundle) state;
            config = bundle.getParcelable(configKey);
            state = bundle.getParcelable(superStateKey);
        }
        super.onRestoreInstanceState(state);
    }
}
