/*
 * Supplies a QuizFacade made by the static AppModule2.provideQuizFacade from a
 * QuizResponseRequester, resolved from its provider on each call. ReceiptProviderSingletonFactory
 * is a Factory<QuizResponseRequester> that can fill that provider. The instance methods only
 * forward to the static methods, which hold the actual steps.
 */
package com.calvafen.mobile.consumer.v2.providers;

import com.calvafen.mobile.consumer.v2.quizresponse.QuizFacade;
import com.calvafen.mobile.consumer.v2.quizresponse.QuizResponseRequester;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

import javax.inject.Provider;

public final class ReceiptProviderFactory implements Factory<QuizFacade> {
  private final Provider<QuizResponseRequester> dependencyProvider;

  public ReceiptProviderFactory(Provider<QuizResponseRequester> provider) {
    this.dependencyProvider = provider;
  }

  @Override
  public QuizFacade get() {
    return provide();
  }

  public QuizFacade provide() {
    return provideInstance(dependencyProvider);
  }

  public static QuizFacade provideInstance(Provider<QuizResponseRequester> provider) {
    return provideNonNull(provider.get());
  }

  public static ReceiptProviderFactory create(Provider<QuizResponseRequester> provider) {
    return new ReceiptProviderFactory(provider);
  }

  public static QuizFacade provideNonNull(QuizResponseRequester dependency) {
    // A null result is rejected with a NullPointerException carrying this message.
    return Preconditions.checkNotNull(AppModule2.provideQuizFacade(dependency), "Cannot return null from a non-@Nullable @Provides method");
  }
}
