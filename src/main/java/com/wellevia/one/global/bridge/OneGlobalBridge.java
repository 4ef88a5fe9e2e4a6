/*
 * Connects native code to the OneGlobalSDK singleton through one shared OneGlobalBridge instance.
 * Native calls arrive with ints, JSON strings and, for asynchronous work, a long handle. The
 * bridge turns those into maps, lists, beans and SDK enum values, then calls the SDK. Anonymous
 * callbacks serialize each result with GsonUtils and pass it to a static OneGlobalJNI entry,
 * usually along with the same handle. The only state is isInitSuccess, which init's success
 * callback sets. login() and logout() pass no callback, so their results reach native code only
 * through the listeners that init hands to the SDK.
 */
package com.wellevia.one.global.bridge;

import android.app.Activity;
import android.content.Context;
import android.text.TextUtils;

import com.wellevia.one.global.IOneGlobalSDKCallback;
import com.wellevia.one.global.OneGlobalSDK;
import com.wellevia.one.global.bean.AnnounceInfo;
import com.wellevia.one.global.bean.AntiAddictionInfo;
import com.wellevia.one.global.bean.DeviceTokenInfo;
import com.wellevia.one.global.bean.IpLocationInfo;
import com.wellevia.one.global.bean.NoDisturbInfo;
import com.wellevia.one.global.bean.OrderInfo;
import com.wellevia.one.global.bean.ProductInfo;
import com.wellevia.one.global.bean.PushMsg;
import com.wellevia.one.global.bean.PushTypeInfo;
import com.wellevia.one.global.bean.RoleInfo;
import com.wellevia.one.global.bean.ShareMixData;
import com.wellevia.one.global.bean.ShareMixPlatform;
import com.wellevia.one.global.bean.ShareMixType;
import com.wellevia.one.global.bean.TrackResState;
import com.wellevia.one.global.bean.TrackRoleInfo;
import com.wellevia.one.global.bean.UserActiveInfo;
import com.wellevia.one.global.bean.UserInfo;
import com.wellevia.one.global.core.GsonUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Holds no per-call state, so concurrent requests stay apart only by the handle each callback
 * captures and sends back. Entries with no handle, such as login, logout, pay and forbid-game
 * results, go to fixed OneGlobalJNI methods instead.
 */
public class OneGlobalBridge {

    /**
     * Used for login cancel, pay cancel and share cancel. Native code can therefore tell a user
     * cancel from an SDK failure code on the same result entry.
     */
    private int ERROR_CODE_CANCEL = -10002;
    /**
     * Only init's onInitSucceed writes this, to true, and nothing shown resets it. A failed or
     * never-finished init leaves getInitResult returning false.
     */
    private boolean isInitSuccess = false;

    /**
     * The instance is created when Holder is first touched, through JVM class initialization.
     * Every caller gets that same object without explicit locking.
     */
    public static OneGlobalBridge getDefault() {
        return Holder.bridge;
    }

    private OneGlobalBridge() {
    }

    /**
     * Reports through OnQueryActCodeResult, the same entry queryActCode uses. Native code can tell
     * the two apart only by the handle it passed.
     */
    public void activateDevice(Activity activity, String userDescribe, final long handle) {
        OneGlobalSDK.getDefault().activateDevice(activity, userDescribe, new IOneGlobalSDKCallback.IQueryCDKeyCallback() {
            @Override
            public void onQueryFail(int code, String msg) {
                // On failure both the success flag and the activated flag are false. The SDK code
                // and message pass through unchanged.
                OneGlobalJNI.OnQueryActCodeResult(false, false, code, msg, handle);
            }

            @Override
            public void onQuerySuccess(boolean activated, int code, String msg) {
                // Here the SDK's own code and message are forwarded even on success. Most other
                // methods send 0 and an empty string on success.
                OneGlobalJNI.OnQueryActCodeResult(true, activated, code, msg, handle);
            }
        });
    }

    /**
     * Results go to OnAnnouncementLogin. announcementBeforeLogin uses the same entry, so the
     * handle is what identifies which request finished.
     */
    public void announcementAfterLogin(Activity activity,
                                       int announceFrom,
                                       String productId,
                                       String channelId,
                                       final long handle
    ) {
        OneGlobalSDK.getDefault().announcementAfterLogin(activity, announceFrom, productId, channelId, new IOneGlobalSDKCallback.OnGetAnnouncementCallback() {
            @Override
            public void onFail(int code, String msg) {
                OneGlobalJNI.OnAnnouncementLogin(false, "", code, msg, handle);
            }

            @Override
            public void onSuccess(List<AnnounceInfo> list) {
                // The announcement list travels as one JSON string, with code 0 and an empty
                // message marking success.
                OneGlobalJNI.OnAnnouncementLogin(true, GsonUtils.toJson(list), 0, "", handle);
            }
        });
    }

    /**
     * Takes only an announcement type, with no product or channel ids. It still answers through
     * the after-login entry, OnAnnouncementLogin.
     */
    public void announcementBeforeLogin(Activity activity, int announceType, final long handle) {
        OneGlobalSDK.getDefault().announcementBeforeLogin(activity, announceType, new IOneGlobalSDKCallback.OnGetAnnouncementCallback() {
            @Override
            public void onFail(int code, String msg) {
                OneGlobalJNI.OnAnnouncementLogin(false, "", code, msg, handle);
            }

            @Override
            public void onSuccess(List<AnnounceInfo> list) {
                OneGlobalJNI.OnAnnouncementLogin(true, GsonUtils.toJson(list), 0, "", handle);
            }
        });
    }

    /**
     * The engine-side type is converted only for the SDK call. The original type is echoed in
     * OnBindResult, so native code sees its own numbering in both outcomes.
     */
    public void bindThirdAccount(final int type, final long handle) {
        OneGlobalSDK.getDefault().bindThirdAccount(OGBridgeHelper.convert2NativeBindType(type), new IOneGlobalSDKCallback.ICommonCallback() {
            @Override
            public void onFail(int code, String msg) {
                OneGlobalJNI.OnBindResult(false, type, code, msg, handle);
            }

            @Override
            public void onSuccess() {
                OneGlobalJNI.OnBindResult(true, type, 0, "", handle);
            }
        });
    }

    /**
     * Reports through OnGeneralResult: success carries code 0 and an empty message, and failure
     * carries the SDK code and message.
     */
    public void bindUserId(String thirdUserId, String nickname, final long handle) {
        OneGlobalSDK.getDefault().bindUserId(thirdUserId, nickname, new IOneGlobalSDKCallback.ICommonCallback() {
            @Override
            public void onFail(int code, String msg) {
                OneGlobalJNI.OnGeneralResult(false, code, msg, handle);
            }

            @Override
            public void onSuccess() {
                OneGlobalJNI.OnGeneralResult(true, 0, "", handle);
            }
        });
    }

