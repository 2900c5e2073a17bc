/*
 * Turns JSON settings strings into partly filled layout builders for the product details screen.
 * Each public parse method hands its string to one shared Gson instance, which fills a private
 * holder class whose @SerializedName keys match the JSON. The method then copies the holder's
 * fields into a fresh builder through chained setters. The builders come back unbuilt, so the
 * caller can set more values and must call build itself.
 */
package com.calvafen.mobile.consumer.ui.product.v2;

import com.google.gson.Gson;
import com.google.gson.annotations.SerializedName;
import com.calvafen.mobile.consumer.predictspringapi.gsonapimodels.ColorModel;
import com.calvafen.mobile.consumer.predictspringapi.gsonapimodels.LayoutTextModel;
import com.calvafen.mobile.consumer.predictspringapi.gsonapimodels.PDPSwatchTypeModel;

import java.util.List;

/**
 * Maps JSON settings strings into layout builders.
 */

public class ProductDetailsJsonMapper {
    /**
     * Created once in the constructor and reused by every parse call. It is a default Gson with no
     * custom adapters, so holder fields are filled by reflection on their declared types.
     */
    private final Gson gson;

    public ProductDetailsJsonMapper() {
        this.gson = new Gson();
    }

    /**
     * A null json string makes Gson return null, so the field reads that follow throw
     * NullPointerException. Malformed JSON throws JsonSyntaxException before any builder exists,
     * and both hold for every parse method here. Keys missing from the JSON leave holder fields at
     * Java defaults (null, false, 0), which the builder receives as they are. Here productField
     * becomes the attribute name and cellSettings the text style.
     */
    public ProductHeader.Builder parsePrefixSettings(String json) {
        final PrefixJson json0 = gson.fromJson(json, PrefixJson.class);
        return new ProductHeader.Builder()
                .setAttributeName(json0.productField)
                .setPrefixText(json0.prefixText)
                .setTextStyle(json0.cellSettings);
    }

    /**
     * Only the productField key is read, and its value becomes the label text; a missing key
     * yields a builder with null text.
     */
    public ProductLabel.Builder parseProductField(String json) {
        final ProductFieldJson json0 = gson.fromJson(json, ProductFieldJson.class);
        return new ProductLabel.Builder().setText(json0.productField);
    }

    /**
     * Copies all fifteen banner keys one for one. When their keys are absent, bannerEnabled
     * arrives as false and bannerTransparency and bannerPadding as 0.0, so a payload without
     * bannerEnabled gives a builder told the banner is not enabled.
     */
    public BannerLayout.Builder parseBannerSettings(String json) {
        final BannerJson json0 = gson.fromJson(json, BannerJson.class);
        return new BannerLayout.Builder()
                .setPrimaryImage(json0.primaryImage)
                .setAlternateImages(json0.alternateImages)
                .setBannerType(json0.bannerType)
                .setBannerEnabled(json0.bannerEnabled)
                .setBannerBackgroundColor(json0.bannerBackgroundColor)
                .setBannerFieldName(json0.bannerFieldName)
                .setBannerHAlign(json0.bannerHAlign)
                .setBannerImageFieldName(json0.bannerImageFieldName)
                .setBannerPadding(json0.bannerPadding)
                .setBannerSize(json0.bannerSize)
                .setBannerText(json0.bannerText)
                .setBannerTransparency(json0.bannerTransparency)
                .setBannerVAlign(json0.bannerVAlign)
                .setBannerWidth(json0.bannerWidth)
                .setImageBackgroundColor(json0.imageBackgroundColor);
    }

    /**
     * The two prefixes come from listPriceOnSaleTextPrefix and salesPriceTextPrefix. The three
     * LayoutTextModel styles map in order: listPriceText to the list-price style,
     * listPriceOnSaleText to the on-sale list-price style, and salesPriceText to the sales style.
     * horizontalAlignment stays a raw string that is not checked here.
     */
    public ProductTextLayout.ProductTextLayoutBuilder parsePriceSettings(String json) {
        final PriceJson json0 = gson.fromJson(json, PriceJson.class);
        return new ProductTextLayout.ProductTextLayoutBuilder()
                .setListPricePrefix(json0.listPriceOnSaleTextPrefix)
                .setSalesPricePrefix(json0.salesPriceTextPrefix)
                .setTwoLines(json0.isTwoLines)
                .setListPriceStyle(json0.listPriceText)
                .setListPriceOnSaleStyle(json0.listPriceOnSaleText)
                .setSalesPriceStyle(json0.salesPriceText)
                .setShowPriceRange(json0.showPriceRange)
                .setAlignment(json0.horizontalAlignment);
    }

