/*
 * Static setters that put an AddressBook and a CountriesRepository into an AddressActivity's
 * package-visible fields. Each setter only assigns, with no null check and no other logic.
 */
package com.calvafen.mobile.consumer.ui.account;

import com.calvafen.mobile.consumer.v2.address.book.AddressBook;
import com.calvafen.mobile.consumer.v2.address.book.CountriesRepository;

/**
 * Static setters for AddressActivity's injected fields.
 */
public final class AddressActivityInjector {

    public static void injectAddressFacade(AddressActivity instance, AddressBook addressFacade) {
        instance.addressFacade = addressFacade;
    }

    public static void injectCountriesRepo(AddressActivity instance, CountriesRepository countriesRepo) {
        instance.countriesRepo = countriesRepo;
    }
}
