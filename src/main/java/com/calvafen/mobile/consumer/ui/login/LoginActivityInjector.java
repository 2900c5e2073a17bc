/*
 * Static setters that each write one dependency straight into a package-visible field of a
 * LoginActivity, so code outside the class can fill those fields. No setter checks its argument or
 * reads another field. Null is stored as given, a repeated call replaces the earlier value, and
 * the calls may run in any order.
 */
package com.calvafen.mobile.consumer.ui.login;

import android.content.res.Resources;

import com.calvafen.mobile.consumer.v2.domain.facade.IntroImagesFacade;
import com.calvafen.mobile.consumer.v2.domain.facade.account.AccountFacade;
import com.calvafen.mobile.consumer.v2.address.book.AddressBook;
import com.calvafen.mobile.consumer.v2.collection.CollectionManager;
import com.calvafen.mobile.consumer.v2.domain.facade.order.OrderFacade;
import com.calvafen.mobile.consumer.v2.domain.facade.payment.PaymentFacade;
import com.calvafen.mobile.consumer.v2.product.WishlistService;
import com.calvafen.mobile.consumer.v2.quizresponse.QuizFacade;

import dagger.Lazy;

public final class LoginActivityInjector {

  public static void setPaymentFacade(LoginActivity instance, PaymentFacade paymentFacade) {
    instance.paymentFacade = paymentFacade;
  }

  public static void setResources(LoginActivity instance, Resources res) {
    instance.res = res;
  }

  /**
   * Unlike the others, this stores the wrapper Lazy<QuizFacade> rather than the facade itself.
   */
  public static void setQuizFacade(LoginActivity instance,
      Lazy<QuizFacade> quizFacade) {
    // Dagger's Lazy puts off getting the facade until get() is first called on the stored wrapper.
    instance.quizFacade = quizFacade;
  }

  public static void setAccountMgmtFacade(LoginActivity instance,
      AccountFacade accountMgmtFacade) {
    // The field is named accountMgmtFacade but is typed AccountFacade; the value is stored as
    // passed.
    instance.accountMgmtFacade = accountMgmtFacade;
  }

  public static void setProductWishListFacade(LoginActivity instance,
      WishlistService productWishListFacade) {
    // productWishListFacade holds a WishlistService, not a type named as a facade.
    instance.productWishListFacade = productWishListFacade;
  }

  public static void setOrderFacade(LoginActivity instance, OrderFacade orderFacade) {
    instance.orderFacade = orderFacade;
  }

  public static void setAddressFacade(LoginActivity instance, AddressBook addressFacade) {
    // addressFacade holds an AddressBook.
    instance.addressFacade = addressFacade;
  }

  public static void setCollectionFacade(LoginActivity instance,
      CollectionManager collectionFacade) {
    // collectionFacade holds a CollectionManager.
    instance.collectionFacade = collectionFacade;
  }

  public static void setIntroImagesFacade(LoginActivity instance,
      IntroImagesFacade introImagesFacade) {
    instance.introImagesFacade = introImagesFacade;
  }
}
