/*
 * Builds one product cell for a search results grid. The constructor inflates one of four layouts
 * chosen by the search layout model's template and binds its views and resource values. It then
 * sizes the cell from the display metrics: imageHeight is a fraction of screen height,
 * contentHeight adds up the pixel height of each enabled text, button and banner row, and the
 * image area gets the difference. bindProduct fills that sized skeleton for one product each time
 * the adapter binds the cell. It switches the price, banner, rating, swatch, like-count and
 * wishlist views and keeps the product for add-to-cart and collection selection. Swatch taps swap
 * the main image through Glide, and wishlist taps refresh like counts through the application's
 * wishlist manager and its count cache.
 */
package com.calvafen.mobile.consumer.views;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.PorterDuff;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.webkit.URLUtil;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.BindBool;
import butterknife.BindFloat;
import butterknife.BindInt;
import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;
import butterknife.Optional;

import com.android.volley.Response;
import com.bumptech.glide.Glide;
import com.bumptech.glide.request.RequestOptions;
import com.colehaan.android.R;
import com.calvafen.mobile.consumer.CalvaFenApplication;
import com.calvafen.mobile.consumer.product.AddToCartListener;
import com.calvafen.mobile.consumer.product.Product2;
import com.calvafen.mobile.consumer.catalog.search.ProductGridAdapter;
import com.calvafen.mobile.consumer.ui.helpers.ViewUtils;
import com.calvafen.mobile.consumer.login.SessionManager;
import com.calvafen.mobile.consumer.mobileconfig.MobileConfig;
import com.calvafen.mobile.consumer.mobileconfig.MobileConfigManager;
import com.calvafen.mobile.consumer.predictspringapi.gsonapimodels.BannerHGravity;
import com.calvafen.mobile.consumer.predictspringapi.gsonapimodels.BannerType;
import com.calvafen.mobile.consumer.predictspringapi.gsonapimodels.BannerVGravity;
import com.calvafen.mobile.consumer.predictspringapi.gsonapimodels.BannerWidth;
import com.calvafen.mobile.consumer.predictspringapi.gsonapimodels.CellBorderRoundness;
import com.calvafen.mobile.consumer.predictspringapi.gsonapimodels.CellBorderThickness;
import com.calvafen.mobile.consumer.predictspringapi.gsonapimodels.ColorModel;
import com.calvafen.mobile.consumer.predictspringapi.gsonapimodels.PdpLayoutModel;
import com.calvafen.mobile.consumer.predictspringapi.gsonapimodels.SearchLayoutModel;
import com.calvafen.mobile.consumer.predictspringapi.gsonapimodels.TemplateId;
import com.calvafen.mobile.consumer.predictspringapi.network.ApiClient;
import com.calvafen.mobile.consumer.ui.base.AbstractStyledActivity;
import com.calvafen.mobile.consumer.ui.product.ProductDetailActivity;
import com.calvafen.mobile.consumer.util.KeyboardUtils;
import com.calvafen.mobile.consumer.util.ToastUtils;

import java.math.BigDecimal;
import java.util.List;

/**
 * Implements the grid adapter's item listener, so the adapter can bind products, tag positions and
 * drive collection selection on this cell.
 */
public class ProductSummaryGridView extends FrameLayout implements ProductGridAdapter.GridItemListener {

    @BindView(R.id.product_title)
    TextView titleView;
    @BindView(R.id.product_list_price)
    TextView listPriceView;
    @BindView(R.id.product_list_price_line_two)
    TextView listPriceLineTwoView;
    @BindView(R.id.product_sales_price)
    TextView salesPriceView;
    @BindView(R.id.product_promo)
    TextView promoText;
    @BindView(R.id.product_banner_image)
    NetworkImageView bannerImageView;
    @BindView(R.id.product_banner_text)
    TextView bannerTextView;
    @BindView(R.id.product_price_range)
    TextView priceRangeView;
    @BindView(R.id.product_price_area)
    LinearLayout priceArea;
    @BindView(R.id.like_count_container)
    ViewGroup likeCountContainer;
    @BindView(R.id.like_count_container_top)
    ViewGroup likeCountContainerTop;
    @BindView(R.id.like_count_text)
    TextView likeCountTextView;
    @BindView(R.id.like_count_text_top)
    TextView likeCountTextViewTop;
    @BindView(R.id.like_count_image)
    ImageView likeCountImageView;
    @BindView(R.id.like_count_image_top)
    ImageView likeCountImageViewTop;
    @BindView(R.id.product_star_ratings)
    StarRatingsView starRatingsView;
    /**
     * Main product image view; updateViewHeights sizes it and Glide loads into it from bindProduct
     * and onSwatchClicked.
     */
    @BindView(R.id.product_image)
    ImageView gifView;
    @BindView(R.id.add_to_cart_button)
    Button addToCartButton;
    @BindView(R.id.add_to_cart_button_container)
    View addToCartButtonContainer;
    @BindView(R.id.review_button)
    Button reviewButton;
    @BindView(R.id.review_button_container)
    View reviewButtonContainer;
    /**
     * Resource flag; when false the add-to-cart row is neither counted in configure nor touched by
     * bindProduct.
     */
    @BindBool(R.bool.hasAddToCartButton)
    boolean hasAddToCartButton;

    /**
     * Extra dp added to contentHeight, only when positive.
     */
    @BindInt(R.integer.baseMultipler)
    int baseMultipler;

    /**
     * Fraction of screen height used as the cell height; the builder value replaces it when
     * non-null, and the 400 px rule in configure can force it to 0.6.
     */
    @BindFloat(R.dimen.imageHeightFactor)
    float imageHeightFactor;

    @BindView(R.id.full_view)
    View fullView;
    @BindView(R.id.swatch_list)
    LinearLayout swatchList;
    @BindView(R.id.product_frame)
    FrameLayout productFrameLayout;
    @BindView(R.id.border_overlay)
    ImageView borderOverlay;
    @BindView(R.id.product_brand)
    TextView brandView;
    @BindView(R.id.banner_text_frame)
    LinearLayout bannerTextFrame;
    @BindView(R.id.banner_image_frame)
    LinearLayout bannerImageFrame;
    @BindView(R.id.swatch_holder)
    RelativeLayout swatchHolderView;
    @BindView(R.id.wishlist_icon)
    ImageView wishlistIcon;
    @BindView(R.id.wishlist_icon_top)
    ImageView wishlistIconTop;
    @BindView(R.id.selected_plp_overlay)
    View selectedPLPView;

    /**
     * Product from the last non-null bindProduct call; add-to-cart and collection selection act on
     * it.
     */
    private Product2 boundProduct;
    /**
     * Passed to product detail when the "more" swatch is tapped; stays null unless
     * setSourceProduct is called.
     */
    private Product2 sourceProduct;
    private boolean expanded;

    private final boolean hideWishlist;
    private final MobileConfig mobileConfig;
    private final SearchLayoutModel layoutModel;
    private final boolean isReviewCell;

