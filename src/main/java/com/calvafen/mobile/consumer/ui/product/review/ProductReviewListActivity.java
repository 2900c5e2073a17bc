/*
 * Shows a product's summary, its rating histogram and a paged list of reviews, starting from a
 * product and a first page of reviews passed as intent extras. createIntent packs those extras.
 * onCreate reads them back and, only if both are present, builds the views, reads styling from the
 * app config and fills the list. Further pages load when the outer scroll view reaches its bottom:
 * loadMoreReviews asks the repository for reviews past those already held, appends them to the
 * shared reviews list and refreshes the adapter. The loadingMore and reviewsExhausted flags gate
 * those requests, and reviewsExhausted also decides whether the adapter adds a trailing loading
 * row.
 */
package com.calvafen.mobile.consumer.ui.product.review;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Canvas;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.widget.TextView;

import androidx.core.content.ContextCompat;
import androidx.core.widget.NestedScrollView;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.android.volley.Response;
import com.colehaan.android.R;
import com.google.gson.Gson;
import com.calvafen.mobile.consumer.product.Product2;
import com.calvafen.mobile.consumer.predictspringapi.network.ApiCallback;
import com.calvafen.mobile.consumer.predictspringapi.network.ApiError;
import com.calvafen.mobile.consumer.predictspringapi.gsonapimodels.ProductReviewModel;
import com.calvafen.mobile.consumer.predictspringapi.gsonapimodels.ProductReviewsResponse;
import com.calvafen.mobile.consumer.predictspringapi.gsonapimodels.ReviewType;
import com.calvafen.mobile.consumer.ui.base.AbstractStyledActivity;
import com.calvafen.mobile.consumer.v2.product.ReviewRepository;
import com.calvafen.mobile.consumer.views.ProductRatingsHistogramView;
import com.calvafen.mobile.consumer.views.ProductReviewView;
import com.calvafen.mobile.consumer.views.ProductSummaryView;

import dagger.android.AndroidInjection;

import java.util.ArrayList;
import java.util.List;

import javax.inject.Inject;

import org.json.JSONObject;

public class ProductReviewListActivity extends AbstractStyledActivity {

    /**
     * Key for the Gson JSON of the first page of reviews; readIntentExtras stops setup when it is
     * absent.
     */
    public static final String EXTRA_REVIEWS_JSON = "EXTRA_REVIEWS_JSON";

    private static final String EXTRA_PRODUCT_JSON = "EXTRA_PRODUCT_JSON";
    /**
     * Page size expected for the first page: a first page shorter than this means there is nothing
     * more to fetch, so 12 reviews turns paging off at once.
     */
    private static final int REVIEW_LIMIT = 20;

    private Product2 product;

    private ProductReviewsResponse reviewsResponse;

    /**
     * Styling values read from the app config in readIntentExtras; a null starColor leaves the
     * histogram and the rows with their own star styling.
     */
    private Integer starColor;
    private Integer ratingsTotal;
    private Integer ratingsMax;
    private Integer backgroundColor;

    private ReviewType reviewType;

    @BindView(R.id.rating_list_divider)
    View divider;

    @BindView(R.id.product_summary)
    ProductSummaryView productSummaryView;

    @BindView(R.id.total_reviews_text)
    TextView totalReviewText;

    @BindView(R.id.ratings_histogram)
    ProductRatingsHistogramView ratingsHistogramView;

    @BindView(R.id.reviews_list)
    RecyclerView reviewsList;

    @BindView(R.id.review_scroll_view)
    NestedScrollView reviewScrollView;

    @Inject
    ReviewRepository productReviewFacade;

    private ReviewAdapter adapter;

    /**
     * Set once a fetched page is empty or null, or once a request fails; after that no more pages
     * are requested and the adapter drops the loading row.
     */
    private boolean reviewsExhausted = false;
    /**
     * True while a page request is in flight, so further scroll events cannot start a second
     * request; onPause resets it.
     */
    private boolean loadingMore = false;

