/*
 * Shows a dialog that adds one product to a collection picked from a radio list, or hands off to
 * the create-collection dialog. newInstance stores the collection overview as JSON in the
 * arguments, onCreateView decodes it, and the adapter renders its collections as rows. The rows
 * and the fragment share selectedCollection: binding a preselected row sets it, and tapping a row
 * replaces it and rebinds the list. The confirm button sends the selection to
 * collectionFacade.saveCollection and shows a progress view until a callback hides it.
 */
package com.calvafen.mobile.consumer.ui.collections;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RadioButton;
import android.widget.TextView;

import androidx.fragment.app.DialogFragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.RequestOptions;
import com.colehaan.android.R;
import com.google.gson.Gson;
import com.calvafen.mobile.consumer.CalvaFenApplication;
import com.calvafen.mobile.consumer.ui.helpers.ViewUtils;
import com.calvafen.mobile.consumer.login.LoginHelper;
import com.calvafen.mobile.consumer.mobileconfig.MobileConfigManager;
import com.calvafen.mobile.consumer.predictspringapi.network.ApiCallback;
import com.calvafen.mobile.consumer.predictspringapi.network.ApiError;
import com.calvafen.mobile.consumer.util.ToastUtils;
import com.calvafen.mobile.consumer.util.analytics.AnalyticsConstants;
import com.calvafen.mobile.consumer.util.analytics.AnalyticsDispatcher;
import com.calvafen.mobile.consumer.util.analytics.AnalyticsEvent;
import com.calvafen.mobile.consumer.util.analytics.EventCategory;
import com.calvafen.mobile.consumer.v2.collection.CollectionManager;
import com.calvafen.mobile.consumer.v2.collection.model.CollectionItem;
import com.calvafen.mobile.consumer.v2.collection.model.CollectionOverview;

import dagger.android.support.AndroidSupportInjection;

import java.util.ArrayList;
import java.util.List;

import javax.inject.Inject;

public class CollectionsPDPDialogFragment extends DialogFragment {

    @BindView(R.id.title)
    TextView titleTv;
    @BindView(R.id.progress)
    View progressView;
    @BindView(R.id.dialog_pdp_collection_rv)
    RecyclerView rv;
    @BindView(R.id.collections_pdp_create_cancel)
    ImageView closeDialogButton;

    /**
     * Filled by Dagger in onAttach, so it is set before any click can reach ctaOnClick.
     */
    @Inject
    CollectionManager collectionFacade;

    private static final String ARG_PRODUCT_ID = "ARG_PRODUCT_ID";
    private static final String ARG_PRODUCT_IMAGE = "ARG_PRODUCT_IMAGE";
    private static final String ARG_COLLECTION_OVERVIEW_LIST = "ARG_COLLECTION_OVERVIEW_LIST";

    private CollectionOverview collectionOverview = new CollectionOverview();
    /**
     * Shared with the row holders. It is null until a row is bound as selected or tapped, and
     * ctaOnClick does nothing while it is null.
     */
    private CollectionItem selectedCollection;

    private String productId;
    private String productImage;
    private AnalyticsDispatcher analyticsTracker;

    public CollectionsPDPDialogFragment() {
    }

    public static CollectionsPDPDialogFragment newInstance(String productId, String productImage, CollectionOverview collectionOverview) {

        Bundle args = new Bundle();
        args.putString(ARG_PRODUCT_ID, productId);
        args.putString(ARG_PRODUCT_IMAGE, productImage);
        // The overview is stored as a Gson JSON string and parsed back into a CollectionOverview
        // in onCreateView.
        args.putString(ARG_COLLECTION_OVERVIEW_LIST, new Gson().toJson(collectionOverview));
        CollectionsPDPDialogFragment fragment = new CollectionsPDPDialogFragment();
        fragment.setArguments(args);

        return fragment;
    }

