/*
 * Declares, as a Retrofit service interface, the HTTP calls the client makes for accounts, login
 * and binding, billing, configuration, devices, announcements, share and inherit codes, captcha
 * checks, redeem codes and age handling. Retrofit turns each abstract method into a request. Every
 * method except downloadFile is a form-encoded POST whose body is built from the caller's string
 * map. Each such reply is parsed into a StandardBaseResult envelope around a typed payload and
 * delivered through an RxJava Observable. No state is kept here: a caller builds the parameter
 * map, subscribes to the Observable and then reads the envelope. downloadFile is a GET that
 * streams a raw ResponseBody from a URL supplied at call time.
 */
package com.wellevia.global.core.net;

import com.wellevia.global.base.net.bean.StandardBaseResult;
import com.wellevia.global.core.bean.ActivateCodeKg;
import com.wellevia.global.core.bean.ActivateCodeResultBean;
import com.wellevia.global.core.bean.AnnounceList;
import com.wellevia.global.core.bean.BindUserConfig;
import com.wellevia.global.core.bean.BindUserGameRole;
import com.wellevia.global.core.bean.BindUserUID;
import com.wellevia.global.core.bean.ConfirmOrderBean;
import com.wellevia.global.core.bean.CountryCodeBean;
import com.wellevia.global.core.bean.CreateOrderBean;
import com.wellevia.global.core.bean.DeviceList;
import com.wellevia.global.core.bean.EmailBean;
import com.wellevia.global.core.bean.EventLogGetBean;
import com.wellevia.global.core.bean.GetConfigBean;
import com.wellevia.global.core.bean.GuestCodeExist;
import com.wellevia.global.core.bean.InheritCode;
import com.wellevia.global.core.bean.IpLocationResult;
import com.wellevia.global.core.bean.LoginBean;
import com.wellevia.global.core.bean.PlatFormBean;
import com.wellevia.global.core.bean.PrivacyStateBean;
import com.wellevia.global.core.bean.PushStateResultBean;
import com.wellevia.global.core.bean.PwdCheckResultBean;
import com.wellevia.global.core.bean.RecaptchaBean;
import com.wellevia.global.core.bean.RoleBean;
import com.wellevia.global.core.bean.ShareCode;
import com.wellevia.global.core.bean.ShareCodeExit;
import com.wellevia.global.core.bean.TokenList;
import com.wellevia.global.core.bean.TokenResults;
import com.wellevia.global.core.bean.TranslationBean;
import com.wellevia.global.core.bean.UserPrivacyResultBean;
import com.wellevia.global.core.bean.XAccessTokenBean;
import com.wellevia.global.core.bean.apj.ApjProxyResultBean;
import com.wellevia.global.core.bean.apj.ApjRegisterResultBean;
import com.wellevia.global.core.bean.apj.ApjTokenResultBean;
import com.wellevia.global.core.bean.user_privacy.KidAgeAppeal;
import com.wellevia.global.core.bean.user_privacy.KidUpdateAge;
import com.wellevia.global.core.bean.user_privacy.UserPrivacyMap;
import com.wellevia.global.core.moudle.login.PlaystationPlatform;

import io.reactivex.Observable;

import java.util.List;
import java.util.Map;

import okhttp3.ResponseBody;

import retrofit2.http.FieldMap;
import retrofit2.http.FormUrlEncoded;
import retrofit2.http.GET;
import retrofit2.http.Headers;
import retrofit2.http.POST;
import retrofit2.http.Streaming;
import retrofit2.http.Url;

/**
 * Retrofit builds the implementation at runtime from these annotations and signatures, so all
 * behaviour lives in them. Changing a path string, a header entry or a return type changes the
 * request on the wire or how the reply is parsed, and nothing else fails to compile. Every path
 * here starts with "/", so Retrofit resolves it against the host of the base URL and drops any
 * path segments the base URL carries. For example, a base URL ending in /v1/ loses its /v1/ part.
 * The Observable return types need an RxJava call adapter on the Retrofit instance; without one,
 * calls fail with IllegalArgumentException.
 */
public interface UserApi {

    /**
     * 三方账号登录接口
     */
    @Headers({"tag_group:user"})
    @POST("/c/api/user/third/login")
    @FormUrlEncoded
    Observable<StandardBaseResult<LoginBean>> loginWithThirdParty(@FieldMap Map<String, String> params);

