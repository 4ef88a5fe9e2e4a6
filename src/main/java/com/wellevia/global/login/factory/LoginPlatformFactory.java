/*
 * Maps a platform name to a new BaseLoginPlatform instance. create first confirms, by loading a
 * class by name, that the SDK the platform needs is on the classpath. It then picks the class:
 * AuthGoogleLoginPlatform for "google" and "gp" when Google Play services are unavailable, the
 * dependency class itself for "apj", and otherwise the class registered in platformClasses. Each
 * failure is logged and returned as null, so callers must check the result.
 */
package com.wellevia.global.login.factory;

import android.text.TextUtils;

import com.wellevia.global.base.AppContextHolder;
import com.wellevia.global.base.utils.LogUtil;
import com.wellevia.global.base.utils.ServiceAvailabilityUtil;
import com.wellevia.global.login.apple.AppleLoginPlatform;
import com.wellevia.global.login.cr.CrWebLoginPlatform;
import com.wellevia.global.login.facebook.FacebookLoginPlatform;
import com.wellevia.global.login.google.AuthGoogleLoginPlatform;
import com.wellevia.global.login.google.GPLoginPlatform;
import com.wellevia.global.login.google.GoogleLoginPlatform;
import com.wellevia.global.login.honor.HonorLoginPlatform;
import com.wellevia.global.login.huawei.HuaweiLoginPlatform;
import com.wellevia.global.login.infiplay.InfiPlayLoginPlatform;
import com.wellevia.global.login.line.LineLoginPlatform;
import com.wellevia.global.login.mail.MailRuLoginPlatform;
import com.wellevia.global.login.naver.NaverLoginPlatform;
import com.wellevia.global.login.steam.SteamLoginPlatform;
import com.wellevia.global.login.twitter.TwitterLoginPlatform;
import com.wellevia.global.login.vk.VkLoginPlatform;
import com.wellevia.global.login.wechat.WeChatLoginPlatform;
import com.wellevia.global.login.yandex.YandexLoginPlatform;

import java.util.HashMap;

public class LoginPlatformFactory {
    /**
     * Maps a name to its implementation class. The raw Class type fits because instances are
     * created by reflection and then cast.
     */
    private static HashMap<String, Class> platformClasses = new HashMap<>();
    /**
     * Maps a name to a fully qualified SDK class name whose presence shows that the SDK is
     * bundled. For "apj" the named class is also the platform class itself.
     */
    private static HashMap<String, String> platformDependencies = new HashMap<>();

    static {
        platformClasses.put("google", GoogleLoginPlatform.class);//google -> GoogleLoginPlatform
        platformClasses.put("fb", FacebookLoginPlatform.class);//fb -> FacebookLoginPlatform
        platformClasses.put("gp", GPLoginPlatform.class);//gp -> GPLoginPlatform
        platformClasses.put("vk", VkLoginPlatform.class);//vk -> VkLoginPlatform
        platformClasses.put("naver", NaverLoginPlatform.class);//naver -> NaverLoginPlatform
        platformClasses.put("line", LineLoginPlatform.class);//line -> LineLoginPlatform
        platformClasses.put("wechat", WeChatLoginPlatform.class);//wechat -> WeChatLoginPlatform
        platformClasses.put("twitter", TwitterLoginPlatform.class);//twitter -> TwitterLoginPlatform
        platformClasses.put("yandex", YandexLoginPlatform.class);//yandex -> YandexLoginPlatform
        platformClasses.put("mailru",MailRuLoginPlatform.class);//mailru -> MailRuLoginPlatform
        platformClasses.put("infiplay",InfiPlayLoginPlatform.class);
        platformClasses.put("huawei",HuaweiLoginPlatform.class);
        platformClasses.put("honor",HonorLoginPlatform.class);
        platformClasses.put("apple",AppleLoginPlatform.class);
        platformClasses.put("cr", CrWebLoginPlatform.class);
        platformClasses.put("steam", SteamLoginPlatform.class);

        // 各登录方式依赖的类，用于检查依赖是否存在
        platformDependencies.put("google", "com.google.android.gms.auth.api.signin.GoogleSignIn");
        platformDependencies.put("fb", "com.facebook.login.LoginManager");
        platformDependencies.put("gp", "com.google.android.gms.games.Games");
        platformDependencies.put("vk", "com.vk.api.sdk.VK");
        platformDependencies.put("naver", "com.navercorp.nid.NaverIdLoginSDK");
        platformDependencies.put("line", "com.linecorp.linesdk.api.LineApiClient");
        platformDependencies.put("wechat", "com.tencent.mm.opensdk.openapi.WXAPIFactory");
        platformDependencies.put("yandex", "com.yandex.authsdk.YandexAuthSdk");
        platformDependencies.put("huawei", "com.huawei.hms.support.hwid.service.HuaweiIdAuthService");
        platformDependencies.put("honor", "com.hihonor.cloudservice.support.account.service.HonorIDSignInService");
        platformDependencies.put("apj", "com.wellevia.global.core.ui.apj.ApjLoginPlatform");
    }

    public static BaseLoginPlatform create(String platformName) {
        BaseLoginPlatform platform = null;
        Class dependencyClass = null;
        try {
            // Platforms for which needsDependencyCheck returns false skip the check, so
            // dependencyClass stays null for them.
            if (needsDependencyCheck(platformName)) {
                // For a name with no entry, get returns null and forName throws a
                // NullPointerException, which the second catch turns into a null result.
                dependencyClass = Class.forName(platformDependencies.get(platformName));
            }

        } catch (ClassNotFoundException e) {
            // A missing SDK class yields null here, rather than an error later when the platform
            // first uses its SDK.
            LogUtil.logWarning(platformName + ": dependence is not exit:" + e.getMessage());
            return null;
        } catch (Exception e) {
            LogUtil.logWarning(platformName + ": sThirdClzMap is not contains" + e.toString());
            return null;
        }
        try {
            // 没有GMS时，google和gp使用AuthGoogleLoginPlatform登录
            if (("google".equals(platformName) || "gp".equals(platformName))
                    && !ServiceAvailabilityUtil.isGmsAvailable(AppContextHolder.getContext())) {
                LogUtil.logDebug(platformName + "start login with gms");
                // Reached only after the dependency check passed. A build without the GoogleSignIn
                // or Games class has already returned null and never gets this fallback.
                platform = new AuthGoogleLoginPlatform();
            } else if ("apj".equals(platformName)) {
                // Uses the class already loaded by the check; "apj" has no platformClasses entry.
                platform = (BaseLoginPlatform) dependencyClass.newInstance();
            } else {
                // Every name that reaches this branch is registered: the six names that skip the
                // check and every dependency key except "apj" all appear in platformClasses. The
                // class is loaded again by name and built with its no-argument constructor.
                platform = (BaseLoginPlatform) Class.forName(platformClasses.get(platformName).getName()).newInstance();
            }
        } catch (Exception e) {
            // Constructor or cast failures end here, and platform stays null.
            LogUtil.logError(platformName + ": Exception:" + e.getMessage());
        }
        return platform;
    }

    // 返回false的登录方式不检查第三方依赖
    private static boolean needsDependencyCheck(String type) {
        // An empty or null name goes to the check, where the missing dependency entry makes create
        // return null.
        if(TextUtils.isEmpty(type)){
            return true;
        }
        switch (type){
            case "twitter":
            case "mailru":
            case "infiplay":
            case "apple":
            case "cr":
            case "steam":
                // None of these names has a dependency entry, so they are created without any
                // classpath check.
                return false;

            default:
                return true;
        }
    }
}
