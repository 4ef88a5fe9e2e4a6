/*
 * Declares the Retrofit endpoints for login, account, device, share-code, payment-order, captcha,
 * configuration and proxy calls to the SDK server. Every POST method sends its params map as a
 * form-encoded body, carries a tag_group header, and returns an RxJava Observable of
 * StandardBaseResult wrapping the typed payload. Callers build the map, subscribe, then read the
 * wrapper and its payload. The two streaming GETs instead take their URL at call time and hand
 * back the raw ResponseBody.
 */
package com.wellevia.global.core.net;

import com.wellevia.global.base.net.bean.StandardBaseResult;
import com.wellevia.global.core.bean.ActivateCodeKg;
import com.wellevia.global.core.bean.ActivateCodeResultBean;
import com.wellevia.global.core.bean.ActivityListBean;
import com.wellevia.global.core.bean.AnnounceList;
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
import com.wellevia.global.core.bean.UserPrivacyMap;
import com.wellevia.global.core.bean.UserPrivacyResultBean;
import com.wellevia.global.core.bean.XAccessTokenBean;
import com.wellevia.global.core.bean.apj.ApjProxyResultBean;
import com.wellevia.global.core.bean.apj.ApjRegisterResultBean;
import com.wellevia.global.core.bean.apj.ApjTokenResultBean;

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
 * Retrofit builds the implementation from these annotations. Every fixed path here starts with a
 * slash, so Retrofit resolves it against the host of the base URL and drops any path segment the
 * base URL carries; a base URL ending in a subdirectory does not prefix these routes.
 */
public interface AccountApiService {
    /**
     * Each map entry becomes one form field. Retrofit throws IllegalArgumentException when the map
     * is null or holds a null key or value, so callers must leave absent parameters out rather
     * than put nulls. With the standard RxJava2 adapter, nothing is sent until the returned
     * Observable is subscribed.
     */
    @FormUrlEncoded
    @Headers("tag_group:user")
    @POST("/c/api/order/xsolla/getAccessToken")
    Observable<StandardBaseResult<XAccessTokenBean>> getXsollaAccessToken(@FieldMap Map<String, String> params);

    /**
     * Uses the /gc prefix with the gcode tag, the same pairing getRoles uses. The payload is
     * declared as Object, so callers get no typed result and only the wrapper's status is
     * meaningful.
     */
    @FormUrlEncoded
    @Headers("tag_group:gcode")
    @POST("/gc/api/redeemCode/verify")
    Observable<StandardBaseResult<Object>> verifyRedeemCode(@FieldMap Map<String, String> params);

    /**
     * Tagged activity rather than user, as is getAnnouncementList; every other /c route in this
     * interface carries the user tag.
     */
    @FormUrlEncoded
    @Headers("tag_group:activity")
    @POST("/c/api/activity/list")
    Observable<StandardBaseResult<ActivityListBean>> getActivityList(@FieldMap Map<String, String> params);

    /**
     * The email, phone, guest, token, share-code, inherit-code and third-party logins all decode
     * into LoginBean, so a change to that bean affects every one of these responses.
     */
    @FormUrlEncoded
    @Headers("tag_group:user")
    @POST("/c/api/email/login/password")
    Observable<StandardBaseResult<LoginBean>> loginWithEmailPassword(@FieldMap Map<String, String> params);


    /**
     * The header array sends three literal headers; the two timeout headers carry the string 5000,
     * above the 2000 sent by getTokenList and getDevicePrivacyState. Retrofit only attaches them;
     * it sets no socket timeout itself.
     */
    @FormUrlEncoded
    @Headers({"tag_group:user", "CONNECT_TIMEOUT:5000", "READ_TIMEOUT:5000"})
    @POST("/c/api/config/getV2")
    Observable<StandardBaseResult<GetConfigBean>> getConfig(@FieldMap Map<String, String> params);

    @FormUrlEncoded
    @Headers("tag_group:user")
    @POST("/c/api/user/token/info")
    Observable<StandardBaseResult<TokenResults>> getTokenInfo(@FieldMap Map<String, String> params);

    @FormUrlEncoded
    @Headers("tag_group:user")
    @POST("/c/api/device/update/role")
    Observable<StandardBaseResult<Object>> updateDeviceRole(@FieldMap Map<String, String> params);

    @FormUrlEncoded
    @Headers("tag_group:user")
    @POST("/c/api/email/password/set")
    Observable<StandardBaseResult<Object>> setEmailPassword(@FieldMap Map<String, String> params);