    /**
     * 三方账号解绑
     */
    @Headers({"tag_group:user"})
    @POST("/c/api/user/third/unbind")
    @FormUrlEncoded
    Observable<StandardBaseResult<LoginBean>> unbindThirdParty(@FieldMap Map<String, String> params);


    /**
     * 普通注册接口(V2版本)
     */
    @Headers({"tag_group:user"})
    @POST("/c/api/user/guest/newV2")
    @FormUrlEncoded
    Observable<StandardBaseResult<LoginBean>> createGuestUser(@FieldMap Map<String, String> params);



     /*******************************************************************************************
     * user模块起始
     ********************************************************************************************/

    /**
     * accessToken 是否可用
     */
    @Headers({"tag_group:user"})
    @POST("/c/api/user/token/info")
    @FormUrlEncoded
    Observable<StandardBaseResult<TokenResults>> getUserTokenInfo(@FieldMap Map<String, String> params);

    /**
     * token登录用户
     */
    @Headers({"tag_group:user"})
    @POST("/c/api/user/token/login")
    @FormUrlEncoded
    Observable<StandardBaseResult<LoginBean>> loginWithUserToken(@FieldMap Map<String, String> params);

    /**
     * 获取accessToken列表
     */
    @Headers({"tag_group:user",
            "CONNECT_TIMEOUT:2000",
            "READ_TIMEOUT:2000"})
    @POST("/c/api/user/token/list")
    @FormUrlEncoded
    Observable<StandardBaseResult<TokenList>> getUserTokenList(@FieldMap Map<String, String> params);

    /**
     * 用户删除token
     */
    @Headers({"tag_group:user"})
    @POST("/c/api/user/token/delete")
    @FormUrlEncoded
    Observable<StandardBaseResult<Object>> deleteUserToken(@FieldMap Map<String, String> params);


    /**
     * 绑定用户
     */
    @Headers({"tag_group:user"})
    @POST("/c/api/user/bind/user")
    @FormUrlEncoded
    Observable<StandardBaseResult<Object>> bindUser(@FieldMap Map<String, String> params);

    /**
     * 解绑用户
     */
    @Headers({"tag_group:user"})
    @POST("/c/api/user/bind/user/unbind")
    @FormUrlEncoded
    Observable<StandardBaseResult<Object>> unbindUser(@FieldMap Map<String, String> params);

    /**
     * 获取用户绑定信息列表
     */
    @Headers({"tag_group:user"})
    @POST("/c/api/user/bind/user/list")
    @FormUrlEncoded
    Observable<StandardBaseResult<BindUserUID>> getBindUserList(@FieldMap Map<String, String> params);






    /**
     * 用户绑定配置
     */
    @Headers({"tag_group:user"})
    @POST("/c/api/user/bind/user/config")
    @FormUrlEncoded
    Observable<StandardBaseResult<BindUserConfig>> getBindUserConfig(@FieldMap Map<String, String> params);

    /**
     * 获取用户绑定游戏角色列表
     */
    @Headers({"tag_group:user"})
    @POST("/c/api/user/bind/user/list/role")
    @FormUrlEncoded
    Observable<StandardBaseResult<BindUserGameRole>> getBindUserGameRoles(@FieldMap Map<String, String> params);

    /**
     * 获取第三方用户信息
     */
    @Headers({"tag_group:user"})
    @POST("/c/api/user/third/getUserInfo")
    @FormUrlEncoded
    Observable<StandardBaseResult<LoginBean>> getThirdPartyUserInfo(@FieldMap Map<String, String> params);

    /**
     * 用户匿名登录
     */
    @Headers({"tag_group:user"})
    @POST("/c/api/user/guest/loginV2")
    @FormUrlEncoded
    Observable<StandardBaseResult<LoginBean>> loginGuestUser(@FieldMap Map<String, String> params);

    /**
     * 游客账号绑定第三方
     */
    @Headers({"tag_group:user"})
    @POST("/c/api/user/guest/bind/third")
    @FormUrlEncoded
    Observable<StandardBaseResult<LoginBean>> bindGuestThirdParty(@FieldMap Map<String, String> params);


    /**
     * 更新用户中心活动信息
     */
    @Headers({"tag_group:user"})
    @POST("/c/api/user/activity/info/update")
    @FormUrlEncoded
    Observable<StandardBaseResult<Object>> updateUserActivityInfo(@FieldMap Map<String, String> params);

