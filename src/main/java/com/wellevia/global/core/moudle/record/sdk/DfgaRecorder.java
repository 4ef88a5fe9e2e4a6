package com.wellevia.global.core.moudle.record.sdk;

import android.content.Context;
import android.text.TextUtils;

import androidx.annotation.NonNull;

import com.wellevia.dfga.sdk.AccessType;
import com.wellevia.dfga.sdk.DfgaConfig;
import com.wellevia.dfga.sdk.DfgaPlatform;
import com.wellevia.dfga.sdk.IDfgaCommonCallback;
import com.wellevia.global.base.AppContextHolder;
import com.wellevia.global.base.update.config.ConfigResource;
import com.wellevia.global.base.utils.LogUtil;
import com.wellevia.global.base.utils.PreferenceUtil;
import com.wellevia.global.core.bean.UserInfo;
import com.wellevia.global.core.common.Constant;
import com.wellevia.global.core.manager.SdkState;
import com.wellevia.global.core.utils.GlobalDeviceUtils;
import com.wellevia.global.core.utils.DomainUtils;
import com.wellevia.global.core.utils.LanguageUtils;

import java.util.HashMap;
import java.util.Map;

/**
 * Records SDK events through DfgaPlatform. Every upload goes through uploadEvent or
 * uploadNetError, and both add versionCode to the event map before sending.
 */
public class DfgaRecorder implements RecordEventApi {
    private Context context;

    public DfgaRecorder() {
        // The context is taken once at construction. Every upload, ndid lookup and locale lookup
        // in this class uses this same instance.
        context = AppContextHolder.getContext();
    }


    /**
     * 接口调用 open pp tips by game
     */
    @Override
    public void reportOpenPPTipsByGame() {
        trackSimpleEvent("callopenPPTipsByGame");
    }

    /**
     * 点击快速登录按钮
     */
    @Override
    public void reportClickFastLogin() {
        trackSimpleEvent("clickFastLoginButton");
    }


    /**
     * 进入“输入验证码绑定”页面
     */
    @Override
    public void reportOpenOwnerPage() {
        Map<String, String> map = new HashMap<>(1);
        map.putAll(buildCommonParams());

        uploadEvent("openOwnerPage", map);
    }

    /**
     * 点击手机绑定登录
     */
    @Override
    public void reportClickPhoneBindingLogin() {
        trackSimpleEvent("clickLoginButtonOnPhoneBindingView");
    }

    /**
     * kid 用户完成验证
     */

    @Override
    public void reportFinishVerifyKid() {
        Map<String, String> map = new HashMap<>(1);
        map.putAll(buildCommonParams());


        uploadEvent("finishVerifyKid", map);
    }

    /**
     * 接口调用 start sdk
     */
    @Override
    public void reportStartSdk() {
        trackSimpleEvent("startSDK");
    }

    /**
     * 接口调用 set language 多语言使用
     */
    @Override
    public void reportSetLanguage() {
        trackSimpleEvent("callsetLanguage");
    }


    /**
     * 迁移码登录提示页面：点击登录按钮
     */
    @Override
    public void reportClickMigrateCodeLoginTips() {
        trackSimpleEvent("clickLoginButtonOnMigrateCodeLoginTipsView");
    }


    /**
     * 接口调用 logout 登出
     */
    @Override
    public void reportLogout() {
        trackSimpleEvent("calllogout");
    }

    /**
     * 点击隐私协议页面的【继续】按钮
     */
    @Override
    public void reportClickOwnerPageLink() {
        Map<String, String> map = new HashMap<>(1);
        map.putAll(buildCommonParams());

        uploadEvent("clickOwnerPageLink", map);
    }

    /**
     * 接口调用 open userCenter  SDK 公共 view 页面     */
    @Override
    public void reportOpenUserCenter() {
        trackSimpleEvent("callopenUserCenterBySdkView");
    }

    /**
     * 接口调用 getDeviceTokens
     */
    @Override
    public void reportGetDeviceTokens() {
        trackSimpleEvent("callgetDeviceTokens");
    }


    /**
     * 展示快速登录页面
     */
    @Override
    public void showFastLoginView() {
        trackSimpleEvent("showFastLoginView");
    }


    /**
     * 接口调用 login by game
     */
    @Override
    public void reportLoginByGame() {
        trackSimpleEvent("callloginByGame");
    }

    /**
     * 展示手机登录view
     */
    @Override
    public void openPhoneLoginView() {
        trackSimpleEvent("openPhoneLoginView");
    }

    /**
     * 迁移码 点击取消按钮
     */

    @Override
    public void reportClickCancelMigrateCodeTips() {
        trackSimpleEvent("clickCancelButtonOnMigrateCodeLoginTipsView");
    }

    /**
     * 接口调用 openAIHelpFAQS
     */
    @Override
    public void reportOpenAiHelpFaqs() {
        trackSimpleEvent("callopenAIHelpFAQS");
    }


    /**
     * 登录开始事件
     */
    @Override
    public void reportLoginBegin() {
        trackSimpleEvent("loginBegin");
    }

    /**
     * 点击手机登录按钮
     * 手机登录界面：点击 login 按钮
     */
    @Override
    public void reportClickPhoneLoginButton() {
        trackSimpleEvent("clickLoginButtonOnPhoneLoginView");
    }


    /**
     * 接口调用 openAIHelpElva
     */
    @Override
    public void reportOpenAiHelpElva() {
        trackSimpleEvent("callopenAIHelpElva");
    }


    /**
     * 点击条款按钮
     */
    @Override
    public void reportClickTermsButton() {
        trackSimpleEvent("clickTermsButton");
    }

    /**
     * 点击设备管理按钮
     */
    @Override
    public void reportClickDeviceButton() {
        trackSimpleEvent("clickDeviceButton");
    }

    /**
     * 在”选择年龄界面“确认年龄
     */
    @Override
    public void reportConfirmAgeKid() {
        Map<String, String> map = new HashMap<>(1);
        map.putAll(buildCommonParams());

        uploadEvent("confirmAgeKid", map);
    }


    /**
     * 完成家长监护页面
     */
    @Override
    public void reportFinishParentGuardianPageKid() {
        Map<String, String> map = new HashMap<>(1);
        map.putAll(buildCommonParams());


        uploadEvent("finishParentGuardianPageKid", map);
    }


    /**
     * Sends the event with no fields of its own. uploadEvent then adds versionCode to this map,
     * so the map passed there must be mutable.
     */
    private void trackSimpleEvent(String eventKey) {
        Map<String, String> map = new HashMap<>(1);
        uploadEvent(eventKey, map);

    }