    /**
     * functionName is captured so the result comes back tagged with it. Native code can then match
     * a result to a call by name as well as by handle.
     */
    public void callCommonFunction(final String functionName, HashMap<String, Object> data, final long handle) {
        OneGlobalSDK.getDefault().callCommonFunction(functionName, data, new IOneGlobalSDKCallback.ICallFunctionCallback() {
            @Override
            public void onResult(int i, String s) {
                // The SDK's int and string go to native code exactly as received. This bridge
                // gives no success or failure meaning to either value.
                OneGlobalJNI.OnCallFunctionResult(functionName, i, s, handle);
            }
        });
    }

    /**
     * Maps the engine's permission number to the SDK's permission identifier before the check. The
     * boolean comes straight back from the SDK.
     */
    public boolean checkSelfPermission(Context context, int permissionType) {
        return OneGlobalSDK.getDefault().checkSelfPermission(context,
                OGBridgeHelper.toNativePermission(permissionType));
    }

    public void closeClipboardPermission(Context context) {
        OneGlobalSDK.getDefault().closeClipboardPermission(context);
    }

    public void displayCDKeyDialog(Activity activity, String userDescribe, final long handle) {
        OneGlobalSDK.getDefault().displayCDKeyDialog(activity, userDescribe, new IOneGlobalSDKCallback.IOpenCDKeyCallback() {
            @Override
            public void cdKeyFail(int code, String msg) {
                OneGlobalJNI.OnDisplayCDKeyDialogResult(false, code, msg, handle);
            }

            @Override
            public void cdKeyPass(int code, String msg) {
                OneGlobalJNI.OnDisplayCDKeyDialogResult(true, code, msg, handle);
            }
        });
    }

    public boolean examinStatus(Context context) {
        return OneGlobalSDK.getDefault().examinStatus(context);
    }

    /**
     * Unlike bindUserId and the push setters, the result goes to OnGenericLambdaResult rather than
     * OnGeneralResult.
     */
    public void exchangeActCode(Activity activity,
                                String actCode,
                                String userDescribe,
                                final long handle) {
        OneGlobalSDK.getDefault().exchangeActCode(activity, actCode, userDescribe, new IOneGlobalSDKCallback.ICommonCallback() {
            @Override
            public void onFail(int code, String msg) {
                OneGlobalJNI.OnGenericLambdaResult(false, code, msg, handle);
            }

            @Override
            public void onSuccess() {
                OneGlobalJNI.OnGenericLambdaResult(true, 0, "", handle);
            }
        });
    }

    /**
     * The callback has no failure branch. Native code always gets the info object serialized to
     * JSON, with no success flag.
     */
    public void fetchAntiAddictionInfo(Context context, final long handle) {
        OneGlobalSDK.getDefault().fetchAntiAddictionInfo(context, new IOneGlobalSDKCallback.IGetAntiAddictionCallback() {
            @Override
            public void onGetAntiAddictionInfo(AntiAddictionInfo antiAddictionInfo) {
                OneGlobalJNI.OnGetAntiAddictionInfoResult(GsonUtils.toJson(antiAddictionInfo), handle);
            }
        });
    }

    /**
     * Synchronous counterpart of fetchAntiAddictionInfo. It returns whatever object the SDK holds
     * now, serialized by GsonUtils.
     */
    public String getAntiAddictionInfo() {
        return GsonUtils.toJson(OneGlobalSDK.getDefault().getAntiAddictionInfo());
    }

    public String getBIName() {
        return OneGlobalSDK.getDefault().getBIName();
    }

    /**
     * Calls the SDK's getBoundPhone. The code and data string are forwarded raw through
     * OnActionResult.
     */
    public void getBindPhone(final long handle) {
        OneGlobalSDK.getDefault().getBoundPhone(new IOneGlobalSDKCallback.ICallFunctionCallback() {
            @Override
            public void onResult(int code, String data) {
                OneGlobalJNI.OnActionResult(code, data, handle);
            }
        });
    }

    public int getChannelId() {
        return OneGlobalSDK.getDefault().getChannelId();
    }

    public String getChannelMediaId() {
        return OneGlobalSDK.getDefault().getChannelMediaId();
    }

    /**
     * Returns the SDK's synchronous return value and also registers a callback. Native code can
     * get the platform twice: once as the return value and once through
     * OnGetChannelPlatformResult.
     */
    public String getChannelPlatform(final long handle) {
        return OneGlobalSDK.getDefault().getChannelPlatform(new IOneGlobalSDKCallback.ValueCallBack<String>() {
            @Override
            public void onSuccess(String platform) {
                OneGlobalJNI.OnGetChannelPlatformResult(true, platform, 0, "", handle);
            }

            @Override
            public void onFail(int code, String msg) {
                OneGlobalJNI.OnGetChannelPlatformResult(false, "", code, msg, handle);
            }
        });
    }

    public String getDFUniqueIDs(Context context) {
        return GsonUtils.toJson(OneGlobalSDK.getDefault().getDFUniqueIDs(context));
    }

    public String getDeviceInfo(Context context) {
        return GsonUtils.toJson(OneGlobalSDK.getDefault().getDeviceInfo(context));
    }

    /**
     * Device tokens come back with SDK bind-type numbers. Each is rewritten to the engine
     * numbering before serializing, so native code sees the same type ids it uses in
     * bindThirdAccount.
     */
    public void getDeviceTokens(Context context, final long handle) {
        OneGlobalSDK.getDefault().getDeviceTokens(context, new IOneGlobalSDKCallback.ValueCallBack<List<DeviceTokenInfo>>() {
            @Override
            public void onSuccess(List<DeviceTokenInfo> deviceTokenInfos) {
                // A null list skips the conversion and is handed to GsonUtils as it is.
                if (deviceTokenInfos != null) {
                    for (DeviceTokenInfo deviceTokenInfo : deviceTokenInfos) {
                        deviceTokenInfo.setThirdType(OGBridgeHelper.convert2EngineBindType(deviceTokenInfo.getThirdType()));
                    }
                }

                OneGlobalJNI.OnGetDeviceTokensResult(true, GsonUtils.toJson(deviceTokenInfos), 0, "", handle);
            }

            @Override
            public void onFail(int code, String msg) {
                OneGlobalJNI.OnGetDeviceTokensResult(false, "", code, msg, handle);
            }
        });
    }

    /**
     * Same SDK call as getUserLocationInfo. Only the JNI entry differs: OnGetGlobalLocationResult
     * instead of OnGetLocationResult.
     */
    public void getGlobalUserLocationInfo(Activity activity, final long handle) {
        OneGlobalSDK.getDefault().getUserLocationInfo(activity, new IOneGlobalSDKCallback.IGetUserLocationInfoCallback() {
            @Override
            public void onGetLocation(HashMap<String, String> paramsMap) {
                OneGlobalJNI.OnGetGlobalLocationResult(GsonUtils.toJson(paramsMap), handle);
            }
        });
    }

    public boolean getInitResult() {
        return isInitSuccess;
    }