    /**
     * 邮箱验证码账号登录
     */
    @Headers({"tag_group:user"})
    @POST("/c/api/email/captcha/login")
    @FormUrlEncoded
    Observable<StandardBaseResult<LoginBean>> loginWithEmailCaptcha(@FieldMap Map<String, String> params);


    /***********************************************************************************************
     * user模块
     ***********************************************************************************************/
    @Headers({"tag_group:user"})
    @POST("/c/api/phone/login")
    @FormUrlEncoded
    Observable<StandardBaseResult<LoginBean>> loginWithPhone(@FieldMap Map<String, String> params);

    @Headers({"tag_group:user"})
    @POST("/c/api/phone/get/sms/captchaV2")
    @FormUrlEncoded
    Observable<StandardBaseResult<Object>> getSmsCaptcha(@FieldMap Map<String, String> params);

    /**
     * Binds a phone to the account and returns a LoginBean, the same payload type the login
     * methods return, so one parsing path serves both binding and login results. Fields go into
     * the form body in the map's iteration order: a LinkedHashMap keeps insertion order, while a
     * HashMap gives no fixed order.
     */
    @Headers({"tag_group:user"})
    @POST("/c/api/phone/bind/user")
    @FormUrlEncoded
    Observable<StandardBaseResult<LoginBean>> bindPhoneUser(@FieldMap Map<String, String> params);

    @Headers({"tag_group:user"})
    @POST("/c/api/phone/countryCode/list")
    @FormUrlEncoded
    Observable<StandardBaseResult<CountryCodeBean>> getCountryCodeList(@FieldMap Map<String, String> params);


    /**
     * 用户将隐私栏状态变为已读
     */
    @Headers({"tag_group:user"})
    @POST("/c/api/user/privacy/read")
    @FormUrlEncoded
    Observable<StandardBaseResult<UserPrivacyResultBean>> readUserPrivacy(@FieldMap Map<String, String> params);

    /**
     * 获取PlayStation登录地址
     */
    @Headers({"tag_group:user"})
    @POST("/c/api/user/third/playstation/loginUrl")
    @FormUrlEncoded
    Observable<StandardBaseResult<PlaystationPlatform.LoginUrlBean>> getPlaystationLoginUrl(@FieldMap Map<String, String> params);



    /*******************************************************************************************
     * bill模块起始
     ********************************************************************************************/

    @Headers({"tag_group:user"})
    @POST("/c/api/order/flexion/create")
    @FormUrlEncoded
    Observable<StandardBaseResult<CreateOrderBean>> createFlexionOrder(@FieldMap Map<String, String> params);

    /**
     * Second half of the create-then-submit pair in this section. createFlexionOrder above returns
     * a CreateOrderBean, and this call posts purchase data to the inAppPurchaseData path with an
     * untyped reply. The same create/submit pairing repeats in several sections below, where each
     * section differs only in its path segment. Adding another store in this style means adding
     * both methods with a new segment.
     */
    @Headers({"tag_group:user"})
    @POST("/c/api/order/flexion/submit/inAppPurchaseData")
    @FormUrlEncoded
    Observable<StandardBaseResult<Object>> submitFlexionPurchase(@FieldMap Map<String, String> params);

    // ========= Android =========
    @Headers({"tag_group:user"})
    @POST("/c/api/order/android/create")
    @FormUrlEncoded
    Observable<StandardBaseResult<CreateOrderBean>> createAndroidOrder(@FieldMap Map<String, String> params);

    /**
     * Confirms an order and returns a ConfirmOrderBean. Unlike the per-section create and submit
     * paths, this path has no store segment, so this one endpoint is the confirm call for
     * whichever flow uses it. The path ends in a slash, and Retrofit sends it exactly as written,
     * so adding or removing that slash changes the URL the server receives.
     */
    @Headers({"tag_group:user"})
    @POST("/c/api/order/confirmV2/")
    @FormUrlEncoded
    Observable<StandardBaseResult<ConfirmOrderBean>> confirmOrderV2(@FieldMap Map<String, String> params);

    /**
     * Asks for an order to be reissued and returns an untyped payload, so callers judge the
     * outcome from the envelope alone. Like every billing call here, it sends the tag_group:user
     * header rather than a billing-specific value. The only other tag values in this interface are
     * tag_group:activity on the announcement list and tag_group:gcode on the two redeem-code
     * calls.
     */
    @Headers({"tag_group:user"})
    @POST("/c/api/order/android/reissueOrder")
    @FormUrlEncoded
    Observable<StandardBaseResult<Object>> reissueAndroidOrder(@FieldMap Map<String, String> params);

