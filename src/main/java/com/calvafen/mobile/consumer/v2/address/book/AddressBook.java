/*
 * Keeps one customer's address book in the inherited response object and sends changes to the
 * server through an AddressRemoteSource, which it takes from the request registry by customer id
 * and class. Locally saved addresses stay on the device. Each server reply to add, remove,
 * set-preferred or fetch goes through replaceRemoteAddresses, which keeps the local entries first
 * and swaps in the returned list. The success listener then receives the whole book rather than
 * the reply. Verification reports to an AddressBookCallback and leaves the book unchanged.
 */
package com.calvafen.mobile.consumer.v2.address.book;

import com.android.volley.Response;
import com.colehaan.android.R;
import com.calvafen.mobile.consumer.CalvaFenApplication;
import com.calvafen.mobile.consumer.mobileconfig.MobileConfig;
import com.calvafen.mobile.consumer.predictspringapi.network.ApiCallback;
import com.calvafen.mobile.consumer.predictspringapi.network.ApiError;
import com.calvafen.mobile.consumer.predictspringapi.gsonapimodels.AddAddressResponse;
import com.calvafen.mobile.consumer.predictspringapi.gsonapimodels.AddressVerifyResponse;
import com.calvafen.mobile.consumer.predictspringapi.gsonapimodels.CustomerAddressModel;
import com.calvafen.mobile.consumer.v2.data.core.ApiContext;
import com.calvafen.mobile.consumer.v2.data.base.ApiRequest;
import com.calvafen.mobile.consumer.v2.data.base.BaseApiService;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

public class AddressBook extends BaseApiService<AddAddressResponse> {
	public AddressBook(ApiContext apiContext) {
		super(apiContext);
	}

	/**
	 * Receives one verification outcome: onVerified, onError with a message to show, or
	 * onCorrected with the suggestions and the address that was checked; an empty suggestion list
	 * means the original may be kept as it is.
	 */
	public interface AddressBookCallback {
		void onVerified();
		void onError(String error);
		void onCorrected(List<CustomerAddressModel> correctedAddresses, CustomerAddressModel originalAddress);
	}

	public void addAddress(boolean isSignedIn, String customerId, final CustomerAddressModel address, Response.Listener<AddAddressResponse> successListener, ApiCallback errorListener) {
		if (response == null) {
			response = new AddAddressResponse();
		}
		// An address already in the book (by equals) is reported as success at once, with no
		// request and no change.
		if (response.getAddressList().contains(address)) {
			successListener.onResponse(new AddAddressResponse(response.getAddressList()));
			return;
		}
		// Signed-out users keep their addresses only locally
		if (!isSignedIn) {
			response.getAddressList().add(address);
			successListener.onResponse(new AddAddressResponse(response.getAddressList()));
			return;
		}
		// The reply is merged into the book before the caller hears of it; if the registry holds
		// no AddressRemoteSource for this customer, no request is sent and neither listener is
		// called.
		Response.Listener<AddAddressResponse> listener = (AddAddressResponse result) -> handleAddResponse(successListener, result);
		ApiRequest request = requestRegistry.getRequest(customerId, getClass());
		if (request instanceof AddressRemoteSource) {
			((AddressRemoteSource)request).addAddress(address, listener, errorListener);
		}
	}

	/**
	 * Reports this.response, not result, so the caller sees local addresses followed by the
	 * server's list; a null result keeps the book as it was and still reports success.
	 */
	private void handleAddResponse(Response.Listener<AddAddressResponse> successListener, AddAddressResponse result) {
		if (result != null) {
			replaceRemoteAddresses(result.getAddressList());
		}
		successListener.onResponse(this.response);
	}