    /**
     * 上报 平台公告
     *
     * @param type  2 表示登录后获取公告
     */
    @Override
    public void reportAnnouncement(int type) {
        String ostype = String.valueOf(GlobalDeviceUtils.getPlatformType());
        String ndid = GlobalDeviceUtils.getDeviceId(context);
        String language = LanguageUtils.getLanguageWithRegion(LanguageUtils.getAppLanguage(context));

        String eventKey = "getAnnouncementAfterLogin";

        Map<String, String> map = new HashMap<>(16);
        // Only type 2 counts as after login. Every other value, including 0 or negatives, is
        // reported as getAnnouncementBeforeLogin without uid.
        if (type == 2) {
            UserInfo userInfo = SdkState.getInstance().getUserInfo();

            if (userInfo != null) {
                map.put("uid", userInfo.getUid());
            } else {
                // Missing user info is only logged. The after-login event is still sent, just
                // without uid.
                LogUtil.logDebug(" getAnnouncement minor error: call after login gerAnnouncement, but userinfo is null");
            }
        } else {
            eventKey = "getAnnouncementBeforeLogin";
        }

        map.put("ndid", ndid);
        map.put("language", language);
        // The key here is lowercase ostype, which is a different map key from osType in
        // buildCommonParams.
        map.put("ostype", ostype);


        uploadEvent(eventKey, map);
    }

    @Override
    public void reportDeleteDeviceButton(String result) {
        Map<String, String> map = new HashMap<>(2);
        map.put("result", result);

        uploadEvent("clickDeleteDeviceButton", map);
    }

    @Override
    public void trackEventWithoutError(String eventKey) {
        // Passing null drops the error key, so the event carries only ndid and versionCode.
        reportEventWithError(eventKey, null);
    }


    /**
     * 调用sdk接口 分享
     */
    @Override
    public void reportShareOtherPlatforms(String type) {
        Map<String, String> map = new HashMap<>(2);
        map.put("type", type);

        uploadEvent("callShareOtherPlatforms", map);
    }


    /**
     * 上报新登录
     */
    @Override
    public void reportNewLogin(String uid) {
        Map<String, String> map = new HashMap<>(2);
        map.put("uid", uid);


        uploadEvent("New_Login", map);
    }


    /**
     * 事件上报：用户拒绝推送条款 disagreePushTerms
     *
     * @param uid
     */
    @Override
    public void reportDisagreePushTerms(String uid) {
        Map<String, String> map = new HashMap<>(2);
        map.put("uid", uid);

        uploadEvent("disagreePushTerms", map);
    }

    @Override
    public void reportMonitorCreateOrder(String productId) {
        Map<String, String> map = new HashMap<>(4);

        String ndid = GlobalDeviceUtils.getDeviceId(context);
        UserInfo userInfo = SdkState.getInstance().getUserInfo();
        // Call this only while a user is logged in, because the result of getUserInfo() is
        // dereferenced with no null check.
        String uid = userInfo.getUid();

        map.put("ndid", ndid);
        map.put("userid", uid);
        map.put("productid", productId);

        uploadEvent("monitorCreateOrderSDK", map);

    }


    /**
     * 事件上报：用户接受推送条款 agreePushTerms
     *
     * @param uid
     */
    @Override
    public void reportAgreePushTerms(String uid) {
        Map<String, String> map = new HashMap<>(2);
        map.put("uid", uid);


        uploadEvent("agreePushTerms", map);
    }

    /**
     * 在UserCenter界面点击【修改密码】
     */
    @Override
    public void reportClickChangePassword(String uid) {
        Map<String, String> map = new HashMap<>(2);
        map.put("uid", uid);

        uploadEvent("clickChangePasswordButton", map);
    }

    /**
     * UserAge 界面：验证年龄结果
     *
     * @param result 验证结果
     */
    @Override
    public void reportVerifyResultKid(String result) {
        Map<String, String> map = new HashMap<>(2);
        map.putAll(buildCommonParams());
        map.put("result", result);

        uploadEvent("verifyResultKid", map);
    }

    /**
     * obb文件不匹配
     *
     * @param result
     */
    @Override
    public void reportObbUnmatch(String result) {
        Map<String, String> map = new HashMap<>(2);
        map.put("result", result);

        uploadEvent("obbUnmatch", map);
    }

    /**
     * 上报简单event
     *
     * @param eventKey
     */
    @Override
    public void reportSimpleEventByName(String eventKey) {
        // The name is used as the event key directly, with no fields besides versionCode.
        trackSimpleEvent(eventKey);
    }


    /**
     * SDK 调用登录成功统计
     */
    @Override
    public void reportLoginSdk(String uid) {
        Map<String, String> map = new HashMap<>(2);
        map.put("uid", uid);

        uploadEvent("loginSDK", map);
    }

    /**
     * 在UserCenter界面点击【未设置密码】
     */
    @Override
    public void reportClickSetPasswordUserCenter(String uid) {
        Map<String, String> map = new HashMap<>(2);
        map.put("uid", uid);


        uploadEvent("clickSetPasswordButtonOnUserCenter", map);
    }

    /**
     * 国家有年龄验证
     *
     * @param currentCountry 当前国家
     * @param ageType        年龄类型
     */
    @Override
    public void reportHaveAgeGateKid(String currentCountry, String ageType) {
        Map<String, String> map = new HashMap<>(3);
        // selectedCountry and ageType do not overlap with the common param keys, so adding them
        // after putAll replaces nothing.
        map.putAll(buildCommonParams());
        map.put("selectedCountry", currentCountry);
        map.put("ageType", ageType);

        uploadEvent("haveAgeGateKid", map);
    }


    /**
     * 上报开始查询商品信息
     * event_key:beginGetProductsTo<CHANNEL>
     *
     * @param channel    商城渠道
     * @param productIds 商品id集合
     */
    @Override
    public void reportBeginGetProducts(String channel, String productIds) {
        Map<String, String> map = new HashMap<>(1);
        map.put("products", productIds);
        // The event key is built by appending channel. For example, channel "Store" gives
        // "beginGetProductsToStore", and a null channel gives "beginGetProductsTonull".
        uploadEvent("beginGetProductsTo" + channel, map);
    }

    /**
     * 填写年龄，点击confirm
     *
     * @param currentCountry 当前国家
     * @param ageType        年龄
     */
    @Override
    public void reportCheckAgeKid(String currentCountry, String ageType) {
        Map<String, String> map = new HashMap<>(3);
        map.putAll(buildCommonParams());
        map.put("selectedCountry", currentCountry);
        map.put("age", ageType);

        uploadEvent("checkAgeKid", map);
    }

    @Override
    public void reportShowNewGuestView(String type, String uid) {
        Map<String, String> map = new HashMap<>(3);
        map.put("type", type);
        map.put("uid", uid);


        uploadEvent("showNewGuestView", map);
    }