    @FormUrlEncoded
    @Headers("tag_group:user")
    @POST("/c/api/email/bind/user")
    Observable<StandardBaseResult<LoginBean>> bindEmailUser(@FieldMap Map<String, String> params);

    /**
     * This check and checkGuestExistForNdid both decode into GuestCodeExist.
     */
    @FormUrlEncoded
    @Headers("tag_group:user")
    @POST("/c/api/loginQrcode/exist")
    Observable<StandardBaseResult<GuestCodeExist>> checkLoginQrcodeExist(@FieldMap Map<String, String> params);

    @FormUrlEncoded
    @Headers("tag_group:user")
    @POST("/c/api/email/captcha/login")
    Observable<StandardBaseResult<LoginBean>> loginWithEmailCaptcha(@FieldMap Map<String, String> params);

    /**
     * Sends 2000 in both timeout headers, the same values as getDevicePrivacyState.
     */
    @FormUrlEncoded
    @Headers({"tag_group:user", "CONNECT_TIMEOUT:2000", "READ_TIMEOUT:2000"})
    @POST("/c/api/user/token/list")
    Observable<StandardBaseResult<TokenList>> getTokenList(@FieldMap Map<String, String> params);

    @FormUrlEncoded
    @Headers("tag_group:user")
    @POST("/c/api/user/privacy/ageAgreement")
    Observable<StandardBaseResult<UserPrivacyMap>> getAgeAgreement(@FieldMap Map<String, String> params);

    /**
     * Declares an Object payload, so whether the scan succeeded is read from the wrapper alone.
     */
    @FormUrlEncoded
    @Headers("tag_group:user")
    @POST("/c/api/loginQrcode/scan")
    Observable<StandardBaseResult<Object>> scanLoginQrcode(@FieldMap Map<String, String> params);

    /**
     * The v3 route and verifyRecaptchaV2 differ only in the last path segment and share
     * RecaptchaBean as their response type.
     */
    @FormUrlEncoded
    @Headers("tag_group:user")
    @POST("/c/api/check/robot/google/captcha/v3")
    Observable<StandardBaseResult<RecaptchaBean>> verifyRecaptchaV3(@FieldMap Map<String, String> params);

    /**
     * Unlike getEmailCaptcha, which decodes an EmailBean, this SMS request declares no typed
     * payload.
     */
    @FormUrlEncoded
    @Headers("tag_group:user")
    @POST("/c/api/phone/get/sms/captchaV2")
    Observable<StandardBaseResult<Object>> getSmsCaptcha(@FieldMap Map<String, String> params);

    /**
     * Bind, login and change on the guest password routes all return LoginBean, so each can hand
     * back the same session data a login does.
     */
    @FormUrlEncoded
    @Headers("tag_group:user")
    @POST("/c/api/user/guest/password/bind")
    Observable<StandardBaseResult<LoginBean>> bindGuestPassword(@FieldMap Map<String, String> params);

    /**
     * Returns an ActivateCodeKg, a separate type from the ActivateCodeResultBean that activateCode
     * returns.
     */
    @FormUrlEncoded
    @Headers("tag_group:user")
    @POST("/c/api/activateCode/device/kg")
    Observable<StandardBaseResult<ActivateCodeKg>> getActivateCodeKg(@FieldMap Map<String, String> params);

    @FormUrlEncoded
    @Headers("tag_group:user")
    @POST("/c/api/user/guest/password/login")
    Observable<StandardBaseResult<LoginBean>> loginGuestPassword(@FieldMap Map<String, String> params);

    @FormUrlEncoded
    @Headers("tag_group:user")
    @POST("/c/api/user/guest/password/change")
    Observable<StandardBaseResult<LoginBean>> changeGuestPassword(@FieldMap Map<String, String> params);

    @FormUrlEncoded
    @Headers("tag_group:user")
    @POST("/c/api/phone/password/set")
    Observable<StandardBaseResult<Object>> setPhonePassword(@FieldMap Map<String, String> params);

    /**
     * Email and phone password-existence checks share PwdCheckResultBean, so one response shape
     * serves both.
     */
    @FormUrlEncoded
    @Headers("tag_group:user")
    @POST("/c/api/email/password/exist")
    Observable<StandardBaseResult<PwdCheckResultBean>> checkEmailPasswordExist(@FieldMap Map<String, String> params);