    // ========= Samsung =========
    @Headers({"tag_group:user"})
    @POST("/c/api/order/samsung/create")
    @FormUrlEncoded
    Observable<StandardBaseResult<CreateOrderBean>> createSamsungOrder(@FieldMap Map<String, String> params);

    /**
     * Posts purchase data for an order from the create method just above. The map is sent exactly
     * as given, and nothing in this declaration adds fields, so every field the endpoint expects
     * must already be in the map. A null value is rejected before any request is sent.
     */
    @Headers({"tag_group:user"})
    @POST("/c/api/order/samsung/submit/inAppPurchaseData")
    @FormUrlEncoded
    Observable<StandardBaseResult<Object>> submitSamsungPurchase(@FieldMap Map<String, String> params);

    // ========= Honor =========
    @Headers({"tag_group:user"})
    @POST("/c/api/order/honor/create")
    @FormUrlEncoded
    Observable<StandardBaseResult<CreateOrderBean>> createHonorOrder(@FieldMap Map<String, String> params);

    /**
     * Follows the same create-then-submit shape as the neighbouring sections and differs only in
     * the honor path segment. The Object payload means a caller decides success from the
     * StandardBaseResult envelope, not from parsed data. With Retrofit's RxJava 2 adapter
     * returning the body type, an HTTP status outside 2xx reaches onError as an HttpException
     * instead of arriving as an envelope.
     */
    @Headers({"tag_group:user"})
    @POST("/c/api/order/honor/submit/inAppPurchaseData")
    @FormUrlEncoded
    Observable<StandardBaseResult<Object>> submitHonorPurchase(@FieldMap Map<String, String> params);

    // ========= Huawei =========
    @Headers({"tag_group:user"})
    @POST("/c/api/order/huawei/create")
    @FormUrlEncoded
    Observable<StandardBaseResult<CreateOrderBean>> createHuaweiOrder(@FieldMap Map<String, String> params);

    /**
     * Posts purchase data under the huawei path segment with an untyped reply. With Retrofit's
     * RxJava 2 adapter, the parsed envelope is emitted on success. Network failures and converter
     * failures reach onError instead. A caller therefore has to handle both the envelope result
     * and the error path to cover every outcome.
     */
    @Headers({"tag_group:user"})
    @POST("/c/api/order/huawei/submit/inAppPurchaseData")
    @FormUrlEncoded
    Observable<StandardBaseResult<Object>> submitHuaweiPurchase(@FieldMap Map<String, String> params);

    // ========= RuStore =========
    @Headers({"tag_group:user"})
    @POST("/c/api/order/rustore/create")
    @FormUrlEncoded
    Observable<StandardBaseResult<CreateOrderBean>> createRustoreOrder(@FieldMap Map<String, String> params);

    /**
     * Unlike the neighbouring sections, this one submits through a receiptV2 path instead of
     * inAppPurchaseData, so the map must hold whatever that receipt endpoint expects. The create
     * method just above still returns the same CreateOrderBean type as the other stores. That lets
     * order creation be handled the same way across sections even though submission differs.
     */
    @Headers({"tag_group:user"})
    @POST("/c/api/order/rustore/submit/receiptV2")
    @FormUrlEncoded
    Observable<StandardBaseResult<Object>> submitRustoreReceipt(@FieldMap Map<String, String> params);

    // ========= ONE store =========
    @Headers({"tag_group:user"})
    @POST("/c/api/order/onestore/create")
    @FormUrlEncoded
    Observable<StandardBaseResult<CreateOrderBean>> createOnestoreOrder(@FieldMap Map<String, String> params);

    /*******************************************************************************************
     * config模块起始
     ********************************************************************************************/
    @Headers({"tag_group:user",
            "CONNECT_TIMEOUT:2000",
            "READ_TIMEOUT:2000"})
    @POST("/c/api/config/getV2")
    @FormUrlEncoded
    Observable<StandardBaseResult<GetConfigBean>> getConfigV2(@FieldMap Map<String, String> params);

    /**
     * 查询设备隐私状态
     */
    @Headers({"tag_group:user",
            "CONNECT_TIMEOUT:2000",
            "READ_TIMEOUT:2000"})
    @POST("/c/api/device/privacy/state")
    @FormUrlEncoded
    Observable<StandardBaseResult<PrivacyStateBean>> getDevicePrivacyState(@FieldMap Map<String, String> params);