	public void removeAddress(String customerId, final CustomerAddressModel address, Response.Listener<AddAddressResponse> successListener, ApiCallback errorListener) {
		// A null address returns without calling either listener.
		if (address == null) {
			return;
		}
		if (response == null) {
			response = new AddAddressResponse();
		}
		// Locally saved addresses never reach the server: the first equal entry is removed and the
		// same book instance is reported; if none matches, the caller gets a generic error
		// instead.
		if (address.isLocallySaved()) {
			boolean removed = false;
			for (Iterator<CustomerAddressModel> it = response.getAddressList().iterator(); it.hasNext(); ) {
				if (address.equals(it.next())) {
					removed = true;
					it.remove();
					break;
				}
			}

			if (removed) {
				successListener.onResponse(response);

			} else {
				errorListener.onError(new ApiError("Please try again", "Please try again"));
			}
			return;
		}
		Response.Listener<AddAddressResponse> listener = (AddAddressResponse result) -> handleRemoveResponse(successListener, result);
		// Remote addresses are deleted by their address id; the book only changes when the
		// server's list is merged in handleRemoveResponse.
		ApiRequest request = requestRegistry.getRequest(customerId, getClass());
		if (request instanceof AddressRemoteSource) {
			((AddressRemoteSource)request).removeAddress(address.getAddressId(), listener, errorListener);
		}
	}

	private void handleRemoveResponse(Response.Listener<AddAddressResponse> successListener, AddAddressResponse result) {
		if (result != null) {
			replaceRemoteAddresses(result.getAddressList());
		}
		successListener.onResponse(this.response);
	}

	public void setPreferredAddress(String customerId, final CustomerAddressModel address, Response.Listener<AddAddressResponse> successListener, ApiCallback errorListener) {
		Response.Listener<AddAddressResponse> listener = (AddAddressResponse result) -> handleSetPreferredResponse(successListener, result);
		// The preferred flag is set on a new instance built from address, so the caller's object
		// and the book stay as they are until the server's reply is merged.
		CustomerAddressModel preferredAddress = new CustomerAddressModel(address);
		preferredAddress.setPreferred(true);
		ApiRequest request = requestRegistry.getRequest(customerId, getClass());
		if (request instanceof AddressRemoteSource) {
			// Unlike add and remove, a false return from the source (no signed-in user) is turned
			// into an error for the caller.
			if (!(((AddressRemoteSource)request).setPreferredAddress(preferredAddress, listener, errorListener))) {
				errorListener.onError(new ApiError("Please try again", "Please try again"));
			}
		}
	}

	private void handleSetPreferredResponse(Response.Listener<AddAddressResponse> successListener, AddAddressResponse result) {
		if (result != null) {
			replaceRemoteAddresses(result.getAddressList());
		}
		successListener.onResponse(this.response);
	}

	public CustomerAddressModel getPreferredAddress() {
		if (response == null) {
			response = new AddAddressResponse();
		}
		CustomerAddressModel preferredAddress = null;
		// Returns the first preferred entry in list order, or null when there is none; since local
		// addresses come first after a merge, a preferred local address wins over a remote one.
		for (CustomerAddressModel address : response.getAddressList()) {
			if (address.isPreferred()) {
				preferredAddress = address;
				break;
			}
		}
		return preferredAddress;
	}

	public void verifyAddress(final CustomerAddressModel address, final MobileConfig mobileConfig, final AddressBookCallback callback) {
		Response.Listener<AddressVerifyResponse> verifySuccessListener = new Response.Listener<AddressVerifyResponse>() {
			@Override
			public void onResponse(AddressVerifyResponse response) {
				handleResponse(response);
			}

			// The parameter shadows the inherited response field, so verification never touches
			// the book; status matching ignores case.
			public void handleResponse(AddressVerifyResponse response) {
				if (response == null) {
					tryAgain();

				} else {
					String status = response.getStatus();

					// With INVALID, a config that allows invalid addresses gets onCorrected with
					// no suggestions, so the original can still be used; otherwise the
					// invalid-address message is sent.
					if ("INVALID".equalsIgnoreCase(status)) {

						if (mobileConfig.allowsInvalidAddress()) {
							callback.onCorrected(new ArrayList<CustomerAddressModel>(), address);
						} else {
							callback.onError(CalvaFenApplication.getInstance().getResources().getString(R.string.ui_invalid_address));
						}

					} else if ("VERIFIED".equalsIgnoreCase(response.getStatus())) {
						callback.onVerified();

					} else if ("CORRECTED".equalsIgnoreCase(status) && !response.getAddressList().isEmpty()) {
						callback.onCorrected(response.getAddressList(), address);

					} else {
						tryAgain();
					}
				}
			}

			private void tryAgain() {
				callback.onError(CalvaFenApplication.getInstance().getApplicationContext().getString(R.string.try_again));
			}
		};

		ApiCallback verifyErrorListener = new ApiCallback() {
			@Override
			public void onFailure(ApiError error) {
				reportError(error);
			}

			@Override
			public void onError(ApiError error) {
				reportError(error);
			}

			// Failures and errors are reported alike, with the error's own message; a null error
			// reaches no callback at all.
			private void reportError(ApiError error) {
				if (error != null) {
					callback.onError(error.getMessage());
				}
			}
		};

		// Verification is looked up with a null customer id.
		ApiRequest request = requestRegistry.getRequest(null, getClass());
		if (request instanceof AddressRemoteSource) {
			((AddressRemoteSource)request).verifyAddress(address, verifySuccessListener, verifyErrorListener);
		}
	}