    public void getIpInfo(Context context,
                          String ip,
                          final long handle) {
        OneGlobalSDK.getDefault().getIpInfo(context, ip, new IOneGlobalSDKCallback.ValueCallBack<IpLocationInfo>() {
            @Override
            public void onSuccess(IpLocationInfo ipLocationInfo) {
                OneGlobalJNI.OnGetIpLocationInfoResult(true, GsonUtils.toJson(ipLocationInfo), 0, "", handle);
            }

            @Override
            public void onFail(int code, String msg) {
                OneGlobalJNI.OnGetIpLocationInfoResult(false, "", code, msg, handle);
            }
        });
    }

    /**
     * Builds a JSON list of language codes. The two Chinese constants also add a region tag before
     * the language code. For example, [SIMPLIFIED_CHINESE, ENGLISH] yields ["zh-CN","zh","en"]. A
     * null locale list yields an empty list.
     */
    public String getLocalLanguages(Context context) {
        List<String> list = new ArrayList<>();
        List<Locale> locales = OneGlobalSDK.getDefault().getLocalLanguages(context);
        if (locales != null) {
            for (Locale locale : locales) {
                if (locale == Locale.SIMPLIFIED_CHINESE) {
                    list.add("zh-CN");
                } else if (locale == Locale.TRADITIONAL_CHINESE) {
                    list.add("zh-TW");
                }

                // Runs for every locale, including the Chinese ones. A Chinese locale therefore
                // adds two entries: its region tag first, then "zh".
                list.add(locale.getLanguage());
            }
        }

        return GsonUtils.toJson(list);
    }

    public int getPayChannelId() {
        return OneGlobalSDK.getDefault().getPayChannelId();
    }

