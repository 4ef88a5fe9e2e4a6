/*
 * Exposes the SDK to the game as a facade. Nearly every public method forwards to a static helper
 * such as BusinessPlatform, RecordPlatform, SdkLifecycle, BindUserUIDPlatform, PushRegisterManager
 * or BrightnessUtil, adding only thread handling and a few fixed arguments. Most calls are wrapped
 * in Activity.runOnUiThread, which runs at once on the main thread and queues the work from any
 * other thread. Those methods return before the work is done, so results come back through the
 * supplied callbacks. The nested classes hold string and int constants for languages, ids, login
 * channels, login and logout methods and location keys. The static isUiPlatform flag is the only
 * state here, read by gameAddCash and logout when their queued work runs.
 */
package com.wellevia.global.core;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.text.TextUtils;
import android.view.MotionEvent;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.wellevia.component.dl.DLComponent;
import com.wellevia.dfga.sdk.DfgaPlatform;
import com.wellevia.global.base.update.config.GlobalConfigManager;
import com.wellevia.global.base.update.config.ConfigResource;
import com.wellevia.global.base.utils.LogUtil;
import com.wellevia.global.base.utils.BrightnessUtil;
import com.wellevia.global.core.bean.ActivityBean;
import com.wellevia.global.core.bean.AnnounceList;
import com.wellevia.global.core.bean.BindRole;
import com.wellevia.global.core.bean.BindUserGameRole;
import com.wellevia.global.core.bean.BindUserUID;
import com.wellevia.global.core.bean.RoleBean;
import com.wellevia.global.core.bean.RoleInfo;
import com.wellevia.global.core.bean.UserInfo;
import com.wellevia.global.core.common.Constant;
import com.wellevia.global.core.manager.SdkState;
import com.wellevia.global.core.moudle.activitysdk.ActivitySdkManager;
import com.wellevia.global.core.moudle.deeplink.DeepLinkRouter;
import com.wellevia.global.core.moudle.render.GameRenderConfigManager;
import com.wellevia.global.core.moudle.review.ReviewHelper;
import com.wellevia.global.core.platform.PushRegisterManager;
import com.wellevia.global.core.platform.core.BindUserUIDPlatform;
import com.wellevia.global.base.AppContextHolder;
import com.wellevia.global.core.platform.core.ActivityDelegate;
import com.wellevia.global.core.platform.core.BusinessPlatform;
import com.wellevia.global.core.platform.core.EventTracker;
import com.wellevia.global.core.platform.core.RecordPlatform;
import com.wellevia.global.core.platform.core.SdkBridge;
import com.wellevia.global.core.platform.core.SdkDebugSwitch;
import com.wellevia.global.core.platform.core.SdkLifecycle;
import com.wellevia.global.core.platform.core.WebLauncher;
import com.wellevia.global.core.utils.GlobalDeviceUtils;
import com.wellevia.global.core.utils.ContextUtil;
import com.wellevia.global.core.web.ActivityConfig;
import com.wellevia.global.share.factory.ShareObj;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

/**
 * Has no instance fields; the only field is the static isUiPlatform. Every instance therefore
 * shares that one flag, and setting it through any path changes the behaviour of logout and
 * gameAddCash for all callers.
 */
public class GlobalSDKPlatform {

    /**
     * 当前发行平台是否为 renderUI，默认 game 发行
     */
    public static boolean isUiPlatform;

    /**
     * Holds the three plain lower-case state strings begin, success and error, for callers that
     * report a start followed by a successful or failed end.
     */
    public static final class RecorderState {

        public static final String BEGIN = "begin";   //开始

        public static final String SUCCESS = "success";  //结束成功

        public static final String ERROR = "error";   //结束失败
    }

    /**
     * Holds lower-case two-letter language codes as plain strings. Callers compare these by string
     * equality, so the case and spelling must match exactly.
     */
    public static final class Languages {
        public static final String EN = "en";   //英语
        public static final String JA = "ja";   //日语
        public static final String KO = "ko";   //韩语
        public static final String RU = "ru";   //俄语
        public static final String DE = "de";   //德语
        public static final String FR = "fr";   //法语
        public static final String ES = "es";   //西班牙语
        public static final String IT = "it";   //意大利语
        public static final String PT = "pt";   //葡萄牙语
        public static final String NL = "nl";   //荷兰语
        public static final String TH = "th";   //泰语
        public static final String TR = "tr";   //土耳其语
        public static final String AR = "ar";   //阿拉伯语
        public static final String VI = "vi";   //越南语
        public static final String IN = "in";   // 印尼
        public static final String MS = "ms";   //马来语
        public static final String PL = "pl";   //波兰语
    }

    public static final class ID {
        public static final String AD_ID = "adid";   // ad id
        public static final String UD_ID = "udid";   // ud id
        public static final String ND_ID = "ndid";   // nd id
        public static final String AF_ID = "af_id";   // appsflyer id
    }

    /**
     * 三方登录渠道，fb(facebook)/google/twitter/line/gp(google play)
     */
    public static final class THIRD_TYPE {
        /**
         * Names login channels as strings. ILoginType below numbers the same channels as ints with
         * unrelated values (facebook is "fb" here and 1 there), so converting between the two must
         * go by constant name, never by position or value.
         */
        public static final String EMAIL = "email"; //邮箱
        public static final String PHONE = "phone"; //手机号
        public static final String FACEBOOK = "fb"; //facebook
        public static final String GOOGLE = "google"; //google
        public static final String TWITTER = "twitter"; //twitter
        public static final String LINE = "line"; //line
        public static final String GOOGLEPLAY = "gp"; //google_play
        public static final String APPLE = "apple"; // apple
        public static final String NAVER = "naver"; // naver
        public static final String VK = "vk"; // vk
        public static final String MAILRU = "mailru"; // mailru
        public static final String APJ = "apj"; // apj
        public static final String YANDEX = "yandex"; // yandex
        public static final String CR = "cr"; // cr
        public static final String INFIPLAY = "infiplay"; // infiplay
        public static final String HW = "huawei"; // huawei
        public static final String HONOR = "honor"; // honor
        public static final String SHARE_CODE = "shareCode"; // share code
        public static final String WECHAT = "wechat"; // wechat
        public static final String PLAYSTATION = "playstation"; // playstation
        public static final String STEAM = "steam"; // steam
        public static final String GUEST_PASSWORD = "guest_password"; // guest_password
    }

