/*
 * Wraps the app's remote configuration response and turns it into typed reads with defaults. The
 * constructor keeps the whole response as rawJson and parses its MobileConfigJSON string field
 * into configJson. Most flags, colors, fonts, ids and keys come from configJson, while page layout
 * cells, the product page layout, the screen layouts under SpecialActions and the currency come
 * from rawJson. Nothing is cached: every getter re-reads the JSON, layout getters re-run Gson to
 * build a new object, and most getters fall back to a default, null, empty or absent value when a
 * key is missing or malformed. Boolean flags go through isFlagSet, many later methods simply
 * delegate to an earlier getter, and the only shared state is the static searchLayoutValid.
 */
package com.calvafen.mobile.consumer.mobileconfig;

import android.content.res.Resources;
import android.graphics.Color;
import android.net.Uri;
import android.text.TextUtils;

import androidx.core.content.ContextCompat;

import com.colehaan.android.R;
import com.google.common.base.Optional;
import com.google.common.collect.Lists;
import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.calvafen.mobile.consumer.CalvaFenApplication;
import com.calvafen.mobile.consumer.deeplink.DeepLink;
import com.calvafen.mobile.consumer.deeplink.SizeGuideDestination;
import com.calvafen.mobile.consumer.login.GeofenceHelper;
import com.calvafen.mobile.consumer.mobileconfig.menu.NavMenuItem;
import com.calvafen.mobile.consumer.predictspringapi.gsonapimodels.CategoryLayoutModel;
import com.calvafen.mobile.consumer.predictspringapi.gsonapimodels.ColorModel;
import com.calvafen.mobile.consumer.predictspringapi.gsonapimodels.InstagramRowType;
import com.calvafen.mobile.consumer.predictspringapi.gsonapimodels.LoyaltyLayoutModel;
import com.calvafen.mobile.consumer.predictspringapi.gsonapimodels.PdpLayoutModel;
import com.calvafen.mobile.consumer.predictspringapi.gsonapimodels.QuizLayoutModel;
import com.calvafen.mobile.consumer.predictspringapi.gsonapimodels.RequestAttribution;
import com.calvafen.mobile.consumer.predictspringapi.gsonapimodels.ReviewType;
import com.calvafen.mobile.consumer.predictspringapi.gsonapimodels.SearchLayoutModel;
import com.calvafen.mobile.consumer.predictspringapi.gsonapimodels.SignUpLayoutModel;
import com.calvafen.mobile.consumer.predictspringapi.gsonapimodels.TextStylesModel;
import com.calvafen.mobile.consumer.predictspringapi.gsonapimodels.CellBorderThickness;
import com.calvafen.mobile.consumer.helpers.CellCornerStyle;
import com.calvafen.mobile.consumer.ui.helpers.ViewUtils;
import com.calvafen.mobile.consumer.product.Product2;
import com.calvafen.mobile.consumer.ui.product.ProductDetailActivity;
import com.calvafen.mobile.consumer.util.ColorUtils;
import com.calvafen.mobile.consumer.util.Logger;
import com.calvafen.mobile.consumer.v2.messageCenter.ChatLayout;
import com.calvafen.mobile.consumer.v2.messageCenter.adapter.ChatLayoutTypeAdapter;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Date;
import java.util.HashMap;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;
import java.util.concurrent.TimeUnit;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class MobileConfig
{
    /**
     * Read by getAddressSaveMode and getPaymentSaveMode, which match the config string to a
     * constant name exactly; anything else, including a different letter case, becomes ALWAYS.
     */
    public enum SaveMode
    {
        ALWAYS,
        OPTIONAL,
        USE,
    }

    /**
     * Read by getShippingOption, which matches the config string to a constant name exactly and
     * uses SHIP_TO_HOME when the key is missing or the name is unknown.
     */
    public enum ShippingOption
    {
        SHIP_TO_HOME,
        SHIP_TO_STORE,
        BOTH
    }

    private static final Logger LOGGER = new Logger(MobileConfig.class);
    /**
     * Static, so it is shared by every MobileConfig instance. It starts true, and loadSearchLayout
     * sets it to false when the search layout cannot be found. Nothing in this class sets it back
     * to true, so one config without a search layout leaves it false for later configs as well.
     */
    private static boolean searchLayoutValid = true;

    /**
     * The whole response. Layout data is read from here: MobileConfigLayout, PdpLayoutJSON,
     * everything under SpecialActions, and Currency.
     */
    private final JSONObject rawJson;
    /**
     * Parsed from the MobileConfigJSON string inside rawJson. The constructor always leaves a
     * non-null object here, so getters can call opt methods on it without null checks.
     */
    private JSONObject configJson;

    /**
     * rawJson must not be null, because optString is called on it straight away.
     */
    public MobileConfig(JSONObject rawJson)
    {
        this.rawJson = rawJson;
        String mobileConfigJsonString = rawJson.optString("MobileConfigJSON");

        // Starts as an empty object, so a missing, empty or unparsable MobileConfigJSON leaves
        // every configJson getter returning its default instead of failing.
        configJson = new JSONObject();
        if (!mobileConfigJsonString.isEmpty())
        {
            try
            {
                configJson = new JSONObject(mobileConfigJsonString);
            }
            catch (JSONException e)
            {
                // A parse failure is logged and swallowed; configJson stays the empty object set
                // above.
                LOGGER.error("Problem parsing MobileConfigJSON", e);
            }
        }

        // The returned list is thrown away. The call reads app resources through
        // CalvaFenApplication.getInstance(), so that instance must exist whenever a MobileConfig
        // is built.
        getCountriesAllowed();
    }

    /**
     * Returns the live object the getters read, not a copy, so any change a caller makes to it
     * shows up in every later getter.
     */
    public JSONObject getConfigJson()
    {
        return configJson;
    }

    public String getHomeScreenLogoUrl()
    {
        return configJson.optString("HomeScreenLogoURL", "");
    }

    /**
     * A null array gives an empty list. Each element is read with optJSONObject and wrapped in a
     * LayoutCell, and the list is then ordered by LayoutCell's natural ordering, so the JSON order
     * of the cells does not decide where they are displayed.
     */
    public List<LayoutCell> parseLayoutCells(JSONArray json)
    {
        if (json == null)
            return new ArrayList<>();
        List<LayoutCell> layoutCells = new ArrayList<>(json.length());
        for (int i = 0; i < json.length(); i += 1)
        {
            JSONObject cellDetails = json.optJSONObject(i);
            layoutCells.add(new LayoutCell(cellDetails));
        }
        Collections.sort(layoutCells);
        return layoutCells;
    }

    //region Braintree
    public boolean hasBraintreeEncryptionKey()
    {
        // True only when the encryption key string is non-empty; a missing key reads as "" and
        // gives false.
        return !TextUtils.isEmpty(getBraintreeEncryptionKey());
    }

    public String getBraintreeEncryptionKey()
    {
        return configJson.optString("BraintreeEncryptionKey", "");
    }

    public boolean isCreditCardTokenizationEnabled()
    {
        return isFlagSet("IsCreditCardTokenizationEnabled");
    }

    public String getBraintreeTokenizationKey()
    {
        return configJson.optString("BraintreeTokenizationKey", "");
    }
    //endregion

    public String getStripeApiKey()
    {
        return configJson.optString("StripeApiKey", "");
    }

    //region App rating
    public long getAppRatingDaysToReprompt()
    {
        // A missing key, zero or a negative value all mean never re-prompt. For example, 0 becomes
        // Long.MAX_VALUE and 14 stays 14.
        long retVal = configJson.optLong("AppRatingDaysToReprompt", Long.MAX_VALUE);
        return retVal <= 0 ? Long.MAX_VALUE : retVal;
    }

    public boolean isAppRatingEnabled()
    {
        // A missing or empty value counts as enabled. Any other value is true only if isFlagSet
        // accepts it, so "false" or "no" disables the rating prompt.
        if (TextUtils.isEmpty(configJson.optString("AppRatingEnable"))) {
            return true; //If there is no predefined value
        }
        return isFlagSet("AppRatingEnable");
    }

    public long getAppRatingNumSuccessfulCheckout()
    {
        // The rating thresholds below use fixed defaults when the keys are missing: 3 checkouts, 7
        // days, 3 checkouts, 5 launches and 10 other screen visits.
        return configJson.optLong("AppRatingNumSuccessfulCheckout", 3);
    }

    public long getAppRatingOnlyCountScreenAfterDays()
    {
        return configJson.optLong("AppRatingOnlyCountScreenAfterDays", 7);
    }

    public long getAppRatingCountScreenAfterSuccessfulCheckouts()
    {
        return configJson.optLong("AppRatingCountScreenAfterSuccessfulCheckouts", 3);
    }

    public long getAppRatingNumLaunches()
    {
        return configJson.optLong("AppRatingNumLaunches", 5);
    }

    public long getAppRatingNumOtherScreenVisits()
    {
        return configJson.optLong("AppRatingNumOtherScreenVisits", 10);
    }
    //endregion

    public String getNavBarType()
    {
        // The hamburger style is chosen only when the hamburger menu parses to at least one item;
        // otherwise the bar shows search.
        if (hasNavMenuItems())
            return "HAMBURGER";
        else
            return "SEARCH";
    }

    public String getSecondaryNavType()
    {
        // Used together with getNavBarType: with menu items this gives HAMBURGER plus a SEARCH
        // secondary item, and without them SEARCH plus null.
        if ("SEARCH".equals(getNavBarType()))
            return null;
        else
            return "SEARCH";
    }

    public String getRightNavItem()
    {
        // The cart wins only when CartContainer contains NAV_BAR and HideCartIcon is not set.
        // Otherwise the store locator icon is used if that flag is on, and null means no
        // right-hand item.
        boolean hideCartIcon = isFlagSet("HideCartIcon");
        String cartContainer = configJson.optString("CartContainer");

        if (!TextUtils.isEmpty(cartContainer) && cartContainer.contains("NAV_BAR")
                && !hideCartIcon)
            return "CART";
        else if (hasStoreLocator())
            return "LOCATION";
        else
            return null;
    }

    public List<LayoutCell> getMobileConfigLayout()
    {
        // Reads from rawJson, not configJson. A missing array gives an empty list through
        // parseLayoutCells.
        return parseLayoutCells(rawJson.optJSONArray("MobileConfigLayout"));
    }

    public boolean hasVoiceSearch()
    {
        return isFlagSet("HasVoiceSearch");
    }

    public String getDefaultSearchLayout()
    {
        return configJson.optString("DefaultSearchLayout", "GRID");
    }

    public String getSearchLayoutGridType()
    {
        return configJson.optString("SearchLayoutGridType", "TWO_COLUMN");
    }

    public boolean isBarcodesOnCartVisible()
    {
        return isFlagSet("BarcodesOnCartVisible");
    }

    public boolean isSalesforceDmp()
    {
        return isFlagSet("SalesforceDMP");
    }

    public String getSalesforceDmpConfigId()
    {
        // The id is gated on the DMP flag: with the flag off this returns "" even when the id key
        // is present.
        return isSalesforceDmp() ? configJson.optString("AndroidSalesforceDMPConfigId", "") : "" ;
    }

    public boolean hasOnlineInventory()
    {
        return isFlagSet("HasOnlineInventory");
    }

    public Optional<String> getCheckoutUrl()
    {
        String checkoutUrl = configJson.optString("UrlCheckout");
        // Only an empty string needs to be caught, because optString without a fallback returns ""
        // for a missing key.
        return checkoutUrl != null && !checkoutUrl.isEmpty() ? Optional.of(checkoutUrl) : Optional.<String>absent();
    }

    public String getNoSearchResultsLayoutId()
    {
        return configJson.optString("NoSearchResultsLayoutID");
    }

    public String getEmptyClosetLayoutId()
    {
        return configJson.optString("EmptyClosetLayoutID");
    }

    public InstagramRowType getInstagramRowType()
    {
        try
        {
            // A missing key reads as "", and valueOf throws IllegalArgumentException for that just
            // as it does for an unknown name, so both cases fall back to threePerRow.
            return InstagramRowType.valueOf(configJson.optString("InstagramTemplateId"));
        }
        catch (IllegalArgumentException e)
        {
            return InstagramRowType.threePerRow;
        }
    }

    public boolean shouldVerifyAddress()
    {
        // Unlike isFlagSet, optBoolean also accepts a JSON boolean and the string "true" in any
        // case; anything else, or a missing key, gives false.
        return configJson.optBoolean("HasVerifyAddress", false);
    }

    public boolean allowsInvalidAddress()
    {
        return configJson.optBoolean("HasAllowInvalidAddress", false);
    }

    public boolean isInstagramPostDataHidden()
    {
        return configJson.optBoolean("HideInstagramPostData", false);
    }

    public boolean showsBrandInCart()
    {
        return isFlagSet("ShowBrandInCart");
    }

    public boolean hasWishlistTab()
    {
        return isFlagSet("HasWishlistTab");
    }

    public boolean hasDeviceFingerprint()
    {
        return isFlagSet("HasDeviceFingerprint");
    }

    public boolean hasBottomNavigation()
    {
         return isFlagSet("HasBottomNavigationOnAndroid");
    }

    public boolean hasLoyalty()
    {
        return isFlagSet("HasLoyalty");
    }


    public boolean isCodEnabled()
    {
        return isFlagSet("EnableCOD");
    }

    public String getCodDisclaimer()
    {
        // Null rather than "" when the disclaimer key is missing.
        return configJson.optString("CodDisclaimer", null);
    }

    public boolean isDeliveryDatePickerEnabled()
    {
        // All three must hold: the flag is set, the date calculator returns a non-null list, and
        // DeliveryTimes has at least one entry.
        return isFlagSet("DeliveryDatePicker") && getDeliveryDates() != null && getDeliveryTimes().size() > 0;
    }

    public ArrayList<Date> getDeliveryDates()
    {
        // A negative or missing start day and maximum day count reach the calculator as null, not
        // as -1.
        return new DeliveryDateCalculator().calculate(getDeliveryStartDay(), getMaximumDeliveryDays());
    }

    public ArrayList<String> getDeliveryTimes()
    {
        ArrayList<String> times = new ArrayList<String>();

        JSONArray timesJSArray = configJson.optJSONArray("DeliveryTimes");
        if (timesJSArray == null) {
            return times;
        }

        // Entries that getString rejects are skipped and the loop goes on, so the list can be
        // shorter than the JSON array.
        for(int i=0; i< timesJSArray.length(); i++) {
            try {
                times.add(timesJSArray.getString(i));
            } catch (JSONException e) {
            }
        }

        return times;
    }

    private Integer getDeliveryStartDay()
    {
        int unset_value = -1;
        // The -1 fallback marks a missing key. Any negative value, whether the fallback or a
        // configured one, is turned into null.
        int deliveryStartDay = configJson.optInt("DeliveryStartDay", unset_value);
        return deliveryStartDay < 0 ? null : deliveryStartDay;
    }

    private Integer getMaximumDeliveryDays()
    {
        int unset_value = -1;
        // Same rule as getDeliveryStartDay: for example, -3 gives null, while 0 stays 0 and is
        // passed on as zero days.
        int maximumDeliveryDays = configJson.optInt("MaximumDeliveryDays", unset_value);
        return maximumDeliveryDays < 0 ? null : maximumDeliveryDays;
    }

    @Deprecated
    private boolean isDeleteIconEnabled(){
        return isFlagSet("ShowDeleteIcon");
    }

    public boolean hasPreferredPaymentSelection(){
        return isFlagSet("HasPreferredPaymentSelection");
    }

    public boolean hasPreferredAddressSelection(){
        return isFlagSet("HasPreferredAddressSelection");
    }

    public boolean showsDeletionAddresses(){
        // Either the address-specific flag or the older ShowDeleteIcon flag enables deletion;
        // showsDeletionPayments uses the same fallback.
        return isFlagSet("ShowDeletionAddresses") || isDeleteIconEnabled();
    }

    public boolean showsDeletionPayments(){
        return isFlagSet("ShowDeletionPayments") || isDeleteIconEnabled();
    }

    public boolean hasInstallmentOptions() {
        return isFlagSet("InstallmentOptions");
    }

    public boolean isInstallmentsDisabledForGuest()
    {
        return isFlagSet("DisableInstallmentsGuest");
    }

    public String getInstallmentsTermsText(){
        JSONObject tAndC = configJson.optJSONObject("InstallmentsTAndC");
        // Returns "" when the InstallmentsTAndC object or its termsText is missing.
        return tAndC != null ? tAndC.optString("termsText") : "";
    }

    public Map<String, String> getInstallmentsTermsLinks(){
        Map<String, String> result = new HashMap<>();
        JSONObject tAndC = configJson.optJSONObject("InstallmentsTAndC");
        // termsLinks is an array of objects with text and url. Each pair becomes a map entry keyed
        // by its text.
        JSONArray links = tAndC != null ? tAndC.optJSONArray("termsLinks") : null;
        if (links != null){
            for (int i=0; i<links.length(); i++){
                JSONObject nextItem = links.optJSONObject(i);
                String nextItemTextVal = nextItem.optString("text", "");
                String nextItemUrlVal= nextItem.optString("url", "");

                // A link missing either its text or its url is dropped. Two links with the same
                // text keep only the later url, because put replaces the earlier value.
                if (!TextUtils.isEmpty(nextItemTextVal) && !TextUtils.isEmpty(nextItemUrlVal)) {
                    result.put(nextItemTextVal, nextItemUrlVal);
                }
            }
        }
        return result;
    }

    public SaveMode getAddressSaveMode()
    {
        try
        {
            // getString throws when the key is missing, and valueOf throws on an unknown or
            // lower-case name; both end in ALWAYS. For example, "OPTIONAL" gives OPTIONAL, while
            // "optional" gives ALWAYS.
            return SaveMode.valueOf(configJson.getString("AddressSaveMode"));
        }
        catch (JSONException | IllegalArgumentException e)
        {
            return SaveMode.ALWAYS;
        }
    }

    public SaveMode getPaymentSaveMode()
    {
        try
        {
            return SaveMode.valueOf(configJson.getString("PaymentSaveMode"));
        }
        catch (JSONException | IllegalArgumentException e)
        {
            return SaveMode.ALWAYS;
        }
    }

    public boolean hasStorePickup()
    {
        return isFlagSet("HasStorePickup");
    }

    public boolean hasCartBanner()
    {
        return isFlagSet("HasCartBanner");
    }

    public String getCartBannerText()
    {
        return configJson.optString("CartBannerText");
    }

    public String getCartBannerDeeplink()
    {
        return configJson.optString("CartBannerDeeplink");
    }

    public boolean isGuestOnly()
    {
        return isFlagSet("GuestOnly");
    }

    public boolean usesNativeCheckout()
    {
        // Any mode other than WEB means native checkout. An unknown CheckoutType string falls back
        // to WEB, so it turns native checkout off.
        return getCheckoutType() != CheckoutMode.WEB;
    }

    public CheckoutMode getCheckoutType()
    {
        try
        {
            return CheckoutMode.valueOf(configJson.optString("CheckoutType", "WEB"));
        }
        catch (IllegalArgumentException e)
        {
            return CheckoutMode.WEB;
        }
    }

    public boolean hasGoogleWallet()
    {
        // Either of the two flag names turns this on.
        return isFlagSet("HasGoogleWallet") || isFlagSet("HasAndroidPay");
    }

    public String getAndroidPayKey() {
        return configJson.optString("AndroidPayKey", "");
    }

    public String getAndroidPayEnvironment()
    {
        return configJson.optString("AndroidPayEnvironment", "Test");
    }

    public boolean hasSetCart()
    {
        return isFlagSet("SetCart");
    }

    public boolean hasCouponCodes()
    {
        return isFlagSet("HasCouponCodes");
    }

    public Optional<String> getPaymentInformationUrl()
    {
        // Absent only when the key is missing. A key that is present but empty gives a present ""
        // value. The two URL getters below work the same way.
        return Optional.fromNullable(configJson.optString("PaymentInformationUrl", null));
    }

    public Optional<String> getShippingAddressesUrl()
    {
        return Optional.fromNullable(configJson.optString("ShippingAddressesUrl", null));
    }

    public Optional<String> getOrderHistoryUrl()
    {
        return Optional.fromNullable(configJson.optString("OrderHistoryUrl", null));
    }

    public boolean hasBarcodeScan()
    {
        return isFlagSet("HasBarcodeScan");
    }

    public boolean isCardScanDisabled()
    {
        return isFlagSet("DisableCardScan");
    }

    public boolean selectsVariantsForStoreInventory()
    {
        return isFlagSet("SelectVariantsForStoreInventory");
    }

    public boolean selectsVariantsForCollections()
    {
        return isFlagSet("SelectVariantsForCollections");
    }

    public boolean showsPdpInWebView()
    {
        return isFlagSet("ShowPdpInWebView");
    }

    public boolean hasCategoryBrowse()
    {
        return isFlagSet("HasCategoryBrowse");
    }

    public boolean hasSearchAsYouType()
    {
        return isFlagSet("HasSearchAsYouType");
    }

    public boolean hasStoreLocator()
    {
        return isFlagSet("HasStoreLocator");
    }

    public boolean isGiftingEnabled()
    {
        return isFlagSet("EnableGifting");
    }

    public boolean hasGiftCard()
    {
        return isFlagSet("HasGiftCard");
    }

    public boolean hasGeofencing()
    {
        // Needs both the config flag and GeofenceHelper.isEnabled(); the flag alone is not enough.
        return isFlagSet("HasGeofencing") && GeofenceHelper.isEnabled();
    }

    public boolean hasProductRecommendations()
    {
        return isFlagSet("HasProductRecommendations");
    }

    public boolean hasRatingsV1()
    {
        // The ratings key only has to be present; a present but empty value still counts.
        return isFlagSet("HasRatingsV1") && getBazaarVoiceApiKey().isPresent();
    }

    public boolean hasLikeCount()
    {
        return isFlagSet("HasLikeCount");
    }

    public boolean submitsRatings()
    {
        return isFlagSet("SubmitRatings");
    }

    public boolean isRatingOptional()
    {
        return isFlagSet("IsRatingOptional");
    }

    public boolean isTitleOptional()
    {
        return isFlagSet("IsTitleOptional");
    }

    public boolean isReviewTitleOptional()
    {
        // Reads the same IsTitleOptional key as isTitleOptional, so the two always return the same
        // value.
        return isFlagSet("IsTitleOptional");
    }

    public boolean hasGuestCheckout()
    {
        return isFlagSet("HasGuestCheckout");
    }

    public boolean hasSyncCart()
    {
        return isFlagSet("HasSyncCart");
    }

    public boolean isCartResetOnLogin()
    {
        return isFlagSet("CartResetOnLogin");
    }

    public boolean isBrainTreeDataCollectorEnabled()
    {
        return isFlagSet("EnableBrainTreeDataCollector");
    }

    public boolean hasPromotionCodes()
    {
        return isFlagSet("HasPromotionCodes");
    }

    public boolean showsProductPromotionTitles()
    {
        return isFlagSet("ShowProductPromotionTitles");
    }

    public String getRatingsPropertyValue(Product2 product)
    {
        // RatingsProperty names which field of the product JSON holds the ratings id. For example,
        // with RatingsProperty "sku" this returns the product's "sku" value; without the key it
        // reads "ProductID", and a field the product lacks gives "".
        String property = configJson.optString("RatingsProperty", "ProductID");
        return product.getJson().optString(property);
    }

    public Optional<String> getBazaarVoiceApiKey()
    {
        return Optional.fromNullable(configJson.optString("BazaarVoiceAPIKey", null));
    }

    public Optional<String> getBranchMetricsApiKey()
    {
        return Optional.fromNullable(configJson.optString("BranchMetricsAPIKey",null));
    }

    public String getAppsFlyerApiKey()
    {
        // Null, not "", when missing; the two regex getters below return null in the same way.
        return configJson.optString("AppsFlyerAPIKey",null);
    }

    public String getCreditCardNumberRegex()
    {
        return configJson.optString("CreditCardNumberRegEx",null);
    }

    public String getCreditCardExpiryRegex()
    {
        return configJson.optString("CreditCardExpiryRegEx",null);
    }

    public String getAdsEnvType(){
        // optInt gives 0 for a missing or non-numeric value, and 0 goes to the default branch.
        Integer adsEnvType = Integer.valueOf(getConfigJson().optInt("AdsEnvType"));
        // 1 maps to PROD, 2 to QA and 3 to STAGE; any other number, including 0 for a missing key,
        // gives PROD.
        switch (adsEnvType) {
            case 1:
                return "PROD";
            case 2:
                return "QA";
            case 3:
                return "STAGE";
            default:
                return "PROD";
        }
    }

    public String getAdsRetailerName(){
        String adsRetailerName = getConfigJson().optString("AdsRetailerName");
        return null == adsRetailerName ? "" : adsRetailerName;
    }

    public String getAdsAndroidRetailerKey(){
        String adsAndroidRetailerKey = getConfigJson().optString("AdsAndroidRetailerKey");
        return null == adsAndroidRetailerKey ? "" : adsAndroidRetailerKey;
    }

    public List<RequestAttribution> getAttributions()
    {
        // Entries that are not JSON objects are skipped, and a missing array gives an empty list.
        JSONArray arr = configJson.optJSONArray("Attributions");

        if (arr == null)
            return new ArrayList<>();

        List<RequestAttribution> attributions = new ArrayList<>();
        for (int i=0; i < arr.length(); i++)
        {
            JSONObject obj = arr.optJSONObject(i);

            if (obj == null)
                continue;

            attributions.add(new RequestAttribution(obj));
        }

        return attributions;
    }

    public PdpLayoutModel getPdpLayoutModel() {
        Gson gson = new Gson();

        // Read from rawJson. The object is turned back into text so that Gson can map it to
        // PdpLayoutModel, and a missing object gives null.
        Optional<JSONObject> rawJsonPdpLayout = Optional.fromNullable(rawJson.optJSONObject("PdpLayoutJSON"));
        if (rawJsonPdpLayout.isPresent()) {
            return gson.fromJson(rawJsonPdpLayout.get().toString(), PdpLayoutModel.class);
        }
        return null;
   }

    public boolean hasNavMenuItems() {
        // Each call to getHamburgerMenuItems parses the menu JSON again, so this check runs that
        // parse twice.
        return (getHamburgerMenuItems() != null && getHamburgerMenuItems().size() > 0);
    }

    public boolean isMenuRight() {
        return isFlagSet("MenuRight");
    }

    public String getMenuIconUrl() {
        String menuIconUrl = getConfigJson().optString("MenuIconURL");
        return null == menuIconUrl ? "" : menuIconUrl;
    }

    public String getMenuDeepLink() {
        String menuDeepLink = getConfigJson().optString("MenuDeepLink");
        return null == menuDeepLink ? "" : menuDeepLink;
    }

    public String getMenuDeepLinkLayout() {
        String menuDeeplinkLayout = getConfigJson().optString("MenuDeepLinkLayout");
        return null == menuDeeplinkLayout ? "" : menuDeeplinkLayout;
    }

    public int getMenuBackgroundColor()
    {
        // The Android key is tried first and the iOS key only when the Android one is missing.
        // colorOf is then called with whichever object was found, or with null.
        JSONObject colorJson = configJson.optJSONObject("AndroidMenuBackgroundColor");
        if (colorJson == null)
            colorJson = configJson.optJSONObject("IOSMenuBackgroundColor");
        return ColorUtils.colorOf(colorJson);
    }

    public int getActionBarTextColor()
    {
        return ColorUtils.colorOf(configJson.optJSONObject("ActionBarTextColor"));
    }

    public int getActionBarColor() {
        return ColorUtils.colorOf(configJson.optJSONObject("ActionBarColor"));
    }

    public int getTabColor()
    {
        return ColorUtils.colorOf(configJson.optJSONObject("TabColor"));
    }

    public int getTabTextColor()
    {
        return ColorUtils.colorOf(configJson.optJSONObject("TabTextColor"));
    }

    public int getPrimaryButtonColor()
    {
        // The two-argument colorOf receives the hex fallback, which is used for this button when
        // the config sets no color.
        return ColorUtils.colorOf(configJson.optJSONObject("PrimaryButtonColor"), Color.parseColor("#154C85"));
    }

    public int getPrimaryButtonTextColor()
    {
        // The text colors and price colors below follow the same pattern: a config color object,
        // and a fixed fallback passed to colorOf.
        return ColorUtils.colorOf(configJson.optJSONObject("PrimaryButtonTextColor"), Color.WHITE);
    }

    public int getSecondaryButtonColor()
    {
        return ColorUtils.colorOf(configJson.optJSONObject("SecondaryButtonColor"), Color.parseColor("#0E1F39"));
    }

    public int getSecondaryButtonTextColor()
    {
        return ColorUtils.colorOf(configJson.optJSONObject("SecondaryButtonTextColor"), Color.WHITE);
    }

    public int getListPriceTextColor()
    {
        return ColorUtils.colorOf(configJson.optJSONObject("ListPriceTextColor"), Color.parseColor("#c0c0c0"));
    }

    public int getSalesPriceTextColor()
    {
        return ColorUtils.colorOf(configJson.optJSONObject("SalesPriceTextColor"), Color.parseColor("#FC6A09"));
    }

    public int getListPriceOnSalesPriceColor()
    {
        return ColorUtils.colorOf(configJson.optJSONObject("ListPriceOnSalesPriceColor"), Color.parseColor("#c0c0c0"));
    }

    public int getProductPromotionTextColor()
    {
        return ColorUtils.colorOf(configJson.optJSONObject("ProductPromotionTextColor"), Color.parseColor("#FC6A09"));
    }

    public int getTransactionButtonColor() {
        return ColorUtils.colorOf(configJson.optJSONObject("TransactionButtonColor"), Color.BLACK);
    }

    public int getTransactionButtonTextColor() {
        return ColorUtils.colorOf(configJson.optJSONObject("TransactionButtonTextColor"), Color.WHITE);
    }

    public int getLayoutCellHeaderTextColor()
    {
        return ColorUtils.colorOf(configJson.optJSONObject("LayoutCellHeaderTextColor"), Color.parseColor("#707070"));
    }

    public String getLayoutCellHeaderTextFont()
    {
        return configJson.optString("AndroidLayoutCellHeaderTextFont", "Roboto");
    }

    public int getLayoutCellDisplayTextColor()
    {
        return ColorUtils.colorOf(configJson.optJSONObject("LayoutCellDisplayTextColor"), Color.BLACK);
    }

    public String getLayoutCellDisplayTextFont()
    {
        return configJson.optString("AndroidLayoutCellDisplayTextFont", "Roboto");
    }

    public String getFont() {
        return configJson.optString("AndroidFont", "Roboto");
    }

    /**
     * Builds a new model on every call. Each part has its own key and default: font Roboto, color
     * DKGRAY, size "medium", type "regular".
     */
    public TextStylesModel getMenuTextStyles() {
        TextStylesModel textStylesModel = new TextStylesModel();

        textStylesModel.setFont((configJson.optString("AndroidMenuFont", "Roboto")));
        ColorModel menuFontColor = new ColorModel(ColorUtils.colorOf(configJson.optJSONObject("AndroidMenuFontColor"), Color.DKGRAY));
        textStylesModel.setColor(menuFontColor);
        textStylesModel.setSize((configJson.optString("AndroidMenuFontSize", "medium")));
        textStylesModel.setType((configJson.optString("AndroidMenuFontType", "regular")));

        return textStylesModel;
    }

    public int getMenuFontColor()
    {
        // Same key as the color in getMenuTextStyles, but it uses the one-argument colorOf with no
        // DKGRAY fallback, so the two can differ when the key is missing.
        return ColorUtils.colorOf(configJson.optJSONObject("AndroidMenuFontColor"));
    }

    public boolean hasRoundedButtonCorners()
    {
        return isFlagSet("ButtonsHaveRoundedCorners");
    }

    public String getButtonFont()
    {
        return configJson.optString("AndroidButtonFont", "Roboto");
    }

    public boolean isButtonTextUppercase()
    {
        return isFlagSet("ButtonsUppercase");
    }

    public Float getButtonLetterSpacing()
    {
        try
        {
            // getString throws when the key is missing, which turns into null; null therefore
            // means no spacing was configured. The two other letter spacing getters use the same
            // rule.
            return ViewUtils.toScaleFactor(configJson.getString("AndroidButtonLetterSpacing"));
        }
        catch (JSONException e)
        {
            return null;
        }
    }

    public Float getLetterSpacing()
    {
        try
        {
            return ViewUtils.toScaleFactor(configJson.getString("AndroidLetterSpacing"));
        }
        catch (JSONException e)
        {
            return null;
        }
    }

    public boolean hasRoundedTextFieldCorners()
    {
        return isFlagSet("TextFieldsHaveRoundedCorners");
    }

    public String getActionbarFont()
    {
        return configJson.optString("AndroidActionbarFont", "Roboto");
    }

    public String getTabTitleFont()
    {
        return configJson.optString("AndroidTabTitleFont", "Roboto");
    }

    public float getTabTitleFontSize()
    {
        // A missing key passes null to compactTextSizeFor instead of a default size string.
        return ViewUtils.compactTextSizeFor(configJson.optString("AndroidTabTitleFontSize", null));
    }

    public Float getTabTitleLetterSpacing()
    {
        try
        {
            return ViewUtils.toScaleFactor(configJson.getString("AndroidTabTitleLetterSpacing"));
        }
        catch (JSONException e)
        {
            return null;
        }
    }

    public boolean isTabTextUppercase()
    {
        return isFlagSet("IsTabTextUppercase");
    }

    public boolean isDialogTitleUppercase()
    {
        return isFlagSet("IsDialogTitleUppercase");
    }

    public String getDialogCloseIcon()
    {
        return configJson.optString("DialogCloseIcon", null);
    }

    public int getPageIndicatorColor()
    {
        return ColorUtils.colorOf(configJson.optJSONObject("PageIndicatorColor"), Color.WHITE);
    }

    public Optional<String> getAnalyticsId()
    {
        String id = configJson.optString("AnalyticsID", "");
        return id.isEmpty() ? Optional.<String>absent() : Optional.of(id);
    }

    public CellCornerStyle getCellCornerStyle()
    {
        try
        {
            // A missing key reads as "SHARP", and an unknown name is also caught and becomes
            // SHARP.
            return CellCornerStyle.valueOf(configJson.optString("CellCornersRounded", "SHARP"));
        }
        catch (IllegalArgumentException e)
        {
            return CellCornerStyle.SHARP;
        }
    }

    public CellBorderThickness getCellBorderThickness()
    {
        try
        {
            // Same pattern as the corner style: both a missing key and an unknown name give NONE.
            return CellBorderThickness.valueOf(configJson.optString("CellBorderThickness", "NONE"));
        }
        catch (IllegalArgumentException e)
        {
            return CellBorderThickness.NONE;
        }
    }

    public int getNumberOfStoresToBoundMap() {
        try
        {
            // The value is read as a string and then parsed, so both 5 and "5" give 5. A JSON
            // number written 5.0 turns into "5.0", fails parseInt and gives 3, as does any
            // non-numeric text.
            return Integer.parseInt(configJson.optString("NumberOfStoresToBoundMap", "3"));
        }
        catch (NumberFormatException e)
        {
            return 3;
        }
    }

    public int getCellBorderColor()
    {
        return ColorUtils.colorOf(configJson.optJSONObject("CellBorderColor"), Color.parseColor("#707070"));
    }

    public int getCellMargins()
    {
        try
        {
            // Same string-then-parse rule with 16 as the default; for example, "8" gives 8 and
            // "8px" gives 16.
            return Integer.parseInt(configJson.optString("CellMargins", "16"));
        }
        catch (NumberFormatException e)
        {
            return 16;
        }
    }

    public int getLayoutBackgroundColor()
    {
        return ColorUtils.colorOf(configJson.optJSONObject("LayoutBackgroundColor"), Color.WHITE);
    }

    public Map<String, String> getTrackingUrlParameters()
    {
        Map<String, String> params = new HashMap<>();

        JSONArray array = configJson.optJSONArray("TrackingUrlParameters");
        // The three default parameters apply only when the array is missing or empty. A non-empty
        // array replaces them completely; nothing from the defaults is merged in.
        if (array == null || array.length() == 0) {
            params.put("utm_source", "examplevendor");
            params.put("utm_medium", "android");
            params.put("utm_campaign", "mobileapp");
        }
        else {
            for (int i = 0; i < array.length(); i += 1) {
                JSONObject json = array.optJSONObject(i);
                if (json != null) {
                    String key = json.optString("key");
                    String value = json.optString("value");

                    // Two placeholder values are replaced with fixed strings: ":device" becomes
                    // "android" and ":devicetype" becomes "mobileapp". Any other value is used as
                    // given.
                    if (value.equals(":device")) {
                        value = "android";
                    } else if (value.equals(":devicetype")) {
                        value = "mobileapp";
                    }

                    // Entries that are not objects were skipped above. With a repeated key, the
                    // later entry's value wins.
                    if (key != null && value != null)
                        params.put(key, value);
                }
            }
        }

        return params;
    }

    public List<NavMenuItem> getHamburgerMenuItems() {
        try {
            // LayoutJSON is a string that holds a JSON array, so it is parsed a second time here.
            // A missing SpecialActions, HamburgerMenu or LayoutJSON, or text that is not an array,
            // ends in the catch and gives an empty list.
            JSONArray jsonArray = new JSONArray(rawJson
                    .getJSONObject("SpecialActions")
                    .getJSONObject("HamburgerMenu")
                    .getString("LayoutJSON"));
            Gson gson = new Gson();
            List<NavMenuItem> navMenuItems = new LinkedList<>();
            for (JSONObject json : ColorUtils.objectsOf(jsonArray)) {
                // Each object is converted to a string and mapped by Gson, so a NavMenuItem holds
                // only the fields Gson can match.
                navMenuItems.add(gson.fromJson(json.toString(), NavMenuItem.class));
            }
            return navMenuItems;
        }
        catch (JSONException e) {
            return Lists.newArrayList();
        }
    }


    public SearchLayoutModel getClosetLayout()
    {
        Gson gson = new Gson();
        try {
            // The same SpecialActions path and LayoutJSON string as the other layouts. A missing
            // link gives null here, with no default layout.
            return gson.fromJson(rawJson
                    .getJSONObject("SpecialActions")
                    .getJSONObject("ClosetLayout")
                    .getString("LayoutJSON"), SearchLayoutModel.class);
        }
        catch (JSONException e) {
            return null;
        }
    }

    public String getPdpV2Layout() {
        try {
            return configJson.getString("AndroidPdpV2Layout");
        }
        catch (JSONException e) {
            return null;
        }
    }

    public boolean needsLogin() {
        return isFlagSet("NeedsLogin");
    }

    public SearchLayoutModel getSearchLayout()
    {
        // Every call parses the layout again. When it is missing, the call also clears the static
        // searchLayoutValid flag.
        return loadSearchLayout("LayoutJSON");
    }

    private SearchLayoutModel loadSearchLayout(String jsonField)
    {
        Gson gson = new Gson();
        try {
            // Only the JSONException from the lookups is caught. A LayoutJSON string that Gson
            // cannot read makes Gson throw its own exception, which is not caught here.
            return gson.fromJson(rawJson
                    .getJSONObject("SpecialActions")
                    .getJSONObject("SearchLayout")
                    .getString(jsonField),SearchLayoutModel.class);
        }
        catch (JSONException e) {
            // Cleared before the fallback is returned, so callers can tell through
            // isSearchLayoutValid that the built-in layout below is in use.
            searchLayoutValid = false;
            String defaultSearchLayoutJson = "{\"templateId\":\"NORMAL_PRICE_PROMO_NAME\",\"priceDecimalMode\":\"HIDE_ZEROS\",\"screenTopBarColor\":{\"r\":255,\"g\":255,\"b\":255,\"a\":1},\"searchIconUrl\":\"\",\"cellBorderColor\":{\"r\":232,\"g\":232,\"b\":232,\"a\":1},\"cellBorderThickness\":\"THIN\",\"imageAreaBackgroundColor\":{\"r\":255,\"g\":255,\"b\":255,\"a\":1},\"textAreaBackgroundColor\":{\"r\":255,\"g\":255,\"b\":255,\"a\":1},\"screenBackgroundColor\":{\"r\":255,\"g\":255,\"b\":255,\"a\":1},\"cellMargins\":\"HALF\",\"cellBorderRoundness\":\"SHARP\",\"screenPadding\":\"NONE\",\"titleText\":{\"color\":{\"r\":0,\"g\":0,\"b\":0,\"a\":1},\"iosFont\":\"Burlingame Pro\",\"androidFont\":\"Burlingame Pro\",\"alignment\":\"LEFT\",\"size\":\"MEDIUM\",\"type\":\"REGULAR\"},\"listPriceText\":{\"color\":{\"r\":0,\"g\":0,\"b\":0,\"a\":1},\"iosFont\":\"Burlingame Pro\",\"androidFont\":\"Burlingame Pro\",\"alignment\":\"LEFT\",\"size\":\"MEDIUM\",\"type\":\"REGULAR\"},\"salesPriceText\":{\"color\":{\"r\":211,\"g\":71,\"b\":71,\"a\":1},\"iosFont\":\"Burlingame Pro\",\"androidFont\":\"Burlingame Pro\",\"alignment\":\"LEFT\",\"size\":\"MEDIUM\",\"type\":\"REGULAR\"},\"listPriceOnSaleText\":{\"color\":{\"r\":238,\"g\":16,\"b\":16,\"a\":1},\"iosFont\":\"Burlingame Pro\",\"androidFont\":\"Burlingame Pro\",\"alignment\":\"LEFT\",\"size\":\"MEDIUM\",\"type\":\"STRIKETHROUGH\"},\"promoText\":{\"color\":{\"r\":0,\"g\":0,\"b\":0,\"a\":1},\"iosFont\":\"Burlingame Pro\",\"androidFont\":\"Burlingame Pro\",\"alignment\":\"LEFT\",\"visible\":true,\"size\":\"MEDIUM\",\"type\":\"ITALIC\"},\"priceTextAlignment\":\"CENTER\",\"titleTextVisible\":true,\"priceTextVisible\":true,\"promoTextVisible\":true,\"titleTextLines\":2,\"listPriceTextPrefix\":\"\",\"salesPriceTextPrefix\":\"\",\"listPriceOnSaleTextPrefix\":\"\",\"imageFitMode\":\"CENTER_FIT\"}";
            // A built-in default layout, parsed again on each call, so every caller gets its own
            // instance.
            return gson.fromJson(defaultSearchLayoutJson, SearchLayoutModel.class);
        }
    }

    public LoyaltyLayoutModel getLoyaltyLayout()
    {
        Gson gson = new Gson();
        try {
            // Same lookup as the search layout, but a missing layout returns the built-in default
            // below without touching searchLayoutValid.
            return gson.fromJson(rawJson
                    .getJSONObject("SpecialActions")
                    .getJSONObject("LoyaltyLayout")
                    .getString("LayoutJSON"), LoyaltyLayoutModel.class);
        }
        catch (JSONException e) {

            String defaultLoyaltyLayoutJson = "{\"templateId\":\"INFO_REWARDS_POINTS\",\"customerInfo\":{\"nameFont\":{\"color\":{\"r\":0,\"g\":0,\"b\":0,\"a\":1},\"iosFont\":\"Helvetica Neue\",\"androidFont\":\"Roboto\",\"alignment\":\"CENTER\",\"size\":\"MEDIUM\",\"type\":\"REGULAR\"},\"accountFont\":{\"color\":{\"r\":0,\"g\":0,\"b\":0,\"a\":1},\"iosFont\":\"Helvetica Neue\",\"androidFont\":\"Roboto\",\"alignment\":\"CENTER\",\"size\":\"MEDIUM\",\"type\":\"REGULAR\"},\"currentPointsLabel\":\"Current available points\",\"currentPointsLabelFont\":{\"color\":{\"r\":0,\"g\":0,\"b\":0,\"a\":1},\"iosFont\":\"Helvetica Neue\",\"androidFont\":\"Roboto\",\"alignment\":\"CENTER\",\"size\":\"MEDIUM\",\"type\":\"REGULAR\"},\"currentPointsValFont\":{\"color\":{\"r\":0,\"g\":0,\"b\":0,\"a\":1},\"iosFont\":\"Helvetica Neue\",\"androidFont\":\"Roboto\",\"alignment\":\"CENTER\",\"size\":\"MEDIUM\",\"type\":\"REGULAR\"},\"totalPointsLabel\":\"Lifetime earned points\",\"totalPointsLabelFont\":{\"color\":{\"r\":0,\"g\":0,\"b\":0,\"a\":1},\"iosFont\":\"Helvetica Neue\",\"androidFont\":\"Roboto\",\"alignment\":\"CENTER\",\"size\":\"MEDIUM\",\"type\":\"REGULAR\"},\"totalPointsValFont\":{\"color\":{\"r\":0,\"g\":0,\"b\":0,\"a\":1},\"iosFont\":\"Helvetica Neue\",\"androidFont\":\"Roboto\",\"alignment\":\"CENTER\",\"size\":\"MEDIUM\",\"type\":\"REGULAR\"},\"statusLabel\":\"Has achieved GOLD status\",\"statusLabelFont\":{\"color\":{\"r\":0,\"g\":0,\"b\":0,\"a\":1},\"iosFont\":\"Helvetica Neue\",\"androidFont\":\"Roboto\",\"alignment\":\"CENTER\",\"size\":\"MEDIUM\",\"type\":\"REGULAR\"},\"statusValFont\":{\"color\":{\"r\":0,\"g\":0,\"b\":0,\"a\":1},\"iosFont\":\"Helvetica Neue\",\"androidFont\":\"Roboto\",\"alignment\":\"CENTER\",\"size\":\"MEDIUM\",\"type\":\"REGULAR\"},\"hasRedeem\":true},\"rewards\":{\"rewardsHeaderLabel\":\"MY REWARDS\",\"rewardsHeaderFont\":{\"color\":{\"r\":0,\"g\":0,\"b\":0,\"a\":1},\"iosFont\":\"Helvetica Neue\",\"androidFont\":\"Roboto\",\"alignment\":\"CENTER\",\"size\":\"MEDIUM\",\"type\":\"REGULAR\"},\"rewardIdFont\":{\"color\":{\"r\":0,\"g\":0,\"b\":0,\"a\":1},\"iosFont\":\"Helvetica Neue\",\"androidFont\":\"Roboto\",\"alignment\":\"CENTER\",\"size\":\"MEDIUM\",\"type\":\"REGULAR\"},\"hasDate\":true,\"datePrefixLabel\":\"Exp: \",\"expDatePrefixFont\":{\"color\":{\"r\":0,\"g\":0,\"b\":0,\"a\":1},\"iosFont\":\"Helvetica Neue\",\"androidFont\":\"Roboto\",\"alignment\":\"CENTER\",\"size\":\"MEDIUM\",\"type\":\"REGULAR\"},\"rewardsValFont\":{\"color\":{\"r\":0,\"g\":0,\"b\":0,\"a\":1},\"iosFont\":\"Helvetica Neue\",\"androidFont\":\"Roboto\",\"alignment\":\"CENTER\",\"size\":\"MEDIUM\",\"type\":\"REGULAR\"}},\"activity\":{\"activityHeaderLabel\":\"My Points\",\"activityHeaderFont\":{\"color\":{\"r\":0,\"g\":0,\"b\":0,\"a\":1},\"iosFont\":\"Helvetica Neue\",\"androidFont\":\"Roboto\",\"alignment\":\"CENTER\",\"size\":\"MEDIUM\",\"type\":\"REGULAR\"},\"sortOrder\":\"ASC\",\"transactionTypeFont\":{\"color\":{\"r\":0,\"g\":0,\"b\":0,\"a\":1},\"iosFont\":\"Helvetica Neue\",\"androidFont\":\"Roboto\",\"alignment\":\"CENTER\",\"size\":\"MEDIUM\",\"type\":\"REGULAR\"},\"transactionDateFont\":{\"color\":{\"r\":0,\"g\":0,\"b\":0,\"a\":1},\"iosFont\":\"Helvetica Neue\",\"androidFont\":\"Roboto\",\"alignment\":\"CENTER\",\"size\":\"MEDIUM\",\"type\":\"REGULAR\"},\"transactionPointsFont\":{\"color\":{\"r\":0,\"g\":0,\"b\":0,\"a\":1},\"iosFont\":\"Helvetica Neue\",\"androidFont\":\"Roboto\",\"alignment\":\"CENTER\",\"size\":\"MEDIUM\",\"type\":\"REGULAR\"}},\"gift\":{\"amountLabelFont\":{\"color\":{\"r\":0,\"g\":0,\"b\":0,\"a\":1},\"iosFont\":\"Helvetica Neue\",\"androidFont\":\"Roboto\",\"alignment\":\"CENTER\",\"size\":\"MEDIUM\",\"type\":\"REGULAR\"},\"backgroundType\":\"NONE\",\"backgroundImage\":\"\",\"backgroundColor\":{\"r\":255,\"g\":255,\"b\":255,\"a\":1},\"showPin\":true,\"applyBtnText\":\"Apply\",\"showApplyBtn\":true,\"redeemLabel\":\"To redeem in store, present this to the cashier\",\"redeemLabelFont\":{\"color\":{\"r\":0,\"g\":0,\"b\":0,\"a\":1},\"iosFont\":\"Helvetica Neue\",\"androidFont\":\"Roboto\",\"alignment\":\"CENTER\",\"size\":\"MEDIUM\",\"type\":\"REGULAR\"}}}";
            // The fallback is parsed from the fixed string above on every call.
            return gson.fromJson(defaultLoyaltyLayoutJson, LoyaltyLayoutModel.class);
        }
    }

    public SignUpLayoutModel getSignUpLayout()
    {
        Gson gson = new Gson();
        try {
            // On a missing path this falls back to a built-in layout with four required fields:
            // first name, last name, e-mail and password.
            return gson.fromJson(rawJson
                    .getJSONObject("SpecialActions")
                    .getJSONObject("SignUpLayout")
                    .getString("LayoutJSON"), SignUpLayoutModel.class);
        }
        catch (JSONException e) {

            String defaultSignUpLayoutJson = "{\"fields\":[{\"fType\":\"firstName\",\"tType\":\"text\",\"optional\":false,\"placeHolder\":\"First Name\"},{\"fType\":\"lastName\",\"tType\":\"text\",\"optional\":false,\"placeHolder\":\"Last Name\"},{\"fType\":\"email\",\"tType\":\"email\",\"optional\":false,\"placeHolder\":\"E-mail\"},{\"fType\":\"password\",\"tType\":\"password\",\"optional\":false,\"placeHolder\":\"Password\"}],\"sButtonText\":\"SIGN UP\"}";
            return gson.fromJson(defaultSignUpLayoutJson, SignUpLayoutModel.class);
        }
    }

    public ChatLayout getChatLayout()
    {
        // Mapped through ChatLayoutTypeAdapter rather than plain Gson field mapping.
        Gson gson = new GsonBuilder()
                .registerTypeAdapter(ChatLayout.class, new ChatLayoutTypeAdapter())
                .create();
        try {
            // Any exception, whether from the JSON lookups or from the adapter, is caught and
            // gives an empty ChatLayout, so this method never returns null.
            return gson.fromJson(rawJson
                    .getJSONObject("SpecialActions")
                    .getJSONObject("ChatLayout")
                    .getString("LayoutJSON"), ChatLayout.class);
        }
        catch (Exception e) {
            return new ChatLayout();
        }
    }

    public String getSnsSearchConfigName() {
        try {
            // getString throws when the key is missing, so a missing name gives null rather than
            // "".
            return configJson.getString("SnSSearchConfigName");
        }
        catch (Exception e) {
            return null;
        }
    }

    public String getForgotPwdUrl() {
        try {
            return configJson.getString("ForgotPwdUrl");
        }
        catch (Exception e) {
            return null;
        }
    }

    /**
     * Loads the raw SignUpLayoutV2 props
     * @return JSONObject with the layout configuration or null
     */
    private JSONObject getSignUpLayoutV2(){
        try{
            return rawJson.getJSONObject("SpecialActions")
                    .getJSONObject("SignUpLayoutV2");
        } catch (JSONException e){
            return null;
        }
    }

    /**
     * returns the layoutID of the SignUplayout
     * @return a string of the layout ID or null
     */
    public String getSignUpLayoutId(){
        try{
            JSONObject layout = getSignUpLayoutV2();
            // Null when the SignUpLayoutV2 object is missing, when LayoutID is missing (getString
            // throws), or when LayoutID is empty. The object is looked up again for each access.
            if(layout!=null && !getSignUpLayoutV2().getString("LayoutID").isEmpty()) {
                return getSignUpLayoutV2().getString("LayoutID");
            }
            return null;
        } catch (JSONException e){
            return null;
        }
    }

    /**
     * Loads the raw LoginLayout props
     * @return JSONObject with the layout configuration or null
     */
    private JSONObject getLoginLayout(){
        try{
            return rawJson.getJSONObject("SpecialActions")
                    .getJSONObject("LoginLayout");
        } catch (JSONException e){
            return null;
        }
    }

    /**
     * returns the layoutID of the Loginlayout
     * @return a string of the layout ID or null
     */
    public String getLoginLayoutId(){
        try{
            JSONObject layout = getLoginLayout();
            // Same rule as getSignUpLayoutId, applied to LoginLayout.
            if(layout!=null && !getLoginLayout().getString("LayoutID").isEmpty()) {
                return getLoginLayout().getString("LayoutID");
            }
            return null;
        } catch (JSONException e){
            return null;
        }
    }

    /**
     * Loads the raw CompleteProfileLayout props
     * @return JSONObject with the layout configuration or null
     */
    private JSONObject getCompleteProfileLayout(){
        try{
            return rawJson.getJSONObject("SpecialActions")
                    .getJSONObject("CompleteProfileLayout");
        } catch (JSONException e){
            return null;
        }
    }

    /**
     * returns the layoutID of the CompleteProfilelayout
     * @return a string of the layout ID or null
     */
    public String getCompleteProfileLayoutId(){
        try{
            JSONObject layout = getCompleteProfileLayout();
            // Same rule as getSignUpLayoutId, applied to CompleteProfileLayout.
            if(layout!=null && !getCompleteProfileLayout().getString("LayoutID").isEmpty()){
                return getCompleteProfileLayout().getString("LayoutID");
            }
            return null;
        } catch (JSONException e){
            return null;
        }
    }

    /**
     * Loads the raw ForgotPasswordLayout props
     * @return JSONObject with the layout configuration or null
     */
    private JSONObject getForgotPasswordLayout(){
        try{
            return rawJson.getJSONObject("SpecialActions")
                    .getJSONObject("ForgotPasswordLayout");
        } catch (JSONException e){
            return null;
        }
    }

    /**
     * returns the layoutID of the ForgotPasswordLayout
     * @return a string of the layout ID or null
     */
    public String getForgotPasswordLayoutId(){
        try{
            JSONObject layout = getForgotPasswordLayout();
            // Same rule as getSignUpLayoutId, applied to ForgotPasswordLayout.
            if(layout!=null && !getForgotPasswordLayout().getString("LayoutID").isEmpty()){
                return getForgotPasswordLayout().getString("LayoutID");
            }
            return null;
        } catch (JSONException e){
            return null;
        }
    }

    /**
     * returns the layoutID of the quiz exit layout
     * @return a string of the layout ID, empty if unset
     */
    public String getQuizExitLayoutId(){
        return configJson.optString("QuizExitLayoutId");
    }

    public List<String> getCountriesAllowed()
    {
        Resources res = CalvaFenApplication.getInstance().getResources();
        try {
            List<String> mCountryCode = new ArrayList<>();
            // getJSONArray throws when CountriesAllowed is missing, which gives an empty list.
            JSONArray mCountriesAllowed  = configJson.getJSONArray("CountriesAllowed");

            for (int i = 0; i<mCountriesAllowed.length(); i++) {
                // The try covers the whole loop, so a single entry without code or name makes the
                // method return an empty list, not a partial one.
                JSONObject jsonObj = mCountriesAllowed.getJSONObject(i);
                String countryCode = jsonObj.getString("code");
                // Each entry is formatted through the order_country_list_format string resource,
                // with the name as the first argument and the code as the second.
                mCountryCode.add(res.getString(R.string.order_country_list_format, jsonObj.getString("name"), countryCode));
            }
            return mCountryCode;
        } catch (JSONException e) {
            return new ArrayList<>();
        }
    }

    public CategoryLayoutModel getCategoryLayout() {
        Gson gson = new Gson();
        try {
            JSONObject categoryLayoutObj = rawJson
                    .getJSONObject("SpecialActions").getJSONObject("CategoryLayout");

            // Uses optString, so a missing LayoutJSON passes "" to Gson, which returns null for
            // empty input. Only a missing SpecialActions or CategoryLayout object reaches the
            // catch.
            return gson.fromJson(categoryLayoutObj.optString("LayoutJSON"), CategoryLayoutModel.class);
        } catch (JSONException e) {
            return null;
        }
    }

    public ColorModel getSearchButtonColor() {
        // Each getSearchLayout call parses the layout again and can clear searchLayoutValid. Null
        // means the layout sets no search button color.
        if (getSearchLayout().getSearchButtonColor().isPresent()) {
            return getSearchLayout().getSearchButtonColor().get();
        }
        return null;
    }

    public ProductDetailActivity.LayoutType getRecTemplate () {
        // Only the exact lower-case string "carousel" selects the carousel; any other value, or a
        // missing key, gives GRID.
        if (configJson.optString("RecTemplate").equals("carousel")) {
            return ProductDetailActivity.LayoutType.CAROUSEL;
        }
        return ProductDetailActivity.LayoutType.GRID;
    }

    public boolean isPrepareOrderOnGiftWrap()
    {
        return isFlagSet("PrepareOrderOnGiftWrap");
    }

    public boolean hasUpdateTotalsWithPlcc()
    {
        return isFlagSet("HasUpdateTotalsWithPLCC");
    }

    public boolean hidesFacetCounts()
    {
        return isFlagSet("HideFacetCounts");
    }

    public boolean hasLocalInventory()
    {
        return isFlagSet("HasLocalInventory");
    }

    public boolean hasStoreInventory()
    {
        return isFlagSet("HasStoreInventory");
    }

    private boolean isFlagSet(String flag)
    {
        // optString turns the stored value into its string form, so both a JSON boolean true and a
        // string such as "TRUE" count as set. A missing key reads as "" and counts as false, as
        // does any other text.
        return configJson.optString(flag).equalsIgnoreCase("true");
    }

    public static boolean isSearchLayoutValid()
    {
        return searchLayoutValid;
    }

    public int getMaxProductCount() {
        try
        {
            // String-then-parse with 5 as the default; non-numeric text also gives 5.
            return Integer.parseInt(configJson.optString("MaxProductCount", "5"));
        }
        catch (NumberFormatException e)
        {
            return 5;
        }
    }

    public boolean hidesTabText() {
        return isFlagSet("HideTabText");
    }

    public boolean hidesTabIcon() {
        return isFlagSet("HideTabIcon");
    }

    public boolean hidesTax() {
        return isFlagSet("HideTax");
    }

    public boolean hidesShipping() {
        return isFlagSet("HideShipping");
    }

    public boolean isPrepareOrderOnly() {
        return isFlagSet("PrepareOrderOnly");
    }

    public QuizLayoutModel getQuizLayout()
    {
        QuizLayoutModel quizLayoutModel = new QuizLayoutModel();
        Gson gson = new Gson();
        try {
            // A missing path leaves the empty QuizLayoutModel created above, so the method never
            // returns null unless Gson itself returns null.
            quizLayoutModel = gson.fromJson(rawJson
                    .getJSONObject("SpecialActions")
                    .getJSONObject("QuizLayout")
                    .getString("LayoutJSON"), QuizLayoutModel.class);
        }
        catch (JSONException e) {
            return quizLayoutModel;
        }
        return quizLayoutModel;
    }

    public String getQuizStartLayoutId(){
        return configJson.optString("QuizStartLayoutID", "");
    }

    public String getStyleProfileLayoutId(){
        return configJson.optString("StyleProfileLayoutID", "");
    }

    public String getMiniQuizLayoutId(){
        return configJson.optString("MiniQuizLayoutID", "");
    }

    public String getPlccLabel() {
        return configJson.optString("PlccLabel");
    }

    public boolean isPlccCvvHidden()
    {
        // Inverted: the field is hidden unless PlccCvv is "true", so a missing key hides it. The
        // billing and expiry getters below follow the same rule.
        return !isFlagSet("PlccCvv");
    }

    public boolean isPlccBillingHidden()
    {
        return !isFlagSet("PlccBilling");
    }

    public boolean isPlccExpiryHidden()
    {
        return !isFlagSet("PlccExpiry");
    }

    public boolean hasCvv() {
        return isFlagSet("Cvv");
    }

    public boolean promptsCvvAlways()
    {
        return isFlagSet("PromptCVVAlways");
    }

    public JSONArray getCards() {
        // Null when the config has no Cards array.
        return configJson.optJSONArray("Cards");
    }

    public boolean hasPreviewOrder() {
        return isFlagSet("HasPreviewOrder");
    }

    public boolean isPrepareCart() {
        return isFlagSet("PrepareCart");
    }

    public boolean isGiftPinOptional() {
        // Optional when the GiftPinOptional flag is set, or when PinSetting is "NONE" in any case.
        // This does not consult isPinRequired, so both can be true at once, for example with the
        // flag set and PinSetting "REQUIRED".
        if (isFlagSet("GiftPinOptional")) {
            return true;
        }
        if ("NONE".equalsIgnoreCase(configJson.optString("PinSetting"))) {
            return true;
        }
        return false;
    }

    public boolean isPinRequired() {
        // Only PinSetting "REQUIRED", in any letter case, makes the pin required; a missing
        // PinSetting gives false.
        if ("REQUIRED".equalsIgnoreCase(configJson.optString("PinSetting"))) {
            return true;
        }
        return false;
    }

    public boolean isShippingMethodTaxCall() {
        return isFlagSet("ShippingMethodTaxCall");
    }

    public String getTaAccount() {
        return configJson.optString("TAAccount");
    }

    public String getTaProfile() {
        return configJson.optString("TAProfile");
    }

    public String getTaEnv() {
        return configJson.optString("TAEnv");
    }

    public boolean hidesSingleValueVariant() {
        return isFlagSet("HideSingleValueVariant");
    }

    public boolean hasShipStore() {
        return isFlagSet("HasShipStore");
    }

    public int getIosTintColor() {
        // Reads the iOS tint key; there is no separate Android key for this color.
        JSONObject tintColor = configJson.optJSONObject("IOSTintColor");
        return ColorUtils.colorOf(tintColor);
    }

    public String getCurrency() {
        // Currency is read from rawJson, outside MobileConfigJSON, and is "" when missing.
        return rawJson.optString("Currency");
    }

    public boolean isSpecificRetailer()
    {
        // Depends only on the application's retailerId prefix, not on any config value.
        if (CalvaFenApplication.getInstance().retailerId.startsWith("PACSUN")) {
            return true;
        }
        return false;
    }

    public boolean isAutoLogin()
    {
        return isFlagSet("AutoLogin");
    }

    public boolean usesSingleColumnGridForList() {
        return isFlagSet("SingleColumnGridForList");
    }

    public boolean hidesGeoLocatorIcon() {
        return isFlagSet("HideGeoLocatorIcon");
    }

    public boolean showsLogoInAllScreens() {
        // The logo shows everywhere when bottom navigation is off. With bottom navigation on, it
        // needs ShowLogoInAllScreens.
        return (!hasBottomNavigation() || isFlagSet("ShowLogoInAllScreens"));
    }

    public int getMaxCouponCount() {
        try
        {
            // String-then-parse with -1 as the default, and non-numeric text also gives -1.
            return Integer.parseInt(configJson.optString("MaxCouponCount", "-1"));
        }
        catch (NumberFormatException e)
        {
            return -1;
        }
    }

    public boolean hidesWishlistShare() {
        return isFlagSet("HideWishlistShare");
    }

    public boolean enablesEmojiInput() {
        return isFlagSet("EnableEmojiInput");
    }

    public boolean hasSinglePixel()
    {
        // Both the URL and the cookie name must be non-empty; either one alone gives false.
        return !TextUtils.isEmpty(getSinglePixelUrl()) && !TextUtils.isEmpty(getSinglePixelCookieName());
    }

    public String getSinglePixelUrl()
    {
        return configJson.optString("SinglePixelURL", "");
    }

    public String getSinglePixelCookieName()
    {
        return configJson.optString("SinglePixelCookieName", "");
    }

    public boolean hasDeviceFingerprintUrl()
    {
        return !TextUtils.isEmpty(getCheckoutDeviceFingerPrintUrl());
    }

    public String getCheckoutDeviceFingerPrintUrl() {
        return configJson.optString("CheckoutDeviceFingerPrintURL", "");
    }

    public boolean hasHybridPaypalDomainIngest() {
        return isFlagSet("HasHybridPaypalDomainIngest");
    }

    public boolean hasNativePayPalExpress() {
        // Both flags must be set; the express flag alone gives false.
        return isFlagSet("HasNativePayPalExpress") && isFlagSet("HasPaypalPayment");
    }

    public boolean hasGuestWishlist()
    {
        return isFlagSet("HasGuestWishlist");
    }

    public ShippingOption getShippingOption()
    {
        try {
            // getString throws when the key is missing and valueOf throws on an unknown name; both
            // give SHIP_TO_HOME. For example, "BOTH" gives BOTH and "both" gives SHIP_TO_HOME.
            return ShippingOption.valueOf(configJson.getString("ShippingOption"));
        }
        catch (JSONException | IllegalArgumentException e) {
            return ShippingOption.SHIP_TO_HOME;
        }
    }

    public int getDaysToShowNotificationPermission()
    {
        // -1 when the key is missing or not an int.
        return configJson.optInt("DaysToShowNotificationPermission", -1);
    }

    public boolean shouldBlockRootedUser()
    {
        return isFlagSet("ShouldBlockRootedUser");
    }

    public boolean allowsAutoCompletePlaces()
    {
        // Inverted: place autocomplete is on unless NoAutoCompletePlaces is "true".
        return !isFlagSet("NoAutoCompletePlaces");
    }

    public long getUpdateTimeSeconds()
    {
        // TimeUnit conversion gives 600 seconds; that value is the lower bound, and six times it
        // is the default.
        long tenMinInSeconds = TimeUnit.SECONDS.convert(10, TimeUnit.MINUTES);
        long updateTimeSeconds = configJson.optLong("UpdateTimeSeconds", -1);

        // -1, whether from the fallback or set in the config, gives 3600. Any other value below
        // 600 is raised to 600, and larger values pass through. For example, 300 gives 600, 0
        // gives 600 and 900 gives 900.
        if (updateTimeSeconds == -1)
            return tenMinInSeconds * 6; // default one hour
        else if (updateTimeSeconds < tenMinInSeconds)
            return tenMinInSeconds;
        else
            return updateTimeSeconds;
    }

    public boolean isMainFullBleed()
    {
        return isFlagSet("MainShouldBeFullBleed");
    }

    public ColorModel getStatusbarColor()
    {
        // The fallback color comes from the black_overlay resource, so this also needs the
        // application instance.
        return new ColorModel(ColorUtils.colorOf(configJson.optJSONObject("AndroidStatusbarColor"),
            ContextCompat.getColor(CalvaFenApplication.getInstance(), R.color.black_overlay)));
    }

    public String getCardTokenizationMerchantId()
    {
        return configJson.optString("CardTokenizationMerchantId", "");
    }

    public String getCardTokenizationKeyId()
    {
        return configJson.optString("CardTokenizationKeyId", "");
    }

    public String getCardTokenizationSharedSecret()
    {
        return configJson.optString("CardTokenizationSharedSecret", "");
    }

    public String getCyberSourceKeyGenerationUrl() { return configJson.optString("CyberSourceKeyGenerationUrl", ""); }

    public String getCyberSourceTokenizationUrl() { return configJson.optString("CyberSourceTokenizationUrl", ""); }

    public boolean hasCollections()
    {
        return isFlagSet("HasCollections");
    }

    public boolean hasCardTokenization()
    {
        // Card tokenization counts as configured only when all five values are non-empty; any
        // single missing one turns it off.
        return !TextUtils.isEmpty(getCardTokenizationMerchantId()) &&
                !TextUtils.isEmpty(getCardTokenizationKeyId()) &&
                !TextUtils.isEmpty(getCardTokenizationSharedSecret()) &&
                !TextUtils.isEmpty(getCyberSourceKeyGenerationUrl()) &&
                !TextUtils.isEmpty(getCyberSourceTokenizationUrl());
    }

    public SizeGuideDestination getSizeGuideLayout()
    {
        SizeGuideDestination sizeGuideDestination = null;
        try {
            // A missing SizeGuideLayoutDeeplink key makes getString throw, which gives null.
            // Otherwise the string is parsed as a URI and passed through DeepLink.parse.
            sizeGuideDestination = (SizeGuideDestination) DeepLink.parse(Uri.parse(configJson.getString("SizeGuideLayoutDeeplink")));
        } catch (JSONException e) {
            return null;
        }
        return sizeGuideDestination;
    }

    public boolean showsLogoutConfirmation()
    {
        return isFlagSet("ShowLogoutConfirmation");
    }

    public String getLogoutConfirmationTitle()
    {
        return configJson.optString("LogoutConfirmationTitle", "");
    }

    public String getLogoutConfirmationMessage()
    {
        return configJson.optString("LogoutConfirmationMessage", "");
    }


    public int getReviewBarGraphBackgroundColor()
    {
        return ColorUtils.colorOf(configJson.optJSONObject("ReviewBarGraphBackgroundColor"), Color.LTGRAY);
    }

    public int getReviewStarColor()
    {
        // Falls back to the primary button color, which has its own hex fallback, so review stars
        // follow the button color unless they are set separately.
        return ColorUtils.colorOf(configJson.optJSONObject("ReviewStarColor"), getPrimaryButtonColor());
    }

    public int getReviewSectionBgColor()
    {
        return ColorUtils.colorOf(configJson.optJSONObject("ReviewSectionBgColor"), Color.WHITE);
    }

    public int getReviewBarGraphColor()
    {
        // A chain of fallbacks: the bar graph color, then the star color, then the primary button
        // color, then that getter's hex default.
        return ColorUtils.colorOf(configJson.optJSONObject("ReviewBarGraphColor"), getReviewStarColor());
    }

    public ReviewType getReviewType()
    {
        try
        {
            // The config string is upper-cased before valueOf, so "line" and "LINE" match the same
            // constant. Any exception, including a missing key, gives LINE.
            return ReviewType.valueOf(configJson.getString("ReviewLayoutType").toUpperCase());
        }
        catch (Exception e)
        {
            return ReviewType.LINE;
        }
    }

    public String getForterSiteId()
    {
        return configJson.optString("ForterSiteId", "");
    }

    public boolean isForterFraudDetectionEnabled() {
        return isFlagSet("EnableForterFraudDetection");
    }

    //region Settings read under other names by the screens
    public boolean allowsGuestWishlist()
    {
        // allowsGuestWishlist, isGuestWishlistEnabled and isWishlistEnabled all read
        // HasGuestWishlist, so they always agree.
        return hasGuestWishlist();
    }

    public boolean isGuestWishlistEnabled()
    {
        return hasGuestWishlist();
    }

    /**
     * The wishlist screen is open to guests only when the guest wishlist is on.
     */
    public boolean isWishlistEnabled()
    {
        return hasGuestWishlist();
    }

    public boolean isCollectionsEnabled()
    {
        return hasCollections();
    }

    public String getCloseIconUrl()
    {
        // Null when DialogCloseIcon is missing, the same as getDialogCloseIcon.
        return getDialogCloseIcon();
    }

    public boolean isTitleAllCaps()
    {
        // isTitleAllCaps and isDialogTitleAllCaps both read IsDialogTitleUppercase.
        return isDialogTitleUppercase();
    }

    public boolean isDialogTitleAllCaps()
    {
        return isDialogTitleUppercase();
    }

    public String getFontName()
    {
        return getFont();
    }

    public String getGridType()
    {
        return getSearchLayoutGridType();
    }

    public int getListPriceColor()
    {
        return getListPriceTextColor();
    }

    public int getSalesPriceColor()
    {
        return getSalesPriceTextColor();
    }

    public int getListPriceOnSaleColor()
    {
        return getListPriceOnSalesPriceColor();
    }

    public int getPromoTextColor()
    {
        return getProductPromotionTextColor();
    }

    public boolean isPromoTextEnabled()
    {
        return showsProductPromotionTitles();
    }

    public int getReviewBackgroundColor()
    {
        return getReviewSectionBgColor();
    }

    /**
     * Reviews are stored under the product field named by "RatingsProperty".
     */
    public String getReviewProductId(Product2 product)
    {
        // getReviewsQuery returns the same value, so both depend on RatingsProperty.
        return getRatingsPropertyValue(product);
    }

    public String getReviewsQuery(Product2 product)
    {
        return getRatingsPropertyValue(product);
    }

    public String getTealiumAccount()
    {
        // The three getters here return the raw TAAccount, TAProfile and TAEnv strings, each ""
        // when missing.
        return getTaAccount();
    }

    public String getTealiumProfile()
    {
        return getTaProfile();
    }

    public String getTealiumEnvironment()
    {
        return getTaEnv();
    }

    public boolean isPixelEnabled()
    {
        // True only when both the pixel URL and the cookie name are set, not just the URL.
        return hasSinglePixel();
    }

    public String getPixelUrl()
    {
        return getSinglePixelUrl();
    }

    public boolean isOnlineInventoryEnabled()
    {
        return hasOnlineInventory();
    }

    public boolean isStoreInventoryEnabled()
    {
        return hasStoreInventory();
    }

    public boolean isPickupInStoreEnabled()
    {
        return hasStorePickup();
    }

    public boolean requiresVariantForFindInStore()
    {
        return selectsVariantsForStoreInventory();
    }

    public boolean shouldClearCartBeforeLogin()
    {
        return isCartResetOnLogin();
    }

    public boolean isGooglePlacesAutocompleteEnabled()
    {
        return allowsAutoCompletePlaces();
    }

    /**
     * The remote product page layout is fetched from the V2 layout setting.
     */
    public String getProductLayoutUrl()
    {
        // Null when AndroidPdpV2Layout is missing, because getPdpV2Layout catches the getString
        // failure.
        return getPdpV2Layout();
    }

    public PdpLayoutModel getPdpConfig()
    {
        // getPdpConfig and getProductDetailTemplate both parse PdpLayoutJSON again on each call
        // and return null when it is missing.
        return getPdpLayoutModel();
    }

    public PdpLayoutModel getProductDetailTemplate()
    {
        return getPdpLayoutModel();
    }

    /**
     * Product cells outside search (recommendations) use the search cell layout.
     */
    public SearchLayoutModel getProductLayoutModel()
    {
        // Both aliases go through loadSearchLayout, so they return the built-in default and clear
        // searchLayoutValid when the layout is missing.
        return getSearchLayout();
    }

    public SearchLayoutModel getSearchConfig()
    {
        return getSearchLayout();
    }

    /**
     * Like getSearchButtonColor, this goes through getSearchLayout and can clear
     * searchLayoutValid.
     */
    public boolean hasCustomSearchIcon()
    {
        return !TextUtils.isEmpty(getSearchLayout().getSearchIconUrl());
    }
    //endregion

    //region Settings with their own keys
    public boolean calculatesTaxOnCheckout()
    {
        return isFlagSet("CalculateTaxOnCheckout");
    }

    public boolean shouldCalculateDefaultTax()
    {
        return isFlagSet("CalculateDefaultTax");
    }

    public boolean clearsCartOnSignOut()
    {
        return isFlagSet("ClearCartOnSignOut");
    }

    public boolean isFingerprintRequired()
    {
        return isFlagSet("DeviceFingerprintRequired");
    }

    public boolean isGuestCardReentryRequired()
    {
        return isFlagSet("GuestCardReentryRequired");
    }

    public boolean showsInlineRewards()
    {
        return isFlagSet("ShowInlineRewards");
    }

    public boolean showsAddToCartProgress()
    {
        return isFlagSet("ShowAddToCartProgress");
    }

    public boolean isReviewsEnabled()
    {
        return isFlagSet("HasReviews");
    }

    public boolean isSaveForLaterEnabled()
    {
        return isFlagSet("HasSaveForLater");
    }

    public boolean getReviewCellConfig()
    {
        // Returns the ShowReviewCells flag as a boolean, not a layout object.
        return isFlagSet("ShowReviewCells");
    }

    /**
     * Inverted: add to cart is on unless DisableAddToCart is "true"; when off, the product opens
     * in a web view instead.
     */
    public boolean isAddToCartEnabled()
    {
        return !isFlagSet("DisableAddToCart");
    }

    /**
     * Same string-then-parseInt rule as getMaxProductCount. Missing or unparsable values mean no
     * limit.
     */
    public int getMaxCartQuantity()
    {
        try
        {
            // The fallback is Integer.MAX_VALUE as a decimal string, which parses back to the same
            // number. A JSON number written 3.0 becomes "3.0" and falls through to the catch.
            return Integer.parseInt(configJson.optString("MaxCartQuantity", String.valueOf(Integer.MAX_VALUE)));
        }
        catch (NumberFormatException e)
        {
            return Integer.MAX_VALUE;
        }
    }

    /**
     * Number of rating levels the histogram shows.
     */
    public int getReviewRatingsTotal()
    {
        // optInt gives 5 when the key is missing or not numeric; getReviewRatingsMax uses the same
        // default.
        return configJson.optInt("ReviewRatingsTotal", 5);
    }

    /**
     * Highest star rating.
     */
    public int getReviewRatingsMax()
    {
        return configJson.optInt("ReviewRatingsMax", 5);
    }

    public int getAccentColor()
    {
        // Falls back to the primary button color.
        return ColorUtils.colorOf(configJson.optJSONObject("AccentColor"), getPrimaryButtonColor());
    }

    public int getIconTintColor()
    {
        // Icons sit on the action bar, so the action bar text color is the fallback, and white
        // when that is unset too.
        return ColorUtils.colorOf(configJson.optJSONObject("IconTintColor"),
                ColorUtils.colorOf(configJson.optJSONObject("ActionBarTextColor"), Color.WHITE));
    }

    public int getIconColor()
    {
        // Reads InfoIconColor with DKGRAY as the fallback; getInfoIconTint returns the same value.
        return ColorUtils.colorOf(configJson.optJSONObject("InfoIconColor"), Color.DKGRAY);
    }

    public int getInfoIconTint()
    {
        return getIconColor();
    }

    public String getFacetFontName()
    {
        // The fallback is the global font, so the order is AndroidFacetFont, then AndroidFont,
        // then Roboto.
        return configJson.optString("AndroidFacetFont", getFont());
    }

    public TextStylesModel getFormStyle()
    {
        TextStylesModel textStylesModel = new TextStylesModel();
        // The font falls back to the global font. Color, size and type have their own keys with
        // BLACK, "medium" and "regular" as defaults.
        textStylesModel.setFont(configJson.optString("AndroidFormFont", getFont()));
        textStylesModel.setColor(new ColorModel(ColorUtils.colorOf(configJson.optJSONObject("FormTextColor"), Color.BLACK)));
        textStylesModel.setSize(configJson.optString("AndroidFormFontSize", "medium"));
        textStylesModel.setType(configJson.optString("AndroidFormFontType", "regular"));
        return textStylesModel;
    }

    public TextStylesModel getInputStyle()
    {
        TextStylesModel textStylesModel = new TextStylesModel();
        // Same fallbacks as getFormStyle, but read from the Input keys.
        textStylesModel.setFont(configJson.optString("AndroidInputFont", getFont()));
        textStylesModel.setColor(new ColorModel(ColorUtils.colorOf(configJson.optJSONObject("InputTextColor"), Color.BLACK)));
        textStylesModel.setSize(configJson.optString("AndroidInputFontSize", "medium"));
        textStylesModel.setType(configJson.optString("AndroidInputFontType", "regular"));
        return textStylesModel;
    }

    /**
     * Text style of the empty wishlist message. The font is absent unless the config names one.
     */
    public TextStylesModel getWishlistConfig()
    {
        TextStylesModel textStylesModel = new TextStylesModel();
        // Only the font is set; color, size and type stay at whatever a new TextStylesModel holds.
        textStylesModel.setFont(configJson.optString("AndroidEmptyWishlistFont", null));
        return textStylesModel;
    }

    public Optional<String> getGoogleAnalyticsKey()
    {
        String key = configJson.optString("GoogleAnalyticsKey", "");
        // An empty or missing key gives absent.
        return key.isEmpty() ? Optional.<String>absent() : Optional.of(key);
    }

    /**
     * Layout id of the login options page; null when the config has none.
     */
    public String getLoginOptions()
    {
        String layoutId = configJson.optString("LoginOptionsLayoutID", "");
        // optString returns "" for a missing key, and "" is turned into null here.
        return layoutId.isEmpty() ? null : layoutId;
    }

    /**
     * Null unless the config has a TokenLoginConfig object.
     */
    public JSONObject getTokenLoginConfig()
    {
        return configJson.optJSONObject("TokenLoginConfig");
    }

    /**
     * Title of the sign-out confirmation; null when the config has none.
     */
    public String getLogoutTitle()
    {
        return configJson.optString("LogoutTitle", null);
    }

    /**
     * Message of the sign-out confirmation; null when the config has none.
     */
    public String getLogoutMessage()
    {
        return configJson.optString("LogoutMessage", null);
    }
    //endregion

    public boolean isCardDeletionEnabled()
    {
        // A separate key from ShowDeletionPayments, so card deletion and the payment delete option
        // can be set on their own.
        return isFlagSet("HasCardDeletion");
    }

    /**
     * The PayPal option in the checkout payment dialog: native PayPal express.
     */
    public boolean isNativePaypalEnabled()
    {
        return hasNativePayPalExpress();
    }

    /**
     * The card entry settings: whether entered cards are saved to the account.
     */
    public SaveMode getPaymentSettings()
    {
        // Has the same ALWAYS fallback as getPaymentSaveMode for a missing or unknown
        // PaymentSaveMode.
        return getPaymentSaveMode();
    }

    /**
     * The store settings the card entry needs: where orders ship to.
     */
    public ShippingOption getStoreSettings()
    {
        // Has the same SHIP_TO_HOME fallback as getShippingOption.
        return getShippingOption();
    }
}
