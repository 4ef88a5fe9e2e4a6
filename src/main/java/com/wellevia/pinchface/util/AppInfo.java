/*
 * Static helpers that gather app and environment details: the host package's version code and name
 * from PackageManager, the default locale as a tag, and channel and subchannel ids fetched by
 * reflection from a class looked up by name at runtime. Each method catches its failures and
 * returns a fallback of 0 or an empty string instead of throwing.
 */
package com.wellevia.pinchface.util;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Build;
import android.text.TextUtils;

import java.lang.reflect.Method;
import java.util.Locale;

public class AppInfo {

  public static long getVersionCode(Context context) {
    try {
      PackageInfo pi = context.getPackageManager().getPackageInfo(context.getPackageName(), 0);
      // From API 28 the long version code is read; older releases only expose the int versionCode
      // field.
      if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
        return pi.getLongVersionCode();
      } else {
        return pi.versionCode;
      }
    } catch (Exception e) {
      e.printStackTrace();
    }
    return 0L;
  }

  public static String getLocale() {
    String localeLanguage = Locale.getDefault().getLanguage();
    String localeCountry = Locale.getDefault().getCountry();
    // For example, language "en" and country "US" give "en-US", while an empty country leaves just
    // "en".
    if (!TextUtils.isEmpty(localeCountry)) {
      localeLanguage = localeLanguage + "-" + localeCountry;
    }
    return localeLanguage;
  }

  public static String getChannelId() {
    try {
      Class<?> oneSDKAPIClass = Class.forName("com.wellevia.onesdk.onesdkcore.onesdk.OneSDKAPI");
      Method getInstance = oneSDKAPIClass.getDeclaredMethod("GETINSTANCE");
      getInstance.setAccessible(true);
      // The class object passed as receiver is ignored when GETINSTANCE is static.
      Object oneSdkApi = getInstance.invoke(oneSDKAPIClass);
      PinchLog.debug(" obj :  " + oneSdkApi.toString());

      Method sdkGetChannelIdMethod = oneSDKAPIClass.getDeclaredMethod("onesdkGetChannelId");
      sdkGetChannelIdMethod.setAccessible(true);
      // A null return here throws in toString, so it also ends in the empty fallback.
      String channelId = sdkGetChannelIdMethod.invoke(oneSdkApi).toString();
      PinchLog.debug(" obj sdkGetChannelId = " + channelId);
      return channelId;
    } catch (Exception e) {
      e.printStackTrace();
    } catch (Error error) {
      error.printStackTrace();
    }
    return "";
  }

  public static String getVersionName(Context context) {
    try {
      PackageInfo pi = context.getPackageManager().getPackageInfo(context.getPackageName(), 0);
      return pi.versionName;
    } catch (PackageManager.NameNotFoundException e) {
      e.printStackTrace();
    } catch (Exception e) {
      e.printStackTrace();
    }
    return "";
  }

  public static String getSubchannelId() {
    try {
      Class<?> oneSDKAPIClass = Class.forName("com.wellevia.onesdk.onesdkcore.onesdk.OneSDKAPI");
      Method getInstance = oneSDKAPIClass.getDeclaredMethod("GETINSTANCE");
      getInstance.setAccessible(true);
      Object oneSdkApi = getInstance.invoke(oneSDKAPIClass);
      PinchLog.debug(" obj :  " + oneSdkApi.toString());

      Method sdkGetSubchannelIdMethod = oneSDKAPIClass.getDeclaredMethod("onesdkGetSubchannelId");
      sdkGetSubchannelIdMethod.setAccessible(true);
      String subchannelId = sdkGetSubchannelIdMethod.invoke(oneSdkApi).toString();
      PinchLog.debug(" obj sdkGetSubchannelIdMethod = " + subchannelId);
      return subchannelId;
    } catch (Exception e) {
      e.printStackTrace();
    } catch (Error error) {
      error.printStackTrace();
    }
    return "";
  }
}
