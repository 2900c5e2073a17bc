/*
 * Lists the customer's saved addresses and lets the user pick one, add one, edit one, delete one
 * or make one the default. onCreate injects the AddressBook, attaches the adapter to the shared
 * addresses list and starts the first load. Every successful reply from load, delete, make-default
 * or save goes through showAddresses, which replaces the whole list and toggles the empty view.
 * Add and edit run AddressActivity for a result. onActivityResult hands the returned data to
 * saveAddress, which uses editedAddress, set just before an edit is launched, to drop the old
 * local copy.
 */
package com.calvafen.mobile.consumer.ui.account;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.android.volley.Response;
import com.colehaan.android.R;
import com.google.common.base.Optional;
import com.calvafen.mobile.consumer.login.LoginHelper;
import com.calvafen.mobile.consumer.login.SessionManager;
import com.calvafen.mobile.consumer.predictspringapi.gsonapimodels.AddAddressResponse;
import com.calvafen.mobile.consumer.predictspringapi.gsonapimodels.CustomerAddressModel;
import com.calvafen.mobile.consumer.predictspringapi.network.ApiCallback;
import com.calvafen.mobile.consumer.predictspringapi.network.ApiError;
import com.calvafen.mobile.consumer.ui.base.AbstractStyledActivity;
import com.calvafen.mobile.consumer.util.ToastUtils;
import com.calvafen.mobile.consumer.v2.address.book.AddressBook;

import java.util.ArrayList;
import java.util.List;

import javax.inject.Inject;

import dagger.android.AndroidInjection;

/**
 * The customer's saved addresses: add, edit, delete, make one the default, or pick one. A picked
 * address is returned as the result intent's extras (CustomerAddressModel.toBundle); leaving
 * without picking gives RESULT_CANCELED.
 */
public class ManageAddressesActivity extends AbstractStyledActivity {
    /**
     * onActivityResult uses these request codes to tell an add result from an edit result, so the
     * two values must differ.
     */
    private static final int REQUEST_ADD_ADDRESS = 1;
    private static final int REQUEST_EDIT_ADDRESS = 2;

    /**
     * Set by AndroidInjection.inject at the start of onCreate. Every request below assumes that
     * injection has run.
     */
    @Inject
    AddressBook addressFacade;

