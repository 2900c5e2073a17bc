/*
 * Holds a product-grid layout that Gson reads from JSON, with one private field per key and a
 * read-only getter for each, and no setters. When a key is absent, its object field stays null.
 * Most getters replace that null with a fixed value: white or light gray for colours, an empty
 * string for URLs, prefixes and the swatch type, and a named constant for each enum. Text styles,
 * the banner type, the banner enabled flag, the price decimal mode and several field names are
 * handed back as null, so callers must check them. Primitive flags and counts cannot tell an
 * absent key from a set one, so they read as false or 0.
 */
package com.calvafen.mobile.consumer.predictspringapi.gsonapimodels;

import com.google.common.base.Optional;
import com.google.gson.annotations.SerializedName;

/**
 * How search results and other product grids look, from the config's SpecialActions/SearchLayout
 * (also used for the closet layout): screen and cell colours, spacing, which texts a product cell
 * shows, banners, swatches and the search icon. Gson builds it through the no-arg constructor;
 * colours and settings the layout leaves out read as the defaults given below.
 */
public class SearchLayoutModel {

    /**
     * Constants are matched by exact name against the JSON string. Gson turns a name that is not
     * listed into null, which getCellMargins then reads as DEFAULT.
     */
    public enum CellMargins {
        NONE,
        HALF,
        DEFAULT
    }

    /**
     * A missing or unknown name reads as DEFAULT through getScreenPadding, not as NONE.
     */
    public enum ScreenPadding {
        NONE,
        DEFAULT
    }

    /**
     * A missing or unknown name reads as CENTER_FIT through getImageFitMode.
     */
    public enum ImageFitMode {
        CENTER_FIT,
        CENTER_CROP
    }

    /**
     * A missing or unknown name reads as CENTER, even though LEFT is the first constant.
     */
    public enum PriceTextAlignment {
        LEFT,
        CENTER,
        RIGHT
    }

    /**
     * A missing or unknown size reads as M, the middle of the three.
     */
    public enum BannerSize {
        S,
        M,
        L
    }

    /**
     * How prices show their decimals. HIDE_ZEROS drops them from whole amounts ("$50" rather than
     * "$50.00"); without a mode prices always show them.
     */
    public enum PriceDecimalMode {
        /**
         * This is the only constant. getPriceDecimalMode gives no fallback, so an absent key or an
         * unknown name both come back as null.
         */
        HIDE_ZEROS
    }

    /**
     * These are shared default colours. Every colour getter that falls back returns one of these
     * same instances rather than building a new one.
     */
    private static final ColorModel WHITE = new ColorModel(1, 255, 255, 255);
    private static final ColorModel LIGHT_GRAY = new ColorModel(1, 232, 232, 232);

    @SerializedName("screenBackgroundColor")
    private ColorModel screenBackgroundColor;

    @SerializedName("imageAreaBackgroundColor")
    private ColorModel imageAreaBackgroundColor;

    @SerializedName("textAreaBackgroundColor")
    private ColorModel textAreaBackgroundColor;

    @SerializedName("cellBorderColor")
    private ColorModel cellBorderColor;

    /**
     * Unlike the other colours, this one has no default. getSearchButtonColor wraps it in an
     * Optional and leaves the choice to the caller.
     */
    @SerializedName("searchButtonColor")
    private ColorModel searchButtonColor;

    @SerializedName("searchIconUrl")
    private String searchIconUrl;

    @SerializedName("hideIconForSearchControls")
    private boolean hideIconForSearchControls;

    /**
     * Enum-typed fields like this one are null both when the key is missing and when its value
     * names no constant. The getters below treat the two cases the same.
     */
    @SerializedName("cellMargins")
    private CellMargins cellMargins;

    @SerializedName("screenPadding")
    private ScreenPadding screenPadding;

    @SerializedName("imageFitMode")
    private ImageFitMode imageFitMode;

    @SerializedName("titleTextVisible")
    private boolean titleTextVisible;

    /**
     * An absent key leaves 0, and getTitleTextLines passes it through unchanged.
     */
    @SerializedName("titleTextLines")
    private int titleTextLines;

    @SerializedName("promoTextVisible")
    private boolean promoTextVisible;

    @SerializedName("promoMaxLines")
    private int promoMaxLines;

    /**
     * This is 0 when absent. getMaxPromotions returns it as it is, with no default applied.
     */
    @SerializedName("maxPromotions")
    private int maxPromotions;

    @SerializedName("priceTextVisible")
    private boolean priceTextVisible;

    @SerializedName("priceTextAlignment")
    private PriceTextAlignment priceTextAlignment;

    @SerializedName("twoLinePricing")
    private boolean twoLinePricing;

    @SerializedName("priceRange")
    private boolean priceRange;

