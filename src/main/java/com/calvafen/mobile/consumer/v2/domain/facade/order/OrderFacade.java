package com.calvafen.mobile.consumer.v2.domain.facade.order;

import com.android.volley.Request;
import com.android.volley.Response;
import com.google.common.base.Optional;
import com.calvafen.mobile.consumer.login.SessionManager;
import com.calvafen.mobile.consumer.predictspringapi.gsonapimodels.OrderHistoryResponse;
import com.calvafen.mobile.consumer.predictspringapi.gsonapimodels.OrderModel;
import com.calvafen.mobile.consumer.predictspringapi.network.ApiCallback;
import com.calvafen.mobile.consumer.predictspringapi.network.ApiClient;
import com.calvafen.mobile.consumer.v2.data.core.ApiContext;

import java.util.ArrayList;
import java.util.List;

/**
 * The customer's orders. The last history answer is kept until clear (sign-out), so the detail
 * screen can show an order of it without a request.
 */
public class OrderFacade {
    static final String ORDERS_PATH = "v1/customer/%s/orders";
    static final String ORDER_PATH = "v1/customer/%s/orders/%s";

    private final ApiContext apiContext;
    private final List<String> requestTags = new ArrayList<>();
    private OrderHistoryResponse history;

    public OrderFacade(ApiContext apiContext) {
        this.apiContext = apiContext;
    }

    /**
     * Fetches the order history of the customer with this session id.
     */
    public void loadOrders(String sessionId, final Response.Listener<OrderHistoryResponse> listener,
                           ApiCallback errorListener) {
        String path = String.format(ORDERS_PATH, sessionId);
        requestTags.add(ApiClient.sendWithMethod(Request.Method.GET, path, Optional.absent(), path,
                result -> {
                    history = result;
                    listener.onResponse(result);
                }, errorListener, OrderHistoryResponse.class, false, SessionManager.getSession()));
    }

    /**
     * Fetches one order by its number.
     */
    public void loadOrder(String sessionId, String orderNo, Response.Listener<OrderModel> listener,
                          ApiCallback errorListener) {
        String path = String.format(ORDER_PATH, sessionId, orderNo);
        requestTags.add(ApiClient.sendWithMethod(Request.Method.GET, path, Optional.absent(), path,
                listener, errorListener, OrderModel.class, false, SessionManager.getSession()));
    }

    /**
     * The order with this number from the last history answer, if it had one.
     */
    public Optional<OrderModel> getCachedOrder(String orderNo) {
        if (history != null) {
            for (OrderModel order : history.getOrderList()) {
                if (orderNo != null && orderNo.equals(order.getOrderNo())) {
                    return Optional.of(order);
                }
            }
        }
        return Optional.absent();
    }

    public void cancelRequests() {
        for (String tag : requestTags) {
            ApiClient.cancel(tag);
        }
        requestTags.clear();
    }

    /**
     * Run on sign-out: drops the kept history and the requests in flight.
     */
    public void clear() {
        cancelRequests();
        history = null;
    }
}