    /**
     * Adds a "permissionType" field to each object in the SDK's JSON array, computed from that
     * object's "id" by nativeToPermission. For example, [{"id":"x"}] becomes
     * [{"id":"x","permissionType":…}]. An empty result, a parse failure or a non-object element
     * all return "[]".
     */
    public String getPermissionList(Context context) {
        String permissionListResult = OneGlobalSDK.getDefault().getPermissionList(context);
        if (!TextUtils.isEmpty(permissionListResult)) {
            try {
                JSONArray permissionList = new JSONArray(permissionListResult);
                if (permissionList.length() > 0) {
                    for (int i = 0; i < permissionList.length(); i++) {
                        JSONObject json = permissionList.getJSONObject(i);
                        // Modifies the parsed JSONObject in place. The later toString on the array
                        // includes the new field.
                        json.put("permissionType",
                                OGBridgeHelper.nativeToPermission(json.optString("id")));
                    }
                }

                return permissionList.toString();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        // Reached both when the SDK string is empty and after any exception in the block above.
        return "[]";
    }

    public int getPlatformOs() {
        return OneGlobalSDK.getDefault().getPlatformOs();
    }

    /**
     * productIds is a JSON array string. Malformed or empty input gives an empty id list, and the
     * SDK is still queried with it.
     */
    public void getProductList(Context context,
                               String productIds,
                               final long handle) {
        ArrayList<String> ids = new ArrayList<>();
        fillArray(ids, productIds);

        OneGlobalSDK.getDefault().getProductList(context, ids, new IOneGlobalSDKCallback.IGetProductsCallback() {
            @Override
            public void onQueryFail() {
                // The SDK failure callback carries no code or message, so the bridge supplies -1
                // and "query fail".
                OneGlobalJNI.OnGetProductListResult(false, "", -1, "query fail", handle);
            }

            @Override
            public void onQuerySuccess(List<ProductInfo> list) {
                OneGlobalJNI.OnGetProductListResult(true, GsonUtils.toJson(list), 0, "", handle);
            }
        });
    }

    public void getPushNotDisturbInfo(final long handle) {
        OneGlobalSDK.getDefault().getPushNotDisturbInfo(new IOneGlobalSDKCallback.IGetPushNoDisturbCallBack() {
            @Override
            public void onFail(int code, String msg) {
                OneGlobalJNI.OnGetPushNoDisturbInfoResult(false, "", code, msg, handle);
            }

            @Override
            public void onSuccess(NoDisturbInfo data) {
                OneGlobalJNI.OnGetPushNoDisturbInfoResult(true, GsonUtils.toJson(data), 0, "", handle);
            }
        });
    }

    /**
     * Package-private, unlike its neighbours, so only code in this package can call it. A failure
     * sends false as the enabled value along with the SDK code.
     */
    void getPushNotificationEnabled(Activity activity, final long handle) {
        OneGlobalSDK.getDefault().getPushNotificationEnabled(activity, new IOneGlobalSDKCallback.ValueCallBack<Boolean>() {
            @Override
            public void onSuccess(Boolean value) {
                OneGlobalJNI.OnGetPushNotificationResult(true, value, 0, "", handle);
            }

            @Override
            public void onFail(int code, String msg) {
                OneGlobalJNI.OnGetPushNotificationResult(false, false, code, msg, handle);
            }
        });
    }

    public String getPushStatus() {
        return GsonUtils.toJson(OneGlobalSDK.getDefault().getPushStatus());
    }

    public void getPushTypeInfoList(final long handle) {
        OneGlobalSDK.getDefault().getPushTypeInfoList(new IOneGlobalSDKCallback.IGetPushTypeCallBack() {
            @Override
            public void onFail(int code, String msg) {
                OneGlobalJNI.OnGetPushTypeListResult(false, "", code, msg, handle);
            }

            @Override
            public void onSuccess(List<PushTypeInfo> list) {
                OneGlobalJNI.OnGetPushTypeListResult(true, GsonUtils.toJson(list), 0, "", handle);
            }
        });
    }

    public String getRenderConfigFilePath(Activity activity) {
        return OneGlobalSDK.getDefault().getRenderConfigFilePath(activity);
    }

    public float getScreenBrightness(Activity activity) {
        return OneGlobalSDK.getDefault().getScreenBrightness(activity);
    }

    public int getSubChannelId() {
        return OneGlobalSDK.getDefault().getSubChannelId();
    }

    public String getUserIP() {
        return OneGlobalSDK.getDefault().getUserIP();
    }

    /**
     * Rewrites the third-party login type of the user, and of each linked third user, from SDK
     * numbers to engine numbers, then serializes. The SDK must return a non-null UserInfo, because
     * it is dereferenced at once. The setters change the object the SDK returned.
     */
    public String getUserInfo() {
        UserInfo userInfo = OneGlobalSDK.getDefault().getUserInfo();
        // 三方用户登录类型转换为 OGBridge 三方用户登录类型
        userInfo.setThirdType(OGBridgeHelper.convert2EngineBindType(userInfo.getThirdType()));
        if (userInfo.getThirdUsers() != null) {
            for (UserInfo.ThirdUserInfo thirdUser : userInfo.getThirdUsers()) {
                thirdUser.setThirdType(OGBridgeHelper.convert2EngineBindType(thirdUser.getThirdType()));
            }
        }

        return GsonUtils.toJson(userInfo);
    }

    /**
     * Same SDK call as getGlobalUserLocationInfo. The location map is serialized to JSON and sent
     * to OnGetLocationResult.
     */
    public void getUserLocationInfo(Activity activity, final long handle) {
        OneGlobalSDK.getDefault().getUserLocationInfo(activity, new IOneGlobalSDKCallback.IGetUserLocationInfoCallback() {

            @Override
            public void onGetLocation(HashMap<String, String> paramsMap) {
                OneGlobalJNI.OnGetLocationResult(GsonUtils.toJson(paramsMap), handle);
            }
        });
    }

    public void getUserRoleInfoList(Activity activity, int indexServer, final long handle) {
        OneGlobalSDK.getDefault().getUserRoleInfoList(activity, indexServer, new IOneGlobalSDKCallback.IGetUserRoleInfoCallback() {
            @Override
            public void onGetUserRoleInfo(int requestStatus, String requestMessage, List<RoleInfo> roleInfos) {
                // Status 0 is the only success value. Any other status sends an empty JSON string
                // along with the SDK status and message.
                if (requestStatus == 0) {
                    if (roleInfos == null) {
                        // A null list on success becomes an empty list, so native code receives an
                        // empty JSON array instead of whatever GsonUtils makes of null.
                        roleInfos = new ArrayList<>();
                    }

                    OneGlobalJNI.OnGetUserRoleListResult(true, requestStatus, requestMessage, GsonUtils.toJson(roleInfos), handle);
                } else {
                    OneGlobalJNI.OnGetUserRoleListResult(false, requestStatus, requestMessage, "", handle);
                }
            }
        });
    }

    /**
     * Parses a JSON array of permission names and a flat JSON object of extras. A parse failure in
     * either leaves that part empty while the request still goes out. For example, ["a","b"] and
     * {"k":1} become {"a","b"} and {k="1"}.
     */
    public void globalRequestPermission(Activity activity,
                                        boolean isDefaultPermission,
                                        String requestPermissionsJson,
                                        String requestExtrasJson,
                                        final long handle) {
        List<String> permissions = new ArrayList<>();
        try {
            JSONArray jsonPermissions = new JSONArray(requestPermissionsJson);
            for (int i = 0; i < jsonPermissions.length(); i++) {
                permissions.add(jsonPermissions.optString(i));
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        String[] requestPermissions = permissions.toArray(new String[permissions.size()]);

        // LinkedHashMap keeps extras in the order JSONObject.keys() yields them. Every value is
        // turned to text by optString.
        LinkedHashMap<String, String> extras = new LinkedHashMap<>();
        try {
            JSONObject json = new JSONObject(requestExtrasJson);
            Iterator<String> it = json.keys();
            for (; it.hasNext(); ) {
                String key = it.next();
                extras.put(key, json.optString(key));
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }

        OneGlobalSDK.getDefault().globalRequestPermission(activity, isDefaultPermission, requestPermissions, extras, new IOneGlobalSDKCallback.IPermissionCallback() {
            @Override
            public void onPermissionResult(List<String> granted, List<String> denied, List<String> noRationale) {
                // Each SDK list becomes a JSON array string. A null list becomes "[]", so native
                // code always gets three parseable arrays.
                JSONArray grantedPermissions = new JSONArray();
                JSONArray deniedPermissions = new JSONArray();
                JSONArray noRationalePermissions = new JSONArray();
                if (granted != null) {
                    for (String permission : granted) {
                        grantedPermissions.put(permission);
                    }
                }

                if (denied != null) {
                    for (String permission : denied) {
                        deniedPermissions.put(permission);
                    }
                }

                if (noRationale != null) {
                    for (String permission : noRationale) {
                        noRationalePermissions.put(permission);
                    }
                }

                OneGlobalJNI.OnGlobalPermissionResult(
                        grantedPermissions.toString(),
                        deniedPermissions.toString(),
                        noRationalePermissions.toString(),
                        handle);
            }
        });
    }

    public void guestLoginByGame(Context context) {
        OneGlobalSDK.getDefault().guestLoginByGame(context);
    }

    public void inAppRequestStoreReview(Activity activity, final long handle) {
        OneGlobalSDK.getDefault().inAppRequestStoreReview(activity, new IOneGlobalSDKCallback.ICommonCallback() {
            @Override
            public void onFail(int code, String msg) {
                OneGlobalJNI.OnGeneralResult(false, code, msg, handle);
            }

            @Override
            public void onSuccess() {
                OneGlobalJNI.OnGeneralResult(true, 0, "", handle);
            }
        });
    }

    /**
     * Registers the init, login and logout listeners in a single SDK call. The login and logout
     * listeners report to fixed JNI entries with no handle, so they serve every later login() or
     * logout() call.
     */
    public void init(Activity activity, int gameId, String clientID, final long initHandle) {
        // 该回调要保底，如果 handle 是0 则不回调

        IOneGlobalSDKCallback.IInitCallback initCallback = new IOneGlobalSDKCallback.IInitCallback() {
            @Override
            public void onInitFailed(String msg) {
                if (initHandle != 0) {
                    OneGlobalJNI.OnInitResult(false, msg, initHandle);
                }
            }

            @Override
            public void onInitSucceed() {
                // Set before the handle check, so initOne's zero-handle path still records success
                // for getInitResult.
                isInitSuccess = true;
                if (initHandle != 0) {
                    OneGlobalJNI.OnInitResult(true, "", initHandle);
                }
            }
        };

        IOneGlobalSDKCallback.ILoginCallback loginCallback = new IOneGlobalSDKCallback.ILoginCallback() {
            @Override
            public void onLoginCancelled() {
                // Cancel reuses the failure entry, with ERROR_CODE_CANCEL in both code positions.
                OneGlobalJNI.OnLoginFail(ERROR_CODE_CANCEL, ERROR_CODE_CANCEL, "login cancel");
            }

            @Override
            public void onLoginFailed(int errorCode, String msg) {
                // The same SDK error code fills both code parameters of OnLoginFail.
                OneGlobalJNI.OnLoginFail(errorCode, errorCode, msg);
            }

            @Override
            public void onLoginSucceed(String uid, String uToken) {
                OneGlobalJNI.OnLoginSuccessResult(uid, uToken);
            }
        };

        IOneGlobalSDKCallback.ILogoutCallback logoutCallback = new IOneGlobalSDKCallback.ILogoutCallback() {
            @Override
            public void onLogoutFailed(String msg) {
                OneGlobalJNI.OnLogoutResult(false, msg);
            }

            @Override
            public void onLogoutSucceed() {
                OneGlobalJNI.OnLogoutResult(true, "");
            }
        };

        OneGlobalSDK.getDefault().init(activity, gameId, clientID, initCallback, loginCallback, logoutCallback);
    }

    /**
     * Runs init only when the SDK reports the mainland API. A zero handle means the init outcome
     * is recorded in isInitSuccess but never sent to native code. Otherwise nothing happens.
     */
    public void initOne(Activity activity, int gameId, String clientID) {
        if (OneGlobalSDK.getDefault().isMainlandAPI()) {
            init(activity, gameId, clientID, 0L);
        }
    }

    public boolean isDebug() {
        return OneGlobalSDK.getDefault().isDebug();
    }

    public boolean isGameHasExitDialog() {
        // Reverse direction: the bridge asks native code whether the game shows its own exit
        // dialog.
        return OneGlobalJNI.IsGameHasExitDialog();
    }

    public boolean isHasLogin() {
        return OneGlobalSDK.getDefault().isHasLogin();
    }

    public boolean isMainlandAPI() {
        return OneGlobalSDK.getDefault().isMainlandAPI();
    }

    public boolean isSupportedCommonFunction(String functionName) {
        return OneGlobalSDK.getDefault().isSupportedCommonFunction(functionName);
    }

    public void killProcess() {
        OneGlobalSDK.getDefault().killProcess();
    }

    public void login() {
        OneGlobalSDK.getDefault().login();
    }

    /**
     * loginType goes through the same bind-type conversion that bindThirdAccount and
     * thirdLoginByGame use.
     */
    public void loginByGame(Context context,
                            String loginParams,
                            String channelToken,
                            int loginType) {
        OneGlobalSDK.getDefault().loginByGame(context, loginParams, channelToken, OGBridgeHelper.convert2NativeBindType(loginType));
    }

    public void logout() {
        OneGlobalSDK.getDefault().logout();
    }

    public void onExit() {
        OneGlobalJNI.OnExit();
    }

    public void openAIHelpChat(Activity activity, String chatSpacialKey, String customId, String categoryName) {
        OneGlobalSDK.getDefault().openAIHelpChat(activity, chatSpacialKey, customId, categoryName, new IOneGlobalSDKCallback.IOpenAIHelpCallback() {
            @Override
            public void onOpenFail() {
                
            }

            @Override
            public void onOpenSuccess() {
                
            }
        });
    }

    public void openAIHelpFAQ(Activity activity, String faqid, String customId, String categoryName) {
        OneGlobalSDK.getDefault().openAIHelpFAQ(activity, faqid, customId, categoryName, new IOneGlobalSDKCallback.IOpenAIHelpCallback() {
            @Override
            public void onOpenFail() {
            }

            @Override
            public void onOpenSuccess() {
            }
        });
    }

    public void openApplicationSettings(Activity activity) {
        OneGlobalSDK.getDefault().openApplicationSettings(activity);
    }

    /**
     * Each callback kind has its own handle. Load success, unload and in-game menu codes can each
     * reach a different native receiver.
     */
    public void openCommunityByGameWithType(Activity activity, int loginType,
                                            long timeOut, boolean showLoading,
                                            long loadSuccessHandle, long loadFailHandle,
                                            long callInGameMenuCodeHandle) {
        OneGlobalSDK.getDefault().openCommunityByGameWithType(activity, loginType, timeOut, showLoading, new IOneGlobalSDKCallback.INaverGameCallback() {
            @Override
            public void onSdkDidLoaded() {
                OneGlobalJNI.OnSdkDidLoaded(loadSuccessHandle);
            }

            @Override
            public void onSdkDidUnloaded() {
                OneGlobalJNI.OnSdkDidUnloaded(loadFailHandle);
            }

            @Override
            public void onCallInGameMenuCode(String code) {
                OneGlobalJNI.OnCallInGameMenuCode(code, callInGameMenuCodeHandle);
            }
        });
    }

    public void openComplianceOnWebView(Activity activity) {
        OneGlobalSDK.getDefault().openComplianceOnWebView(activity);
    }

    public void openCustomService(Activity activity, String userID, String nickName, String serverId, boolean isQueue) {
        // The SDK takes serverId before userID and nickName, so the arguments are reordered here.
        OneGlobalSDK.getDefault().openCustomerService(activity, serverId, userID, nickName, isQueue);
    }

    public void openUrlByGame(Activity activity, String url, boolean useWebView) {
        OneGlobalSDK.getDefault().openUrlByGame(activity, url, useWebView);
    }

    public void openUserCenter() {
        OneGlobalSDK.getDefault().openUserCenter();
    }

    /**
     * Builds an OrderInfo from the JSON fields. A missing string field becomes "" and a missing
     * number becomes 0 through opt accessors. Empty or unparseable JSON still calls pay, with an
     * OrderInfo that has no fields set.
     */
    public void pay(String orderJson) {
        OrderInfo orderInfo = new OrderInfo();
        if (!TextUtils.isEmpty(orderJson)) {
            try {
                JSONObject order = new JSONObject(orderJson);
                // 赋值
                orderInfo.setOrderId(order.optString("orderId"));
                orderInfo.setProductId(order.optString("productId"));
                orderInfo.setRoleId(order.optString("roleId"));
                // serverId, price and productCount are read as ints. A price such as 6.5 would be
                // cut to 6 by optInt.
                orderInfo.setServerId(order.optInt("serverId"));
                orderInfo.setExt(order.optString("ext"));
                orderInfo.setPrice(order.optInt("price"));
                orderInfo.setProductName(order.optString("productName"));
                orderInfo.setProductCount(order.optInt("productCount"));
                orderInfo.setRoleName(order.optString("roleName"));
                orderInfo.setServerName(order.optString("serverName"));
                orderInfo.setCallbackUrl(order.optString("callbackUrl"));
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }

        OneGlobalSDK.getDefault().pay(orderInfo, new IOneGlobalSDKCallback.IPayCallback() {
            @Override
            public void onPayCancelled(String orderId) {
                // Cancel goes to the fail entry with ERROR_CODE_CANCEL, keeping the order id so
                // native code can match it.
                OneGlobalJNI.OnPayFailResult(ERROR_CODE_CANCEL, orderId, "on pay cancelled");
            }

            @Override
            public void onPayFailed(String orderId, int errorCode, String msg) {
                OneGlobalJNI.OnPayFailResult(errorCode, orderId, msg);
            }

            @Override
            public void onPaySucceed(String orderId) {
                OneGlobalJNI.OnPaySuccessResult(orderId);
            }
        });
    }

    /**
     * Shares OnQueryActCodeResult with activateDevice. A failure reports activated as false.
     */
    public void queryActCode(Activity activity, String actCode, final long handle) {
        OneGlobalSDK.getDefault().queryActCode(activity, actCode, new IOneGlobalSDKCallback.IQueryCDKeyCallback() {
            @Override
            public void onQueryFail(int code, String msg) {
                OneGlobalJNI.OnQueryActCodeResult(false, false, code, msg, handle);
            }

            @Override
            public void onQuerySuccess(boolean activated, int code, String msg) {
                OneGlobalJNI.OnQueryActCodeResult(true, activated, code, msg, handle);
            }
        });
    }

    public void queryUserActiveQualification(Activity activity, String userDescribe, final long handle) {
        OneGlobalSDK.getDefault().queryUserActiveQualification(activity, userDescribe, new IOneGlobalSDKCallback.IQueryUserActiveQualificationCallback() {
            @Override
            public void onFail(int code, String msg) {
                OneGlobalJNI.OnQueryUserActiveQualificationResult(false, "", code, msg, handle);
            }

            @Override
            public void onQuerySuccess(UserActiveInfo userActiveInfo) {
                OneGlobalJNI.OnQueryUserActiveQualificationResult(true, GsonUtils.toJson(userActiveInfo), 0, "", handle);
            }
        });
    }

    public void recoverScreenBrightness(Activity activity) {
        OneGlobalSDK.getDefault().recoverScreenBrightness(activity);
    }

    public void redeemCouponCode(Activity activity,
                                 String sscid,
                                 String issueName,
                                 String appId,
                                 String remark,
                                 String localizedDescription,
                                 String couponInfoExternalParamsJson,
                                 final long handle) {
        // The coupon's external params JSON is flattened by json2Map into a map of string values
        // before the SDK call.
        OneGlobalSDK.getDefault().redeemCouponCode(activity, sscid, issueName, appId, remark, localizedDescription, json2Map(couponInfoExternalParamsJson), new IOneGlobalSDKCallback.IVerifyRedeemCodeCallback() {
            @Override
            public void onResult(boolean success, String msg) {
                OneGlobalJNI.OnRedeemCouponCode(success, msg, handle);
            }
        });
    }

    public void registerPush(final long handle) {
        OneGlobalSDK.getDefault().registerPush(new IOneGlobalSDKCallback.IRegisterPushCallback() {
            @Override
            public void onFail(int code, String msg) {
                OneGlobalJNI.OnRegisterPushResult(false, code, msg, handle);
            }

            @Override
            public void onSuccess() {
                OneGlobalJNI.OnRegisterPushResult(true, 0, "", handle);
            }
        });
    }

    public void requestPermission(Activity activity, int permissionType, String extraParamsJson, final long handle) {
        String[] appendPermissions = null;
        if (!TextUtils.isEmpty(extraParamsJson)) {
            try {
                // Any non-empty input gets a three-slot array before parsing, enlarged when the JSON
                // has more entries. Slots the JSON does not fill stay null, and a parse failure
                // still passes the three-slot array, not null. appendPermissions stays null only
                // when extraParamsJson is null or empty.
                appendPermissions = new String[3];
                // For example, ["p1"] leaves {"p1", null, null}, while four entries replace the
                // array with a four-slot one.
                JSONArray json = new JSONArray(extraParamsJson);
                if (json.length() > appendPermissions.length) {
                    appendPermissions = new String[json.length()];
                }
                for (int i = 0; i < json.length(); i++) {
                    appendPermissions[i] = json.optString(i);
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }

        OneGlobalSDK.getDefault().requestPermission(activity, OGBridgeHelper.toNativePermission(permissionType), appendPermissions, new IOneGlobalSDKCallback.IRequestPermissionCallback() {
            @Override
            public void onPermissionResult(String permission, boolean hasPermission) {
                // The SDK reports the permission by its identifier. nativeToPermission maps it
                // back to the engine's number before it reaches native code.
                OneGlobalJNI.OnRequestPermissionResult(OGBridgeHelper.nativeToPermission(permission), hasPermission, handle);
            }
        });
    }

    public void requestStoreReview(Activity activity) {
        OneGlobalSDK.getDefault().requestStoreReview(activity);
    }

    public void scanQRCode(Activity activity, final long handle) {
        OneGlobalSDK.getDefault().scanQRCode(activity, new IOneGlobalSDKCallback.IScanResultCallback() {
            @Override
            public void onScanResult(String result, String content) {
                OneGlobalJNI.OnScanResult(result, content, handle);
            }
        });
    }

    void setAnalyticsCollectionEnabled(Context context, boolean enabled) {
        OneGlobalSDK.getDefault().setAnalyticsCollectionEnabled(context, enabled);
    }

    public void setDebug(boolean enable) {
        OneGlobalSDK.getDefault().setDebug(enable);
    }

    public void setLanguage(Activity activity, String languageName) {
        Locale locale;
        // languageName must be non-null. "zh-CN" and "zh-TW" match in any case; other Chinese tags
        // stay whole for the platform to map (zh-HK, zh-Hant ...). Anything else is read as a
        // language tag, so "en-US" becomes English (United States).
        if (languageName.equalsIgnoreCase("zh-CN")) {
            locale = Locale.SIMPLIFIED_CHINESE;
        } else if (languageName.equalsIgnoreCase("zh-TW")) {
            // Built from language and country. It compares equal to Locale.TRADITIONAL_CHINESE.
            locale = new Locale("zh", "TW");
        } else if (languageName.toLowerCase(Locale.ROOT).startsWith("zh-")) {
            locale = new Locale(languageName);
        } else {
            // Hyphen-separated BCP 47 tags are expected here, for example "ja" or "pt-BR".
            locale = Locale.forLanguageTag(languageName);
        }
        OneGlobalSDK.getDefault().setLanguage(activity, locale);
    }

    public void setProviderPushState(boolean state, final long handle) {
        OneGlobalSDK.getDefault().setProviderPushState(state, new IOneGlobalSDKCallback.ICommonCallback() {
            @Override
            public void onFail(int code, String msg) {
                OneGlobalJNI.OnGeneralResult(false, code, msg, handle);
            }

            @Override
            public void onSuccess() {
                OneGlobalJNI.OnGeneralResult(true, 0, "", handle);
            }
        });
    }

    /**
     * Every push message received after registration is serialized and sent with this same handle,
     * not only the first one.
     */
    public void setReceiveMsgListener(final long handle) {
        OneGlobalSDK.getDefault().setReceiveMsgListener(new IOneGlobalSDKCallback.IReceiveMsgListener() {
            @Override
            public void onReceiveMsg(PushMsg pushMsg) {
                OneGlobalJNI.OnReceivePushMsg(GsonUtils.toJson(pushMsg), handle);
            }
        });
    }

    public void setScreenBrightness(Activity activity, float screenBrightness) {
        OneGlobalSDK.getDefault().setScreenBrightness(activity, screenBrightness);
    }

    public void setShowActivationResultToast(boolean show) {
        OneGlobalSDK.getDefault().setShowActivationResultToast(show);
    }

    public void setUpConfigAppId(Activity activity, String configId) {
        OneGlobalSDK.getDefault().setUpConfigAppId(activity, configId);
    }

    /**
     * 分享接口
     */
    public void share(Context context,
                      int platformInt,
                      int typeInt,
                      String shareDataJson,
                      final long nativeCallback) {

        // The platform and type ints go through the local mappings below, and the share data is
        // parsed from JSON with Gson.
        ShareMixPlatform shareMixPlatform = transformPlatform(platformInt);
        ShareMixType shareMixType = transformType(typeInt);
        ShareMixData shareData = transformShareData(shareDataJson);

        OneGlobalSDK.getDefault().share(context, shareMixPlatform, shareMixType, shareData, new IOneGlobalSDKCallback.IShareCallback() {
            @Override
            public void onCancel() {
                // A share cancel goes to the general result as a failure carrying
                // ERROR_CODE_CANCEL.
                OneGlobalJNI.OnGeneralResult(false, ERROR_CODE_CANCEL, "share cancelled", nativeCallback);
            }

            @Override
            public void onFail(int code, String msg) {
                OneGlobalJNI.OnGeneralResult(false, code, msg, nativeCallback);
            }

            @Override
            public void onSuccess() {
                OneGlobalJNI.OnGeneralResult(true, 0, "", nativeCallback);
            }
        });
    }

    public void showWmPassport(final long handle) {
        OneGlobalSDK.getDefault().showWmPassport(new IOneGlobalSDKCallback.ICallFunctionCallback() {
            @Override
            public void onResult(int code, String data) {
                OneGlobalJNI.OnShowPassportResult(code, data, handle);
            }
        });
    }

    /**
     * Only forbidGame is forwarded to native code, as a true flag plus the serialized info, with
     * no handle. continueGame sends nothing.
     */
    public void startAntiAddictionNotify(Context context, String requestUrl, String callId) {
        OneGlobalSDK.getDefault().startAntiAddictionNotify(context, requestUrl, callId, new IOneGlobalSDKCallback.ICheckAntiAddictionCallback() {
            @Override
            public void continueGame(AntiAddictionInfo antiAddictionInfo) {
            }

            @Override
            public void forbidGame(AntiAddictionInfo antiAddictionInfo) {
                OneGlobalJNI.OnForbidGameResult(true, GsonUtils.toJson(antiAddictionInfo));
            }
        });
    }

    public void stopAntiAddictionNotify() {
        OneGlobalSDK.getDefault().stopAntiAddictionNotify();
    }

    public void switchScreenPermanentBrightnessState(Activity activity, boolean keepScreenOn) {
        OneGlobalSDK.getDefault().switchScreenPermanentBrightnessState(activity, keepScreenOn);
    }

    public void terminateCommunity(Activity activity) {
        OneGlobalSDK.getDefault().terminateCommunity(activity);
    }

    /**
     * The login type is converted to SDK numbering. bindOnPlatform is passed through unchanged.
     */
    public void thirdLoginByGame(Context context, int thirdLoginType, boolean bindOnPlatform) {
        OneGlobalSDK.getDefault().thirdLoginByGame(context, OGBridgeHelper.convert2NativeBindType(thirdLoginType), bindOnPlatform);
    }

    /**
     * The correlation JSON is flattened by json2Map. Malformed JSON sends an empty map, so the
     * event is still tracked without parameters.
     */
    public void trackEvent(String eventName, String correlationInfoJson) {
        OneGlobalSDK.getDefault().trackEvent(eventName, json2Map(correlationInfoJson));
    }

    public void trackEventAD(String eventName, String paramsJson) {
        OneGlobalSDK.getDefault().trackEventAD(eventName, json2Map(paramsJson));
    }

    public void trackEventAddExtraDeviceInfo(String infoJson) {
        OneGlobalSDK.getDefault().trackEventAddExtraDeviceInfo(json2Map(infoJson));
    }

    public void trackEventEnterGameScene(Context context, String sceneId, int sceneStepId, String additionalParamsJson) {
        OneGlobalSDK.getDefault().trackEventEnterGameScene(context, sceneId, sceneStepId, json2Map(additionalParamsJson));
    }

    public void trackEventExitGameScene() {
        OneGlobalSDK.getDefault().trackEventExitGameScene();
    }

    /**
     * roleJson is parsed into a TrackRoleInfo with Gson. additionalJson is passed on as a raw
     * string, not flattened as the trackEvent methods do.
     */
    public void trackEventRoleCreate(String roleJson, String prefixId, String additionalJson) {
        TrackRoleInfo role = GsonUtils.fromJson(roleJson, TrackRoleInfo.class);
        OneGlobalSDK.getDefault().trackEventRoleCreate(role, prefixId, additionalJson);
    }

    public void trackEventRoleLogin(String roleJson, String prefixId, String additionalJson) {
        TrackRoleInfo role = GsonUtils.fromJson(roleJson, TrackRoleInfo.class);
        OneGlobalSDK.getDefault().trackEventRoleLogin(role, prefixId, additionalJson);
    }

    public void trackEventRoleLoginError(String roleJson,
                                         String level, String prefixId, String channel, String additionalJson) {
        TrackRoleInfo role = GsonUtils.fromJson(roleJson, TrackRoleInfo.class);
        OneGlobalSDK.getDefault().trackEventRoleLoginError(role, level, prefixId, channel, additionalJson);
    }

    public void trackEventRoleLogout(String roleJson) {
        TrackRoleInfo role = GsonUtils.fromJson(roleJson, TrackRoleInfo.class);
        OneGlobalSDK.getDefault().trackEventRoleLogout(role);
    }

    public void trackEventRoleUpdate(String roleJson) {
        TrackRoleInfo role = GsonUtils.fromJson(roleJson, TrackRoleInfo.class);
        OneGlobalSDK.getDefault().trackEventRoleUpdate(role);
    }

    /**
     * state is an ordinal index into TrackResState.values(), so 0 selects the first constant. A
     * value outside the enum's range throws ArrayIndexOutOfBoundsException.
     */
    public void trackGameGetServerListEvent(int state, String prefixId, String additionalJson, String callbackJson) {
        OneGlobalSDK.getDefault().trackGameGetServerListEvent(
                TrackResState.values()[state],
                prefixId,
                additionalJson,
                callbackJson
        );
    }

    public void trackGameResDecEvent(int state, String prefixId) {
        // Uses the same ordinal lookup as the other resource tracking calls, without the
        // additional or callback JSON.
        OneGlobalSDK.getDefault().trackGameResDecEvent(TrackResState.values()[state], prefixId);
    }

    public void trackGameResReqEvent(int state, String prefixId, String additionalJson, String callbackJson) {
        OneGlobalSDK.getDefault().trackGameResReqEvent(
                TrackResState.values()[state],
                prefixId, additionalJson, callbackJson);
    }

    public void trackGameUpdateAssetEvent(int state, String prefixId, String additionalJson, String callbackJson) {
        OneGlobalSDK.getDefault().trackGameUpdateAssetEvent(
                TrackResState.values()[state],
                prefixId, additionalJson, callbackJson);
    }

    /**
     * On failure native code receives the original content in the text slot, together with the
     * error message.
     */
    public void translate(Activity activity, final String content, final long nativeCallback) {
        OneGlobalSDK.getDefault().translate(activity, content, new IOneGlobalSDKCallback.ITranslateCallback() {
            @Override
            public void onSuccess(String text) {
                OneGlobalJNI.OnTranslateResult(true, text, "", nativeCallback);
            }

            @Override
            public void onFail(String msg) {
                OneGlobalJNI.OnTranslateResult(false, content, msg, nativeCallback);
            }
        });
    }

    /**
     * Same SDK translate call as translate. Only the JNI entry differs.
     */
    public void translateGlobal(Activity activity, final String content, final long nativeCallback) {
        OneGlobalSDK.getDefault().translate(activity, content, new IOneGlobalSDKCallback.ITranslateCallback() {
            @Override
            public void onSuccess(String text) {
                OneGlobalJNI.OnGlobalTranslateResult(true, text, "", nativeCallback);
            }

            @Override
            public void onFail(String msg) {
                OneGlobalJNI.OnGlobalTranslateResult(false, content, msg, nativeCallback);
            }
        });
    }

    public void unbindUserId(final long handle) {
        OneGlobalSDK.getDefault().unbindUserId(new IOneGlobalSDKCallback.ICommonCallback() {
            @Override
            public void onFail(int code, String msg) {
                OneGlobalJNI.OnGeneralResult(false, code, msg, handle);
            }

            @Override
            public void onSuccess() {
                OneGlobalJNI.OnGeneralResult(true, 0, "", handle);
            }
        });
    }

    /**
     * Parsed with Gson straight into NoDisturbInfo, unlike updatePushTypeList, which reads fields
     * one by one.
     */
    public void updatePushNotDisturb(String infoJson, final long handle) {
        NoDisturbInfo noDisturbInfo = GsonUtils.fromJson(infoJson, NoDisturbInfo.class);
        OneGlobalSDK.getDefault().updatePushNotDisturb(noDisturbInfo, new IOneGlobalSDKCallback.ICommonCallback() {
            @Override
            public void onFail(int code, String msg) {
                OneGlobalJNI.OnGeneralResult(false, code, msg, handle);
            }

            @Override
            public void onSuccess() {
                OneGlobalJNI.OnGeneralResult(true, 0, "", handle);
            }
        });
    }

    /**
     * Reads each array element's "isOpen", "pushType" and "name". Non-object elements are skipped,
     * and missing fields become false, 0 or "". Empty or malformed JSON sends an empty list, and
     * the SDK update still runs.
     */
    public void updatePushTypeList(String infoJson, final long handle) {
        ArrayList<PushTypeInfo> normalPushTypeList = new ArrayList<>();
        if (!TextUtils.isEmpty(infoJson)) {
            try {
                JSONArray readyUseArray = new JSONArray(infoJson);
                for (int i = 0; i < readyUseArray.length(); i++) {
                    JSONObject pushTypeItemJson = readyUseArray.optJSONObject(i);
                    if (pushTypeItemJson != null) {
                        PushTypeInfo normalPushTypeItem = new PushTypeInfo();
                        normalPushTypeItem.setOpen(pushTypeItemJson.optBoolean("isOpen"));
                        normalPushTypeItem.setPushType(pushTypeItemJson.optInt("pushType"));
                        normalPushTypeItem.setName(pushTypeItemJson.optString("name"));
                        normalPushTypeList.add(normalPushTypeItem);
                    }
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }

        OneGlobalSDK.getDefault().updatePushTypeList(normalPushTypeList, new IOneGlobalSDKCallback.ICommonCallback() {
            @Override
            public void onFail(int code, String msg) {
                OneGlobalJNI.OnGeneralResult(false, code, msg, handle);
            }

            @Override
            public void onSuccess() {
                OneGlobalJNI.OnGeneralResult(true, 0, "", handle);
            }
        });
    }

    public void verifyPhone(final long handle) {
        OneGlobalSDK.getDefault().verifyPhone(new IOneGlobalSDKCallback.ICallFunctionCallback() {
            @Override
            public void onResult(int code, String data) {
                OneGlobalJNI.OnVerifyPhoneResult(code, data, handle);
            }
        });
    }

    /**
     * Holder is loaded only when getDefault first reads it, which is when the single instance is
     * created.
     */
    private static class Holder {
        private static OneGlobalBridge bridge = new OneGlobalBridge();
    }

    /**
     * Flattens one JSON object into string values through optString. For example,
     * {"level":5,"vip":true} becomes {level="5", vip="true"}. Empty input, null input or a parse
     * failure returns an empty map, never null.
     */
    private HashMap<String, String> json2Map(String jsonStr) {
        HashMap<String, String> result = new HashMap<>();
        if (!TextUtils.isEmpty(jsonStr)) {
            try {
                JSONObject json = new JSONObject(jsonStr);
                for (Iterator<String> it = json.keys(); it.hasNext(); ) {
                    String key = it.next();
                    result.put(key, json.optString(key));
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }

        return result;
    }

    /**
     * Appends each array element to the caller's list as text through optString. For example,
     * ["a",2] adds "a" and "2". Empty or malformed input adds nothing.
     */
    private void fillArray(List<String> productIds, String jsonProductIds) {
        if (!TextUtils.isEmpty(jsonProductIds)) {
            try {
                JSONArray json = new JSONArray(jsonProductIds);
                for (int i = 0; i < json.length(); i++) {
                    productIds.add(json.optString(i));
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }

    }

    /**
     * Ints 0 to 14 map to fixed platforms; for example, 9 gives TWITTER. Any other value is left
     * to ShareMixPlatform.fromInt.
     */
    private ShareMixPlatform transformPlatform(int platform) {
        if (platform == 0) {
            return ShareMixPlatform.WX_Session;
        } else if (platform == 1) {
            return ShareMixPlatform.WX_TimeLine;
        } else if (platform == 2) {
            return ShareMixPlatform.QQ;
        } else if (platform == 3) {
            return ShareMixPlatform.QQ_ZONE;
        } else if (platform == 4) {
            return ShareMixPlatform.SINA;
        } else if (platform == 5) {
            return ShareMixPlatform.BILIBILI;
        } else if (platform == 6) {
            return ShareMixPlatform.Facebook;
        } else if (platform == 7) {
            return ShareMixPlatform.VK;
        } else if (platform == 8) {
            return ShareMixPlatform.Ins;
        } else if (platform == 9) {
            return ShareMixPlatform.TWITTER;
        } else if (platform == 10) {
            return ShareMixPlatform.LINE;
        } else if (platform == 11) {
            return ShareMixPlatform.NAVER;
        } else if (platform == 12) {
            return ShareMixPlatform.TIKTOK;
        } else if (platform == 13) {
            return ShareMixPlatform.DISCORD;
        } else if (platform == 14) {
            return ShareMixPlatform.TELEGRAM;
        }

        return ShareMixPlatform.fromInt(platform);
    }

    /**
     * 0 gives IMAGE, 1 gives LINK and 2 gives TEXT. Other values go to ShareMixType.fromInt.
     */
    private ShareMixType transformType(int type) {
        if (type == 0) {
            return ShareMixType.IMAGE;
        } else if (type == 1) {
            return ShareMixType.LINK;
        } else if (type == 2) {
            return ShareMixType.TEXT;
        }

        return ShareMixType.fromInt(type);
    }

    /**
     * Whatever GsonUtils returns for empty or malformed JSON is passed straight to the SDK's share
     * call.
     */
    private ShareMixData transformShareData(String dataJson) {
        return GsonUtils.fromJson(dataJson, ShareMixData.class);
    }
}
