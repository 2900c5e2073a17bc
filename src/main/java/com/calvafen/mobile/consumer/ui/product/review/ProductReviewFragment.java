/*
 * Shows one review's details on a page. newInstance stores the product name, an optional star
 * color and the review as Gson JSON in the arguments, and onViewCreated parses them back and hands
 * them to bindReview. bindReview fills each text view, hides those whose value is empty, scales
 * the rating for the star view and builds an inner pager of review photos and videos. The
 * PageViewCache serves as that pager's page listener and tracks its video views by position for
 * playback.
 */
package com.calvafen.mobile.consumer.ui.product.review;

import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.URLUtil;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.viewpager.widget.PagerAdapter;
import androidx.viewpager.widget.ViewPager;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.request.RequestOptions;
import com.colehaan.android.R;
import com.google.gson.Gson;
import com.calvafen.mobile.consumer.mobileconfig.MobileConfigManager;
import com.calvafen.mobile.consumer.predictspringapi.gsonapimodels.ProductReviewModel;
import com.calvafen.mobile.consumer.ui.base.AbstractLandingFragment;
import com.calvafen.mobile.consumer.util.KeyboardUtils;
import com.calvafen.mobile.consumer.util.Logger;
import com.calvafen.mobile.consumer.views.ExoPlayerVideoView;
import com.calvafen.mobile.consumer.views.PageViewCache;
import com.calvafen.mobile.consumer.views.StarRatingsView;
import com.viewpagerindicator.CirclePageIndicator;

import dagger.android.support.AndroidSupportInjection;

public class ProductReviewFragment extends AbstractLandingFragment {

    private static final Logger LOG = new Logger(ProductReviewFragment.class);
    /**
     * Shared by the photo pager's listener and its adapter: instantiateItem registers video pages
     * here and destroyItem removes them by position.
     */
    private final PageViewCache viewCache = new PageViewCache();
    @BindView(R.id.product_name)
    TextView productNameTv;
    @BindView(R.id.text)
    TextView reviewText;
    @BindView(R.id.review_title)
    TextView reviewTitle;
    @BindView(R.id.date)
    TextView reviewDate;
    @BindView(R.id.star_rating)
    StarRatingsView starRatingsView;
    @BindView(R.id.userfit)
    TextView userfitTV;
    @BindView(R.id.username)
    TextView usernameTV;
    @BindView(R.id.image_pager)
    ViewPager imagePager;
    @BindView(R.id.image_page_indicator)
    CirclePageIndicator imagePagerIndicator;
    @BindView(R.id.overrall_fit)
    TextView overrallFitTv;
    @BindView(R.id.color_ordered)
    TextView colorOrderedTv;
    @BindView(R.id.size_ordered)
    TextView sizedOrderedTv;
    /**
     * Holds the image view made by the most recent image page; each new image page overwrites it.
     */
    private ImageView gifView;

    /**
     * The keys are the same literal names the activity uses for its extras. The review is
     * serialized on every call, while the name and color are put only when present.
     */
    public static ProductReviewFragment newInstance(String productName,
                                                    ProductReviewModel review,
                                                    Integer starColor) {
        Bundle args = new Bundle();
        if (!TextUtils.isEmpty(productName)) {
            args.putString("EXTRA_PRODUCT_NAME", productName);
        }
        if (starColor != null) {
            args.putInt("EXTRA_STAR_COLOR", starColor);
        }
        args.putString("EXTRA_REVIEW_JSON", new Gson().toJson(review));
        ProductReviewFragment fragment = new ProductReviewFragment();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onAttach(Context context) {
        // Injection comes before super.onAttach, as dagger-android requires for support fragments.
        AndroidSupportInjection.inject(this);
        super.onAttach(context);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_product_review, container, false);
        // Assigns the annotated fields from views inside the inflated layout; they can be used
        // only from here on.
        ButterKnife.bind(this, view);
        return view;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        if (view instanceof ViewGroup) {
            // The configured styler is applied to the whole view tree before the review data is
            // set.
            MobileConfigManager.getInstance().getStyler().applyTo((ViewGroup) view);
        }
        if (getArguments() != null) {
            // getInt returns 0 for a missing key, and 0 is itself a valid color int, so the star
            // color's presence is checked with containsKey rather than a sentinel.
            ProductReviewModel review =
                    new Gson().fromJson(getArguments().getString("EXTRA_REVIEW_JSON"),
                            ProductReviewModel.class);
            // No star color was passed when the key is absent
            Integer starColor = getArguments().containsKey("EXTRA_STAR_COLOR")
                    ? Integer.valueOf(getArguments().getInt("EXTRA_STAR_COLOR")) : null;
            bindReview(getArguments().getString("EXTRA_PRODUCT_NAME"), review,
                    starColor);
        }
    }

