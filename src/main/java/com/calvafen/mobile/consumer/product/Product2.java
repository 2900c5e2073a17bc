package com.calvafen.mobile.consumer.product;

import android.text.TextUtils;

import com.google.common.base.Optional;
import com.google.common.base.Strings;
import com.google.gson.Gson;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParseException;
import com.google.gson.annotations.SerializedName;
import com.calvafen.mobile.consumer.CalvaFenApplication;
import com.calvafen.mobile.consumer.predictspringapi.gsonapimodels.SearchLayoutModel;
import com.calvafen.mobile.consumer.util.CurrencyFormatter;

import org.json.JSONArray;
import org.json.JSONObject;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.Currency;
import java.util.List;

/**
 * A product (or one variant of it) as the backend describes it. It is built either from the raw
 * product JSON of a product call, which is kept for reading any attribute by name, or by Gson
 * from a cart or recommendations reply, where the JSON is absent until set. The JSON keys of the
 * fields are the product keys of the backend, so the product is sent back in cart requests as it
 * came.
 */
public class Product2 {

    private static final Gson GSON = new Gson();

    @SerializedName("ProductID")
    private String productID;
    @SerializedName("VariantGroupID")
    private String variantGroupId;
    @SerializedName("ItemType")
    private String itemType;
    @SerializedName("Name")
    private String name;
    @SerializedName("Brand")
    private String brand;
    @SerializedName("Description")
    private String description;
    @SerializedName("ImageURL")
    private String imageUrl;
    @SerializedName("AdditionalImages")
    private List<String> additionalImages;
    @SerializedName("VariantImages")
    private List<String> variantImages;
    @SerializedName("VariantSwatches")
    private List<String> variantSwatches;
    @SerializedName("ProductURL")
    private String productUrl;
    @SerializedName("Color")
    private String color;
    @SerializedName("Size")
    private String size;
    @SerializedName("Category")
    private String category;
    @SerializedName("Categories")
    private List<String> categories;
    @SerializedName("PrimaryCategory")
    private String primaryCategory;
    @SerializedName("ListPrice")
    private Double price;
    @SerializedName("SalesPrice")
    private Double salesPrice;
    @SerializedName("MinVariantPrice")
    private Double minVariantPrice;
    @SerializedName("MaxVariantPrice")
    private Double maxVariantPrice;
    @SerializedName("GiftCardPrice")
    private Double giftCardPrice;
    @SerializedName("Currency")
    private String currency;
    @SerializedName("Quantity")
    private int quantity;
    @SerializedName("OldQuantity")
    private int oldQuantity;
    @SerializedName("MaxAllowedCount")
    private Integer maxAllowedCount;
    @SerializedName("StoreID")
    private String storeId;
    @SerializedName("StoreName")
    private String storeName;
    @SerializedName("StoreInventory")
    private Integer storeInventory;
    @SerializedName("OnlineInventory")
    private Integer onlineInventory;
    @SerializedName("Promotions")
    private List<String> promotions;
    @SerializedName("LikeCount")
    private Integer likeCount;
    @SerializedName("ProductBundleID")
    private String productBundleId;
    @SerializedName("ProductBundleImage")
    private String productBundleImage;
    @SerializedName("IsVirtualGiftCard")
    private Boolean virtualGiftCard;
    @SerializedName("HasInstallmentEligibility")
    private Boolean installmentEligibility;
    @SerializedName("PayWithInstallment")
    private Boolean payWithInstallment;
    @SerializedName("ReviewAction")
    private String reviewAction;
    @SerializedName("ReviewFormType")
    private String reviewFormType;
    @SerializedName("EnhancedPLPVariantColors")
    private List<String> enhancedPLPVariantColors;
    @SerializedName("EnhancedPLPVariantProductIDs")
    private List<String> enhancedPLPVariantProductIDs;
    // The form fields the shopper fills in before adding (personalisation, gift card message).
    @SerializedName("CustomFieldsLayout")
    private JsonArray customFieldsForReading;
    // The shopper's answers to those fields, sent with the cart item.
    @SerializedName("CustomFields")
    private CustomField[] customFieldsForRequest;

