/*
 * Sends cart, shipping-method, confirm and submit requests for customer and guest carts through
 * the static ApiClient, each carrying SessionManager's auth token. Callers supply the Volley
 * success listener and the ApiCallback error handler, which ApiClient invokes; this class only
 * builds paths and bodies. The shipping, confirm and cart-fetch methods record the request id
 * ApiClient returns in a per-flow list, and cancelAllTasks cancels the ids gathered by fetchCart.
 * Shipping-method bodies take gift-card totals and the store id from arguments but dollar rewards
 * from CartStore.
 */
package com.calvafen.mobile.consumer.v2.cart;

import android.text.TextUtils;

import com.android.volley.Request;
import com.android.volley.Response;
import com.google.common.base.Optional;
import com.calvafen.mobile.consumer.login.SessionManager;
import com.calvafen.mobile.consumer.predictspringapi.network.ApiCallback;
import com.calvafen.mobile.consumer.predictspringapi.network.ApiClient;
import com.calvafen.mobile.consumer.predictspringapi.network.ApiError;
import com.calvafen.mobile.consumer.predictspringapi.gsonapimodels.CartRequestV2;
import com.calvafen.mobile.consumer.predictspringapi.gsonapimodels.CartResponse;
import com.calvafen.mobile.consumer.predictspringapi.gsonapimodels.CartShippingMethodResponse;
import com.calvafen.mobile.consumer.predictspringapi.gsonapimodels.SubmitOrderResponse;
import com.calvafen.mobile.consumer.cart.CartStore;

import com.calvafen.mobile.consumer.product.Product2;
import com.calvafen.mobile.consumer.util.analytics.AnalyticsDispatcher;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import javax.inject.Inject;

public class CartApiClient {
  /**
   * Request ids returned by ApiClient, one list per request flow, each appended to by its matching
   * method.
   */
  private final List<String> customerShippingTasks = new ArrayList<>();
  private final List<String> guestShippingTasks = new ArrayList<>();
  private final List<String> customerConfirmTasks = new ArrayList<>();
  private final List<String> guestConfirmTasks = new ArrayList<>();
  /**
   * Filled by fetchCart and the only list that cancelAllTasks walks.
   */
  private final List<String> cartTasks = new ArrayList<>();

  /**
   * Has no dependencies: all network work goes through static ApiClient and SessionManager calls,
   * and each instance starts with empty task lists.
   */
  @Inject
  public CartApiClient() {
  }

  /**
   * Requires a logged-in session. When SessionManager reports no login, it passes an ApiError with
   * empty fields to errorListener, sends nothing and returns false. Otherwise it returns true once
   * the PUT is issued.
   */
  public boolean fetchCustomerShippingMethods(
          final String customerNumber,
          final String cartId,
          final String paymentDetails,
          final Double giftcardRemainingTotal,
          final Double giftcardAppliedTotal,
          String storeIdentifier,
          final Response.Listener<CartShippingMethodResponse> successListener,
          final ApiCallback errorListener) {
    if (!SessionManager.isLoggedIn()) {
      errorListener.onError(new ApiError("", ""));
      return false;
    }

    // paymentDetails is sent under shippingMethodId, and both gift-card totals are put
    // unconditionally. Rewards and the store id are added only when present.
    final Map<String, Object> requestModel = new HashMap<String, Object>();
    requestModel.put("shippingMethodId", paymentDetails);
    requestModel.put("giftCardAppliedTotal", giftcardAppliedTotal);
    requestModel.put("giftCardRemainingTotal", giftcardRemainingTotal);
    // Dollar rewards come from CartStore, not from the arguments; the key is left out when the
    // store holds none.
    if (CartStore.getDollarRewards() != null) {
      requestModel.put("rewardList", CartStore.getDollarRewards());
    }

    // TextUtils.isEmpty treats null and "" alike, so either value leaves storeId out of the body.
    if (!TextUtils.isEmpty(storeIdentifier)) {
      requestModel.put("storeId", storeIdentifier);
    }

    // Example: customer "C7" and cart "K1" give /v1/customer/C7/cart/K1/shippingmethod. The same
    // string is passed both as the request path and as ApiClient's fourth argument.
    String path = String.format("/v1/customer/%s/cart/%s/shippingmethod", customerNumber, cartId);
    String requestId = ApiClient.request(Request.Method.PUT,
                                   path,
                                   Optional.of(requestModel),
                                   path,
                                   successListener,
                                   errorListener,
                                   CartShippingMethodResponse.class,
                                   true,
                                   SessionManager.getAuthToken());

    // Reached only after the request is issued, so the list holds only ids that ApiClient actually
    // returned.
    customerShippingTasks.add(requestId);
    return true;
  }