    @Override
    public void onAttach(Context context) {
        // Injection runs before super.onAttach so collectionFacade is ready before any later
        // lifecycle step.
        AndroidSupportInjection.inject(this);
        super.onAttach(context);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View root = inflater.inflate(R.layout.dialog_pdp_collection, container);
        ButterKnife.bind(this, root);

        // When the fragment has no arguments, the empty default overview stays, and productId,
        // productImage and analyticsTracker remain null.
        if (getArguments() != null) {

            String collectionObjListString = getArguments().getString(ARG_COLLECTION_OVERVIEW_LIST);
            if (!TextUtils.isEmpty(collectionObjListString)) {
                collectionOverview = new Gson().fromJson(collectionObjListString, CollectionOverview.class);
            }

            productId = getArguments().getString(ARG_PRODUCT_ID);
            productImage = getArguments().getString(ARG_PRODUCT_IMAGE);
            analyticsTracker = CalvaFenApplication.getInstance().getAnalyticsDispatcher();
        }

        return root;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        if (MobileConfigManager.getInstance().getConfig().isTitleAllCaps()) {
            titleTv.setAllCaps(true);
        } else {
            titleTv.setAllCaps(false);
        }
        String closeIconUrl = MobileConfigManager.getInstance().getConfig().getCloseIconUrl();
        // Without a configured URL the layout's own icon stays. With one, Glide loads it and has
        // ic_close_black set as the fallback drawable.
        if (!TextUtils.isEmpty(closeIconUrl)) {
            Glide.with(closeDialogButton)
                    .applyDefaultRequestOptions(new RequestOptions()
                            .fallback(R.drawable.ic_close_black))
                    .load(closeIconUrl)
                    .into(closeDialogButton);
        }

        rv.setLayoutManager(new LinearLayoutManager(getContext()));
        rv.setAdapter(new CollectionsAdapter());
        // Long lists get a fixed height so the dialog stays on screen
        if (collectionOverview.getCollections().size() > 4) {
            ViewGroup.LayoutParams params = rv.getLayoutParams();
            // For example, five collections exceed the limit of four, so the list is capped at 300
            // dp converted to pixels and scrolls inside; four or fewer keep the layout height.
            params.height = ViewUtils.dipToPx(300, getContext());
            rv.setLayoutParams(params);
        }

        if (view instanceof ViewGroup) {
            MobileConfigManager.getInstance().getViewStyler().applyStyle((ViewGroup) view);
        }
    }

    @Override
    public void onStart() {
        super.onStart();
        Dialog dialog = getDialog();

        if (dialog != null && dialog.getWindow() != null) {
            // The dialog takes 90% of the screen width
            int width = (int) (getScreenWidth() * 0.9);
            // On a 1080-pixel-wide screen the width is (int)(1080 * 0.9) = 972 pixels, and the
            // height wraps the content.
            dialog.getWindow().setLayout(width, ViewGroup.LayoutParams.WRAP_CONTENT);
            // A transparent window background lets the layout's own background show instead of the
            // default dialog background.
            dialog.getWindow().setBackgroundDrawable(new android.graphics.drawable.ColorDrawable(Color.TRANSPARENT));
        }
    }

    /**
     * Reads the activity's default display width in pixels. It returns 0 when the fragment has no
     * activity, which makes onStart set a width of 0.
     */
    private int getScreenWidth() {

        if (getActivity() != null) {
            DisplayMetrics displaymetrics = new DisplayMetrics();
            getActivity().getWindowManager().getDefaultDisplay().getMetrics(displaymetrics);
            return displaymetrics.widthPixels;
        }

        return 0;
    }

    @OnClick(R.id.collections_pdp_create_cancel)
    public void cancelOnClick() {
        dismiss();
    }

    @OnClick(R.id.collections_pdp_dialog_cta)
    public void ctaOnClick() {

        // Nothing is saved until a row has become selected. With an empty list no row is bound, so
        // the button does nothing.
        if (selectedCollection == null) {
            return;
        }

        final List<String> productList = new ArrayList<>();

        productList.add(productId);

        progressView.setVisibility(View.VISIBLE);

        // Unlike the create dialog's call, this one passes no name but passes the selected
        // collection and its cover images.
        collectionFacade.saveCollection(LoginHelper.getSessionId(),
                null,
                productList,
                null,
                selectedCollection.getCoverImages(),
                selectedCollection,
                this::onAddSucceeded,
                new ApiCallback() {
                    @Override
                    public void onError(ApiError apiError) {

                        // The toast appears only for an error with a non-empty message; the dialog
                        // stays open so the user can try again.
                        if (apiError != null && !TextUtils.isEmpty(apiError.getMessage())) {
                            ToastUtils.show(apiError.getMessage());
                        }

                        progressView.setVisibility(View.GONE);
                    }

                    @Override
                    public void onFailure(ApiError apiError) {
                        // Failures are handled the same as errors, so either path hides the
                        // progress view.
                        onError(apiError);
                    }
                });
    }

