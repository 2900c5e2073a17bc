/*
 * Builds a product's reviews section as a vertical layout with a rating summary (stars or a
 * histogram), a fit subtitle, a horizontal strip of review photos, a capped list of review rows,
 * and a write-review button taken from the histogram header. The constructor inflates and binds
 * the views. setProduct must run before any click or photo paging, because those handlers
 * dereference product. bindReviews redraws everything from one response after clearing earlier
 * rows and photos. PhotoAdapter reads the shared reviewPhotos list directly, and more photos are
 * requested by a scroll listener, guarded by the loading and reachedEnd flags, with results
 * handled in handlePhotoResponse.
 */
package com.calvafen.mobile.consumer.ui.product.v2;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;

import androidx.appcompat.widget.AppCompatTextView;
import androidx.fragment.app.FragmentManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.bumptech.glide.Glide;
import com.colehaan.android.R;
import com.calvafen.mobile.consumer.ui.helpers.ViewUtils;
import com.calvafen.mobile.consumer.login.SessionManager;
import com.calvafen.mobile.consumer.mobileconfig.MobileConfig;
import com.calvafen.mobile.consumer.mobileconfig.MobileConfigManager;
import com.calvafen.mobile.consumer.product.Product2;
import com.calvafen.mobile.consumer.predictspringapi.network.ApiCallback;
import com.calvafen.mobile.consumer.predictspringapi.network.ApiError;
import com.calvafen.mobile.consumer.predictspringapi.gsonapimodels.ProductRatingsDistributionModel;
import com.calvafen.mobile.consumer.predictspringapi.gsonapimodels.ProductReviewModel;
import com.calvafen.mobile.consumer.predictspringapi.gsonapimodels.ProductReviewsResponse;
import com.calvafen.mobile.consumer.predictspringapi.gsonapimodels.ReviewType;
import com.calvafen.mobile.consumer.predictspringapi.gsonapimodels.v2.ProductReviewPhoto;
import com.calvafen.mobile.consumer.ui.login.MerchantSignInActivity;
import com.calvafen.mobile.consumer.ui.misc.WriteReviewDialogFragment;
import com.calvafen.mobile.consumer.ui.product.review.ProductReviewActivity;
import com.calvafen.mobile.consumer.ui.product.review.ProductReviewListActivity;
import com.calvafen.mobile.consumer.v2.product.ReviewRepository;
import com.calvafen.mobile.consumer.views.ProductRatingsHistogramHeaderView;
import com.calvafen.mobile.consumer.views.ProductRatingsHistogramView;
import com.calvafen.mobile.consumer.views.ProductReviewView;
import com.calvafen.mobile.consumer.views.StarRatingsView;

import java.util.ArrayList;
import java.util.List;

public class ProductReviewElement extends LinearLayout {
    private Context context;
    @BindView(R.id.rating_layout) LinearLayout ratingStarLayout;
    @BindView(R.id.star_rating) StarRatingsView starRatingsView;
    @BindView(butterknife.R.id.text) AppCompatTextView ratingSummaryText;
    @BindView(R.id.reviews_photos_list) RecyclerView reviewPhotoRecycleView;
    @BindView(R.id.reviews_subtitle) AppCompatTextView reviewSubTitle;
    @BindView(R.id.reviews_subtext) AppCompatTextView reviewSubText;
    @BindView(R.id.review_subtitle_layout) LinearLayout reviewSubtitleLayout;
    @BindView(R.id.reviews_title) AppCompatTextView reviewTitle;
    @BindView(R.id.ratings_histogram)
    ProductRatingsHistogramView ratingsHistogramView;
    @BindView(R.id.ratings_histogram_header)
    ProductRatingsHistogramHeaderView ratingsHistogramHeaderView;
    @BindView(R.id.reviews_list) LinearLayout reviewsListLayout;
    private Button writeReviewButton;
    private ReviewRepository reviewFetcher;
    private final MobileConfig mobileConfig;
    private FragmentManager fragmentManager;
    /**
     * Photos in arrival order. The list is final and read directly by PhotoAdapter and openPhotos,
     * so it is cleared and appended in place and never replaced; each change must be followed by
     * notifyDataSetChanged on the adapter.
     */
    private final List<ProductReviewPhoto> reviewPhotos;
    private ProductRating reviewConfig;
    private int starColor;
    private int histogramBarColor;
    private int histogramLabelColor;
    private PhotoAdapter photoAdapter;
    /**
     * True while a photo page request is outstanding, so the scroll listener does not issue a
     * second one; cleared by either result path.
     */
    private boolean loading;
    /**
     * Starts true and is set true again when a page comes back empty or fails; while true the
     * adapter shows no trailing loading cell and scrolling requests nothing more.
     */
    private boolean reachedEnd;
    private Product2 product;
    private ReviewType reviewType;
    private int cardBackgroundColor;