    /**
     * Uses the same path and payload as getConfigV2 above and differs only in the timeout header
     * values: 5000 instead of 2000 for both the connect and read entries. Retrofit only attaches
     * these as literal request headers. The numbers change nothing unless something in the OkHttp
     * chain reads them. Choosing this method is the only way this interface offers to ask for the
     * longer values on the config call.
     */
    @Headers({"tag_group:user",
            "CONNECT_TIMEOUT:5000",
            "READ_TIMEOUT:5000"})
    @POST("/c/api/config/getV2")
    @FormUrlEncoded
    Observable<StandardBaseResult<GetConfigBean>> getConfigV2Slow(@FieldMap Map<String, String> params);

    /*******************************************************************************************
     * event模块起始
     ********************************************************************************************/

    /**
     * 获取事件日志
     */
    @Headers({"tag_group:user"})
    @POST("/c/api/user/event/log/get")
    @FormUrlEncoded
    Observable<StandardBaseResult<EventLogGetBean>> getEventLog(@FieldMap Map<String, String> params);

    /*******************************************************************************************
     * device模块起始
     ********************************************************************************************/
    @Headers({"tag_group:user"})
    @POST("/c/api/device/update/role")
    @FormUrlEncoded
    Observable<StandardBaseResult<Object>> updateDeviceRole(@FieldMap Map<String, String> params);

    /**
     * Deletes a device record and returns an untyped payload. Which device is removed depends
     * entirely on the fields the caller puts in the map. Success is read only from the envelope,
     * so after a delete the caller must call getDeviceList again to see the updated list.
     */
    @Headers({"tag_group:user"})
    @POST("/c/api/device/delete")
    @FormUrlEncoded
    Observable<StandardBaseResult<Object>> deleteDevice(@FieldMap Map<String, String> params);

    /**
     * Lists devices as a DeviceList, the same type getShareCodeDeviceList returns for devices
     * bound to a login share code. Both lists can therefore be parsed and shown by the same code.
     * Changing DeviceList affects both endpoints.
     */
    @Headers({"tag_group:user"})
    @POST("/c/api/device/list")
    @FormUrlEncoded
    Observable<StandardBaseResult<DeviceList>> getDeviceList(@FieldMap Map<String, String> params);

    /**
     * Reads a device push-notification state into a PushStateResultBean. It sits in the device
     * section and carries only tag_group:user, so, unlike getDevicePrivacyState, getUserTokenList
     * and the two config calls, it sends no timeout headers.
     */
    @Headers({"tag_group:user"})
    @POST("/c/api/device/openPush/state")
    @FormUrlEncoded
    Observable<StandardBaseResult<PushStateResultBean>> getPushState(@FieldMap Map<String, String> params);

    /*******************************************************************************************
     * announcement模块起始
     ********************************************************************************************/
    @Headers({"tag_group:activity"})
    @POST("/c/api/announcement/list")
    @FormUrlEncoded
    Observable<StandardBaseResult<AnnounceList>> getAnnouncementList(@FieldMap Map<String, String> params);

    /*******************************************************************************************
     * other模块起始
     ********************************************************************************************/
    @GET
    @Streaming
    Observable<ResponseBody> downloadFile(@Url String url);

    /*******************************************************************************************
     * user模块
     ********************************************************************************************/

    /**
     * 邮箱密码登录
     */
    @Headers({"tag_group:user"})
    @POST("/c/api/email/login/password")
    @FormUrlEncoded
    Observable<StandardBaseResult<LoginBean>> loginWithEmailPassword(@FieldMap Map<String, String> params);

    /**
     * 获取邮件验证码
     */
    @Headers({"tag_group:user"})
    @POST("/c/api/email/captcha/getV2")
    @FormUrlEncoded
    Observable<StandardBaseResult<EmailBean>> getEmailCaptcha(@FieldMap Map<String, String> params);

    /**
     * 设置邮箱登陆密码
     */
    @Headers({"tag_group:user"})
    @POST("/c/api/email/password/set")
    @FormUrlEncoded
    Observable<StandardBaseResult<Object>> setEmailPassword(@FieldMap Map<String, String> params);

