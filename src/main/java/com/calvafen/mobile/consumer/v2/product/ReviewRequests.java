/*
 * Builds the review calls for ApiClient. A single review and a page of reviews both go to
 * v1/review/<productId> with different query values. A submission is a POST to the given type
 * string, with the fields as its body. Each call records the returned tag in the list for its
 * kind.
 */
package com.calvafen.mobile.consumer.v2.product;

import com.android.volley.Request;
import com.android.volley.Response;
import com.google.common.base.Optional;
import com.calvafen.mobile.consumer.predictspringapi.network.ApiCallback;
import com.calvafen.mobile.consumer.predictspringapi.network.ApiClient;
import com.calvafen.mobile.consumer.predictspringapi.gsonapimodels.ProductReviewsResponse;
import com.calvafen.mobile.consumer.predictspringapi.gsonapimodels.SubmitReviewResponse;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import javax.inject.Inject;

/**
 * Keeps the request tags for each kind of call so they can be cancelled. The lists grow on every
 * call and are cleared when the requests are cancelled.
 */
public class ReviewRequests {

	/**
	 * Lists rather than sets, so a tag returned more than once is stored and cancelled more than
	 * once.
	 */
	private final List<String> reviewRequests = new ArrayList<>();
	private final List<String> listRequests = new ArrayList<>();
	private final List<String> submitRequests = new ArrayList<>();

	@Inject
	public ReviewRequests() { }

	/**
	 * Package-private, so calls come from this package. The review id is sent as the reviewID
	 * parameter.
	 */
	void fetchReview(String productId, String reviewId,
	                 Response.Listener<ProductReviewsResponse> listener,
	                 ApiCallback errorListener) {
		String url = String.format("v1/review/%s", productId);
		Map<String, String> params = new HashMap<>();
		params.put("reviewID", reviewId);
		String req = ApiClient.enqueue(url, params, url, listener, errorListener,
				ProductReviewsResponse.class, true, Optional.absent());
		reviewRequests.add(req);
	}

	/**
	 * Requests up to 20 reviews starting at offset start, with the rating summary included.
	 */
	void fetchReviewList(String productId, int start,
	                     Response.Listener<ProductReviewsResponse> listener,
	                     ApiCallback errorListener) {
		String url = String.format("v1/review/%s", productId);
		HashMap<String, String> params = new HashMap<>();
		params.put("includeRatingSummary", Boolean.toString(true));
		params.put("limit", "20");
		params.put("start", Integer.toString(start));
		String req = ApiClient.enqueue(url, params, url, listener,
				errorListener, ProductReviewsResponse.class, true, Optional.absent());
		listRequests.add(req);
	}

	/**
	 * fields may be a JSON string or a request object. Optional.of throws NullPointerException on
	 * null, so fields must not be null.
	 */
	void submitReview(Object fields, String type,
	                  Response.Listener<SubmitReviewResponse> listener,
	                  ApiCallback errorListener) {
		String req = ApiClient.enqueueWithMethod(Request.Method.POST, type, Optional.of(fields), type,
                listener, errorListener, SubmitReviewResponse.class, true, Optional.absent());
		submitRequests.add(req);
	}

	/**
	 * Cancels the single-review, list and submit requests. The tags are then removed from the
	 * lists.
	 */
	public void cancelAll() {
		for (String req : reviewRequests) {
			// The request queue's cancelAll with a tag cancels each queued request whose tag is
			// that object.
			ApiClient.getRequestQueue().cancelAll(req);
		}
		reviewRequests.clear();
		for (String req : listRequests) {
			ApiClient.getRequestQueue().cancelAll(req);
		}
		listRequests.clear();
		for (String req : submitRequests) {
			ApiClient.getRequestQueue().cancelAll(req);
		}
		submitRequests.clear();
	}
}
