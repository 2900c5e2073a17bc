/*
 * Shows a dialog where the user names a new collection holding one product; the collection
 * picker's add action opens it. onCreateView reads the product id and image that newInstance put
 * in the arguments, and onViewCreated styles the view and opens the keyboard. The confirm button
 * checks the name, shows progress and calls collectionFacade.saveCollection. Success logs
 * analytics, hides the keyboard and dismisses, while an error keeps the dialog open with a toast.
 */
package com.calvafen.mobile.consumer.ui.collections;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.fragment.app.DialogFragment;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.RequestOptions;
import com.colehaan.android.R;
import com.calvafen.mobile.consumer.CalvaFenApplication;
import com.calvafen.mobile.consumer.login.LoginHelper;
import com.calvafen.mobile.consumer.mobileconfig.MobileConfigManager;
import com.calvafen.mobile.consumer.predictspringapi.network.ApiCallback;
import com.calvafen.mobile.consumer.predictspringapi.network.ApiError;
import com.calvafen.mobile.consumer.util.KeyboardUtils;
import com.calvafen.mobile.consumer.util.ToastUtils;
import com.calvafen.mobile.consumer.util.analytics.AnalyticsConstants;
import com.calvafen.mobile.consumer.util.analytics.AnalyticsDispatcher;
import com.calvafen.mobile.consumer.util.analytics.AnalyticsEvent;
import com.calvafen.mobile.consumer.util.analytics.EventCategory;
import com.calvafen.mobile.consumer.v2.collection.CollectionManager;
import com.calvafen.mobile.consumer.v2.collection.model.CollectionOverview;

import dagger.android.support.AndroidSupportInjection;

import java.util.ArrayList;
import java.util.List;

import javax.inject.Inject;

public class CreatePDPCollectionDialogFragment extends DialogFragment {

    @BindView(R.id.title)
    TextView titleTv;
    @BindView(R.id.collections_dialog_edittext)
    EditText collectionEdittextName;
    @BindView(R.id.progress)
    View progressView;
    @BindView(R.id.collections_create_cancel)
    ImageView closeDialogButton;

    /**
     * Filled by Dagger before super.onAttach runs, ahead of any confirm tap.
     */
    @Inject
    CollectionManager collectionFacade;

    private static final String ARG_PRODUCT_ID = "ARG_PRODUCT_ID";
    private static final String ARG_PRODUCT_IMAGE = "ARG_PRODUCT_IMAGE";

    private String productId;
    private String productImage;
    private AnalyticsDispatcher analyticsTracker;

    public CreatePDPCollectionDialogFragment() {
    }

    public static CreatePDPCollectionDialogFragment newInstance(String productId, String productImage) {

        Bundle args = new Bundle();
        args.putString(ARG_PRODUCT_ID, productId);
        args.putString(ARG_PRODUCT_IMAGE, productImage);
        CreatePDPCollectionDialogFragment fragment = new CreatePDPCollectionDialogFragment();
        fragment.setArguments(args);

        return fragment;
    }

    @Override
    public void onAttach(Context context) {
        AndroidSupportInjection.inject(this);
        super.onAttach(context);
    }

    @Override
    public View onCreateView(LayoutInflater inflater,
                             ViewGroup container,
                             Bundle savedInstanceState) {

        View root = inflater.inflate(R.layout.dialog_pdp_create_collection, container);
        ButterKnife.bind(this, root);

        if (getArguments() != null) {
            productId = getArguments().getString(ARG_PRODUCT_ID);
            productImage = getArguments().getString(ARG_PRODUCT_IMAGE);
        }

        // Unlike in the picker dialog, the tracker is fetched here even when the arguments are
        // missing.
        analyticsTracker = CalvaFenApplication.getInstance().getAnalyticsDispatcher();

        return root;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        // Styling runs before the title caps and the close icon are set, so the caps setting below
        // is the last one applied to the title.
        if (view instanceof ViewGroup) {
            MobileConfigManager.getInstance().getViewStyler().applyStyle((ViewGroup) view);
        }

        if (MobileConfigManager.getInstance().getConfig().isTitleAllCaps()) {
            titleTv.setAllCaps(true);
        } else {
            titleTv.setAllCaps(false);
        }
        String closeIconUrl = MobileConfigManager.getInstance().getConfig().getCloseIconUrl();
        // Only a configured URL replaces the layout's close icon, and Glide is given
        // ic_close_black as the fallback drawable.
        if (!TextUtils.isEmpty(closeIconUrl)) {
            Glide.with(closeDialogButton)
                    .applyDefaultRequestOptions(new RequestOptions()
                            .fallback(R.drawable.ic_close_black))
                    .load(closeIconUrl)
                    .into(closeDialogButton);
        }

        // Opens the soft keyboard as soon as the view exists, so the user can type the name at
        // once.
        KeyboardUtils.showKeyboard(getActivity());
    }