    /**
     * fontOptions fills the primary style and cellSettings the secondary one; numRatingsInlined is
     * false when its key is absent.
     */
    public ProductToggleLayout.ProductToggleLayoutBuilder parseRatingSettings(String json) {
        final RatingJson json0 = gson.fromJson(json, RatingJson.class);
        return new ProductToggleLayout.ProductToggleLayoutBuilder()
                .setNumRatingsInlined(json0.numRatingsInlined)
                .setPrimaryStyle(json0.fontOptions)
                .setSecondaryStyle(json0.cellSettings);
    }

    /**
     * maxLines and maxPromotions arrive as ints and are 0 when their keys are absent; no range
     * check is made before they reach the builder.
     */
    public ProductSizedLayout.ProductSizedLayoutBuilder parsePromoSettings(String json) {
        final PromoJson json0 = gson.fromJson(json, PromoJson.class);
        return new ProductSizedLayout.ProductSizedLayoutBuilder()
                .setProductField(json0.productField)
                .setTruncatePromo(json0.truncatePromo)
                .setMaxLines(json0.maxLines)
                .setMaxPromotions(json0.maxPromotions)
                .setPromoSeparator(json0.promoSeparator)
                .setStyle(json0.fontOptions);
    }

    /**
     * headerText becomes the section title, and the displayStyle string passes through as the
     * layout type without validation.
     */
    public ProductSection.Builder parseHeaderSettings(String json) {
        final HeaderJson json0 = gson.fromJson(json, HeaderJson.class);
        return new ProductSection.Builder()
                .setTitle(json0.headerText)
                .setLayoutType(json0.displayStyle)
                .setTitleStyle(json0.fontOptions);
    }

    /**
     * The four colour keys map in a fixed order: swatchColor to primary, swatchTColor to
     * secondary, swatchSColor to tertiary and swatchSTColor to accent. All four share the
     * ColorModel type, so swapping two of these lines still compiles but changes which colour goes
     * where. swatchTypes is null, not an empty list, when its key is absent.
     */
    public ProductSwatches.Builder parseSwatchSettings(String json) {
        final SwatchJson json0 = gson.fromJson(json, SwatchJson.class);
        return new ProductSwatches.Builder()
                .setSwatchTypes(json0.swatchTypes)
                .setDisplayStyle(json0.displayStyle)
                .setPrimaryColor(json0.swatchColor)
                .setSecondaryColor(json0.swatchTColor)
                .setTertiaryColor(json0.swatchSColor)
                .setAccentColor(json0.swatchSTColor)
                .setVariantTextStyle(json0.variantFontOptions)
                .setHasSizeGuide(json0.hasSizeGuide)
                .setInlineSwatches(json0.inlineSwatches)
                .setSizeGuideFieldName(json0.sizeGuideFieldName)
                .setSizeGuideText(json0.sizeGuideText)
                .setHideSelectedColorVariant(json0.hideSelectedColorVariant)
                .setHideSelectedSizeVariant(json0.hideSelectedSizeVariant)
                .setGrayOutUnavailableSwatches(json0.grayOutUnavailableSwatches);
    }

    /**
     * maxReviews is handed over as the review cap and is 0 when missing. Each of the five
     * LayoutTextModel keys feeds a distinct style, for example dateFontOptions to the review info
     * style and headlineFontOptions to the title style.
     */
    public ProductRating.Builder parseReviewSettings(String json) {
        final ReviewsJson json0 = gson.fromJson(json, ReviewsJson.class);
        return new ProductRating.Builder()
                .setMaxReviewCount(json0.maxReviews)
                .setReviewInfoStyle(json0.dateFontOptions)
                .setReviewTitleStyle(json0.headlineFontOptions)
                .setReviewBodyStyle(json0.fontOptions)
                .setShowReviewPhotos(json0.showPhotosCarousel)
                .setRatingDisplayType(json0.ratingDisplayType)
                .setSubtitleStyle(json0.reviewSubtitleFontOptions)
                .setSubtextStyle(json0.reviewSubTextFontOptions);
    }

    /**
     * Same shape as parseRatingSettings: fontOptions is the primary style and cellSettings the
     * secondary, with quantityText as the title.
     */
    public ProductTitleLayout.ProductTitleLayoutBuilder parseQuantitySettings(String json) {
        final QuantityJson json0 = gson.fromJson(json, QuantityJson.class);
        return new ProductTitleLayout.ProductTitleLayoutBuilder()
                .setTitle(json0.quantityText)
                .setPrimaryStyle(json0.fontOptions)
                .setSecondaryStyle(json0.cellSettings);
    }