	public List<CustomerAddressModel> getAddresses() {
		if (response == null) {
			response = new AddAddressResponse();
		}
		return response.getAddressList();
	}

	/**
	 * Fetches the customer's addresses and reports the whole list (local ones first). Without a
	 * session id only the addresses on the device are reported, without a request.
	 */
	public void loadAddresses(String customerId, Response.Listener<AddAddressResponse> successListener, ApiCallback errorListener) {
		if (response == null) {
			response = new AddAddressResponse();
		}
		// Without a customer id no request is made and the current book, whatever it holds, is
		// reported at once.
		if (customerId == null) {
			successListener.onResponse(response);
			return;
		}
		// The fetched list replaces every remote entry; a signed-out source answers with an empty
		// response, which leaves only the local addresses.
		Response.Listener<AddAddressResponse> listener = (AddAddressResponse result) -> handleFetchResponse(successListener, result);
		ApiRequest request = requestRegistry.getRequest(customerId, getClass());
		if (request instanceof AddressRemoteSource) {
			((AddressRemoteSource)request).fetchAddresses(listener, errorListener);
		}
	}

	private void handleFetchResponse(Response.Listener<AddAddressResponse> successListener, AddAddressResponse result) {
		if (result != null) {
			replaceRemoteAddresses(result.getAddressList());
		}
		successListener.onResponse(this.response);
	}

	/**
	 * Takes the addresses that came with a login as the remote ones.
	 */
	public void updateAddresses(AddAddressResponse addresses) {
		// addresses itself must not be null, since its list is read here; a null list inside it
		// just drops all remote entries.
		replaceRemoteAddresses(addresses.getAddressList());
	}

	public List<CustomerAddressModel> getAddressList() {
		return getAddresses();
	}

	public List<CustomerAddressModel> getAddressList2() {
		return getAddresses();
	}

	/**
	 * Cancels the pending requests of the customer's address source.
	 */
	public void cancelRequests(String customerId) {
		ApiRequest request = requestRegistry.getRequest(customerId, getClass());
		// Any registered request type is cancelled, not only an AddressRemoteSource; with nothing
		// registered this does nothing.
		if (request != null) {
			request.cancelRequests();
		}
	}

	/**
	 * Keeps the locally saved addresses and replaces all others with the given ones.
	 */
	public void replaceRemoteAddresses(List<CustomerAddressModel> addresses) {
		if (response == null) {
			response = new AddAddressResponse();
		}
		// Local entries are copied out before the clear, which would otherwise lose them. Example:
		// book [L1 (local), R1, R2] with addresses [R3] becomes [L1, R3]; with null it becomes
		// [L1].
		List<CustomerAddressModel> localAddresses = new ArrayList<>();
		for (CustomerAddressModel address : response.getAddressList()) {
			if (address.isLocallySaved()) {
				localAddresses.add(address);
			}
		}
		response.getAddressList().clear();
		response.getAddressList().addAll(localAddresses);
		if (addresses != null) {
			response.getAddressList().addAll(addresses);
		}
	}
}
