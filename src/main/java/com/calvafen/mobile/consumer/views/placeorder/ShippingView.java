package com.calvafen.mobile.consumer.views.placeorder;

import android.app.AlertDialog;
import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.TextView;

import com.colehaan.android.R;
import com.calvafen.mobile.consumer.CalvaFenApplication;
import com.calvafen.mobile.consumer.cart.CartStore;
import com.calvafen.mobile.consumer.mobileconfig.MobileConfig;
import com.calvafen.mobile.consumer.predictspringapi.gsonapimodels.AddAddressResponse;
import com.calvafen.mobile.consumer.predictspringapi.gsonapimodels.CartShippingMethodResponse;
import com.calvafen.mobile.consumer.predictspringapi.gsonapimodels.CustomerAddressModel;
import com.calvafen.mobile.consumer.predictspringapi.gsonapimodels.ShippingMethodModel;
import com.calvafen.mobile.consumer.predictspringapi.network.ApiCallback;
import com.calvafen.mobile.consumer.predictspringapi.network.ApiError;
import com.calvafen.mobile.consumer.util.CurrencyFormatter;
import com.calvafen.mobile.consumer.util.ToastUtils;
import com.calvafen.mobile.consumer.v2.address.book.AddressBook;
import com.calvafen.mobile.consumer.v2.cart.CartService;
import com.calvafen.mobile.consumer.views.AddressView;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.List;

/**
 * The shipping section of the checkout screen: where the order goes (a saved or entered address,
 * a wallet address, or a store), how it is shipped, and whether billing uses the same address.
 * Choices are reported to the hosting screen, which sends the cart again. Setting data from the
 * host (setShippingMethods, setSelectedAddress, ...) never calls the host back.
 */
public class ShippingView extends LinearLayout {

    /**
     * Implemented by the checkout screen that holds this view.
     */
    public interface ShippingHost {
        /**
         * Google Pay checkout: ask the wallet for another address.
         */
        void requestWalletPaymentData();

        /**
         * Masked wallet checkout: let the wallet change the address.
         */
        void changeMaskedWallet();

        void onChooseStore();

        /**
         * Edit the selected address, or enter one when none is selected.
         */
        void openShippingAddressPicker();

        void openManageAddresses();

        /**
         * The saved addresses changed here (an address was deleted).
         */
        void updateBillingAddresses(List<CustomerAddressModel> addresses);

        /**
         * The address, the shipping method or the billing choice changed.
         */
        void refreshOrderState();

        /**
         * The shipping method call came back with new totals (any may be null).
         */
        void onTotalsUpdated(Boolean taxCalculationDone, BigDecimal giftCardRemainingTotal,
                             BigDecimal giftCardAppliedTotal);
    }

    private final ShippingHost host;

    private RadioButton homeModeButton;
    private RadioButton storeModeButton;
    private View modeGroup;
    private View addressArea;
    private AddressView addressView;
    private TextView addressPlaceholder;
    private View storeArea;
    private AddressView storeAddressView;
    private TextView storePlaceholder;
    private View methodArea;
    private TextView methodName;
    private TextView methodPrice;
    private CheckBox billingSameCheckBox;

    private boolean sessionActive;
    private boolean paymentsClientWallet;
    private boolean maskedWallet;
    private boolean storeLocked;
    private boolean showDeletion;
    private boolean shippingMethodTaxCall;
    private String sessionId;
    private String cartId;
    private AddressBook addressBook;
    private CartService cartService;

    private final List<CustomerAddressModel> addresses = new ArrayList<>();
    private CustomerAddressModel selectedAddress;
    private CustomerAddressModel selectedStoreAddress;
    private boolean shipToStore;

    private final List<ShippingMethodModel> shippingMethods = new ArrayList<>();
    private ShippingMethodModel selectedMethod;
    private BigDecimal giftCardRemainingTotal;
    private BigDecimal giftCardAppliedTotal;

    public ShippingView(Context context) {
        this(context, null);
    }