    /**
     * Reads the same two media keys as parseImageSettings, plus hasVariantWishlist, which defaults
     * to false.
     */
    public ProductOption.Builder parseMediaSettings(String json) {
        final VariantMediaJson json0 = gson.fromJson(json, VariantMediaJson.class);
        return new ProductOption.Builder()
                .setMediaUrl(json0.mediaUrl)
                .setSelectedMediaUrl(json0.selectedMediaUrl)
                .setHasVariantWishlist(json0.hasVariantWishlist);
    }

    /**
     * All three barcode values are strings passed through unchecked, so any value reaches the
     * builder.
     */
    public BarcodeLayout.Builder parseBarcodeSettings(String json) {
        final BarcodeJson json0 = gson.fromJson(json, BarcodeJson.class);
        return new BarcodeLayout.Builder()
                .setBarcodeType(json0.barcodeType)
                .setBarcodeTitle(json0.barcodeTitle)
                .setBarcodeGenerationField(json0.barcodeGenerationField);
    }

    /**
     * The JSON key for the first URL is mediaURL, with URL in capitals, while the second key is
     * selectedMediaUrl. Gson matches keys case-sensitively, so a payload that spells the first key
     * mediaUrl leaves that field null.
     */
    public ProductField.ProductFieldBuilder parseImageSettings(String json) {
        final ImageJson json0 = gson.fromJson(json, ImageJson.class);
        return new ProductField.ProductFieldBuilder().setMediaUrl(json0.mediaUrl).setSelectedMediaUrl(json0.selectedMediaUrl);
    }

    /**
     * Reads only bundleConfirmText, which is null when its key is missing; parseBundleAmountText
     * below does the same with bundleAmountText.
     */
    public BundleConfirmLayout.Builder parseBundleConfirmText(String json) {
        final BundleConfirmJson json0 = gson.fromJson(json, BundleConfirmJson.class);
        return new BundleConfirmLayout.Builder().setBundleConfirmText(json0.bundleConfirmText);
    }

    public BundleAmountLayout.Builder parseBundleAmountText(String json) {
        final BundleAmountJson json0 = gson.fromJson(json, BundleAmountJson.class);
        return new BundleAmountLayout.Builder().setBundleAmountText(json0.bundleAmountText);
    }

    private class BundleAmountJson {
        @SerializedName("bundleAmountText")
        private String bundleAmountText;
    }

    private class BundleConfirmJson {
        @SerializedName("bundleConfirmText")
        private String bundleConfirmText;
    }

    private class ImageJson {
        @SerializedName("mediaURL")
        private String mediaUrl;
        @SerializedName("selectedMediaUrl")
        private String selectedMediaUrl;
    }

    private class BarcodeJson {
        @SerializedName("barcodeType")
        private String barcodeType;
        @SerializedName("barcodeGenerationField")
        private String barcodeGenerationField;
        @SerializedName("barcodeTitle")
        private String barcodeTitle;
    }

    private class VariantMediaJson {
        @SerializedName("mediaURL")
        private String mediaUrl;
        @SerializedName("selectedMediaUrl")
        private String selectedMediaUrl;
        @SerializedName("hasVariantWishlist")
        private boolean hasVariantWishlist;
    }

    private class QuantityJson {
        @SerializedName("quantityText")
        private String quantityText;
        @SerializedName("fontOptions")
        private LayoutTextModel fontOptions;
        @SerializedName("cellSettings")
        private LayoutTextModel cellSettings;
    }

    /**
     * maxReviews is a primitive int, so an absent key leaves it at 0 rather than null.
     */
    private class ReviewsJson {
        @SerializedName("maxReviews")
        private int maxReviews;
        @SerializedName("dateFontOptions")
        private LayoutTextModel dateFontOptions;
        @SerializedName("headlineFontOptions")
        private LayoutTextModel headlineFontOptions;
        @SerializedName("fontOptions")
        private LayoutTextModel fontOptions;
        @SerializedName("showPhotosCarousel")
        private boolean showPhotosCarousel;
        @SerializedName("ratingDisplayType")
        private String ratingDisplayType;
        @SerializedName("reviewSubtitleFontOptions")
        private LayoutTextModel reviewSubtitleFontOptions;
        @SerializedName("reviewSubTextFontOptions")
        private LayoutTextModel reviewSubTextFontOptions;
    }

