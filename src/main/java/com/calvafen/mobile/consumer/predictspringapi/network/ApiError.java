package com.calvafen.mobile.consumer.predictspringapi.network;

import com.google.gson.Gson;
import com.google.gson.JsonParseException;
import com.google.gson.annotations.SerializedName;
import com.calvafen.mobile.consumer.predictspringapi.gsonapimodels.ShippingMethodModel;
import com.calvafen.mobile.consumer.product.Product2;

import java.util.List;

/**
 * An error reported by the backend or by the network layer. The backend's error body is read with
 * Gson: "code" and "message", or the capitalised "ErrorCode" and "ErrorMessage" that cart replies
 * use, and "cartItemList" when the server changed the cart (code "GO_TO_CART").
 */
public class ApiError {
    public static final String CODE_INVALID_SHIPPING_METHOD = "INVALID_SHIPPING_METHOD";

    static final String UNEXPECTED_RESPONSE = "Unexpected response from the server";

    @SerializedName("code")
    private String code;

    @SerializedName("message")
    private String message;

    @SerializedName(value = "errorCode", alternate = {"ErrorCode"})
    private String errorCode;

    @SerializedName(value = "errorMessage", alternate = {"ErrorMessage"})
    private String errorMessage;

    @SerializedName("cartItemList")
    private List<Product2> cartItemList;

    public ApiError(String code, String message) {
        this.code = code;
        this.message = message;
    }

    /**
     * Builds an error from a response body that was not what the caller expected. A body that
     * names no message gets a general one.
     */
    public static ApiError fromBody(String body) {
        ApiError error = parseBody(body);
        error.setMessageIfMissing(UNEXPECTED_RESPONSE);
        return error;
    }

    /**
     * The error fields of a body; all null when it has none or is not a JSON object.
     */
    static ApiError parseBody(String body) {
        ApiError error = null;
        if (body != null && !body.trim().isEmpty()) {
            try {
                error = new Gson().fromJson(body, ApiError.class);
            } catch (JsonParseException | IllegalStateException e) {
                error = null;
            }
        }
        return error != null ? error : new ApiError(null, null);
    }

    public static ApiError fromShippingMethod(ShippingMethodModel shippingMethod) {
        String name = shippingMethod != null ? shippingMethod.getName() : null;
        return new ApiError(CODE_INVALID_SHIPPING_METHOD,
                name != null
                        ? "The shipping method \"" + name + "\" is not available for this order."
                        : "The shipping method is not available for this order.");
    }

    public static ApiError forShippingMethod(ShippingMethodModel shippingMethod) {
        return fromShippingMethod(shippingMethod);
    }

    /**
     * The general code, falling back to the server's ErrorCode when no code was given.
     */
    public String getCode() {
        return code != null ? code : errorCode;
    }

    /**
     * The general message, falling back to the server's ErrorMessage when no message was given.
     */
    public String getMessage() {
        return message != null ? message : errorMessage;
    }

    public String getErrorCode() {
        return errorCode;
    }

    public String getErrorMessage() {
        return errorMessage != null ? errorMessage : message;
    }

    public List<Product2> getCartItemList() {
        return cartItemList;
    }

    void setCodeIfMissing(String fallbackCode) {
        if (getCode() == null) {
            code = fallbackCode;
        }
    }

    void setMessageIfMissing(String fallbackMessage) {
        if (getMessage() == null) {
            message = fallbackMessage;
        }
    }

    @Override
    public String toString() {
        return "ApiError{code=" + getCode() + ", message=" + getMessage() + "}";
    }
}
