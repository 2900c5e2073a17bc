/*
 * Collects a product review in an AlertDialog, validates it and submits it through the injected
 * ReviewRepository. newInstance stores the minimum lengths and product ids in the arguments, and
 * onAttach injects dependencies. onCreateDialog reads the arguments, binds views with ButterKnife
 * and sets which inputs show for each merchant-code prefix. onStart takes over the submit button
 * so a failed check leaves the dialog open. A tap runs onSubmitClicked's checks, then submitReview
 * builds one of three request shapes chosen by merchant code, and onSubmitResponse closes the
 * dialog only when the server reports the review as submitted.
 */
package com.calvafen.mobile.consumer.ui.misc;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Color;
import android.graphics.PorterDuff;
import android.graphics.drawable.LayerDrawable;
import android.os.Bundle;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.RatingBar;

import androidx.fragment.app.DialogFragment;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.colehaan.android.R;
import com.calvafen.mobile.consumer.CalvaFenApplication;
import com.calvafen.mobile.consumer.mobileconfig.MobileConfig;
import com.calvafen.mobile.consumer.mobileconfig.MobileConfigManager;
import com.calvafen.mobile.consumer.predictspringapi.gsonapimodels.CatalogItemModel;
import com.calvafen.mobile.consumer.predictspringapi.gsonapimodels.SubmitReviewRequest;
import com.calvafen.mobile.consumer.predictspringapi.gsonapimodels.SubmitReviewResponse;
import com.calvafen.mobile.consumer.predictspringapi.gsonapimodels.WriteReviewUserModel;
import com.calvafen.mobile.consumer.predictspringapi.network.ApiCallback;
import com.calvafen.mobile.consumer.predictspringapi.network.ApiError;
import com.calvafen.mobile.consumer.util.ToastUtils;
import com.calvafen.mobile.consumer.v2.product.ReviewRepository;

import dagger.android.support.AndroidSupportInjection;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.List;

import javax.inject.Inject;

public class WriteReviewDialogFragment extends DialogFragment {

    /**
     * Minimum review and nickname lengths, read from the arguments in onCreateDialog; the defaults
     * of 50 and 4 apply only when a key is absent.
     */
    private int minReviewChars;
    private int minNicknameChars;

    /**
     * productVariant feeds only the first merchant-prefix request, and productId only the fallback
     * v1 request.
     */
    private String productVariant;
    private String productId;

    /**
     * Set by AndroidSupportInjection in onAttach and used in submitReview.
     */
    @Inject
    ReviewRepository productReviewFacade;

    @BindView(R.id.title)
    EditText title;

    @BindView(R.id.review)
    EditText review;

    @BindView(R.id.nickname)
    EditText nickname;

    @BindView(R.id.rating_bar)
    RatingBar ratingBar;

    @BindView(R.id.style_rating_bar)
    RatingBar styleBar;

    @BindView(R.id.quality_rating_bar)
    RatingBar qualityBar;

    @BindView(R.id.style_rating)
    LinearLayout styleBarLayout;

    @BindView(R.id.quality_rating)
    LinearLayout qualityBarLayout;

    @BindView(R.id.style_quality_divider)
    View styleQualityDivider;

    public WriteReviewDialogFragment () { }

    public static WriteReviewDialogFragment newInstance(
            final int minReviewChars,
            final int minNicknameChars,
            final String productVariant,
            final String productId) {
        final Bundle args = new Bundle();
        args.putInt("MIN_CHAR_REVIEW_CHAR_KEY", minReviewChars);
        args.putInt("MIN_CHAR_NICKNAME_KEY", minNicknameChars);
        args.putString("PRODUCT_VARIANT_KEY", productVariant);
        args.putString("PRODUCT_ID_KEY", productId);

        final WriteReviewDialogFragment fragment = new WriteReviewDialogFragment();
        fragment.setArguments(args);
        return fragment;
    }

    /**
     * Inject dagger dependencies
     */
    @Override
    public void onAttach(final Context context) {
        // Injection runs before super.onAttach so productReviewFacade is populated ahead of every
        // later lifecycle step.
        AndroidSupportInjection.inject(this);
        super.onAttach(context);
    }