    /**
     * Every review shown, in order: the first page from the intent, then each fetched page
     * appended to it; the adapter indexes straight into this list.
     */
    private List<ProductReviewModel> reviews = new ArrayList<>();

    /**
     * Slack added to the visible row count in the scroll check.
     */
    private int loadThreshold = 5;
    /**
     * View type for review rows; the adapter uses 2 for the loading row.
     */
    private int reviewViewType = 1;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Injection runs before super.onCreate, so productReviewFacade is already set when the
        // rest of the activity runs.
        AndroidInjection.inject(this);
        super.onCreate(savedInstanceState);
        // With a missing extra the method returns before setContentView, so no view is bound and
        // the screen stays empty; the activity is not finished here.
        if (!readIntentExtras()) {
            return;
        }

        setContentView(R.layout.activity_product_review_list);
        ButterKnife.bind(this);
        bindProductSummary();
        bindRatings();
        setupReviewList();
    }

    @Override
    protected void onPause() {
        super.onPause();
        // Pending requests are cancelled, so the flag is cleared here rather than left to a
        // callback that may not arrive; otherwise scrolling could never load again after resume.
        productReviewFacade.cancelAll();
        loadingMore = false;
    }

    /**
     * A null product or response leaves its extra out, and the started activity then returns early
     * from onCreate. The product goes in as its own JSON and the reviews go in through Gson,
     * matching how readIntentExtras reads them back.
     */
    public static Intent createIntent(
            Activity fromActivity, Product2 product, ProductReviewsResponse response) {
        Intent intent = new Intent(fromActivity, ProductReviewListActivity.class);
        if (product != null) {
            intent.putExtra(EXTRA_PRODUCT_JSON, product.getJson().toString());
        }
        if (response != null) {
            intent.putExtra(EXTRA_REVIEWS_JSON, new Gson().toJson(response));
        }
        return intent;
    }

    private boolean readIntentExtras() {
        // The product is read first, so a missing product stops setup before the reviews are
        // parsed.
        JSONObject productJSON = getJsonExtra(EXTRA_PRODUCT_JSON);
        if (productJSON == null) {
            // Product JSON was not passed
            return false;
        }
        product = new Product2(productJSON);

        reviewsResponse = getGsonExtra(EXTRA_REVIEWS_JSON, ProductReviewsResponse.class);
        if (reviewsResponse == null) {
            // The reviews payload is missing
            return false;
        }

        // Config values are read only after both extras were found.
        starColor = getConfig().getReviewStarColor();
        ratingsTotal = getConfig().getReviewRatingsTotal();
        ratingsMax = getConfig().getReviewRatingsMax();
        backgroundColor = getConfig().getReviewBackgroundColor();
        reviewType = getConfig().getReviewType();
        return true;
    }

    private void bindProductSummary() {
        productSummaryView.setProduct(product);
        productSummaryView.setCompact(true);
    }

    private void bindRatings() {
        // The count is passed twice: once to pick the plural form and once as the format argument.
        totalReviewText.setText(getResources().getQuantityString(R.plurals.view_product_review_list,
                reviewsResponse.getTotalReviewCount(), reviewsResponse.getTotalReviewCount()));
        // The histogram is filled only when the response carries a rating distribution; otherwise
        // it is left untouched.
        if (reviewsResponse.getRatings().isPresent()) {
            ratingsHistogramView.setRatingsDistribution(reviewsResponse.getRatings().get(), ratingsTotal);
            ratingsHistogramView.setArrowVisibility(false);
            if (starColor != null) {
                ratingsHistogramView.applyRatingStyle(starColor, ratingsMax);
            }
        }
    }

    private void setupReviewList() {
        // Kept as a local so the scroll listener below can query the visible positions.
        LinearLayoutManager layoutManager = new LinearLayoutManager(this);
        reviewsList.setLayoutManager(layoutManager);

        reviews.addAll(reviewsResponse.getReviews());
        // For example, a first page of 20 reviews leaves paging on, while a page of 19 turns it
        // off and hides the loading row.
        reviewsExhausted = reviews.size() < REVIEW_LIMIT;
        // Card style colors the list background and hides the divider; any other type shows the
        // divider and draws lines between rows.
        if (reviewType == ReviewType.CARD) {
            reviewsList.setBackgroundColor(backgroundColor);
            divider.setVisibility(View.GONE);
        } else {
            divider.setVisibility(View.VISIBLE);
            reviewsList.addItemDecoration(new VerticalDividerDecoration(this));
        }
        adapter = new ReviewAdapter();
        reviewsList.setAdapter(adapter);
        // The list does not scroll on its own but moves with the outer NestedScrollView, which is
        // why paging watches the scroll view rather than the list.
        reviewsList.setNestedScrollingEnabled(false);

        // Load the next page once the scroll view reaches its bottom.
        reviewScrollView.getViewTreeObserver().addOnScrollChangedListener(new ViewTreeObserver.OnScrollChangedListener() {
            @Override
            public void onScrollChanged() {
                // The scroll view's last child is its content; diff is how far the content's
                // bottom lies below the visible bottom edge.
                View view = reviewScrollView.getChildAt(reviewScrollView.getChildCount() - 1);
                // For example, a content bottom of 2400 with a height of 1800 and a scrollY of 600
                // gives 0, which is the exact end.
                int diff = (view.getBottom() - (reviewScrollView.getHeight() + reviewScrollView.getScrollY()));
                if (diff == 0) {
                    int pastVisibleItems = layoutManager.findFirstVisibleItemPosition();
                    int lastVisibleItem = layoutManager.findLastVisibleItemPosition();
                    int visibleItems = layoutManager.getChildCount();

                    // Loads only when no request is in flight and paging is still on; the range
                    // test compares the span of visible rows with the child count plus the
                    // threshold.
                    if (!loadingMore && !reviewsExhausted && (lastVisibleItem - pastVisibleItems) <= (visibleItems + loadThreshold)) {
                        loadMoreReviews();
                    }
                }
            }
        });
    }

    @Override
    protected String getScreenName() {
        return "PRODUCT_REVIEW";
    }

    @Override
    protected String getActionBarTitle() {
        return getString(R.string.reviews_title_activity);
    }

    private void loadMoreReviews() {
        // Set before the call so scroll events during the request are ignored.
        loadingMore = true;
        productReviewFacade.fetchReviews(
                getConfig().getReviewProductId(product),
                reviews.size() + 1,
                new Response.Listener<ProductReviewsResponse>() {
                    @Override
                    public void onResponse(ProductReviewsResponse response) {
                        // Cleared first, so the next page can be requested even when the response
                        // is null.
                        loadingMore = false;
                        if (response != null) {
                            // A null or empty page ends paging; a non-empty page keeps paging on
                            // even if it is shorter than REVIEW_LIMIT.
                            if (response.getReviews() == null || response.getReviews().isEmpty()) {
                                reviewsExhausted = true;
                            }
                            if (response.getReviews() != null) {
                                reviews.addAll(response.getReviews());
                            }
                            // Full refresh, since both the review count and the presence of the
                            // loading row may have changed.
                            adapter.notifyDataSetChanged();
                        }
                    }
                },
                new ApiCallback() {
                    @Override
                    public void onError(ApiError error) {
                        // Any error ends paging for this screen and removes the loading row, so
                        // further scrolling does not retry.
                        reviewsExhausted = true;
                        loadingMore = false;
                        adapter.notifyDataSetChanged();
                    }

                    @Override
                    public void onFailure(ApiError apiError) {
                        // Failures are handled exactly like errors.
                        onError(apiError);
                    }
                });
    }

    /**
     * Draws a line below each row except the last, spanning the list's width inside its padding.
     */
    private class VerticalDividerDecoration extends RecyclerView.ItemDecoration {
        private Drawable dividerDrawable;

        VerticalDividerDecoration(Context context) {
            dividerDrawable = ContextCompat.getDrawable(context, R.drawable.vertical_divider);
        }

        @Override
        public void onDrawOver(Canvas c, RecyclerView parent, RecyclerView.State state) {
            int left = parent.getPaddingLeft();
            int right = parent.getWidth() - parent.getPaddingRight();

            int childCount = parent.getAdapter().getItemCount();

            for (int i = 0; i < childCount; i++) {
                if (i != childCount - 1) {
                    View child = parent.getChildAt(i);

                    RecyclerView.LayoutParams params = (RecyclerView.LayoutParams) child
                            .getLayoutParams();

                    // The line starts below the child's bottom margin and is as tall as the
                    // drawable's intrinsic height.
                    int top = child.getBottom() + params.bottomMargin;
                    int bottom = top + dividerDrawable.getIntrinsicHeight();

                    dividerDrawable.setBounds(left, top, right, bottom);
                    dividerDrawable.draw(c);
                }
            }
        }
    }

    /**
     * Holds the inflated loading row; it needs no binding.
     */
    private class LoadingViewHolder extends RecyclerView.ViewHolder {

        LoadingViewHolder(View itemView) {
            super(itemView);
        }
    }

    /**
     * Binds one review into a ProductReviewView and opens the single-review screen when it is
     * tapped.
     */
    private class ReviewViewHolder extends RecyclerView.ViewHolder {

        private ProductReviewView reviewView;

        /**
         * Remembered so the click handler opens the review this holder currently shows.
         */
        private ProductReviewModel review;

        ReviewViewHolder(ProductReviewView itemView) {
            super(itemView);
            this.reviewView = itemView;
        }

        void bind(ProductReviewModel review) {
            this.review = review;

            // Without a configured color the view keeps its own star color.
            if (starColor != null) {
                reviewView.setStarColor(starColor);
            }

            reviewView.setReview(review);
            reviewView.setReviewPhotos(review.getPhotosUrlList());

            // The listener is set again on every bind and reads the review field, so a recycled
            // holder opens the review it shows now.
            reviewView.setOnClickListener(v -> ReviewViewHolder.this.onReviewClicked(v));

            reviewView.setMaxReviewTextLines(8);
            reviewView.setArrowVisibility(true);
        }

        private void onReviewClicked(View view) {
            // Passes the product id and name, the tapped review and the star color; the two null
            // arguments are handled by ProductReviewActivity.createIntent.
            startActivity(ProductReviewActivity.createIntent(ProductReviewListActivity.this,
                    product.getProductID(),
                    null,
                    null,
                    product.getName(),
                    review,
                    starColor));
        }
    }

    /**
     * Shows one row per held review, plus a trailing loading row while more pages may exist.
     */
    private class ReviewAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            // Review rows are built in code without a layout; any other type inflates the loading
            // layout.
            if (viewType == reviewViewType) {
                ProductReviewView v = new ProductReviewView(parent.getContext());
                return new ReviewViewHolder(v);
            } else {
                View v = LayoutInflater.from(parent.getContext()).inflate(R.layout.loading, parent, false);
                return new LoadingViewHolder(v);
            }
        }

        @Override
        public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
            // Loading rows have nothing to bind.
            if (getItemViewType(position) == reviewViewType) {
                ProductReviewModel r = reviews.get(position);
                ((ReviewViewHolder) holder).bind(r);
            }
        }

        @Override
        public int getItemCount() {
            // For example, 20 reviews with paging on give 21 rows, and 20 rows once paging has
            // ended.
            return reviews.size() + (reviewsExhausted ? 0 : 1);
        }

        @Override
        public int getItemViewType(int position) {
            // Positions past the held reviews fall on the loading row.
            if (position < reviews.size()) {
                return reviewViewType;
            }
            return 2;
        }
    }
}
