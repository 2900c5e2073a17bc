package com.calvafen.mobile.consumer.predictspringapi.gsonapimodels.checkout;

import com.google.gson.annotations.SerializedName;

/**
 * The bank's 3-D Secure page that comes with an order submit answer; the checkout screen loads
 * the HTML into its web view.
 */
public class RedirectDetails {

    @SerializedName("redirectHtml")
    private String redirectHtml;

    public String getRedirectHtml() {
        return redirectHtml;
    }
}