    /**
     * Full cell height in pixels; configure always replaces the initial 170.
     */
    private int imageHeight = 170;
    /**
     * Pixels reserved below the image for text, buttons and banners; updateViewHeights subtracts
     * it from imageHeight to size the image area.
     */
    private int contentHeight = 0;
    private int lastMeasuredHeight = 0;
    /**
     * Pixel height for image banners, chosen by banner size in configure and applied in
     * bindProduct; stays 0 when no image banner is configured.
     */
    private int bannerImageHeight = 0;
    private int columnWidth = 0;
    private int horizontalPadding = 0;
    /**
     * Result of the static layout check; it decides whether on-sale list prices are styled from
     * the layout model or from global config colors.
     */
    private boolean isSpecialPricing;

    /**
     * Stores the settings that configure reads, then builds and sizes the cell at once.
     * layoutModel and mobileConfig must therefore be non-null here, and a null imageHeightFactor
     * keeps the resource value.
     */
    public ProductSummaryGridView(Context context, MobileConfig mobileConfig, SearchLayoutModel layoutModel, boolean isReviewCell, Float imageHeightFactor, boolean hideWishlist) {
        super(context);
        expanded = false;
        this.mobileConfig = mobileConfig;
        this.layoutModel = layoutModel;
        this.isReviewCell = isReviewCell;
        this.hideWishlist = hideWishlist;
        configure(imageHeightFactor);
    }

