/*
 * Shows a full-screen, swipeable gallery of images and videos, either from a product or from a
 * single URL. Callers build the intent with createProductIntent or createUrlIntent. onCreate reads
 * the extras into imageUrls and a start position and finishes at once if they are missing, then
 * sets up a pager whose adapter makes a zoomable image view or a video view per URL. Video views
 * are kept by position in the injected PageViewCache, which the pager also uses and which follows
 * the activity's pause, resume and destroy. When a product is present, a zoom-image analytics
 * event is sent on create.
 */
package com.calvafen.mobile.consumer.ui.misc;

import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.viewpager.widget.PagerAdapter;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.DataSource;
import com.bumptech.glide.load.engine.GlideException;
import com.bumptech.glide.request.RequestListener;
import com.bumptech.glide.request.target.Target;
import com.colehaan.android.R;
import com.calvafen.mobile.consumer.CalvaFenApplication;
import com.calvafen.mobile.consumer.ui.helpers.ViewUtils;
import com.calvafen.mobile.consumer.product.Product2;
import com.calvafen.mobile.consumer.ui.base.AbstractStyledActivity;
import com.calvafen.mobile.consumer.util.KeyboardUtils;
import com.calvafen.mobile.consumer.util.analytics.AnalyticsEvent;
import com.calvafen.mobile.consumer.util.analytics.EventCategory;
import com.calvafen.mobile.consumer.util.analytics.event.EventAction;
import com.calvafen.mobile.consumer.util.analytics.event.EventProperty;
import com.calvafen.mobile.consumer.util.analytics.event.PageProperty;
import com.calvafen.mobile.consumer.views.ExoPlayerVideoView;
import com.calvafen.mobile.consumer.views.PageViewCache;
import com.calvafen.mobile.consumer.views.PsViewPager;

import dagger.android.AndroidInjection;

import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import javax.inject.Inject;

import org.json.JSONException;
import org.json.JSONObject;

import uk.co.senab.photoview.PhotoViewAttacher;

public class ImageViewActivity extends AbstractStyledActivity {
    private static final String URL_LIST_KEY = extraKey("UrlList");
    private static final String ITEM_POSITION_KEY = extraKey("ItemPosition");

    @Inject PageViewCache productImageVideoHelper;

    /**
     * Set only in readIntentExtras; the adapter reads it on every call, so it must be filled
     * before the pager gets its adapter.
     */
    private List<String> imageUrls;
    /**
     * Index of the first page shown, used once in setupPager.
     */
    private int currentPosition;

    @BindView(R.id.pager) PsViewPager pager;

    private ImagePagerAdapter pagerAdapter;
    private Product2 product;

    @Override protected boolean useDarkTheme() {
        return true;
    }

    @Override public void onCreate(Bundle savedInstanceState) {
        // Injection comes first so productImageVideoHelper exists when setupPager hands it to the
        // pager.
        AndroidInjection.inject(this);
        super.onCreate(savedInstanceState);
        if (!readIntentExtras()) {
            // Returning right after finish skips setContentView and binding, so no pager exists
            // for an intent without the needed extras.
            finish();
            return;
        }
        setContentView(R.layout.activity_misc_image_view);
        ButterKnife.bind(this);

        setupPager();

        // Only product intents send the event, because product is set only when the product JSON
        // parses.
        if (product != null) {
            Map<Object, Object> params = new HashMap<>();
            params.put(PageProperty.IMAGE_VIEW, "Zoom Image");
            params.put(PageProperty.PAGENAME_VAR, "");
            params.put(EventProperty.CATEGORY_PROP1, "");
            params.put(EventProperty.CATEGORY_PROP2, "");
            params.put(EventProperty.CATEGORY_PROP3, "");
            // The product string extra is passed through unchanged and may be null.
            params.put(EventProperty.PRODUCTS_TAG, getIntent().getStringExtra("EXTRA_PRODUCT_STRING"));

            CalvaFenApplication.getComponent().getAnalytics()
                .trackEvent(
                    new AnalyticsEvent("FULL_IMAGE", EventCategory.PRODUCT, EventAction.ZOOM_IMAGE,
                        "Zoom Image", 0), params, product, null);
        }
    }

    private boolean readIntentExtras() {
        // Accepts the intent only if it has a position plus either product JSON or a URL list. For
        // example, a URL list with no position returns false and the activity closes.
        if ((!getIntent().hasExtra("EXTRA_PRODUCT_JSON") && !getIntent().hasExtra(URL_LIST_KEY))
            || !getIntent().hasExtra(ITEM_POSITION_KEY)) {
            return false;
        }

        String json = getIntent().getStringExtra("EXTRA_PRODUCT_JSON");
        if (!TextUtils.isEmpty(json)) {
            try {
                // A parse failure leaves product and imageUrls null, and the URL list below
                // becomes the only source.
                product = new Product2(new JSONObject(json));
                imageUrls = product.getImages();
            } catch (JSONException e) {
                // fall back to the URL list extra
            }
        }
        String[] array = getIntent().getStringArrayExtra(URL_LIST_KEY);
        if (array != null && array.length > 0) {
            // The URL list is used only when the product gave no images. For example, a product
            // with three images plus a URL list keeps the three images.
            if (imageUrls == null || imageUrls.isEmpty()) {
                imageUrls = Arrays.asList(array);
            }
        }

        // ViewPager clamps an out-of-range position in setCurrentItem, so a position past the end
        // opens the last page.
        currentPosition = getIntent().getIntExtra(ITEM_POSITION_KEY, 0);
        return true;
    }