    /**
     * 登录方式，ge(游客)/third(三方)
     */
    public static final class TYPE {
        /**
         * Has two values only: the guest value is "ge", not "guest". LOGIN_METHOD.GUEST below uses
         * "guest", so the two classes must not be mixed.
         */
        public static final String GUEST = "ge"; //游客登录
        public static final String THIRD = "third"; //三方登录
    }

    /**
     * 注销方式
     * ui_logout  ui 点击退出
     * ui_switch  ui 切换游客
     * game_logout  游戏内退出
     * delete_user  游戏删除账号
     * new_guest  游戏内切游客
     */
    public static final class LOGOUT_METHOD {
        /**
         * logout() in this class picks UI_LOGOUT or GAME_LOGOUT only. The other three strings are
         * not set anywhere in this class.
         */
        public static final String UI_LOGOUT = "ui_logout";
        public static final String UI_SWITCH = "ui_switch";
        public static final String GAME_LOGOUT = "game_logout";
        public static final String DELETE_USER = "delete_user";
        public static final String NEW_GUEST = "new_guest";
    }

    /**
     * 登录方式
     * guest
     * phone
     * token: 换ticket登录
     * share: 分享码登录
     */
    public static final class LOGIN_METHOD {
        /**
         * LOGIN_METHOD strings are separate from THIRD_TYPE and TYPE; PHONE and GUEST here carry
         * the same text as entries there but belong to a different set.
         */
        public static final String PHONE = "phone";
        public static final String GUEST = "guest";
        public static final String SHARE = "share";
        public static final String THIRD = "third";
        public static final String TOKEN = "token";
    }

    /***
     * 登录方式类型
     */
    @Retention(RetentionPolicy.SOURCE)
    public @interface ILoginType {
        /**
         * The values are not in declaration order: EMAIL is 8 and PHONE is 7. They are unique, and
         * 6 and 21 are not assigned. SOURCE retention drops the annotation after compilation, but
         * the int constants stay usable, so switch statements must list values by name.
         */
        int DEFAULT = -1; //显示全部（没配置的账号不显示）
        int GUEST = 0; //游客登录
        int FACEBOOK = 1; //facebook
        int GOOGLE = 2; //google
        int TWITTER = 3; //twitter
        int LINE = 4; //line
        int GOOGLEPLAY = 5; //google_play
        int EMAIL = 8; //邮箱
        int PHONE = 7; //手机号
        int APPLE = 11; //apple
        int NAVER = 10; //naver
        int VK = 9; //vk
        int MAILRU = 15; // mailru
        int YANDEX = 14; // yandex
        int APJ = 24; // apj
        int CR = 25; // cr
        int INFIPLAY = 16; // infiplay
        int HW = 17; // huawei
        int HONOR = 19; // honor
        int SHARE_CODE = 18; // share code
        int STEAM = 20; // Steam
        int PLAYSTATION = 23; // Playstation
        int PC = 22; // PC
        int INHERIT_CODE = 13; // inherit code
        int WECHAT = 12; //wechat
        int GUEST_PASSWORD = 26; // guest_password
    }

    /**
     * Package-private, so only code in com.wellevia.global.core can create an instance.
     */
    GlobalSDKPlatform() {}