    /**
     * Runs once per view, and the order matters. The layout must be inflated before ButterKnife
     * binds, and the factor override must follow the bind. contentHeight must be complete before
     * imageHeight and updateViewHeights use it, and the banner sizing near the end needs
     * imageHeight and columnWidth from earlier.
     */
    private void configure(Float imageHeightFactorArg)  {
        // The default branch reuses the price-promo-name layout, so an unlisted template still
        // gets a complete set of views.
        switch (layoutModel.getTemplateId()) {
            case NORMAL_PRICE_PROMO_NAME:
                inflate(getContext(), R.layout.view_normal_price_promo_name, this);
                break;

            case NORMAL_NAME_PRICE_PROMO:
                inflate(getContext(), R.layout.view_normal_name_price_promo, this);
                break;

            case OVERLAY_NAME_PRICE_PROMO:
                inflate(getContext(), R.layout.view_overlay_name_price_promo, this);
                break;

            case VARIANTS_WISHLIST_CELL:
                inflate(getContext(), R.layout.view_name_promo_variant_wishlist, this);
                break;

            default:
                inflate(getContext(), R.layout.view_normal_price_promo_name, this);
        }

        ButterKnife.bind(this);
        // ButterKnife.bind has just loaded imageHeightFactor from resources, and a non-null
        // argument replaces it here; done before the bind, the bind would overwrite the argument.
        imageHeightFactor = imageHeightFactorArg != null ? imageHeightFactorArg : imageHeightFactor;
        MobileConfigManager.getInstance().getComponent().inject(this);
        this.setFocusable(true);
        // Uses the whole display's metrics rather than the parent's size, so widths and heights
        // scale with the screen.
        DisplayMetrics metrics = new DisplayMetrics();
        ((WindowManager) getContext().getSystemService(Context.WINDOW_SERVICE)).getDefaultDisplay().getMetrics(metrics);
        int width = metrics.widthPixels;

        // Only NONE and DEFAULT assign a value; any other padding mode leaves horizontalPadding at
        // its initial 0.
        switch (layoutModel.getScreenPadding()) {
            case NONE:
                horizontalPadding = 0;
                break;

            case DEFAULT:
                horizontalPadding = 40;
        }

        // Grid type names other than ONE_COLUMN and THREE_COLUMN fall through to two columns.
        int multiplier;
        String gridType = MobileConfigManager.getInstance().getConfig().getGridType();
        switch (gridType) {
            case "ONE_COLUMN":
                multiplier = 1;
                break;

            case "THREE_COLUMN":
                multiplier = 3;
                break;

            case "TWO_COLUMN":
            default:
                multiplier = 2;
        }

        // The screen width less padding is split by the column count; e.g. 1080 px in two columns
        // with DEFAULT padding gives (1080 - 40) / 2 = 520. columnWidth is read only when sizing
        // image-banner margins below.
        switch (multiplier) {
            case 1:
                columnWidth = width - horizontalPadding;
                break;

            case 2:
                columnWidth = (width - horizontalPadding) / 2;
                break;

            case 3:
                columnWidth = (width - horizontalPadding) / 3;
                break;

            default:
                columnWidth = (width - horizontalPadding) / 2;
        }

        // Only CENTER_CROP crops; every other fit mode scales the whole image to fit, and the
        // image-area background color shows around it.
        switch (layoutModel.getImageFitMode()) {
            case CENTER_CROP:
                gifView.setScaleType(ImageView.ScaleType.CENTER_CROP);
                break;

            default:
                gifView.setScaleType(ImageView.ScaleType.FIT_CENTER);
                break;

        }

        gifView.setBackgroundColor(layoutModel.getImageAreaBackgroundColor().toAndroidColor());
        // contentHeight is built up in pixels from a fixed 40. Each += with a float right side
        // narrows back to int and drops the fraction; e.g. baseMultipler 10 at density 2.625 adds
        // 26.25 and leaves 66.
        contentHeight = 40;
        if (baseMultipler > 0) {
            contentHeight += baseMultipler * metrics.density;
        }

        // The add-to-cart row is counted only when the resource flag allows it, the cell is not a
        // review cell and the inflated layout shows the container. Otherwise the row is hidden, so
        // its 48 dp is not reserved. A non-empty button label from the PDP layout model replaces
        // the layout's text.
        if (hasAddToCartButton && !isReviewCell && addToCartButtonContainer != null && addToCartButtonContainer.getVisibility() == View.VISIBLE) {
            contentHeight += ViewUtils.dipToPx(48, getContext());
            if (addToCartButton != null) {
                final PdpLayoutModel pdpLayoutModel = MobileConfigManager.getInstance().getConfig().getPdpLayoutModel();
                if (pdpLayoutModel != null && !TextUtils.isEmpty(pdpLayoutModel.getAddToCartButtonText())) {
                    addToCartButton.setText(pdpLayoutModel.getAddToCartButtonText());
                }
            }
        } else if (addToCartButtonContainer != null) {
            addToCartButtonContainer.setVisibility(View.GONE);
        }

        // Review cells reserve 48 dp for the review button instead; in other cells that button is
        // hidden.
        if (isReviewCell && reviewButtonContainer != null && reviewButtonContainer.getVisibility() == View.VISIBLE) {
            contentHeight += ViewUtils.dipToPx(48, getContext());
        } else if (reviewButtonContainer != null) {
            reviewButtonContainer.setVisibility(View.GONE);
        }

        // Title lines are clamped to at least 1, and each reserves 20 dp; e.g. 2 lines at density
        // 3 add 120 px.
        if (layoutModel.isTitleTextVisible()) {
            int lines = layoutModel.getTitleTextLines();
            lines = lines < 1 ? 1 : lines;
            titleView.setMaxLines(lines);
            contentHeight += lines * 20 * metrics.density;
            titleView.setVisibility(View.VISIBLE);
            ViewUtils.applyLayoutText(getContext().getAssets(), titleView, layoutModel.getTitleText());
        } else {
            titleView.setVisibility(View.GONE);
        }

        // Promo text needs both the global switch and the layout flag, and review cells never show
        // it. A max of 0 reserves one 23 dp row and keeps the view's own max lines. A max of 1
        // reserves 20 dp without changing the view. Larger values reserve 20 dp per line and also
        // set maxLines.
        if (MobileConfigManager.getInstance().getConfig().isPromoTextEnabled() && layoutModel.isPromoTextVisible() && !isReviewCell) {
            contentHeight += (layoutModel.getPromoMaxLines() == 0 ? 23.0f * metrics.density : layoutModel.getPromoMaxLines() * 20 * metrics.density);
            promoText.setVisibility(View.VISIBLE);
            if (layoutModel.getPromoMaxLines() > 1) {
                promoText.setMaxLines(layoutModel.getPromoMaxLines());
            }
            ViewUtils.applyLayoutText(getContext().getAssets(), promoText, layoutModel.getPromoText());
        } else {
            promoText.setVisibility(View.GONE);
        }

        // With two-line pricing, listPriceLineTwoView is shown in place of listPriceView. The
        // second line first copies the first line's paint flags, so flags set on the first line in
        // the layout carry over.
        if (layoutModel.isPriceTextVisible() && !isReviewCell) {
            contentHeight += (23 * metrics.density);
            salesPriceView.setVisibility(View.VISIBLE);
            listPriceLineTwoView.setPaintFlags(listPriceView.getPaintFlags());
            listPriceView.setVisibility(!layoutModel.showTwoLinePricing() ? View.VISIBLE : View.GONE);
            listPriceLineTwoView.setVisibility(layoutModel.showTwoLinePricing() ? View.VISIBLE : View.GONE);

            if (null != priceRangeView) {
                ViewUtils.applyLayoutText(getContext().getAssets(), priceRangeView, layoutModel.getListPriceText());
            }
            ViewUtils.applyLayoutText(getContext().getAssets(), listPriceView, layoutModel.getListPriceText());
            ViewUtils.applyLayoutText(getContext().getAssets(), salesPriceView, layoutModel.getSalesPriceText());
            ViewUtils.applyLayoutText(getContext().getAssets(), listPriceLineTwoView, layoutModel.getListPriceText());

        } else {
            salesPriceView.setVisibility(View.GONE);
            priceArea.setVisibility(View.GONE);
        }

        // A banner reserves a fixed 25 dp whatever its type, and a null flag counts as disabled.
        if (layoutModel.isBannerEnabled() != null && layoutModel.isBannerEnabled()) {
            contentHeight += (25 * metrics.density);
        }

        if (layoutModel.isShowBrand() && brandView != null) {
            contentHeight += (25 * metrics.density);
            ViewUtils.applyLayoutText(getContext().getAssets(), brandView, layoutModel.getBrandText());
            brandView.setVisibility(VISIBLE);
        }

        // The variants-wishlist template reserves 34 dp for its swatch row; other layouts that
        // have a swatch holder reserve 10 dp.
        if (layoutModel.getTemplateId() == TemplateId.VARIANTS_WISHLIST_CELL) {
            contentHeight += (34 * metrics.density);
        } else if (swatchHolderView != null) {
            contentHeight += (10 * metrics.density);
        }
        // When the rows need more than 400 px, the factor is forced to 0.6, overriding both the
        // resource and the builder value.
        if (contentHeight > 400) {
            imageHeightFactor = 0.6f;
        }
        // For example, a screen 2000 px tall with factor 0.35 gives 700.
        imageHeight = (int) (metrics.heightPixels * imageHeightFactor);
        // Records contentHeight as built here, or -1 when the add-to-cart row was not counted.
        // bindProduct compares against it so the add-to-cart height is subtracted at most once
        // per view, and only if it was added. After the first subtraction the two values differ
        // and later binds skip it.
        lastMeasuredHeight = addToCartButtonContainer != null && addToCartButtonContainer.getVisibility() == View.VISIBLE ? contentHeight : -1;
        updateViewHeights();
        fullView.setBackgroundColor(layoutModel.getTextAreaBackgroundColor().toAndroidColor());


        // When the static check fails, promo and price colors come from the global config. When it
        // passes, the colors set by applyLayoutText stay, and bindProduct also styles on-sale list
        // prices from the layout model.
        isSpecialPricing = MobileConfig.isSearchLayoutValid();
        if (!isSpecialPricing) {
            promoText.setTextColor(MobileConfigManager.getInstance().getConfig().getPromoTextColor());
            listPriceView.setTextColor(MobileConfigManager.getInstance().getConfig().getListPriceColor());
            salesPriceView.setTextColor(MobileConfigManager.getInstance().getConfig().getSalesPriceColor());
            listPriceLineTwoView.setTextColor(MobileConfigManager.getInstance().getConfig().getListPriceColor());
        }

        // The default label sits on CENTER, so any unlisted alignment centers the price.
        int gravityToSet;
        switch (layoutModel.getPriceTextAlignment()) {
            default:
            case CENTER:
                gravityToSet = Gravity.CENTER;
                break;

            case LEFT:
                gravityToSet = Gravity.START;
                break;

            case RIGHT:
                gravityToSet = Gravity.END;
                break;
        }

        priceArea.setGravity(gravityToSet);
        listPriceLineTwoView.setGravity(gravityToSet);

        // A bordered price area gets the square_rounded_background drawable with 10 dp side and 5
        // dp top and bottom padding.
        if (layoutModel.hasBorderAroundPrice()) {
            priceArea.setBackgroundResource(R.drawable.square_rounded_background);
            int horizontalPricePadding = ViewUtils.dipToPx(10, getContext());
            int verticalPricePadding = ViewUtils.dipToPx(5, getContext());
            priceArea.setPadding(horizontalPricePadding, verticalPricePadding, horizontalPricePadding, verticalPricePadding);
        }

        // These containers are made visible here, but setWishlistVisibility at the end of
        // configure decides which slot finally shows.
        if (layoutModel.hasLikeCount()) {
            if (likeCountContainer != null) {
                likeCountContainer.setVisibility(VISIBLE);
                likeCountTextView.setTextColor(MobileConfigManager.getInstance().getConfig().getListPriceColor());
            }
            if (likeCountContainerTop != null) {
                likeCountContainerTop.setVisibility(VISIBLE);
                likeCountTextViewTop.setTextColor(MobileConfigManager.getInstance().getConfig().getListPriceColor());
            }
        }

        // Only THIN draws a border. The chosen drawable is tinted with the cell border color using
        // MULTIPLY, so its own color is multiplied by it.
        if (layoutModel.getCellBorderThickness() == CellBorderThickness.THIN) {
            if (layoutModel.getCellBorderRoundness() == CellBorderRoundness.ROUNDED) {
                borderOverlay.setBackgroundResource(R.drawable.rounded_border);
            } else {
                borderOverlay.setBackgroundResource(R.drawable.sharp_border);
            }
            borderOverlay.setVisibility(VISIBLE);
            ColorModel cellColor = layoutModel.getCellBorderColor();
            borderOverlay.getBackground().setColorFilter(cellColor.toAndroidColor(), PorterDuff.Mode.MULTIPLY);
        } else {
            borderOverlay.setVisibility(GONE);
        }

        if (layoutModel.isBannerEnabled() != null && layoutModel.isBannerEnabled()) {

            // Text banners take the horizontal alignment when their frame sits in a FrameLayout
            // and are kept to one line. Their background is built from the layout's banner color,
            // with the banner transparency passed as the first color component.
            if (layoutModel.getBannerType() == BannerType.TEXT) {
                if (bannerTextFrame.getLayoutParams() instanceof FrameLayout.LayoutParams) {
                    FrameLayout.LayoutParams textFrameParams = (FrameLayout.LayoutParams) bannerTextFrame.getLayoutParams();
                    textFrameParams.gravity = layoutModel.getBannerHAlign().getGravity();
                    bannerTextFrame.setLayoutParams(textFrameParams);
                }

                ViewUtils.applyLayoutText(getContext().getAssets(), bannerTextView, layoutModel.getBannerText());
                bannerTextView.setMaxLines(1);
                ColorModel bgColor = new ColorModel(layoutModel.getBannerTransparency(), layoutModel.getBannerBackgroundColor().getR(), layoutModel.getBannerBackgroundColor().getG(), layoutModel.getBannerBackgroundColor().getB());
                bannerTextView.setBackgroundColor(bgColor.toAndroidColor());
                bannerTextFrame.setVisibility(VISIBLE);
                bannerTextFrame.setGravity(layoutModel.getBannerVAlign().getGravity());

                // HALF width gives the text weight 1 inside its LinearLayout parent.
                if (layoutModel.getBannerWidth() == BannerWidth.HALF) {
                    LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) bannerTextView.getLayoutParams();
                    params.weight = 1;
                    bannerTextView.setLayoutParams(params);
                }
            } else if (layoutModel.getBannerType() == BannerType.IMAGE) {
                // For image banners, the TOP and BOTTOM values of the horizontal alignment map to
                // FIT_START and FIT_END. Any other value keeps the layout's scale type, and the
                // frame gravity is set only when the frame sits in a FrameLayout.
                ViewGroup.LayoutParams params = bannerImageFrame.getLayoutParams();
                BannerHGravity hGravity = layoutModel.getBannerHAlign();

                switch (hGravity) {
                    case TOP:
                        bannerImageView.setScaleType(ImageView.ScaleType.FIT_START);
                        break;

                    case BOTTOM:
                        bannerImageView.setScaleType(ImageView.ScaleType.FIT_END);
                        break;

                    default:
                        break;
                }

                if (params instanceof FrameLayout.LayoutParams) {
                    ((FrameLayout.LayoutParams) params).gravity = hGravity.getGravity();
                }
                bannerImageFrame.setLayoutParams(params);
                bannerImageFrame.setVisibility(VISIBLE);
                BannerVGravity verticalGravity = layoutModel.getBannerVAlign();
                bannerImageFrame.setGravity(verticalGravity.getGravity());
                // The side margin is a fraction of the column width; e.g. padding 0.05 on a 520 px
                // column gives 26 px. It goes on the left for LEFT and on the right for RIGHT, and
                // other values get no margin.
                int marginSize = (int) (columnWidth * layoutModel.getBannerPadding());

                LinearLayout.LayoutParams imgParams = (LinearLayout.LayoutParams) bannerImageView.getLayoutParams();
                // Banner size sets both the weight and the pixel height that bindProduct applies
                // later. With imageHeight 700, S gives 116, M gives 175 and L gives 350, and
                // unlisted sizes behave like M.
                switch (layoutModel.getBannerSize()) {
                    case S:
                        imgParams.weight = 2;
                        bannerImageHeight = imageHeight / 6;
                        break;

                    case M:
                        imgParams.weight = 3;
                        bannerImageHeight = imageHeight / 4;
                        break;

                    case L:
                        imgParams.weight = 6;
                        bannerImageHeight = imageHeight / 2;
                        break;

                    default:
                        imgParams.weight = 3;
                        bannerImageHeight = imageHeight / 4;
                }

                if (verticalGravity == BannerVGravity.LEFT) {
                    imgParams.setMargins(marginSize, 0, 0, 0);
                } else if (verticalGravity == BannerVGravity.RIGHT) {
                    imgParams.setMargins(0, 0, marginSize, 0);
                }

                bannerImageView.setLayoutParams(imgParams);
            }
        } else {
            // With banners off, the text frame is INVISIBLE and still takes its space, while the
            // image frame is GONE.
            bannerTextFrame.setVisibility(INVISIBLE);
            bannerImageFrame.setVisibility(GONE);
        }

