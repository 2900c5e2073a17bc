/*
 * Shows a product's media in a swipeable pager with a page indicator, plus an optional text or
 * image banner driven by banner settings built from the host. bindProduct is the entry point after
 * construction. It first lays out the banner, then installs a pager adapter that builds one page
 * per media URL. Video URLs become player views registered in the shared video cache, and other
 * URLs become image views loaded through Glide. The video cache also receives page changes and
 * loses its entries as the pager destroys pages. Tapping any page opens the full-screen image
 * activity at the pager's current item.
 */
package com.calvafen.mobile.consumer.ui.product.v2;

import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.webkit.URLUtil;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.viewpager.widget.PagerAdapter;
import androidx.viewpager.widget.ViewPager;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.bumptech.glide.Glide;
import com.colehaan.android.R;
import com.calvafen.mobile.consumer.predictspringapi.BannerSettings;
import com.calvafen.mobile.consumer.predictspringapi.gsonapimodels.BannerHGravity;
import com.calvafen.mobile.consumer.predictspringapi.gsonapimodels.BannerType;
import com.calvafen.mobile.consumer.predictspringapi.gsonapimodels.BannerVGravity;
import com.calvafen.mobile.consumer.predictspringapi.gsonapimodels.BannerWidth;
import com.calvafen.mobile.consumer.predictspringapi.gsonapimodels.ColorModel;
import com.calvafen.mobile.consumer.predictspringapi.network.ApiClient;
import com.calvafen.mobile.consumer.product.Product2;
import com.calvafen.mobile.consumer.ui.helpers.ViewUtils;
import com.calvafen.mobile.consumer.ui.misc.ImageViewActivity;
import com.calvafen.mobile.consumer.util.KeyboardUtils;
import com.calvafen.mobile.consumer.util.analytics.AnalyticsDispatcher;
import com.calvafen.mobile.consumer.views.ExoPlayerVideoView;
import com.calvafen.mobile.consumer.views.NetworkImageView;
import com.calvafen.mobile.consumer.views.PageViewCache;
import com.viewpagerindicator.CirclePageIndicator;

public class ProductCarouselElement extends FrameLayout {
    /**
     * Supplies the banner settings and the optional page background color.
     */
    private ProductHost host;
    @BindView(R.id.image_pager)
    ViewPager imagePager;
    @BindView(R.id.image_page_indicator)
    CirclePageIndicator imagePagerIndicator;
    @BindView(R.id.iv_banner)
    NetworkImageView bannerImageView;
    @BindView(R.id.tv_banner)
    TextView bannerTextView;
    @BindView(R.id.banner_frame)
    LinearLayout bannerTextFrame;
    @BindView(R.id.banner_image_frame)
    LinearLayout bannerImageFrame;

    /**
     * Reassigned each time the adapter builds an image page, so it holds only the most recently
     * inflated image view.
     */
    private ImageView gifView;

    /**
     * Shared with the pager. It listens for page changes and holds video views keyed by page
     * position.
     */
    private final PageViewCache videoCache;

    /**
     * Both are filled by the image-banner branch of bindBanner and used later in that same call to
     * size the banner image.
     */
    private int screenWidth = 0;
    private int imageHeight = 0;

    public ProductCarouselElement(Context context, ProductHost host, PageViewCache videoCache) {
        super(context);
        this.host = host;
        this.videoCache = videoCache;
        initViews();
    }

    /**
     * Each call builds new banner settings and a new adapter, which replaces the pager's previous
     * adapter.
     */
    public void bindProduct(Product2 product) {
        setupPager(new BannerSettings(host), product);
    }


    private void initViews() {
        inflate(getContext(), R.layout.product_view_pager, this);
        // Binding fills the @BindView fields. They stay null until this runs, so nothing may use
        // them before initViews.
        ButterKnife.bind(this);
    }