  /**
   * Builds the same body as the customer variant plus the guest session. It has no login check and
   * no return value, so the request always goes out, still carrying SessionManager's auth token.
   */
  public void fetchGuestShippingMethods(final String session,
                                           final String cartId,
                                           final String paymentDetails,
                                           final Double giftcardRemainingTotal,
                                           final Double giftcardAppliedTotal,
                                           String storeIdentifier,
                                           final Response.Listener<CartShippingMethodResponse> successListener,
                                           final ApiCallback errorListener) {

    final Map<String, Object> requestModel = new HashMap<String, Object>();
    requestModel.put("shippingMethodId", paymentDetails);
    requestModel.put("giftCardAppliedTotal", giftcardAppliedTotal);
    requestModel.put("giftCardRemainingTotal", giftcardRemainingTotal);
    if (CartStore.getDollarRewards() != null) {
      requestModel.put("rewardList", CartStore.getDollarRewards());
    }

    if (!TextUtils.isEmpty(storeIdentifier)) {
      requestModel.put("storeId", storeIdentifier);
    }

    // The session key is added only for a non-empty session.
    if (!TextUtils.isEmpty(session)) {
      requestModel.put("session", session);
    }

    // The guest path takes only the cart id; for example, cart "K1" gives
    // v1/guest/cart/K1/shippingmethod.
    String path = String.format("v1/guest/cart/%s/shippingmethod", cartId);
    String requestId = ApiClient.request(Request.Method.PUT,
                                   path,
                                   Optional.of(requestModel),
                                   path,
                                   successListener,
                                   errorListener,
                                   CartShippingMethodResponse.class,
                                   true,
                                   SessionManager.getAuthToken());

    guestShippingTasks.add(requestId);
  }

  /**
   * POSTs the request model to the customer confirm endpoint. A null model is passed as
   * Optional.absent(), and the Void response type leaves the success listener no payload to read.
   */
  public void confirmCustomerCart(final String customerNumber,
                                     final String cartId,
                                     final CartRequestV2 requestModel,
                                     final Response.Listener<Void> successListener,
                                     final ApiCallback errorListener) {
    String path = String.format("/v1/customer/%s/cart/%s/confirm", customerNumber, cartId);
    String requestId = ApiClient.request(Request.Method.POST,
                                   path,
                                   Optional.fromNullable(requestModel),
                                   path,
                                   successListener,
                                   errorListener,
                                   Void.class,
                                   true,
                                   SessionManager.getAuthToken());

    customerConfirmTasks.add(requestId);
  }

  /**
   * The guest confirm path is built from the session argument; for example, "S9" gives
   * /v1/guest/cart/S9/confirm.
   */
  public void confirmGuestCart(final String session,
                                  final CartRequestV2 requestModel,
                                  final Response.Listener<Void> successListener,
                                  final ApiCallback errorListener) {
    String path = String.format("/v1/guest/cart/%s/confirm", session);
    String requestId = ApiClient.request(Request.Method.POST,
                                   path,
                                   Optional.fromNullable(requestModel),
                                   path,
                                   successListener,
                                   errorListener,
                                   Void.class,
                                   true,
                                   SessionManager.getAuthToken());

    guestConfirmTasks.add(requestId);
  }

  /**
   * Uses ApiClient.post and keeps no request id, so submits are in no task list and cancelAllTasks
   * cannot reach them.
   */
  public void submitCustomerCart(final String customerNumber,
                                    final String cartId,
                                    final CartRequestV2 requestModel,
                                    final Response.Listener<SubmitOrderResponse> successListener,
                                    final ApiCallback errorListener) {
    String path = String.format("v1/customer/%s/cart/%s/submit", customerNumber, cartId);
    ApiClient.post(path,
                   requestModel,
                   path,
                   successListener,
                   errorListener,
                  SubmitOrderResponse.class,
                   true,
        SessionManager.getAuthToken());
  }

  /**
   * The guest submit path is keyed by session, for example v1/guest/cart/S9/submit. As with the
   * customer submit, the returned id is not kept.
   */
  public void submitGuestCart(final String session,
                                 final CartRequestV2 requestModel,
                                 final Response.Listener<SubmitOrderResponse> successListener,
                                 final ApiCallback errorListener) {
    String path = String.format("v1/guest/cart/%s/submit", session);
    ApiClient.post(path,
                   requestModel,
                   path,
                   successListener,
                   errorListener,
                   SubmitOrderResponse.class,
                   true,
                   SessionManager.getAuthToken());
  }

  /**
   * Posts a cart request to whatever path the caller built (CartService passes base cart and
   * preview paths) and records the id in cartTasks so cancelAllTasks can abort it.
   */
  public void fetchCart(final String path,
                           final CartRequestV2 requestModel,
                           final Response.Listener<CartResponse> successListener,
                           final ApiCallback errorListener) {

    String requestId = ApiClient.post(path,
                                      requestModel,
                                      path,
                                      successListener,
                                      errorListener,
                                      CartResponse.class,
                                      true,
                                      SessionManager.getAuthToken());

    cartTasks.add(requestId);
  }

  /**
   * Called by AddToCartListener just before CartStore.addToCart, which sends the cart update and
   * reports its result; this call sends nothing, so the item is added once.
   */
  public void addToCart(final Product2 product, final AnalyticsDispatcher analyticsDispatcher,
                        final String referrer, final ApiCallback callback) {
  }

  /**
   * Cancels every id gathered by fetchCart. Requests started by the shipping and confirm methods
   * are not cancelled here.
   */
  public void cancelAllTasks() {
    for (String task : cartTasks) {
      ApiClient.cancel(task);
    }
  }
}