    @SerializedName("borderAroundPrice")
    private boolean borderAroundPrice;

    @SerializedName("listPriceTextPrefix")
    private String listPriceTextPrefix;

    @SerializedName("salesPriceTextPrefix")
    private String salesPriceTextPrefix;

    @SerializedName("showBrand")
    private boolean showBrand;

    @SerializedName("showRatings")
    private boolean showRatings;

    @SerializedName("ratingsFieldName")
    private String ratingsFieldName;

    @SerializedName("showWishList")
    private boolean showWishList;

    @SerializedName("likeCount")
    private boolean likeCount;

    @SerializedName("swatchType")
    private String swatchType;

    /**
     * This is boxed so that an absent key stays null and can be told apart from an explicit false.
     */
    @SerializedName("bannerEnabled")
    private Boolean bannerEnabled;

    @SerializedName("bannerFieldName")
    private String bannerFieldName;

    @SerializedName("bannerImageFieldName")
    private String bannerImageFieldName;

    @SerializedName("bannerBackgroundColor")
    private ColorModel bannerBackgroundColor;

    /**
     * Alpha of the banner background, from 0 to 1.
     */
    @SerializedName("bannerTransparency")
    private double bannerTransparency = 1;

    /**
     * Fraction of the column width kept around an image banner.
     */
    @SerializedName("bannerPadding")
    private float bannerPadding;

    @SerializedName("bannerSize")
    private BannerSize bannerSize;

    @SerializedName("templateId")
    private TemplateId templateId;

    @SerializedName("priceDecimalMode")
    private PriceDecimalMode priceDecimalMode;

    @SerializedName("cellBorderThickness")
    private CellBorderThickness cellBorderThickness;

    @SerializedName("cellBorderRoundness")
    private CellBorderRoundness cellBorderRoundness;

    @SerializedName("titleText")
    private LayoutTextModel titleText;

    @SerializedName("promoText")
    private LayoutTextModel promoText;

    @SerializedName("listPriceText")
    private LayoutTextModel listPriceText;

    @SerializedName("salesPriceText")
    private LayoutTextModel salesPriceText;

    @SerializedName("listPriceOnSaleText")
    private LayoutTextModel listPriceOnSaleText;

    @SerializedName("brandText")
    private LayoutTextModel brandText;

    @SerializedName("bannerType")
    private BannerType bannerType;

    @SerializedName("bannerText")
    private LayoutTextModel bannerText;

    @SerializedName("bannerHAlign")
    private BannerHGravity bannerHAlign;

    @SerializedName("bannerVAlign")
    private BannerVGravity bannerVAlign;

    @SerializedName("bannerWidth")
    private BannerWidth bannerWidth;

    /**
     * For example, a layout without screenBackgroundColor gets the shared WHITE instance back on
     * every call.
     */
    public ColorModel getScreenBackgroundColor() {
        return screenBackgroundColor != null ? screenBackgroundColor : WHITE;
    }

    public ColorModel getImageAreaBackgroundColor() {
        return imageAreaBackgroundColor != null ? imageAreaBackgroundColor : WHITE;
    }

    public ColorModel getTextAreaBackgroundColor() {
        return textAreaBackgroundColor != null ? textAreaBackgroundColor : WHITE;
    }

    /**
     * This is the only colour getter that falls back to LIGHT_GRAY instead of WHITE.
     */
    public ColorModel getCellBorderColor() {
        return cellBorderColor != null ? cellBorderColor : LIGHT_GRAY;
    }

    public Optional<ColorModel> getSearchButtonColor() {
        return Optional.fromNullable(searchButtonColor);
    }

    /**
     * This never returns null: a missing URL comes back as an empty string, so callers test for
     * emptiness rather than null.
     */
    public String getSearchIconUrl() {
        return searchIconUrl != null ? searchIconUrl : "";
    }

    public boolean isHideIconForSearchControls() {
        return hideIconForSearchControls;
    }

    public CellMargins getCellMargins() {
        return cellMargins != null ? cellMargins : CellMargins.DEFAULT;
    }

    public ScreenPadding getScreenPadding() {
        return screenPadding != null ? screenPadding : ScreenPadding.DEFAULT;
    }

    public ImageFitMode getImageFitMode() {
        return imageFitMode != null ? imageFitMode : ImageFitMode.CENTER_FIT;
    }

    public boolean isTitleTextVisible() {
        return titleTextVisible;
    }

    public int getTitleTextLines() {
        return titleTextLines;
    }

    public boolean isPromoTextVisible() {
        return promoTextVisible;
    }

    /**
     * 0 when the layout sets no limit.
     */
    public int getPromoMaxLines() {
        return promoMaxLines;
    }

    public int getMaxPromotions() {
        return maxPromotions;
    }

    public boolean isPriceTextVisible() {
        return priceTextVisible;
    }

