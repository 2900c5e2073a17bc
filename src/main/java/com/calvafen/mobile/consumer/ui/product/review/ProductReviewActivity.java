/*
 * Shows product reviews one per page in a swipeable pager. The content is either a single review
 * passed in the intent, or a list of review ids whose models are fetched from the ReviewRepository
 * a batch at a time. readIntentExtras fills the state, onCreate picks the starting id and calls
 * loadReviewsAround, and the fetch callback onReviewsLoaded merges the results through sortReviews
 * into reviews, which backs the pager adapter. Each page change maps the shown review back to its
 * index in reviewIds and asks for the next batch. The loading flag stops a new fetch from starting
 * before the last one returns.
 */
package com.calvafen.mobile.consumer.ui.product.review;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentStatePagerAdapter;
import androidx.viewpager.widget.PagerAdapter;
import androidx.viewpager.widget.ViewPager;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.colehaan.android.R;
import com.google.gson.Gson;
import com.calvafen.mobile.consumer.predictspringapi.gsonapimodels.ProductReviewModel;
import com.calvafen.mobile.consumer.ui.base.AbstractStyledActivity;
import com.calvafen.mobile.consumer.v2.product.ReviewRepository;

import dagger.android.AndroidInjection;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Set;

import javax.inject.Inject;

public class ProductReviewActivity extends AbstractStyledActivity {

    public static final String EXTRA_REVIEW_LIST = "EXTRA_REVIEW_LIST";
    public static final String EXTRA_REVIEW_ID = "EXTRA_REVIEW_ID";
    public static final String EXTRA_PRODUCT_ID = "EXTRA_PRODUCT_ID";
    public static final String EXTRA_REVIEW_JSON = "EXTRA_REVIEW_JSON";
    public static final String EXTRA_STAR_COLOR = "EXTRA_STAR_COLOR";

    private String productId;

    /**
     * Every review id to page through, with repeats removed and kept in intent order; the numbers
     * in loadedPositions index into this list.
     */
    private final List<String> reviewIds = new ArrayList<>();
    /**
     * Fetched review models kept in reviewIds order; an index here is a pager position and can
     * differ from the same review's index in reviewIds.
     */
    private final List<ProductReviewModel> reviews = new ArrayList<>();
    private String reviewId;
    private String productName;
    private Integer starColor;
    private ProductReviewModel review;
    /**
     * Set just before a fetch and cleared at the end of onReviewsLoaded; while it is set,
     * loadReviewsAround returns without fetching.
     */
    private boolean loading;
    @Inject
    ReviewRepository productReviewFacade;
    /**
     * Indices into reviewIds whose fetch has returned; they are added only in onReviewsLoaded, so
     * an index that was requested but has not yet returned can be requested again once loading
     * clears.
     */
    private Set<Integer> loadedPositions = new HashSet<>();
    @BindView(R.id.product_review_multiple)
    ViewPager viewPager;

    /**
     * Each extra is put only when present: a null list, empty or null ids and names, a null review
     * and a null star color are all left out, and readIntentExtras treats them as absent.
     */
    public static Intent createIntent(Activity activity, String productId,
            String reviewId, ArrayList<String> reviewList,
            String productName, ProductReviewModel review,
            Integer starColor) {
        Intent intent = new Intent(activity, ProductReviewActivity.class);
        if (reviewList != null) {
            intent.putStringArrayListExtra(EXTRA_REVIEW_LIST, reviewList);
        }
        if (!TextUtils.isEmpty(productId)) {
            intent.putExtra(EXTRA_PRODUCT_ID, productId);
        }
        if (!TextUtils.isEmpty(productName)) {
            intent.putExtra("EXTRA_PRODUCT_NAME", productName);
        }
        if (!TextUtils.isEmpty(reviewId)) {
            intent.putExtra(EXTRA_REVIEW_ID, reviewId);
        }
        if (review != null) {
            // The review travels as Gson JSON, and readIntentExtras parses it back into the same model
            // class.
            intent.putExtra(EXTRA_REVIEW_JSON, new Gson().toJson(review));
        }
        if (starColor != null) {
            intent.putExtra(EXTRA_STAR_COLOR, starColor);
        }
        return intent;
    }

