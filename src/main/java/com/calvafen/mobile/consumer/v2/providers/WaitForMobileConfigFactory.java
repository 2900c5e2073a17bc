/*
 * Assembles a WaitForMobileConfigPresenter from seven dependencies through
 * WaitForMobileConfigModule.providePresenter. The factory stores one provider for each dependency.
 * On each get(), the call goes through provide() to the static provideInstance, which resolves
 * every provider. It hands the values to provideNonNull, which calls the module and rejects a null
 * presenter. Because these methods are static, the same steps can run without a factory instance.
 */
package com.calvafen.mobile.consumer.v2.providers;

import com.calvafen.mobile.consumer.ui.waitformobileconfig.WaitForMobileConfigActivity;
import com.calvafen.mobile.consumer.ui.waitformobileconfig.WaitForMobileConfigPresenter;
import com.calvafen.mobile.consumer.util.EncryptionKeyHolder;
import com.calvafen.mobile.consumer.v2.domain.facade.IntroImagesFacade;
import com.calvafen.mobile.consumer.v2.category.CategoryRepository;
import com.calvafen.mobile.consumer.v2.api.deeplink.DeepLinkFacade;
import com.calvafen.mobile.consumer.v2.devicereg.DeviceRegistrar;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

import javax.inject.Provider;

public final class WaitForMobileConfigFactory implements Factory<WaitForMobileConfigPresenter> {
  private final Provider<androidx.core.hardware.fingerprint.FingerprintManagerCompat> compatProvider;
  private final Provider<DeviceRegistrar> deviceRegistrarProvider;
  private final Provider<EncryptionKeyHolder> encryptionKeyProvider;
  private final Provider<IntroImagesFacade> introImagesFacadeProvider;
  private final Provider<CategoryRepository> categoryRepositoryProvider;
  private final Provider<DeepLinkFacade> deepLinkFacadeProvider;
  private final Provider<WaitForMobileConfigActivity> activityProvider;

  /**
   * Parameters come in the order activity, deep link facade, category repository, intro images
   * facade, encryption key holder, fingerprint manager, device registrar, which differs from the
   * order the fields are declared in. create and provideInstance take them in the same order. All
   * seven types differ, so an argument put in the wrong slot fails to compile rather than being
   * wired to the wrong dependency.
   */
  public WaitForMobileConfigFactory(Provider<WaitForMobileConfigActivity> provider, Provider<DeepLinkFacade> provider2, Provider<CategoryRepository> provider3, Provider<IntroImagesFacade> provider4, Provider<EncryptionKeyHolder> provider5, Provider<androidx.core.hardware.fingerprint.FingerprintManagerCompat> provider6, Provider<DeviceRegistrar> provider7) {
    this.activityProvider = provider;
    this.deepLinkFacadeProvider = provider2;
    this.categoryRepositoryProvider = provider3;
    this.introImagesFacadeProvider = provider4;
    this.encryptionKeyProvider = provider5;
    this.compatProvider = provider6;
    this.deviceRegistrarProvider = provider7;
  }

  @Override
  public WaitForMobileConfigPresenter get() {
    return provide();
  }

  public WaitForMobileConfigPresenter provide() {
    // provide() passes the stored providers themselves, not their values, so nothing is resolved
    // until provideInstance runs.
    return provideInstance(activityProvider, deepLinkFacadeProvider, categoryRepositoryProvider, introImagesFacadeProvider, encryptionKeyProvider, compatProvider, deviceRegistrarProvider);
  }

  public static WaitForMobileConfigPresenter provideInstance(Provider<WaitForMobileConfigActivity> activityProvider, Provider<DeepLinkFacade> deepLinkFacadeProvider, Provider<CategoryRepository> categoryRepositoryProvider, Provider<IntroImagesFacade> introImagesFacadeProvider, Provider<EncryptionKeyHolder> encryptionKeyProvider, Provider<androidx.core.hardware.fingerprint.FingerprintManagerCompat> compatProvider, Provider<DeviceRegistrar> deviceRegistrarProvider) {
    // Java evaluates these arguments left to right, so providers are resolved from the activity
    // first to the device registrar last. If one provider throws, none after it is resolved and no
    // presenter is built.
    return provideNonNull(activityProvider.get(), deepLinkFacadeProvider.get(), categoryRepositoryProvider.get(), introImagesFacadeProvider.get(), encryptionKeyProvider.get(), compatProvider.get(), deviceRegistrarProvider.get());
  }

  public static WaitForMobileConfigFactory create(Provider<WaitForMobileConfigActivity> activityProvider, Provider<DeepLinkFacade> deepLinkFacadeProvider, Provider<CategoryRepository> categoryRepositoryProvider, Provider<IntroImagesFacade> introImagesFacadeProvider, Provider<EncryptionKeyHolder> encryptionKeyProvider, Provider<androidx.core.hardware.fingerprint.FingerprintManagerCompat> compatProvider, Provider<DeviceRegistrar> deviceRegistrarProvider) {
    return new WaitForMobileConfigFactory(activityProvider, deepLinkFacadeProvider, categoryRepositoryProvider, introImagesFacadeProvider, encryptionKeyProvider, compatProvider, deviceRegistrarProvider);
  }

  public static WaitForMobileConfigPresenter provideNonNull(WaitForMobileConfigActivity activity, DeepLinkFacade deepLinkFacade, CategoryRepository categoryRepository, IntroImagesFacade introImagesFacade, EncryptionKeyHolder encryptionKeyHolder, androidx.core.hardware.fingerprint.FingerprintManagerCompat compat, DeviceRegistrar deviceRegistrar) {
    // The seven values go to WaitForMobileConfigModule.providePresenter unchanged and in the same
    // order; a null presenter makes checkNotNull throw a NullPointerException with this message.
    return Preconditions.checkNotNull(WaitForMobileConfigModule.providePresenter(activity, deepLinkFacade, categoryRepository, introImagesFacade, encryptionKeyHolder, compat, deviceRegistrar), "Cannot return null from a non-@Nullable @Provides method");
  }
}
