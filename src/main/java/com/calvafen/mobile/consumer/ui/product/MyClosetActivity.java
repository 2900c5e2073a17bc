/*
 * Shows the products in the user's closet as a grid, either for browsing to product detail or, in
 * review mode, for opening a review form. onCreate picks the closet layout, falling back to the
 * search layout, checks login or loyalty-ID access, and starts loadClosetProducts. The fetch
 * result fills productsArea, shows an empty-closet layout, or finishes the screen with a toast.
 * onStop cancels requests and notes whether a fetch was still running, and onRestart reissues that
 * fetch.
 */
package com.calvafen.mobile.consumer.ui.product;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.android.volley.Response;
import com.colehaan.android.R;
import com.calvafen.mobile.consumer.FeatureFlags;
import com.calvafen.mobile.consumer.CalvaFenApplication;
import com.calvafen.mobile.consumer.login.LoginHelper;
import com.calvafen.mobile.consumer.login.SessionManager;
import com.calvafen.mobile.consumer.mobileconfig.MobileConfigManager;
import com.calvafen.mobile.consumer.product.Product2;
import com.calvafen.mobile.consumer.predictspringapi.gsonapimodels.SearchLayoutModel;
import com.calvafen.mobile.consumer.predictspringapi.network.ApiCallback;
import com.calvafen.mobile.consumer.predictspringapi.network.ApiError;
import com.calvafen.mobile.consumer.ui.base.AbstractStyledActivity;
import com.calvafen.mobile.consumer.ui.login.MerchantSignInActivity;
import com.calvafen.mobile.consumer.ui.misc.LayoutActivityNoActionbar;
import com.calvafen.mobile.consumer.ui.misc.NoResultsFragment;
import com.calvafen.mobile.consumer.util.Logger;
import com.calvafen.mobile.consumer.util.ToastUtils;
import com.calvafen.mobile.consumer.util.analytics.AnalyticsEvent;
import com.calvafen.mobile.consumer.util.analytics.AnalyticsKeys;
import com.calvafen.mobile.consumer.util.analytics.EventCategory;
import com.calvafen.mobile.consumer.util.analytics.event.AnalyticsAction;
import com.calvafen.mobile.consumer.v2.product.ProductBundleRepository;
import com.calvafen.mobile.consumer.views.GridViewGroup;
import com.calvafen.mobile.consumer.views.ProductSummaryGridView;

import dagger.android.AndroidInjection;

import java.util.HashMap;
import java.util.List;

import javax.inject.Inject;

public class MyClosetActivity extends AbstractStyledActivity {

    private static final Logger logger = new Logger(MyClosetActivity.class);


    /**
     * Serves both the closet fetch and the cancelAll in onStop.
     */
    @Inject ProductBundleRepository productSearchFacade;

    @BindView(R.id.products_area) GridViewGroup productsArea;
    @BindView(R.id.closet_view) View myClosetParentView;
    @BindView(R.id.no_results_layout_fragment_area) View noResultsReview;

    private SearchLayoutModel searchLayout;
    private String loyaltyId;
    private boolean reviewMode;
    /**
     * True from the start of a fetch until any of its callbacks runs; onStop copies it into
     * fetchCancelled.
     */
    private boolean fetchPending;
    /**
     * Set in onStop when a fetch was still running; onRestart clears it and fetches again.
     */
    private boolean fetchCancelled;

    public static Intent createIntent(Context context, boolean reviewMode) {
        return new Intent(context, MyClosetActivity.class).putExtra("EXTRA_REVIEW_MODE", reviewMode);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        AndroidInjection.inject(this);
        super.onCreate(savedInstanceState);
        reviewMode = getIntent().getBooleanExtra("EXTRA_REVIEW_MODE", false);
        setContentView(R.layout.activity_mycloset);
        ButterKnife.bind(this);
        loyaltyId = FeatureFlags.getString(FeatureFlags.FeatureFlag.LOYALTY_ID);

        hasMenu = true;

        // The closet layout is preferred; the search layout is used when no closet layout is
        // configured.
        searchLayout = MobileConfigManager.getInstance().getMobileConfig().getClosetLayout();
        if (searchLayout == null) {
            searchLayout = MobileConfigManager.getInstance().getMobileConfig().getSearchLayout();
        }

        // With loyalty-ID login on, a missing loyalty ID ends the screen before any fetch starts.
        if(FeatureFlags.isEnabled(FeatureFlags.FeatureFlag.USE_LOYALTY_ID_AS_LOGIN) && TextUtils.isEmpty(loyaltyId)){
            ToastUtils.show(R.string.no_closet_message);
            finish();
            return;
        }

        // Loyalty-ID login skips the session check; users reaching this branch that way are
        // already known to have a loyalty ID.
        if (SessionManager.isLoggedIn() || FeatureFlags.isEnabled(FeatureFlags.FeatureFlag.USE_LOYALTY_ID_AS_LOGIN)) {
            myClosetParentView.setBackgroundColor(searchLayout.getImageAreaBackgroundColor().toAndroidColor());
            reviewMode = getIntent().getBooleanExtra("EXTRA_REVIEW_MODE", false);
            loadClosetProducts();
        } else {
            ToastUtils.show(R.string.ui_login_must_login_err);
            startActivity(MerchantSignInActivity.createIntent(this, false, true));
            finish();
        }
    }