    /**
     * 查询邮箱账号是否绑定登陆密码
     */
    @Headers({"tag_group:user"})
    @POST("/c/api/email/password/exist")
    @FormUrlEncoded
    Observable<StandardBaseResult<PwdCheckResultBean>> checkEmailPasswordExist(@FieldMap Map<String, String> params);

    /**
     * 邮箱绑定
     */
    @Headers({"tag_group:user"})
    @POST("/c/api/email/bind/user")
    @FormUrlEncoded
    Observable<StandardBaseResult<LoginBean>> bindEmailUser(@FieldMap Map<String, String> params);

    /**
     * 手机绑定账号登陆密码
     */
    @Headers({"tag_group:user"})
    @POST("/c/api/phone/password/set")
    @FormUrlEncoded
    Observable<StandardBaseResult<Object>> setPhonePassword(@FieldMap Map<String, String> params);

    /**
     * 查询手机账号是否绑定登陆密码
     */
    @Headers({"tag_group:user"})
    @POST("/c/api/phone/password/exist")
    @FormUrlEncoded
    Observable<StandardBaseResult<PwdCheckResultBean>> checkPhonePasswordExist(@FieldMap Map<String, String> params);

    /**
     * 手机密码登陆
     */
    @Headers({"tag_group:user"})
    @POST("/c/api/phone/login/password")
    @FormUrlEncoded
    Observable<StandardBaseResult<LoginBean>> loginWithPhonePassword(@FieldMap Map<String, String> params);

    /**
     * 游客密码登陆
     */
    @Headers({"tag_group:user"})
    @POST("/c/api/user/guest/password/login")
    @FormUrlEncoded
    Observable<StandardBaseResult<LoginBean>> loginGuestWithPassword(@FieldMap Map<String, String> params);

    /**
     * 游客修改密码
     */
    @Headers({"tag_group:user"})
    @POST("/c/api/user/guest/password/change")
    @FormUrlEncoded
    Observable<StandardBaseResult<LoginBean>> changeGuestPassword(@FieldMap Map<String, String> params);

    /**
     * 绑定密码
     */
    @Headers({"tag_group:user"})
    @POST("/c/api/user/guest/password/bind")
    @FormUrlEncoded
    Observable<StandardBaseResult<LoginBean>> bindGuestPassword(@FieldMap Map<String, String> params);

    /**
     * 根据IP获取平台
     */
    @Headers({"tag_group:user"})
    @POST("/c/api/ip/platform")
    @FormUrlEncoded
    Observable<StandardBaseResult<PlatFormBean>> getIpPlatform(@FieldMap Map<String, String> params);

    /**
     * 生成继承码
     */
    @Headers({"tag_group:user"})
    @POST("/c/api/user/inherit/code/create")
    @FormUrlEncoded
    Observable<StandardBaseResult<InheritCode>> createInheritCode(@FieldMap Map<String, String> params);

    /**
     * 继承码登录
     */
    @Headers({"tag_group:user"})
    @POST("/c/api/user/inherit/code/login")
    @FormUrlEncoded
    Observable<StandardBaseResult<LoginBean>> loginWithInheritCode(@FieldMap Map<String, String> params);

    /**
     * 删除用户账号
     */
    @Headers({"tag_group:user"})
    @POST("/c/api/user/delete")
    @FormUrlEncoded
    Observable<StandardBaseResult<Object>> deleteUser(@FieldMap Map<String, String> params);

    /**
     * 计费提交凭证
     */
    @Headers({"tag_group:user"})
    @POST("/c/api/order/taptap/submit/receipt")
    @FormUrlEncoded
    Observable<StandardBaseResult<Object>> submitTaptapReceipt(@FieldMap Map<String, String> params);

    /**
     * V3版本recaptcha验证接口
     */
    @Headers({"tag_group:user"})
    @POST("/c/api/check/robot/google/captcha/v3")
    @FormUrlEncoded
    Observable<StandardBaseResult<RecaptchaBean>> verifyGoogleCaptchaV3(@FieldMap Map<String, String> params);

    /**
     * V2版本recaptcha验证接口
     */
    @Headers({"tag_group:user"})
    @POST("/c/api/check/robot/google/captcha/v2")
    @FormUrlEncoded
    Observable<StandardBaseResult<RecaptchaBean>> verifyGoogleCaptchaV2(@FieldMap Map<String, String> params);

