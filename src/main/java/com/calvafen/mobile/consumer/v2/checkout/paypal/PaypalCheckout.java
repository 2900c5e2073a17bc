/*
 * Runs a PayPal checkout in two stages. startCheckout sends an init request, and on success a
 * PollingTask is stored in pollTask and sends its first status request. The caller then gets
 * onRedirect with the redirect URL and order id. Non-final status replies and request errors
 * repost the task on the shared handler five seconds later, until onApproved, onCancelled or
 * onFailed is called. stopPolling and resumePolling only switch whether replies count toward the
 * poll limit.
 */
package com.calvafen.mobile.consumer.v2.checkout.paypal;

import android.os.Handler;
import android.text.TextUtils;

import com.calvafen.mobile.consumer.predictspringapi.network.ApiCallback;
import com.calvafen.mobile.consumer.predictspringapi.network.ApiError;
import com.calvafen.mobile.consumer.predictspringapi.gsonapimodels.CartRequestV2;
import com.calvafen.mobile.consumer.predictspringapi.gsonapimodels.paypal.InitPaypalResponse;
import com.calvafen.mobile.consumer.predictspringapi.gsonapimodels.paypal.StatusPaypalResponse;

import javax.annotation.Nullable;
import javax.inject.Inject;

public class PaypalCheckout {

    /**
     * Created without a Looper argument, so it posts to the looper of the thread that constructs
     * this object. Every delayed poll of every PollingTask goes through it.
     */
    private final Handler handler = new Handler();

    private PaypalRequests requests;

    /**
     * Null until an init request succeeds. Each later successful init replaces it, and stopPolling
     * and resumePolling act only on the current task.
     */
    @Nullable
    private PollingTask pollTask;

    @Inject
    public PaypalCheckout(PaypalRequests requests) {
        this.requests = requests;
    }

    public void startCheckout(final CartRequestV2 request, Callback callback) {
        requests.requestInit(request, (response) -> onInitResponse(callback, request, response),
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
                        boolean didFail = true;
                        // A non-empty error message is passed to onRedirect in place of a URL,
                        // with no order id, and onFailed(false) still follows. A null error or an
                        // empty message gives only onFailed(true).
                        if (error != null && !TextUtils.isEmpty(error.getErrorMessage())) {
                            callback.onRedirect(error.getErrorMessage(), null);
                            didFail = false;
                        }
                        callback.onFailed(didFail);
                    }
                });
    }

    /**
     * The first status request is sent before onRedirect is delivered. Its reply arrives
     * asynchronously.
     */
    private void onInitResponse(Callback callback, CartRequestV2 request, InitPaypalResponse response) {
        pollTask = new PollingTask(callback, response.getPollingUrl(), response.getCustomerId(),
                response.getCartId(), request.getSession(), response.getOrderId());
        pollTask.run(); // Run will automatically handle polling afterwards
        callback.onRedirect(response.getRedirectUrl(), response.getOrderId());
    }

    /**
     * Pauses counting and resets the count to zero. Polls already posted keep running and
     * reposting, so only cancelAll removes them.
     */
    public void stopPolling() {
        if (pollTask != null) {
            pollTask.setKeepCounting(false);
            pollTask.setPollCount(0);
        }
    }

    public void resumePolling() {
        if (pollTask != null) {
            pollTask.setKeepCounting(true);
        }
    }

    /**
     * A null token removes every pending callback on the handler. A status request already in
     * flight can still answer and post the task again.
     */
    public void cancelAll() {
        handler.removeCallbacksAndMessages(null);
    }

    public interface Callback {
        void onRedirect(String redirectUrl, String orderId);
        void onApproved(String token, String payerId, String email, String orderId);
        void onFailed(boolean showErrorDialog);
        void onCancelled();
        void onError(String message);
    }

    public class PollingTask implements Runnable {

        private final String pollingUrl;
        private final String customerId;
        private final String cartId;
        private final String session;
        private final String orderId;

        /**
         * Starts false, so replies do not count toward the 180 limit until resumePolling turns
         * counting on. Until then, pending replies repost without limit.
         */
        private boolean keepCounting = false;
        /**
         * A successful reply does not reset it, so the five retries cover the whole life of the
         * task.
         */
        private int retryCount = 0;
        private int pollCount = 0;

        private final Callback callback;

        PollingTask(Callback callback, String pollingUrl, String customerId, String cartId,
                    String session, String orderId) {
            this.callback = callback;
            this.pollingUrl = pollingUrl;
            this.customerId = customerId;
            this.cartId = cartId;
            this.session = session;
            this.orderId = orderId;
        }

        @Override
        public void run() {
            requests.requestStatus(pollingUrl, customerId, cartId, session, orderId,
                    (response) -> handleStatus(response),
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
                            boolean didFail = true;
                            if (error != null && !TextUtils.isEmpty(error.getErrorMessage())) {
                                callback.onRedirect(error.getErrorMessage(), orderId);
                                didFail = false;
                            }
                            // For example, the first five errors each post a retry after 5000 ms
                            // and the sixth calls onFailed. Each error with a message also sends
                            // onRedirect with that message.
                            if (retryCount < 5) {
                                retryCount++;
                                handler.postDelayed(asRunnable(), 5000);
                            }
                            else {
                                callback.onFailed(didFail);
                            }
                        }
                    });
        }

        private void handleStatus(StatusPaypalResponse response) {
            // Status values are matched ignoring case. A COMPLETED or CANCELED reply ends polling
            // because nothing is reposted.
            if ("COMPLETED".equalsIgnoreCase(response.getStatus())) {
                callback.onApproved(response.getToken(), response.getPayerId(),
                        response.getEmail(), response.getOrderId());
            }
            else if ("CANCELED".equalsIgnoreCase(response.getStatus())) {
                callback.onCancelled();
            }
            else if (pollCount > 180) { // 5 seconds should poll 180 times in 15 minutes
                callback.onFailed(true);
            }
            else {
                // The limit check runs before the increment. Starting from zero, counted replies
                // raise the count to 181, and the 182nd pending reply calls onFailed.
                if (keepCounting) {
                    pollCount++;
                }
                handler.postDelayed(asRunnable(), 5000);
            }
        }

        public void setKeepCounting(boolean keepCounting) {
            this.keepCounting = keepCounting;
        }

        public void setPollCount(int pollCount) {
            this.pollCount = pollCount;
        }

        /**
         * Inside the anonymous ApiCallback, this would mean the callback, so the retry post
         * reaches the task through this method.
         */
        private Runnable asRunnable() {
            return this;
        }
    }
}
