/*
 * Shows one customer address in a tappable frame and, on tap, opens a dialog that lists every
 * entry of the `addresses` list with a radio button, an "add address" row and, if the config
 * allows it, delete buttons. The current choice is kept in selectedAddress and mirrored by the
 * embedded AddressView and the placeholder. Each selection path ends in the SelectionListener
 * callback, which gets the `shipping` flag. The hosting Context must implement
 * AddressSelectorHost, which performs deletions, and the server's reply then replaces the address
 * list. Call setAddresses before selecting by index or id, because both look only in that list.
 */
package com.calvafen.mobile.consumer.views;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.TextView;

import com.android.volley.Response;
import com.colehaan.android.R;
import com.google.common.base.Optional;
import com.calvafen.mobile.consumer.CalvaFenApplication;
import com.calvafen.mobile.consumer.mobileconfig.MobileConfig;
import com.calvafen.mobile.consumer.mobileconfig.MobileConfigManager;
import com.calvafen.mobile.consumer.predictspringapi.network.ApiCallback;
import com.calvafen.mobile.consumer.predictspringapi.network.ApiError;
import com.calvafen.mobile.consumer.predictspringapi.gsonapimodels.AddAddressResponse;
import com.calvafen.mobile.consumer.predictspringapi.gsonapimodels.CustomerAddressModel;
import com.calvafen.mobile.consumer.util.ToastUtils;
import com.calvafen.mobile.consumer.util.analytics.AnalyticsEvent;
import com.calvafen.mobile.consumer.util.analytics.AnalyticsKeys;
import com.calvafen.mobile.consumer.util.analytics.EventCategory;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class AddressSelectorView extends FrameLayout implements View.OnClickListener {
    /**
     * The list dialog opened by the latest tap. It is replaced on each tap, and the row clicks,
     * the add row and the delete callbacks all dismiss or check this instance.
     */
    private AlertDialog dialog;
    private List<CustomerAddressModel> addresses = new ArrayList<>();
    private MobileConfig config;
    private TextView placeholderView;
    private AddressView addressView;
    /**
     * Stays absent until an address is chosen from the list or a guest address is set directly.
     * clearSelection and the add row reset it to absent.
     */
    private Optional<CustomerAddressModel> selectedAddress = Optional.absent();
    /**
     * Starts false. It chooses whether onClick sends shipping or billing analytics, and it is
     * passed to the listener as onlyShipping.
     */
    private boolean shipping = false;
    private SelectionListener listener;
    private AddressSelectorHost host;

    public AddressSelectorView(Context context) {
        super(context);
        init(context);
    }

    public AddressSelectorView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    /**
     * The config is read once here and later decides whether delete buttons appear. The view
     * registers itself as its own click listener, so a tap anywhere on the frame runs onClick. The
     * host check fails fast: a Context that does not implement AddressSelectorHost throws
     * IllegalStateException during construction.
     */
    private void init(Context context) {
        config = MobileConfigManager.getInstance().getConfig();

        inflate(getContext(), R.layout.view_address_selector, this);
        addressView = (AddressView) findViewById(R.id.address_view);
        placeholderView = (TextView) findViewById(R.id.address_placeholder);
        this.setOnClickListener(this);

        if (context instanceof AddressSelectorHost) {
            this.host = (AddressSelectorHost) context;
        } else {
            throw new IllegalStateException("Context must implement Host");
        }
    }

    /**
     * Returns the view to the placeholder state and keeps the address list. Unlike the select
     * methods, it does not call the listener.
     */
    public void clearSelection() {
        placeholderView.setVisibility(VISIBLE);
        addressView.setVisibility(GONE);
        addressView.setAddress(null);
        selectedAddress = Optional.absent();
    }

    /**
     * Copies the elements into this view's own list, so later changes to the caller's list do not
     * reach the dialog. The current selection is left as it is, even if that address is no longer
     * listed.
     */
    public void setAddresses(List<CustomerAddressModel> addresses) {
        this.addresses.clear();
        this.addresses.addAll(addresses);
    }

    public void setSelectedAddressByIndex(int value) {
        // Indices outside the list are ignored silently. With 3 addresses only 0..2 pass, so -1 or
        // 3 returns with no change and no callback. With an empty list, size - 1 is -1, so every
        // index is rejected.
        if (value < 0 || value > addresses.size() - 1) {
            return;
        }

        CustomerAddressModel customerAddressModel = addresses.get(value);
        addressView.setVisibility(VISIBLE);
        addressView.setAddress(customerAddressModel);
        placeholderView.setVisibility(GONE);
        selectedAddress = Optional.of(customerAddressModel);

        // The selection applies even when no listener is registered; only the callback is skipped.
        if (listener != null) {
            listener.onAddressSelected(customerAddressModel, shipping);
        }
    }

    /**
     * Matches ids without regard to case, and the first match wins if ids repeat. A null id or no
     * match leaves the selection and listener untouched. A match goes through
     * setSelectedAddressByIndex, so the listener is notified.
     */
    public void setSelectedAddressById(String addressId) {
        if (addressId == null) {
            return;
        }

        for (int i = 0; i < addresses.size(); i++) {
            String addressId2 = addresses.get(i).getAddressId();
            if (addressId.equalsIgnoreCase(addressId2)) {
                setSelectedAddressByIndex(i);
                return;
            }
        }
    }

    /**
     * Used for an address that is not in `addresses`. It is shown and reported, but it is not
     * added to the list, so the dialog will not show it as a row or check any radio button for it.
     * A null address is ignored.
     */
    public void setSelectedGuestAddress(CustomerAddressModel address) {
        if (address != null) {
            addressView.setVisibility(VISIBLE);
            addressView.setAddress(address);
            placeholderView.setVisibility(GONE);
            selectedAddress = Optional.of(address);

            if (listener != null) {
                listener.onAddressSelected(address, shipping);
            }
        }
    }

    public Optional<CustomerAddressModel> getSelectedAddress() {
        return selectedAddress;
    }

    /**
     * Only one listener is held, so a later call replaces the earlier one.
     */
    public void setOnAddressSelectorEntryClickedListener(SelectionListener listener) {
        this.listener = listener;
    }

    @Override
    public void onClick(View v) {
        // The dismiss listener below captures this same map, so the close event carries the same
        // page category.
        Map analyticsParams = new HashMap<>();
        analyticsParams.put(AnalyticsKeys.AnalyticsParam.PAGE_CATEGORY_VALUE, "Checkout");

        // Shipping Address tapped
        if (shipping) {
            CalvaFenApplication.getInstance().getAnalytics().trackEvent(
                new AnalyticsEvent("Checkout:manage_shipping_address", EventCategory.NAVIGATION, AnalyticsKeys.EventAction.MANAGE_SHIPPING_ADDRESS, null, 0),
                analyticsParams
            );
        } else {
            // Billing Address tapped
            CalvaFenApplication.getInstance().getAnalytics().trackEvent(
                new AnalyticsEvent("Checkout:manage_billing_address", EventCategory.NAVIGATION, AnalyticsKeys.EventAction.MANAGE_BILLING_ADDRESS, null, 0),
                analyticsParams
            );
        }

        // With no saved addresses there is nothing to list. The tap is reported as a cleared
        // selection, and no dialog opens.
        if (addresses.isEmpty()) {
            if (listener != null) {
                listener.onSelectionCleared();
            }
            return;
        }

        // A new dialog is built on every tap, so its rows reflect the current addresses and
        // selection.
        AlertDialog.Builder builder = new AlertDialog.Builder(getContext());
        builder.setView(buildDialogView());
        builder.setTitle(R.string.view_address_selector_dlg);
        dialog = builder.create();
        dialog.show();

        // Track closing of the billing address dialog
        dialog.setOnDismissListener(dialog1 -> {
            if (!shipping) {
                CalvaFenApplication.getInstance().getAnalytics().trackEvent(
                        new AnalyticsEvent("Checkout:manage_billing_address:close", EventCategory.NAVIGATION, AnalyticsKeys.EventAction.MANAGE_BILLING_ADDRESS_CLOSE, null, 0),
                        analyticsParams
                );
            }
        });
    }

    /**
     * The first loop adds one row per address in list order and checks the radio button whose
     * address equals the current selection. It also collects the click targets. The second loop
     * wires both the address and the radio button of row i to setSelectedAddressByIndex(i). The
     * "add address" row always comes last.
     */
    private View buildDialogView() {
        LayoutInflater inflater = LayoutInflater.from(getContext());

        View dialogView = View.inflate(getContext(), R.layout.view_address_selector_alert, null);
        View progressView = dialogView.findViewById(R.id.progressBar);
        LinearLayout listContainer = (LinearLayout) dialogView.findViewById(R.id.list);

        List<View> addressClickViews = new ArrayList<>();
        List<RadioButton> radioView = new ArrayList<>();

        for (int i = 0; i < addresses.size(); i++) {
            CustomerAddressModel address = addresses.get(i);

            View view = inflater.inflate(R.layout.view_address_selector_address_option, listContainer, false);
            AddressView addressView = (AddressView) view.findViewById(R.id.address_view);
            addressView.setAddress(address);
            RadioButton btn = (RadioButton) view.findViewById(R.id.radio_button);

            // Compares with equals. A selection that is not in the list leaves every radio button
            // unchecked.
            if (getSelectedAddress().isPresent() && getSelectedAddress().get().equals(address)) {
                btn.setChecked(true);
            }

            listContainer.addView(view);
            radioView.add(btn);
            addressClickViews.add(addressView);

            // All delete buttons share the dialog's single progress view.
            if (config.showsDeletionAddresses()) {
                ImageView ivDelete = (ImageView) view.findViewById(com.stripe.android.R.id.image);
                setupDeleteButton(ivDelete, progressView, address);
            }
        }

        for (int i = 0; i < addressClickViews.size(); i++) {
            // Row i maps to addresses.get(i) because addressClickViews and radioView were filled
            // in the same loop order.
            final int index = i;
            View.OnClickListener listener = new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    setSelectedAddressByIndex(index);
                    // The selection and listener callback happen before dismiss, which then
                    // triggers the close analytics in billing mode.
                    dialog.dismiss();
                }
            };

            View addressView = addressClickViews.get(i);
            View btn = radioView.get(i);
            addressView.setOnClickListener(listener);
            btn.setOnClickListener(listener);
        }

        View addView = inflater.inflate(R.layout.view_address_selector_add_address_option, listContainer, false);
        addView.setOnClickListener(view -> {
            onAddNewAddressClicked(view);
        });

        listContainer.addView(addView);

        return dialogView;
    }

    /**
     * Clears the selection and makes the embedded address view INVISIBLE, so it keeps its space.
     * Unlike clearSelection, it does not change the placeholder. The listener then hears that the
     * selection was cleared.
     */
    private void onAddNewAddressClicked(View v) {
        selectedAddress = Optional.absent();
        dialog.dismiss();
        addressView.setVisibility(INVISIBLE);

        if (listener != null) {
            listener.onSelectionCleared();
        }
    }



    /**
     * Each delete icon opens its own confirmation dialog, bound to the address of its row.
     */
    private void setupDeleteButton(ImageView ivDelete, final View progressView, final CustomerAddressModel address) {
        ivDelete.setImageResource(R.drawable.ic_trash);

        ivDelete.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                AlertDialog dialog = createDeleteDialog(getContext(), progressView, address);
                if (dialog != null) {
                    dialog.show();
                }
            }
        });
    }

    /**
     * The positive button shows the progress view and asks the host to delete. Success goes to
     * onDeleteResponse, and a failure or error hides the progress and shows a toast. The negative
     * button has a null listener, so it only closes the confirmation.
     */
    private AlertDialog createDeleteDialog(Context context, final View progressView, final CustomerAddressModel address) {
        return new AlertDialog.Builder(context)
            .setMessage(R.string.ui_account_manage_addresses_delete_confirm_dlg)
            .setNegativeButton(R.string.ui_account_manage_cards_delete_confirm_dlg_neg, null)
            .setPositiveButton(R.string.ui_account_manage_addresses_delete_confirm_dlg_pos, new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface confirmDialog, int which) {
                    progressView.setVisibility(View.VISIBLE);
                    // A null address shows the error toast without calling the host.
                    if (address != null) {
                        host.deleteAddress(
                            address,
                            response -> onDeleteResponse(progressView, response),
                            new ApiCallback() {
                                @Override
                                public void onFailure(ApiError exception) {
                                    super.onFailure(exception);
                                    hideProgress();
                                }

                                @Override
                                public void onError(ApiError exception) {
                                    super.onError(exception);
                                    hideProgress();
                                }

                                private void hideProgress() {
                                    // `dialog` here is the selector's list dialog, not the
                                    // confirmation. If the list is already closed, the progress
                                    // view and the toast are both skipped.
                                    if (!dialog.isShowing()) {
                                        return;
                                    }

                                    progressView.setVisibility(View.GONE);
                                    ToastUtils.showToast(R.string.view_address_selector_error_deleting);
                                }
                            }
                        );
                    } else {
                        ToastUtils.showToast(R.string.view_address_selector_error_deleting);
                    }
                }

                // A non-null response replaces the whole list with the server's list; a null list
                // inside it empties `addresses`. A null response keeps the list. Dismissing the
                // list dialog means the next tap rebuilds its rows from the new list. The current
                // selection is not changed.
                private void onDeleteResponse(View progressView, AddAddressResponse response) {
                    if (response != null) {
                        addresses.clear();
                        if (response.getAddressList() != null) {
                            addresses.addAll(response.getAddressList());
                        }
                    }

                    if (!dialog.isShowing()) {
                        return;
                    }

                    progressView.setVisibility(View.GONE);
                    dialog.dismiss();
                }
            })
            .create();
    }

    /**
     * onlyShipping carries the selector's `shipping` flag. onSelectionCleared fires for the "add
     * address" row and for a tap when the list is empty.
     */
    public interface SelectionListener {
        void onSelectionCleared();
        void onAddressSelected(CustomerAddressModel address, boolean onlyShipping);
    }

    /**
     * Implemented by the hosting Context. responseListener receives a response whose address list
     * replaces the local one, and apiCallback handles a failure or error.
     */
    public interface AddressSelectorHost {
        void deleteAddress(CustomerAddressModel address, Response.Listener<AddAddressResponse> responseListener, ApiCallback apiCallback);
    }
}