    /**
     * The context must implement ShippingHost, as the checkout screen does.
     */
    public ShippingView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(VERTICAL);
        if (context instanceof ShippingHost) {
            host = (ShippingHost) context;
        } else {
            throw new IllegalStateException("Context must implement ShippingHost");
        }
        inflate(context, R.layout.view_checkout_shipping, this);
        modeGroup = findViewById(R.id.shipping_mode_group);
        homeModeButton = (RadioButton) findViewById(R.id.shipping_mode_home);
        storeModeButton = (RadioButton) findViewById(R.id.shipping_mode_store);
        addressArea = findViewById(R.id.shipping_address_area);
        addressView = (AddressView) findViewById(R.id.shipping_address_view);
        addressPlaceholder = (TextView) findViewById(R.id.shipping_address_placeholder);
        storeArea = findViewById(R.id.shipping_store_area);
        storeAddressView = (AddressView) findViewById(R.id.shipping_store_address_view);
        storePlaceholder = (TextView) findViewById(R.id.shipping_store_placeholder);
        methodArea = findViewById(R.id.shipping_method_clickable_area);
        methodName = (TextView) findViewById(R.id.shipping_method_name);
        methodPrice = (TextView) findViewById(R.id.shipping_method_price);
        billingSameCheckBox = (CheckBox) findViewById(R.id.shipping_billing_same);