    private void onAddSucceeded(CollectionOverview collectionOverview) {
        // The event label is the chosen collection's id, or an empty string when no selection
        // exists.
        analyticsTracker.trackEvent(new AnalyticsEvent(
                "PRODUCT_DETAIL",
                EventCategory.NAVIGATION,
                AnalyticsConstants.EventAction.ADD_TO_COLLECTION,
                selectedCollection != null ? selectedCollection.getId() : "",
                0));

        progressView.setVisibility(View.GONE);
        dismiss();
    }

    @OnClick(R.id.dialog_pdp_collection_add)
    public void addToCollection() {
        // The tag check stops a second create dialog from stacking if one is already showing. This
        // dialog dismisses itself only after handing off the same product id and image.
        if (getFragmentManager() != null &&
                (getFragmentManager().findFragmentByTag("CreatePDPCollectionDialogFragment") == null)) {
            CreatePDPCollectionDialogFragment fragment =
                    CreatePDPCollectionDialogFragment.newInstance(productId, productImage);
            fragment.show(getFragmentManager(), "CreatePDPCollectionDialogFragment");
            dismiss();
        }
    }

    /**
     * Every row uses the same layout, whose resource id doubles as the view type so
     * onCreateViewHolder can inflate it directly.
     */
    private class CollectionsAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int layoutId) {
            final LayoutInflater inflater = LayoutInflater.from(parent.getContext());
            View v = inflater.inflate(layoutId,
                    parent,
                    false);

            return new ItemViewHolder(v);
        }

        @Override
        public void onBindViewHolder(RecyclerView.ViewHolder viewHolder, int position) {

            if (viewHolder instanceof ItemViewHolder) {

                CollectionItem collectionItem = collectionOverview.getCollections().get(position);
                boolean isItemSelected = false;

                // Without a selection the first collection is preselected
                if (selectedCollection != null) {
                    // Rows are matched by id, so after a rebind the tapped item stays checked. For
                    // example, rows A, B and C with C selected check only C.
                    isItemSelected = collectionItem.getId().equals(selectedCollection.getId());
                } else if (position == 0) {
                    // This row is bound with true, and ItemViewHolder.bind stores it as
                    // selectedCollection, so later binds compare by id.
                    isItemSelected = true;
                }
                ((ItemViewHolder) viewHolder).bind(collectionItem, isItemSelected);
            }
        }

        @Override
        public int getItemCount() {
            return collectionOverview.getCollections().size();
        }

        @Override
        public int getItemViewType(int position) {
            return R.layout.item_collection_pdp;
        }
    }

    /**
     * Declared as an inner class so rows can write the fragment's selectedCollection and reach rv.
     */
    class ItemViewHolder extends RecyclerView.ViewHolder {

        @BindView(R.id.radio_button)
        RadioButton radioButton;

        private CollectionItem collection;

        ItemViewHolder(View itemView) {
            super(itemView);
            ButterKnife.bind(this, itemView);
        }

        void bind(CollectionItem collection, boolean isSelected) {

            this.collection = collection;

            if (isSelected) {
                // A row bound as selected becomes the fragment's selection; unselected rows never
                // clear it.
                selectedCollection = collection;
            }

            radioButton.setText(collection.getName());
            radioButton.setChecked(isSelected);
        }

        @OnClick(R.id.radio_button)
        void mainOnClick() {
            // Tapping A in a list where C was selected sets selectedCollection to A, and then a
            // full rebind unchecks C and checks A.
            selectedCollection = collection;
            if (rv.getAdapter() != null) {
                rv.getAdapter().notifyDataSetChanged();
            }
        }
    }
}