    /**
     * 上报查询商品信息返回无效商品事件
     * event_key:invalidProductIdTo<CHANNEL>
     *
     * @param channel 商城渠道
     * @param products 无效商品id
     */
    @Override
    public void reportInvalidProductId(String channel, String products) {
        Map<String, String> map = new HashMap<>(2);
        map.put("products", products);

        // Per-channel key, same pattern as beginGetProductsTo: "invalidProductIdTo" followed by
        // channel.
        uploadEvent("invalidProductIdTo" + channel, map);
    }

    @Override
    public void reportGetAdid(String adid, String time) {
        Map<String, String> map = new HashMap<>(3);
        map.put("adid", adid);
        map.put("time", time);

        uploadEvent("getAdid", map);
    }

    /**
     * 上报网络错误事件
     *
     * @param eventKey
     */
    @Override
    public void reportPlainEvent(final String eventKey, String error) {
        // error is passed in the result position, so it reaches uploadNetError as the result
        // argument, with no extra map.
        reportEventWithMap(eventKey, error, null);
    }

    /**
     * 上报带 result 参数的事件
     *
     * @param eventKey eventKey
     */
    @Override
    public void reportResultEvent(final String eventKey, String result) {
        Map<String, String> map = new HashMap<>(2);
        // The caller's eventKey is used unchanged.
        map.put("result", result);
        uploadEvent(eventKey, map);
    }

    /**
     * 点击删除游客按钮
     */
    @Override
    public void reportDeleteGuestButton(String uid, String ndid) {
        Map<String, String> map = new HashMap<>(3);
        map.put("uid", uid);
        map.put("ndid", ndid);

        uploadEvent("clickdeleteGuestButton", map);
    }

    /**
     * 初始化dfga
     */
    @Override
    public void initDfga(@NonNull IDfgaCommonCallback<String> iDfgaCommonCallback) {
        // This throws NumberFormatException if the configured appId is missing or is not a decimal
        // integer. The same value is used as both the app id and the one-app id.
        int appId = Integer.parseInt(ConfigResource.getString(context, "appId"));
        String platform = Constant.getPlatform(context);
        // platform must also parse as an integer, because it is sent as the numeric channel id and
        // as the platform string. Debug mode follows LogUtil.isLogEnabled().
        DfgaConfig.Builder builder = new DfgaConfig.Builder()
                .setTaskId(4)
                .setAppId(appId)
                .setOneAppId(appId)
                .setChannelId(Integer.valueOf(platform))
                .setPlatform(platform)
                .setMediaId(Constant.getMediaId(context))
                .setTaskVersion("4.50.0")
                .setAccessType(AccessType.OVERSEA)
                .setAdId(PreferenceUtil.getStringValue(context, "preference_param_advertising_id"))
                .setAfId(PreferenceUtil.getStringValue(context, "preference_param_appsflyer_id"))
                .setClientLogDomain(DomainUtils.getClientDomains())
                .setLogxDomain(DomainUtils.getLogxDomains())
                .setOnGetUUID(iDfgaCommonCallback)
                .setDebugMode(LogUtil.isLogEnabled());
        // Config values, including the advertising id and AppsFlyer id read from preferences, are
        // fixed when the builder runs. Ids saved afterwards are not part of this config unless
        // initDfga runs again.
        DfgaPlatform.getInstance().initAppInfo(context, builder.build());
    }

    /**
     * 监控支付取消
     */
    @Override
    public void reportMonitorPayCancel(String productId, String payType) {
        Map<String, String> map = new HashMap<>(5);

        String ndid = GlobalDeviceUtils.getDeviceId(context);
        UserInfo userInfo = SdkState.getInstance().getUserInfo();
        // Same logged-in precondition as reportMonitorCreateOrder: userInfo is dereferenced
        // directly.
        String userid = userInfo.getUid();

        map.put("ndid", ndid);
        map.put("userid", userid);
        map.put("productid", productId);
        map.put("payType", payType);


        uploadEvent("monitorPayCancelSDK", map);
    }

    /**
     * 使用ndid和uid
     *
     * @param eventKey
     * @param uid
     */
    @Override
    public void reportEventWithNdidAndUid(final String eventKey, String uid) {
        Map<String, String> map = new HashMap<>(3);

        String ndid = GlobalDeviceUtils.getDeviceId(context);
        map.put("ndid", ndid);

        // ndid is always sent; uid is added only when non-empty.
        if (!TextUtils.isEmpty(uid)) {
            map.put("uid", uid);
        }

        uploadEvent(eventKey, map);

    }

    /**
     * 调用sdk接口分享到其他平台返回结果
     */
    @Override
    public void reportShareOtherPlatformsResult(String type, String result) {
        Map<String, String> map = new HashMap<>(3);
        map.put("type", type);
        map.put("result", result);

        uploadEvent("shareOtherPlatformsResult", map);
    }

    /**
     * 支持增加error参数
     *
     * @param eventKey
     * @param message
     */
    @Override
    public void reportEventWithError(final String eventKey, String message) {
        Map<String, String> map = new HashMap<>(3);
        String ndid = GlobalDeviceUtils.getDeviceId(context);
        map.put("ndid", ndid);
        // ndid is always sent; error is omitted for a null or empty message.
        if (!TextUtils.isEmpty(message)) {
            map.put("error", message);
        }

        uploadEvent(eventKey, map);

    }

    @Override
    public void reportUidWithMessage(String eventKey, String uid) {
        // A null message adds no error key, so the event carries uid and versionCode only.
        reportUidWithOptionalMessage(eventKey, uid, null);
    }

    /**
     * 上报完成查询商品信息
     * event_key:finishGetProductsTo<CHANNEL>
     *
     * @param channel 商城渠道
     * @param products 商品id集合
     */
    @Override
    public void reportFinishGetProducts(String channel, String products) {
        Map<String, String> map = new HashMap<>(1);
        map.put("products", products);
        // Per-channel key: "finishGetProductsTo" followed by channel.
        uploadEvent("finishGetProductsTo" + channel, map);
    }

    /**
     * 删除游客
     */
    @Override
    public void reportDeleteGuest(String uid, String ndid) {
        Map<String, String> map = new HashMap<>(3);
        map.put("uid", uid);
        map.put("ndid", ndid);

        uploadEvent("deleteGuest", map);
    }

    @Override
    public void reportClickCancelButton(String type, String uid) {
        Map<String, String> map = new HashMap<>(3);
        map.put("type", type);
        map.put("uid", uid);

        uploadEvent("clickCancelButton", map);
    }

    /**
     * 展示年龄选择界面
     *
     * @param currentCountry 当前国家
     * @param ageType        年龄类型
     */
    @Override
    public void reportShowAgeViewKid(String currentCountry, String ageType) {
        Map<String, String> map = new HashMap<>(3);
        map.put("currentCountry", currentCountry);
        map.put("ageType", ageType);
        // The order relative to putAll has no effect: the common params use uid, ndid, language
        // and osType, none of which collide with currentCountry or ageType.
        map.putAll(buildCommonParams());

        uploadEvent("showAgeViewKid", map);
    }