    private void bindReview(String productName, final ProductReviewModel model,
                            Integer starColor) {
        productNameTv.setText(productName);
        if (starColor != null) {
            starRatingsView.setStarColor(starColor);
        }
        // The rating is divided by 5.0 in floating point, so a rating of 4 is passed as 0.8 rather
        // than rounding to 0.
        starRatingsView.setRating(model.getRating() / 5.0d);

        // Epoch millis take precedence over the optional date string; with neither, the date row
        // is hidden.
        if (model.getReviewDateMillis() != null) {
            reviewDate.setText(KeyboardUtils.formatDate(getContext(), model.getReviewDateMillis()));
            reviewDate.setVisibility(View.VISIBLE);
        } else if (model.getReviewDate().isPresent()) {
            reviewDate.setVisibility(View.VISIBLE);
            reviewDate.setText(KeyboardUtils.formatDateString(model.getReviewDate().get()));
        } else {
            reviewDate.setVisibility(View.GONE);
        }

        reviewText.setText(model.getText());
        // A limit of 999 lines lets the full text show, overriding any shorter limit from the
        // layout.
        reviewText.setMaxLines(999);

        // With a null or empty photo url list, both the inner pager and its indicator are hidden.
        if (model.getPhotosUrlList() != null && !model.getPhotosUrlList().isEmpty()) {
            imagePager.setOnPageChangeListener(viewCache);
            imagePager.setAdapter(new PagerAdapter() {

                @Override
                public Object instantiateItem(final ViewGroup container, final int position) {
                    String currentUri = model.getPhotosUrlList().get(position);

                    final View contentView;

                    // Video urls get a player view that is registered in viewCache for its
                    // position and has its playback updated at once; every other url is shown as
                    // an image.
                    if (KeyboardUtils.isVideoUrl(currentUri)) {
                        final ExoPlayerVideoView videoView =
                                new ExoPlayerVideoView(getActivity());
                        videoView.initialize();
                        videoView.setUrl(currentUri);
                        contentView = videoView;
                        videoView.setContentDescription(
                                getResources().getString(
                                        R.string.product_detail_image_content_description,
                                        model.getReviewHeadline()));
                        container.addView(contentView);
                        viewCache.addView(position, videoView);
                        viewCache.updatePlayback(position);
                    } else {
                        gifView = (ImageView) LayoutInflater.from(getActivity())
                                .inflate(R.layout.list_item_product_gif, container, false);
                        // An invalid url is skipped and the inflated view keeps its layout
                        // drawable, which is also what Glide uses as its placeholder.
                        if (URLUtil.isValidUrl(currentUri)) {
                            // fitCenter scales the image to fit inside the view, and DATA caches
                            // the original downloaded data on disk rather than the transformed
                            // result.
                            Glide.with(ProductReviewFragment.this)
                                    .load(currentUri)
                                    .apply(new RequestOptions()
                                            .fitCenter()
                                            .placeholder(gifView.getDrawable())
                                            .diskCacheStrategy(DiskCacheStrategy.DATA))
                                    .into(
                                            gifView);
                        }
                        container.addView(gifView);
                        contentView = gifView;
                        gifView.setContentDescription(
                                getResources().getString(
                                        R.string.product_detail_image_content_description,
                                        model.getReviewHeadline()));
                    }

                    // The view itself is the page key, which is why isViewFromObject compares by
                    // identity.
                    return contentView;
                }

                @Override
                public void destroyItem(final ViewGroup container, final int position,
                                        final Object object) {
                    View view = (View) object;
                    container.removeView(view);
                    // Removing the entry keeps viewCache from holding views the pager has dropped.
                    viewCache.removeView(position);
                }

                @Override
                public boolean isViewFromObject(final View view, final Object object) {
                    return view == object;
                }

                @Override
                public int getCount() {
                    return model.getPhotosUrlList().size();
                }
            });
            // Keeps two pages on each side of the current one alive, so neighbouring video views
            // stay registered in viewCache.
            imagePager.setOffscreenPageLimit(2);
            imagePagerIndicator.setViewPager(imagePager);
            // The dot indicator shows only for two or more photos; a single photo needs no
            // position marker.
            imagePagerIndicator.setVisibility(
                    model.getPhotosUrlList().size() < 2 ? View.GONE : View.VISIBLE);

        } else {
            imagePager.setVisibility(View.GONE);
            imagePagerIndicator.setVisibility(View.GONE);
        }
        if (!TextUtils.isEmpty(model.getUserfit())) {
            userfitTV.setVisibility(View.VISIBLE);
            userfitTV.setText(model.getUserfit());
        } else {
            userfitTV.setVisibility(View.GONE);
        }

        if (!TextUtils.isEmpty(model.getUserName())) {
            usernameTV.setVisibility(View.VISIBLE);
            // The name is shown after a dash and a space.
            usernameTV.setText("- " + model.getUserName());
        } else {
            usernameTV.setVisibility(View.GONE);
        }

        if (!TextUtils.isEmpty(model.getReviewHeadline())) {
            reviewTitle.setText(model.getReviewHeadline());
            reviewTitle.setVisibility(View.VISIBLE);
        } else {
            reviewTitle.setVisibility(View.GONE);
        }

        // The fit, size and color rows each format their value into a string resource, render it
        // through KeyboardUtils.fromHtml, and are hidden when the value is empty.
        if (!TextUtils.isEmpty(model.getOverallFit())) {
            overrallFitTv.setText(KeyboardUtils.fromHtml(
                    getResources().getString(R.string.review_detail_overrall_fit, model.getOverallFit())));
            overrallFitTv.setVisibility(View.VISIBLE);
        } else {
            overrallFitTv.setVisibility(View.GONE);
        }

        if (!TextUtils.isEmpty(model.getProductSize())) {
            sizedOrderedTv.setText(KeyboardUtils.fromHtml(
                    getResources().getString(R.string.review_detail_overrall_size, model.getProductSize())));
            sizedOrderedTv.setVisibility(View.VISIBLE);
        } else {
            sizedOrderedTv.setVisibility(View.GONE);
        }

        if (!TextUtils.isEmpty(model.getProductColor())) {
            colorOrderedTv.setText(KeyboardUtils.fromHtml(
                    getResources().getString(R.string.review_detail_overrall_color, model.getProductColor())));
            colorOrderedTv.setVisibility(View.VISIBLE);
        } else {
            colorOrderedTv.setVisibility(View.GONE);
        }
    }

    @Override
    protected Logger getLogger() {
        return LOG;
    }

    /**
     * Does nothing; this fragment sets up its content in onViewCreated through bindReview.
     */
    @Override
    protected void setupContent(View view) {

    }
}