    /**
     * Posted as a form even when the map is empty; Retrofit still sends a POST with an empty body.
     */
    @FormUrlEncoded
    @Headers("tag_group:user")
    @POST("/c/api/ip/platform")
    Observable<StandardBaseResult<PlatFormBean>> getIpPlatform(@FieldMap Map<String, String> params);

    @FormUrlEncoded
    @Headers("tag_group:user")
    @POST("/c/api/user/privacy/read")
    Observable<StandardBaseResult<UserPrivacyResultBean>> readUserPrivacy(@FieldMap Map<String, String> params);

    @FormUrlEncoded
    @Headers("tag_group:user")
    @POST("/c/api/phone/password/exist")
    Observable<StandardBaseResult<PwdCheckResultBean>> checkPhonePasswordExist(@FieldMap Map<String, String> params);

    @FormUrlEncoded
    @Headers("tag_group:user")
    @POST("/c/api/phone/login/password")
    Observable<StandardBaseResult<LoginBean>> loginWithPhonePassword(@FieldMap Map<String, String> params);

    /**
     * Targets one device of a share code; disableShareCode posts to the broader
     * loginShareCode/disable route.
     */
    @FormUrlEncoded
    @Headers("tag_group:user")
    @POST("/c/api/loginShareCode/device/disable")
    Observable<StandardBaseResult<Object>> disableShareCodeDevice(@FieldMap Map<String, String> params);

    @FormUrlEncoded
    @Headers("tag_group:user")
    @POST("/c/api/email/captcha/getV2")
    Observable<StandardBaseResult<EmailBean>> getEmailCaptcha(@FieldMap Map<String, String> params);

    @FormUrlEncoded
    @Headers("tag_group:user")
    @POST("/c/api/user/guest/bind/third")
    Observable<StandardBaseResult<LoginBean>> bindGuestThirdParty(@FieldMap Map<String, String> params);

    @FormUrlEncoded
    @Headers("tag_group:user")
    @POST("/c/api/loginShareCode/exist")
    Observable<StandardBaseResult<ShareCodeExit>> checkShareCodeExist(@FieldMap Map<String, String> params);

    /**
     * Decodes an ActivateCodeResultBean, a different type from the ActivateCodeKg used by
     * getActivateCodeKg.
     */
    @FormUrlEncoded
    @Headers("tag_group:user")
    @POST("/c/api/activateCode/activate")
    Observable<StandardBaseResult<ActivateCodeResultBean>> activateCode(@FieldMap Map<String, String> params);

    @FormUrlEncoded
    @Headers("tag_group:user")
    @POST("/c/api/loginShareCode/tokenLogin")
    Observable<StandardBaseResult<LoginBean>> loginWithShareCodeToken(@FieldMap Map<String, String> params);

    /**
     * This route and deleteUserWithoutRecovery are declared identically except for the path, so
     * the only difference between them is which path is hit.
     */
    @FormUrlEncoded
    @Headers("tag_group:user")
    @POST("/c/api/user/delete")
    Observable<StandardBaseResult<Object>> deleteUser(@FieldMap Map<String, String> params);

    /**
     * The only call whose payload is a list. Retrofit passes the full generic type to the
     * converter, which lets it build RoleBean elements rather than untyped maps.
     */
    @FormUrlEncoded
    @Headers("tag_group:gcode")
    @POST("/gc/api/get/roles")
    Observable<StandardBaseResult<List<RoleBean>>> getRoles(@FieldMap Map<String, String> params);

    @FormUrlEncoded
    @Headers("tag_group:user")
    @POST("/c/api/user/inherit/code/login")
    Observable<StandardBaseResult<LoginBean>> loginWithInheritCode(@FieldMap Map<String, String> params);

    @FormUrlEncoded
    @Headers("tag_group:user")
    @POST("/c/api/phone/login")
    Observable<StandardBaseResult<LoginBean>> loginWithPhone(@FieldMap Map<String, String> params);

    @FormUrlEncoded
    @Headers("tag_group:user")
    @POST("/c/api/phone/bind/user")
    Observable<StandardBaseResult<LoginBean>> bindPhoneUser(@FieldMap Map<String, String> params);

    @FormUrlEncoded
    @Headers("tag_group:user")
    @POST("/c/api/phone/countryCode/list")
    Observable<StandardBaseResult<CountryCodeBean>> getCountryCodeList(@FieldMap Map<String, String> params);

    /**
     * getDeviceList and getShareCodeDeviceList both decode into DeviceList, so the same bean
     * serves both lists.
     */
    @FormUrlEncoded
    @Headers("tag_group:user")
    @POST("/c/api/device/list")
    Observable<StandardBaseResult<DeviceList>> getDeviceList(@FieldMap Map<String, String> params);