    private void setupPager() {
        // Sets a 12 dp gap between pages, converted to pixels for the screen density.
        pager.setPageMargin(ViewUtils.dipToPx(12, this));
        // The adapter is created once and reused if setupPager runs again.
        if (pagerAdapter == null) {
            pagerAdapter = new ImagePagerAdapter();
        }
        pager.setAdapter(pagerAdapter);
        pager.setPageViewCache(productImageVideoHelper);
        // This runs after setAdapter so the pager has pages to move to.
        pager.setCurrentItem(currentPosition);
    }

    public static Intent createProductIntent(Context context, Product2 product,
        int position, String productString) {
        Intent intent = new Intent(context, ImageViewActivity.class);
        intent.putExtra("EXTRA_PRODUCT_STRING", productString);
        // The full product JSON goes in the intent so the receiver can rebuild a Product2;
        // position indexes that product's images.
        intent.putExtra("EXTRA_PRODUCT_JSON", product.getJson().toString());
        intent.putExtra(ITEM_POSITION_KEY, position);
        return intent;
    }

    public static Intent createUrlIntent(Context context, String url, String productString) {
        Intent intent = new Intent(context, ImageViewActivity.class);
        intent.putExtra("EXTRA_PRODUCT_STRING", productString);
        // A single URL becomes a one-element array, so the gallery has one page at position 0.
        intent.putExtra(URL_LIST_KEY, new String[] {
            url
        });
        intent.putExtra(ITEM_POSITION_KEY, 0);
        return intent;
    }

    private class ImagePagerAdapter extends PagerAdapter {

        /**
         * The position indexes imageUrls. URLs that KeyboardUtils.isVideoUrl accepts get a video
         * view, which is stored and activated in the cache under that same position; destroyItem
         * later removes it by that position.
         */
        @Override public Object instantiateItem(ViewGroup container, final int position) {
            String url = imageUrls.get(position);
            if (KeyboardUtils.isVideoUrl(url)) {
                ExoPlayerVideoView video = new ExoPlayerVideoView(ImageViewActivity.this);
                video.setUrl(url);
                container.addView(video);
                productImageVideoHelper.put(position, video);
                productImageVideoHelper.activate(position);
                return video;
            } else {
                final ImageView imageView = (ImageView) getLayoutInflater().inflate(
                    R.layout.list_item_full_screen_image, null);
                // Stays invisible until Glide delivers the image, so on a failed load the page
                // stays blank.
                imageView.setVisibility(View.INVISIBLE);
                Glide.with(ImageViewActivity.this)
                    .load(url)
                    .listener(new RequestListener<Drawable>() {
                        @Override
                        public boolean onResourceReady(Drawable resource, Object model,
                            Target<Drawable> target, DataSource dataSource,
                            boolean isFirstResource) {
                            return showImage(resource, model, target, dataSource, isFirstResource);
                        }

                        private boolean showImage(Drawable resource, Object model,
                            Target<Drawable> target,
                            DataSource dataSource,
                            boolean isFirstResource) {
                            // attach zoom handling, then reveal the loaded image
                            new PhotoViewAttacher(imageView).update();
                            imageView.setVisibility(View.VISIBLE);
                            // Returning false lets Glide go on to set the drawable into imageView
                            // itself.
                            return false;
                        }

                        // Returning false leaves failure handling to Glide's default path, and the
                        // view keeps its INVISIBLE state.
                        @Override
                        public boolean onLoadFailed(GlideException e, Object model,
                            Target<Drawable> target,
                            boolean isFirstResource) {
                            // do nothing
                            return false;
                        }
                    })
                    .into(imageView);
                container.addView(imageView);
                return imageView;
            }
        }

        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {
            container.removeView((View) object);
            // remove is called for image pages as well, which never put anything in the cache.
            productImageVideoHelper.remove(position);
        }

        @Override
        public boolean isViewFromObject(View view, Object object) {
            // Each page's key object is its view, so a match is plain reference equality.
            return view == (View) object;
        }

        @Override
        public int getCount() {
            return imageUrls.size();
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        // Lifecycle calls are forwarded so cached video views pause and resume with the screen;
        // onDestroy releases the cache after super.onDestroy.
        productImageVideoHelper.onPause();
    }

    @Override
    protected void onResume() {
        super.onResume();
        productImageVideoHelper.onResume();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        productImageVideoHelper.release();
    }

    @Override protected String getAnalyticsScreenName() {
        return "FULL_IMAGE";
    }
}