    // State of the screens, not part of the product data.
    private transient boolean pbBuyItem;
    private transient boolean selectedForCollections;
    private transient String selectedPLPProductVariantColor = "";
    private transient String selectedPLPProductVariantID = "";
    private transient JSONObject json;

    /**
     * For Gson.
     */
    private Product2() {
    }

    /**
     * Reads the fields from the product JSON and keeps the JSON for getAttrValue.
     */
    public Product2(JSONObject json) {
        this.json = json;
        productID = string(json, "ProductID");
        variantGroupId = string(json, "VariantGroupID");
        itemType = string(json, "ItemType");
        name = string(json, "Name");
        brand = string(json, "Brand");
        description = string(json, "Description");
        imageUrl = string(json, "ImageURL");
        additionalImages = strings(json, "AdditionalImages");
        variantImages = strings(json, "VariantImages");
        variantSwatches = strings(json, "VariantSwatches");
        productUrl = string(json, "ProductURL");
        color = string(json, "Color");
        size = string(json, "Size");
        category = string(json, "Category");
        categories = strings(json, "Categories");
        primaryCategory = string(json, "PrimaryCategory");
        price = number(json, "ListPrice");
        salesPrice = number(json, "SalesPrice");
        minVariantPrice = number(json, "MinVariantPrice");
        maxVariantPrice = number(json, "MaxVariantPrice");
        giftCardPrice = number(json, "GiftCardPrice");
        currency = string(json, "Currency");
        quantity = json.optInt("Quantity", 0);
        oldQuantity = json.optInt("OldQuantity", 0);
        maxAllowedCount = integer(json, "MaxAllowedCount");
        storeId = string(json, "StoreID");
        storeName = string(json, "StoreName");
        storeInventory = integer(json, "StoreInventory");
        onlineInventory = integer(json, "OnlineInventory");
        promotions = strings(json, "Promotions");
        likeCount = integer(json, "LikeCount");
        productBundleId = string(json, "ProductBundleID");
        productBundleImage = string(json, "ProductBundleImage");
        virtualGiftCard = bool(json, "IsVirtualGiftCard");
        installmentEligibility = bool(json, "HasInstallmentEligibility");
        payWithInstallment = bool(json, "PayWithInstallment");
        reviewAction = string(json, "ReviewAction");
        reviewFormType = string(json, "ReviewFormType");
        enhancedPLPVariantColors = strings(json, "EnhancedPLPVariantColors");
        enhancedPLPVariantProductIDs = strings(json, "EnhancedPLPVariantProductIDs");
        JSONArray fieldsLayout = json.optJSONArray("CustomFieldsLayout");
        if (fieldsLayout != null) {
            customFieldsForReading = GSON.fromJson(fieldsLayout.toString(), JsonArray.class);
        }
        JSONArray fields = json.optJSONArray("CustomFields");
        if (fields != null) {
            try {
                customFieldsForRequest = GSON.fromJson(fields.toString(), CustomField[].class);
            } catch (JsonParseException e) {
                customFieldsForRequest = null;
            }
        }
    }

    private static String string(JSONObject json, String key) {
        return json.isNull(key) ? null : json.optString(key, null);
    }

    private static Double number(JSONObject json, String key) {
        if (json.isNull(key)) {
            return null;
        }
        double value = json.optDouble(key);
        return Double.isNaN(value) ? null : value;
    }

    private static Integer integer(JSONObject json, String key) {
        Double value = number(json, key);
        return value == null ? null : value.intValue();
    }

    private static Boolean bool(JSONObject json, String key) {
        if (json.isNull(key)) {
            return null;
        }
        Object value = json.opt(key);
        if (value instanceof Boolean) {
            return (Boolean) value;
        }
        return "true".equalsIgnoreCase(String.valueOf(value));
    }

    private static List<String> strings(JSONObject json, String key) {
        List<String> list = new ArrayList<>();
        JSONArray array = json.optJSONArray(key);
        if (array != null) {
            for (int i = 0; i < array.length(); i++) {
                if (!array.isNull(i)) {
                    list.add(array.optString(i));
                }
            }
        } else if (!json.isNull(key)) {
            // A single value instead of a list.
            list.add(json.optString(key));
        }
        return list;
    }