    /**
     * This is the same list instance that AddressAdapter was built on. It is changed in place
     * (clear, then addAll) so that the adapter keeps seeing it. The item click reads positions
     * straight from it.
     */
    private final List<CustomerAddressModel> addresses = new ArrayList<>();
    private AddressAdapter adapter;
    private TextView emptyView;
    /**
     * Holds the address whose edit screen was opened last; saveAddress reads it to find the local
     * entry to replace. It stays set after the edit screen returns and is only overwritten by the
     * next edit.
     */
    private CustomerAddressModel editedAddress;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // Injection comes before super.onCreate, as AndroidInjection expects, so addressFacade is
        // set before any later code in this method uses it.
        AndroidInjection.inject(this);
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_account_manage_addresses);

        final ListView listView = (ListView) findViewById(R.id.manage_addresses_list);
        emptyView = (TextView) findViewById(R.id.manage_addresses_empty);
        adapter = new AddressAdapter();
        listView.setAdapter(adapter);
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // The picked address travels as the result's extras through toBundle, and the
                // caller rebuilds it from those extras.
                setResult(RESULT_OK, new Intent().putExtras(addresses.get(position).toBundle()));
                finish();
            }
        });

        findViewById(R.id.manage_addresses_add).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Opens the address screen for a new address. Its result comes back to
                // onActivityResult under REQUEST_ADD_ADDRESS.
                startActivityForResult(AddressActivity.createIntent(ManageAddressesActivity.this, false),
                        REQUEST_ADD_ADDRESS);
            }
        });

        // The list starts empty, and this first load fills it when the server replies.
        loadAddresses();
    }

    private void loadAddresses() {
        // The progress indicator is cleared either by showAddresses on success or by the error
        // callback on failure.
        showProgress();
        // The session id may be null when nobody is signed in; it is passed to the facade
        // unchanged.
        addressFacade.loadAddresses(LoginHelper.getSessionIdOrNull(), new Response.Listener<AddAddressResponse>() {
            @Override
            public void onResponse(AddAddressResponse response) {
                showAddresses(response);
            }
        }, errorCallback());
    }

    private void showAddresses(AddAddressResponse response) {
        hideProgress();
        addresses.clear();
        // A null response leaves the list empty, so the empty view appears instead of stale rows.
        if (response != null) {
            addresses.addAll(response.getAddressList());
        }
        adapter.notifyDataSetChanged();
        // The empty view is visible exactly when no address remains, for example after the last
        // one is deleted.
        emptyView.setVisibility(addresses.isEmpty() ? View.VISIBLE : View.GONE);
    }

    /**
     * Shared failure handler for every request on this screen. onError forwards to onFailure, so
     * both paths clear the progress and show the server's message, or a generic error when that
     * message is null or empty.
     */
    private ApiCallback errorCallback() {
        return new ApiCallback() {
            @Override
            public void onError(ApiError error) {
                onFailure(error);
            }

            @Override
            public void onFailure(ApiError error) {
                hideProgress();
                if (error != null && !TextUtils.isEmpty(error.getMessage())) {
                    ToastUtils.show(error.getMessage());
                } else {
                    ToastUtils.showGenericError();
                }
            }
        };
    }

    /**
     * Used by remove, make-default and save. Each reply is read as the complete updated address
     * list, which replaces what is shown.
     */
    private Response.Listener<AddAddressResponse> refreshListener() {
        return new Response.Listener<AddAddressResponse>() {
            @Override
            public void onResponse(AddAddressResponse response) {
                showAddresses(response);
            }
        };
    }

    private void editAddress(CustomerAddressModel address) {
        // The original is remembered before launching, so that saveAddress can find it again when
        // the edit returns.
        editedAddress = address;
        // The signed-in email is passed only when it is non-empty; an empty or missing email
        // becomes an absent Optional.
        startActivityForResult(AddressActivity.createEditIntent(this, address,
                Optional.fromNullable(TextUtils.isEmpty(LoginHelper.getEmail()) ? null : LoginHelper.getEmail())),
                REQUEST_EDIT_ADDRESS);
    }

    private void deleteAddress(CustomerAddressModel address) {
        showProgress();
        // There is no confirmation step: the delete request is sent as soon as the button is
        // tapped, and the reply redraws the list.
        addressFacade.removeAddress(LoginHelper.getSessionIdOrNull(), address, refreshListener(), errorCallback());
    }

    private void makePreferred(CustomerAddressModel address) {
        showProgress();
        // Only reachable for server-saved addresses that are not yet preferred, because the
        // adapter hides the button otherwise.
        addressFacade.setPreferredAddress(LoginHelper.getSessionIdOrNull(), address, refreshListener(), errorCallback());
    }

    /**
     * Saves the address from the address screen. It goes to the server when the screen says so
     * and the user is signed in; otherwise it is kept on the device. An edited address keeps its
     * id, so the server replaces the old one; an edited local address replaces the old one here.
     */
    private void saveAddress(Intent data, boolean isEdit) {
        // When the result carries no address, nothing is saved and no progress is shown.
        final CustomerAddressModel address = AddressActivity.getAddressFromIntent(data);
        if (address == null) {
            return;
        }
        // Both conditions must hold. A signed-out user's address stays on the device even when the
        // address screen asked for the server.
        final boolean toBackend = AddressActivity.shouldCallBackend(data) && SessionManager.isLoggedIn();
        // Only a locally saved original is removed here; a server-saved original is replaced
        // through its id by the request below. Example: editing a local address removes the old
        // entry from the facade's list before addAddress stores the new one, so no duplicate
        // remains.
        if (isEdit && editedAddress != null && editedAddress.isLocallySaved()) {
            addressFacade.getAddressList().remove(editedAddress);
        }
        showProgress();
        addressFacade.addAddress(toBackend, LoginHelper.getSessionIdOrNull(), address, refreshListener(), errorCallback());
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // A cancelled add or edit changes nothing, and editedAddress keeps its old value.
        if (resultCode != Activity.RESULT_OK) {
            return;
        }
        if (requestCode == REQUEST_ADD_ADDRESS) {
            saveAddress(data, false);
        } else if (requestCode == REQUEST_EDIT_ADDRESS) {
            saveAddress(data, true);
        }
    }

    public static Intent createIntent(Activity activity) {
        return new Intent(activity, ManageAddressesActivity.class);
    }

    @Override
    protected String getActionBarTitle() {
        return getString(R.string.ui_account_manage_addresses_title);
    }

    @Override
    protected String getScreenName() {
        return "MANAGE_ADDRESSES";
    }

    private class AddressAdapter extends ArrayAdapter<CustomerAddressModel> {

        AddressAdapter() {
            super(ManageAddressesActivity.this, R.layout.list_item_manage_address, addresses);
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            // Rows are recycled. A reused view is rebound in full, including every click listener,
            // so no listener from an earlier position survives.
            View view = convertView != null ? convertView
                    : getLayoutInflater().inflate(R.layout.list_item_manage_address, parent, false);
            final CustomerAddressModel address = getItem(position);
            ((TextView) view.findViewById(R.id.manage_address_name)).setText(
                    getString(R.string.customer_name_display, nullToEmpty(address.getFirstName()),
                            nullToEmpty(address.getLastName())));
            ((TextView) view.findViewById(R.id.manage_address_text)).setText(VerifyAddressDialogFragment.format(address));
            view.findViewById(R.id.manage_address_preferred).setVisibility(address.isPreferred() ? View.VISIBLE : View.GONE);
            // Only addresses saved on the server can be made the default.
            final View makePreferred = view.findViewById(R.id.manage_address_make_preferred);
            // Example: a preferred address hides the button; a non-preferred local address hides
            // it too; only a non-preferred server address shows it.
            makePreferred.setVisibility(!address.isPreferred() && !address.isLocallySaved() ? View.VISIBLE : View.GONE);
            makePreferred.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    makePreferred(address);
                }
            });
            view.findViewById(R.id.manage_address_edit).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    editAddress(address);
                }
            });
            view.findViewById(R.id.manage_address_delete).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    deleteAddress(address);
                }
            });
            return view;
        }
    }

    /**
     * Stops the name format from printing the word null when a first or last name is missing.
     */
    private static String nullToEmpty(String s) {
        return s == null ? "" : s;
    }
}
