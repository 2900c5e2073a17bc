/*
 * Supplies a QuizResponseRequester from the no-argument static
 * AppModule2.provideQuizResponseRequester and rejects null with a NullPointerException. It takes
 * no inputs and has no field besides INSTANCE, created once at class load. getInstance() returns
 * INSTANCE in place of a create() method, and each get() calls the module method afresh.
 */
package com.calvafen.mobile.consumer.v2.providers;

import com.calvafen.mobile.consumer.v2.quizresponse.QuizResponseRequester;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

public final class ReceiptProviderSingletonFactory implements Factory<QuizResponseRequester> {
  private static final ReceiptProviderSingletonFactory INSTANCE = new ReceiptProviderSingletonFactory();

  @Override
  public QuizResponseRequester get() {
    return provide();
  }

  public QuizResponseRequester provide() {
    return provideInstance();
  }

  public static QuizResponseRequester provideInstance() {
    return provideQuizResponseRequester();
  }

  public static ReceiptProviderSingletonFactory getInstance() {
    return INSTANCE;
  }

  public static QuizResponseRequester provideQuizResponseRequester() {
    return Preconditions.checkNotNull(AppModule2.provideQuizResponseRequester(), "Cannot return null from a non-@Nullable @Provides method");
  }
}
