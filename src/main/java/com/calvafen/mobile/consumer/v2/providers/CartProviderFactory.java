/*
 * Supplies a PaymentFacade built by the AppModule2 instance method providePaymentFacade from an
 * AddressBook and an ApiContext. Factories that call static module methods need no module, but
 * this one must receive the module object itself. It stores that object next to the two providers
 * and passes it on every call. Because provideInstance and provideNonNull are static, the same
 * steps can run with the module and inputs passed in directly.
 */
package com.calvafen.mobile.consumer.v2.providers;

import com.calvafen.mobile.consumer.v2.address.book.AddressBook;
import com.calvafen.mobile.consumer.v2.domain.facade.payment.PaymentFacade;
import com.calvafen.mobile.consumer.v2.data.core.ApiContext;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

import javax.inject.Provider;

public final class CartProviderFactory implements Factory<PaymentFacade> {
  private final Provider<AddressBook> addressBookProvider;
  private final AppModule2 module;
  private final Provider<ApiContext> apiContextProvider;

  public CartProviderFactory(AppModule2 appModule2, Provider<AddressBook> provider, Provider<ApiContext> provider2) {
    this.module = appModule2;
    this.addressBookProvider = provider;
    this.apiContextProvider = provider2;
  }

  @Override
  public PaymentFacade get() {
    return provide();
  }

  public PaymentFacade provide() {
    return provideInstance(module, addressBookProvider, apiContextProvider);
  }

  public static PaymentFacade provideInstance(AppModule2 appModule2, Provider<AddressBook> provider, Provider<ApiContext> provider2) {
    // Both providers are resolved on every call: the address book first, then the ApiContext.
    return provideNonNull(appModule2, provider.get(), provider2.get());
  }

  public static CartProviderFactory create(AppModule2 appModule2, Provider<AddressBook> provider, Provider<ApiContext> provider2) {
    return new CartProviderFactory(appModule2, provider, provider2);
  }

  public static PaymentFacade provideNonNull(AppModule2 instance, AddressBook addressBook, ApiContext apiContext) {
    // The module method runs on the instance passed in, so a null instance fails here before
    // checkNotNull ever sees a result.
    return Preconditions.checkNotNull(instance.providePaymentFacade(addressBook, apiContext), "Cannot return null from a non-@Nullable @Provides method");
  }
}