    /**
     * SDK 初始化
     *
     * @param mActivity 界面要求使用主线程调用
     */
    public void initSdk(Activity mActivity, IGlobalSdkAPICallback.IInitCallback iInitCallback,
        IGlobalSdkAPICallback.ILoginCallback iLoginCallback,
        IGlobalSdkAPICallback.ILogoutCallback iLogoutCallback) {
        // Hands all three callbacks to BusinessPlatform in one call, so the login and logout
        // callbacks are registered during init. When called off the main thread, initSdk returns
        // before init has started.
        mActivity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                BusinessPlatform.initSdk(mActivity, iInitCallback, iLoginCallback, iLogoutCallback);
            }
        });
    }


    /**
     * 游戏资源检查
     *
     * @param mActivity          activity
     * @param base64PublicKey    签名校验参数
     * @param callback           结果回调
     */
    public void getExternalFilesStatus(Activity mActivity, String base64PublicKey, IGlobalSdkAPICallback.IGetExternalFilesCallback callback) {
        mActivity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                // Forwards the public key unchanged. The check result reaches the game only
                // through the callback, on whatever thread BusinessPlatform uses to call it.
                BusinessPlatform.getExternalFilesStatus(mActivity, base64PublicKey, callback);
            }
        });
    }

    /**
     * 传递 AIHelp 参数
     */
    public void addAIHelpParams(Activity mActivity, Map<String, String> params) {
        // The Activity is used only to reach the main thread. The lambda holds the caller's map
        // reference, so changes the caller makes to params before the queued task runs are seen by
        // SdkBridge.
        mActivity.runOnUiThread(() -> {
            SdkBridge.dispatchParams(params);
        });
    }

    /**
     * 获取商品列表
     *
     * @param mActivity 界面要求使用主线程调用
     */
    public void getProductList(Context mActivity, ArrayList<String> productIds,
        IGlobalSdkAPICallback.IGetProductsCallback productsCallback) {
        ((Activity) mActivity).runOnUiThread(new Runnable() {
            @Override
            public void run() {
                // mActivity must really be an Activity: the cast on the previous line throws
                // ClassCastException for any other Context. The cast happens on the caller's
                // thread before anything is queued.
                BusinessPlatform.getProductList(mActivity, productIds, productsCallback);
            }
        });
    }

    /**
     * 拉起具体支付页面
     *
     * @param mActivity 界面要求使用主线程调用
     */
    public void gameAddCash(Context mActivity, String productId, String gameOrderId, String gameRoleId,
        String gameServerId, String gamePaySuccessUrl, String gameExtraInfo,
        IGlobalSdkAPICallback.IPayCallback globalSdkCallback) {
        ((Activity) mActivity).runOnUiThread(new Runnable() {
            @Override
            public void run() {
                // Passes the static isUiPlatform as it stands when this task runs, not when
                // gameAddCash was called. Setting the flag between the call and the run therefore
                // changes which mode the payment uses.
                BusinessPlatform.gameAddCash(mActivity, productId, gameOrderId, gameRoleId, gameServerId, gamePaySuccessUrl, gameExtraInfo, globalSdkCallback, isUiPlatform);
            }
        });
    }

    /**
     * 设置语言
     */
    public void setLanguage(Context mActivity, Locale locale) {
        ((Activity) mActivity).runOnUiThread(new Runnable() {
            @Override
            public void run() {
                // The locale is applied on the main thread. Any text read from resources before
                // this task runs may still use the old language.
                BusinessPlatform.setLanguage(mActivity, locale);
            }
        });
    }

    /**
     * 生命周期 onResume
     */
    public void onResume(Context mActivity) {
        // Runs on the caller's thread with no hop. All the lifecycle forwards here rely on the
        // host calling them from the matching Activity callbacks, which already run on the main
        // thread.
        SdkLifecycle.onResume(mActivity);
    }

    /**
     * 生命周期 onRestart
     */
    public void onRestart(Context activity) {
        SdkLifecycle.onRestart(activity);
    }

    /**
     * 生命周期 onPause
     */
    public void onPause(Context mActivity) {
        // Calls SdkLifecycle.onPause with no arguments.
        SdkLifecycle.onPause();
    }

    /**
     * 生命周期 onDestroy
     */
    public void onDestroy(Context mActivity) {
        SdkLifecycle.onDestroy(mActivity);
    }

    /**
     * 生命周期 onCreate
     */
    public void onCreate(Activity mActivity, Intent intent) {
        // The onCreate intent goes to handleIntent, while later intents go through onNewIntent
        // below. Both routes must be wired, or a launch link or a re-delivered link is lost.
        SdkLifecycle.handleIntent(mActivity, intent);
    }

    /**
     * 生命周期 onNewIntent
     */
    public void onNewIntent(Activity mActivity, Intent intent) {
        SdkLifecycle.onNewIntent(mActivity, intent);
    }

    /**
     * 生命周期 onActivityResult
     */
    public void onActivityResult(Activity mActivity, int requestCode, int resultCode, @Nullable Intent data) {
        SdkLifecycle.onActivityResult(mActivity, requestCode, resultCode, data);
    }

    /**
     * 分发触摸事件
     */
    public void dispatchTouchEvent(MotionEvent ev) {
        // Returns nothing, so the host's own dispatchTouchEvent still decides whether the event is
        // consumed. This only lets SdkLifecycle observe the event.
        SdkLifecycle.onTouchEvent(ev);
    }


    /**
     * 查询某些登录方式是否绑定过账号（不关闭页面）
     */
    public void queryAccountAssociatedInformation(Activity mActivity, IGlobalSdkAPICallback.ICommonCallBack<List<BindUserUID.User>> iCommonCallBack) {
        mActivity.runOnUiThread(() -> {
            // Leaves the current page open, unlike showBindView. The list of bound users comes
            // back through the callback.
            BindUserUIDPlatform.queryAccountAssociatedInfo(mActivity, iCommonCallBack);
        });
    }

    /**
     * 绑定账号（不关闭页面）
     */
    public void bindUserUid(Activity mActivity, String tips, IGlobalSdkAPICallback.IBindUserUidCallBack iCommonCallBack) {
        mActivity.runOnUiThread(() -> {
            // The tips text is passed through unchanged to the bind flow.
            BindUserUIDPlatform.bindUid(mActivity, tips, iCommonCallBack);
        });
    }

    /**
     * 解绑3方账号（不关闭页面）
     */
    public void unbindUserUID(Activity mActivity, String loginType, String tips, IGlobalSdkAPICallback.ICommonCallBack<Object> iCommonCallBack) {
        mActivity.runOnUiThread(() -> {
            // loginType is expected to be one of the THIRD_TYPE strings, such as "fb". The int
            // ILoginType values do not fit this string parameter.
            BindUserUIDPlatform.unbindUid(mActivity, loginType, tips, iCommonCallBack);
        });
    }

    /**
     * 查询绑定的游戏角色信息
     */
    public void queryBindUserRole(Activity mActivity, List<BindRole> bindRoles, IGlobalSdkAPICallback.ICommonCallBack<List<BindUserGameRole.Role>> iCommonCallBack) {
        mActivity.runOnUiThread(() -> {
            // bindRoles is passed by reference to the query and is read when the queued task runs.
            BindUserUIDPlatform.queryBindUserRoles(mActivity, bindRoles, iCommonCallBack);
        });
    }


    /**
     * 展示绑定账号页面（关闭页面）
     */
    public void showBindView(Activity mActivity, IGlobalSdkAPICallback.IBindClose iCommonCallBack, Integer bindType) {
        mActivity.runOnUiThread(() -> {
            // bindType is a boxed Integer and may be null; it goes on unchanged to showBindByView.
            BusinessPlatform.showBindByView(mActivity, iCommonCallBack, bindType);
        });
    }

    /**
     * 打开用户中心隐藏登录方式显隐配置，需要配置在ILoginType中
     *
     * @param newLoginTypes 指定的登录方式显隐配置
     */
    public void hideUserCenterWithOptions(List<Integer> newLoginTypes) {
        // Runs on the caller's thread. Each entry is one of the user centre's option numbers
        // (FragmentUserCenter's OPTIONS_*), kept apart from the config's login types.
        SdkState.getInstance().setLoginTypeList(newLoginTypes);
    }

    /**
     * 获取平台
     */
    public void getPlatForm(Activity mActivity, IGlobalSdkAPICallback.ICommonCallBack<String> callBack) {
        mActivity.runOnUiThread(() -> {
            // The platform string is delivered asynchronously through callBack, never returned.
            BusinessPlatform.getPlatform(mActivity, callBack);
        });
    }

    /**
     * 获取系统类型
     */
    public int getOsType() {
        // Synchronous and thread-free: returns GlobalDeviceUtils' value directly.
        return GlobalDeviceUtils.getPlatformType();
    }

    /**
     * Like the other track methods below, this casts the Context to Activity only to reach the
     * main thread and then hands every argument unchanged to RecordPlatform.
     */
    public void sdkTrackEvent(Context mActivity, String event, Map<String, String> vals) {
        ((Activity) mActivity).runOnUiThread(new Runnable() {
            @Override
            public void run() {
                RecordPlatform.trackSdkEvent(mActivity, event, vals);
            }
        });
    }

    /**
     * 设置是否开启数据采集
     */
    public void setAnalyticsCollectionEnabled(Context context, boolean enable) {
        ((Activity) context).runOnUiThread(new Runnable() {
            @Override
            public void run() {
                // Takes effect only once this queued task runs, so events tracked from another
                // thread just before it may still be recorded under the old setting.
                EventTracker.setRecordEnabled(context, enable);
            }
        });
    }

    /**
     * 角色登录
     */
    public void trackEventRoleLogin(Context mActivity,
        String roleId, String serverId, String vipLevel, String roleLevel, String ip, String port) {
        ((Activity) mActivity).runOnUiThread(new Runnable() {
            @Override
            public void run() {
                // ip and port are forwarded only for login, login error and create; logout and
                // update below take no address.
                RecordPlatform.trackRoleLogin(mActivity, roleId, serverId, vipLevel, roleLevel, ip, port);
            }
        });
    }

    /**
     * 角色登录失败
     */
    public void trackEventRoleLoginError(Context mActivity,
        String roleId, String serverId, String vipLevel, String roleLevel, String ip, String port) {
        ((Activity) mActivity).runOnUiThread(new Runnable() {
            @Override
            public void run() {
                RecordPlatform.trackRoleLoginError(mActivity, roleId, serverId, vipLevel, roleLevel, ip, port);
            }
        });
    }

    /**
     * 角色登出
     */
    public void trackEventRoleLogout(Context mActivity,
        String roleId, String serverId, String vipLevel, String roleLevel) {
        ((Activity) mActivity).runOnUiThread(new Runnable() {
            @Override
            public void run() {
                // Carries four role fields, with no ip or port.
                RecordPlatform.trackRoleLogout(mActivity, roleId, serverId, vipLevel, roleLevel);
            }
        });
    }

    /**
     * 角色创建
     */
    public void trackEventRoleCreate(Context mActivity,
        String roleId, String serverId, String vipLevel, String roleLevel, String ip, String port) {
        ((Activity) mActivity).runOnUiThread(new Runnable() {
            @Override
            public void run() {
                RecordPlatform.trackRoleCreate(mActivity, roleId, serverId, vipLevel, roleLevel, ip, port);
            }
        });
    }

    /**
     * 角色信息更新
     */
    public void trackEventRoleUpdate(Context mActivity,
        String roleId, String serverId, String vipLevel, String roleLevel) {
        ((Activity) mActivity).runOnUiThread(new Runnable() {
            @Override
            public void run() {
                RecordPlatform.trackRoleUpdate(mActivity, roleId, serverId, vipLevel, roleLevel);
            }
        });
    }


    /**
     * 进入游戏场景
     */
    public void trackEventEnterGameScene(Context mActivity, String scene, int period, Map<String, String> hintMap) {
        ((Activity) mActivity).runOnUiThread(new Runnable() {
            @Override
            public void run() {
                // period and hintMap are passed unchanged; the exit call below takes no scene
                // name.
                RecordPlatform.trackEnterGameScene(mActivity, scene, period, hintMap);
            }
        });
    }

    /**
     * 退出游戏场景
     */
    public void trackEventExitGameScene(Context mActivity) {
        ((Activity) mActivity).runOnUiThread(new Runnable() {
            @Override
            public void run() {
                // Takes no scene argument, so RecordPlatform must already know which scene was
                // entered.
                RecordPlatform.trackExitGameScene(mActivity);
            }
        });
    }

    /**
     * 补充发送设备信息接口
     */
    public void trackEventAddExtraDeviceInfo(Context mActivity, Map<String, String> extData) {
        ((Activity) mActivity).runOnUiThread(new Runnable() {
            @Override
            public void run() {
                // extData is passed by reference and read when the queued task runs.
                RecordPlatform.addExtraDeviceInfo(mActivity, extData);
            }
        });
    }

    /**
     * 广告埋点打点
     */
    public void trackEventAD(Context context, String eventName, HashMap<String, Object> params) {
        ((Activity) context).runOnUiThread(new Runnable() {
            @Override
            public void run() {
                // The context is used only for the thread hop; RecordPlatform receives the event
                // name and params alone.
                RecordPlatform.trackAdEvent(eventName, params);
            }
        });
    }

    /**
     * 资源下载请求打点
     */
    public void trackGameResReqEvent(Context context, String state, String url, String errorMsg) {
        ((Activity) context).runOnUiThread(new Runnable() {
            @Override
            public void run() {
                // The four game resource trackers share the same shape: context, a state string
                // and an error message, plus a url for all but decompression.
                RecordPlatform.trackGameResRequest(context, state, url, errorMsg);
            }
        });
    }

    /**
     * Asset 资源更新打点
     */
    public void trackGameUpdateAssetEvent(Context context, String state, String url, String errorMsg) {
        ((Activity) context).runOnUiThread(new Runnable() {
            @Override
            public void run() {
                RecordPlatform.trackGameUpdateAsset(context, state, url, errorMsg);
            }
        });
    }

    /**
     * 获取服务器列表打点
     */
    public void trackGameGetServerListEvent(Context context, String state, String url, String errorMsg) {
        ((Activity) context).runOnUiThread(new Runnable() {
            @Override
            public void run() {
                RecordPlatform.trackGameServerList(context, state, url, errorMsg);
            }
        });
    }

    /**
     * 资源解压打点
     */
    public void trackGameResDecEvent(Context context, String state, String errorMsg) {
        ((Activity) context).runOnUiThread(new Runnable() {
            @Override
            public void run() {
                // No url is sent here, unlike the three resource trackers above.
                RecordPlatform.trackGameResDecrease(context, state, errorMsg);
            }
        });
    }

    /**
     * 设置debug模式
     */
    public void setDebug(boolean isDebug) {
        // Goes through SdkDebugSwitch, while isDebugMode below reads LogUtil directly. The two
        // stay in step only as far as SdkDebugSwitch.setLogEnabled updates LogUtil.
        SdkDebugSwitch.setLogEnabled(isDebug);
    }

    /**
     * 判断是否是debug模式
     */
    public boolean isDebugMode() {
        // Reports LogUtil's logging flag, not the theme, navigation bar or startDebug switches.
        return LogUtil.isLogEnabled();
    }

    /**
     * 获取审核状态
     */
    public boolean examinStatus(Context context) {
        // Synchronous: the status is computed on the caller's thread and returned directly.
        return BusinessPlatform.checkExamStatus(context);
    }

    /**
     * 注销登录，ui 发行为 ui_logout，否则为 game_logout
     */
    public void logout(Context mActivity) {
        ((Activity) mActivity).runOnUiThread(new Runnable() {
            @Override
            public void run() {
                // Defaults to the game-side reason. Only a UI platform build, where isUiPlatform
                // is true, switches to ui_logout.
                String logoutMethod = LOGOUT_METHOD.GAME_LOGOUT;
                if (isUiPlatform) {
                    logoutMethod = LOGOUT_METHOD.UI_LOGOUT;
                }
                // The hint is stored before BusinessPlatform.logout in the same main-thread task,
                // so it is already in SdkState when logout runs.
                SdkState.getInstance().setLoginHint(logoutMethod);
                BusinessPlatform.logout(mActivity);
            }
        });
    }

    /**
     * 更新用户中心删除账号文案
     */
    public void updateUserCenterDeleteAccountText(String message) {
        // Runs on the caller's thread. The text goes to SdkBridge.dispatchTip, a different route
        // from setGameDeviceId's dispatchMessage.
        SdkBridge.dispatchTip(message);
    }

    /**
     * 结束进程
     */
    public void killProcess() {
        // Runs immediately on the caller's thread with no main-thread hop.
        BusinessPlatform.killSystem();
    }


    /**
     * 传递游戏 DeviceId
     */
    public void setGameDeviceId(String deviceId) {
        // Synchronous; the id is handed to SdkBridge.dispatchMessage as a bare string.
        SdkBridge.dispatchMessage(deviceId);
    }

    /**
     * 登录前公告
     */
    public void announcementBeforeLogin(Activity mActivity, int showType, IGlobalSdkAPICallback.ICommonCallBack<AnnounceList> callback) {
        mActivity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                // The 1 marks the before-login request, and role and server are null because no
                // role exists yet. announcementAfterLogin sends 2 with the caller's ids.
                BusinessPlatform.getAnnouncement(mActivity, 1, showType, null, null, callback);
            }
        });
    }

    /**
     * 登录后公告
     */
    public void announcementAfterLogin(Activity mActivity, int showType, @Nullable String roleId, @Nullable String serverId, IGlobalSdkAPICallback.ICommonCallBack<AnnounceList> callBack) {
        mActivity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                // roleId and serverId may be null and are passed as given; the 2 selects the
                // after-login announcement.
                BusinessPlatform.getAnnouncement(mActivity, 2, showType, roleId, serverId, callBack);
            }
        });
    }

    /**
     * 设置额外透传数据
     *
     * @param properties 属性Map {"key":"value"}
     */
    public void setAdditionalData(final Map<String, Object> properties) {
        // Runs on the caller's thread; the map reference is handed straight to BusinessPlatform.
        BusinessPlatform.setAdditionalData(properties);
    }

    /**
     * 设置游戏服务器的时区
     *
     * @param serverId 游戏服务器ID
     * @param timezone 时区
     */
    public void setGameServerTimezone(Activity mActivity, final String serverId, final String timezone) {
        mActivity.runOnUiThread(() -> {
            // SdkState is updated before DfgaPlatform, so anything reading the labels from
            // SdkState sees the new zone by the time the analytics platform is told.
            SdkState.getInstance().setLabels(serverId, timezone);
            DfgaPlatform.getInstance().setGameServerTimezone(mActivity, serverId, timezone);
        });
    }

    /**
     * 获取 SDK 版本号
     */
    public String sdkVersion() {
        // Returns a fixed literal, so it changes only when this line is edited, independent of any
        // config.
        return "4.50.0";
    }

    /**
     * 打开社区
     */
    @Deprecated
    public void openCommunityByGame(Activity mActivity) {
        mActivity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                // Deprecated; openCommunityByGameWithType below takes the show type and content id
                // and reports through a callback.
                BusinessPlatform.openCommunityByGame(mActivity);
            }
        });
    }

    /**
     * 按类型打开社区
     */
    public void openCommunityByGameWithType(Activity mActivity, int showType, long contentId, boolean isTempFeedId, IGlobalSdkAPICallback.INaverGameCallBack onAPICallback) {
        mActivity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                // contentId and isTempFeedId are forwarded as given; the result comes back through
                // onAPICallback.
                BusinessPlatform.openCommunityByGameWithType(mActivity, showType, contentId, isTempFeedId, onAPICallback);
            }
        });
    }

    /**
     * 进入游戏客服
     */
    public void openCustomerService(Activity mActivity, @Nullable String serverId, @Nullable String roleId, @Nullable String roleName, boolean showNavbar) {
        mActivity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                // All three ids may be null and are passed on unchanged.
                BusinessPlatform.openCustomerService(mActivity, serverId, roleId, roleName, showNavbar);
            }
        });
    }


    /**
     * 退出社区
     */
    public void terminateCommunity(Activity mActivity) {
        mActivity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                BusinessPlatform.terminateCommunity(mActivity);
            }
        });
    }


    /**
     * 激活码登录
     *
     * @param serverId 服务器ID
     */
    public void loginByCDKey(Activity mActivity, String serverId, IGlobalSdkAPICallback.IActivateCodeCallback callback) {
        mActivity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                // The serverId is passed to BusinessPlatform.activateCode, and the outcome is
                // delivered through the callback.
                BusinessPlatform.activateCode(mActivity, serverId, callback);
            }
        });
    }

    /**
     * 开启调试
     */
    @Deprecated
    public void startDebug() {
        // Deprecated; it calls SdkDebugSwitch.enableDebugLog with no argument, so unlike setDebug
        // it cannot turn logging off.
        SdkDebugSwitch.enableDebugLog();
    }


    /**
     * 打开活动详情页（默认配置）
     */
    public void getActivityDetails(Activity activity, RoleInfo role, ActivityBean configs, IGlobalSdkAPICallback.IGetActivityDetailCallback callback) {
        // Delegates to the five-argument overload with a null builder. That overload does the
        // main-thread hop and always requests a full-screen page.
        getActivityDetails(activity, null, role, configs, callback);
    }

    /**
     * 游戏内打开网页
     *
     * @param activity   界面要求使用主线程调用
     * @param url        网页地址
     * @param showNavbar 是否显示导航栏
     */
    public void openUrlByGame(Activity activity, String url, boolean showNavbar) {
        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                // null is passed for the builder argument, so the page opens with the default
                // config.
                BusinessPlatform.applyActivityConfig(activity, null, url, showNavbar);
            }
        });
    }

    /**
     * Same as the three-argument overload but takes a caller-built config. The builder is read
     * when the queued task runs, so later changes to it before then are seen.
     */
    public void openUrlByGame(Activity activity, ActivityConfig.Builder build, String url, boolean showNavbar) {
        activity.runOnUiThread(() -> BusinessPlatform.applyActivityConfig(activity, build, url, showNavbar));
    }


    /**
     * 翻译为当前语言
     *
     * @param activity 界面要求使用主线程调用
     */
    public void translateBySdk(Activity activity, String text, IGlobalSdkAPICallback.ITranslateCallback callback) {
        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                // The target language comes from the current locale as read when this task runs. A
                // setLanguage call queued earlier therefore affects the result.
                BusinessPlatform.translateBySdk(activity, ContextUtil.getLanguageCode(ContextUtil.getLocale()), text, callback);
            }
        });
    }

    /**
     * @param toLanguage 目标语言
     * @param text       待翻译文本
     */
    public void translateBySdk(Activity activity, String toLanguage, String text, IGlobalSdkAPICallback.ITranslateCallback callback) {
        // No main-thread hop, unlike the overload above: this runs on the caller's thread with the
        // caller's explicit target language.
        BusinessPlatform.translateBySdk(activity, toLanguage, text, callback);
    }

    public void openAIHelpElva(Activity activity, String roleId, String roleName, String serverId,
        IGlobalSdkAPICallback.IOpenAIHelpCallback callback) {
        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                // The parameters arrive as roleId, roleName, serverId but are forwarded as
                // serverId, roleId, roleName, matching BusinessPlatform's order. Keep this
                // reordering when editing either side.
                BusinessPlatform.openAIHelpElva(activity, serverId, roleId, roleName, callback);
            }
        });
    }

    public void openAIHelpFAQS(Activity activity, String roleId, String roleName, String serverId,
        IGlobalSdkAPICallback.IOpenAIHelpCallback callback) {
        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                // Uses the same argument reordering as openAIHelpElva above.
                BusinessPlatform.openAIHelpFaqs(activity, serverId, roleId, roleName, callback);
            }
        });
    }

    /**
     * 获取国家等位置信息
     */
    public void getUserLocationInfo(Context context, IGlobalSdkAPICallback.IGetUserLocationInfoCallback callback) {
        ((Activity) context).runOnUiThread(new Runnable() {
            @Override
            public void run() {
                // Lets BusinessPlatform choose the address to look up; the overload below supplies
                // one.
                BusinessPlatform.getUserLocationInfo(context, callback);
            }
        });
    }

    /**
     * 获取国家等位置信息
     */
    public void getUserLocationInfo(Context context, String ip, IGlobalSdkAPICallback.IGetUserLocationInfoCallback callback) {
        ((Activity) context).runOnUiThread(new Runnable() {
            @Override
            public void run() {
                // Uses the given ip; the location fields come back through the callback.
                BusinessPlatform.getUserLocationInfoWithIp(context, ip, callback);
            }
        });
    }

    /**
     * Key names for the location data, in camelCase where two words are joined, such as
     * countryAbbr.
     */
    public static final class UserLocationInfo {
        public static final String CITY = "city";
        public static final String COUNTRY = "country";
        public static final String COUNTRY_ABBR = "countryAbbr";
        public static final String COUNTRY_CODE = "countryCode";
        public static final String IP = "ip";
        public static final String PROVINCE = "province";
    }

    /**
     * 设置配置 appId
     */
    public void setUpConfigAppID(Activity activity, String appID) {
        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                // AppContextHolder is initialised first, so the application context is in place
                // before the config app id is set.
                AppContextHolder.init(activity);
                BusinessPlatform.setUpConfigAppId(appID);
            }
        });
    }


    /**
     * game 查询appid
     */
    public String getAppID(Activity activity) {
        // Synchronous. The config manager's app id wins; a null or empty value falls back to the
        // "appId" entry read by ConfigResource from the activity.
        String appId = GlobalConfigManager.getInstance().getAppId();
        if (TextUtils.isEmpty(appId)) {
            return ConfigResource.getString(activity, "appId");
        }
        return appId;
    }


    public void requestSinglePermission(Activity activity, boolean isShowSetting, String[] tips, String permissionName,
        String permissionManifest, IGlobalSdkAPICallback.ICommonCallBack<Integer> callback) {
        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                // The result is an Integer code delivered through the callback.
                BusinessPlatform.requestPermissionsWithCode(activity, isShowSetting, tips, permissionName, permissionManifest, callback);
            }
        });
    }


    public void requestPermission(Activity activity, boolean isShowSetting, String[] tips, LinkedHashMap<String, String> perms,
        IGlobalSdkAPICallback.IPermissionCallback callback) {
        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                // A LinkedHashMap keeps insertion order, so permissions are handed over in the
                // order the caller added them.
                BusinessPlatform.requestPermissions(activity, isShowSetting, tips, perms, callback);
            }
        });
    }

    public void setCheckTheme(boolean isCheckTheme) {
        // Forwards to SdkDebugSwitch.setDebugMode, a different switch from setDebug's
        // setLogEnabled.
        SdkDebugSwitch.setDebugMode(isCheckTheme);
    }

    public void setNavigationBarVisibility(boolean isNavigationBarVisible) {
        // Sets the flag synchronously on the caller's thread; screens already shown are not
        // updated by this call.
        SdkDebugSwitch.setNavigationBarVisible(isNavigationBarVisible);
    }

    public void getRolesWithServerId(Activity activity, @Nullable String serverId, IGlobalSdkAPICallback.ICommonCallBack<List<RoleBean>> iCommonCallBack) {
        activity.runOnUiThread(() -> {
            // A null serverId is passed through unchanged to BusinessPlatform.
            BusinessPlatform.getRolesWithServerId(activity, serverId, iCommonCallBack);
        });
    }

    public void registerSdkPush(Context context, String roleid, String serverid) {
        ((Activity) context).runOnUiThread(new Runnable() {
            @Override
            public void run() {
                // Forwards roleid and serverid as given, on the main thread.
                BusinessPlatform.registerSdkPush(context, roleid, serverid);
            }
        });
    }

    /**
     * 获取角色可见的活动列表（ActivityBean 的 JSON 列表）
     */
    public void getActivityList(Context context, RoleInfo role, IGlobalSdkAPICallback.IGetActivityListCallback callback) {
        // Posts through a main-looper Handler instead of runOnUiThread. That works with any
        // Context and always queues, even when called on the main thread.
        new Handler(context.getMainLooper()).post(() -> WebLauncher.getActivityList(context, role, callback));
    }


    /**
     * 打开活动详情页，页面全屏显示
     */
    public void getActivityDetails(Activity activity, ActivityConfig.Builder build, RoleInfo role, ActivityBean configs, IGlobalSdkAPICallback.IGetActivityDetailCallback callback) {
        // Always passes true for full screen; the builder may be null, as the four-argument
        // overload sends.
        activity.runOnUiThread(() -> ActivityDelegate.showActivityDetail(activity, build, role, configs, callback, true));
    }

    /**
     * 打开问卷页面
     *
     * @param surveyId 问卷页面地址；页面带上玩家的 uid、roleid、serverid
     */
    public void showSurveyUrl(Activity activity, String surveyId, IGlobalSdkAPICallback.ISurveyCallback globalSdkCallback) {
        // The survey id goes unchanged to ActivitySdkManager.openSurvey.
        activity.runOnUiThread(() -> ActivitySdkManager.openSurvey(activity, surveyId, globalSdkCallback));
    }

    /**
     * 分享消息到其他渠道
     */
    public void shareOtherPlatforms(Context mActivity, ShareObj shareObj, IGlobalSdkAPICallback.IShareCallback globalSdkCallback) {
        ((Activity) mActivity).runOnUiThread(new Runnable() {
            @Override
            public void run() {
                // shareObj is read when the queued task runs, not when this method is called.
                BusinessPlatform.shareOtherPlatforms(mActivity, shareObj, globalSdkCallback);
            }
        });
    }

    /**
     * 获取设备唯一标识
     */
    public Map<String, String> getDFUniqueIDs(Context context) {
        // Synchronous; returns BusinessPlatform's map directly on the caller's thread.
        return BusinessPlatform.getUniqueIds(context);
    }


    public float getScreenBrightness(Activity mActivity) {
        // Reads synchronously on the caller's thread, while the setters below post to the main
        // thread. A get right after a set from another thread may still return the old value.
        return BrightnessUtil.getBrightness(mActivity);
    }

    public void setScreenBrightness(Activity mActivity, float brightness) {
        mActivity.runOnUiThread(() -> {
            // brightness is passed unchanged; no range check is done here.
            BrightnessUtil.setBrightness(mActivity, brightness);
        });
    }

    public void recoverScreenBrightness(Activity mActivity) {
        mActivity.runOnUiThread(() -> {
            // Posted to the main thread like setScreenBrightness, so it runs after any set queued
            // before it.
            BrightnessUtil.resetBrightness(mActivity);
        });
    }

    public int getMediaId(Context mActivity) {
        // Synchronous read through Constant.getMediaId.
        return Constant.getMediaId(mActivity);
    }

    public void switchScreenPermanentBrightnessState(Activity mActivity, boolean isEnablePermanentBrightness) {
        // The branch is picked on the caller's thread, and only the chosen lambda is posted: true
        // keeps the screen on, false clears that state.
        mActivity.runOnUiThread(isEnablePermanentBrightness ? () -> {
            BrightnessUtil.keepScreenOn(mActivity);
        } : () -> {
            BrightnessUtil.clearKeepScreenOn(mActivity);
        });
    }

    public String getDeviceRam(Context context) {
        // Each device getter passes its own fixed key to getDeviceInfoValue and returns the string
        // synchronously.
        return BusinessPlatform.getDeviceInfoValue(context, "mmr");
    }

    public String getDeviceModel(Context context) {
        return BusinessPlatform.getDeviceInfoValue(context, "dmd");
    }

    public String getDeviceSystem(Context context) {
        return BusinessPlatform.getDeviceInfoValue(context, "dss");
    }

    public String getData(String subId, boolean once) {
        // The deep-link router is checked first with the caller's once flag.
        String value = DeepLinkRouter.getDeepLinkData(subId, once);
        if (!TextUtils.isEmpty(value)) {
            // When the router has a value, DLComponent is also called for the same subId with once
            // forced to true. Its result is discarded and the router's value is returned.
            DLComponent.getData(subId, true);
            return value;
        } else {
            // Falls back to DLComponent with the caller's own once flag when the router value is
            // null or empty.
            return DLComponent.getData(subId, once);
        }
    }

    public HashMap<String, String> getDeviceInfo(Context mActivity) {
        // Synchronous; returns BusinessPlatform's map directly on the caller's thread.
        return BusinessPlatform.getDeviceInfo2(mActivity);
    }

    public UserInfo getUserInfo(Context context) {
        return BusinessPlatform.getUserInfo(context);
    }

    public int getPayChannelId(Context context) {
        // Returns BusinessPlatform's channel code as an int, synchronously.
        return BusinessPlatform.getChannelCode(context);
    }

    public List<Locale> getLocalLanguages(Context mActivity) {
        return BusinessPlatform.getLocalLanguages(mActivity);
    }

    public String getRenderConfigFilePath(Activity activity) {
        // Returns the path from GameRenderConfigManager directly, without a thread hop.
        return GameRenderConfigManager.getConfigFilePath(activity);
    }

    public void setPushNotificationEnabled(Activity activity, boolean enabled, IGlobalSdkAPICallback.ICommonCallBack<Object> callBack) {
        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                // The result reaches the game only through callBack once the server call
                // completes.
                PushRegisterManager.setServerPushEnabled(activity, enabled, callBack);
            }
        });
    }

    public void getPushNotificationEnabledWithCompletion(Activity activity, IGlobalSdkAPICallback.ICommonCallBack<Boolean> callBack) {
        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                // The enabled state is delivered as a Boolean through callBack, not returned.
                PushRegisterManager.fetchPushState(activity, callBack);
            }
        });
    }

    public void requestStoreReview(Activity activity) {
        // Runs on the caller's thread, with no runOnUiThread wrapper.
        ReviewHelper.openStorePage(activity);
    }

    public void inAppRequestStoreReview(Activity activity, IGlobalSdkAPICallback.ICommonCallBack<Object> callBack) {
        // Also runs on the caller's thread; the outcome comes back through callBack.
        ReviewHelper.requestReview(activity, callBack);
    }

    /**
     * 兑换码校验
     */
    public void redeemCodeVerifyWithRoleId(Activity activity, @NonNull String code,
        @Nullable String roleId, @Nullable String roleName, @NonNull String serverId, @NonNull String loginMethod,
        @Nullable String thirdID, IGlobalSdkAPICallback.ICommonCallBack<Object> iGlobalCallBack) {
        // The @NonNull and @Nullable marks are lint hints only. A null code or serverId is passed
        // on unchanged, not rejected here. callbackUrl, transmissionParam and appPackage stay empty.
        activity.runOnUiThread(() -> {
            BusinessPlatform.redeemCodeVerifyWithRoleId(activity, code, null, null, roleId, serverId, null,
                iGlobalCallBack);
        });
    }

    // 扫码登录
    public void scanCodeLogin(Activity activity, IGlobalSdkAPICallback.IQrScanResultCallback callback) {
        activity.runOnUiThread(() -> {
            // Posted to the UI thread; the callback, when given, hears the scan.
            BusinessPlatform.scanCodeLogin(activity, callback);
        });
    }
}