    /**
     * 只允许上报uid
     *
     * @param uid
     * @param eventKey
     */
    @Override
    public void reportOptionalUidEvent(String eventKey, String uid) {
        Map<String, String> map = new HashMap<>(2);
        // uid is omitted when null or empty, leaving only versionCode.
        if (!TextUtils.isEmpty(uid)) {
            map.put("uid", uid);
        }

        uploadEvent(eventKey, map);

    }

    /**
     * 只上报uid
     *
     * @param eventKey
     * @param uid
     */
    @Override
    public void reportEventWithUidOnly(String eventKey, String uid) {
        // A null error adds no error key. uid is still put, even when it is null or empty.
        reportUidWithOptionalError(eventKey, uid, null);
    }

    /**
     * 变更国家
     */
    @Override
    public void reportChangeCountryKid(String currentCountry, String ageType) {
        Map<String, String> map = new HashMap<>(3);
        map.putAll(buildCommonParams());
        map.put("selectedCountry", currentCountry);
        map.put("ageType", ageType);

        uploadEvent("changeCountryKid", map);
    }


    /**
     * 监控登录报错
     *
     * @param errorCode errorCode
     * @param errorMsg     errorMsg
     */
    @Override
    public void reportMonitorLoginError(String errorCode, String errorMsg) {
        Map<String, String> map = new HashMap<>(5);

        String ndid = GlobalDeviceUtils.getDeviceId(context);
        // logintype comes from the current account name. HashMap accepts a null value, so an unset
        // name is passed on as null.
        String logintype = SdkState.getInstance().getAccountName();
        map.put("ndid", ndid);
        map.put("logintype", logintype);
        map.put("code", errorCode);
        map.put("message", errorMsg);


        uploadEvent("monitorLoginErrorSDK", map);
    }

    /**
     * 监控支付成功
     */
    @Override
    public void reportMonitorPaySuccess(String productId, String payType) {
        Map<String, String> map = new HashMap<>(5);

        String ndid = GlobalDeviceUtils.getDeviceId(context);
        UserInfo userInfo = SdkState.getInstance().getUserInfo();
        // Same logged-in precondition: userInfo is dereferenced directly.
        String userid = userInfo.getUid();

        map.put("ndid", ndid);
        map.put("userid", userid);
        map.put("productid", productId);
        map.put("payType", payType);


        uploadEvent("monitorPaySuccessSDK", map);
    }

    /**
     * 上报分享码无效事件
     */
    @Override
    public void reportInvalidateShareCode(String result) {
        Map<String, String> map = new HashMap<>(16);
        map.put("result", result);

        uploadEvent("invalidateShareCode", map);
    }

    /**
     * 创建账号 view 页面 create 按钮
     *
     * @param currentCountry 当前国家
     * @param ageType        年龄类型
     * @param age            年龄
     */
    @Override
    public void reportCreateAccountKid(String currentCountry, String ageType, String age) {
        // The initial capacity is smaller than the entry count. HashMap grows as needed, so no
        // entry is lost.
        Map<String, String> map = new HashMap<>(3);
        map.putAll(buildCommonParams());
        map.put("selectedCountry", currentCountry);
        map.put("age", age);
        map.put("ageType", ageType);

        uploadEvent("createAccountKid", map);
    }

    /**
     * 获取到分享码
     *
     * @param uid,    上报uid
     * @param shareCode 分享码
     * @param imageUrl  图片地址
     */
    @Override
    public void reportGetShareCode(String uid, String shareCode, String imageUrl) {
        Map<String, String> map = new HashMap<>(2);
        map.put("uid", uid);
        map.put("ShareCode", shareCode);
        map.put("imageUrl", imageUrl);
        uploadEvent("getShareCode", map);
    }

    /**
     * Flexion 慢支付
     *
     * @param channel 商城渠道
     * @param productId 商品id
     * @param uid     uid
     */
    @Override
    public void reportSlowPayToFlexion(String channel, String productId, String uid) {
        Map<String, String> map = new HashMap<>(3);
        map.put("productid", productId);
        map.put("uid", uid);
        uploadEvent("slowPayToFlexion", map);
    }

    /**
     * 点击新游客绑定页面的【create】按钮
     *
     * @param type   类型
     * @param uid    uid
     * @param result result
     */
    @Override
    public void reportClickCreateButton(String type, String uid, String result) {
        Map<String, String> map = new HashMap<>(4);
        map.put("type", type);
        map.put("uid", uid);
        map.put("result", result);
        uploadEvent("clickCreateButton", map);
    }

    /**
     * 调用sdk接口 点击解绑三方账号按钮
     */
    @Override
    public void reportClickUnbindThird(String uid, String ndid, String type) {
        Map<String, String> map = new HashMap<>(3);
        map.put("uid", uid);
        map.put("ndid", ndid);
        map.put("type", type);

        uploadEvent("clickunbindThirdButton", map);
    }

    /**
     * 监控无效商品ID
     */
    @Override
    public void reportMonitorInvalidProductId(String productId, String errorCode, String errorMsg) {
        Map<String, String> map = new HashMap<>(6);

        String ndid = GlobalDeviceUtils.getDeviceId(context);
        UserInfo userInfo = SdkState.getInstance().getUserInfo();
        // Same logged-in precondition: userInfo is dereferenced directly.
        String userid = userInfo.getUid();

        map.put("ndid", ndid);
        map.put("userid", userid);
        map.put("productid", productId);

        map.put("code", errorCode);
        map.put("message", errorMsg);

        uploadEvent("monitorInvalidProductidSDK", map);
    }

    /**
     * 查询商品信息请求失败
     * event_key:queryProductErrorTo<CHANNEL>
     *
     * @param channel 商城渠道
     * @param products 商品id集合
     * @param errorMsg 错误码
     */
    @Override
    public void reportQueryProductError(String channel, String products, String errorMsg) {
        Map<String, String> map = new HashMap<>(3);
        map.put("products", products);

        map.put("errorCode", errorMsg);

        // Per-channel key: "queryProductErrorTo" followed by channel. errorMsg is sent under
        // errorCode.
        uploadEvent("queryProductErrorTo" + channel, map);
    }

    /**
     * 补单
     * event_key:supplementOrderTo<CHANNEL>
     *
     * @param channel 商城渠道
     * @param productId 商品id
     * @param uid     uid
     */
    @Override
    public void reportSupplementOrder(String channel, String productId, String uid) {
        Map<String, String> map = new HashMap<>(3);
        map.put("productid", productId);
        map.put("uid", uid);
        // Per-channel key: "supplementOrderTo" followed by channel.
        uploadEvent("supplementOrderTo" + channel, map);
    }