    private void loadClosetProducts() {
        showLoading();
        fetchPending = true;
        // A session ID, when present, is used in place of the loyalty ID as the closet ID.
        String closetId = LoginHelper.getOptionalSessionId().isPresent() ?
                LoginHelper.getOptionalSessionId().get() : loyaltyId;
        productSearchFacade.fetchMyCloset(closetId,
                new Response.Listener<List<Product2>>() {
            @Override
            public void onResponse(List<Product2> products) {
                fetchPending = false;
                // A null and an empty list are both treated as an empty closet.
                if (products != null && !products.isEmpty()) {
                    hideLoading();
                    showProducts(products);
                } else {
                    logger.d("response returned is null while calling my closet");
                    // The empty-closet layout is shown only in review mode with a configured
                    // layout ID; every other empty case finishes the screen with a toast.
                    if (reviewMode && !TextUtils.isEmpty(getConfig().getEmptyClosetLayoutId())) {
                        showNoResults();
                    } else {
                        ToastUtils.show(R.string.empty_closet_error);
                        finish();
                    }
                    hideLoading();
                }
            }
        }, new ApiCallback() {
                    @Override
                    public void onFailure(ApiError apiError) {
                        // Both failure paths only clear the pending flag and the loading
                        // indicator; the screen stays open with no products.
                        fetchPending = false;
                        hideLoading();
                        logger.d(apiError.getMessage());
                    }

                    @Override
                    public void onError(ApiError apiError) {
                        fetchPending = false;
                        hideLoading();
                        logger.d(apiError.getMessage());
                    }
                });
    }

    @Override
    protected void onStop() {
        super.onStop();
        // Pending requests are cancelled on every stop. A fetch cancelled here is reissued when
        // the screen comes back.
        fetchCancelled = fetchPending;
        productSearchFacade.cancelAll();
    }

    @Override
    protected void onRestart() {
        super.onRestart();
        // Only a fetch cut off by the last onStop is reissued, and the flag is cleared first so a
        // later restart does not repeat it.
        if (fetchCancelled) {
            fetchCancelled = false;
            loadClosetProducts();
        }
    }

    private void showProducts(List<Product2> products) {
        // Each product gets its own grid cell built with the chosen layout; review mode changes
        // both the cell and what a tap does.
        for (final Product2 product : products) {
            ProductSummaryGridView productView = new ProductSummaryGridView.Builder()
                    .setContext(this)
                    .setMobileConfig(getConfig())
                    .setLayoutModel(searchLayout)
                    .setReviewCell(reviewMode)
                    .build();
            productView.setProduct(product);
            productView.setOnClickListener(v -> onProductClicked(product, v));
            productsArea.addView(productView);
        }

    }

    private void onProductClicked(Product2 product, View v) {
        if (reviewMode) {
            openReviewForm(product);
        } else {
            startActivity(ProductDetailActivity.createIntentFromProduct(this, product));
        }
    }

    private void openReviewForm(Product2 product) {
        // A product without a review form type does nothing when tapped in review mode.
        if (!TextUtils.isEmpty(product.getReviewFormType())) {
            AnalyticsAction analyticsEvent = AnalyticsKeys.AnalyticsEvent.ADD_REVIEW;
            // The review action EDIT logs an edit event; any other value logs an add event.
            if ("EDIT".equals(product.getReviewAction())) {
                analyticsEvent = AnalyticsKeys.AnalyticsEvent.EDIT_REVIEW;
            }
            CalvaFenApplication.getInstance().getAnalyticsTracker().trackEvent(new AnalyticsEvent(getAnalyticsPageName(),
                            EventCategory.NAVIGATION, analyticsEvent, product.getProductID(), 0), new HashMap<>(), product, null);
            startActivity(LayoutActivityNoActionbar.createIntentWithProduct(this, product.getReviewFormType(), product));
        }
    }

    private void showNoResults() {
        // Nothing is shown unless isActivityActive is true, so no fragment transaction runs
        // otherwise.
        if (isActivityActive) {
        noResultsReview.setVisibility(View.VISIBLE);
        NoResultsFragment layoutFragment = NoResultsFragment.newInstance(getConfig().getEmptyClosetLayoutId(),
                null, true, false);
        getSupportFragmentManager().beginTransaction().add(R.id.no_results_layout_fragment_area, layoutFragment).commit();
        }
    }

    @Override
    protected String getActionBarTitle() {
        // Review mode gets the reviews title; otherwise the title is empty.
        return reviewMode ? getString(R.string.reviews_title_activity) : "";
    }

    @Override
    protected String getAnalyticsPageName() {
        return "SEARCH";
    }
}