    /**
     * The header is hidden when the config does not submit ratings; bindReviews later reads the
     * header's visibility to pick the empty-state layout, so calling this first affects that
     * choice.
     */
    public void setProduct(final Product2 product) {
        if (!mobileConfig.submitsRatings()) {
            ratingsHistogramHeaderView.setVisibility(GONE);
        }

        this.product = product;
    }

    class PhotoViewHolder extends RecyclerView.ViewHolder {
        private ImageView imageView;
        private String reviewId;

        public PhotoViewHolder(final ImageView imageView) {
            super(imageView);
            this.imageView = imageView;
            this.imageView.setOnClickListener(v -> openPhotos(v));
        }

        /**
         * Passes the tapped photo's review id together with the review id of every photo in the
         * strip, in strip order, so a review with two photos appears twice; a null or empty id (an
         * unbound holder) opens nothing.
         */
        private void openPhotos(final View v) {
            if (!TextUtils.isEmpty(reviewId)) {
                ArrayList<String> reviewIds = new ArrayList<>();
                for (ProductReviewPhoto reviewPhoto: reviewPhotos) {
                    reviewIds.add(reviewPhoto.getReviewId());
                }

                context.startActivity(ProductReviewActivity.createIntent((Activity) getContext(),
                                                                         product.getProductID(),
                                                                         reviewId,
                                                                         reviewIds,
                                                                         product.getName(),
                                                                         null,
                                                                         starColor));
            }
        }

        /**
         * Stores the id for the click handler, then loads the image asynchronously with Glide into
         * the recycled ImageView.
         */
        void bind(final String imageUrl, final String id) {
            reviewId = id;
            Glide.with(getContext()).load(imageUrl).into(imageView);
        }
    }

    class LoadingViewHolder extends RecyclerView.ViewHolder {
        LoadingViewHolder(final View itemView) {
            super(itemView);
        }
    }

    /**
     * Shows one cell per photo plus, while reachedEnd is false, one trailing loading cell;
     * positions past the photo list map to the loading type.
     */
    class PhotoAdapter extends  RecyclerView.Adapter{
        private final int photoViewType = 0;
        private final int loadingViewType = 1;