    @Override
    protected void onCreate(final Bundle savedInstanceState) {
        // Injection runs before super.onCreate, as dagger-android requires, so productReviewFacade
        // is set before any fetch.
        AndroidInjection.inject(this);
        super.onCreate(savedInstanceState);
        // readIntentExtras always returns true, so this early return is never taken.
        if (!readIntentExtras()) {
            return;
        }
        setContentView(R.layout.activity_product_review);
        // Binding needs the inflated layout, so it follows setContentView; viewPager is null until
        // this runs.
        ButterKnife.bind(this);
        // With ids, pages are created only after the first fetch returns. Without ids, the single
        // review added in readIntentExtras is shown at once.
        if (!reviewIds.isEmpty()) {
            showProgress();
            // Start loading around the requested review
            int position = 0;
            for (int i = 0; i < reviewIds.size(); i++) {
                if (reviewIds.get(i).equals(reviewId)) {
                    position = i;
                    break;
                }
            }
            loadReviewsAround(position);
        } else {
            viewPager.setAdapter(new ReviewPagerAdapter(getSupportFragmentManager()));
        }
    }

    /**
     * Requests, in one fetch, every not-yet-loaded index from position down to 0, plus up to five
     * indices starting at position itself. Example with 10 ids, none loaded, position 3: the
     * backward loop gives 3,2,1,0 and the forward loop gives 3,4,5,6,7, so eight distinct ids are
     * fetched and 3 appears twice in positionsToLoad. Nothing is fetched when all those indices
     * are already loaded.
     */
    private void loadReviewsAround(int position) {
        if (loading) {
            return;
        }
        List<Integer> positionsToLoad = new ArrayList<>();
        for (int i = position; i >= 0; i--) {
            if (!loadedPositions.contains(i)) {
                positionsToLoad.add(i);
            }
        }
        int neighbor = 0;
        List<Integer> nextPositions = new ArrayList<>();
        for (int i = position; i < reviewIds.size() && nextPositions.size() != 5 && neighbor < 5; i++, neighbor++) {
            if (!loadedPositions.contains(i)) {
                nextPositions.add(i);
            }
        }
        positionsToLoad.addAll(nextPositions);
        // A set collapses the id listed twice when position itself is unloaded and is picked up by
        // both loops.
        Set<String> idsToLoad = new HashSet<>();
        for (Integer i : positionsToLoad) {
            idsToLoad.add(reviewIds.get(i));
        }
        if (idsToLoad.isEmpty()) {
            return;
        }
        // The progress view is shown only before the first adapter exists; later fetches load
        // behind the pages already on screen.
        if (viewPager.getAdapter() == null) {
            showProgress();
        }
        loading = true;
        // The callback receives positionsToLoad so those indices are marked loaded only once their
        // models arrive.
        productReviewFacade.fetchReviewsById(productId,
                new ArrayList<>(idsToLoad),
                (reviewList) -> onReviewsLoaded(positionsToLoad, reviewList));
    }