    /**
     * Carries 2000 in both timeout headers, matching getTokenList.
     */
    @FormUrlEncoded
    @Headers({"tag_group:user", "CONNECT_TIMEOUT:2000", "READ_TIMEOUT:2000"})
    @POST("/c/api/device/privacy/state")
    Observable<StandardBaseResult<PrivacyStateBean>> getDevicePrivacyState(@FieldMap Map<String, String> params);

    @FormUrlEncoded
    @Headers("tag_group:user")
    @POST("/c/api/loginShareCode/device/list")
    Observable<StandardBaseResult<DeviceList>> getShareCodeDeviceList(@FieldMap Map<String, String> params);

    @FormUrlEncoded
    @Headers("tag_group:user")
    @POST("/c/api/user/guest/loginV2")
    Observable<StandardBaseResult<LoginBean>> loginGuestV2(@FieldMap Map<String, String> params);

    /**
     * The third-party login, getThirdPartyUserInfo and unbindThirdParty all decode into LoginBean,
     * so each can return the updated account data.
     */
    @FormUrlEncoded
    @Headers("tag_group:user")
    @POST("/c/api/user/third/login")
    Observable<StandardBaseResult<LoginBean>> loginWithThirdParty(@FieldMap Map<String, String> params);

    @FormUrlEncoded
    @Headers("tag_group:user")
    @POST("/c/api/user/guest/deleteToUnbind")
    Observable<StandardBaseResult<Object>> deleteGuestToUnbind(@FieldMap Map<String, String> params);

    @FormUrlEncoded
    @Headers("tag_group:user")
    @POST("/c/api/user/third/unbind")
    Observable<StandardBaseResult<LoginBean>> unbindThirdParty(@FieldMap Map<String, String> params);

    @FormUrlEncoded
    @Headers("tag_group:user")
    @POST("/c/api/user/third/getUserInfo")
    Observable<StandardBaseResult<LoginBean>> getThirdPartyUserInfo(@FieldMap Map<String, String> params);

    @FormUrlEncoded
    @Headers("tag_group:user")
    @POST("/c/api/user/token/delete")
    Observable<StandardBaseResult<Object>> deleteToken(@FieldMap Map<String, String> params);

    @FormUrlEncoded
    @Headers("tag_group:user")
    @POST("/c/api/user/event/log/get")
    Observable<StandardBaseResult<EventLogGetBean>> getEventLog(@FieldMap Map<String, String> params);

    /**
     * Returns LoginBean, so a recovered account comes back in the same shape as a login.
     */
    @FormUrlEncoded
    @Headers("tag_group:user")
    @POST("/c/api/user/recover")
    Observable<StandardBaseResult<LoginBean>> recoverUser(@FieldMap Map<String, String> params);

    @FormUrlEncoded
    @Headers("tag_group:user")
    @POST("/c/api/user/token/login")
    Observable<StandardBaseResult<LoginBean>> loginWithToken(@FieldMap Map<String, String> params);

    @FormUrlEncoded
    @Headers("tag_group:user")
    @POST("/c/api/user/guest/newV2")
    Observable<StandardBaseResult<LoginBean>> createGuestV2(@FieldMap Map<String, String> params);

    /**
     * Generating a share code and fetching its text both decode into ShareCode.
     */
    @FormUrlEncoded
    @Headers("tag_group:user")
    @POST("/c/api/loginShareCode/generate")
    Observable<StandardBaseResult<ShareCode>> generateShareCode(@FieldMap Map<String, String> params);

    @FormUrlEncoded
    @Headers("tag_group:user")
    @POST("/c/api/loginShareCode/get/text")
    Observable<StandardBaseResult<ShareCode>> getShareCodeText(@FieldMap Map<String, String> params);

    @FormUrlEncoded
    @Headers("tag_group:user")
    @POST("/c/api/user/inherit/code/create")
    Observable<StandardBaseResult<InheritCode>> createInheritCode(@FieldMap Map<String, String> params);

    /**
     * Differs from deleteUser only in its path.
     */
    @FormUrlEncoded
    @Headers("tag_group:user")
    @POST("/c/api/user/deleteWithoutRecovery")
    Observable<StandardBaseResult<Object>> deleteUserWithoutRecovery(@FieldMap Map<String, String> params);

    @FormUrlEncoded
    @Headers("tag_group:user")
    @POST("/c/api/ip/getData")
    Observable<StandardBaseResult<IpLocationResult>> getIpLocation(@FieldMap Map<String, String> params);

