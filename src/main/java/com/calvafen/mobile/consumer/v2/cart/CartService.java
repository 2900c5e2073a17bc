/*
 * Builds cart request bodies from CartStore, login and application state, picks the customer,
 * guest or hybrid cart endpoint, and forwards calls to CartApiClient. Cart responses pass through
 * private static handlers before reaching the caller's listener. updateCart's handler rejects a
 * cart with any invalid shipping method and otherwise copies items, totals, rewards and
 * adjustments into CartStore; fetchCart layers device-fingerprint setup on top of that;
 * previewCart only refreshes the session. The shipping-method and order-submit methods delegate
 * without touching any state.
 */
package com.calvafen.mobile.consumer.v2.cart;

import android.text.TextUtils;

import com.android.volley.Response;
import com.google.common.base.Strings;
import com.calvafen.mobile.consumer.FeatureFlags;
import com.calvafen.mobile.consumer.CalvaFenApplication;
import com.calvafen.mobile.consumer.cart.CartStore;
import com.calvafen.mobile.consumer.gifting.GiftMessageHelper;
import com.calvafen.mobile.consumer.login.LoginHelper;
import com.calvafen.mobile.consumer.login.SessionManager;
import com.calvafen.mobile.consumer.mobileconfig.CheckoutMode;
import com.calvafen.mobile.consumer.mobileconfig.MobileConfig;
import com.calvafen.mobile.consumer.predictspringapi.network.ApiCallback;
import com.calvafen.mobile.consumer.predictspringapi.network.ApiError;
import com.calvafen.mobile.consumer.predictspringapi.gsonapimodels.CartRequestV2;
import com.calvafen.mobile.consumer.predictspringapi.gsonapimodels.CartResponse;
import com.calvafen.mobile.consumer.predictspringapi.gsonapimodels.CartShippingMethodResponse;
import com.calvafen.mobile.consumer.predictspringapi.gsonapimodels.CustomerAddressModel;
import com.calvafen.mobile.consumer.predictspringapi.gsonapimodels.ShippingMethodModel;
import com.calvafen.mobile.consumer.predictspringapi.gsonapimodels.StorePickUpDetailsModel;
import com.calvafen.mobile.consumer.predictspringapi.gsonapimodels.SubmitOrderResponse;
import com.calvafen.mobile.consumer.util.DeviceInfo;
import com.calvafen.mobile.consumer.util.KeyboardUtils;

import java.math.BigDecimal;
import java.util.List;

import javax.annotation.Nullable;

public class CartService {

  /**
   * The only collaborator; all network traffic from this class goes through it.
   */
  private final CartApiClient cartApiClient;

  public CartService(CartApiClient client) {
    cartApiClient = client;
  }

  /**
   * Ignores the boolean returned by fetchCustomerShippingMethods, so a logged-out caller learns of
   * the failure only through errorListener.
   */
  public void requestShippingMethods(final String customerNumber,
                                     final String cartId,
                                     final String paymentDetails,
                                     final Double giftcardRemainingTotal,
                                     final Double giftcardAppliedTotal,
                                     String storeId,
                                     final Response.Listener<CartShippingMethodResponse> successListener,
                                     final ApiCallback errorListener) {
    cartApiClient.fetchCustomerShippingMethods(customerNumber,
        cartId,
        paymentDetails,
        giftcardRemainingTotal,
        giftcardAppliedTotal,
        storeId,
        successListener,
        errorListener);
  }

  public void requestGuestShippingMethods(final String session,
                                          final String cartId,
                                          final String paymentDetails,
                                          final Double giftcardRemainingTotal,
                                          final Double giftcardAppliedTotal,
                                          String storeId,
                                          final Response.Listener<CartShippingMethodResponse> successListener,
                                          final ApiCallback errorListener) {
    cartApiClient.fetchGuestShippingMethods(session,
        cartId,
        paymentDetails,
        giftcardRemainingTotal,
        giftcardAppliedTotal,
        storeId,
        successListener,
        errorListener);
  }