    /**
     * 支持增加error参数
     *
     * @param eventKey
     * @param uid
     * @param errorMsg
     */
    @Override
    public void reportUidWithOptionalError(String eventKey, String uid, String errorMsg) {
        Map<String, String> map = new HashMap<>(2);
        map.put("uid", uid);

        // uid is put even when null or empty. Only error depends on the input.
        if (!TextUtils.isEmpty(errorMsg)) {
            map.put("error", errorMsg);
        }

        uploadEvent(eventKey, map);

    }


    @Override
    public void reportUidWithOptionalMessage(String eventKey, String uid, String errorMsg) {
        Map<String, String> map = new HashMap<>(2);
        map.put("uid", uid);

        // Same keys and rules as reportUidWithOptionalError: uid always, and error only when
        // non-empty.
        if (!TextUtils.isEmpty(errorMsg)) {
            map.put("error", errorMsg);
        }

        uploadEvent(eventKey, map);

    }


    /**
     * 游戏调用解绑第三方账号
     */
    @Override
    public void reportUnbindThird(String uid, String ndid, String thirdAccount) {
        Map<String, String> map = new HashMap<>(3);
        map.put("uid", uid);
        map.put("ndid", ndid);
        map.put("type", thirdAccount);

        uploadEvent("unbindThird", map);
    }

    @Override
    public void reportLoginFail(String type, String loginType, String message) {
        Map<String, String> map = new HashMap<>(4);
        map.put("type", type);
        map.put("loginway", loginType);
        map.put("error", message);

        uploadEvent("loginFailSDK", map);

    }

    @Override
    public void reportLoginSuccess(String type, String uid, String loginType) {
        Map<String, String> map = new HashMap<>(4);
        map.put("type", type);
        map.put("uid", uid);
        map.put("loginway", loginType);

        uploadEvent("loginSuccessSDK", map);

    }


    /**
     * Shared by the Kid, owner-page and privacy events. uid is added only while a user is logged
     * in, so before login these events carry just ndid, language and osType, plus versionCode from
     * uploadEvent. Each call returns a new map, so callers can add to it freely.
     */
    public Map<String, String> buildCommonParams() {
        Map<String, String> mapOut = new HashMap<>(3);
        String uid;
        if (SdkState.getInstance().getUserInfo() != null) {
            uid = SdkState.getInstance().getUserInfo().getUid();
            mapOut.put("uid", uid);
        }


        String ndid = GlobalDeviceUtils.getDeviceId(context);
        mapOut.put("ndid", ndid);

        String language = LanguageUtils.getLanguageWithRegion(LanguageUtils.getAppLanguage(context));
        mapOut.put("language", language);

        String osType = String.valueOf(GlobalDeviceUtils.getPlatformType());
        mapOut.put("osType", osType);
        return mapOut;
    }

    /**
     * SDK 界面：帮助按钮
     */
    @Override
    public void reportClickHelp() {
        trackSimpleEvent("clickHelpButton");
    }

    /**
     * 通知 dfga 重新启动
     */
    @Override
    public void restartDfga() {
        // Forwards to DfgaPlatform.onRestart with the stored context. No event is uploaded here.
        DfgaPlatform.getInstance().onRestart(context);

    }

    /**
     * 展示V2 验证页面
     */
    @Override
    public void reportShowReCaptchaV2View() {
        Map<String, String> map = new HashMap<>(2);
        map.put("ndid", GlobalDeviceUtils.getDeviceId(context));

        uploadEvent("showreCAPTCHAV2View", map);
    }

    /**
     * 接口调用 open 家长看护  page
     */
    @Override
    public void reportOpenParentGuardianPageKid() {
        Map<String, String> map = new HashMap<>(1);
        map.putAll(buildCommonParams());

        uploadEvent("openParentGuardianPageKid", map);
    }

    /**
     * 点击恢复账号按钮
     */
    @Override
    public void reportClickRestoreAccount() {
        trackSimpleEvent("clickRestoreAccountButtonOnRestoreAccountView");
    }


    /**
     * 展示手机绑定view
     */
    @Override
    public void openPhoneBindingView() {
        trackSimpleEvent("openPhoneBindingView");
    }

    /**
     * 打开设备管理页面
     */
    @Override
    public void openDeviceView() {
        trackSimpleEvent("openDeviceView");
    }

    /**
     * 获取obb文件
     */
    @Override
    public void reportGetObb() {
        // Passing null lets uploadEvent supply the map, so the event carries only versionCode.
        uploadEvent("getObb", null);
    }

    /**
     * 点击发送验证码按钮
     */
    @Override
    public void reportClickSendPhoneLogin() {
        trackSimpleEvent("clickSendButtonOnPhoneLoginView");
    }

    /**
     * 保存迁移码
     */
    @Override
    public void reportClickSaveMigrateCode() {
        trackSimpleEvent("clickSaveButtonOnMigrateCodeView");
    }

    /**
     * 在”输入验证码绑定“页面，点击【确认】
     */
    @Override
    public void reportConfirmOwnerPage() {
        Map<String, String> map = new HashMap<>(1);
        map.putAll(buildCommonParams());

        uploadEvent("confirmOwnerPage", map);
    }

    /**
     * kid 新注册用户
     */

    @Override
    public void reportNewRegisterKid() {
        Map<String, String> map = new HashMap<>(1);
        map.putAll(buildCommonParams());


        uploadEvent("newRegisterKid", map);
    }


    /**
     * 展示统一个人中心页面
     */
    @Override
    public void showUserCenterView() {
        trackSimpleEvent("showUserCenterView");
    }

    /**
     * 点击删除按钮
     */
    @Override
    public void reportClickDeleteToken() {
        trackSimpleEvent("clickDeleteTokenButton");
    }

    /**
     * 在”选择年龄界面“取消年龄确认
     */
    @Override
    public void reportCancelAgeKid() {
        Map<String, String> map = new HashMap<>(1);
        map.putAll(buildCommonParams());

        uploadEvent("cancelAgeKid", map);
    }

    /**
     * 打开其他设置页面
     */
    @Override
    public void openOtherSettingsView() {
        trackSimpleEvent("openOtherSettingsView");
    }

    /**
     * 接口调用 openTermsByGame
     */
    @Override
    public void reportOpenTermsByGame() {
        trackSimpleEvent("callopenTermsByGame");
    }

    /**
     * reCAPTCHA V2 验证成功
     */
    @Override
    public void reportReCaptchaV2Success() {
        Map<String, String> map = new HashMap<>(2);
        map.put("ndid", GlobalDeviceUtils.getDeviceId(context));


        uploadEvent("reCAPTCHAV2Success", map);
    }

    /**
     * kid关闭家长监护页面
     */
    @Override
    public void reportCloseParentGuardianPageKid() {
        Map<String, String> map = new HashMap<>(1);
        map.putAll(buildCommonParams());


        uploadEvent("closeParentGuardianPageKid", map);
    }

    /**
     * 接口调用 newGuestLoginByGame
     */
    @Override
    public void reportNewGuestLoginByGame() {
        trackSimpleEvent("callnewGuestLoginByGame");
    }