    private static List<String> nonNull(List<String> list) {
        return list == null ? new ArrayList<>() : list;
    }

    public JSONObject getJson() {
        return json;
    }

    /**
     * Replaces the JSON that attributes are read from; the fields stay as they are.
     */
    public void setJson(JSONObject json) {
        this.json = json;
    }

    /**
     * The value of any product attribute by its key, arrays joined with ", "; null when the
     * product has no such attribute or no JSON.
     */
    public String getAttrValue(String key) {
        if (json == null || key == null || json.isNull(key)) {
            return null;
        }
        JSONArray array = json.optJSONArray(key);
        if (array != null) {
            List<String> values = new ArrayList<>();
            for (int i = 0; i < array.length(); i++) {
                if (!array.isNull(i)) {
                    values.add(array.optString(i));
                }
            }
            return TextUtils.join(", ", values);
        }
        return json.optString(key, null);
    }

    public String getProductID() {
        return productID;
    }

    public void setProductID(String productID) {
        this.productID = productID;
    }

    public String getVariantGroupId() {
        return variantGroupId;
    }

    public void setVariantGroupID(String variantGroupId) {
        this.variantGroupId = variantGroupId;
    }

    public void setItemType(String itemType) {
        this.itemType = itemType;
    }

    public String getName() {
        return name;
    }

    /**
     * A bundle shown as a product carries the bundle's title as its name.
     */
    public void setTitle(String title) {
        this.name = title;
    }

    public Optional<String> getBrand() {
        return Optional.fromNullable(Strings.emptyToNull(brand));
    }

    public String getDescription() {
        return description;
    }

    public String getImageUrl() {
        return imageUrl;
    }

    public void setImageURL(String imageUrl) {
        this.imageUrl = imageUrl;
    }

    /**
     * The images after the main one.
     */
    public List<String> getAdditionalImages() {
        return nonNull(additionalImages);
    }

    /**
     * The main image followed by the additional ones.
     */
    public List<String> getImages() {
        List<String> images = new ArrayList<>();
        if (!TextUtils.isEmpty(imageUrl)) {
            images.add(imageUrl);
        }
        images.addAll(getAdditionalImages());
        return images;
    }

    /**
     * Position 0 is the main image, position n the n-th additional image; null past the end.
     */
    public String getImageUrl(int position) {
        if (position == 0) {
            return imageUrl;
        }
        List<String> additional = getAdditionalImages();
        return position > 0 && position <= additional.size() ? additional.get(position - 1) : null;
    }

    public List<String> getVariantImages() {
        return nonNull(variantImages);
    }

    public List<String> getVariantSwatches() {
        return nonNull(variantSwatches);
    }

    public String getProductUrl() {
        return productUrl;
    }

    public String getColor() {
        return color;
    }

    public String getSize() {
        return size;
    }

    public Optional<String> getCategory() {
        return Optional.fromNullable(Strings.emptyToNull(category));
    }

    public List<String> getCategories() {
        return nonNull(categories);
    }

    public Optional<String> getPrimaryCategory() {
        return Optional.fromNullable(Strings.emptyToNull(primaryCategory));
    }

    /**
     * The list price; 0 when the product has none.
     */
    public double getPriceDouble() {
        return price == null ? 0.0 : price;
    }

    /**
     * The price the product is sold at in the cart: the sales price, or the list price when the
     * product is not on sale.
     */
    public double getCartPriceDouble() {
        return salesPrice == null ? getPriceDouble() : salesPrice;
    }

    public BigDecimal getCartPriceBigDecimal() {
        return BigDecimal.valueOf(getCartPriceDouble());
    }

    /**
     * A sales price that does not lower the list price is no sale: it is dropped from the product
     * and its JSON, so the list price is what is shown and charged.
     */
    public void nullOutSalesPriceIfNecessary() {
        if (salesPrice != null && price != null && salesPrice >= price) {
            salesPrice = null;
            if (json != null) {
                json.remove("SalesPrice");
            }
        }
    }