  /**
   * Delegates directly; the submit response goes to the caller's listener without any CartStore
   * update.
   */
  public void submitCustomerOrder(final String customerNumber,
                                  final String cartId,
                                  final CartRequestV2 requestModel,
                                  final Response.Listener<SubmitOrderResponse> successListener,
                                  final ApiCallback errorListener) {
    cartApiClient.submitCustomerCart(customerNumber,
        cartId,
        requestModel,
        successListener,
        errorListener);
  }

  public void submitGuestOrder(final String session,
                               final CartRequestV2 requestModel,
                               final Response.Listener<SubmitOrderResponse> successListener,
                               final ApiCallback errorListener) {
    cartApiClient.submitGuestCart(session,
        requestModel,
        successListener,
        errorListener);
  }

  /**
   * Chains two handlers: handleUpdatedCart runs first, and only if it calls its listener does
   * handleFetchedCart set the fingerprint and then call successListener. An invalid shipping
   * method therefore reaches errorListener and skips both the fingerprint step and the success
   * callback.
   */
  public void fetchCart(final MobileConfig mobileConfig,
                        final String sessionId,
                        final CartRequestV2 cartRequest,
                        final Response.Listener<CartResponse> successListener,
                        final ApiCallback errorListener) {
    updateCart(mobileConfig, sessionId, cartRequest, (response) -> handleFetchedCart(mobileConfig,
        successListener,
        response), errorListener);
  }

  /**
   * Takes a raw Listener, so the response is passed on without a type check.
   */
  private static void handleFetchedCart(MobileConfig mobileConfig,
                                        Response.Listener listener,
                                        CartResponse response) {
    // Fingerprint sources apply in order, each overwriting the last: merchant id plus order
    // number, then the server-sent fingerprint, then the installation id. Example: merchant "M1"
    // with order "O5" gives "M1O5", and a null order gives "M1". With all three sources enabled
    // and non-empty, CartStore ends up holding the installation id.
    if (response != null) {
      if (mobileConfig.hasDeviceFingerprint()) {
        if (FeatureFlags.isProfilingEnabled()) {
          // Profiling needs both the config setting and the feature flag, but the fingerprint
          // below is set whenever the config setting alone is on.
          KeyboardUtils.startDeviceProfiling(response.getOrderNo(),
              response.getPaymentMerchantId(),
              response.getPaymentOrganizationId()
          );
        }
        // Defensive null handling in case one of these values is missing
        CartStore.setDeviceFingerprint(Strings.nullToEmpty(response.getPaymentMerchantId())
            + Strings.nullToEmpty(response.getOrderNo()));
      }
      if (mobileConfig.hasDeviceFingerprintUrl() && !TextUtils.isEmpty(response.getDeviceFingerprint())) {
        CartStore.setDeviceFingerprint(response.getDeviceFingerprint());
      }

      if (mobileConfig.isForterFraudDetectionEnabled() && !TextUtils.isEmpty(DeviceInfo.getInstallationId())) {
        CartStore.setDeviceFingerprint(DeviceInfo.getInstallationId());
      }
    }

    // Called for a null response too, in which case the listener receives null.
    if (listener != null) {
      listener.onResponse(response);
    }
  }

  /**
   * Sends cartRequest to the base cart path. handleUpdatedCart validates and stores the response
   * before successListener sees it.
   */
  public void updateCart(final MobileConfig mobileConfig,
                         final String sessionId,
                         final CartRequestV2 cartRequest,
                         final Response.Listener<CartResponse> successListener,
                         final ApiCallback errorListener) {
    String basePath = buildCartPath(mobileConfig, sessionId);
    cartApiClient.fetchCart(
        basePath,
        cartRequest,
        (response) -> handleUpdatedCart(errorListener, successListener, response),
        errorListener
    );
  }