    /**
     * Taptap订单创建接口
     */
    @Headers({"tag_group:user"})
    @POST("/c/api/order/taptap/create")
    @FormUrlEncoded
    Observable<StandardBaseResult<CreateOrderBean>> createTaptapOrder(@FieldMap Map<String, String> params);

    /**
     * 删除游客账号以解绑
     */
    @Headers({"tag_group:user"})
    @POST("/c/api/user/guest/deleteToUnbind")
    @FormUrlEncoded
    Observable<StandardBaseResult<Object>> deleteGuestToUnbind(@FieldMap Map<String, String> params);

    /**
     * 生成登录码信息
     */
    @Headers({"tag_group:user"})
    @POST("/c/api/loginShareCode/generate")
    @FormUrlEncoded
    Observable<StandardBaseResult<ShareCode>> generateShareCode(@FieldMap Map<String, String> params);

    /**
     * 查询该用户是否设置登录码信息
     */
    @Headers({"tag_group:user"})
    @POST("/c/api/loginShareCode/exist")
    @FormUrlEncoded
    Observable<StandardBaseResult<ShareCodeExit>> checkShareCodeExist(@FieldMap Map<String, String> params);

    /**
     * 获取登陆码文字信息
     */
    @Headers({"tag_group:user"})
    @POST("/c/api/loginShareCode/get/text")
    @FormUrlEncoded
    Observable<StandardBaseResult<ShareCode>> getShareCodeText(@FieldMap Map<String, String> params);

    /**
     * 登录码登录
     */
    @Headers({"tag_group:user"})
    @POST("/c/api/loginShareCode/login")
    @FormUrlEncoded
    Observable<StandardBaseResult<LoginBean>> loginWithShareCode(@FieldMap Map<String, String> params);

    /**
     * token一键登录
     */
    @Headers({"tag_group:user"})
    @POST("/c/api/loginShareCode/tokenLogin")
    @FormUrlEncoded
    Observable<StandardBaseResult<LoginBean>> loginWithShareCodeToken(@FieldMap Map<String, String> params);

    /**
     * 获取登录码绑定的设备列表信息
     */
    @Headers({"tag_group:user"})
    @POST("/c/api/loginShareCode/device/list")
    @FormUrlEncoded
    Observable<StandardBaseResult<DeviceList>> getShareCodeDeviceList(@FieldMap Map<String, String> params);

    /**
     * 禁用登录码
     */
    @Headers({"tag_group:user"})
    @POST("/c/api/loginShareCode/disable")
    @FormUrlEncoded
    Observable<StandardBaseResult<Object>> disableShareCode(@FieldMap Map<String, String> params);

    /**
     * 禁用登录码绑定的设备
     */
    @Headers({"tag_group:user"})
    @POST("/c/api/loginShareCode/device/disable")
    @FormUrlEncoded
    Observable<StandardBaseResult<Object>> disableShareCodeDevice(@FieldMap Map<String, String> params);

    /**
     * 该接口用于判断游客账号是否已经注册
     */
    @Headers({"tag_group:user"})
    @POST("/c/api/user/guest/existForNdid")
    @FormUrlEncoded
    Observable<StandardBaseResult<GuestCodeExist>> checkGuestExistForNdid(@FieldMap Map<String, String> params);

    /**
     * 用户恢复
     */
    @Headers({"tag_group:user"})
    @POST("/c/api/user/recoverV2")
    @FormUrlEncoded
    Observable<StandardBaseResult<LoginBean>> recoverUser(@FieldMap Map<String, String> params);

    /**
     * 兑换码校验接口
     */
    @Headers({"tag_group:gcode"})
    @POST("/gc/api/redeemCode/verify")
    @FormUrlEncoded
    Observable<StandardBaseResult<Object>> verifyRedeemCode(@FieldMap Map<String, String> params);

    /**
     * 获取兑换码角色列表
     */
    @Headers({"tag_group:gcode"})
    @POST("/gc/api/get/roles")
    @FormUrlEncoded
    Observable<StandardBaseResult<List<RoleBean>>> getGcodeRoles(@FieldMap Map<String, String> params);

    /**
     * 查询登录二维码是否存在
     */
    @Headers({"tag_group:user"})
    @POST("/c/api/loginQrcode/exist")
    @FormUrlEncoded
    Observable<StandardBaseResult<GuestCodeExist>> checkQrcodeExist(@FieldMap Map<String, String> params);

