/*
 * Shows recommended products either as a horizontal carousel or as a two-column grid, depending on
 * the section's layout type. bindRecommendations first attaches a JSON copy of each product to
 * that product. It then clears both containers, sets the optional title and calls addProductViews
 * to build one ProductSummaryGridView per product. Each summary opens a ProductDetailActivity
 * intent for its product, built together with the source product. Carousel items start at a fixed
 * width and are reset to their image's height after layout. Grid items take half the screen width,
 * filled row by row.
 */
package com.calvafen.mobile.consumer.ui.product.v2;

import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.GridLayout;
import android.widget.HorizontalScrollView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.colehaan.android.R;
import com.google.gson.Gson;
import com.calvafen.mobile.consumer.mobileconfig.MobileConfigManager;
import com.calvafen.mobile.consumer.predictspringapi.gsonapimodels.ProductRecommendationsResponse;
import com.calvafen.mobile.consumer.ui.helpers.ViewUtils;
import com.calvafen.mobile.consumer.ui.product.ProductDetailActivity;
import com.calvafen.mobile.consumer.views.ProductSummaryGridView;
import com.calvafen.mobile.consumer.product.Product2;

import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Product recommendations shown as a grid or a carousel
 */
public class ProductRecommendationElement extends LinearLayout {

    /**
     * The section config supplies the title, the title style and the layout type used to pick
     * carousel or grid.
     */
    private ProductSection config;
    private GridLayout recommendationGrid;
    private TextView titleText;
    private HorizontalScrollView carouselView;
    private LinearLayout carouselContainer;

    public ProductRecommendationElement(Context context, ProductSection layoutConfig) {
        super(context);
        this.config = layoutConfig;
        initViews();
    }

    private void initViews() {
        inflate(getContext(), R.layout.product_recommendation_layout, this);
        recommendationGrid = findViewById(R.id.recProds_View);
        titleText = findViewById(R.id.pdp_recommendation_text);
        carouselView = findViewById(R.id.recProds_horizontal_view);
        carouselContainer = findViewById(R.id.product_rec_container);
    }

    public void bindRecommendations(ProductRecommendationsResponse recommendationsResponse, final Product2 sourceProduct) {
        final List<Product2> recommendations = recommendationsResponse.getProducts();
        final Gson gson = new Gson();

        // A null or empty list returns early, leaving any earlier recommendations and title in
        // place.
        if (recommendations == null || recommendations.isEmpty()) {
            return;
        }

        // Each product is serialised with Gson and re-parsed into a JSONObject, which is stored on
        // that product. A JSONException is swallowed, so that product keeps whatever JSON it had
        // before.
        for (Product2 product : recommendations) {
            String productString = gson.toJson(product, Product2.class);
            try {
                JSONObject obj = new JSONObject(productString);
                product.setJson(obj);
            } catch (JSONException ignored) {
            }
        }

        if (recommendations.size() > 0) {
            // The carousel and the grid are both cleared before new items are added.
            carouselContainer.removeAllViews();
            recommendationGrid.removeAllViews();

            // With an empty title, the title view keeps the visibility it was inflated with.
            if (!TextUtils.isEmpty(config.getTitle())) {
                titleText.setText(config.getTitle());
                titleText.setVisibility(View.VISIBLE);
                ViewUtils.applyTextStyles(getContext().getAssets(), titleText, config.getTitleStyle());
            }
            addProductViews(recommendations, sourceProduct);
        }
    }