  private static void handleUpdatedCart(ApiCallback errorListener, Response.Listener listener,
                                        CartResponse response) {
    if (response != null) {
      final List<ShippingMethodModel> shippingMethodList = response.getShippingMethodList();

      // One invalid shipping method aborts the whole update: the error is built from that model,
      // CartStore is left as it was, and the success listener is not called.
      if (shippingMethodList != null) {
        for (ShippingMethodModel model : shippingMethodList) {
          if (!model.isValid()) {
            if (errorListener != null) {
              errorListener.onError(ApiError.fromShippingMethod(
                  model));
            }

            return;
          }
        }
      }

      // Redeemed loyalty points are overwritten only when the response carries them. The fields
      // set below are always set to the response's values, which may be null.
      if (response.getLoyaltyPointsRedeemed() != null) {
        CartStore.setLoyaltyPointsRedeemed(response.getLoyaltyPointsRedeemed());
      }

      CartStore.setDollarRewards(response.getDollarRewards());
      SessionManager.refreshSession();
      CartStore.setCartItems(response.getCartItemList());
      CartStore.setProductPriceAdjustments(response.getProductPriceAdjustments());
      CartStore.setCartResponse(response);
      // Totals and the stored response are set before notifyCartUpdated, so anything reading them
      // on notification sees this response.
      CartStore.updateCartTotals(response);
      CartStore.notifyCartUpdated();
      CartStore.setAppliedCashRewards(response.getAppliedCashRewards());
    }

    // Runs after the CartStore updates above, and also for a null response.
    if (listener != null) {
      listener.onResponse(response);
    }
  }

  /**
   * Example: native checkout with session "42" and cart "K1" posts to
   * v1/customer/42/cart/K1/preview. Hybrid checkout with the same cart posts to
   * v1/hybridcart/K1/preview.
   */
  public void previewCart(final MobileConfig mobileConfig,
                          final String sessionId,
                          final String cartId,
                          final CartRequestV2 cartRequest,
                          final Response.Listener<CartResponse> successListener,
                          final ApiCallback errorListener) {
    String basePath = buildCartPath(mobileConfig, sessionId) + "/"
        + cartId + "/preview";

    cartApiClient.fetchCart(
        basePath,
        cartRequest,
        (response) -> handlePreviewCart(successListener, response),
        errorListener
    );
  }

  /**
   * The preview result goes to the listener without validation and without being written to
   * CartStore, so a preview leaves the stored cart unchanged.
   */
  private static void handlePreviewCart(Response.Listener listener, CartResponse response) {
    SessionManager.refreshSession();

    if (listener != null) {
      listener.onResponse(response);
    }
  }

  /**
   * Reaches only requests made through CartApiClient.fetchCart, that is fetch, update and preview
   * calls.
   */
  public void cancelRequests() {
    cartApiClient.cancelAllTasks();
  }

  /**
   * Native and native-hybrid checkout use the customer path when sessionId is non-empty and the
   * guest path otherwise; for example, NATIVE with "" gives v1/guest/cart. Any other checkout type
   * uses v1/hybridcart regardless of session.
   */
  private String buildCartPath(MobileConfig mobileConfig, String sessionId) {
    if (mobileConfig.getCheckoutType() == CheckoutMode.NATIVE
        || mobileConfig.getCheckoutType() == CheckoutMode.NATIVEHYBRID) {
      return !TextUtils.isEmpty(sessionId)
          ? "v1/customer/" + sessionId + "/cart"
          : "v1/guest/cart";
    } else {
      return "v1/hybridcart";
    }
  }

