/*
 * Static setter that puts an AddressBook into ManageAddressesActivity's package-visible field,
 * with no other logic.
 */
package com.calvafen.mobile.consumer.ui.account;

import com.calvafen.mobile.consumer.v2.address.book.AddressBook;

/**
 * Static setter for ManageAddressesActivity's injected field.
 */
public final class ManageAddressesActivityInjector {

    public static void injectAddressFacade(ManageAddressesActivity instance, AddressBook addressFacade) {
        instance.addressFacade = addressFacade;
    }
}
