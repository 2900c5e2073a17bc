/*
 * Turns a JSON array of page cells into a vertical LinearLayout of product-page views. It recurses
 * through split and accordion cells, builds product entity elements itself and passes every other
 * cell type to LayoutViewBuilder. Each product element it creates is kept in a field, so
 * setProduct, setProductData, setReviews and setRecommendations can rebind the ones that exist.
 * Data stored before buildLayout is bound to an element as soon as that element is created.
 * Several public methods call an element without a null check, so they expect buildLayout to have
 * created that element first. On gift-card pages resolveEntityType hides most entity types.
 */
package com.calvafen.mobile.consumer.ui.product.v2;

import android.app.Activity;
import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.LinearLayout;

import androidx.fragment.app.Fragment;

import com.colehaan.android.R;
import com.google.common.base.Optional;
import com.calvafen.mobile.consumer.predictspringapi.gsonapimodels.ProductRecommendationsResponse;
import com.calvafen.mobile.consumer.predictspringapi.gsonapimodels.ProductReviewsResponse;
import com.calvafen.mobile.consumer.product.Product2;
import com.calvafen.mobile.consumer.product.ProductData;
import com.calvafen.mobile.consumer.catalog.variant.ProductFilter;
import com.calvafen.mobile.consumer.mobileconfig.MobileConfigManager;
import com.calvafen.mobile.consumer.helpers.LayoutViewBuilder;
import com.calvafen.mobile.consumer.helpers.PresetsConfig;
import com.calvafen.mobile.consumer.ui.helpers.ViewUtils;
import com.calvafen.mobile.consumer.util.Logger;
import com.calvafen.mobile.consumer.util.analytics.AnalyticsDispatcher;
import com.calvafen.mobile.consumer.v2.product.ReviewRepository;
import com.calvafen.mobile.consumer.v2.product.WishlistService;
import com.calvafen.mobile.consumer.views.PageViewCache;
import com.calvafen.mobile.consumer.views.PdpQuantityView;
import com.calvafen.mobile.consumer.views.accordionview.AccordionView;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ProductPageLayoutBuilder {
    public static final Logger log = new Logger(ProductPageLayoutBuilder.class);

    private final Context context;
    private final LayoutViewBuilder viewBuilder;
    private final androidx.fragment.app.FragmentManager fragmentManager;
    private ReviewRepository reviewRepository;
    private ProductPageCallback listener;
    private final PageViewCache videoCache;
    /**
     * Text elements keyed by the cell's productField. A later cell with the same field replaces
     * the earlier entry here, and the barcode element reads the text of the "ProductID" entry.
     */
    private Map<String, ProductTextElement> textElements = new HashMap<>();
    /**
     * Every text element built, including ones whose productField repeats, so that setProduct
     * rebinds all of them.
     */
    private final List<ProductTextElement> allTextElements = new ArrayList<>();

    private final WishlistService wishlistService;
    private Product2 productItem;
    private ProductFilter variantFilter;
    /**
     * Passed to the variants element each time product data is bound.
     */
    private final boolean editable;
    /**
     * When false, bundle confirm and bundle amount cells produce no view, and those element fields
     * stay null.
     */
    private final boolean bundleEnabled;
    /**
     * Kept so that a variants element built after setProductData is still bound to the product
     * data at creation.
     */
    private ProductData product;

    private ProductCarouselElement carouselElement;
    private ProductWishlistElement wishlistElement;
    private ProductLikeCountElement likeCountElement;
    private ProductVariantElement variantElement;
    private ProductPriceElement priceElement;
    private ProductRatingsElement ratingsElement;
    private ProductReviewElement reviewElement;
    private ProductRecommendationElement recommendationElement;
    private ProductBundleConfirmElement bundleConfirmElement;
    private ProductBundleAmountElement bundleAmountElement;
    private ProductBarcodeElement barcodeElement;
    private PdpQuantityView quantityView;

    /**
     * Stored when set, so a ratings or reviews element built afterwards is bound at creation. The
     * recommendations field below works the same way for the recommendation element.
     */
    private ProductReviewsResponse reviews;
    private ProductRecommendationsResponse recommendations;

    public ProductPageLayoutBuilder(
            Context context,
            WishlistService wishlistService,
            Product2 productItem,
            ProductFilter variantFilter,
            boolean editable,
            boolean bundleEnabled,
            androidx.fragment.app.FragmentManager fragmentManager,
            Fragment fragment,
            AnalyticsDispatcher analyticsDispatcher,
            PresetsConfig preConfig,
            ReviewRepository reviewRepository,
            PageViewCache videoCache
    ){
        this.context = context;
        this.wishlistService = wishlistService;
        this.productItem = productItem;
        this.variantFilter  = variantFilter;
        this.editable = editable;
        this.bundleEnabled = bundleEnabled;
        this.fragmentManager = fragmentManager;
        // The fragment must implement ProductPageCallback, or this cast throws ClassCastException.
        // It becomes the listener for the variants and bundle confirm elements.
        this.listener = (ProductPageCallback) fragment;
        this.reviewRepository = reviewRepository;
        this.videoCache = videoCache;
        // The context must be an Activity, because it is cast to one for LayoutViewBuilder.
        this.viewBuilder  = new LayoutViewBuilder((Activity) context, Optional.absent(),
                analyticsDispatcher, fragment, preConfig, false);
    }

    public ProductReviewsResponse getReviews() {
        return reviews;
    }

    /**
     * Expects a variants element to exist, which means buildLayout must have built a VARIANTS
     * cell.
     */
    public void setVariantItems(List<Product2.CustomField> variants){
        this.variantElement.setCustomFields(variants);
    }

    public ProductVariantElement getVariantElement(){
        return variantElement;
    }

    /**
     * Each entry should be an object with a "child" cell and an optional "height" string that
     * defaults to "500px". Entries that are not objects or have no child are skipped. An exception
     * from any cell is logged and only that cell is dropped, so one malformed cell does not stop
     * the rest of the page.
     */
    public View buildLayout(JSONArray layoutPages, boolean isGiftCard){
        LinearLayout layout = new LinearLayout(context);
        layout.setOrientation(LinearLayout.VERTICAL);
        layout.setLayoutParams(new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));

        for (int i = 0; i < layoutPages.length(); i++){
            try {
                JSONObject cell = layoutPages.optJSONObject(i);
                if (cell == null) {
                    continue;
                }
                JSONObject child = cell.optJSONObject("child");
                // The cell height is also passed down. An accordion uses it for its click view,
                // and split children inherit it.
                int height = ViewUtils.dimensionToPixels(cell.optString("height", "500px"));
                if(child!=null){
                    final View view = buildElementView(child, height, 1.0f, isGiftCard);
                    final String type = child.optString("type","");
                    if(view!=null){
                        // The view is added before its params are read, so a view built without
                        // layout params first receives the parent's defaults and getLayoutParams
                        // is not null.
                        layout.addView(view);
                        // Accordions, and product cells showing TEXT, RECOMMENDATIONS, VARIANTS or
                        // REVIEWS, wrap their content. Split cells wrap when a ProductTextElement
                        // sits anywhere inside them. All other cells take the cell height, so a
                        // PRICE cell with "height":"120px" gets the size parsed from "120px".
                        if(isAutoHeight(child.optString("entityType",""),type))
                            view.getLayoutParams().height = ViewGroup.LayoutParams.WRAP_CONTENT;
                        else if(("splitVertical".equalsIgnoreCase(type)||"splitHorizontal".equalsIgnoreCase(type))&&containsTextElement((ViewGroup) view))
                            view.getLayoutParams().height = ViewGroup.LayoutParams.WRAP_CONTENT;
                        else
                            view.getLayoutParams().height = ViewUtils.dimensionToPixels(cell.optString("height", "500px"));
                    }
                }
            } catch (Exception e) {
                log.d(e.getMessage());
            }
        }
        return layout;
    }

    /**
     * Rebinds the ratings and review elements that already exist. Elements built later pick up the
     * stored value in buildProductElement.
     */
    public void setReviews(ProductReviewsResponse reviews) {
        this.reviews = reviews;
        if(ratingsElement!=null)
            ratingsElement.bind(this.reviews,productItem);

        if(reviewElement!=null)
            reviewElement.bindReviews(this.reviews);
    }

    public void setRecommendations(ProductRecommendationsResponse recommendations) {
        this.recommendations = recommendations;
        if(recommendationElement!=null)
            recommendationElement.bindRecommendations(this.recommendations,productItem);
    }

    /**
     * The product data must hold at least one product. updatePriceRange runs even when there is no
     * price element, and Collections.min throws NoSuchElementException on an empty list.
     */
    public void setProductData(ProductData product) {
        this.product = product;

        if (variantElement != null) {
            variantElement.bindProductData(this.product, productItem,editable);
        }

        updatePriceRange(product.getProducts());
    }

    /**
     * Collects each product's cart price, then formats the lowest and highest with the current
     * product's formatter. For example, prices 19.99, 24.5 and 30.0 give a formatted 19.99 as the
     * lower bound and 30.0 as the upper bound.
     */
    private void updatePriceRange(List<Product2> itemList) {

        List<Double> priceList = new ArrayList<>();
        for (Product2 item : itemList) {
            priceList.add(item.getCartPriceDouble());
        }
        final String lowerPrice = productItem.getFormatted(Collections.min(priceList));
        final String upperPrice = productItem.getFormatted(Collections.max(priceList));

        if(priceElement != null)
            priceElement.setPriceRange(lowerPrice,upperPrice);
    }

    /**
     * Expects a carousel element to exist, since it is used without a null check. The price
     * element is refreshed with the variant filter's pricing options, and every text element in
     * allTextElements is rebound.
     */
    public void setProduct(Product2 product2) {
        this.productItem = product2;
        carouselElement.bindProduct(productItem);

        if(wishlistElement!=null)
            wishlistElement.bind(this.productItem);

        if(likeCountElement!=null)
            likeCountElement.bind(this.productItem);

        if(priceElement!=null)
            priceElement.updatePrice(variantFilter.getPricingOptions(), productItem);

        for (ProductTextElement productTextElement : allTextElements) {
            productTextElement.bind(this.productItem);
        }

        // The bundle confirm checkbox follows the new product's own flag, replacing any state set
        // earlier through setBundleConfirmed.
        if (bundleConfirmElement != null)
            bundleConfirmElement.setChecked(this.productItem.isPbBuyItem());

        if (barcodeElement != null) {
            barcodeElement.setProduct(this.productItem);
        }
    }

    /**
     * Expects a wishlist element to exist. None is built for products with custom fields, for gift
     * cards, or for layouts without a WISHLIST cell.
     */
    public void clickWishlist(){
        wishlistElement.performClick();
    }

    public void clickLikeCount(){
        likeCountElement.performClick();
    }

    /**
     * Opens the review element's write-review dialog, so a REVIEWS cell must have been built.
     */
    public void refreshReviews(){
        reviewElement.showWriteReviewDialog();
    }

    public PdpQuantityView getQuantityView(){
        return  quantityView;
    }

    public ProductReviewElement getReviewElement(){
        return  reviewElement;
    }

    /**
     * Searches the whole subtree depth first and returns at the first ProductTextElement found at
     * any depth.
     */
    private boolean containsTextElement(ViewGroup view){
        final  int childCount = view.getChildCount();
        for(int index = 0; index < childCount; index++){
            if(view.getChildAt(index) instanceof ProductTextElement)
                return true;
            if(view.getChildAt(index) instanceof ViewGroup){
                    if(containsTextElement((ViewGroup) view.getChildAt(index)))
                        return true;
            }
        }
        return false;
    }

    /**
     * Dispatches on the cell's "type". Product entities, accordions and splits are handled here,
     * and every other type goes to LayoutViewBuilder with the given weight. A null result makes
     * the caller leave the cell out.
     */
    private View buildElementView(JSONObject cell, int height, float weight, boolean isGiftCard) {
        String type = cell.optString("type","");
        switch (type) {
            case "product":
                final View  view = buildProductElement(cell, isGiftCard);
                if(view==null)
                    return  null;
                else {
                    // The element sits in a FrameLayout so that an optional WebView and any
                    // overlay views can be stacked over it, with later children drawn above
                    // earlier ones.
                    FrameLayout layout = new FrameLayout(this.context);
                    layout.addView(view);
                    layout.setLayoutParams(new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
                    WebView webview = viewBuilder.buildWebView(cell, weight, view);
                    if(webview!=null)
                        layout.addView(webview);
                    final List<View> childviews = viewBuilder.buildOverlayViews(cell, weight, null, view);
                    if(!childviews.isEmpty())
                    for(View childview:childviews){
                        layout.addView(childview);
                    }

                    return layout;
                }
            case "accordionview":
                // The accordion's click view takes the height of the enclosing cell.
                AccordionView property = (AccordionView) this.viewBuilder.buildView(cell,weight,null);
                property.setClickViewHeight(height);

                try {
                    // Only a product child inside "expandedCell" becomes content. It is sized
                    // WRAP_CONTENT for auto-height entities and otherwise by the expanded cell's
                    // own height. If that child yields no view, the whole accordion is dropped. A
                    // missing expandedCell, child or type throws JSONException, which is ignored
                    // and leaves the accordion without content.
                    final  JSONObject expandedCell = cell.getJSONObject("expandedCell");
                    final JSONObject child = expandedCell.getJSONObject("child");
                    int expandedHeight = ViewUtils.dimensionToPixels(expandedCell.optString("height", "500px"));

                if("product".equalsIgnoreCase(child.getString("type"))){
                    final View expandedView = buildElementView(child , height, weight, isGiftCard);
                    if(expandedView!=null) {
                        int actualheight = isAutoHeight(child.optString("entityType", ""), "product") ? ViewGroup.LayoutParams.WRAP_CONTENT : expandedHeight;
                        property.setContent(expandedView,actualheight);
                    }
                    else return  null;
                }

                } catch (JSONException ignored) {}

                return property;
            case "splitVertical":
            case "splitHorizontal":
                return buildSplitView(cell, height, weight, isGiftCard);
            default:
                return this.viewBuilder.buildView(cell, weight, null);
        }
    }

    /**
     * Maps the resolved entity type to one element. The cell JSON is parsed by
     * ProductDetailsJsonMapper into settings, the element is built and stored in its field, and it
     * is bound to whatever data is already held. A second cell of the same type replaces the
     * stored reference. Null means no view, as for NULLVIEW and for unknown types.
     */
    private View buildProductElement(JSONObject cell, boolean isGiftCard) {
        final String entity = cell.optString("entityType", "");
        final String productField = cell.optString("productField", "");
        ProductDetailsJsonMapper jsonMapper = new ProductDetailsJsonMapper();
        String elementType = resolveEntityType(entity, productField, isGiftCard);
        switch (elementType) {
            case NULLVIEW:
                return null;
            case CAROUSEL:
                BannerSettings carouselSettings = jsonMapper.parseBannerSettings(cell.toString()).build();
                carouselElement = new ProductCarouselElement(context, carouselSettings, videoCache);
                carouselElement.bindProduct(productItem);
                return carouselElement;
            case TEXT:
                ProductHeader settings = jsonMapper.parsePrefixSettings(cell.toString()).build();
                final String attrKey = settings.getAttributeName();
                // A text element is created only when the product has a value for the attribute
                // named by the settings attributeName.
                if (!TextUtils.isEmpty(productItem.getAttrValue(attrKey))) {
                    ProductTextElement textElement = new ProductTextElement(context, settings);
                    textElement.bind(productItem);
                    textElements.put(productField, textElement);
                    allTextElements.add(textElement);
                    return textElement;
                } else {
                    return null;
                }
            case PRICE:
                ProductTextLayout settingsPrice = jsonMapper.parsePriceSettings(cell.toString()).build();
                priceElement = new ProductPriceElement(context, settingsPrice);
                priceElement.bindPrice(productItem);
                return priceElement;
            case RATINGS:
                ProductToggleLayout ratingssettings = jsonMapper.parseRatingSettings(cell.toString()).build();
                // The ratings element takes the primary button colour from the global mobile
                // config.
                ratingsElement = new ProductRatingsElement(context,ratingssettings, MobileConfigManager.getInstance().getConfig().getPrimaryButtonColor());
                if(reviews!=null)
                    ratingsElement.bind(this.reviews,productItem);

                return ratingsElement;
            case PROMOTIONS:
                ProductSizedLayout promotionsSettings = jsonMapper.parsePromoSettings(cell.toString()).build();
                ProductPromotionElement promotionsElement = new ProductPromotionElement(context,promotionsSettings);
                promotionsElement.bindPromotion(productItem);
                return promotionsElement;
            case WISHLIST:
                // A product with any readable custom fields gets no wishlist button, and
                // wishlistElement is left as it was.
                if (productItem.getCustomFieldsForReading() != null && productItem.getCustomFieldsForReading().size() > 0)
                    return null;
                ProductOption wishlistSettings = jsonMapper.parseMediaSettings(cell.toString()).build();
                wishlistElement = new ProductWishlistElement(context,wishlistSettings, wishlistService, variantFilter);
                wishlistElement.bind(productItem);
                return wishlistElement;
            case LIKECOUNT:
                ProductField likecountSettings = jsonMapper.parseImageSettings(cell.toString()).build();
                likeCountElement = new ProductLikeCountElement(context,likecountSettings, wishlistService);
                likeCountElement.bind(productItem);
                return likeCountElement;
            case VARIANTS:
                ProductSwatches variantsSettings = jsonMapper.parseSwatchSettings(cell.toString()).build();
                variantElement = new ProductVariantElement(context, variantFilter, variantsSettings, listener);
                if(product!=null)
                    variantElement.bindProductData(product, productItem,editable);

                return variantElement;
            case BUNDLEITEMCONFIRM:
                if (!bundleEnabled) {
                    return null;
                }
                BundleItemConfirmSettings confirmSettings = jsonMapper.parseBundleConfirmText(cell.toString()).build();
                bundleConfirmElement = new ProductBundleConfirmElement(context,confirmSettings, listener);
                return bundleConfirmElement;
            case BUNDLEAMOUNT:
                if (!bundleEnabled) {
                    return null;
                }
                BundleAmountSettings amountSettings = jsonMapper.parseBundleAmountText(cell.toString()).build();
                bundleAmountElement = new ProductBundleAmountElement(context,amountSettings);
                return bundleAmountElement;
            case QUANTITY:
               ProductTitleLayout quantitySettings = jsonMapper.parseQuantitySettings(cell.toString()).build();
                quantityView = new PdpQuantityView(this.context,quantitySettings.getTitle(),quantitySettings.getPrimaryStyle(),quantitySettings.getSecondaryStyle());
                return quantityView;
            case REVIEWS:
                ProductRating reviewSettings = jsonMapper.parseReviewSettings(cell.toString()).build();
                reviewElement = new ProductReviewElement(context, reviewSettings, fragmentManager,reviewRepository);
                reviewElement.setProduct(productItem);
                if(reviews!=null)
                    reviewElement.bindReviews(this.reviews);

                return reviewElement;
            case RECOMMENDATIONS:
                ProductSection recommendationSettings = jsonMapper.parseHeaderSettings(cell.toString()).build();
                recommendationElement = new ProductRecommendationElement(context, recommendationSettings);
                if(recommendations!=null)
                    recommendationElement.bindRecommendations(this.recommendations,productItem);

                return recommendationElement;
            // On gift cards resolveEntityType turns BARCODE into NULLVIEW, so this case runs only
            // for other products.
            case "BARCODE":
                BarcodeSettings barcodeSettings = jsonMapper.parseBarcodeSettings(cell.toString()).build();
                // The code text comes from the text element registered for productField
                // "ProductID". It is found only if that cell was built earlier in the layout;
                // otherwise an empty string is passed.
                barcodeElement = new ProductBarcodeElement(context, barcodeSettings, fragmentManager,
                        textElements.get("ProductID") != null ? textElements.get("ProductID").getText().toString() : "");
                barcodeElement.setProduct(productItem);
                return barcodeElement;
        }
        return null;
    }

    /**
     * Entity type names as they appear in the cells' "entityType" values. Both the switch and the
     * equals checks match them case-sensitively.
     */
    private static final String NULLVIEW = "NULLVIEW";
    private static final String CAROUSEL = "CAROUSEL";
    private static final String TEXT = "TEXT";
    private static final String PRICE = "PRICE";
    private static final String RATINGS = "RATINGS";
    private static final String PROMOTIONS = "PROMOTIONS";
    private static final String WISHLIST = "WISHLIST";
    private static final String LIKECOUNT = "LIKECOUNT";
    private static final String VARIANTS = "VARIANTS";
    private static final String BUNDLEITEMCONFIRM = "BUNDLEITEMCONFIRM";
    private static final String BUNDLEAMOUNT = "BUNDLEAMOUNT";
    private static final String QUANTITY = "QUANTITY";
    private static final String REVIEWS = "REVIEWS";
    private static final String RECOMMENDATIONS = "RECOMMENDATIONS";

    /**
     * Products that are not gift cards keep every entity type. Gift cards keep only CAROUSEL,
     * VARIANTS, TEXT for any field except "ProductID", and QUANTITY when the
     * isGiftCardQuantityEditable resource is true. Everything else becomes NULLVIEW, so a gift
     * card's PRICE or WISHLIST cell shows nothing.
     */
    private String resolveEntityType(final String entityType, final String productField, boolean isGiftCard) {
        if(!isGiftCard) {
            return entityType;
        }
        if (CAROUSEL.equals(entityType) || VARIANTS.equals(entityType)) {
            return entityType;
        } else if (TEXT.equals(entityType) && !"ProductID".equals(productField)) {
            return entityType;
        } else if (context.getResources().getBoolean(R.bool.isGiftCardQuantityEditable) && QUANTITY.equals(entityType)) {
            return entityType;
        } else {
            return NULLVIEW;
        }
    }

    /**
     * Drops the last character, expected to be "%", parses the rest as a double and truncates it,
     * so "33.7%" gives 33. An empty or non-numeric value throws, the exception reaches
     * buildLayout, and the whole top-level cell is dropped.
     */
    private static int parsePercent(String percentStr) {
        double percent = Double.parseDouble(percentStr.substring(0, percentStr.length() - 1));
        return (int) percent;
    }

    /**
     * splitVertical places the two children side by side (horizontal orientation), and
     * splitHorizontal stacks them. Side-by-side children receive the parent weight scaled by their
     * percentage: 40% of weight 1.0 is 0.4, and a nested 50% within that is 0.2. Stacked children
     * get weight 1. Returns null only when both children yield no view.
     */
    private View buildSplitView(JSONObject cell, int height, float weight, boolean isGiftCard) {
        int splitType = LinearLayout.HORIZONTAL;
        if (cell.optString("type").equalsIgnoreCase("splitVertical")) {
            splitType = LinearLayout.HORIZONTAL;
        } else if (cell.optString("type").equalsIgnoreCase("splitHorizontal")) {
            splitType = LinearLayout.VERTICAL;
        }
        int firstWeight = parsePercent(cell.optString("firstSize"));
        int secondWeight = parsePercent(cell.optString("secondSize"));
        View firstView;
        View secondView;
        if(splitType==LinearLayout.HORIZONTAL){
            final JSONObject firstChild = cell.optJSONObject("firstChild");
            firstView = buildElementView(firstChild, height, (float) (firstWeight * 0.01 * weight), isGiftCard);
            final JSONObject secondChild = cell.optJSONObject("secondChild");
            secondView = buildElementView(secondChild, height, (float) (secondWeight * 0.01 * weight), isGiftCard);
        }
        else {
            final JSONObject firstChild = cell.optJSONObject("firstChild");
            firstView = buildElementView(firstChild, height, 1, isGiftCard);
            final JSONObject secondChild = cell.optJSONObject("secondChild");
            secondView = buildElementView(secondChild, height, 1, isGiftCard);
        }
        if (firstView != null || secondView != null) {
            return combineSplitViews(firstView, firstWeight, secondView, secondWeight, splitType);
        }
        return null;
    }

    private View combineSplitViews(View topView, int firstWeight, View bottomView, int secondWeight, int splitType) {

        LinearLayout splitLayout = new LinearLayout(context);
        splitLayout.setOrientation(splitType);
        splitLayout.setLayoutParams(new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        if (topView != null) {
            splitLayout.addView(topView, weightedLayoutParams(topView.getLayoutParams(), firstWeight, splitType));
        }
        if (bottomView != null) {
            splitLayout.addView(bottomView, weightedLayoutParams(bottomView.getLayoutParams(), secondWeight, splitType));
        }
        return splitLayout;
    }

    /**
     * Copies the child's width and height, or uses MATCH_PARENT by WRAP_CONTENT when it has none.
     * It then sets the percentage as the weight and zeroes the size along the split axis, so
     * LinearLayout divides that axis by weight. For example, 30% and 70% split it 3 to 7.
     */
    private static LinearLayout.LayoutParams weightedLayoutParams(ViewGroup.LayoutParams layoutParams,
                                                                                    int weight, int splitType) {
        LinearLayout.LayoutParams linearParams;
        if (layoutParams == null) {
            linearParams = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                    ViewGroup.LayoutParams.WRAP_CONTENT);
        } else {
            linearParams = new LinearLayout.LayoutParams(layoutParams);
        }
        linearParams.weight = weight;

        if (splitType == LinearLayout.HORIZONTAL) {
            linearParams.width = 0;
        } else {
            linearParams.height = 0;
        }

        return linearParams;
    }

    /**
     * && binds tighter than ||, so any accordionview qualifies in any letter case. A "product"
     * type qualifies only in exact case and only with TEXT, RECOMMENDATIONS, VARIANTS or REVIEWS.
     */
    private boolean isAutoHeight(String entityType, String type){
       if(type.equalsIgnoreCase("accordionview")||type.equals("product")&&(entityType.equals(ProductPageLayoutBuilder.TEXT)||entityType.equals(ProductPageLayoutBuilder.RECOMMENDATIONS)||entityType.equals(ProductPageLayoutBuilder.VARIANTS)||entityType.equals(ProductPageLayoutBuilder.REVIEWS)))
           return true;
        else
           return false;
    }

    public void clearVariantSelection(){
        if(variantElement!=null)
            variantElement.clearSelection();
    }

    public void validateVariants(){
        if(variantElement!=null)
            variantElement.validateSelection();
    }

    public void refreshVariants(){
        if(variantElement!=null)
            variantElement.refresh();
    }

    /**
     * Without a variants element there is nothing to choose, so the selection counts as complete.
     */
    public boolean isVariantsComplete(){
        if(variantElement!=null)
            return variantElement.isSelectionComplete();
        else
            return true;
    }

    /**
     * The custom field dialog was not shown for the chosen variant: the variants element offers a
     * link to open it.
     */
    public void onCustomFieldsSkipped(){
        if(variantElement!=null)
            variantElement.showCustomFieldsPrompt();
    }

    /**
     * Needs a variants element to exist, as it is called without a null check.
     */
    public void resetVariantsView(){
        variantElement.resetView();
    }

    /**
     * Returns null when the layout has no variants element.
     */
    public EditText getGiftCardEditText() {
        if (variantElement != null) {
            return variantElement.getGiftCardEditText();
        }
        return null;
    }

    public void setBundleConfirmed(boolean confirmed) {
        if (bundleConfirmElement != null) {
            bundleConfirmElement.setChecked(confirmed);
        }
    }

    public void setBundleAmount(String amountString, int quantityInt) {
        if(bundleAmountElement!=null)
            bundleAmountElement.setTotalText(amountString, quantityInt);
    }

    /**
     * Returns false when no bundle confirm element exists, for example when bundles are disabled.
     */
    public boolean isBundleConfirmed() {
        if (bundleConfirmElement != null) {
           return bundleConfirmElement.isChecked();
        } else return false;
    }

    /**
     * Implemented by the fragment given to the constructor, and handed to the variants and bundle
     * confirm elements.
     */
    public interface ProductPageCallback{
        void onVariantsSelected(Product2.CustomField [] customFields);
        void onVariantsUpdated(Product2.CustomField [] customFields);
        void onBundleConfirmChanged(boolean checked);
        void onRefresh();
    }
}