  /**
   * Collects current cart state into a builder the caller can extend before building. pickup
   * selects which payment installment CartStore returns; with no installment, the amount due today
   * is null.
   */
  public CartRequestV2.Builder buildCartRequest(MobileConfig mobileConfig, @Nullable CustomerAddressModel shippingAddress, @Nullable String pickup) {
    CartResponse.PaymentInstallment paymentInstallment = CartStore.getPaymentInstallment(pickup);
    BigDecimal amountDueToday = paymentInstallment != null ? paymentInstallment.getAmountDueToday() : null;

    CartRequestV2.Builder builder = new CartRequestV2.Builder()
            .setSession(CartStore.getSession())
            .setInstallationId(DeviceInfo.getInstallationId())
            .setGiftCardList(CartStore.getGiftCards())
            .setDollarRewards(CartStore.getDollarRewards())
            .setLoyaltyPoints(CartStore.getLoyaltyPoints())
            .setPromotionCodes(CartStore.getPromotionCodes())
            .setOneTimePromotionCodes(CartStore.getOneTimePromotionCodes())
            .setAppliedStoreCredit(CartStore.getAppliedStoreCredit())
            .setCalculateDefaultTax(mobileConfig.shouldCalculateDefaultTax())
            .setCustomerId(LoginHelper.getSessionId())
            .setGiftMessage(GiftMessageHelper.getGiftMessage())
            .setPaymentData(CartStore.getPaymentData())
            .setShippingAddress(shippingAddress)
            .setAppliedCashRewards(CartStore.getAppliedCashRewards())
            .setPaymentInstallmentAmount(amountDueToday);

    // Customer groups are set only when the application returns a non-empty list.
    List<String> customerGroups = CalvaFenApplication.getInstance().getCustomerGroups();
    if (customerGroups != null && !customerGroups.isEmpty()) {
      builder.setCustomerGroups(CalvaFenApplication.getInstance().getCustomerGroups());
    }

    // Email precedence is the logged-in email, then the pickup email, then an explicit null.
    if (!TextUtils.isEmpty(LoginHelper.getEmail())) {
      builder.setEmail(LoginHelper.getEmail());
    } else if (CartStore.pickupEmail.isPresent()) {
      builder.setEmail(CartStore.pickupEmail.get());
    } else {
      builder.setEmail(null);
    }

    // Pickup details are set on the caller's shippingAddress object itself, so the argument is
    // mutated, and pickup fields that are not present keep the model's defaults. Nothing is
    // attached when no address is given.
    if (CartStore.storePickupSelected && shippingAddress != null) {
      StorePickUpDetailsModel storePickUpDetailsModel = new StorePickUpDetailsModel();

      if (CartStore.pickupFirstName.isPresent()) {
        storePickUpDetailsModel.firstName = CartStore.pickupFirstName.get();
      }

      if (CartStore.pickupLastName.isPresent()) {
        storePickUpDetailsModel.lastName = CartStore.pickupLastName.get();
      }

      if (CartStore.pickupEmail.isPresent()) {
        storePickUpDetailsModel.email = CartStore.pickupEmail.get();
      }

      if (CartStore.pickupPhone.isPresent()) {
        storePickUpDetailsModel.phone = CartStore.pickupPhone.get();
      }

      shippingAddress.setStorePickUpDetails(storePickUpDetailsModel);
    }

    // The stored fingerprint is sent only when at least one fingerprint or fraud-detection option
    // is on and a non-empty value has been stored, for example by handleFetchedCart.
    if (mobileConfig.isFingerprintRequired()
            || mobileConfig.hasDeviceFingerprint()
            || mobileConfig.hasDeviceFingerprintUrl()
            || mobileConfig.isForterFraudDetectionEnabled()) {
      if (!TextUtils.isEmpty(CartStore.deviceFingerprint)) {
        builder.setDeviceFingerPrint(CartStore.deviceFingerprint);
      }
    }

    return builder;
  }

  /**
   * Returns the buildCartRequest builder with the application's attribute key and value and
   * CartStore's device data added.
   */
  public CartRequestV2.Builder buildCartRequestWithAttributes(MobileConfig mobileConfig, @Nullable CustomerAddressModel shippingAddress,
                                                              @Nullable String pickup) {
    String attributeKey = CalvaFenApplication.getInstance().getAttributeKey();
    String attributeValue = CalvaFenApplication.getInstance().getAttributeValue();
    return buildCartRequest(mobileConfig, shippingAddress, pickup)
            .setAttributeKey(attributeKey)
            .setAttributeValue(attributeValue)
            .setDeviceData(CartStore.deviceData);
  }
}
