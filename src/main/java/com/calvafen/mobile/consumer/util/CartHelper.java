package com.calvafen.mobile.consumer.util;

import com.android.volley.Response;
import com.calvafen.mobile.consumer.CalvaFenApplication;
import com.calvafen.mobile.consumer.cart.CartStore;
import com.calvafen.mobile.consumer.login.LoginHelper;
import com.calvafen.mobile.consumer.mobileconfig.MobileConfig;
import com.calvafen.mobile.consumer.predictspringapi.gsonapimodels.CartRequestV2;
import com.calvafen.mobile.consumer.predictspringapi.gsonapimodels.CartResponse;
import com.calvafen.mobile.consumer.predictspringapi.network.ApiCallback;
import com.calvafen.mobile.consumer.predictspringapi.network.ApiError;
import com.calvafen.mobile.consumer.product.Product2;
import com.calvafen.mobile.consumer.ui.checkout.CartActivity;
import com.calvafen.mobile.consumer.v2.cart.CartService;

import java.util.ArrayList;
import java.util.List;

/**
 * The cart requests of the cart screen. Every change sends the whole cart to the backend through
 * CartService, which stores the answer in CartStore before the listener runs.
 */
public class CartHelper {

    private final CartActivity activity;

    public CartHelper(CartActivity activity) {
        this.activity = activity;
    }

    private CartService getCartService() {
        return CalvaFenApplication.getComponent().getCartService();
    }

    /**
     * Sends the cart as it is, which brings fresh totals and promotions.
     */
    public void refreshCart(Response.Listener<CartResponse> listener, ApiCallback callback) {
        sendCart(new ArrayList<>(CartStore.getCartItems()), listener, callback);
    }

    /**
     * A quantity of 0 or less removes the item. When the request fails the item keeps its
     * quantity.
     */
    public void updateQuantity(final Product2 product, int quantity, Response.Listener<CartResponse> listener,
                               final ApiCallback callback) {
        final int oldQuantity = product.getQuantity();
        List<Product2> items = new ArrayList<>();
        for (Product2 item : CartStore.getCartItems()) {
            if (item != product) {
                items.add(item);
            } else if (quantity > 0) {
                item.setOldQuantity(oldQuantity);
                item.setQuantity(quantity);
                items.add(item);
            }
        }
        sendCart(items, listener, new ApiCallback() {
            @Override
            public void onError(ApiError error) {
                product.setQuantity(oldQuantity);
                callback.onError(error);
            }

            @Override
            public void onFailure(ApiError error) {
                product.setQuantity(oldQuantity);
                callback.onFailure(error);
            }
        });
    }

    /**
     * The code stays on the cart until it is removed; the answer tells whether it applied.
     */
    public void applyCoupon(String code, Response.Listener<CartResponse> listener, ApiCallback callback) {
        CartStore.applyPromoCode(code);
        refreshCart(listener, callback);
    }

    public void removeCoupon(String code, Response.Listener<CartResponse> listener, ApiCallback callback) {
        CartStore.getPromotionCodes().remove(code);
        CartStore.getOneTimePromotionCodes().remove(code);
        refreshCart(listener, callback);
    }

    private void sendCart(List<Product2> items, Response.Listener<CartResponse> listener, ApiCallback callback) {
        MobileConfig config = activity.getConfig();
        CartRequestV2 request = getCartService().buildCartRequest(config, null, null)
                .setCartId(CartStore.cartId)
                .setCartItemList(items)
                .build();
        getCartService().fetchCart(config, LoginHelper.getSessionId(), request, listener, callback);
    }
}