    /**
     * A missing or unknown alignment name reads as CENTER.
     */
    public PriceTextAlignment getPriceTextAlignment() {
        return priceTextAlignment != null ? priceTextAlignment : PriceTextAlignment.CENTER;
    }

    public boolean showTwoLinePricing() {
        return twoLinePricing;
    }

    public boolean getPriceRange() {
        return priceRange;
    }

    public boolean hasBorderAroundPrice() {
        return borderAroundPrice;
    }

    /**
     * Both prefix getters return an empty string when absent, so a prefix can be prepended to a
     * price without a null check.
     */
    public String getListPriceTextPrefix() {
        return listPriceTextPrefix != null ? listPriceTextPrefix : "";
    }

    public String getSalesPriceTextPrefix() {
        return salesPriceTextPrefix != null ? salesPriceTextPrefix : "";
    }

    public boolean isShowBrand() {
        return showBrand;
    }

    public boolean isShowRatings() {
        return showRatings;
    }

    /**
     * Unlike the prefixes and the swatch type, this name is not defaulted and can be null.
     */
    public String getRatingsFieldName() {
        return ratingsFieldName;
    }

    public boolean showWishList() {
        return showWishList;
    }

    public boolean hasLikeCount() {
        return likeCount;
    }

    /**
     * This is an empty string when absent, so callers can compare it without a null check.
     */
    public String getSwatchType() {
        return swatchType != null ? swatchType : "";
    }

    /**
     * Null when the layout does not say.
     */
    public Boolean isBannerEnabled() {
        return bannerEnabled;
    }

    /**
     * This one and the banner image field name are returned as stored, so both are null when the
     * layout omits them.
     */
    public String getBannerFieldName() {
        return bannerFieldName;
    }

    public String getBannerImageFieldName() {
        return bannerImageFieldName;
    }

    /**
     * The banner falls back to WHITE like the screen and cell areas. The alpha from
     * getBannerTransparency is a separate value, 1 unless the layout sets it.
     */
    public ColorModel getBannerBackgroundColor() {
        return bannerBackgroundColor != null ? bannerBackgroundColor : WHITE;
    }

    public double getBannerTransparency() {
        return bannerTransparency;
    }

    public float getBannerPadding() {
        return bannerPadding;
    }

    /**
     * An absent or unknown size reads as BannerSize.M.
     */
    public BannerSize getBannerSize() {
        return bannerSize != null ? bannerSize : BannerSize.M;
    }

    /**
     * The cell layout; NORMAL_PRICE_PROMO_NAME when the layout names none or an unknown one.
     */
    public TemplateId getTemplateId() {
        return templateId != null ? templateId : TemplateId.NORMAL_PRICE_PROMO_NAME;
    }

    /**
     * Null when the layout gives no mode.
     */
    public PriceDecimalMode getPriceDecimalMode() {
        return priceDecimalMode;
    }

    /**
     * An absent thickness reads as NONE, and the roundness below reads as SHARP.
     */
    public CellBorderThickness getCellBorderThickness() {
        return cellBorderThickness != null ? cellBorderThickness : CellBorderThickness.NONE;
    }

    public CellBorderRoundness getCellBorderRoundness() {
        return cellBorderRoundness != null ? cellBorderRoundness : CellBorderRoundness.SHARP;
    }

    /**
     * The text styles below are null when the layout leaves them out.
     */
    public LayoutTextModel getTitleText() {
        return titleText;
    }

    public LayoutTextModel getPromoText() {
        return promoText;
    }

    public LayoutTextModel getListPriceText() {
        return listPriceText;
    }

    public LayoutTextModel getSalesPriceText() {
        return salesPriceText;
    }

    /**
     * Style of the list price when a sales price is shown beside it.
     */
    public LayoutTextModel getListPriceOnSalesPriceText() {
        return listPriceOnSaleText;
    }

    public LayoutTextModel getBrandText() {
        return brandText;
    }

    /**
     * Null when the layout names no banner type.
     */
    public BannerType getBannerType() {
        return bannerType;
    }

    public LayoutTextModel getBannerText() {
        return bannerText;
    }

    /**
     * A missing alignment reads as BannerHGravity.TOP.
     */
    public BannerHGravity getBannerHAlign() {
        return bannerHAlign != null ? bannerHAlign : BannerHGravity.TOP;
    }

    /**
     * A missing alignment reads as BannerVGravity.LEFT.
     */
    public BannerVGravity getBannerVAlign() {
        return bannerVAlign != null ? bannerVAlign : BannerVGravity.LEFT;
    }

    public BannerWidth getBannerWidth() {
        // A missing or unknown width reads as FULL.
        return bannerWidth != null ? bannerWidth : BannerWidth.FULL;
    }
}