    @FormUrlEncoded
    @Headers("tag_group:user")
    @POST("/c/api/loginShareCode/login")
    Observable<StandardBaseResult<LoginBean>> loginWithShareCode(@FieldMap Map<String, String> params);

    @FormUrlEncoded
    @Headers("tag_group:user")
    @POST("/c/api/user/guest/existForNdid")
    Observable<StandardBaseResult<GuestCodeExist>> checkGuestExistForNdid(@FieldMap Map<String, String> params);

    @Streaming
    @GET
    Observable<ResponseBody> fetchStreamUrl(@Url String url);

    /**
     * Each store has a create route returning CreateOrderBean. Most stores also have a follow-up
     * route, whose path varies by store (submit/inAppPurchaseData, submit/receipt, reissueOrder,
     * confirm), so the follow-up routes cannot stand in for one another.
     */
    @FormUrlEncoded
    @Headers("tag_group:user")
    @POST("/c/api/order/honor/create")
    Observable<StandardBaseResult<CreateOrderBean>> createHonorOrder(@FieldMap Map<String, String> params);

    @FormUrlEncoded
    @Headers("tag_group:user")
    @POST("/c/api/translation/proxy")
    Observable<StandardBaseResult<TranslationBean>> translateProxy(@FieldMap Map<String, String> params);

    /**
     * Uses a store-specific path but decodes the same ConfirmOrderBean as confirmOrderV2.
     */
    @FormUrlEncoded
    @Headers("tag_group:user")
    @POST("/c/api/order/xsolla/confirm")
    Observable<StandardBaseResult<ConfirmOrderBean>> confirmXsollaOrder(@FieldMap Map<String, String> params);

    @FormUrlEncoded
    @Headers("tag_group:user")
    @POST("/c/api/order/taptap/create")
    Observable<StandardBaseResult<CreateOrderBean>> createTaptapOrder(@FieldMap Map<String, String> params);

    @FormUrlEncoded
    @Headers("tag_group:user")
    @POST("/c/api/order/android/create")
    Observable<StandardBaseResult<CreateOrderBean>> createAndroidOrder(@FieldMap Map<String, String> params);

    @FormUrlEncoded
    @Headers("tag_group:user")
    @POST("/c/api/order/samsung/submit/inAppPurchaseData")
    Observable<StandardBaseResult<Object>> submitSamsungPurchaseData(@FieldMap Map<String, String> params);

    @FormUrlEncoded
    @Headers("tag_group:user")
    @POST("/c/api/order/samsung/create")
    Observable<StandardBaseResult<CreateOrderBean>> createSamsungOrder(@FieldMap Map<String, String> params);

    /**
     * Returns only the wrapper, the same as the submit routes of the other stores.
     */
    @FormUrlEncoded
    @Headers("tag_group:user")
    @POST("/c/api/order/android/reissueOrder")
    Observable<StandardBaseResult<Object>> reissueAndroidOrder(@FieldMap Map<String, String> params);

    @FormUrlEncoded
    @Headers("tag_group:user")
    @POST("/c/api/order/honor/submit/inAppPurchaseData")
    Observable<StandardBaseResult<Object>> submitHonorPurchaseData(@FieldMap Map<String, String> params);

    @FormUrlEncoded
    @Headers("tag_group:user")
    @POST("/c/api/order/taptap/submit/receipt")
    Observable<StandardBaseResult<Object>> submitTaptapReceipt(@FieldMap Map<String, String> params);

    @FormUrlEncoded
    @Headers("tag_group:user")
    @POST("/c/api/order/xsolla/create")
    Observable<StandardBaseResult<CreateOrderBean>> createXsollaOrder(@FieldMap Map<String, String> params);

    @FormUrlEncoded
    @Headers("tag_group:user")
    @POST("/c/api/order/huawei/create")
    Observable<StandardBaseResult<CreateOrderBean>> createHuaweiOrder(@FieldMap Map<String, String> params);

    @FormUrlEncoded
    @Headers("tag_group:user")
    @POST("/c/api/order/huawei/submit/inAppPurchaseData")
    Observable<StandardBaseResult<Object>> submitHuaweiPurchaseData(@FieldMap Map<String, String> params);

    /**
     * Produces the same request as fetchStreamUrl, since annotation order makes no difference to
     * Retrofit; the same read-and-close rule applies.
     */
    @GET
    @Streaming
    Observable<ResponseBody> fetchStreamUrlBody(@Url String resUrl);