    @Override
    public Dialog onCreateDialog(final Bundle savedInstanceState) {
        super.onCreateDialog(savedInstanceState);

        final MobileConfig mobileConfig = MobileConfigManager.getInstance().getMobileConfig();

        minReviewChars = getArguments().getInt("MIN_CHAR_REVIEW_CHAR_KEY", 50);
        minNicknameChars = getArguments().getInt("MIN_CHAR_NICKNAME_KEY", 4);
        productVariant = getArguments().getString("PRODUCT_VARIANT_KEY", "");
        productId = getArguments().getString("PRODUCT_ID_KEY", "");

        // Inflated with no parent because the AlertDialog supplies the container through setView.
        final View view = getActivity().getLayoutInflater().inflate(R.layout.write_review_fragment, null);
        ButterKnife.bind(this, view);

        // Visibility here drives validation: a hidden nickname skips the nickname length check,
        // and visible style and quality rows make both extra ratings required. Under any other
        // prefix the rows keep their layout visibility.
        if (CalvaFenApplication.getInstance().merchantCode.startsWith("PACSUN")) {
            nickname.setVisibility(View.GONE);
        } else if (CalvaFenApplication.getInstance().merchantCode.startsWith("NYCO")) {
            styleBarLayout.setVisibility(View.VISIBLE);
            qualityBarLayout.setVisibility(View.VISIBLE);
            styleQualityDivider.setVisibility(View.VISIBLE);
        }

        // write review takes whole-star ratings only,
        // so round the value down to a whole number
        ratingBar.setOnRatingBarChangeListener(
                new RatingBar.OnRatingBarChangeListener() {
                    @Override
                    public void onRatingChanged(final RatingBar bar,
                                                final float rating,
                                                final boolean fromUser) {
                        // The listener is detached while the rating is reset because setRating
                        // would otherwise call it again; for example, 3.5 becomes 3.0, and then
                        // the same listener is reattached.
                        bar.setOnRatingBarChangeListener(null);
                        bar.setRating(
                                new BigDecimal(rating)
                                        .setScale(0, BigDecimal.ROUND_FLOOR)
                                        .floatValue());
                        bar.invalidate();
                        bar.requestLayout();
                        bar.setOnRatingBarChangeListener(this);
                    }
                });

        // Assumes the progress drawable is a LayerDrawable with at least three layers: layer 0 is
        // tinted light gray, and layers 1 and 2 take the configured primary button color.
        final LayerDrawable stars =
                (LayerDrawable) ratingBar.getProgressDrawable();
        stars.getDrawable(2).setColorFilter(mobileConfig.getPrimaryButtonColor(), PorterDuff.Mode.SRC_ATOP);
        stars.getDrawable(0).setColorFilter(Color.LTGRAY, PorterDuff.Mode.SRC_ATOP);
        stars.getDrawable(1).setColorFilter(mobileConfig.getPrimaryButtonColor(), PorterDuff.Mode.SRC_ATOP);


        // set call back for buttons on alert dialog
        final WriteReviewDialogFragment fragment = this;

        // The positive button has no listener here and onStart attaches the real one; the cancel
        // lambda forwards to onCancelClicked.
        return new AlertDialog.Builder(getActivity())
                .setView(view)
                .setPositiveButton(R.string.submit, null)
                .setNegativeButton(R.string.cancel, (dialog, which) -> fragment.onCancelClicked(dialog, which)).create();
    }

    /**
     * Dismisses the dialog without sending anything.
     */
    private void onCancelClicked(final DialogInterface dialog, final int id) {
        dismiss();
    }

    @Override
    public void onStart() {
        super.onStart();

        // override positive button onClick() to prevent dialogs being
        // dismissed when the button is pressed
        final AlertDialog dialog = (AlertDialog) getDialog();
        // getButton can return the button only once the dialog has been shown, which super.onStart
        // does, so this must stay after that call.
        if (dialog != null) {
            final WriteReviewDialogFragment fragment = this;
            dialog.getButton(Dialog.BUTTON_POSITIVE).setOnClickListener(view -> fragment.onSubmitClicked(view));
        }
    }

    /**
     * The first failing check shows a toast and returns, so only one problem is reported per tap.
     */
    private void onSubmitClicked(final View v) {
        final MobileConfig mobileConfig = MobileConfigManager.getInstance().getMobileConfig();
        // The checks run in this order: overall rating, title, review text, review length,
        // nickname length, then style and quality ratings. The optional flags come from the mobile
        // config fetched on each tap.
        if (!mobileConfig.isRatingOptional() && ratingBar.getRating() <= 0) {
            ToastUtils.showToast(R.string.ui_enter_rating);
            return;
        } else if (!mobileConfig.isTitleOptional() && title.getText().toString().isEmpty()) {
            ToastUtils.showToast(R.string.ui_enter_rating_title);
            return;
        } else if (!mobileConfig.isReviewTitleOptional() && review.getText().toString().isEmpty()) {
            ToastUtils.showToast(R.string.ui_enter_rating_text);
            return;
        } else if (review.getText().length() < minReviewChars) {
            ToastUtils.showToast(getString(R.string.ui_enter_rating_min_char, minReviewChars));
            return;
        } else if (nickname.getVisibility() == View.VISIBLE
                && (nickname.getText().length() < minNicknameChars)) {
            ToastUtils.showToast(getString(R.string.ui_enter_rating_min_char_nickname, minNicknameChars));
            return;
        } else if (styleBarLayout.getVisibility() == View.VISIBLE
                && (styleBar.getRating() <= 0)) {
            ToastUtils.showToast(R.string.ui_enter_rating);
            return;
        } else if (qualityBarLayout.getVisibility() == View.VISIBLE
                && (qualityBar.getRating() <= 0)) {
            ToastUtils.showToast(R.string.ui_enter_rating);
            return;
        }

        submitReview();

    }

