/*
 * Maps the integer login types the server sends to per-type data stored in enum constants: client
 * type strings, report names, logo and text resource names, and click event names. It also looks
 * up the reverse, from a client string to a server type. Every lookup goes through one static
 * table built when the class loads, and an unknown type is logged and answered with an empty
 * string rather than null. The other methods convert share platform codes, vendor codes, saved
 * accounts, location results and third-party login results. The methods near the end are extra
 * names that forward to these lookups.
 */
package com.wellevia.global.core.utils;

import android.content.Context;
import android.text.TextUtils;
import android.util.SparseArray;

import com.wellevia.global.base.AppContextHolder;
import com.wellevia.global.base.commom.ResourceHelper;
import com.wellevia.global.base.utils.LogUtil;
import com.wellevia.global.core.GlobalSDKPlatform;
import com.wellevia.global.core.bean.IpLocationResult;
import com.wellevia.global.core.bean.LoginBean;
import com.wellevia.global.core.bean.ThirdInfo;
import com.wellevia.global.core.bean.UserInfo;
import com.wellevia.global.core.common.Constant;
import com.wellevia.global.core.db.AccountInfo;
import com.wellevia.global.login.LoginResult;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.concurrent.atomic.AtomicInteger;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ConvertUtil {

    /**
     * Each constant holds seven strings in the order loginType, recordType, typeLogo, loginName,
     * bindName, loginEvent, bindEvent. The logo and text entries are resource names, returned as
     * plain strings without being resolved here. A constant can only be reached through the
     * server-type key it is registered under in the static block.
     */
    private enum ThirdTypeInfo {

        /**
         * The empty bindEvent means getBindEventName returns the same empty string for this type
         * as for an unknown type.
         */
        GUEST("ge",
                "Guest",
                "global_common_login_guest_logo",
                "global_lib_login_guest",
                "global_lib_bind_guest",
                "clickGuestButton",
                ""
        ),

        FACEBOOK("fb",
                "Facebook",
                "global_common_login_facebook_logo",
                "global_lib_login_facebook",
                "global_lib_bind_facebook",
                "clickFbLoginButton",
                "clickFbBindButton"
        ),

        GOOGLE("google",
                "Google",
                "global_common_login_google_logo",
                "global_lib_login_google",
                "global_lib_bind_google",
                "clickGoogleLoginButton",
                "clickGoogleBindButton"
        ),
        GOOGLE_PLAY("gp",
                "GooglePlay",
                "global_common_login_google_play_logo",
                "global_lib_login_google_play",
                "global_lib_bind_google_play",
                "clickGpLoginButton",
                "clickGooglePlayBindButton"
        ),

        PHONE("phone",
                "Phone",
                "global_common_login_phone",
                "global_lib_login_phone",
                "global_lib_bind_phone",
                "clickPhoneLoginButton",
                "clickPhoneBindButton"
        ),

        EMAIL("email",
                "Email",
                "global_common_login_email",
                "global_lib_login_email",
                "global_lib_bind_email",
                "clickEmailLoginButton",
                "clickEmailBindButton"
        ),

        APPLE("apple", "Apple",
                "global_common_login_apple",
                "global_lib_login_apple",
                "global_lib_bind_apple",
                "clickAppleLoginButton",
                "clickAppleBindButton"
        ),

        VK("vk",
                "VK",
                "global_common_login_vk_logo",
                "global_lib_login_vk",
                "global_lib_bind_vk",
                "clickVkLoginButton",
                "clickVkBindButton"
        ),

        NAVER("naver",
                "Naver",
                "global_common_login_naver_logo",
                "global_lib_login_naver",
                "global_lib_bind_naver",
                "clickNaverLoginButton",
                "clickNaverBindButton"
        ),

        LINE("line",
                "Line",
                "global_common_login_line_logo",
                "global_lib_login_line",
                "global_lib_bind_line",
                "clickLineLoginButton",
                "clickLineBindButton"
        ),

        WECHAT("wechat",
                "WeChat",
                "global_common_login_wechat_logo",
                "global_lib_login_wechat",
                "global_lib_bind_wechat",
                "clickWeChatLoginButton",
                "clickWeChatBindButton"
        ),


        /**
         * The report name "X" differs from the client string "twitter", so server type 3 gives "X"
         * from getRecordType but "twitter" from getLoginType.
         */
        TWITTER("twitter",
                "X",
                "global_common_login_twitter_logo",
                "global_lib_login_twitter",
                "global_lib_bind_twitter",
                "clickTwitterLoginButton",
                "clickTwitterBindButton"
        ),

        MIGRATE("migrate",
                "InheritCode",
                "global_common_login_migrate_logo",
                "global_lib_login_migrate_code",
                "global_lib_bind_migrate_code",
                "clickMigrateCodeLoginButton",
                "clickSetMigrateCodeButton"
        ),

        YANDEX("yandex",
                "Yandex",
                "global_common_login_yandex_logo",
                "global_lib_login_yandex",
                "global_lib_bind_yandex",
                "clickYandexLoginButton",
                "clickYandexBindButton"
        ),

        MAILRU("mailru",
                "MailRu",
                "global_common_login_mail_ru_logo",
                "global_lib_login_mail_ru",
                "global_lib_bind_mail_ru",
                "clickMailruLoginButton",
                "clickMailruBindButton"
        ),

        INFIPLAY("infiplay",
                "Infiplay",
                "global_common_login_infi_play_logo",
                "global_lib_login_infi_play",
                "global_lib_bind_infi_play",
                "clickInfiPlayLoginButton",
                "clickInfiPlayBindButton"
        ),

        HW("huawei",
                "Huawei",
                "global_common_login_hw_logo",
                "global_lib_login_hw",
                "global_lib_bind_hw",
                "clickHuaweiLoginButton",
                "clickHuaweiBindButton"
        ),

        /**
         * Like GUEST, this constant has an empty bindEvent.
         */
        SHARE_CODE("shareCode",
                "ShareCode",
                "global_common_login_share_code_logo",
                "global_lib_login_share_code",
                "global_lib_bind_share_code",
                "clickShareCodeLoginButton",
                ""
        ),
        HONOR("honor",
                "Honor",
                "global_common_login_honor_logo",
                "global_lib_login_honor",
                "global_lib_bind_honor",
                "clickHonorLoginButton",
                "clickHonorBindButton"
        ),
        APJ("apj",
                "APlus",
                "global_common_login_apj",
                "global_lib_login_apj",
                "global_lib_bind_apj",
                "clickAPJLoginButton",
                "clickAPJBindButton"
        ),
        CR("cr",
                "Crunchyroll",
                "global_common_login_cr",
                "global_lib_login_cr",
                "global_lib_bind_cr",
                "clickCRLoginButton",
                "clickCRBindButton"
        ),
        STEAM("steam",
                "Steam",
                "global_common_login_steam_logo",
                "global_lib_login_steam",
                "global_lib_bind_steam",
                "clickSteamLoginButton",
                "clickSteamBindButton"
        ),

        GUST_PASSWORD("guest_password",
                "guest_password",
                "global_common_login_guest_password_logo",
                "global_lib_login_guest_password",
                "global_lib_bind_guest_password",
                "clickGuestPasswordLoginButton",
                "clickGuestPasswordBindButton"
        ),
        PLAYSTATION("playstation",
                "playstation",
                "global_common_login_playstation_logo",
                "global_lib_login_playstation",
                "global_lib_bind_playstation",
                "clickGuestPlayStationLoginButton",
                "clickPlaystationBindButton"
        ),

        ;

        // 客户端内部type
        private String loginType;

        // 上报
        private String recordType;

        // logo图标
        private String typeLogo;

        // 登录名
        private String loginName;

        // 绑定名
        private String bindName;

        // 登录点击上报事件
        private String loginEvent;

        // 绑定点击上报事件
        private String bindEvent;

        ThirdTypeInfo(String loginType,
                      String recordType,
                      String typeLogo,
                      String loginName,
                      String bindName,
                      String loginEvent,
                      String bindEvent) {
            this.loginType = loginType;
            this.recordType = recordType;
            this.typeLogo = typeLogo;
            this.loginName = loginName;
            this.bindName = bindName;
            this.loginEvent = loginEvent;
            this.bindEvent = bindEvent;
        }
    }

    /**
     * Maps each server type to its constant. Keys run from 0 to 26 with 6, 21 and 22 missing, so
     * those three types count as unsupported in every method here.
     */
    private static SparseArray<ThirdTypeInfo> typeInfos;

    static {
        // Keys are appended out of order (11 before 9, 3 after 12). SparseArray.append then falls
        // back to a sorted insert, so index order stays ascending by key. Each of the 24 constants
        // is registered once, and every loginType string is distinct.
        typeInfos = new SparseArray<>();
        typeInfos.append(0, ThirdTypeInfo.GUEST);
        typeInfos.append(1, ThirdTypeInfo.FACEBOOK);
        typeInfos.append(2, ThirdTypeInfo.GOOGLE);
        typeInfos.append(5, ThirdTypeInfo.GOOGLE_PLAY);
        typeInfos.append(7, ThirdTypeInfo.PHONE);
        typeInfos.append(8, ThirdTypeInfo.EMAIL);
        typeInfos.append(11, ThirdTypeInfo.APPLE);
        typeInfos.append(9, ThirdTypeInfo.VK);
        typeInfos.append(10, ThirdTypeInfo.NAVER);
        typeInfos.append(4, ThirdTypeInfo.LINE);
        typeInfos.append(12, ThirdTypeInfo.WECHAT);
        typeInfos.append(3, ThirdTypeInfo.TWITTER);
        typeInfos.append(13, ThirdTypeInfo.MIGRATE);
        typeInfos.append(14, ThirdTypeInfo.YANDEX);
        typeInfos.append(15, ThirdTypeInfo.MAILRU);
        typeInfos.append(16, ThirdTypeInfo.INFIPLAY);
        typeInfos.append(17, ThirdTypeInfo.HW);
        typeInfos.append(18, ThirdTypeInfo.SHARE_CODE);
        typeInfos.append(19, ThirdTypeInfo.HONOR);
        typeInfos.append(24, ThirdTypeInfo.APJ);
        typeInfos.append(25, ThirdTypeInfo.CR);
        typeInfos.append(20, ThirdTypeInfo.STEAM);
        typeInfos.append(26, ThirdTypeInfo.GUST_PASSWORD);
        typeInfos.append(23, ThirdTypeInfo.PLAYSTATION);
    }

    /**
     * Keeps the server's order and any duplicates, and drops and logs each type missing from the
     * table. For example, [1, 6, 5] gives [1, 5]. A null or empty input gives a new empty list.
     */
    public static List<Integer> filterSupportedTypes(List<Integer> serverTypes) {
        if (null == serverTypes || serverTypes.isEmpty()) {
            return new ArrayList<>(0);
        }
        List<Integer> supportedTypes = new ArrayList<>(serverTypes.size());
        for (Integer type : serverTypes) {
            if (null != typeInfos.get(type)) {
                supportedTypes.add(type);
            } else {
                LogUtil.logError("processLoginTypeData current not support third login type : " + type);
            }
        }
        return supportedTypes;
    }

    /**
     * Scans every entry without stopping early. Because the loginType strings are all distinct, at
     * most one entry can match. For example, "fb" gives 1, "gp" gives 5, and an unmatched string
     * stays at -1 with a debug log. loginType must not be null, since equals is called on it.
     */
    public static int clientToServer(String loginType) {
        int res = -1;

        for (int i = 0; i < typeInfos.size(); i++) {
            if (loginType.equals(typeInfos.valueAt(i).loginType)) {
                res = typeInfos.keyAt(i);
            }
        }

        if (res == -1) {
            LogUtil.logDebug("-----------ConvertUtil----------clientToServer unknown serverType : "
                    + loginType);
        }
        return res;
    }

    /**
     * A type missing from the table also gives false, so true means the type is in the table and
     * is not one of the three excluded above. For example, 1 gives true and 6 gives false.
     */
    public static boolean isBindTypeSupported(int serverType) {
        // share code, migrate and guest types cannot be bound
        if (serverType == GlobalSDKPlatform.ILoginType.SHARE_CODE || serverType == GlobalSDKPlatform.ILoginType.INHERIT_CODE
                || serverType == GlobalSDKPlatform.ILoginType.GUEST) {
            return false;
        }
        // The second argument makes a missing key return null instead of throwing.
        ThirdTypeInfo tInfo = typeInfos.get(serverType, null);
        if (tInfo == null) {
            LogUtil.logDebug("-----------ConvertUtil----------isBindTypeSupport do not support serverType : " + serverType);
            return false;
        }
        return true;
    }

    /**
     * An empty result comes from an unknown type and also from keys 0 and 18, whose bindEvent is
     * empty, so callers cannot tell these cases apart.
     */
    public static String getBindEventName(int serverType) {
        ThirdTypeInfo tInfo = typeInfos.get(serverType, null);
        if (tInfo == null) {
            LogUtil.logDebug("-----------ConvertUtil----------server2ClickBindEventName unknown type : " + serverType);
            return "";
        }

        return tInfo.bindEvent;
    }

    /**
     * Returns a string resource name, not display text; 2 gives "global_lib_bind_google".
     */
    public static String getBindTextName(int serverType) {
        ThirdTypeInfo tInfo = typeInfos.get(serverType, null);
        if (tInfo == null) {
            LogUtil.logDebug("server2ClientTextName unknown serverType : " + serverType);
            return "";
        }

        return tInfo.bindName;
    }

    /**
     * For example, 5 gives "clickGpLoginButton"; an unknown type gives an empty string.
     */
    public static String getLoginEventName(int serverType) {
        ThirdTypeInfo tInfo = typeInfos.get(serverType, null);
        if (tInfo == null) {
            LogUtil.logDebug("-----------ConvertUtil----------server2ClickLoginEventName unknown serverType : " + serverType);
            return "";
        }

        return tInfo.loginEvent;
    }



    /**
     * Returns a resource name such as "global_lib_login_phone" for 7; an unknown type gives an
     * empty string.
     */
    public static String getLoginName(int serverType) {
        ThirdTypeInfo tInfo = typeInfos.get(serverType, null);
        if (tInfo == null) {
            LogUtil.logDebug("server2ClientTextName unknown serverType : " + serverType);
            return "";
        }

        return tInfo.loginName;
    }

    public static String getWechatUninstallHint(Context context, int sharePlatform) {
        // The caller's context is rewrapped through ContextUtil with its current setting, and the
        // string is looked up on the wrapped context.
        context = ContextUtil.wrap(context, ContextUtil.getCurrentSetting(context));
        // Only 12 produces text; every other value gives an empty string.
        if (sharePlatform == 12) {
            return ResourceHelper.getString(context, "global_share_no_wx_hint");
        }
        return "";
    }

    public static String getShareUninstallHint(Context context, int sharePlatform) {
        // Rewraps the context in the same way as getWechatUninstallHint before each lookup.
        context = ContextUtil.wrap(context, ContextUtil.getCurrentSetting(context));
        String result;
        // Share platform codes have their own numbering. 1, 3, 4, 9 and 12 match the same services
        // as in the login table, but 16 to 19 here mean Instagram, TikTok, Telegram and Discord,
        // while those keys in the login table are other types.
        switch (sharePlatform) {
            case 1:
                result = ResourceHelper.getString(context, "global_share_no_fb_hint");
                break;
            case 9:
                result = ResourceHelper.getString(context, "global_share_no_vk_hint");
                break;
            case 3:
                result = ResourceHelper.getString(context, "global_share_no_tw_hint");
                break;
            case 4:
                result = ResourceHelper.getString(context, "global_share_no_line_hint");
                break;
            case 12:
                result = ResourceHelper.getString(context, "global_share_no_wx_hint");
                break;
            case 16:
                result = ResourceHelper.getString(context, "global_share_no_ins_hint");
                break;
            case 17:
                result = ResourceHelper.getString(context, "global_share_no_tiktok_hint");
                break;
            case 18:
                result = ResourceHelper.getString(context, "global_share_no_telegram_hint");
                break;
            case 19:
                result = ResourceHelper.getString(context, "global_share_no_discord_hint");
                break;

            default:
                LogUtil.logDebug("sharePlatform2UninstallStr unknown sharePlatform : " + sharePlatform);
                result = "";
        }
        return result;
    }

    /**
     * Uses the same codes as getShareUninstallHint but returns fixed names instead of resource
     * lookups; 3 gives "X" and any unlisted code gives an empty string.
     */
    public static String getShareTypeName(int sharePlatform) {
        String result;
        switch (sharePlatform) {
            case 1:
                result = "Facebook";
                break;
            case 3:
                result = "X";
                break;
            case 4:
                result = "Line";
                break;
            case 9:
                result = "VK";
                break;
            case 12:
                result = "WeChat";
                break;
            case 16:
                result = "Instagram";
                break;
            case 17:
                result = "Tiktok";
                break;
            case 18:
                result = "Telegram";
                break;
            case 19:
                result = "Discord";
                break;
            default:
                LogUtil.logDebug("sharePlatform2ShareTypeStr unknown sharePlatform : " + sharePlatform);
                result = "";

        }

        return result;
    }

    public static String getTypeLogo(int serverType) {
        ThirdTypeInfo tInfo = typeInfos.get(serverType, null);
        if (tInfo == null) {
            LogUtil.logDebug("server2ClientImgName unknown serverType : " + serverType);
            return "";
        }

        return tInfo.typeLogo;
    }

    public static String getLoginType(int serverType) {
        ThirdTypeInfo tInfo = typeInfos.get(serverType, null);
        if (tInfo == null) {
            LogUtil.logDebug("-----------ConvertUtil----------serverToClient unknown serverType : " + serverType);
            return "";
        }

        return tInfo.loginType;
    }

    public static String getRecordType(int serverType) {
        ThirdTypeInfo tInfo = typeInfos.get(serverType, null);
        if (tInfo == null) {
            LogUtil.logDebug("-----------ConvertUtil----------serverToRecord unknown serverType : " + serverType);
            return "";
        }

        return tInfo.recordType;
    }

    /**
     * Comparing against the constant first means a null vendor gives "unknown" instead of
     * throwing.
     */
    public static String getCloudVendorName(String vendor) {
        if ("1".equals(vendor)) {
            return "Google";
        } else if ("2".equals(vendor)) {
            return "Microsoft";
        } else if ("3".equals(vendor)) {
            return "Tencent";
        } else {
            return "unknown";
        }
    }

    /**
     * Each account becomes an object with userId, token and loginType, and an empty list gives
     * "[]". If a put throws, the error is logged and the partly filled object is still added, so
     * the array keeps one entry per account.
     */
    public static String accountListToJson(List<AccountInfo> accounts) {
        JSONArray rawArray = new JSONArray();

        for (AccountInfo account : accounts) {
            JSONObject rawData = new JSONObject();
            try {
                rawData.put("userId", account.getUid());
                rawData.put("token", account.getToken());
                rawData.put("loginType", account.getType());
            } catch (JSONException e) {
                LogUtil.logDebug("convertAccountList error=" + e.toString());
            }

            rawArray.put(rawData);
        }

        return rawArray.toString();
    }

    /**
     * Only non-empty fields are copied, so a missing value shows up as an absent key rather than
     * an empty string. A null result gives an empty map. The capacity of 8 leaves room for all
     * five keys.
     */
    public static HashMap<String, String> toLocationMap(IpLocationResult result) {
        HashMap<String, String> map = new HashMap<>(8);
        if (result != null) {
            if (!TextUtils.isEmpty(result.getCountryAbbr())) {
                map.put("countryAbbr", result.getCountryAbbr());
            }

            if (!TextUtils.isEmpty(result.getCountry())) {
                map.put("country", result.getCountry());
            }

            if (!TextUtils.isEmpty(result.getProvince())) {
                map.put("province", result.getProvince());
            }

            if (!TextUtils.isEmpty(result.getCity())) {
                map.put("city", result.getCity());
            }

            if (!TextUtils.isEmpty(result.getIp())) {
                map.put("ip", result.getIp());
            }
        }

        return map;
    }

    /**
     * Returns null rather than an empty list when there are no users, so callers must check for
     * null. Order is kept, and thirdType becomes its string form, for example 1 becomes "1".
     */
    public static List<UserInfo.ThirdUser> toThirdUsers(List<LoginBean.ThirdUser> users) {
        if (users == null || users.isEmpty()) {
            return null;
        }

        List<UserInfo.ThirdUser> thirdUsers = new ArrayList<>();
        for (LoginBean.ThirdUser user : users) {
            UserInfo.ThirdUser thirdUser = new UserInfo.ThirdUser();

            thirdUser.setAvatar(user.getAvatar());
            thirdUser.setThirdId(user.getThirdId());
            thirdUser.setUid(user.getUid());
            thirdUser.setThirdType(String.valueOf(user.getThirdType()));
            thirdUser.setUsername(user.getUsername());
            thirdUser.setThirdEmail(user.getThirdEmail());

            thirdUsers.add(thirdUser);
        }

        return thirdUsers;
    }

    /**
     * Copies each field one for one into a new ThirdInfo; loginResult must not be null.
     */
    public static ThirdInfo toThirdInfo(LoginResult loginResult) {
        ThirdInfo info = new ThirdInfo();

        info.setThirdId(loginResult.getThirdId());
        info.setThirdAuthToken(loginResult.getAuthToken());
        info.setThirdUsername(loginResult.getUsername());
        info.setThirdEmail(loginResult.getEmail());
        info.setThirdAvatar(loginResult.getAvatar());
        info.setGoogleId(loginResult.getGoogleId());
        info.setAppleIdToken(loginResult.getAppleIdToken());
        info.setTwitterSecret(loginResult.getTwitterSecret());
        info.setLineIdToken(loginResult.getLineIdToken());
        info.setThirdCode(loginResult.getThirdCode());
        info.setExtra(loginResult.getExtra());

        return info;
    }

    /**
     * Checks run in order, so if both checks are true, code 14 wins over code 19. Otherwise
     * platform type 0 gives 1, 1 gives 11, and any other value also gives 1.
     */
    public static long getPlatformCode() {
        if (Constant.isPlatformCode14(AppContextHolder.getContext())) {
            return 14L;
        } else if (Constant.isPlatformCode19(AppContextHolder.getContext())) {
            return 19L;
        } else {
            if (Constant.getPlatformType(AppContextHolder.getContext()) == 0) {
                return 1L;
            } else if (Constant.getPlatformType(AppContextHolder.getContext()) == 1) {
                return 11L;
            } else {
                return 1L;
            }
        }
    }

    /*******************************************************************************************
     * The names the screens, observers and platform call these conversions by
     ********************************************************************************************/

    /**
     * The report name of a server login type (3 gives "X"), as the login and bind records take it.
     */
    public static String convertLoginType(int serverType) {
        return getRecordType(serverType);
    }

    /**
     * Another name for the report-name lookup; an unknown type gives an empty string.
     */
    public static String getRecordLoginType(int serverType) {
        return getRecordType(serverType);
    }

    /**
     * Another name for the report-name lookup.
     */
    public static String toLoginTypeName(int serverType) {
        return getRecordType(serverType);
    }

    /**
     * The client login type of a server type (5 gives "gp"), as the sign-in SDKs are chosen by.
     */
    public static String getThirdType(int serverType) {
        return getLoginType(serverType);
    }

    /**
     * Another name for the client-type lookup; an unknown type gives an empty string.
     */
    public static String toThirdTypeString(int serverType) {
        return getLoginType(serverType);
    }

    /**
     * Another name for the client-type lookup.
     */
    public static String getThirdTypeName(int serverType) {
        return getLoginType(serverType);
    }

    /**
     * Another name for the client-type lookup.
     */
    public static String toThirdTypeName(int serverType) {
        return getLoginType(serverType);
    }

    public static boolean isBindType(Integer serverType) {
        // A null type gives false before unboxing, which would otherwise throw.
        return serverType != null && isBindTypeSupported(serverType);
    }

    /**
     * The server's login or bind types without those this SDK does not know.
     */
    public static List<Integer> convertTypes(List<Integer> serverTypes) {
        return filterSupportedTypes(serverTypes);
    }

    /**
     * The hint shown when a sign-in needs an app that is not installed; only WeChat (12) needs one.
     */
    public static String getUninstallTips(Context context, int serverType) {
        return getWechatUninstallHint(context, serverType);
    }

    /**
     * Despite the name, returns the same hint as getUninstallTips: the missing-WeChat text for 12
     * and an empty string for anything else.
     */
    public static String getThirdAppName(Context context, int serverType) {
        return getWechatUninstallHint(context, serverType);
    }

    /**
     * The hint shown when a share needs an app that is not installed.
     */
    public static String getAppNotInstalledMessage(Context context, int sharePlatform) {
        return getShareUninstallHint(context, sharePlatform);
    }

    /**
     * Another name for getShareTypeName, so 17 gives "Tiktok".
     */
    public static String toSharePlatformName(int sharePlatform) {
        return getShareTypeName(sharePlatform);
    }

    /**
     * The translation vendor's name ("1" gives "Google").
     */
    public static String toTranslationType(String vendor) {
        return getCloudVendorName(vendor);
    }

    /**
     * The saved accounts as the token check sends them (userId, token, loginType of each).
     */
    public static String toTokenInfoList(List<AccountInfo> accounts) {
        return accountListToJson(accounts);
    }

    /**
     * Shared by all callers; getAndIncrement lets concurrent calls each take a distinct count.
     */
    private static final AtomicInteger LOG_SEQUENCE = new AtomicInteger();

    /**
     * A new id for one order-confirmation request: the time in milliseconds followed by three
     * digits of a running count, so two requests in the same millisecond differ.
     */
    public static long createLogId() {
        // For example, at 5000 ms with the count at 1234, the id is 5000 × 1000 + 234 = 5,000,234.
        // The mask keeps the remainder in 0 to 999 after the count wraps negative. Ids stay
        // distinct only for up to 1000 calls within one millisecond.
        return System.currentTimeMillis() * 1000L + (LOG_SEQUENCE.getAndIncrement() & 0x7fffffff) % 1000;
    }
}