    private void setupPager(BannerSettings bannerSettings, Product2 product) {
        bindBanner(bannerSettings, product);

        // Registering the cache as the page-change listener lets it react to every page selection.
        imagePager.setOnPageChangeListener(videoCache);
        imagePager.setAdapter(new PagerAdapter() {
            @Override
            public Object instantiateItem(ViewGroup container, final int position) {
                // Positions run from 0 to getCount() minus one. With three additional images, URLs
                // for positions 0 through 3 are requested.
                String imageUrl = product.getImageUrl(position);
                View view;
                if (KeyboardUtils.isVideoUrl(imageUrl)) {
                    final ExoPlayerVideoView videoView = new ExoPlayerVideoView(getContext());
                    // The player is prepared and given its URL, then added to the container before
                    // being stored and marked active in the cache under this page's position.
                    videoView.prepare();
                    videoView.setUrl(imageUrl);
                    videoView.setContentDescription(getResources().getString(R.string.product_detail_image_content_description, product.getName()));
                    container.addView(videoView);
                    videoCache.put(position, videoView);
                    videoCache.markActive(position);
                    view = videoView;
                } else {
                    // attachToRoot is false so the view is added to the container exactly once,
                    // explicitly, below.
                    gifView = (ImageView) LayoutInflater.from(getContext()).inflate(
                            R.layout.list_item_product_gif, container, false);

                    // An invalid URL skips loading and leaves the layout's drawable showing. For a
                    // valid URL that same drawable serves as the placeholder, and the DATA
                    // strategy caches the downloaded source data on disk.
                    if (URLUtil.isValidUrl(imageUrl)) {
                        Glide.with(getContext())
                                .load(imageUrl)
                                .apply(new com.bumptech.glide.request.RequestOptions().fitCenter()
                                        .placeholder(gifView.getDrawable())
                                        .diskCacheStrategy(com.bumptech.glide.load.engine.DiskCacheStrategy.DATA))
                                .into(gifView);
                    }

                    container.addView(gifView);

                    // The background is changed only when the host provides a color. Otherwise the
                    // layout's background stays.
                    if (host.getBackgroundColor() != null) {
                        gifView.setBackgroundColor(host.getBackgroundColor().toAndroidColor());
                    }

                    view = gifView;


                    gifView.setContentDescription(getResources().getString(R.string.product_detail_image_content_description, product.getName()));
                }

                // Both video and image pages get the same click handler.
                view.setOnClickListener((v) -> openImage(product, v));

                // The view itself is the page key, which is why isViewFromObject can compare by
                // identity.
                return view;
            }

            private void openImage(Product2 product, View v) {
                // The ";;" suffix is appended to the formatted product string before it is handed
                // to the image activity.
                String analyticsFormat = AnalyticsDispatcher.formatProductString(
                        product.getProductID(),
                        product.getQuantity(),
                        product.getCartPriceDouble()) + ";;";
                // The activity opens at the pager's current item rather than at the position
                // captured when the page was built.
                Intent intent = ImageViewActivity.createProductIntent(
                        getContext(),
                        product,
                        imagePager.getCurrentItem(),
                        analyticsFormat);
                getContext().startActivity(intent);
            }

            @Override
            public void destroyItem(ViewGroup container, int position, Object object) {
                // Removing the entry keeps the cache in step with the pages the pager still holds,
                // so it does not keep a destroyed video view.
                container.removeView((View) object);
                videoCache.remove(position);
            }

            @Override
            public int getCount() {
                // The main image plus every additional image. With no additional images the pager
                // has exactly one page.
                return product.getAdditionalImages().size() + 1;
            }

            @Override
            public boolean isViewFromObject(View view, Object object) {
                return view == object;
            }
        });
        // Keeps up to two pages on each side of the current one alive, so their views, including
        // video players, survive short swipes.
        imagePager.setOffscreenPageLimit(2);
        imagePagerIndicator.setViewPager(imagePager);
        // With one page there is nothing to swipe to, so the indicator is hidden.
        imagePagerIndicator.setVisibility(product.getAdditionalImages().isEmpty() ? GONE : VISIBLE);
    }