        // Ratings visibility decides whether the wishlist and like-count controls use the top or
        // the bottom slot, so setWishlistVisibility runs last with that flag.
        if (layoutModel.isShowRatings()) {
            if (starRatingsView != null) {
                starRatingsView.setVisibility(View.VISIBLE);
                starRatingsView.setStarMargins(1);
            }
            setWishlistVisibility(true);
        } else {
            if (starRatingsView != null) {
                starRatingsView.setVisibility(View.GONE);
            }
            setWishlistVisibility(false);
        }
    }

    /**
     * The heart shows when the layout enables it, the builder did not hide it, and either guests
     * may use wishlists or the session is logged in. With star ratings it uses the top slot,
     * otherwise the bottom one. The like count follows the same placement, but it needs only the
     * layout flag and hideWishlist, not a login.
     */
    private void setWishlistVisibility(boolean hasStarRatings) {
        boolean wishList = layoutModel.showWishList();
        if (wishList && !mobileConfig.allowsGuestWishlist()) {
            wishList = SessionManager.isLoggedIn();
        }

        if (wishList && !hideWishlist) {
            if (wishlistIconTop != null) {
                wishlistIconTop.setVisibility(hasStarRatings ? VISIBLE : GONE);
            }
            if (wishlistIcon != null) {
                wishlistIcon.setVisibility(hasStarRatings ? GONE : VISIBLE);
            }
        } else {
            if (wishlistIconTop != null) {
                wishlistIconTop.setVisibility(GONE);
            }
            if (wishlistIcon != null) {
                wishlistIcon.setVisibility(GONE);
            }
        }

        if (layoutModel.hasLikeCount() && !hideWishlist) {
            if (likeCountContainerTop != null) {
                likeCountContainerTop.setVisibility(hasStarRatings ? VISIBLE : GONE);
            }
            if (likeCountContainer != null) {
                likeCountContainer.setVisibility(hasStarRatings ? GONE : VISIBLE);
            }
        } else {
            if (likeCountContainerTop != null) {
                likeCountContainerTop.setVisibility(GONE);
            }
            if (likeCountContainer != null) {
                likeCountContainer.setVisibility(GONE);
            }
        }
    }

    /**
     * Returns the expand flag from the last bindProduct call, or false before any bind.
     */
    public boolean isExpanded() {
        return expanded;
    }

    /**
     * Hides only the view: the height reserved for promo text in configure stays, and bindProduct
     * sets the promo text without changing its visibility.
     */
    public void hidePromoText() {
        promoText.setVisibility(View.GONE);
    }

    /**
     * The image frame and image get imageHeight minus contentHeight, while the full cell, border
     * overlay and selection overlay span all of imageHeight; e.g. 700 and 250 leave a 450 px
     * image. It runs at the end of configure and again when bindProduct drops the add-to-cart
     * height.
     */
    private void updateViewHeights() {
        ViewGroup.LayoutParams llp = productFrameLayout.getLayoutParams();
        llp.height = imageHeight - contentHeight;
        productFrameLayout.setLayoutParams(llp);

        // The cast requires gifView to sit directly in a FrameLayout.
        llp = (FrameLayout.LayoutParams) gifView.getLayoutParams();
        llp.height = imageHeight - contentHeight;
        gifView.setLayoutParams(llp);

        llp = findViewById(R.id.full_view).getLayoutParams();
        llp.height = imageHeight;
        fullView.setLayoutParams(llp);

        llp = borderOverlay.getLayoutParams();
        llp.height = imageHeight;
        borderOverlay.setLayoutParams(llp);

        if (selectedPLPView != null) {
            llp = selectedPLPView.getLayoutParams();
            llp.height = imageHeight;
            selectedPLPView.setLayoutParams(llp);
        }
    }

    @Override
    public void setProduct(Product2 product) {
        // Binds without expanding and with add-to-cart hidden, which also removes the reserved
        // button height the first time this happens.
        this.bindProduct(product, false, false);
    }

    @Override
    public void bindProduct(Product2 product, boolean expand, boolean showAddToCart) {

        if (product == null) {
            return;
        }

        // Showing the row again adds no height back. Hiding it subtracts 48 dp only while
        // contentHeight still equals the value saved in configure, which the first subtraction
        // changes.
        if (hasAddToCartButton) {
            if (addToCartButtonContainer != null && showAddToCart) {
                addToCartButtonContainer.setVisibility(View.VISIBLE);
            } else if (addToCartButtonContainer != null) {
                addToCartButtonContainer.setVisibility(View.GONE);
                if (lastMeasuredHeight == contentHeight) {
                    contentHeight = (contentHeight - ViewUtils.dipToPx(48, getContext()));
                    updateViewHeights();
                }
            }
        }

        // Only an action exactly equal to "EDIT" gives the edit label; any other value, null
        // included, gives the add label.
        if (reviewButton != null && reviewButton.getVisibility() == View.VISIBLE) {
            if ("EDIT".equals(product.getReviewAction())) {
                reviewButton.setText(R.string.edit_review);
            } else {
                reviewButton.setText(R.string.add_review);
            }
        }

        boundProduct = product;

        // Each bind replaces the listener on all four wishlist controls with one that captures
        // this product. It marks the product as a variant before toggling, and on completion
        // refreshes like counts for the returned products in the same variant group.
        final OnClickListener onWishlistClick = view -> {
            product.setItemType("VARIANT");
            CalvaFenApplication.getInstance().getWishlistManager().toggleWishlist(product,
                    CalvaFenApplication.getInstance().getAnalyticsDispatcher(), "Search Results", list -> updateMatchingVariants(product, list));
        };

        if (likeCountContainer != null) {
            likeCountContainer.setOnClickListener(onWishlistClick);
        }

        if (likeCountContainerTop != null) {
            likeCountContainerTop.setOnClickListener(onWishlistClick);
        }

        if (wishlistIcon != null) {
            wishlistIcon.setOnClickListener(onWishlistClick);
        }

        if (wishlistIconTop != null) {
            wishlistIconTop.setOnClickListener(onWishlistClick);
        }

        this.expanded = expand;
        String imageUrl = product.getImageUrl();

        // priceOnly means there is no separate sale price: the two prices are equal, or the cart
        // price is exactly 0. E.g. 50.0 and 0.0 show only 50, while 80.0 and 60.0 show 60 as the
        // sale price with 80 as the list price.
        boolean priceOnly = product.getPriceDouble() == product.getCartPriceDouble() ||
                //only in case for default 0.0 cart price
                BigDecimal.ZERO.compareTo(new BigDecimal(product.getCartPriceDouble())) == 0;

        // The image is loaded and sized only for a non-empty URL that URLUtil accepts, and the
        // load starts only while the host context is alive.
        if (imageUrl != null && !imageUrl.isEmpty() && URLUtil.isValidUrl(imageUrl)) {
            gifView.setVisibility(View.VISIBLE);
            if (isContextAlive()) {
                Glide.with(getContext()).asBitmap().load(imageUrl).apply(new RequestOptions().fitCenter()).into(gifView);
            }
            // Expanded cells give the image the whole imageHeight and grow the cell by
            // contentHeight below it; e.g. 700 and 250 make a 950 px cell. requestLayout makes the
            // direct edits to the layout params take effect.
            if (expand) {
                fullView.getLayoutParams().height = imageHeight + contentHeight;
                gifView.getLayoutParams().height = imageHeight;
                productFrameLayout.getLayoutParams().height = imageHeight;
                fullView.requestLayout();
            }

        }

        titleView.setText(product.getName());
        // With the title hidden, the product name becomes the image's content description, so
        // accessibility still announces the product.
        if (titleView.getVisibility() == View.GONE) {
            gifView.setContentDescription(product.getName());
        }

        // Layouts that allow more than one promotion join up to that many promotions; otherwise
        // only the promotion title is shown.
        if (layoutModel.getMaxPromotions() > 1) {
            promoText.setText(KeyboardUtils.joinPromotions(product.getPromotions(), layoutModel.getMaxPromotions()));
        } else {
            promoText.setText(product.getPromotionTitle());
        }

        // A price range replaces the single price only in the variants-wishlist template, with
        // range pricing enabled, when the minimum and maximum variant prices differ. BigDecimal
        // compares the exact double values. E.g. 40 and 60 show formatted 40, a hyphen, then
        // formatted 60.
        if (layoutModel.getTemplateId() == TemplateId.VARIANTS_WISHLIST_CELL
                && layoutModel.getPriceRange() && new BigDecimal(product.getMinVariantPrice())
                .compareTo(new BigDecimal(product.getMaxVariantPrice())) != 0) {
            listPriceView.setVisibility(GONE);
            salesPriceView.setVisibility(GONE);
            listPriceLineTwoView.setVisibility(GONE);
            if (null != priceRangeView) {
                priceRangeView.setVisibility(View.VISIBLE);
                priceRangeView.setText(product.getFormatted(product.getMinVariantPrice(), layoutModel.getPriceDecimalMode()) +
                        "-" + product.getFormatted(product.getMaxVariantPrice(), layoutModel.getPriceDecimalMode()));
            }
        } else {
            // Otherwise the standard price block is rebuilt, which also undoes a range shown by an
            // earlier bind of this view.
            salesPriceView.setVisibility(View.VISIBLE);
            listPriceView.setVisibility(!layoutModel.showTwoLinePricing() ? View.VISIBLE : View.GONE);
            listPriceLineTwoView.setVisibility(layoutModel.showTwoLinePricing() ? View.VISIBLE : View.GONE);
            if (priceRangeView != null) {
                priceRangeView.setVisibility(View.GONE);
            }
            listPriceView.setText(layoutModel.getListPriceTextPrefix() + product.getFormatted(product.getPriceDouble(), layoutModel.getPriceDecimalMode()));
            if (!layoutModel.showTwoLinePricing()) {
                listPriceView.setVisibility(priceOnly ? View.GONE : View.VISIBLE);
            } else {
                listPriceLineTwoView.setVisibility(priceOnly ? View.GONE : View.VISIBLE);
            }

            // With priceOnly, the one price sits in the sales slot in the list price color. With a
            // sale, the sales color applies, and the list price takes the on-sale style: from the
            // layout model when isSpecialPricing is set, otherwise from the global config.
            if (priceOnly) {
                salesPriceView.setText(product.getFormatted(product.getPriceDouble(), layoutModel.getPriceDecimalMode()));
                salesPriceView.setTextColor(layoutModel.getListPriceText().getColor().toAndroidColor());
            } else {
                salesPriceView.setText(layoutModel.getSalesPriceTextPrefix() + product.getFormatted(product.getCartPriceDouble(), layoutModel.getPriceDecimalMode()));
                salesPriceView.setTextColor(layoutModel.getListPriceText().getColor().toAndroidColor());
                salesPriceView.setTextColor(layoutModel.getSalesPriceText().getColor().toAndroidColor());
                if (isSpecialPricing) {
                    ViewUtils.applyLayoutText(getContext().getAssets(), listPriceView, layoutModel.getListPriceOnSalesPriceText());
                    ViewUtils.applyLayoutText(getContext().getAssets(), listPriceLineTwoView, layoutModel.getListPriceOnSalesPriceText());
                } else {
                    listPriceView.setTextColor(MobileConfigManager.getInstance().getConfig().getListPriceOnSaleColor());
                    listPriceLineTwoView.setTextColor(MobileConfigManager.getInstance().getConfig().getListPriceOnSaleColor());
                }
            }

            // The second-line list price is set whether or not it is currently visible.
            listPriceLineTwoView.setText(layoutModel.getListPriceTextPrefix() +
                    product.getFormatted(product.getPriceDouble(), layoutModel.getPriceDecimalMode()));
        }

        // The banner text or image comes from a product attribute whose name the layout gives for
        // the banner type. An empty field name or an empty or missing value hides both banner
        // views.
        if (layoutModel.isBannerEnabled() != null && layoutModel.isBannerEnabled()) {

            String bannerField = "";

            if (layoutModel.getBannerType() == BannerType.TEXT) {
                bannerField = layoutModel.getBannerFieldName();
            } else if (layoutModel.getBannerType() == BannerType.IMAGE) {
                bannerField = layoutModel.getBannerImageFieldName();
            }

            if (TextUtils.isEmpty(bannerField)) {
                bannerTextView.setVisibility(GONE);
                bannerImageView.setVisibility(GONE);
            } else {
                String bannerFieldValue = product.getAttrValue(bannerField);

                if (bannerFieldValue != null && !bannerFieldValue.isEmpty()) {
                    if (layoutModel.getBannerType() == BannerType.TEXT) {
                        bannerTextView.setVisibility(VISIBLE);
                        bannerTextView.setText(bannerFieldValue);
                    } else if (layoutModel.getBannerType() == BannerType.IMAGE) {
                        bannerImageView.setVisibility(VISIBLE);
                        // Image banners load through the shared image loader and take the height
                        // chosen by banner size in configure.
                        bannerImageView.setImageUrl(bannerFieldValue, ApiClient.getImageLoader());
                        LinearLayout.LayoutParams layoutParams = (LinearLayout.LayoutParams) bannerImageView.getLayoutParams();
                        layoutParams.height = bannerImageHeight;
                        bannerImageView.setLayoutParams(layoutParams);
                    }
                } else {
                    bannerTextView.setVisibility(GONE);
                    bannerImageView.setVisibility(GONE);
                }
            }
        }

        if (null != swatchHolderView) {
            // The holder is hidden from accessibility and made clickable with a no-op listener, so
            // a tap between swatches is handled by the holder rather than reaching the cell.
            swatchHolderView.setImportantForAccessibility(View.IMPORTANT_FOR_ACCESSIBILITY_NO);
            swatchHolderView.setClickable(true);
            swatchHolderView.setOnClickListener(ProductSummaryGridView::ignoreClick);
        }

        // The rating is read from the attribute the layout names. Text that fails to parse leaves
        // 0.0, and a zero rating hides the stars. Any other value on a 5-point scale is passed as
        // a fraction; e.g. 4.5 becomes 0.9.
        double starRatings = 0.0;
        if (starRatingsView != null &&
                !TextUtils.isEmpty(product.getAttrValue(layoutModel.getRatingsFieldName()))) {
            try {
                starRatings = Double.parseDouble(
                        product.getAttrValue(layoutModel.getRatingsFieldName()));
            } catch (NumberFormatException ignore) {
            }
            if (BigDecimal.ZERO.compareTo(new BigDecimal(starRatings)) == 0) {
                starRatingsView.setVisibility(GONE);
            } else {
                starRatingsView.setRating(starRatings / 5);
                starRatingsView.setVisibility(VISIBLE);
                starRatingsView.setStarColor(getResources().getColor(R.color.PrimaryButtonColor));
            }
        } else if (starRatingsView != null) {
            starRatingsView.setVisibility(GONE);
        }

        if (swatchList != null) {
            // Swatches are rebuilt on each bind. Review cells and products without swatch colors
            // hide the list.
            swatchList.removeAllViews();
            final List<String> swatchColors = product.getVariantSwatches();
            final int size = swatchColors.size();
            if (size > 0 && !isReviewCell) {
                if (swatchList != null) {
                    swatchList.setVisibility(View.VISIBLE);
                    // At most 2 swatches fit when ratings are showing, otherwise 3. E.g. 5 colors
                    // with no ratings give 3 swatches plus a "more" entry at child index 3, the
                    // same as maxSwatches, which is the index onSwatchClicked clears.
                    final int maxSwatches = starRatingsView != null && starRatingsView.getVisibility() == View.VISIBLE && this.layoutModel.isShowRatings() ? 2 : 3;
                    int numViews = size < maxSwatches ? size : maxSwatches;
                    final List<String> swatchImages = product.getVariantImages();
                    for (int i = 0; i < numViews; i++) {
                        final int ix = i;
                        View view = this.createSwatchView(swatchColors.get(i));
                        // Only swatches that have a matching variant image get a tap handler. The
                        // one whose image equals the bound image URL starts selected, and the
                        // others get the plain circle unless swatches are square.
                        if (i < swatchImages.size()) {
                            view.setOnClickListener(clickedView ->
                                    onSwatchClicked(ix, product, swatchImages,
                                            maxSwatches, clickedView));
                            if (imageUrl != null && imageUrl.equals(swatchImages.get(i))) {
                                setSelectedSwatch(view);
                            } else if (!"SQUARE".equalsIgnoreCase(this.layoutModel.getSwatchType())) {
                                // apply the unselected circle background
                                (view.findViewById(R.id.swatch_circle_image))
                                        .setBackgroundResource(R.drawable.circle_color_swatch);
                            }
                        }
                        swatchList.addView(view);
                    }
                    if (size > maxSwatches) {
                        View view = this.createSwatchView("");
                        view.setOnClickListener(clickedView -> {
                            openProductDetail(product, clickedView);
                        });
                        swatchList.addView(view);
                    }
                }
            } else {
                if (swatchList != null) {
                    swatchList.setVisibility(View.GONE);
                }
            }
        }

        if (layoutModel.hasLikeCount()) {
            // Skipped when the layout has neither like-count container.
            if (likeCountContainer != null || likeCountContainerTop != null) {
                updateLikeState(product);
            }
        }

        // The heart is full when the wishlist manager reports this product ID and variant group as
        // saved, otherwise outlined. It is tinted with the wishlist heart color.
        Drawable drawable;
        drawable = getResources().getDrawable(R.drawable.ic_heart_outline);

        if (CalvaFenApplication.getInstance().getWishlistManager().isInWishlist(product.getProductID(), product.getVariantGroupId())) {
            drawable = getResources().getDrawable(R.drawable.ic_heart_full);
        }

        drawable.setColorFilter(getContext().getResources().getColor(R.color.wishlist_heart_color), PorterDuff.Mode.MULTIPLY);
        if (wishlistIcon != null) {
            wishlistIcon.setImageDrawable(drawable);
        }

        if (wishlistIconTop != null) {
            wishlistIconTop.setImageDrawable(drawable);
        }

        // Bundles hide both hearts and show the bundle image instead. This later Glide request
        // into gifView supersedes the URL load above.
        if (product.isProductBundle()) {
            if (wishlistIcon != null) {
                wishlistIcon.setVisibility(View.GONE);
            }
            if (wishlistIconTop != null) {
                wishlistIconTop.setVisibility(View.GONE);
            }

            if (isContextAlive()) {
                Glide.with(getContext()).load(product.getProductBundleImage()).apply(new RequestOptions().fitCenter()).into(gifView);
            }
        }

        // Brand text is set only when the product has a brand present.
        if (brandView != null && product.getBrand() != null && product.getBrand().isPresent()) {
            brandView.setText(product.getBrand().get());
        }

        // The selection overlay mirrors the product's selected-for-collections flag.
        if (product.isSelectedForCollections()) {
            if (selectedPLPView != null) {
                selectedPLPView.setVisibility(VISIBLE);
            }
        } else {
            if (selectedPLPView != null) {
                selectedPLPView.setVisibility(GONE);
            }
        }
    }

    /**
     * Records the chosen variant color and ID when the index is in range, loads that variant's
     * image, then resets every swatch background before marking the clicked one. The child at
     * maxSwatches is the "more" entry and is cleared instead of given a circle. The listener is
     * attached only when ix is within swatchImages, so the get cannot go out of range.
     */
    private void onSwatchClicked(int ix, Product2 product,
                                 List<String> swatchImages, int maxSwatches, View clickedView) {
        if (ix < product.getEnhancedPLPVariantColors().size()) {
            product.setSelectedPLPProductVariantColor(product.getEnhancedPLPVariantColors().get(ix));
        }
        if (ix < product.getEnhancedPLPVariantProductIDs().size()) {
            product.setSelectedPLPProductVariantID(product.getEnhancedPLPVariantProductIDs().get(ix));
        }

        String selectedUrl = swatchImages.get(ix);
        if (isContextAlive()) {
            // Cross-fades from the current image to the chosen variant's image.
            Glide.with(getContext())
                    .load(selectedUrl)
                    .transition(com.bumptech.glide.load.resource.drawable.DrawableTransitionOptions.withCrossFade())
                    .apply(new RequestOptions().fitCenter())
                    .into(gifView);
        }
        if (swatchList.getChildCount() > 0) {
            for (int j = 0; j < swatchList.getChildCount(); j++) {
                if (j != maxSwatches &&
                        !"SQUARE".equalsIgnoreCase(this.layoutModel.getSwatchType())) {
                    swatchList.getChildAt(j).findViewById(R.id.swatch_circle_image)
                            .setBackgroundResource(R.drawable.circle_color_swatch);
                } else {
                    // Square swatches and the "more" entry lose both their own and their image's
                    // backgrounds, so no selection border remains on them.
                    swatchList.getChildAt(j).setBackground(null);
                    swatchList.getChildAt(j).findViewById(R.id.swatch_image).setBackground(null);
                }
            }
        }
        setSelectedSwatch(clickedView);
    }

    /**
     * Opens product detail for this product's ID and passes along sourceProduct.
     */
    private void openProductDetail(Product2 product, View clickedView) {
        Intent intent = ProductDetailActivity.newIntent(getContext(), product.getProductID(), sourceProduct);
        this.getContext().startActivity(intent);
    }

    @OnClick(R.id.add_to_cart_button_container)
    @Optional
    public void addToCartOnclick(View view) {
        if (boundProduct == null) {
            return;
        }

        if (getContext() instanceof AbstractStyledActivity) {
            if (addToCartButton != null) {
                final CharSequence originalButtonText = addToCartButton.getText();
                addToCartButton.setText("...");
                addToCartButtonContainer.setClickable(false);
                new AddToCartListener.Builder().setActivity((AbstractStyledActivity) getContext()).setProduct(boundProduct)
                        .setCallback(new Response.Listener() {
                            @Override
                            public void onResponse(final Object result) {
                                handleResult((Boolean) result);
                            }

                            public void handleResult(Boolean result) {
                                if (!result) {
                                    ToastUtils.showError();
                                }
                                addToCartButton.setText(originalButtonText);
                                addToCartButtonContainer.setClickable(true);
                            }
                        }).build().onClick(view);
            }
        }
    }

    /**
     * Glide rejects loads for a destroyed activity, so loads are skipped then. A null context
     * counts as not alive, and any context that is not an activity counts as alive.
     */
    private boolean isContextAlive() {
        Context context = getContext();
        if (context == null) {
            return false;
        }
        return !(getContext() instanceof Activity) || !((Activity) getContext()).isDestroyed();
    }

    private static void ignoreClick(View v) {}

    /**
     * Refreshes the like count and hearts for each returned product in the bound product's variant
     * group; a null group ID on the initial product matches nothing.
     */
    private void updateMatchingVariants(Product2 initialProduct, List<Product2> matchingVariants) {
        for (Product2 matching : matchingVariants) {
            if (initialProduct != null && initialProduct.getVariantGroupId() != null && initialProduct.getVariantGroupId().equals(matching.getVariantGroupId())) {
                updateLikeState(matching);
            }
        }
    }

    /**
     * The cache keeps the highest count seen for each variant group. E.g. product 3 with cache 5
     * shows 5, and product 7 with cache 5 shows and caches 7.
     */
    private void updateLikeState(Product2 product) {
        int likes = product.getLikeCount() == null ? 0 : product.getLikeCount();
        Integer cachedLikes = CalvaFenApplication.getInstance().getWishlistManager().getCachedLikeCount(product.getVariantGroupId());
        // Prefer the cached like count when it is higher
        if (null != cachedLikes && cachedLikes > likes) {
            likes = cachedLikes;
        }
        // Update the cache
        CalvaFenApplication.getInstance().getWishlistManager().cacheLikeCount(product.getVariantGroupId(), likes);

        // A count of zero hides both containers. Otherwise the text is formatted, and placement
        // follows the ratings flag as in setWishlistVisibility.
        if (likes > 0) {
            if (likeCountTextView != null) {
                likeCountTextView.setText(KeyboardUtils.formatCount(likes));
            }

            if (likeCountTextViewTop != null) {
                likeCountTextViewTop.setText(KeyboardUtils.formatCount(likes));
            }

            if (layoutModel.hasLikeCount() && !hideWishlist) {
                if (likeCountContainer != null) {
                    likeCountContainer.setVisibility(layoutModel.isShowRatings() ? GONE : VISIBLE);
                }

                if (likeCountContainerTop != null) {
                    likeCountContainerTop.setVisibility(layoutModel.isShowRatings() ? VISIBLE : GONE);
                }
            }
        } else {
            if (likeCountContainer != null) {
                likeCountContainer.setVisibility(GONE);
            }

            if (likeCountContainerTop != null) {
                likeCountContainerTop.setVisibility(GONE);
            }
        }

        // Uses the same heart rule as bindProduct but without the tint. It goes on as the
        // like-count image background and as the wishlist icon image.
        Drawable drawable = getResources().getDrawable(R.drawable.ic_heart_outline);
        if (CalvaFenApplication.getInstance().getWishlistManager().isInWishlist(product.getProductID(), product.getVariantGroupId())) {
            drawable = getResources().getDrawable(R.drawable.ic_heart_full);
        }

        if (likeCountImageView != null || likeCountImageViewTop != null) {
            if (likeCountImageView != null) {
                likeCountImageView.setBackground(drawable);
            }

            if (likeCountImageViewTop != null) {
                likeCountImageViewTop.setBackground(drawable);
            }
        }

        if (wishlistIcon != null) {
            wishlistIcon.setImageDrawable(drawable);
        }

        if (wishlistIconTop != null) {
            wishlistIconTop.setImageDrawable(drawable);
        }
    }

    /**
     * To set the selected swatch border
     *
     * @param view selected swatch view
     */
    private void setSelectedSwatch(View view) {
        if ("SQUARE".equalsIgnoreCase(layoutModel.getSwatchType())) {
            (view.findViewById(R.id.swatch_image))
                    .setBackground(getResources().getDrawable(R.drawable.color_swatch_selected));
        } else {
            (view.findViewById(R.id.swatch_circle_image))
                    .setBackgroundResource(R.drawable.circle_color_swatch_selected);
        }

    }

    /**
     * To create circle or square swatches based on swatch type
     *
     * @param swatch swatch image URL, or empty for the "more" indicator
     * @return swatch ViewGroup
     */
    private View createSwatchView(String swatch) {
        ViewGroup swatchView = (ViewGroup) inflate(getContext(), R.layout.plp_swatch, null);
        final NetworkImageView imageView = (NetworkImageView) swatchView.findViewById(R.id.swatch_image);
        final CircleImageView circleImage = (CircleImageView) swatchView.findViewById(R.id.swatch_circle_image);
        final TextView moreSwatches = (TextView) swatchView.findViewById(R.id.more_swatch_tv);

        // An empty string yields the "more" entry with only its text visible, which bindProduct
        // uses for the overflow swatch.
        if (swatch.isEmpty()) {
            imageView.setVisibility(View.GONE);
            circleImage.setVisibility(View.GONE);
            moreSwatches.setVisibility(View.VISIBLE);
            return swatchView;
        } else {
            moreSwatches.setVisibility(View.GONE);
        }

        // Square swatches use the network image view and all other types the circle view; both
        // load through the shared image loader.
        if ("SQUARE".equalsIgnoreCase(layoutModel.getSwatchType())) {
            circleImage.setVisibility(View.GONE);
            imageView.setVisibility(View.VISIBLE);
            imageView.setImageUrl(swatch, ApiClient.getImageLoader());
        } else {
            circleImage.setVisibility(View.VISIBLE);
            imageView.setVisibility(View.GONE);
            circleImage.setImageUrl(swatch, ApiClient.getImageLoader());
        }

        return swatchView;
    }

    @Override
    public void setTags(int index) {
        titleView.setTag(R.id.testing_name_tag_id, "PRODUCT_RESULT TITLE " + index);
        listPriceView.setTag(R.id.testing_name_tag_id, "PRODUCT_RESULT LIST_PRICE " + index);
        salesPriceView.setTag(R.id.testing_name_tag_id, "PRODUCT_RESULT SALES_PRICE " + index);
    }

    @Override
    public boolean toggleCollectionSelection() {
        if (selectedPLPView != null && selectedPLPView.getVisibility() == VISIBLE) {
            selectedPLPView.setVisibility(GONE);
            boundProduct.setSelectedForCollections(false);

        } else if (selectedPLPView != null) {
            selectedPLPView.setVisibility(VISIBLE);
            boundProduct.setSelectedForCollections(true);
            return true;
        }
        return false;
    }

    @Override
    public void deselectCollection() {
        if (selectedPLPView != null && selectedPLPView.getVisibility() == VISIBLE) {
            selectedPLPView.setVisibility(GONE);
            boundProduct.setSelectedForCollections(false);

        }
    }

    @Override
    public void selectCollection() {
        if (selectedPLPView != null && selectedPLPView.getVisibility() == GONE) {
            selectedPLPView.setVisibility(VISIBLE);
            boundProduct.setSelectedForCollections(true);
        }
    }

    /**
     * Returns the main product image view that Glide loads into.
     */
    public View getImageView() {
        return gifView;
    }

    public void setSourceProduct(Product2 sourceProduct) {
        this.sourceProduct = sourceProduct;
    }

    /**
     * Collects the constructor arguments, and build() creates and configures the view at once, so
     * context, layout model and mobile config must be set first. hideWishlist starts as true,
     * keeping the heart hidden unless set to false, and a null imageHeightFactor keeps the
     * resource value.
     */
    public static class Builder {

        private Context context;
        private MobileConfig mobileConfig;
        private SearchLayoutModel layoutModel;
        private boolean isReviewCell;
        private Float imageHeightFactor;
        private boolean hideWishlist = true;

        public Builder setContext(Context context) {
            this.context = context;
            return this;
        }

        public Builder setLayoutModel(SearchLayoutModel layoutModel) {
            this.layoutModel = layoutModel;
            return this;
        }

        public Builder setMobileConfig(MobileConfig mobileConfig) {
            this.mobileConfig = mobileConfig;
            return this;
        }

        public Builder setReviewCell(boolean isReviewCell) {
            this.isReviewCell = isReviewCell;
            return this;
        }

        public Builder setImageHeightFactor(Float heightFactor) {
            this.imageHeightFactor = heightFactor;
            return this;
        }

        public Builder setHideWishlist(boolean hideWishlist) {
            this.hideWishlist = hideWishlist;
            return this;
        }

        public ProductSummaryGridView build() {
            return new ProductSummaryGridView(context, mobileConfig, layoutModel, isReviewCell, imageHeightFactor, hideWishlist);
        }
    }

}