    /**
     * 点击游客
     */
    @Override
    public void reportClickNewGuest() {
        trackSimpleEvent("clickNewGuestButton");
    }

    /**
     * 点击 SDK 登录页面的【全选按钮】
     */
    @Override
    public void reportClickAgreeAll() {
        trackSimpleEvent("clickAgreeAllButton");
    }

    /**
     * 展示协议弹窗用于确认勾选隐私协议
     */
    @Override
    public void showTermsTips() {
        trackSimpleEvent("showTermsTips");
    }

    /**
     * 展示快速绑定页面
     */
    @Override
    public void showBindView() {
        trackSimpleEvent("showBindView");
    }

    /**
     * 展示在线客服
     */
    @Override
    public void openCustomerService() {
        trackSimpleEvent("openCustomerService");
    }

    /**
     * 填写生日页面，Select country字段的点击事件
     */
    @Override
    public void reportClickSelectCountry() {
        Map<String, String> map = new HashMap<>(1);
        map.putAll(buildCommonParams());

        uploadEvent("clickSelectCountry", map);
    }

    /**
     * v2升级接口获取失败
     */
    @Override
    public void reportGetConfigV2Failed() {
        Map<String, String> map = new HashMap<>(2);
        map.put("ndid", GlobalDeviceUtils.getDeviceId(context));

        uploadEvent("getConfigV2Failed", map);
    }

    /**
     * 展示快速登录列表页面
     */
    @Override
    public void openFastLoginListView() {
        trackSimpleEvent("openFastLoginListView");
    }

    /**
     * 接口调用 guest bind third by game
     */
    @Override
    public void reportGuestBindThirdByGame() {
        trackSimpleEvent("callguestBindThirdByGame");
    }

    /**
     * 点击更换账号
     */
    @Override
    public void reportClickChangeAccount() {
        trackSimpleEvent("clickChangeAccountButton");
    }

    /**
     * 打开隐私条款
     */
    @Override
    public void reportOpenPrivacyTerm() {
        Map<String, String> map = new HashMap<>(1);
        map.putAll(buildCommonParams());

        uploadEvent("openPrivacyTerm", map);
    }

    /**
     * 在登录界面，点击PP条款的check box
     */
    @Override
    public void reportClickPpTipsOnLogin() {
        trackSimpleEvent("clickPPTipsOnLoginPage");
    }

    /**
     * 点击设置迁移码
     */
    @Override
    public void reportClickSetMigrateCode() {
        trackSimpleEvent("clickSetMigrateCodeButton");
    }

    /**
     * 点击发送验证码按钮
     */
    @Override
    public void reportClickSendPhoneBinding() {
        trackSimpleEvent("clickSendButtonOnPhoneBindingView");
    }

    /**
     * 接口调用  third login by game
     */
    @Override
    public void reportThirdLoginByGame() {
        trackSimpleEvent("callthirdLoginByGame");
    }

    /**
     * 国家无年龄验证
     */
    @Override
    public void reportNoAgeGateKid() {
        Map<String, String> map = new HashMap<>(1);
        map.putAll(buildCommonParams());

        uploadEvent("noAgeGateKid", map);
    }

    /**
     * 接口调用 get local languages
     */
    @Override
    public void reportGetLocalLanguages() {
        trackSimpleEvent("callgetLocalLanguages");
    }

    /**
     * 监控登录成功
     */
    @Override
    public void reportMonitorLoginSuccess() {
        Map<String, String> map = new HashMap<>(4);

        String ndid = GlobalDeviceUtils.getDeviceId(context);
        String logintype = SdkState.getInstance().getAccountName();
        UserInfo userInfo = SdkState.getInstance().getUserInfo();
        // Same logged-in precondition: userInfo is dereferenced directly.
        String userid = userInfo.getUid();

        map.put("ndid", ndid);
        map.put("logintype", logintype);
        map.put("userid", userid);

        uploadEvent("monitorLoginSuccessSDK", map);
    }


    /**
     * 接口调用 start game
     */
    @Override
    public void startGame() {
        trackSimpleEvent("startGame");
    }

    /**
     * 点击其他方式登录
     */

    @Override
    public void reportClickFastOtherLogin() {
        trackSimpleEvent("clickFastOtherLoginButton");
    }

    /**
     * 申诉
     */
    @Override
    public void reportAppealKid() {
        Map<String, String> map = new HashMap<>(1);
        map.putAll(buildCommonParams());

        uploadEvent("appealKid", map);
    }

    /**
     * 点击接口请求重试按钮
     */
    @Override
    public void reportClickInterfaceRetry() {
        Map<String, String> map = new HashMap<>(2);
        map.put("ndid", GlobalDeviceUtils.getDeviceId(context));

        uploadEvent("clickInterfaceRetryButton", map);
    }

    /**
     * 在 KID 界面，勾选隐私协议，点击底下continue按钮
     */
    @Override
    public void reportConfirmPrivacyTerm() {
        Map<String, String> map = new HashMap<>(1);
        map.putAll(buildCommonParams());


        uploadEvent("confirmPrivacyTerm", map);
    }

    /**
     * "迁移码 登录界面：login 点击"
     * */
    @Override
    public void reportClickLoginMigrateCodeView() {
        trackSimpleEvent("clickLoginButtonOnMigrateCodeLoginView");
    }

    /**
     * sdk界面：点击新账号登录按钮
     */
    @Override
    public void reportClickNewLogin() {
        trackSimpleEvent("clickNewLoginButton");
    }

    /**
     * 监控登录开始
     */
    @Override
    public void reportMonitorLoginBegin() {
        // Unlike the other monitor login events, this sends only ndid, with no logintype or user
        // id.
        Map<String, String> map = new HashMap<>(2);

        String ndid = GlobalDeviceUtils.getDeviceId(context);


        map.put("ndid", ndid);

        uploadEvent("monitorLoginBeginSDK", map);
    }


    /**
     * 支撑多种事件上报
     *
     * @param eventKey     eventKey
     * @param optionalMaps map
     */
    private void uploadEvent(String eventKey, Map<String, String> optionalMaps) {
        // A null map is replaced with a new one, so callers such as reportGetObb can pass null and
        // the event still carries versionCode. A non-null map is written into directly, so a map
        // handed in by a caller comes back holding versionCode too.
        if (null == optionalMaps) {
            optionalMaps = new HashMap<>(1);
        }

        // This is added after the caller's entries, so any versionCode the caller supplied is
        // overwritten by the installed app's version code.
        optionalMaps.put("versionCode", String.valueOf(GlobalDeviceUtils.getAppVersionCode(context)));

        LogUtil.logDebug("dfga event name: " + eventKey + ", params: " + optionalMaps);

        // Task id 4 must stay the same as setTaskId(4) in initDfga and the 4 in uploadNetError.
        // The key is uploaded exactly as built, so the per-channel keys elsewhere include the
        // channel text as given.
        DfgaPlatform.getInstance().uploadEvent(context, 4, eventKey, optionalMaps);
    }