    private void bindBanner(BannerSettings bannerSettings, Product2 product) {
        // When the banner is disabled nothing here runs, and the banner views keep whatever state
        // the layout gave them.
        if (bannerSettings.isEnabled()) {

            // attrName stays empty for any type other than TEXT or IMAGE, and that hides both
            // banner views below.
            String attrName = "";
            LinearLayout.LayoutParams bannerParams;

            if (bannerSettings.getType() == BannerType.TEXT) {
                attrName = bannerSettings.getText();

                FrameLayout.LayoutParams params = (FrameLayout.LayoutParams) bannerTextFrame.getLayoutParams();
                // The horizontal setting places the frame within the carousel, and the vertical
                // setting aligns content inside the frame.
                params.gravity = bannerSettings.getHorizontalGravity().getGravity();
                bannerTextFrame.setLayoutParams(params);
                bannerTextFrame.setVisibility(View.VISIBLE);
                bannerTextFrame.setGravity(bannerSettings.getVerticalGravity().getGravity());

                // Half width gives the text view a layout weight of 1 inside the frame.
                if (bannerSettings.getWidth() == BannerWidth.HALF) {
                    bannerParams = (LinearLayout.LayoutParams) bannerTextView.getLayoutParams();
                    bannerParams.weight = 1.0f;
                    bannerTextView.setLayoutParams(bannerParams);
                }

            } else if (bannerSettings.getType() == BannerType.IMAGE) {
                attrName = bannerSettings.getImageAttribute();

                FrameLayout.LayoutParams params = (FrameLayout.LayoutParams) bannerImageFrame.getLayoutParams();
                BannerHGravity horizontal = bannerSettings.getHorizontalGravity();
                // Only TOP and BOTTOM change the scale type. Any other value keeps the view's
                // current scale type.
                switch (horizontal) {
                    case TOP:
                        bannerImageView.setScaleType(ImageView.ScaleType.FIT_START);
                        break;
                    case BOTTOM:
                        bannerImageView.setScaleType(ImageView.ScaleType.FIT_END);
                        break;
                }
                params.gravity = horizontal.getGravity();
                bannerImageFrame.setLayoutParams(params);

                BannerVGravity vgravity = bannerSettings.getVerticalGravity();
                bannerImageFrame.setGravity(vgravity.getGravity());

                bannerParams = (LinearLayout.LayoutParams) bannerImageView.getLayoutParams();

                // The banner image is sized from the default display's full pixel width, not from
                // this view's width.
                DisplayMetrics metrics = new DisplayMetrics();
                WindowManager wm = (WindowManager) getContext().getSystemService(Context.WINDOW_SERVICE);
                wm.getDefaultDisplay().getMetrics(metrics);
                screenWidth = metrics.widthPixels;

                // Banner image height is a fraction of the screen width, chosen by the configured size
                switch (bannerSettings.getSize()) {
                    // For a 1080-pixel-wide screen, S gives weight 2 and height 180, M and any
                    // unlisted size give weight 3 and height 270, and L gives weight 6 and height
                    // 540.
                    case S:
                        bannerParams.weight = 2.0f;
                        imageHeight = screenWidth / 6;
                        break;
                    case M:
                        bannerParams.weight = 3.0f;
                        imageHeight = screenWidth / 4;
                        break;
                    case L:
                        bannerParams.weight = 6.0f;
                        imageHeight = screenWidth / 2;
                        break;
                    default:
                        bannerParams.weight = 3.0f;
                        imageHeight = screenWidth / 4;
                        break;
                }

                // The cast truncates: a 1080-pixel width with a fraction of 0.05 gives a 54-pixel
                // margin.
                int margin = (int) (screenWidth * bannerSettings.getMarginFraction());

                // The margin goes only on the side named by the vertical setting. Other values
                // leave the image's margins unchanged.
                if (vgravity == BannerVGravity.LEFT) {
                    bannerParams.setMargins(margin, 0, 0, 0);
                } else if (vgravity == BannerVGravity.RIGHT) {
                    bannerParams.setMargins(0, 0, margin, 0);
                }

                bannerImageView.setLayoutParams(bannerParams);
            }

            // Both banner views are hidden when no attribute is configured, and again below when
            // the product has no value for it.
            if (TextUtils.isEmpty(attrName)) {
                bannerTextView.setVisibility(View.GONE);
                bannerImageView.setVisibility(View.GONE);
            } else {
                // The product's value for the configured attribute becomes the banner text or the
                // banner image URL.
                String attrValue = product.getAttrValue(attrName);
                if (attrValue != null && !attrValue.isEmpty()) {
                    if (bannerSettings.getType() == BannerType.TEXT) {
                        bannerTextView.setVisibility(View.VISIBLE);
                        bannerImageView.setVisibility(View.GONE);

                        bannerTextView.setText(attrValue);

                        // The background takes its alpha from the settings separately from the RGB
                        // of the configured color.
                        ColorModel bgColor = new ColorModel(bannerSettings.getAlpha(),
                                bannerSettings.getColor().getR(),
                                bannerSettings.getColor().getG(),
                                bannerSettings.getColor().getB()
                        );
                        bannerTextView.setBackgroundColor(bgColor.toAndroidColor());

                        // Configured text styles are applied after the text and background are
                        // set.
                        ViewUtils.applyLayoutText(
                                getContext().getAssets(),
                                bannerTextView,
                                bannerSettings.getTextStyles());
                    } else if (bannerSettings.getType() == BannerType.IMAGE) {
                        bannerImageView.setVisibility(View.VISIBLE);
                        bannerTextView.setVisibility(View.GONE);

                        bannerImageView.setImageUrl(attrValue, ApiClient.getImageLoader());

                        LinearLayout.LayoutParams imageParams = (LinearLayout.LayoutParams) bannerImageView.getLayoutParams();
                        // imageHeight was computed in the image branch earlier in this call, so
                        // the height follows the configured size.
                        imageParams.height = imageHeight;
                        bannerImageView.setLayoutParams(imageParams);
                    }
                } else {
                    bannerTextView.setVisibility(View.GONE);
                    bannerImageView.setVisibility(View.GONE);
                }
            }

        }
    }
}