    public boolean hasDiscount() {
        return salesPrice != null && price != null && salesPrice > 0 && salesPrice < price;
    }

    public Currency getCurrency() {
        if (!TextUtils.isEmpty(currency)) {
            try {
                return Currency.getInstance(currency);
            } catch (IllegalArgumentException e) {
                // not an ISO code, use the app's currency
            }
        }
        return CalvaFenApplication.getInstance().getCurrency();
    }

    /**
     * The amount in the product's currency.
     */
    public String getFormatted(double amount) {
        return CurrencyFormatter.format(BigDecimal.valueOf(amount), getCurrency());
    }

    /**
     * With HIDE_ZEROS a whole amount shows without decimals ("$50"); other amounts, and any other
     * mode, show them.
     */
    public String getFormatted(double amount, SearchLayoutModel.PriceDecimalMode mode) {
        BigDecimal value = BigDecimal.valueOf(amount);
        if (mode == SearchLayoutModel.PriceDecimalMode.HIDE_ZEROS
                && value.compareTo(value.setScale(0, BigDecimal.ROUND_DOWN)) == 0) {
            return CurrencyFormatter.format(value, getCurrency(), 0);
        }
        return getFormatted(amount);
    }

    public String getFormattedPrice() {
        return getFormatted(getPriceDouble());
    }

    public String getFormattedCartPrice() {
        return getFormatted(getCartPriceDouble());
    }

    public Double getMinVariantPrice() {
        return minVariantPrice;
    }

    public void setMinVariantPrice(Double minVariantPrice) {
        this.minVariantPrice = minVariantPrice;
    }

    public Double getMaxVariantPrice() {
        return maxVariantPrice;
    }

    public void setMaxVariantPrice(Double maxVariantPrice) {
        this.maxVariantPrice = maxVariantPrice;
    }

    public Double getGiftCardPrice() {
        return giftCardPrice;
    }

    public void setGiftCardPrice(double giftCardPrice) {
        this.giftCardPrice = giftCardPrice;
    }

    public int getQuantity() {
        return quantity;
    }

    public void setQuantity(int quantity) {
        this.quantity = quantity;
    }

    /**
     * The quantity the cart held before the last change, for tracking the difference.
     */
    public int getOldQuantity() {
        return oldQuantity;
    }

    public void setOldQuantity(int oldQuantity) {
        this.oldQuantity = oldQuantity;
    }

    public Integer getMaxAllowedCount() {
        return maxAllowedCount;
    }

    public String getStoreId() {
        return storeId;
    }

    /**
     * The store the line is picked up in.
     */
    public void setStoreId(String storeId) {
        this.storeId = storeId;
    }

    public String getStoreName() {
        return storeName;
    }

    /**
     * True for an item to be picked up in a store.
     */
    public boolean isStoreValid() {
        return !TextUtils.isEmpty(storeId);
    }

    public Integer getStoreInventory() {
        return storeInventory;
    }

    public Integer getOnlineInventory() {
        return onlineInventory;
    }

    public List<String> getPromotions() {
        return nonNull(promotions);
    }

    /**
     * The promotions that have a text.
     */
    public List<String> getCurrentPromotions() {
        List<String> current = new ArrayList<>();
        for (String promotion : getPromotions()) {
            if (!TextUtils.isEmpty(promotion)) {
                current.add(promotion);
            }
        }
        return current;
    }

    public Optional<String> getCurrentPromotionText() {
        List<String> current = getCurrentPromotions();
        return current.isEmpty() ? Optional.<String>absent() : Optional.of(current.get(0));
    }

    /**
     * The first promotion's text, or "".
     */
    public String getPromotionTitle() {
        return getCurrentPromotionText().or("");
    }

    public Integer getLikeCount() {
        return likeCount;
    }

    public String getProductBundleId() {
        return productBundleId;
    }

    public void setProductBundleId(String productBundleId) {
        this.productBundleId = productBundleId;
    }

    public String getProductBundleImage() {
        return productBundleImage;
    }

    /**
     * A product that stands for a bundle (a look) rather than a single item.
     */
    public boolean isProductBundle() {
        return !TextUtils.isEmpty(productBundleId);
    }