    @Override
    public void reportCreateShareCode(String shareCode, String imageUrl) {
        Map<String, String> map = new HashMap<>(2);
        map.put("ShareCode", shareCode);
        map.put("imageUrl", imageUrl);
        uploadEvent("createShareCode", map);
    }


    /**
     * 多个可选参数
     *
     * @param eventKey
     * @param uid
     * @param error
     * @param type
     */
    @Override
    public void reportOptionalFieldsEvent(String eventKey, String uid, String error, String type) {
        Map<String, String> mapOut = new HashMap<>(5);
        // Each field is optional: null or empty strings are left out, so with all three empty only
        // versionCode is sent.
        if (!TextUtils.isEmpty(error)) {
            mapOut.put("error", error);
        }
        if (!TextUtils.isEmpty(uid)) {
            mapOut.put("uid", uid);
        }
        if (!TextUtils.isEmpty(type)) {
            mapOut.put("type", type);
        }
        uploadEvent(eventKey, mapOut);
    }


    /**
     * @param eventId
     */
    @Override
    public void reportEventWithParams(String eventId, Map<String, String> optionMaps) {
        // The caller's map is sent as is and gains versionCode. null is allowed and yields an
        // event with versionCode only.
        uploadEvent(eventId, optionMaps);
    }


    @Override
    public void reportAmountEvent(String eventId, String type, int amount) {
        Map<String, String> mapOut = new HashMap<>(4);

        UserInfo userInfo = SdkState.getInstance().getUserInfo();

        // uid is added only when a user exists and that user's uid is non-empty.
        if (userInfo != null && !TextUtils.isEmpty(userInfo.getUid())) {
            mapOut.put("uid", userInfo.getUid());
        }


        if (!TextUtils.isEmpty(type)) {
            mapOut.put("type", type);
        }

        // amount is always sent, as decimal text. For example, 0 becomes "0", and negative values
        // keep their sign.
        mapOut.put("amount", String.valueOf(amount));

        uploadEvent(eventId, mapOut);
    }

    /**
     * 分享码禁用成功后上报
     */
    @Override
    public void reportDisableDeviceShareCode(String result, String deviceName, String lastLoginTime, String osType, String deletedNdid) {

        // Every argument is put as given, including null values.
        Map<String, String> map = new HashMap<>(16);
        map.put("result", result);
        map.put("deviceName", deviceName);
        map.put("lastLoginTime", lastLoginTime);
        map.put("osType", osType);
        map.put("deletedNdid", deletedNdid);


        uploadEvent("disableDeviceShareCode", map);
    }


    /**
     * 查询未消费订单报错
     * event_key:queryNoConsumeErrorTo<CHANNEL>
     *
     * @param channel 商城渠道
     * @param productId  商品id
     * @param errorMsg 错误信息
     */
    @Override
    public void reportQueryNoConsumeError(String channel, String productId, String errorMsg) {
        Map<String, String> map = new HashMap<>(3);
        map.put("productid", productId);
        map.put("error", errorMsg);
        // Per-channel key: "queryNoConsumeErrorTo" followed by channel.
        uploadEvent("queryNoConsumeErrorTo" + channel, map);
    }

    /**
     * 支付回调
     * event_key:payTo<CHANNEL>
     *
     * @param channel 商城渠道
     * @param productId  商品id
     * @param uid        uid
     * @param orderId    orderId
     * @param result
     * @param message    errorCode
     */
    @Override
    public void reportPayTo(String channel, String productId, String uid, String orderId, String result, String message) {
        Map<String, String> map = new HashMap<>(6);
        map.put("productid", productId);
        map.put("uid", uid);
        map.put("orderid", orderId);
        map.put("result", result);
        map.put("errorCode", message);
        // Per-channel key: "payTo" followed by channel. message goes under errorCode.
        uploadEvent("payTo" + channel, map);
    }


    private void uploadNetError(
            String eventKey,
            String result,
            String message,
            Map<String, String> optionalMaps
    ) {
        // Null handling and the versionCode rule match uploadEvent, but the event goes through
        // DfgaPlatform.uploadNetError with separate result and message arguments.
        if (null == optionalMaps) {
            optionalMaps = new HashMap<>(1);
        }

        optionalMaps.put("versionCode", String.valueOf(GlobalDeviceUtils.getAppVersionCode(context)));

        // The logged name is the fixed text uploadNetError rather than eventKey, so log lines for
        // different keys read the same apart from their params.
        LogUtil.logDebug("RecorderForBase--- eventKey : " + "uploadNetError, params :" + optionalMaps);
        // "retrofit" and "2.4.0" are fixed strings passed on every call, whatever request is being
        // reported.
        DfgaPlatform.getInstance().uploadNetError(context, 4, eventKey, result, message, "retrofit", "2.4.0", optionalMaps);
    }

    /**
     * 监控支付错误
     */
    @Override
    public void reportMonitorPayError(String productId, String payType, String errorCode, String errorMsg) {
        Map<String, String> map = new HashMap<>(5);

        String ndid = GlobalDeviceUtils.getDeviceId(context);
        UserInfo userInfo = SdkState.getInstance().getUserInfo();
        // Same logged-in precondition: userInfo is dereferenced directly.
        String userid = userInfo.getUid();

        map.put("ndid", ndid);
        map.put("userid", userid);
        map.put("productid", productId);
        map.put("payType", payType);
        map.put("code", errorCode);
        map.put("message", errorMsg);


        uploadEvent("monitorPayErrorSDK", map);
    }

    /**
     * 上报完成请求
     * event_key:conformOrderTo<CHANNEL>
     *
     * @param channel    商城渠道
     * @param productId  商品id
     * @param uid        uid
     * @param result     请求结果
     * @param errorMsg   错误信息
     */
    @Override
    public void reportConformOrder(String channel, String productId, String uid, String result, String errorMsg) {
        Map<String, String> map = new HashMap<>(5);
        map.put("productid", productId);
        map.put("uid", uid);
        map.put("result", result);
        map.put("errorMsg", errorMsg);
        // Per-channel key: "conformOrderTo" followed by channel.
        uploadEvent("conformOrderTo" + channel, map);
    }

    /**
     * 上报慢请求
     *
     * @param url     url
     * @param params  参数
     */
    @Override
    public void reportSlowRequest(String url, Map<String, String> params) {
        // url is written into the caller's map, so params must not be null. The caller will also see
        // url and versionCode in its map afterwards, and any existing url entry is replaced.
        params.put("url", url);
        uploadEvent("sdkSlowRequest", params);
    }

