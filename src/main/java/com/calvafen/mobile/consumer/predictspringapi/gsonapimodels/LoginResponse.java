/*
 * Gson fills every field by reflection and there are no setters, so a reply is only read after
 * parsing. Profile, loyalty profile and cart come wrapped in Guava Optional, absent when missing,
 * whereas the other list and object getters hand back null rather than an empty list, so callers
 * must null-check them. The flags and the session lifetime are primitives and read as false and 0
 * when absent.
 */
package com.calvafen.mobile.consumer.predictspringapi.gsonapimodels;

import com.google.common.base.Optional;
import com.google.gson.JsonObject;
import com.google.gson.annotations.SerializedName;
import com.calvafen.mobile.consumer.model.Product;
import com.calvafen.mobile.consumer.product.Product2;

import java.util.List;

/**
 * Login answer read by Gson: the session, the customer's profile and loyalty profile, and the
 * account data that comes with a login (cart, wishlist, addresses, cards, cookies, and a mobile
 * config that replaces the current one). Keys missing from the JSON stay null.
 */
public class LoginResponse {

    @SerializedName("loginMessage")
    private String loginMessage;

    /**
     * Kept as an untyped JsonObject tree, not a model, so nothing here checks its shape.
     */
    @SerializedName("mobileConfig")
    private JsonObject mobileConfig;

    @SerializedName("sessionId")
    private String sessionId;

    /**
     * In seconds.
     */
    @SerializedName("sessionLifetime")
    private long sessionLifetime;

    @SerializedName("profile")
    private CustomerProfileModel profile;

    @SerializedName("loyaltyProfile")
    private LoyaltyProfileModel loyaltyProfile;

    @SerializedName("shouldUpdateLoyalty")
    private boolean shouldUpdateLoyalty;

    @SerializedName("incompleteProfile")
    private boolean incompleteProfile;

    @SerializedName("customerGroups")
    private List<String> customerGroups;

    @SerializedName("cookieList")
    private List<CookieModel> cookieList;

    /**
     * Cart items are Product2 while wishlist items are Product, so the two lists hold different
     * product types.
     */
    @SerializedName("cartProductList")
    private List<Product2> cartProductList;

    @SerializedName("wishListProducts")
    private List<Product> wishListProducts;

    @SerializedName("addressList")
    private List<CustomerAddressModel> addressList;

    @SerializedName("cardList")
    private List<CustomerCardModel> cardList;

    public String getLoginMessage() {
        return loginMessage;
    }

    public JsonObject getMobileConfig() {
        return mobileConfig;
    }

    public String getSessionId() {
        return sessionId;
    }

    public long getSessionLifetime() {
        return sessionLifetime;
    }

    public Optional<CustomerProfileModel> getProfile() {
        return Optional.fromNullable(profile);
    }

    public Optional<LoyaltyProfileModel> getLoyaltyProfile() {
        return Optional.fromNullable(loyaltyProfile);
    }

    public boolean shouldUpdateLoyalty() {
        return shouldUpdateLoyalty;
    }

    public boolean isIncompleteProfile() {
        return incompleteProfile;
    }

    /**
     * Null, not empty, when the key is missing.
     */
    public List<String> getCustomerGroups() {
        return customerGroups;
    }

    public List<CookieModel> getCookieList() {
        return cookieList;
    }

    /**
     * Absent when the login brought no cart.
     */
    public Optional<List<Product2>> getCartProductList() {
        // Optional only tells null apart; an empty JSON array gives a present, empty list.
        return Optional.fromNullable(cartProductList);
    }

    public List<Product> getWishListProducts() {
        return wishListProducts;
    }

    public List<CustomerAddressModel> getAddressList() {
        return addressList;
    }

    public List<CustomerCardModel> getCardList() {
        return cardList;
    }
}
