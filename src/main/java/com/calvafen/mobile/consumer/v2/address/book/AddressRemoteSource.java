/*
 * Sends one customer's address-book requests through ApiClient, building each customer URL from
 * customerId. It keeps the request id each call returns in a list per kind, so cancelRequests can
 * cancel them. When no user is signed in, add, remove and set-preferred return false without
 * sending anything, and fetch answers at once with an empty response. Verify is sent either way.
 */
package com.calvafen.mobile.consumer.v2.address.book;

import com.android.volley.Request;
import com.android.volley.Response;
import com.google.common.base.Optional;
import com.calvafen.mobile.consumer.login.SessionManager;
import com.calvafen.mobile.consumer.predictspringapi.network.ApiCallback;
import com.calvafen.mobile.consumer.predictspringapi.network.ApiClient;
import com.calvafen.mobile.consumer.predictspringapi.gsonapimodels.AddAddressRequest;
import com.calvafen.mobile.consumer.predictspringapi.gsonapimodels.AddAddressResponse;
import com.calvafen.mobile.consumer.predictspringapi.gsonapimodels.AddressVerifyRequest;
import com.calvafen.mobile.consumer.predictspringapi.gsonapimodels.AddressVerifyResponse;
import com.calvafen.mobile.consumer.predictspringapi.gsonapimodels.CustomerAddressModel;
import com.calvafen.mobile.consumer.v2.data.base.ApiRequest;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class AddressRemoteSource implements ApiRequest<AddAddressResponse> {
	/**
	 * One list per request kind, filled with the ids ApiClient returns; ids are only ever added
	 * here, so cancelRequests passes every id recorded so far.
	 */
	private List<String> fetchRequestIds;
	private List<String> removeRequestIds;
	private List<String> addRequestIds;
	private List<String> setPreferredRequestIds;
	private List<String> verifyRequestIds;
	private String customerId;

	public AddressRemoteSource(String customerId) {
		this.fetchRequestIds = new ArrayList<>();
		this.removeRequestIds = new ArrayList<>();
		this.addRequestIds = new ArrayList<>();
		this.setPreferredRequestIds = new ArrayList<>();
		this.verifyRequestIds = new ArrayList<>();
		this.customerId = customerId;
	}

	public boolean addAddress(final CustomerAddressModel address, Response.Listener<AddAddressResponse> successListener, ApiCallback errorListener) {
		if (!SessionManager.isSignedIn()) {
			return false;
		}
		AddAddressRequest request = new AddAddressRequest(address);
		// For customer id c1 this is v1/customer/c1/address; the same string is passed twice to
		// the call.
		String url = String.format("v1/customer/%s/address", customerId);
		this.addRequestIds.add(ApiClient.sendBody(
				url,
				request,
				url,
				successListener,
				errorListener,
				AddAddressResponse.class,
				true,
				SessionManager.getSession()));
		return true;
	}

	public boolean removeAddress(String addressId, Response.Listener<AddAddressResponse> successListener, ApiCallback errorListener) {
		if (!SessionManager.isSignedIn()) {
			return false;
		}
		// DELETE with no body; customer c1 and address a9 give v1/customer/c1/address/a9, and a
		// null addressId is formatted as the text null.
		String url = String.format("v1/customer/%s/address/%s", customerId, addressId);
		this.removeRequestIds.add(ApiClient.sendWithMethod(
				Request.Method.DELETE,
				url,
				Optional.absent(),
				url,
				successListener,
				errorListener,
				AddAddressResponse.class,
				true,
				SessionManager.getSession()));
		return true;
	}

	public boolean setPreferredAddress(final CustomerAddressModel address, Response.Listener<AddAddressResponse> successListener, ApiCallback errorListener) {
		if (!SessionManager.isSignedIn()) {
			return false;
		}
		// The address travels under the single key address, sent to that address's own URL.
		Map addressParams = new HashMap();
		addressParams.put("address", address);
		String url = String.format("v1/customer/%s/address/%s", customerId, address.getAddressId());
		this.setPreferredRequestIds.add(ApiClient.sendMap(
				url,
				addressParams,
				url,
				successListener,
				errorListener,
				AddAddressResponse.class,
				true,
				SessionManager.getSession()));
		return true;
	}

	public void verifyAddress(final CustomerAddressModel address, Response.Listener<AddressVerifyResponse> successListener, ApiCallback errorListener) {
		// No sign-in check and no customer id: the current session is passed as it is.
		AddressVerifyRequest verifyRequest = new AddressVerifyRequest();
		verifyRequest.setAddress(address);
		this.verifyRequestIds.add(ApiClient.sendBody(
				"v1/address/verify",
				verifyRequest,
				"v1/address/verify",
				successListener,
				errorListener,
				AddressVerifyResponse.class,
				true,
				SessionManager.getSession()));
	}

	/**
	 * Cancels the pending add, remove, preferred, verify and fetch requests.
	 * @see AddressBook#cancelRequests(String)
	 */
	@Override
	public void cancelRequests() {
		for (String requestId : this.addRequestIds) {
			ApiClient.cancel(requestId);
		}
		for (String requestId : this.removeRequestIds) {
			ApiClient.cancel(requestId);
		}
		for (String requestId : this.setPreferredRequestIds) {
			ApiClient.cancel(requestId);
		}
		for (String requestId: this.verifyRequestIds) {
			ApiClient.cancel(requestId);
		}
		for (String requestId : this.fetchRequestIds) {
			ApiClient.cancel(requestId);
		}
	}

	@Override
	public void fetchAddresses(Response.Listener<AddAddressResponse> successListener, ApiCallback errorListener) {
		// Signed out, the listener is called synchronously with an empty response instead of an
		// error, so AddressBook then drops its remote entries.
		if (!SessionManager.isSignedIn()) {
			successListener.onResponse(new AddAddressResponse());
			return;
		}
		String url = String.format("v1/customer/%s/address", customerId);
		// GET with no body on the same URL addAddress uses.
		this.fetchRequestIds.add(ApiClient.sendWithMethod(
				Request.Method.GET,
				url,
				Optional.absent(),
				url,
				successListener,
				errorListener,
				AddAddressResponse.class,
				true,
				SessionManager.getSession()));
	}

	/**
	 * Only URLs built after this call use the new id; requests already sent keep theirs.
	 */
	public void setCustomerId(String customerId) {
		this.customerId = customerId;
	}
}