    private void addProductViews(List<Product2> products, final Product2 sourceProduct) {
        // Only CAROUSEL gives the horizontal scroll view; any other layout type, including null,
        // uses the grid.
        if (config.getLayoutType() == ProductDetailActivity.LayoutType.CAROUSEL) {
            recommendationGrid.setVisibility(GONE);
            carouselView.setVisibility(VISIBLE);
            // Keeps the scrollbar visible instead of fading it.
            carouselView.setScrollbarFadingEnabled(false);

            for (int i = 0; i < products.size(); ++i) {
                final Product2 product = products.get(i);
                final ProductSummaryGridView productSummary = new ProductSummaryGridView.Builder()
                        .setContext(getContext())
                        .setMobileConfig(MobileConfigManager.getInstance().getConfig())
                        .setLayoutModel(MobileConfigManager.getInstance().getConfig().getProductLayoutModel())
                        .build();
                productSummary.setProduct(product);
                // Only carousel items get the source product set on the summary view; both layouts
                // pass it to the detail intent.
                productSummary.setSourceProduct(sourceProduct);
                productSummary.hidePromoText();
                // The item's position in the list is handed to the summary as its tag index.
                productSummary.setTags(i);
                // The intent is built once per item while looping, and the click listener reuses
                // it.
                final Intent intent = ProductDetailActivity.buildProductIntent(getContext(), product.getProductID(), sourceProduct);
                productSummary.setOnClickListener(new OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        launchProduct(intent, v);
                    }
                });
                LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
                        LinearLayout.LayoutParams.WRAP_CONTENT,
                        LinearLayout.LayoutParams.WRAP_CONTENT);
                DisplayMetrics metrics = new DisplayMetrics();
                WindowManager manager = (WindowManager) getContext().getApplicationContext().getSystemService(Context.WINDOW_SERVICE);
                manager.getDefaultDisplay().getMetrics(metrics);
                // Every carousel item starts 700 px wide with 20 px side padding and 30 px top
                // padding; resizeToHeight may later change the width.
                final int productImageHeight = 700;

                productSummary.setPadding(20, 30, 20, 0);
                params.width = productImageHeight;
                productSummary.setLayoutParams(params);
                carouselContainer.addView(productSummary);
                View productImageView = productSummary.getImageView();
                if (productImageView != null) {
                    // Posting waits until the image view has been laid out, so its measured height
                    // is available.
                    productImageView.post(new Runnable() {
                        @Override
                        public void run() {
                            resizeToHeight(productSummary, productImageView);
                        }
                    });
                }
            }
        } else {
            carouselView.setVisibility(GONE);
            recommendationGrid.setVisibility(VISIBLE);

            for (int i = 0; i < products.size(); ++i) {
                final Product2 product = products.get(i);
                final ProductSummaryGridView productSummary = new ProductSummaryGridView.Builder()
                        .setContext(getContext())
                        .setMobileConfig(MobileConfigManager.getInstance().getConfig())
                        .setLayoutModel(MobileConfigManager.getInstance().getConfig().getProductLayoutModel())
                        .build();
                productSummary.setProduct(product);
                productSummary.hidePromoText();
                productSummary.setTags(i);
                final Intent intent = ProductDetailActivity.buildProductIntent(getContext(), product.getProductID(), sourceProduct);

                productSummary.setOnClickListener(new OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        getContext().startActivity(intent);
                    }
                });

                GridLayout.LayoutParams params = new GridLayout.LayoutParams();
                params.height = LayoutParams.WRAP_CONTENT;
                params.width = LayoutParams.WRAP_CONTENT;

                // Items fill two columns row by row; for example, index 5 gives row 2, column 1
                // and index 4 gives row 2, column 0.
                int row = i / 2;
                int col = i % 2 != 0 ? 1 : 0;
                DisplayMetrics metrics = new DisplayMetrics();
                WindowManager manager = (WindowManager) getContext().getApplicationContext().getSystemService(Context.WINDOW_SERVICE);
                manager.getDefaultDisplay().getMetrics(metrics);
                int width = metrics.widthPixels;

                params.setGravity(Gravity.CENTER);
                params.columnSpec = GridLayout.spec(col);
                params.rowSpec = GridLayout.spec(row);
                // Each cell is half the screen width in pixels, for example 540 on a
                // 1080-pixel-wide display.
                params.width = width / 2;
                productSummary.setLayoutParams(params);

                recommendationGrid.addView(productSummary, params);
            }
        }
    }

    /**
     * Sets the summary's width to its image's measured height. A height of 0, meaning not yet
     * measured, leaves the 700 px starting width.
     */
    private static void resizeToHeight(View constraintView, View productImage) {
        ViewGroup.LayoutParams params = constraintView.getLayoutParams();
        if (productImage.getHeight() != 0) {
            params.width = productImage.getHeight();
            constraintView.setLayoutParams(params);
        }
    }

    /**
     * Starts the prebuilt product detail intent from this view's context.
     */
    private void launchProduct(Intent intent, View v) {
        getContext().startActivity(intent);
    }

}