    private void submitReview() {

        // Half-up rounding leaves the main bar's value as is, since its listener already floors
        // it; the style and quality bars are not floored, so 2.5 becomes 3.
        final int rating = new BigDecimal(ratingBar.getRating())
                .setScale(0, BigDecimal.ROUND_HALF_UP).intValue();
        final int styleRating = new BigDecimal(styleBar.getRating())
                .setScale(0, BigDecimal.ROUND_HALF_UP).intValue();
        final int qualityRating = new BigDecimal(qualityBar.getRating())
                .setScale(0, BigDecimal.ROUND_HALF_UP).intValue();
        final String v2ServicePath = "v2/review/submit";
        final String v1ServicePath = "v1/review/submit";
        final SubmitReviewRequest request;
        final String servicePath;

        // This branch uses the v2 path with one catalog item for productVariant and the customer's
        // names and email. Each name is empty when the profile or that name is absent, and the
        // email is empty when the profile is absent. Title and nickname are not sent.
        if (CalvaFenApplication.getInstance().merchantCode.startsWith("PACSUN")) {
            // create the user
            final String firstName = CalvaFenApplication.getInstance().getCustomerProfile().isPresent()
                    && CalvaFenApplication.getInstance().getCustomerProfile().get().getFirstName().isPresent()
                    ? CalvaFenApplication.getInstance().getCustomerProfile().get().getFirstName().get() : "";
            final String lastName = CalvaFenApplication.getInstance().getCustomerProfile().isPresent()
                    && CalvaFenApplication.getInstance().getCustomerProfile().get().getLastName().isPresent()
                    ? CalvaFenApplication.getInstance().getCustomerProfile().get().getLastName().get() : "";
            final String email = CalvaFenApplication.getInstance().getCustomerProfile().isPresent()
                    ? CalvaFenApplication.getInstance().getCustomerProfile().get().getEmail() : "";

            final WriteReviewUserModel user = new WriteReviewUserModel(
                    firstName, lastName, email);

            // create the catalog items
            final List<CatalogItemModel> catalogItems = new ArrayList<>();
            final CatalogItemModel variant = new CatalogItemModel(productVariant);
            catalogItems.add(variant);

            request = new SubmitReviewRequest(catalogItems,
                    rating,
                    review.getText().toString(),
                    user);
            servicePath = v2ServicePath;
        } else if (CalvaFenApplication.getInstance().merchantCode.startsWith("NYCO")) {
            // Also uses the v2 path, with quality before style in the argument list, plus title,
            // review and nickname.
            request = new SubmitReviewRequest(rating,
                    qualityRating,
                    styleRating,
                    title.getText().toString(),
                    review.getText().toString(),
                    nickname.getText().toString());
            servicePath =v2ServicePath;
        } else {
            // Every other merchant uses the v1 path keyed by productId.
            request = new SubmitReviewRequest(productId,
                    rating,
                    title.getText().toString(),
                    review.getText().toString(),
                    nickname.getText().toString());
            servicePath = v1ServicePath;
        }
        final WriteReviewDialogFragment fragment = this;
        // Success goes to onSubmitResponse; onError routes through handleError, which runs the
        // base handling and then toasts the error message, leaving the dialog open.
        productReviewFacade.submitReview(request, servicePath, response -> fragment.onSubmitResponse(response),
                new ApiCallback() {
            @Override
            public void handleError(ApiError apiError) {
                super.handleError(apiError);
                ToastUtils.showToast(apiError.getMessage());
            }

            @Override
            public void onError(final ApiError error) {
                handleError(error);
            }
        });
    }

    /**
     * A false reviewSubmitted keeps the dialog open with its input so the user can try again.
     */
    private void onSubmitResponse(final SubmitReviewResponse response) {
        if (response.getReviewSubmitted()) {
            ToastUtils.showToast(R.string.ui_submit_review_success);
            dismiss();
        } else {
            ToastUtils.showToast(R.string.ui_submit_review_error);
        }
    }
}