    @Override
    public void onStart() {
        super.onStart();
        Dialog dialog = getDialog();

        if (dialog != null && dialog.getWindow() != null) {
            // The dialog takes 90% of the screen width
            int width = (int) (getScreenWidth() * 0.9);
            ColorDrawable colorDrawable = new android.graphics.drawable.ColorDrawable(Color.TRANSPARENT);
            // On a 720-pixel-wide screen the window is (int)(720 * 0.9) = 648 pixels wide, its
            // height wraps the content, and the transparent drawable replaces the default window
            // background.
            dialog.getWindow().setLayout(width, ViewGroup.LayoutParams.WRAP_CONTENT);
            dialog.getWindow().setBackgroundDrawable(colorDrawable);
        }
    }

    /**
     * Returns the default display's width in pixels, or 0 with no attached activity, which gives a
     * window width of 0 in onStart.
     */
    private int getScreenWidth() {

        if (getActivity() != null) {
            DisplayMetrics displaymetrics = new DisplayMetrics();
            getActivity().getWindowManager().getDefaultDisplay().getMetrics(displaymetrics);
            return displaymetrics.widthPixels;
        }

        return 0;
    }

    @OnClick(R.id.collections_create_cancel)
    public void cancelOnClick() {
        // The keyboard is hidden through the name field before dismissing, because onViewCreated
        // opened it.
        KeyboardUtils.hideKeyboard(getActivity(), collectionEdittextName);
        dismiss();
    }

    @OnClick(R.id.collections_dialog_cta)
    public void ctaOnClick() {

        // An empty or missing name stops here with a warning toast; no request is sent and no
        // progress is shown.
        if (TextUtils.isEmpty(collectionEdittextName.getText())) {
            ToastUtils.show(R.string.collections_overview_empty_title_warning);
            return;
        }

        final List<String> productList = new ArrayList<>();

        // The request's product list holds only this product's id.
        productList.add(productId);

        progressView.setVisibility(View.VISIBLE);

        // Only the typed name, the one-product list and the callbacks are given. The other three
        // arguments are null, unlike the picker's call, which passes a chosen collection and its
        // cover images.
        collectionFacade.saveCollection(
                LoginHelper.getSessionId(),
                collectionEdittextName.getText().toString(),
                productList,
                null,
                null,
                null,
                this::onCollectionCreated,
                new ApiCallback() {
                    @Override
                    public void onError(ApiError apiError) {
                        // The message toast shows only when the message is non-empty. The dialog
                        // and the keyboard stay, so the name can be edited and sent again.
                        if (apiError != null && !TextUtils.isEmpty(apiError.getMessage())) {
                            ToastUtils.show(apiError.getMessage());
                        }
                        progressView.setVisibility(View.GONE);
                    }

                    @Override
                    public void onFailure(ApiError apiError) {
                        // Failures reuse the error handling, so progress is hidden either way.
                        onError(apiError);
                    }
                });
    }

    private void onCollectionCreated(CollectionOverview collectionOverview) {
        // Success logs two events in order, create and then add-to-collection, both with an empty
        // label because no collection id is read from the response.
        analyticsTracker.trackEvent(new AnalyticsEvent(
                "PRODUCT_DETAIL",
                EventCategory.NAVIGATION,
                AnalyticsConstants.EventAction.CREATE_COLLECTION,
                "",
                0));

        analyticsTracker.trackEvent(new AnalyticsEvent(
                "PRODUCT_DETAIL",
                EventCategory.NAVIGATION,
                AnalyticsConstants.EventAction.ADD_TO_COLLECTION,
                "",
                0));

        progressView.setVisibility(View.GONE);
        // The keyboard is hidden before dismiss, as in cancelOnClick.
        KeyboardUtils.hideKeyboard(getActivity(), collectionEdittextName);
        dismiss();
    }
}
