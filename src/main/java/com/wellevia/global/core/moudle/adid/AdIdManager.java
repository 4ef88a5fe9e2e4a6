package com.wellevia.global.core.moudle.adid;

import com.wellevia.global.base.utils.LogUtil;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.util.HashMap;
import java.util.Map;

/**
 * Utils for AdId.
 *
 */
public final class AdIdManager {

  /**
   * Class names of AdId types.
   */
  private static final Map<Integer, String> ADID_CLASS_NAMES =
          new HashMap<>(2);

  /**
   * Class of different {@link AdIdProvider} impl.
   */
  private static final Map<Integer, Class<? extends AdIdProvider>> ADID_PROVIDER_CLASSES =
          new HashMap<>(2);

  static {
    ADID_CLASS_NAMES.put(AdIdType.GOOGLE,
            "com.google.android.gms.ads.identifier.AdvertisingIdClient");
    ADID_CLASS_NAMES.put(AdIdType.HW,
            "com.huawei.hms.ads.identifier.AdvertisingIdClient");
    ADID_PROVIDER_CLASSES.put(AdIdType.GOOGLE, GoogleAdIdImpl.class);
    ADID_PROVIDER_CLASSES.put(AdIdType.HW, HwAdIdImpl.class);
  }

  /**
   * Factory method to create different AdId provider.
   *
   * @param type  type of the AdId Provider
   * @return an AdId provider
   */
  public static AdIdProvider createAdIdProvider(@AdIdType int type) {
    // An unknown type, a missing SDK or a failed instantiation all yield FALLBACK, which returns
    // an empty string instead of throwing.
    String className = ADID_CLASS_NAMES.get(type);
    Class<? extends AdIdProvider> providerClass = ADID_PROVIDER_CLASSES.get(type);
    if (className == null || providerClass == null) {
      return AdIdProvider.FALLBACK;
    }
    try {
      // Probing the SDK class first keeps the provider, which depends on that SDK, from being
      // instantiated when the dependency is absent.
      Class.forName(className);
    } catch (ClassNotFoundException e) {
      LogUtil.logError("-AdIdManager- dependencies not exist : " + e.getMessage());
      return AdIdProvider.FALLBACK;
    }
    try {
      // newInstance needs an accessible no-arg constructor on the provider class.
      return providerClass.newInstance();
    } catch (Exception e) {
      LogUtil.logError("-AdIdManager-newInstance error : " + e.getMessage());
      return AdIdProvider.FALLBACK;
    }
  }

  /**
   * The name InitAssistPlatform asks for a provider under.
   */
  public static AdIdProvider getInstance(@AdIdType int type) {
    return createAdIdProvider(type);
  }

  /**
   * SOURCE retention: the annotation only guides compile-time checks on int arguments and is gone
   * at runtime.
   */
  @Retention(RetentionPolicy.SOURCE)
  public @interface AdIdType {
    /**
     * Google
     */
    int GOOGLE = 0;
    /**
     * HW
     */
    int HW = 1;
  }

}
