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

/**
 * Builds a new WaitForMobileConfigPresenter on every get(), resolving all seven providers each
 * time. The presenter therefore reads the activity's Intent as it is at that moment.
 */
public final class WaitForMobileConfigFactory implements Factory<WaitForMobileConfigPresenter> {
  private final Provider<androidx.core.hardware.fingerprint.FingerprintManagerCompat> compatProvider;
  private final Provider<DeviceRegistrar> deviceRegistrarProvider;
  private final Provider<EncryptionKeyHolder> encryptorProvider;
  /**
   * Field names do not match their types. repositoryProvider holds the DeepLinkFacade,
   * cacheProvider the CategoryRepository, resourcesProvider the IntroImagesFacade and
   * encryptorProvider the EncryptionKeyHolder.
   */
  private final Provider<IntroImagesFacade> resourcesProvider;
  private final Provider<CategoryRepository> cacheProvider;
  private final Provider<DeepLinkFacade> repositoryProvider;
  private final Provider<WaitForMobileConfigActivity> activityProvider;

  /**
   * Constructor arguments follow the order of providePresenter: activity, deep-link facade,
   * category repository, intro images, key holder, compat, registrar.
   */
  public WaitForMobileConfigFactory(Provider<WaitForMobileConfigActivity> provider, Provider<DeepLinkFacade> provider2, Provider<CategoryRepository> provider3, Provider<IntroImagesFacade> provider4, Provider<EncryptionKeyHolder> provider5, Provider<androidx.core.hardware.fingerprint.FingerprintManagerCompat> provider6, Provider<DeviceRegistrar> provider7) {
    this.activityProvider = provider;
    this.repositoryProvider = provider2;
    this.cacheProvider = provider3;
    this.resourcesProvider = provider4;
    this.encryptorProvider = provider5;
    this.compatProvider = provider6;
    this.deviceRegistrarProvider = provider7;
  }

  @Override
  public WaitForMobileConfigPresenter get() {
    return provide();
  }

  public WaitForMobileConfigPresenter provide() {
    return provideInstance(activityProvider, repositoryProvider, cacheProvider, resourcesProvider, encryptorProvider, compatProvider, deviceRegistrarProvider);
  }

  public static WaitForMobileConfigPresenter provideInstance(Provider<WaitForMobileConfigActivity> activityProvider, Provider<DeepLinkFacade> repositoryProvider, Provider<CategoryRepository> cacheProvider, Provider<IntroImagesFacade> resourcesProvider, Provider<EncryptionKeyHolder> encryptorProvider, Provider<androidx.core.hardware.fingerprint.FingerprintManagerCompat> compatProvider, Provider<DeviceRegistrar> deviceRegistrarProvider) {
    // Providers are resolved left to right, so the activity is obtained before any of the others.
    return provideNonNull(activityProvider.get(), repositoryProvider.get(), cacheProvider.get(), resourcesProvider.get(), encryptorProvider.get(), compatProvider.get(), deviceRegistrarProvider.get());
  }

  public static WaitForMobileConfigFactory create(Provider<WaitForMobileConfigActivity> activityProvider, Provider<DeepLinkFacade> repositoryProvider, Provider<CategoryRepository> cacheProvider, Provider<IntroImagesFacade> resourcesProvider, Provider<EncryptionKeyHolder> encryptorProvider, Provider<androidx.core.hardware.fingerprint.FingerprintManagerCompat> compatProvider, Provider<DeviceRegistrar> deviceRegistrarProvider) {
    return new WaitForMobileConfigFactory(activityProvider, repositoryProvider, cacheProvider, resourcesProvider, encryptorProvider, compatProvider, deviceRegistrarProvider);
  }

  public static WaitForMobileConfigPresenter provideNonNull(WaitForMobileConfigActivity activity, DeepLinkFacade repository, CategoryRepository cache, IntroImagesFacade resources, EncryptionKeyHolder encryptor, androidx.core.hardware.fingerprint.FingerprintManagerCompat compat, DeviceRegistrar deviceRegistrar) {
    // The EncryptionKeyHolder passed here fills the parameter marked @Named("ENCRYPTION_NEW"). A
    // null presenter throws NullPointerException with this message.
    return Preconditions.checkNotNull(WaitForMobileConfigModule.providePresenter(activity, repository, cache, resources, encryptor, compat, deviceRegistrar), "Cannot return null from a non-@Nullable @Provides method");
  }
}