    /**
     * 扫描登录二维码
     */
    @Headers({"tag_group:user"})
    @POST("/c/api/loginQrcode/scan")
    @FormUrlEncoded
    Observable<StandardBaseResult<Object>> scanQrcode(@FieldMap Map<String, String> params);

    /**
     * 获取Xsolla accessToken
     */
    @Headers({"tag_group:user"})
    @POST("/c/api/order/xsolla/getAccessToken")
    @FormUrlEncoded
    Observable<StandardBaseResult<XAccessTokenBean>> getXsollaAccessToken(@FieldMap Map<String, String> params);

    /**
     * 获取Xsolla订单
     */
    @Headers({"tag_group:user"})
    @POST("/c/api/order/xsolla/create")
    @FormUrlEncoded
    Observable<StandardBaseResult<CreateOrderBean>> createXsollaOrder(@FieldMap Map<String, String> params);

    /**
     * 计费确认接口
     */
    @Headers({"tag_group:user"})
    @POST("/c/api/order/xsolla/confirm")
    @FormUrlEncoded
    Observable<StandardBaseResult<ConfirmOrderBean>> confirmXsollaOrder(@FieldMap Map<String, String> params);

    /**
     * 不可恢复删除接口
     */
    @Headers({"tag_group:user"})
    @POST("/c/api/user/deleteWithoutRecovery")
    @FormUrlEncoded
    Observable<StandardBaseResult<Object>> deleteUserWithoutRecovery(@FieldMap Map<String, String> params);

    /**
     * 翻译接口
     */
    @Headers({"tag_group:user"})
    @POST("/c/api/translation/proxy")
    @FormUrlEncoded
    Observable<StandardBaseResult<TranslationBean>> translate(@FieldMap Map<String, String> params);

    /**
     * 获取地理位置信息
     */
    @Headers({"tag_group:user"})
    @POST("/c/api/ip/getData")
    @FormUrlEncoded
    Observable<StandardBaseResult<IpLocationResult>> getIpLocationData(@FieldMap Map<String, String> params);

    /**
     * APlus Japan accessToken
     */
    @Headers({"tag_group:user"})
    @POST("/c/api/APlusJapan/accessToken")
    @FormUrlEncoded
    Observable<StandardBaseResult<ApjTokenResultBean>> getApjAccessToken(@FieldMap Map<String, String> params);

    /**
     * APlus Japan 代理
     */
    @Headers({"tag_group:user"})
    @POST("/c/api/APlusJapan/proxy")
    @FormUrlEncoded
    Observable<StandardBaseResult<ApjProxyResultBean<Object>>> proxyApjGeneric(@FieldMap Map<String, String> params);

    /**
     * APlus日本策略注册
     */
    @Headers({"tag_group:user"})
    @POST("/c/api/APlusJapan/proxy")
    @FormUrlEncoded
    Observable<StandardBaseResult<ApjProxyResultBean<ApjRegisterResultBean>>> proxyApjRegister(@FieldMap Map<String, String> params);

    /**
     * 更新年龄
     */
    @Headers({"tag_group:user"})
    @POST("/c/api/user/updateAge")
    @FormUrlEncoded
    Observable<StandardBaseResult<KidUpdateAge>> updateKidAge(@FieldMap Map<String, String> params);

    /**
     * 年龄申诉
     */
    @Headers({"tag_group:user"})
    @POST("/c/api/user/ageAppeal")
    @FormUrlEncoded
    Observable<StandardBaseResult<KidAgeAppeal>> submitKidAgeAppeal(@FieldMap Map<String, String> params);

    /**
     * 激活码接口
     */
    @Headers({"tag_group:user"})
    @POST("/c/api/activateCode/activate")
    @FormUrlEncoded
    Observable<StandardBaseResult<ActivateCodeResultBean>> activateCode(@FieldMap Map<String, String> params);

    /**
     * 查询设备激活码信息
     */
    @Headers({"tag_group:user"})
    @POST("/c/api/activateCode/device/kg")
    @FormUrlEncoded
    Observable<StandardBaseResult<ActivateCodeKg>> getActivateCodeDeviceKg(@FieldMap Map<String, String> params);

    /**
     * 获取用户年龄协议
     */
    @Headers({"tag_group:user"})
    @POST("/c/api/user/privacy/ageAgreement")
    @FormUrlEncoded
    Observable<StandardBaseResult<UserPrivacyMap>> getAgeAgreement(@FieldMap Map<String, String> params);

}
