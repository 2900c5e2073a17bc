/*
 * Fetches and submits product reviews through ReviewRequests. fetchReviewsById sends one request
 * per review id and keeps the first review of each reply. Once successes and errors together equal
 * the number of ids, it calls the listener with the collected list. submitReviewFields adds the
 * product, user and session values to the caller's map and posts it as JSON to a fixed path, while
 * the other methods forward directly.
 */
package com.calvafen.mobile.consumer.v2.product;

import android.text.TextUtils;

import com.android.volley.Response;
import com.calvafen.mobile.consumer.predictspringapi.network.ApiCallback;
import com.calvafen.mobile.consumer.predictspringapi.client.CountingErrorListener;
import com.calvafen.mobile.consumer.predictspringapi.network.ApiError;
import com.calvafen.mobile.consumer.predictspringapi.gsonapimodels.ProductReviewModel;
import com.calvafen.mobile.consumer.predictspringapi.gsonapimodels.ProductReviewsResponse;
import com.calvafen.mobile.consumer.predictspringapi.gsonapimodels.SubmitReviewRequest;
import com.calvafen.mobile.consumer.predictspringapi.gsonapimodels.SubmitReviewResponse;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.concurrent.atomic.AtomicInteger;

import javax.inject.Inject;

import org.json.JSONObject;

public class ReviewRepository {
	private final ReviewRequests requests;

	@Inject
	public ReviewRepository(ReviewRequests requests) {
		this.requests = requests;
	}

	public void fetchReviews(String productId, int start,
	                         Response.Listener<ProductReviewsResponse> listener,
	                         ApiCallback errorListener) {

		requests.fetchReviewList(productId, start, listener, errorListener);
	}


	/**
	 * Reviews are collected in the order replies arrive, not the order of reviewIds. An empty id
	 * list sends nothing, so the listener is never called.
	 */
	public void fetchReviewsById(final String productId, final List<String> reviewIds,
								 final Response.Listener<List<ProductReviewModel>> listener) {
		final AtomicInteger count = new AtomicInteger(0);
		final List<ProductReviewModel> reviews = new ArrayList<>();
		Response.Listener<ProductReviewsResponse> register = (response) ->
				appendReviewAndNotify(reviews, count, reviewIds, listener, response);
		CountingErrorListener errorListener = new CountingErrorListener(new ApiCallback() {
            @Override
            public void onError(ApiError error) {
                // A failed id adds no review but still counts, so the listener is called once
                // every request has answered.
                count.getAndIncrement();

                if (count.get() == reviewIds.size()) {
                    listener.onResponse(reviews);
                }
            }
        });

		for (String id : reviewIds) {
			requests.fetchReview(productId, id, register, errorListener);
		}
	}

    private static void appendReviewAndNotify(List<ProductReviewModel> reviews,
                                              AtomicInteger count, List<String> reviewIds,
                                              Response.Listener<List<ProductReviewModel>> listener,
                                              ProductReviewsResponse response) {
        if (response != null && response.getReviews() != null && !response.getReviews().isEmpty()) {
            // Only the first review of a reply is kept. An empty reply still counts toward
            // completion.
            reviews.add(response.getReviews().get(0));
        }
        count.getAndIncrement();

        if (count.get() == reviewIds.size()) {
            listener.onResponse(reviews);
        }
    }

	public void submitReviewFields(Map<String, Object> fields, String userId, String sessionId,
	                               String productId,
	                               Response.Listener<SubmitReviewResponse> listener,
	                               ApiCallback errorListener) {
		// Writes into the caller's map, replacing any existing productId, userId or email entry.
		// The sessionId value is sent under the email key.
		fields.put("productId", productId);

		if (!TextUtils.isEmpty(userId)) {
			fields.put("userId", userId);
		}
		if (!TextUtils.isEmpty(sessionId)) {
			fields.put("email", sessionId);
		}

		// The map is serialised to a JSON string, so ReviewRequests receives text rather than a
		// request object.
		JSONObject json = new JSONObject(fields);

		requests.submitReview(json.toString(), "v2/review/submit", listener, errorListener);
	}

	/**
	 * Posts the given request object unchanged, unlike submitReviewFields, which sends JSON text
	 * to a fixed path.
	 */
	public void submitReview(SubmitReviewRequest review, String type,
	                         Response.Listener<SubmitReviewResponse> listener,
	                         ApiCallback errorListener) {

		requests.submitReview(review, type, listener, errorListener);
	}

	public void cancelAll() {
		requests.cancelAll();
	}
}