    /**
     * 删除订单
     * event_key:deleteTo<CHANNEL>
     *
     * @param channel    商城渠道
     * @param productId  商品id
     * @param uid        uid
     * @param orderId    orderId
     * @param result     result
     * @param errorMsg   errorCode
     */
    @Override
    public void reportDeleteTo(String channel, String productId, String uid, String orderId, String result, String errorMsg) {
        Map<String, String> map = new HashMap<>(6);
        map.put("productid", productId);
        map.put("uid", uid);
        map.put("orderid", orderId);
        map.put("result", result);
        map.put("errorCode", errorMsg);
        // Per-channel key: "deleteTo" followed by channel. errorMsg is sent under errorCode.
        uploadEvent("deleteTo" + channel, map);
    }

    /**
     * 网络请求失败
     *
     * @param url       URL
     * @param errorCode errorCode
     * @param errorMsg 错误详情
     * @param params    requestParams
     */
    @Override
    public void reportNetworkError(String url, String errorCode, String errorMsg, Map<String, String> params) {
        // url, errorCode and errorMsg are written into the caller's map, replacing entries with
        // the same names, so params must not be null. The caller's map also gains versionCode.
        params.put("url", url);
        params.put("errorCode", errorCode);
        params.put("errorMsg", errorMsg);

        uploadEvent("sdkNetworkError", params);
    }

    /**
     * 多种事件一起使用
     * @param eventKey     eventKey
     * @param error        错误信息
     * @param uid          uid
     * @param isCallByAPJ
     */
    @Override
    public void reportEventWithFlag(String eventKey, String error, String uid, boolean isCallByAPJ) {
        Map<String, String> mapOut = new HashMap<>(5);
        // Empty error and uid values are omitted. A true flag adds type "APJ"; false adds
        // nothing.
        if (!TextUtils.isEmpty(error)) {
            mapOut.put("error", error);
        }
        if (!TextUtils.isEmpty(uid)) {
            mapOut.put("uid", uid);
        }
        if (isCallByAPJ) {
            mapOut.put("type", "APJ");
        }
        uploadEvent(eventKey, mapOut);
    }

    @Override
    public void reportEventWithMap(String eventKey, String result, Map<String, String> params) {
        // The message is always the empty string. A null map is accepted because uploadNetError
        // replaces it.
        uploadNetError(eventKey, result, "", params);
    }

    /**
     * 两种flag 一起使用
     *
     * @param eventKey
     * @param uid
     * @param isApj
     */
    @Override
    public void reportUidWithFlag(final String eventKey, String uid, boolean isApj) {
        Map<String, String> mapOut = new HashMap<>(4);
        // uid is sent only when non-empty, and the boolean adds type "APJ" when true. With an
        // empty uid and false, only versionCode is sent.
        if (!TextUtils.isEmpty(uid)) {
            mapOut.put("uid", uid);
        }
        if (isApj) {
            mapOut.put("type", "APJ");
        }
        uploadEvent(eventKey, mapOut);
    }


    /**
     * 携带uid 的一些数据传输
     *
     * @param eventKey
     * @param optionMaps
     */
    @Override
    public void reportEventWithUserInfo(final String eventKey, Map<String, String> optionMaps) {
        UserInfo userInfo = SdkState.getInstance().getUserInfo();
        // A null map is replaced, so the event always has at least versionCode.
        if (null == optionMaps) {
            optionMaps = new HashMap<>(16);
        }

        // The current user's uid overwrites any uid the caller put in the map. With no user logged
        // in, a caller-supplied uid is kept.
        if (userInfo != null) {
            optionMaps.put("uid", userInfo.getUid());
        }
        uploadEvent(eventKey, optionMaps);

    }

    /**
     * 监控登录取消
     */
    @Override
    public void reportMonitorLoginCancel() {
        // Sends ndid and logintype with no user id, so no logged-in user is needed.
        Map<String, String> map = new HashMap<>(3);

        String ndid = GlobalDeviceUtils.getDeviceId(context);
        String logintype = SdkState.getInstance().getAccountName();

        map.put("ndid", ndid);
        map.put("logintype", logintype);


        uploadEvent("monitorLoginCancelSDK", map);
    }

    /**
     * 点击立即删除按钮
     */

    @Override
    public void reportClickDeleteNowRestore() {
        trackSimpleEvent("clickDeleteNowButtonOnRestoreAccountView");
    }

    /**
     * obb文件匹配上
     */
    @Override
    public void reportObbMatch() {
        // Passing null lets uploadEvent supply the map, so only versionCode is sent.
        uploadEvent("obbMatch", null);
    }

    /**
     * 点击区号按钮
     */
    @Override
    public void reportClickAreaPhoneBinding() {
        trackSimpleEvent("clickAreaButtonOnPhoneBingingView");
    }

    /**
     * 取消”输入验证码绑定“页面，点击【cancel】
     */
    @Override
    public void reportCancelOwnerPage() {
        Map<String, String> map = new HashMap<>(1);
        map.putAll(buildCommonParams());

        uploadEvent("cancelOwnerPage", map);
    }

    /**
     * 点击删除账号按钮
     */
    @Override
    public void reportClickDeleteAccountOtherSettings() {
        trackSimpleEvent("clickDeleteAccountButtonOnOtherSettingsView");
    }

    /**
     * 点击enter 进入游戏按钮
     */
    @Override
    public void reportClickEnterGame() {
        trackSimpleEvent("clickEnterGameButton");
    }

    /**
     * 点击其他设置按钮
     */
    @Override
    public void reportClickOtherSettings() {
        trackSimpleEvent("clickOtherSettingsButton");
    }

    /**
     * reCAPTCHA V3 验证成功
     */
    @Override
    public void reportReCaptchaV3Success() {
        Map<String, String> map = new HashMap<>(2);
        map.put("ndid", GlobalDeviceUtils.getDeviceId(context));


        uploadEvent("reCAPTCHAV3Success", map);
    }

    /**
     * 接口调用 check third user by game
     */
    @Override
    public void reportCheckThirdUserByGame() {
        trackSimpleEvent("callcheckThirdUserByGame");
    }

    /**
     * 点击绑定账号按钮
     */
    @Override
    public void reportClickBindAccount() {
        trackSimpleEvent("clickBindAccountButton");
    }

    /**
     * 点击区号按钮
     */
    @Override
    public void reportClickAreaPhoneLogin() {
        trackSimpleEvent("clickAreaButtonOnPhoneLoginView");
    }

    /**
     * 展示登录页面
     */
    @Override
    public void showLoginView() {
        trackSimpleEvent("showLoginView");
    }

    /**
     * 通过分享码登录
     */
    @Override
    public void reportLoginByShareCode() {
        // Passing null lets uploadEvent supply the map, so only versionCode is sent.
        uploadEvent("loginByShareCode", null);
    }

    /**
     * 接口调用 guest login by game
     */
    @Override
    public void reportGuestLoginByGame() {
        trackSimpleEvent("callguestLoginByGame");
    }


}