        homeModeButton.setOnClickListener(v -> onModeChosen(false));
        storeModeButton.setOnClickListener(v -> onModeChosen(true));
        addressArea.setOnClickListener(v -> onAddressAreaClicked());
        storeArea.setOnClickListener(v -> {
            if (!storeLocked) {
                host.onChooseStore();
            }
        });
        methodArea.setOnClickListener(v -> showShippingMethodChooser());
        billingSameCheckBox.setChecked(true);
        billingSameCheckBox.setOnCheckedChangeListener((button, checked) -> host.refreshOrderState());
    }

    /**
     * Sets the section up once the saved addresses are known.
     *
     * @param sessionActive        a customer is logged in; saved addresses can be chosen
     * @param allItemsInStore      every item can be picked up in a store; with both options the
     *                             store is offered first
     * @param paymentsClientWallet Google Pay checkout, the address comes from the wallet
     * @param maskedWallet         masked wallet checkout, the address comes from the wallet
     * @param shippingOption       home, store or both
     * @param storeLocked          the store was fixed by the store search and cannot be changed
     * @param showDeletion         saved addresses can be deleted from the chooser
     * @param sessionId            the customer for address deletion and shipping method calls
     * @param addressBook          the saved addresses
     * @param addressList          the saved addresses as they are now
     * @param preselectedAddress   the home address to start with, may be null
     * @param preselectedStoreAddress the store to start with, may be null
     * @param shippingMethodTaxCall choosing a method asks the backend for its tax
     * @param cartService          for the shipping method call
     * @param cartId               the cart; CartStore's newer id is preferred
     * @param pickupOnly           nothing is shipped; the section is hidden
     */
    public void configure(boolean sessionActive, boolean allItemsInStore, boolean paymentsClientWallet,
                          boolean maskedWallet, MobileConfig.ShippingOption shippingOption,
                          boolean storeLocked, boolean showDeletion, String sessionId,
                          AddressBook addressBook, List<?> addressList,
                          CustomerAddressModel preselectedAddress,
                          CustomerAddressModel preselectedStoreAddress,
                          boolean shippingMethodTaxCall, CartService cartService, String cartId,
                          boolean pickupOnly) {
        this.sessionActive = sessionActive;
        this.paymentsClientWallet = paymentsClientWallet;
        this.maskedWallet = maskedWallet;
        this.storeLocked = storeLocked;
        this.showDeletion = showDeletion;
        this.sessionId = sessionId;
        this.addressBook = addressBook;
        this.shippingMethodTaxCall = shippingMethodTaxCall;
        this.cartService = cartService;
        this.cartId = cartId;

        addresses.clear();
        if (addressList != null) {
            for (Object address : addressList) {
                addresses.add((CustomerAddressModel) address);
            }
        }
        selectedAddress = preselectedAddress;
        selectedStoreAddress = preselectedStoreAddress;

        boolean homeOffered = shippingOption != MobileConfig.ShippingOption.SHIP_TO_STORE;
        boolean storeOffered = shippingOption != MobileConfig.ShippingOption.SHIP_TO_HOME
                && !paymentsClientWallet && !maskedWallet;
        homeModeButton.setVisibility(homeOffered ? VISIBLE : GONE);
        storeModeButton.setVisibility(storeOffered ? VISIBLE : GONE);
        modeGroup.setVisibility(homeOffered && storeOffered ? VISIBLE : GONE);

        if (!homeOffered) {
            shipToStore = true;
        } else if (!storeOffered) {
            shipToStore = false;
        } else {
            shipToStore = CartStore.selectedStore != null || (allItemsInStore && selectedAddress == null);
        }
        applyMode();
        setVisibility(pickupOnly ? GONE : VISIBLE);
        bindAddresses();
    }

    /**
     * The address the order goes to: the store in store mode, else the home address.
     */
    public CustomerAddressModel getSelectedAddress() {
        return shipToStore ? selectedStoreAddress : selectedAddress;
    }

    /**
     * The customer's own (home) address, whatever the mode.
     */
    public CustomerAddressModel getSelectedCustomerAddress() {
        return selectedAddress;
    }

    public ShippingMethodModel getShippingMethod() {
        return selectedMethod;
    }

    public boolean isBillingSameAsShipping() {
        return billingSameCheckBox.isChecked();
    }

    /**
     * A pickup-only order is shipped nowhere: no address and no method go with it.
     */
    public void resetForPickup() {
        selectedAddress = null;
        selectedStoreAddress = null;
        selectedMethod = null;
        bindAddresses();
        bindShippingMethod();
    }

    /**
     * Takes a new saved list. A saved selection that is no longer in it is dropped.
     */
    public void setAddressMemberShipToHomeList(List<CustomerAddressModel> addressList) {
        addresses.clear();
        if (addressList != null) {
            addresses.addAll(addressList);
        }
        if (selectedAddress != null && selectedAddress.getAddressId() != null
                && !addresses.contains(selectedAddress)) {
            selectedAddress = null;
        }
        bindAddresses();
    }

    /**
     * Takes a new saved list and selects the address at index; an index out of range selects
     * nothing. The view switches to the home address.
     */
    public void setAddressesWithSelection(List<CustomerAddressModel> addressList, int index) {
        addresses.clear();
        if (addressList != null) {
            addresses.addAll(addressList);
        }
        selectedAddress = index >= 0 && index < addresses.size() ? addresses.get(index) : null;
        if (homeModeButton.getVisibility() == VISIBLE) {
            shipToStore = false;
            applyMode();
        }
        bindAddresses();
    }

    /**
     * In store mode the address is the chosen store, otherwise the home address.
     */
    public void setSelectedAddress(CustomerAddressModel address) {
        if (shipToStore) {
            selectedStoreAddress = address;
        } else {
            selectedAddress = address;
        }
        bindAddresses();
    }

    /**
     * Keeps the chosen method when the new list has one with the same id, else takes the first.
     */
    public void setShippingMethods(List<ShippingMethodModel> methods, BigDecimal giftCardRemainingTotal,
                                   BigDecimal giftCardAppliedTotal) {
        this.giftCardRemainingTotal = giftCardRemainingTotal;
        this.giftCardAppliedTotal = giftCardAppliedTotal;
        String selectedId = selectedMethod != null ? selectedMethod.getShippingMethodId() : null;
        shippingMethods.clear();
        if (methods != null) {
            shippingMethods.addAll(methods);
        }
        selectedMethod = findMethod(selectedId);
        if (selectedMethod == null && !shippingMethods.isEmpty()) {
            selectedMethod = shippingMethods.get(0);
        }
        bindShippingMethod();
    }

    private ShippingMethodModel findMethod(String id) {
        if (id == null) {
            return null;
        }
        for (ShippingMethodModel method : shippingMethods) {
            if (id.equals(method.getShippingMethodId())) {
                return method;
            }
        }
        return null;
    }

    private void onModeChosen(boolean store) {
        if (shipToStore == store) {
            return;
        }
        shipToStore = store;
        applyMode();
        bindAddresses();
        if (store && selectedStoreAddress == null && !storeLocked) {
            host.onChooseStore();
        } else {
            host.refreshOrderState();
        }
    }

    /**
     * Store mode tells CartStore, so cart requests carry the pickup details and billing does not
     * fall back to the shipping address.
     */
    private void applyMode() {
        homeModeButton.setChecked(!shipToStore);
        storeModeButton.setChecked(shipToStore);
        addressArea.setVisibility(shipToStore ? GONE : VISIBLE);
        storeArea.setVisibility(shipToStore ? VISIBLE : GONE);
        billingSameCheckBox.setVisibility(shipToStore ? GONE : VISIBLE);
        CartStore.storePickupSelected = shipToStore;
        CartStore.isShipToStore = shipToStore;
    }

    private void bindAddresses() {
        if (selectedAddress != null) {
            addressView.setAddress(selectedAddress);
            addressView.setVisibility(VISIBLE);
            addressPlaceholder.setVisibility(GONE);
        } else {
            addressView.setVisibility(GONE);
            addressPlaceholder.setVisibility(VISIBLE);
        }
        if (selectedStoreAddress != null) {
            storeAddressView.setAddress(selectedStoreAddress);
            storeAddressView.setVisibility(VISIBLE);
            storePlaceholder.setVisibility(GONE);
        } else {
            storeAddressView.setVisibility(GONE);
            storePlaceholder.setVisibility(VISIBLE);
        }
    }

    private void bindShippingMethod() {
        if (selectedMethod != null) {
            methodName.setText(selectedMethod.getName());
            methodPrice.setText(formatPrice(selectedMethod.getPrice()));
            methodPrice.setVisibility(VISIBLE);
        } else {
            methodName.setText(shippingMethods.isEmpty()
                    ? R.string.shipping_method_none : R.string.shipping_method_choose);
            methodPrice.setVisibility(GONE);
        }
    }

    private static String formatPrice(BigDecimal price) {
        if (price == null) {
            return "";
        }
        return CurrencyFormatter.format(price, CalvaFenApplication.getInstance().getCurrency());
    }

    /**
     * Wallets change the address themselves. A customer with saved addresses picks one of them;
     * anyone else enters (or edits) an address.
     */
    private void onAddressAreaClicked() {
        if (paymentsClientWallet) {
            host.requestWalletPaymentData();
        } else if (maskedWallet) {
            host.changeMaskedWallet();
        } else if (sessionActive && !addresses.isEmpty()) {
            showAddressChooser();
        } else {
            host.openShippingAddressPicker();
        }
    }

    private void showAddressChooser() {
        LayoutInflater inflater = LayoutInflater.from(getContext());
        View content = inflater.inflate(R.layout.view_address_selector_alert, null);
        final View progressView = content.findViewById(R.id.progressBar);
        LinearLayout list = (LinearLayout) content.findViewById(R.id.list);
        final AlertDialog dialog = new AlertDialog.Builder(getContext())
                .setTitle(R.string.view_address_selector_dlg)
                .setView(content)
                .setNeutralButton(R.string.shipping_manage_addresses, (d, which) -> host.openManageAddresses())
                .create();

        for (final CustomerAddressModel address : addresses) {
            View row = inflater.inflate(R.layout.view_address_selector_address_option, list, false);
            ((AddressView) row.findViewById(R.id.address_view)).setAddress(address);
            RadioButton radio = (RadioButton) row.findViewById(R.id.radio_button);
            radio.setChecked(address.equals(selectedAddress));
            OnClickListener select = v -> {
                dialog.dismiss();
                selectedAddress = address;
                bindAddresses();
                host.refreshOrderState();
            };
            row.setOnClickListener(select);
            radio.setOnClickListener(select);
            ImageView delete = (ImageView) row.findViewById(R.id.image);
            if (showDeletion && addressBook != null && sessionId != null) {
                delete.setVisibility(VISIBLE);
                delete.setImageResource(R.drawable.ic_trash);
                delete.setOnClickListener(v -> confirmDelete(dialog, progressView, address));
            } else {
                delete.setVisibility(GONE);
            }
            list.addView(row);
        }

        View add = inflater.inflate(R.layout.view_address_selector_add_address_option, list, false);
        add.setOnClickListener(v -> {
            dialog.dismiss();
            selectedAddress = null;
            bindAddresses();
            host.openShippingAddressPicker();
        });
        list.addView(add);
        dialog.show();
    }

    private void confirmDelete(final AlertDialog chooser, final View progressView,
                               final CustomerAddressModel address) {
        new AlertDialog.Builder(getContext())
                .setMessage(R.string.ui_account_manage_addresses_delete_confirm_dlg)
                .setNegativeButton(R.string.ui_account_manage_cards_delete_confirm_dlg_neg, null)
                .setPositiveButton(R.string.ui_account_manage_addresses_delete_confirm_dlg_pos, (d, which) -> {
                    progressView.setVisibility(VISIBLE);
                    addressBook.removeAddress(sessionId, address,
                            response -> onAddressDeleted(chooser, response),
                            new ApiCallback() {
                                @Override
                                public void onError(ApiError error) {
                                    progressView.setVisibility(GONE);
                                    ToastUtils.show(R.string.view_address_selector_error_deleting);
                                }

                                @Override
                                public void onFailure(ApiError error) {
                                    onError(error);
                                }
                            });
                })
                .show();
    }

    private void onAddressDeleted(AlertDialog chooser, AddAddressResponse response) {
        chooser.dismiss();
        List<CustomerAddressModel> remaining = response != null && response.getAddressList() != null
                ? response.getAddressList() : new ArrayList<CustomerAddressModel>();
        boolean selectionGone = selectedAddress != null && !remaining.contains(selectedAddress);
        setAddressMemberShipToHomeList(remaining);
        host.updateBillingAddresses(remaining);
        if (selectionGone) {
            host.refreshOrderState();
        }
    }

    private void showShippingMethodChooser() {
        if (shippingMethods.isEmpty()) {
            ToastUtils.show(getSelectedAddress() == null
                    ? R.string.ui_checkout_place_order_no_shipping_err : R.string.shipping_method_none);
            return;
        }
        String[] labels = new String[shippingMethods.size()];
        int checked = -1;
        for (int i = 0; i < shippingMethods.size(); i++) {
            ShippingMethodModel method = shippingMethods.get(i);
            labels[i] = method.getName() + "  " + formatPrice(method.getPrice());
            if (method == selectedMethod) {
                checked = i;
            }
        }
        new AlertDialog.Builder(getContext())
                .setTitle(R.string.shipping_method_title)
                .setSingleChoiceItems(labels, checked, (dialog, which) -> {
                    dialog.dismiss();
                    onShippingMethodChosen(shippingMethods.get(which));
                })
                .show();
    }

    /**
     * With the tax call the backend works out this method's tax and the gift card totals;
     * otherwise the cart is sent again with the method.
     */
    private void onShippingMethodChosen(ShippingMethodModel method) {
        selectedMethod = method;
        bindShippingMethod();
        if (!shippingMethodTaxCall || cartService == null) {
            host.refreshOrderState();
            return;
        }
        String cart = CartStore.cartId != null ? CartStore.cartId : cartId;
        String storeId = shipToStore && CartStore.selectedStore != null ? CartStore.selectedStore.getId() : null;
        Double remaining = giftCardRemainingTotal != null ? giftCardRemainingTotal.doubleValue() : null;
        Double applied = giftCardAppliedTotal != null ? giftCardAppliedTotal.doubleValue() : null;
        ApiCallback errorCallback = new ApiCallback() {
            @Override
            public void onError(ApiError error) {
                if (error != null && error.getMessage() != null && !error.getMessage().isEmpty()) {
                    ToastUtils.show(error.getMessage());
                }
                host.refreshOrderState();
            }

            @Override
            public void onFailure(ApiError error) {
                onError(error);
            }
        };
        if (sessionActive && sessionId != null) {
            cartService.requestShippingMethods(sessionId, cart, method.getShippingMethodId(),
                    remaining, applied, storeId, this::onShippingMethodResponse, errorCallback);
        } else {
            cartService.requestGuestShippingMethods(CartStore.getSession(), cart,
                    method.getShippingMethodId(), remaining, applied, storeId,
                    this::onShippingMethodResponse, errorCallback);
        }
    }

    private void onShippingMethodResponse(CartShippingMethodResponse response) {
        if (response == null) {
            return;
        }
        if (response.getShippingMethodList() != null) {
            setShippingMethods(response.getShippingMethodList(), response.getGiftCardRemainingTotal(),
                    response.getGiftCardAppliedTotal());
        }
        host.onTotalsUpdated(response.getTaxCalculationDone(), response.getGiftCardRemainingTotal(),
                response.getGiftCardAppliedTotal());
    }
}
