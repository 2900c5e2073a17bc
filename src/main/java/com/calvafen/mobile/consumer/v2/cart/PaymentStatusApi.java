/*
 * Asks the server for a payment's ThreeDsStatus by reference id with an authenticated GET, keeping
 * each request id so cancelAll can cancel every check issued.
 */
package com.calvafen.mobile.consumer.v2.cart;

import com.android.volley.Response;
import com.calvafen.mobile.consumer.login.SessionManager;
import com.calvafen.mobile.consumer.predictspringapi.network.ApiCallback;
import com.calvafen.mobile.consumer.predictspringapi.network.ApiClient;
import com.calvafen.mobile.consumer.predictspringapi.gsonapimodels.ThreeDsStatus;

import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;

import javax.inject.Inject;

public class PaymentStatusApi {

  /**
   * Ids from every checkPaymentStatus call, read only by cancelAll.
   */
  private final Set<String> pendingRequestIds = new HashSet<>();

  @Inject
  public PaymentStatusApi() {
  }

  public void checkPaymentStatus(String referenceId, Response.Listener<ThreeDsStatus> listener, ApiCallback errorListener) {
    // The reference id is appended to the query as given; for example, "R1" gives
    // /v1/checkPaymentStatus?referenceId=R1, while the parameter map stays empty.
    String path = "/v1/checkPaymentStatus?referenceId=" + referenceId;
    Map<String, Object> parameters = new HashMap<>();
    pendingRequestIds.add(ApiClient.get(path, parameters, path, listener, errorListener, ThreeDsStatus.class, true, SessionManager.getAuthToken()));
  }

  public void cancelAll() {
    for (String requestId : pendingRequestIds) {
      ApiClient.cancel(requestId);
    }
  }
}