    /**
     * Whether this item of a bundle is marked to be bought.
     */
    public boolean isPbBuyItem() {
        return pbBuyItem;
    }

    public void setPbBuyItem(boolean pbBuyItem) {
        this.pbBuyItem = pbBuyItem;
    }

    public Boolean isVirtualGiftCard() {
        return virtualGiftCard;
    }

    public Boolean hasInstallmentEligibility() {
        return installmentEligibility;
    }

    public Boolean shouldPayWithInstallment() {
        return payWithInstallment;
    }

    public void setPayWithInstallment(boolean payWithInstallment) {
        this.payWithInstallment = payWithInstallment;
    }

    public String getReviewAction() {
        return reviewAction;
    }

    public String getReviewFormType() {
        return reviewFormType;
    }

    public List<String> getEnhancedPLPVariantColors() {
        return nonNull(enhancedPLPVariantColors);
    }

    public List<String> getEnhancedPLPVariantProductIDs() {
        return nonNull(enhancedPLPVariantProductIDs);
    }

    public String getSelectedPLPProductVariantColor() {
        return selectedPLPProductVariantColor;
    }

    public void setSelectedPLPProductVariantColor(String color) {
        this.selectedPLPProductVariantColor = color == null ? "" : color;
    }

    public String getSelectedPLPProductVariantID() {
        return selectedPLPProductVariantID;
    }

    public void setSelectedPLPProductVariantID(String productId) {
        this.selectedPLPProductVariantID = productId == null ? "" : productId;
    }

    public boolean isSelectedForCollections() {
        return selectedForCollections;
    }

    public void setSelectedForCollections(boolean selectedForCollections) {
        this.selectedForCollections = selectedForCollections;
    }

    /**
     * The form fields to fill in (each an object with "field", "dataType", "optional", ...), or
     * null.
     */
    public JsonArray getCustomFieldsForReading() {
        return customFieldsForReading;
    }

    public CustomField[] getCustomFieldsForRequest() {
        return customFieldsForRequest;
    }

    public void setCustomFieldsForRequest(CustomField[] customFields) {
        this.customFieldsForRequest = customFields;
    }

    /**
     * True when the item carries answers to custom fields of its own.
     */
    public boolean hasProductCustomAttributes() {
        return customFieldsForRequest != null && customFieldsForRequest.length > 0;
    }

    /**
     * True for a gift card that asks for custom fields (recipient, message, ...).
     */
    public boolean hasCustomAttributesForGiftCard() {
        boolean giftCard = giftCardPrice != null || Boolean.TRUE.equals(virtualGiftCard);
        return giftCard && customFieldsForReading != null && customFieldsForReading.size() > 0;
    }

    /**
     * Every field that is not optional has a non-empty answer (keys compared ignoring case).
     */
    public boolean areCustomFieldsFilled() {
        if (customFieldsForReading == null) {
            return true;
        }
        for (JsonElement element : customFieldsForReading) {
            if (!element.isJsonObject()) {
                continue;
            }
            JsonObject field = element.getAsJsonObject();
            boolean optional = field.has("optional") && field.get("optional").isJsonPrimitive()
                    && field.get("optional").getAsBoolean();
            if (optional || !field.has("field") || field.get("field").isJsonNull()) {
                continue;
            }
            String key = field.get("field").getAsString();
            boolean answered = false;
            if (customFieldsForRequest != null) {
                for (CustomField answer : customFieldsForRequest) {
                    if (answer != null && key.equalsIgnoreCase(answer.getKey())
                            && !TextUtils.isEmpty(answer.getValue())) {
                        answered = true;
                        break;
                    }
                }
            }
            if (!answered) {
                return false;
            }
        }
        return true;
    }

    /**
     * One answer to a custom field: the field's key and the value entered or chosen.
     */
    public static class CustomField {
        @SerializedName("key")
        private String key;
        @SerializedName("value")
        private String value;

        public CustomField(String key, String value) {
            this.key = key;
            this.value = value;
        }

        public String getKey() {
            return key;
        }

        public String getValue() {
            return value;
        }
    }
}