    /**
     * Decodes an ApjTokenResultBean directly, while the two proxy calls below wrap their result in
     * ApjProxyResultBean.
     */
    @FormUrlEncoded
    @Headers("tag_group:user")
    @POST("/c/api/APlusJapan/accessToken")
    Observable<StandardBaseResult<ApjTokenResultBean>> getApjAccessToken(@FieldMap Map<String, String> params);

    /**
     * Shares its path with callApjProxy. The two differ only in the type argument of
     * ApjProxyResultBean, which makes the converter decode the inner result as
     * ApjRegisterResultBean here and leave it untyped there, so choosing the method chooses the
     * decoding, not the endpoint.
     */
    @FormUrlEncoded
    @Headers("tag_group:user")
    @POST("/c/api/APlusJapan/proxy")
    Observable<StandardBaseResult<ApjProxyResultBean<ApjRegisterResultBean>>> registerApjProxy(@FieldMap Map<String, String> params);

    /**
     * Use this form when the proxied call's inner result needs no typed bean.
     */
    @FormUrlEncoded
    @Headers("tag_group:user")
    @POST("/c/api/APlusJapan/proxy")
    Observable<StandardBaseResult<ApjProxyResultBean<Object>>> callApjProxy(@FieldMap Map<String, String> params);


    @FormUrlEncoded
    @Headers("tag_group:user")
    @POST("/c/api/order/flexion/create")
    Observable<StandardBaseResult<CreateOrderBean>> createFlexionOrder(@FieldMap Map<String, String> params);

    @FormUrlEncoded
    @Headers("tag_group:user")
    @POST("/c/api/order/flexion/submit/inAppPurchaseData")
    Observable<StandardBaseResult<Object>> submitFlexionPurchaseData(@FieldMap Map<String, String> params);

    @FormUrlEncoded
    @Headers("tag_group:user")
    @POST("/c/api/order/rustore/create")
    Observable<StandardBaseResult<CreateOrderBean>> createRustoreOrder(@FieldMap Map<String, String> params);

    @FormUrlEncoded
    @Headers("tag_group:user")
    @POST("/c/api/order/rustore/submit/receipt")
    Observable<StandardBaseResult<Object>> submitRustoreReceipt(@FieldMap Map<String, String> params);

    /**
     * The v2 counterpart of verifyRecaptchaV3, with the same form parameters mechanism and
     * RecaptchaBean result.
     */
    @FormUrlEncoded
    @Headers("tag_group:user")
    @POST("/c/api/check/robot/google/captcha/v2")
    Observable<StandardBaseResult<RecaptchaBean>> verifyRecaptchaV2(@FieldMap Map<String, String> params);

    @FormUrlEncoded
    @Headers("tag_group:user")
    @POST("/c/api/loginShareCode/disable")
    Observable<StandardBaseResult<Object>> disableShareCode(@FieldMap Map<String, String> params);

    /**
     * The only store here declared with a create route and no follow-up route.
     */
    @FormUrlEncoded
    @Headers("tag_group:user")
    @POST("/c/api/order/onestore/create")
    Observable<StandardBaseResult<CreateOrderBean>> createOnestoreOrder(@FieldMap Map<String, String> params);

    /**
     * The path ends in a slash and Retrofit sends it exactly as written; dropping the slash would
     * request a different URL.
     */
    @FormUrlEncoded
    @Headers("tag_group:user")
    @POST("/c/api/order/confirmV2/")
    Observable<StandardBaseResult<ConfirmOrderBean>> confirmOrderV2(@FieldMap Map<String, String> params);

    /**
     * Decodes a PushStateResultBean and, unlike the other state query getDevicePrivacyState, sends
     * no timeout headers.
     */
    @FormUrlEncoded
    @Headers("tag_group:user")
    @POST("/c/api/device/openPush/state")
    Observable<StandardBaseResult<PushStateResultBean>> getPushState(@FieldMap Map<String, String> params);

    @FormUrlEncoded
    @Headers("tag_group:activity")
    @POST("/c/api/announcement/list")
    Observable<StandardBaseResult<AnnounceList>> getAnnouncementList(@FieldMap Map<String, String> params);

    /**
     * Returns only the wrapper; callers judge success from its status.
     */
    @FormUrlEncoded
    @Headers("tag_group:user")
    @POST("/c/api/device/delete")
    Observable<StandardBaseResult<Object>> deleteDevice(@FieldMap Map<String, String> params);
}