    /**
     * Every boolean here defaults to false, so an empty JSON object gives a builder with every
     * swatch flag false.
     */
    private class SwatchJson {
        @SerializedName("swatchTypes")
        private List<PDPSwatchTypeModel> swatchTypes;
        @SerializedName("displayStyle")
        private String displayStyle;
        @SerializedName("swatchColor")
        private ColorModel swatchColor;
        @SerializedName("swatchTColor")
        private ColorModel swatchTColor;
        @SerializedName("swatchSColor")
        private ColorModel swatchSColor;
        @SerializedName("swatchSTColor")
        private ColorModel swatchSTColor;
        @SerializedName("variantFontOptions")
        private LayoutTextModel variantFontOptions;
        @SerializedName("hasSizeGuide")
        private boolean hasSizeGuide;
        @SerializedName("inlineSwatches")
        private boolean inlineSwatches;
        @SerializedName("sizeGuideFieldName")
        private String sizeGuideFieldName;
        @SerializedName("sizeGuideText")
        private String sizeGuideText;
        @SerializedName("hideSelectedSizeVariant")
        private boolean hideSelectedSizeVariant;
        @SerializedName("hideSelectedColorVariant")
        private boolean hideSelectedColorVariant;
        @SerializedName("grayOutUnavailableSwatches")
        private boolean grayOutUnavailableSwatches;
    }

    private class HeaderJson {
        @SerializedName("headerText")
        private String headerText;
        @SerializedName("displayStyle")
        private String displayStyle;
        @SerializedName("fontOptions")
        private LayoutTextModel fontOptions;
    }

    private class PromoJson {
        @SerializedName("productField")
        private String productField;
        @SerializedName("truncatePromo")
        private boolean truncatePromo;
        @SerializedName("maxPromotions")
        private int maxPromotions;
        @SerializedName("promoSeparator")
        private String promoSeparator;
        @SerializedName("maxLines")
        private int maxLines;
        @SerializedName("fontOptions")
        private LayoutTextModel fontOptions;
    }

    private class RatingJson {
        @SerializedName("numRatingsInlined")
        private boolean numRatingsInlined;
        @SerializedName("fontOptions")
        private LayoutTextModel fontOptions;
        @SerializedName("cellSettings")
        private LayoutTextModel cellSettings;
    }

    private class PriceJson {
        @SerializedName("listPriceOnSaleTextPrefix")
        private String listPriceOnSaleTextPrefix;
        @SerializedName("salesPriceTextPrefix")
        private String salesPriceTextPrefix;
        @SerializedName("isTwoLines")
        private boolean isTwoLines;
        @SerializedName("listPriceText")
        private LayoutTextModel listPriceText;
        @SerializedName("listPriceOnSaleText")
        private LayoutTextModel listPriceOnSaleText;
        @SerializedName("salesPriceText")
        private LayoutTextModel salesPriceText;
        @SerializedName("showPriceRange")
        private boolean showPriceRange;
        @SerializedName("horizontalAlignment")
        private String horizontalAlignment;
    }

    /**
     * alternateImages is a single String, not a list, so a JSON array under that key makes Gson
     * throw JsonSyntaxException.
     */
    private class BannerJson {
        @SerializedName("primaryImage")
        private String primaryImage;
        @SerializedName("alternateImages")
        private String alternateImages;
        @SerializedName("bannerType")
        private String bannerType;
        @SerializedName("bannerText")
        private LayoutTextModel bannerText;
        @SerializedName("bannerEnabled")
        private boolean bannerEnabled;
        @SerializedName("bannerBackgroundColor")
        private ColorModel bannerBackgroundColor;
        /**
         * bannerTransparency and bannerPadding are primitive floats, so they read as 0.0 when
         * absent.
         */
        @SerializedName("bannerTransparency")
        private float bannerTransparency;
        @SerializedName("bannerFieldName")
        private String bannerFieldName;
        @SerializedName("bannerHAlign")
        private String bannerHAlign;
        @SerializedName("bannerVAlign")
        private String bannerVAlign;
        @SerializedName("bannerWidth")
        private String bannerWidth;
        @SerializedName("bannerSize")
        private String bannerSize;
        @SerializedName("bannerPadding")
        private float bannerPadding;
        @SerializedName("bannerImageFieldName")
        private String bannerImageFieldName;
        @SerializedName("imageBackgroundColor")
        private ColorModel imageBackgroundColor;
    }

    private class ProductFieldJson {
        @SerializedName("productField")
        private String productField;
    }

    /**
     * Here productField feeds the header's attribute name, whereas ProductFieldJson uses the same
     * key for label text.
     */
    private class PrefixJson {
        @SerializedName("productField")
        private String productField;
        @SerializedName("prefixText")
        private String prefixText;
        @SerializedName("cellSettings")
        private LayoutTextModel cellSettings;
    }
}