        PhotoAdapter() {
        }

        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(final ViewGroup parent, final int viewType) {
            if (viewType == photoViewType) {
                // Photo cells are built in code with a fixed height from the review_photo_height
                // dimension, free width, and 30 pixels of right padding as the gap between photos.
                ImageView materialImageView = new ImageView(getContext());
                materialImageView.setPadding(0, 0, 30, 0);
                materialImageView
                        .setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT,
                                getResources().getDimensionPixelOffset(R.dimen.review_photo_height)));
                materialImageView.setContentDescription(getResources().getString(R.string.review_photos_content_desc));
                return new PhotoViewHolder(materialImageView);
            } else {
                View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.loading, parent, false);
                // The loading cell gets the same fixed height so the strip keeps its height when
                // the spinner appears or disappears.
                view.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT,
                        getResources().getDimensionPixelOffset(R.dimen.review_photo_height)));
                return new LoadingViewHolder(view);
            }
        }

        @Override
        public void onBindViewHolder(final RecyclerView.ViewHolder holder, final int position) {
            // The loading holder has nothing to bind, so only photo positions are filled.
            if (getItemViewType(position) == photoViewType) {
                ((PhotoViewHolder) holder).bind(reviewPhotos.get(position).getUrl(), reviewPhotos.get(position).getReviewId());
            }
        }

        @Override
        public int getItemCount() {
            // For example, 3 photos with reachedEnd false gives 4 items, and position 3 becomes
            // the loading cell; with reachedEnd true it gives 3.
            return reviewPhotos.size() + (reachedEnd ? 0 : 1);
        }

        @Override
        public int getItemViewType(final int position) {
            if (position < reviewPhotos.size()) {
                return photoViewType;
            }
            return loadingViewType;
        }
    }

    public ProductReviewElement(final Context context, ProductRating reviewConfig,
                                final FragmentManager fragmentManager, ReviewRepository reviewFetcher) {
        super(context);
        this.reviewPhotos = new ArrayList<>();
        this.loading = false;
        // No loading cell and no paging until reachedEnd is cleared; no path shown here clears it.
        this.reachedEnd = true;
        this.context = context;
        // The config is read once here; the colours and review type are refreshed from it on each
        // bindReviews.
        mobileConfig = MobileConfigManager.getInstance().getMobileConfig();
        this.reviewConfig = reviewConfig;
        this.fragmentManager = fragmentManager;
        this.reviewFetcher = reviewFetcher;
        initView();
    }

    private void initView() {
        inflate(getContext(), R.layout.product_review_layout, this);
        ButterKnife.bind(this);

        writeReviewButton = ratingsHistogramHeaderView.getWriteReviewButton();

        writeReviewButton.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View view) {
                // Logged-in users get the dialog at once; otherwise sign-in is started for a
                // result with request code 2, and when the context is not an Activity the click
                // does nothing.
                if (SessionManager.isLoggedIn()) {
                    showWriteReviewDialog();
                } else if (context instanceof Activity) {
                    Activity activity = (Activity) ProductReviewElement.this.context;
                    Intent signInIntent = MerchantSignInActivity.createIntent(activity, false, false);
                    activity.startActivityForResult(signInIntent, 2);
                }
            }
        });
    }

    private void loadNextPage() {
        // Set before the request so the scroll listener's guard blocks duplicate requests while
        // this one is in flight.
        loading = true;
        reviewFetcher.fetchReviews(mobileConfig.getReviewsQuery(product), 0, response -> handlePhotoResponse(response),
                new ApiCallback() {
                    @Override
                    public void onError(final ApiError apiError) {
                        reachedEnd = true;
                        loading = false;
                        photoAdapter.notifyDataSetChanged();

                    }

                    @Override
                    public void onFailure(ApiError apiError) {
                        onError(apiError);
                    }
                });
    }

    /**
     * A null response changes nothing, leaving loading set. Otherwise an empty or missing photo
     * list marks the end, any photos are appended, and the strip is redrawn before loading is
     * cleared.
     */
    private void handlePhotoResponse(final ProductReviewsResponse response) {
        if (response != null) {
            if (response.getReviewPhotos() == null || response.getReviewPhotos().isEmpty()) {
                reachedEnd = true;
            }
            if (response.getReviewPhotos() != null) {
                addPhotos(response.getReviewPhotos());
            }
            photoAdapter.notifyDataSetChanged();
            loading = false;
        }
    }

    /**
     * Expects a non-null response and rebuilds the section from it; the review rows and photos
     * from any earlier call are discarded first.
     */
    public void bindReviews(final ProductReviewsResponse response) {
        reviewsListLayout.removeAllViews();
        reviewPhotos.clear();
        // The adapter still reads reviewPhotos, which was just emptied, so it is told at once to
        // avoid binding positions that no longer exist.
        if (photoAdapter != null) {
            photoAdapter.notifyDataSetChanged();
        }

        // With no reviews, the header's empty state is shown. The star row is shown only when the
        // header itself is hidden, so exactly one of the two is visible. The method returns before
        // colours, rating layout and rows are set up.
        if (response.getTotalReviewCount() == 0) {
            ratingsHistogramView.setVisibility(GONE);
            if(ratingsHistogramHeaderView.getVisibility() == VISIBLE){
                ratingStarLayout.setVisibility(GONE);
            } else {
                ratingStarLayout.setVisibility(VISIBLE);
            }
            reviewTitle.setVisibility(GONE);
            reviewPhotoRecycleView.setVisibility(GONE);
            ratingsHistogramHeaderView.showEmptyState();
            reviewSubtitleLayout.setVisibility(GONE);
            return;
        }

        // The header shows the total review count only on the non-empty path.
        ratingsHistogramHeaderView.setReviewText(response.getTotalReviewCount());

        if (!TextUtils.isEmpty(response.getOverallFit())) {
            reviewSubtitleLayout.setVisibility(VISIBLE);
            reviewSubText.setText(response.getOverallFit());
        } else {
            reviewSubtitleLayout.setVisibility(GONE);
        }
        // Photos come first from the response itself; later pages are appended by
        // handlePhotoResponse.
        if (response.getReviewPhotos() != null) {
            addPhotos(response.getReviewPhotos());
        }
        // The strip appears only if the config allows photos and at least one exists. Otherwise
        // it is hidden, so an earlier product's photos do not stay on screen.
        if (reviewConfig.showsReviewPhotos() && reviewPhotos.size() > 0) {
            reviewPhotoRecycleView.setVisibility(VISIBLE);

            // Each call builds a new horizontal manager and adapter over the same shared list; the
            // listener below captures this manager to read positions.
            LinearLayoutManager layoutManager = new LinearLayoutManager(getContext(), LinearLayoutManager.HORIZONTAL, false);
            reviewPhotoRecycleView.setLayoutManager(layoutManager);
            photoAdapter = new PhotoAdapter();
            reviewPhotoRecycleView.setAdapter(photoAdapter);
            reviewPhotoRecycleView.setNestedScrollingEnabled(false);
            reviewPhotoRecycleView.getViewTreeObserver().addOnScrollChangedListener(new ViewTreeObserver.OnScrollChangedListener() {
                @Override
                public void onScrollChanged() {
                    // The last attached child is the rightmost cell, since the layout is
                    // horizontal and not reversed.
                    View view = reviewPhotoRecycleView.getChildAt(reviewPhotoRecycleView.getChildCount() - 1);
                    // With no child laid out (e.g. just after the adapter was set) there is no end
                    // to reach.
                    if (view == null) {
                        return;
                    }
                    // For example, with a strip 1080 pixels wide, scrollX 0 and a last child whose
                    // right edge is 1080, diff is 0, meaning that child ends exactly at the
                    // visible right edge.
                    int diff = (view.getRight() - (reviewPhotoRecycleView.getWidth() + reviewPhotoRecycleView.getScrollX()));


                    // if diff is zero, then the end of the horizontal list has been reached
                    if (diff == 0) {
                        int firstVisibleItem = layoutManager.findFirstVisibleItemPosition();
                        int totalItemCount = layoutManager.getItemCount();
                        int visibleItemCount = layoutManager.getChildCount();

                        // For example, first visible 5 with 4 visible children and 9 items gives 9
                        // >= 9, so the last item is on screen and a page is requested, provided
                        // none is in flight and the end has not been reached.
                        if ((!loading && !reachedEnd) && (firstVisibleItem + visibleItemCount >= totalItemCount)) {
                            loadNextPage();
                        }

                    }
                }
            });
        } else {
            reviewPhotoRecycleView.setVisibility(GONE);
        }

        // Colours are read before the switch because setupRatingBars, setupRatingStars and the
        // review rows all use them.
        starColor = mobileConfig.getReviewStarColor();
        histogramBarColor = mobileConfig.getReviewBarGraphColor();
        histogramLabelColor = mobileConfig.getReviewBarGraphBackgroundColor();

        switch (reviewConfig.getRatingDisplayType()) {
            case STAR:
                setupRatingStars(response);
                break;
            case BAR:
                setupRatingBars(response);
                break;
            case NONE:
                // NONE hides both summaries but still adds the title and the review rows below.
                ratingsHistogramView.setVisibility(GONE);
                ratingStarLayout.setVisibility(GONE);

                break;
        }

        reviewType = mobileConfig.getReviewType();
        cardBackgroundColor = mobileConfig.getReviewSectionBgColor();
        // The background is set only for CARD; other types leave reviewsListLayout's background
        // unchanged.
        if(reviewType == ReviewType.CARD) {
            reviewsListLayout.setBackgroundColor(cardBackgroundColor);
        }

        String title = getResources().getString(R.string.reviews_title);
        // The title is shown only when the string resource is non-empty; otherwise it keeps
        // whatever visibility it already had.
        if (!TextUtils.isEmpty(title)) {
            reviewTitle.setVisibility(VISIBLE);
            reviewTitle.setText(title);
        }

        int index = 0;
        // Rows stop at getMaxReviewCount. For example, a maximum of 3 with 10 reviews adds 3 rows,
        // and a maximum of 0 adds none.
        for (ProductReviewModel review : response.getReviews()) {
            if (index >= reviewConfig.getMaxReviewCount()) {
                break;
            }
            ProductReviewView reviewView = new ProductReviewView(getContext());
            reviewView.setTitleStyle(getContext().getAssets(), reviewConfig.getReviewTitleStyle());
            reviewView.setBodyStyle(getContext().getAssets(), reviewConfig.getReviewBodyStyle());
            reviewView.setInfoStyle(getContext().getAssets(), reviewConfig.getReviewInfoStyle());
            reviewView.setReview(review);
            reviewView.setStarColor(starColor);
            reviewView.setReviewPhotos(review.getPhotosUrlList());
            // The lambda captures this loop's review, so each row opens its own review.
            reviewView.setOnClickListener(view -> openReview(review, view));
            reviewView.setArrowVisibility(true);

            reviewsListLayout.addView(reviewView);
            ++index;
        }
        ViewUtils.applyTextStyles(getContext().getAssets(), reviewSubTitle, reviewConfig.getSubtitleStyle());
        ViewUtils.applyTextStyles(getContext().getAssets(), reviewSubText, reviewConfig.getSubtextStyle());

    }


    /**
     * Opens the single-review screen with the review model and no photo ids, unlike openPhotos,
     * which passes ids and no model.
     */
    private void openReview(final ProductReviewModel ratings, final View v) {
        context.startActivity(ProductReviewActivity.createIntent((Activity) getContext(), product.getProductID(), null, null,
                product.getName(), ratings, starColor));
    }

    private void setupRatingBars(final ProductReviewsResponse response) {
        ratingsHistogramView.setVisibility(VISIBLE);
        ratingStarLayout.setVisibility(GONE);


        // The distribution is read from the response's ratings holder with get(), without the
        // presence check that setupRatingStars makes.
        ratingsHistogramView.setRatings((ProductRatingsDistributionModel) response.getRatings().get(), histogramBarColor);
        ratingsHistogramView.setColors(starColor, histogramLabelColor);

        ratingsHistogramView.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View view) {
                // The full review list opens only from an Activity and only when the response has
                // at least one review.
                if (context instanceof Activity && response.getTotalReviewCount() > 0) {
                    Activity activity = (Activity) context;
                    Intent intent = ProductReviewListActivity.createIntent(activity, product, response);
                    activity.startActivity(intent);
                }
            }
        });

        ViewUtils.fadeIn(ratingsHistogramView);
    }

    private void setupRatingStars(final ProductReviewsResponse response) {
        ratingsHistogramView.setVisibility(GONE);
        ratingStarLayout.setVisibility(VISIBLE);

        // Without ratings, the star view is hidden and the summary text reads no_reviews.
        if (response.getRatings().isPresent()) {
            starRatingsView.setVisibility(VISIBLE);
            // The average is scaled to a fraction of five stars: an average of 4.0 passes 0.8, and
            // 5.0 passes 1.0.
            starRatingsView.setRating(response.getAvgRating()/5.0);
            starRatingsView.setStarColor(starColor);
            LinearLayout.LayoutParams layoutParams = (LayoutParams) starRatingsView.getLayoutParams();
            // A fixed height of 60 pixels is applied to the stars whatever the layout file sets.
            layoutParams.height = 60;
            starRatingsView.setLayoutParams(layoutParams);
            // The count is passed twice: once to choose the plural form and once as the format
            // argument, so 1 and 12 can use different wording.
            ratingSummaryText
                    .setText(getResources().getQuantityString(R.plurals.view_product_review,
                            response.getTotalReviewCount(), response.getTotalReviewCount()));
        } else {
            starRatingsView.setVisibility(GONE);
            ratingSummaryText.setText(getResources().getString(R.string.no_reviews));
        }
    }

    /**
     * Uses the element's product and FragmentManager, so setProduct must have run and the manager
     * must still be able to commit.
     */
    public void showWriteReviewDialog() {
        WriteReviewDialogFragment.newInstance(50,
                4,
                product.getVariantGroupId(),
                product.getProductID()).show(fragmentManager, "WriteReviewFragment");
    }

    /**
     * Appends, never replaces, to keep the shared list that the adapter reads.
     */
    private void addPhotos(final List<ProductReviewPhoto> reviewPhotos) {
        this.reviewPhotos.addAll(reviewPhotos);
    }
}