    /**
     * The first call builds the adapter and page listener and opens the page of reviewId. Later
     * calls only notify the adapter, and because getItemPosition returns POSITION_NONE every page
     * is rebuilt from the re-sorted list.
     */
    private void onReviewsLoaded(final List<Integer> positionsToLoad,
            final List<ProductReviewModel> reviewList) {
        loadedPositions.addAll(positionsToLoad);
        hideProgress();
        sortReviews(reviewList);
        if (viewPager.getAdapter() == null) {
            viewPager.setAdapter(new ReviewPagerAdapter(getSupportFragmentManager()));
            viewPager.setOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {

                @Override
                public void onPageSelected(final int position) {
                    // The pager position indexes reviews, which holds only loaded models, so the
                    // review's id is looked up in reviewIds to get the index the next batch is
                    // built around.
                    ProductReviewModel currentReview = reviews.get(position);
                    setActionBarTitle(getActionBarTitle());
                    int selected = 0;
                    for (int i = 0; i < reviewIds.size(); i++) {
                        if (reviewIds.get(i).equals(currentReview.getReviewId())) {
                            selected = i;
                            break;
                        }
                    }
                    loadReviewsAround(selected);
                }
            });
            // The starting page is searched in reviews rather than reviewIds because pager
            // positions index the loaded list.
            int position = 0;
            for (int i = 0; i < reviews.size(); i++) {
                ProductReviewModel rev = reviews.get(i);
                if (reviewId.equals(rev.getReviewId())) {
                    position = i;
                    break;
                }
            }
            viewPager.setCurrentItem(position);
            setActionBarTitle(getActionBarTitle());
        } else {
            viewPager.getAdapter().notifyDataSetChanged();
        }
        // Cleared last, so a page selection reported by setCurrentItem above still finds loading
        // set and starts no second fetch.
        loading = false;
    }

    /**
     * Rebuilds reviews in reviewIds order from the fetched models plus those already held, and
     * adds the held ones into the passed list along the way. Example: ids [a, b, c], held [b],
     * fetched [c, a] gives reviews [a, b, c]. A model whose id is not in reviewIds is dropped.
     */
    private void sortReviews(final List<ProductReviewModel> reviewList) {
        reviewList.addAll(reviews);
        reviews.clear();
        for (String reviewId : reviewIds) {
            for (ProductReviewModel model : reviewList) {
                if (reviewId.equals(model.getReviewId())) {
                    reviews.add(model);
                }
            }
        }
    }

    /**
     * Reads all launch extras into fields; with no id list, the single passed review becomes the
     * only entry in reviews.
     */
    private boolean readIntentExtras() {
        productId = getIntent().getStringExtra(EXTRA_PRODUCT_ID);
        productName = getIntent().getStringExtra("EXTRA_PRODUCT_NAME");
        String reviewJson = getIntent().getStringExtra(EXTRA_REVIEW_JSON);
        if (reviewJson != null) {
            review = new Gson().fromJson(reviewJson, ProductReviewModel.class);
        }
        ArrayList<String> reviewList = getIntent().getStringArrayListExtra(EXTRA_REVIEW_LIST);
        if (reviewList != null) {
            // LinkedHashSet drops repeated ids but keeps first-seen order, so [a, b, a, c] becomes
            // [a, b, c].
            Set<String> values = new LinkedHashSet<String>(reviewList);
            reviewIds.clear();
            reviewIds.addAll(new ArrayList<>(values));
        } else {
            reviews.add(review);
        }
        // -1 marks a missing extra, so a stored color whose int value is -1 is also read back as
        // no color.
        int colorInt = getIntent().getIntExtra(EXTRA_STAR_COLOR, -1);
        if (colorInt != -1) {
            starColor = colorInt;
        } else {
            starColor = null;
        }
        reviewId = getIntent().getStringExtra(EXTRA_REVIEW_ID);
        return true;
    }

    /**
     * Prefers the user name of the review passed in the intent, otherwise the one on the current
     * page. The adapter check keeps reviews.get from running before any page exists. Without a
     * name, the plain title is used.
     */
    @Override
    protected String getActionBarTitle() {
        String userName = null;
        if (review != null) {
            userName = review.getUserName();
        } else if (viewPager != null && viewPager.getAdapter() != null && !reviews.isEmpty()) {
            ProductReviewModel currentReview = reviews.get(viewPager.getCurrentItem());
            userName = currentReview.getUserName();
        }

        if (!TextUtils.isEmpty(userName)) {
            return getString(R.string.product_review_title_username, userName);
        }
        return getString(R.string.product_review_title);
    }

    @Override
    protected String getScreenName() {
        return "PRODUCT_REVIEW";
    }

    /**
     * Pages are built from reviews on demand, so the page count grows as fetches return. Returning
     * POSITION_NONE makes notifyDataSetChanged recreate every page, since reviews inserted earlier
     * in the list shift later positions.
     */
    private class ReviewPagerAdapter extends FragmentStatePagerAdapter {

        public ReviewPagerAdapter(
                final FragmentManager child) {
            super(child);
        }

        @Override
        public Fragment getItem(final int position) {
            return ProductReviewFragment.newInstance(productName, reviews.get(position),
                    starColor);
        }

        @Override
        public int getCount() {
            return reviews.size();
        }

        @Override
        public int getItemPosition(final Object object) {
            return PagerAdapter.POSITION_NONE;
        }
    }
}
