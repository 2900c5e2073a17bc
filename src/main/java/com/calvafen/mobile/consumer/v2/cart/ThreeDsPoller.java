/*
 * Repeatedly asks PaymentStatusApi for a payment's status and turns the answer into one
 * PollCallback outcome. startPolling creates a StatusPoller and runs it at once. PENDING answers
 * and failed calls reschedule the same poller on the handler after 5000 ms, APPROVED confirms the
 * cart through CartApiClient, and any other status counts as declined. pendingPoll holds the
 * active poller so resumePolling can rerun it after stopPolling; it is cleared once an outcome is
 * final.
 */
package com.calvafen.mobile.consumer.v2.cart;

import android.os.Handler;
import android.text.TextUtils;

import com.calvafen.mobile.consumer.login.LoginHelper;
import com.calvafen.mobile.consumer.predictspringapi.network.ApiCallback;
import com.calvafen.mobile.consumer.predictspringapi.network.ApiError;
import com.calvafen.mobile.consumer.predictspringapi.gsonapimodels.CartRequestV2;
import com.calvafen.mobile.consumer.predictspringapi.gsonapimodels.ThreeDsStatus;
import com.calvafen.mobile.consumer.predictspringapi.gsonapimodels.checkout.RedirectDetails;

import javax.annotation.Nullable;
import javax.inject.Inject;

public class ThreeDsPoller {
  /**
   * Created without a Looper argument, so it binds to the Looper of the thread that constructs the
   * poller, which must have one.
   */
  private final Handler handler = new Handler();

  private PaymentStatusApi paymentStatusApi;
  private CartApiClient cartApiClient;

  @Nullable
  private Runnable pendingPoll = null;

  public interface PollCallback {

    void onDeclined();

    void onApproved(String orderId);

    void onTimeout();

    void onError(String error);
  }

  @Inject
  public ThreeDsPoller(PaymentStatusApi paymentStatusApi, CartApiClient cartApiClient) {
    this.paymentStatusApi = paymentStatusApi;
    this.cartApiClient = cartApiClient;
  }

  /**
   * Reruns the stored poller at once rather than after a delay, and its attempts count continues
   * from where it stopped. Does nothing after a final outcome.
   */
  public void resumePolling() {
    if (pendingPoll != null) {
      pendingPoll.run();
    }
  }

  public void startPolling(PollCallback statusCallback, String referenceId, RedirectDetails redirectDetails, CartRequestV2 cartRequest) {
    // With no redirect details, the timeout outcome is reported immediately and no poller is kept.
    if (redirectDetails == null) {
      statusCallback.onTimeout();
    } else {
      pendingPoll = new StatusPoller(statusCallback, referenceId, cartRequest);
      pendingPoll.run();
    }
  }

  /**
   * Removes every callback and message on the handler, including scheduled retries, but keeps
   * pendingPoll so resumePolling can restart it.
   */
  public void stopPolling() {
    paymentStatusApi.cancelAll();
    handler.removeCallbacksAndMessages(null);
  }

  public class StatusPoller implements Runnable {
    private final PollCallback callback;
    private final String referenceId;
    private final CartRequestV2 cartRequest;
    /**
     * Counts failed status calls only; PENDING responses reschedule without changing it.
     */
    private int attempts = 0;

    StatusPoller(PollCallback callback, String referenceId, CartRequestV2 cartRequest) {
      this.callback = callback;
      this.referenceId = referenceId;
      this.cartRequest = cartRequest;
    }

    @Override
    public void run() {
      paymentStatusApi.checkPaymentStatus(referenceId,
                                          this::handleStatus,
          new ApiCallback() {
            @Override
            public void onError(ApiError error) {
              handleError(error);
            }
            @Override
            public void onFailure(ApiError error) {
              handleError(error);
            }
            public void handleError(ApiError error) {
              // A failure with a message is reported through onError and still retried, so the
              // callback may see several onError calls before a final outcome.
              if (error != null && !TextUtils.isEmpty(error.getMessage())) {
                callback.onError(error.getMessage());
              }

              // Example: failures at attempts 0 through 4 each schedule a retry 5 s later. The
              // sixth failure overall, about 25 s of waiting after the first, reports onTimeout.
              if (attempts < 5) {
                attempts++;

                handler.postDelayed(getPollTask(),
                                    5000);
              } else {
                callback.onTimeout();
                pendingPoll = null;
              }
            }
          });
    }

    private void handleStatus(ThreeDsStatus response) {
      // Status is compared ignoring case; a null or unknown status falls through to onDeclined.
      if ("APPROVED".equalsIgnoreCase(response.getStatus())) {
          // Confirmation failures are not retried: any message goes to onError, and the poll ends
          // with onTimeout.
          ApiCallback errorListener = new ApiCallback() {
            @Override
            public void onError(ApiError error) {
              handleError(error);
            }
            @Override
            public void onFailure(ApiError error) {
              handleError(error);
            }
            public void handleError(ApiError error) {
              if (error != null && !TextUtils.isEmpty(error.getMessage())) {
                callback.onError(error.getMessage());
              }
              callback.onTimeout();
            }
          };

        // The reference id is written into the caller's cartRequest before confirming, so the
        // confirm body carries it.
        cartRequest.setReferenceId(referenceId);

        // A present login session id selects the customer confirm endpoint; otherwise the guest
        // endpoint is used. Both take the cart id from the request.
        if (LoginHelper.getOptionalSessionId() != null && LoginHelper.getOptionalSessionId()
            .isPresent()) {
          cartApiClient.confirmCustomerCart(LoginHelper.getOptionalSessionId()
                                                .get(),
              cartRequest
                  .getCartId(),
              cartRequest,
              result -> onOrderApproved(response, result),
              errorListener);
        } else {
          cartApiClient.confirmGuestCart(cartRequest
                                             .getCartId(),
              cartRequest,
              result -> onOrderApproved(response, result),
              errorListener);
        }

        // Cleared right after the confirm is sent, before its result arrives, so resumePolling
        // cannot trigger a second confirmation.
        pendingPoll = null;
      } else if ("PENDING".equalsIgnoreCase(response.getStatus())) {
        handler.postDelayed(getPollTask(),
            5000);
      } else {
        callback.onDeclined();
        pendingPoll = null;
      }
    }

    /**
     * The order id comes from the status response, because the confirm call returns no body.
     */
    private void onOrderApproved(ThreeDsStatus status, Void v) {
      callback.onApproved(status.getOrderId());
    }

    /**
     * Returns this same poller, so rescheduled runs share its attempts counter and request data.
     */
    private Runnable getPollTask() {
      return this;
    }
  }
}
