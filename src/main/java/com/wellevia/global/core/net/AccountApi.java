package com.wellevia.global.core.net;

import android.content.Context;

import com.wellevia.global.base.net.bean.StandardBaseResult;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.wellevia.global.base.utils.JsonUtils;
import com.wellevia.global.core.bean.GuestCodeExist;
import com.wellevia.global.core.bean.ShareCodeExit;
import com.wellevia.global.core.bean.ThirdInfo;
import com.wellevia.global.core.bean.UserInfo;
import com.wellevia.global.core.manager.SessionStateManager;

import io.reactivex.Observable;
import io.reactivex.Observer;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;

import java.util.HashMap;
import java.util.Map;

import okhttp3.ResponseBody;

/**
 * The static request layer: each call builds the form fields of one endpoint, sends it through the
 * Retrofit interface that declares that endpoint (AccountApiService, on CoreHttpClient, whose
 * interceptors add the base URL and the X-Client-Data device header) and hands the answer to the
 * given observer on the main thread. The observers (GameObserver, UIObserver) turn the result
 * envelope into onSuccess or onError(code, message). The context names the caller only; the
 * observer already carries it as the request tag.
 */
public class AccountApi {

    private AccountApi() {
    }

    private static AccountApiService service() {
        return CoreHttpClient.getInstance().createService(AccountApiService.class);
    }

    /**
     * Runs the request on the io scheduler and delivers to the observer on the main thread. The
     * observers of this SDK are raw Observers that read the StandardBaseResult envelope.
     */
    @SuppressWarnings({"unchecked", "rawtypes"})
    private static void send(Observable<?> request, Observer observer) {
        request.subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(observer);
    }

    /**
     * The B-side interface, for the endpoints only it declares (linked accounts, kid age).
     */
    private static UserApi userApi() {
        return CoreHttpClient.getInstance().createService(UserApi.class);
    }

    private static Map<String, String> params(String... keyValues) {
        Map<String, String> params = new HashMap<>();
        for (int i = 0; i + 1 < keyValues.length; i += 2) {
            // Retrofit rejects null field values, so an absent value is left out.
            if (keyValues[i + 1] != null) {
                params.put(keyValues[i], keyValues[i + 1]);
            }
        }
        return params;
    }

    private static Map<String, String> user(String uid, String token, String... more) {
        Map<String, String> params = params(more);
        params.putAll(params("uid", uid, "token", token));
        return params;
    }

    /*******************************************************************************************
     * config
     ********************************************************************************************/

    /**
     * Init config; unbind says whether the game lets players unbind accounts.
     */
    public static void requestConfig(Context context, boolean unbind, Observer observer) {
        send(service().getConfig(params("unbind", unbind ? "1" : "0")), observer);
    }

    /**
     * The same config call, made again when the first answer is missing.
     */
    public static void requestConfigFromNet(Context context, boolean unbind, Observer observer) {
        requestConfig(context, unbind, observer);
    }

    public static void requestPlatform(Context context, Observer observer) {
        send(service().getIpPlatform(params()), observer);
    }

    public static void requestIpLocation(Context context, String ip, Observer observer) {
        send(service().getIpLocation(params("ip", ip)), observer);
    }

    public static void requestPrivacyState(Context context, Observer observer) {
        send(service().getDevicePrivacyState(params()), observer);
    }

    public static void getPushState(Context context, Observer observer) {
        send(service().getPushState(params()), observer);
    }

    public static void getCountryCode(Context context, Observer observer) {
        send(service().getCountryCodeList(params()), observer);
    }

    /*******************************************************************************************
     * login
     ********************************************************************************************/

    /**
     * Logs in the guest of this device (the server knows the device by the ndid of the
     * X-Client-Data header), creating it on the first call.
     */
    public static void guestLogin(Context context, Observer observer) {
        send(service().loginGuestV2(params()), observer);
    }

    /**
     * Creates a new guest account for this device.
     */
    public static void createGuest(Context context, Observer observer) {
        send(service().createGuestV2(params()), observer);
    }

    public static void tokenLogin(Context context, String token, String uid, String loginType, Observer observer) {
        send(service().loginWithToken(user(uid, token, "loginType", loginType)), observer);
    }

    /**
     * The same token login from the screens, which say whether they show loading; the observer
     * shows it.
     */
    public static void tokenLogin(Context context, String token, String uid, String loginType, Observer observer,
                                  boolean showLoading) {
        tokenLogin(context, token, uid, loginType, observer);
    }

    public static void tokenLogin(Context context, String token, String uid, int loginType, Observer observer,
                                  boolean showLoading) {
        tokenLogin(context, token, uid, String.valueOf(loginType), observer);
    }

    public static void deleteToken(Context context, String token, String uid, Observer observer) {
        send(service().deleteToken(user(uid, token)), observer);
    }

    /**
     * deleteToken for callers that show no loading state; the request is the same.
     */
    public static void tokenDeleteNoLoading(Context context, String token, String uid, Observer observer) {
        deleteToken(context, token, uid, observer);
    }

    /**
     * Accounts that have logged in on this device.
     */
    public static void getDeviceTokenList(Context context, String ndid, Observer observer) {
        send(service().getTokenList(params("ndid", ndid)), observer);
    }

    public static void eventLogGet(Context context, String uid, String token, String loggedEvents, Observer observer) {
        send(service().getEventLog(user(uid, token, "loggedEvents", loggedEvents)), observer);
    }

    /*******************************************************************************************
     * share code, devices, roles
     ********************************************************************************************/

    public static Observable<StandardBaseResult<ShareCodeExit>> queryShareCode(Context context, String uid, String token) {
        return service().checkShareCodeExist(user(uid, token));
    }

    public static void checkShareCode(Context context, String uid, String token, Observer observer) {
        send(queryShareCode(context, uid, token), observer);
    }

    public static void requestQrExist(Context context, String qrCode, Observer observer) {
        send(service().checkLoginQrcodeExist(params("qrCode", qrCode)), observer);
    }

    public static void getDevices(Context context, String uid, String token, Observer observer) {
        send(service().getDeviceList(user(uid, token)), observer);
    }

    public static void deleteDevice(Context context, String token, String ndid, String uid, Observer observer) {
        send(service().deleteDevice(user(uid, token, "deletedNdid", ndid)), observer);
    }

    public static void requestRoles(Context context, String uid, String serverId, String token, Observer observer) {
        send(service().getRoles(user(uid, token, "serverId", serverId)), observer);
    }

    public static void requestTranslation(Context context, String toLanguage, String text, String uid, Observer observer) {
        send(service().translateProxy(params("toLanguage", toLanguage, "text", text, "uid", uid)), observer);
    }

    public static void requestActivityList(Context context, String uid, String token, String roleId, String serverId,
                                           Observer observer) {
        send(service().getActivityList(user(uid, token, "roleId", roleId, "serverId", serverId)), observer);
    }

    public static void requestAnnouncements(Context context, int type, int page, String userId, String locale,
                                            String market, Observer observer) {
        send(service().getAnnouncementList(params("type", String.valueOf(type), "page", String.valueOf(page),
                "uid", userId, "locale", locale, "market", market)), observer);
    }

    /**
     * Streams a file from a full URL; the caller subscribes and writes the body.
     */
    public static Observable<ResponseBody> download(String url) {
        return service().fetchStreamUrl(url);
    }
    /*******************************************************************************************
     * third-party accounts
     ********************************************************************************************/

    /**
     * The third-party account's fields (thirdType, thirdId, thirdAuthToken, ...) as form fields,
     * under their bean names; absent ones are left out.
     */
    private static Map<String, String> third(ThirdInfo thirdInfo, Map<String, String> params) {
        if (thirdInfo != null) {
            JsonObject fields = JsonParser.parseString(JsonUtils.toJson(thirdInfo)).getAsJsonObject();
            for (Map.Entry<String, JsonElement> field : fields.entrySet()) {
                if (!field.getValue().isJsonNull()) {
                    params.put(field.getKey(), field.getValue().getAsString());
                }
            }
        }
        return params;
    }

    public static void thirdLogin(Context context, int loginType, ThirdInfo thirdInfo, Observer observer) {
        send(service().loginWithThirdParty(third(thirdInfo, params("loginType", String.valueOf(loginType)))), observer);
    }

    /**
     * Binds a third-party account to the signed-in (guest) account.
     */
    public static void bindThird(Context context, String uid, String token, int loginType, ThirdInfo thirdInfo,
                                 Observer observer) {
        send(service().bindGuestThirdParty(third(thirdInfo, user(uid, token, "loginType", String.valueOf(loginType)))),
                observer);
    }

    /**
     * Asks which SDK user, if any, the third-party account belongs to.
     */
    public static void checkThirdUser(Context context, int loginType, String token, ThirdInfo thirdInfo,
                                      Observer observer) {
        send(service().getThirdPartyUserInfo(third(thirdInfo, params("loginType", String.valueOf(loginType),
                "token", token))), observer);
    }

    /*******************************************************************************************
     * guest, QR and migration codes
     ********************************************************************************************/

    public static Observable<StandardBaseResult<GuestCodeExist>> queryGuestCode(Context context, String uid, String token) {
        return service().checkGuestExistForNdid(user(uid, token));
    }

    public static void checkGuestCode(Context context, String uid, String token, Observer observer) {
        send(queryGuestCode(context, uid, token), observer);
    }

    public static void createInheritCode(Context context, String uid, String token, String code, Observer observer) {
        send(service().createInheritCode(user(uid, token, "inheritCode", code)), observer);
    }

    public static void migrationCodeLogin(Context context, String uid, String code, Observer observer) {
        send(service().loginWithInheritCode(params("uid", uid, "inheritCode", code)), observer);
    }

    /*******************************************************************************************
     * account deletion and recovery
     ********************************************************************************************/

    /**
     * Deletes the account with the usual recovery period.
     */
    public static void deleteAccount(Context context, String uid, String token, String ndid, Observer observer) {
        send(service().deleteUser(user(uid, token, "ndid", ndid)), observer);
    }

    public static void deleteAccountNow(Context context, String uid, String token, String ticket, Observer observer) {
        send(service().deleteUserWithoutRecovery(user(uid, token, "ticket", ticket)), observer);
    }

    public static void recoverAccount(Context context, String uid, String token, String ticket, Observer observer) {
        send(service().recoverUser(user(uid, token, "ticket", ticket)), observer);
    }

    /**
     * Deletes the guest account so its third-party binding is released.
     */
    public static void deleteGuest(Context context, String uid, String token, Observer observer) {
        send(service().deleteGuestToUnbind(user(uid, token)), observer);
    }

    /*******************************************************************************************
     * share codes
     ********************************************************************************************/

    public static void getShareCode(Context context, String uid, String token, Observer observer) {
        send(service().getShareCodeText(user(uid, token)), observer);
    }

    public static void createShareCode(Context context, String uid, String token, int expire, int maxUse,
                                       Observer observer) {
        send(service().generateShareCode(user(uid, token, "expire", String.valueOf(expire),
                "maxUse", String.valueOf(maxUse))), observer);
    }

    public static void getShareCodeDevices(Context context, String uid, String token, Observer observer) {
        send(service().getShareCodeDeviceList(user(uid, token)), observer);
    }

    public static void deleteShareCodeDevice(Context context, String uid, String token, String ndid, Observer observer) {
        send(service().disableShareCodeDevice(user(uid, token, "deletedNdid", ndid)), observer);
    }

    public static void invalidateShareCode(Context context, String uid, String token, Observer observer) {
        send(service().disableShareCode(user(uid, token)), observer);
    }

    /*******************************************************************************************
     * privacy, activation and redeem codes
     ********************************************************************************************/

    /**
     * Marks the privacy terms read; extraParams carries the page's own answers (ages, consents).
     */
    public static void readUserPrivacy(Context context, String uid, String token, String ticket,
                                       Map<String, String> extraParams, Observer observer) {
        Map<String, String> params = user(uid, token, "ticket", ticket);
        if (extraParams != null) {
            params.putAll(params(flatten(extraParams)));
        }
        send(service().readUserPrivacy(params), observer);
    }

    public static void userPrivacyRead(Context context, String uid, String token, String ticket,
                                       Map<String, String> extraParams, Observer observer) {
        readUserPrivacy(context, uid, token, ticket, extraParams, observer);
    }

    private static String[] flatten(Map<String, String> map) {
        String[] keyValues = new String[map.size() * 2];
        int i = 0;
        for (Map.Entry<String, String> entry : map.entrySet()) {
            keyValues[i++] = entry.getKey();
            keyValues[i++] = entry.getValue();
        }
        return keyValues;
    }

    /**
     * Whether this device (or, with a server id, this role's server) needs an activation code.
     */
    public static void checkActivateCodeKg(Context context, String uid, String token, String serverId, boolean check,
                                           Observer observer) {
        send(service().getActivateCodeKg(user(uid, token, "serverId", serverId, "check", check ? "1" : "0")), observer);
    }

    public static void verifyActivateCode(Context context, String uid, String token, String code, boolean check,
                                          Observer observer) {
        send(service().activateCode(user(uid, token, "code", code, "check", check ? "1" : "0")), observer);
    }

    public static void verifyRedeemCode(Context context, String uid, String token, String redeemCode, String callbackUrl,
                                        String transmissionParam, String roleId, String serverId, String appPackage,
                                        Observer observer) {
        send(service().verifyRedeemCode(user(uid, token, "redeemCode", redeemCode, "callbackUrl", callbackUrl,
                "transmissionParam", transmissionParam, "roleId", roleId, "serverId", serverId,
                "appPackage", appPackage)), observer);
    }

    /*******************************************************************************************
     * email and phone
     ********************************************************************************************/

    public static void checkPwdExist(Context context, String email, Observer observer) {
        send(service().checkEmailPasswordExist(params("email", email)), observer);
    }

    public static void checkPhonePwdExist(Context context, String phone, String countryCode, Observer observer) {
        send(service().checkPhonePasswordExist(params("phone", phone, "countryCode", countryCode)), observer);
    }

    public static void loginWithEmail(Context context, String email, String password, Observer observer) {
        send(service().loginWithEmailPassword(params("email", email, "password", password)), observer);
    }

    public static void loginByEmail(Context context, String email, String password, Observer observer) {
        loginWithEmail(context, email, password, observer);
    }

    public static void loginByEmailCode(Context context, String email, String captcha, Observer observer) {
        send(service().loginWithEmailCaptcha(params("email", email, "captcha", captcha)), observer);
    }

    public static void loginWithPhone(Context context, String phone, String countryCode, String password,
                                      Observer observer) {
        send(service().loginWithPhonePassword(params("phone", phone, "countryCode", countryCode,
                "password", password)), observer);
    }

    public static void loginByPhonePassword(Context context, String phone, String countryCode, String password,
                                            Observer observer) {
        loginWithPhone(context, phone, countryCode, password, observer);
    }

    public static void loginByPhoneCode(Context context, String phone, String countryCode, String captcha,
                                        Observer observer) {
        send(service().loginWithPhone(params("phone", phone, "countryCode", countryCode, "captcha", captcha)), observer);
    }

    /*******************************************************************************************
     * email and phone binding, registration, guest password
     ********************************************************************************************/

    public static void bindEmail(Context context, String uid, String token, String email, String captcha,
                                 Observer observer) {
        send(service().bindEmailUser(user(uid, token, "email", email, "captcha", captcha)), observer);
    }

    public static void bindPhone(Context context, String uid, String token, String phone, String countryCode,
                                 String captcha, Observer observer) {
        send(service().bindPhoneUser(user(uid, token, "phone", phone, "countryCode", countryCode,
                "captcha", captcha)), observer);
    }

    /**
     * Sets the password of the email account the captcha proves (a new account, or a reset).
     */
    public static void registerByEmail(Context context, String email, String captcha, String password,
                                       Observer observer) {
        send(service().setEmailPassword(params("email", email, "captcha", captcha, "password", password)), observer);
    }

    /**
     * Sets the password of the phone account the captcha proves.
     */
    public static void bindPhoneAccount(Context context, String phone, String countryCode, String captcha,
                                        String password, Observer observer) {
        send(service().setPhonePassword(params("phone", phone, "countryCode", countryCode, "captcha", captcha,
                "password", password)), observer);
    }

    /**
     * The contact email kept with the account's profile.
     */
    public static void updateEmail(Context context, String uid, String token, String email, Observer observer) {
        send(userApi().updateUserActivityInfo(user(uid, token, "email", email)), observer);
    }

    public static void setGuestPassword(Context context, String uid, String token, String password,
                                        Observer observer) {
        send(service().bindGuestPassword(user(uid, token, "password", password)), observer);
    }

    public static void resetGuestPassword(Context context, String uid, String token, String newPassword,
                                          String oldPassword, Observer observer) {
        send(service().changeGuestPassword(user(uid, token, "newPassword", newPassword,
                "oldPassword", oldPassword)), observer);
    }

    /*******************************************************************************************
     * age terms and kids
     ********************************************************************************************/

    /**
     * The age terms of the chosen country.
     */
    public static void getUserPrivacy(Context context, String countryCode, String countryName, Observer observer) {
        send(service().getAgeAgreement(params("countryCode", countryCode, "countryName", countryName)), observer);
    }

    /**
     * params carries the page's answers (birth date, guardian consent).
     */
    public static void updateKidAge(Context context, String uid, String token, String ticket,
                                    Map<String, String> params, Observer observer) {
        Map<String, String> fields = user(uid, token, "ticket", ticket);
        if (params != null) {
            fields.putAll(params(flatten(params)));
        }
        send(userApi().updateKidAge(fields), observer);
    }

    public static void kidAgeAppeal(Context context, String uid, String token, String ticket, Observer observer) {
        send(userApi().submitKidAgeAppeal(user(uid, token, "ticket", ticket)), observer);
    }

    /*******************************************************************************************
     * linked accounts (bind user uid)
     ********************************************************************************************/

    public static void getBindUserConfig(Context context, String bindUid, Observer observer) {
        send(userApi().getBindUserConfig(params("bindUid", bindUid)), observer);
    }

    /**
     * Links the signed-in account (uid, token) to bindUid, proven by a sign-in to that account
     * (bindLoginUid, bindToken).
     */
    public static void bindUserUid(Context context, String uid, String token, String bindUid, String bindLoginUid,
                                   String bindToken, Observer observer) {
        send(userApi().bindUser(user(uid, token, "bindUid", bindUid, "bindLoginUid", bindLoginUid,
                "bindToken", bindToken)), observer);
    }

    public static void unbindUserUid(Context context, String uid, String token, String bindUid, String bindToken,
                                     Observer observer) {
        send(userApi().unbindUser(user(uid, token, "bindUid", bindUid, "bindToken", bindToken)), observer);
    }

    public static void queryAssociatedAccounts(Context context, String uid, String token, Observer observer) {
        send(userApi().getBindUserList(user(uid, token)), observer);
    }

    /**
     * roleList is the JSON list of the game's roles to look up.
     */
    public static void queryBindUserRoles(Context context, String uid, String token, String roleList,
                                          Observer observer) {
        send(userApi().getBindUserGameRoles(user(uid, token, "roleList", roleList)), observer);
    }

    /*******************************************************************************************
     * third-party unbind, share-code login and generation, logout
     ********************************************************************************************/

    public static void unbindThird(Context context, String uid, String token, String thirdUserId, String thirdName,
                                   String clientId, Observer observer) {
        send(service().unbindThirdParty(user(uid, token, "thirdId", thirdUserId, "thirdName", thirdName,
                "clientId", clientId)), observer);
    }

    public static void loginByShareCode(Context context, String shareCode, Observer observer) {
        send(service().loginWithShareCode(params("shareCode", shareCode)), observer);
    }

    /**
     * A share code named for the game's order and user (inheritOrderName, inheritUserName).
     */
    public static void generateShareCode(Context context, String uid, String token, String inheritOrderName,
                                         String inheritUserName, Observer observer) {
        send(service().generateShareCode(user(uid, token, "inheritOrderName", inheritOrderName,
                "inheritUserName", inheritUserName)), observer);
    }

    /**
     * Logs out on the server: the login token is deleted.
     */
    public static void logout(Context context, String token, String uid, Observer observer) {
        deleteToken(context, token, uid, observer);
    }

    /*******************************************************************************************
     * purchases
     ********************************************************************************************/

    /**
     * A reissue request for a paid order that was not delivered.
     */
    public static void submitReplenishmentOrder(Context context, int payType, String orderNumber, String uid,
                                                String token, Observer observer) {
        send(service().reissueAndroidOrder(user(uid, token, "payType", String.valueOf(payType),
                "orderNumber", orderNumber)), observer);
    }

    /**
     * RuStore: the purchase id and invoice id of a paid purchase (with the store's receipt token,
     * when there is one), sent for checking before it is consumed; fromUserPay tells a purchase
     * just made from one found unconsumed later.
     */
    public static void verifyPurchase(Context context, String orderId, String receipt, String signature,
                                      String receiptToken, boolean fromUserPay, Observer observer) {
        send(service().submitRustoreReceipt(params("orderId", orderId, "receipt", receipt, "signature", signature,
                "receiptToken", receiptToken, "fromUserPay", fromUserPay ? "1" : "0")), observer);
    }

    /**
     * Honor: the purchase data and its signature, sent for checking before it is consumed;
     * payFlow tells a purchase just made from one found unconsumed later.
     */
    public static void verifyGatewayPurchase(Context context, String orderId, String receipt, String signature,
                                             boolean payFlow, Observer observer) {
        send(service().submitHonorPurchaseData(params("orderId", orderId, "receipt", receipt,
                "signature", signature, "payFlow", payFlow ? "1" : "0")), observer);
    }

    /**
     * Huawei: as verifyGatewayPurchase, to Huawei's submit call.
     */
    public static void verifyHuaweiPurchase(Context context, String orderId, String receipt, String signature,
                                            boolean payFlow, Observer observer) {
        send(service().submitHuaweiPurchaseData(params("orderId", orderId, "receipt", receipt,
                "signature", signature, "payFlow", payFlow ? "1" : "0")), observer);
    }

    /**
     * TapTap: asks the server to check the store order; payFlow as for Honor.
     */
    public static void queryThirdOrder(Context context, boolean payFlow, String orderId, Observer observer) {
        send(service().submitTaptapReceipt(params("orderId", orderId, "payFlow", payFlow ? "1" : "0")), observer);
    }

    /*******************************************************************************************
     * orders: each store has its own create endpoint; the fields are the game's order and the
     * store product
     ********************************************************************************************/

    private static Map<String, String> order(String uid, String gameOrderId, String gameRoleId, String gameServerId,
                                             String gameTitle, String price, String currency, String productId,
                                             String productTitle, String token, String gameExtraInfo) {
        return user(uid, token, "gameOrderId", gameOrderId, "gameRoleId", gameRoleId, "gameServerId", gameServerId,
                "gameTitle", gameTitle, "price", price, "currency", currency, "productId", productId,
                "productTitle", productTitle, "gameExtraInfo", gameExtraInfo);
    }

    public static void createOrder(Context context, String uid, String gameOrderId, String gameRoleId,
                                   String gameServerId, String gameTitle, String price, String currency,
                                   String productId, String productTitle, String token, String gameExtraInfo,
                                   Observer observer) {
        send(service().createAndroidOrder(order(uid, gameOrderId, gameRoleId, gameServerId, gameTitle, price, currency,
                productId, productTitle, token, gameExtraInfo)), observer);
    }

    /**
     * An order paid through the payment gateway: created as a store order, marked for the gateway.
     */
    public static void createGatewayOrder(Context context, String uid, String gameOrderId, String gameRoleId,
                                          String gameServerId, String gameTitle, String price, String currency,
                                          String productId, String productTitle, String token, String gameExtraInfo,
                                          Observer observer) {
        Map<String, String> fields = order(uid, gameOrderId, gameRoleId, gameServerId, gameTitle, price, currency,
                productId, productTitle, token, gameExtraInfo);
        fields.put("gateway", "1");
        send(service().createAndroidOrder(fields), observer);
    }

    public static void createHuaweiOrder(Context context, String uid, String gameOrderId, String gameRoleId,
                                         String gameServerId, String gameTitle, String price, String currency,
                                         String productId, String productTitle, String token, String gameExtraInfo,
                                         Observer observer) {
        send(service().createHuaweiOrder(order(uid, gameOrderId, gameRoleId, gameServerId, gameTitle, price, currency,
                productId, productTitle, token, gameExtraInfo)), observer);
    }

    public static void createHonorOrder(Context context, String uid, String gameOrderId, String gameRoleId,
                                        String gameServerId, String gameTitle, String price, String currency,
                                        String productId, String productTitle, String token, String gameExtraInfo,
                                        Observer observer) {
        send(service().createHonorOrder(order(uid, gameOrderId, gameRoleId, gameServerId, gameTitle, price, currency,
                productId, productTitle, token, gameExtraInfo)), observer);
    }

    public static void createFlexionOrder(Context context, String uid, String gameOrderId, String gameRoleId,
                                          String gameServerId, String gameTitle, String price, String currency,
                                          String productId, String productTitle, String token, String gameExtraInfo,
                                          Observer observer) {
        send(service().createFlexionOrder(order(uid, gameOrderId, gameRoleId, gameServerId, gameTitle, price, currency,
                productId, productTitle, token, gameExtraInfo)), observer);
    }

    public static void createXsollaOrder(Context context, String uid, String gameOrderId, String gameRoleId,
                                         String gameServerId, String gameTitle, String price, String currency,
                                         String productId, String productTitle, String token, String gameExtraInfo,
                                         Observer observer) {
        send(service().createXsollaOrder(order(uid, gameOrderId, gameRoleId, gameServerId, gameTitle, price, currency,
                productId, productTitle, token, gameExtraInfo)), observer);
    }

    public static void createSamsungOrder(Context context, String uid, String gameOrderId, String gameRoleId,
                                          String gameServerId, String gameTitle, String price, String currency,
                                          String productId, String productTitle, String token, String gameExtraInfo,
                                          Observer observer) {
        send(service().createSamsungOrder(order(uid, gameOrderId, gameRoleId, gameServerId, gameTitle, price, currency,
                productId, productTitle, token, gameExtraInfo)), observer);
    }

    public static void createRuOrder(Context context, String uid, String gameOrderId, String gameRoleId,
                                     String gameServerId, String gameTitle, String price, String currency,
                                     String productId, String productTitle, String token, String gameExtraInfo,
                                     Observer observer) {
        send(service().createRustoreOrder(order(uid, gameOrderId, gameRoleId, gameServerId, gameTitle, price, currency,
                productId, productTitle, token, gameExtraInfo)), observer);
    }

    public static void createTapTapOrder(Context context, String uid, String gameOrderId, String gameRoleId,
                                         String gameServerId, String gameTitle, String price, String currency,
                                         String productId, String productTitle, String token, String gameExtraInfo,
                                         Observer observer) {
        send(service().createTaptapOrder(order(uid, gameOrderId, gameRoleId, gameServerId, gameTitle, price, currency,
                productId, productTitle, token, gameExtraInfo)), observer);
    }

    /**
     * Confirms a paid store order with its receipt and signature.
     */
    public static void confirmOrder(Context context, long logId, String uid, String gameOrderId, String gameRoleId,
                                    String gameServerId, String payToken, String token, String signature,
                                    String receipt, Observer observer) {
        send(service().confirmOrderV2(user(uid, token, "logId", String.valueOf(logId), "gameOrderId", gameOrderId,
                "gameRoleId", gameRoleId, "gameServerId", gameServerId, "payToken", payToken,
                "signature", signature, "receipt", receipt)), observer);
    }

    /**
     * Confirms a gateway invoice by its order id and the gateway's pay token.
     */
    public static void confirmInvoice(Context context, String orderId, String payToken, Observer observer) {
        send(service().confirmOrderV2(params("orderId", orderId, "payToken", payToken)), observer);
    }

    public static void getAccessToken(Context context, String uid, String token, Observer observer) {
        send(service().getXsollaAccessToken(user(uid, token)), observer);
    }

    /**
     * Flexion: the purchase receipt and signature, sent for checking before it is consumed.
     */
    public static void verifyPurchase(Context context, String orderId, String receipt, String signature,
                                      boolean sandbox, Observer observer) {
        send(service().submitFlexionPurchaseData(params("orderId", orderId, "receipt", receipt,
                "signature", signature, "sandbox", sandbox ? "1" : "0")), observer);
    }

    /**
     * Samsung: an owned (paid, unconsumed) purchase, sent for checking before it is consumed.
     */
    public static void verifyOwnedPurchase(Context context, String orderId, String purchaseId, String receipt,
                                           boolean sandbox, Observer observer) {
        send(service().submitSamsungPurchaseData(params("orderId", orderId, "purchaseId", purchaseId,
                "receipt", receipt, "sandbox", sandbox ? "1" : "0")), observer);
    }

    /*******************************************************************************************
     * A+ Japan accounts: each request body is the screen's JSON, sent through the server's proxy
     * under the name of the A+ Japan action; the actions after sign-in carry its access token.
     ********************************************************************************************/

    private static Map<String, String> apj(String action, String body, String accessToken) {
        return params("action", action, "body", body, "accessToken", accessToken);
    }

    public static void getApjToken(Context context, String token, String uid, Observer observer) {
        send(service().getApjAccessToken(user(uid, token)), observer);
    }

    public static void register(Context context, String body, Observer observer) {
        send(service().registerApjProxy(apj("register", body, null)), observer);
    }

    public static void loginApj(Context context, String body, Observer observer) {
        send(service().registerApjProxy(apj("login", body, null)), observer);
    }

    /**
     * The same sign-in, from the screen that has just verified the account.
     */
    public static void apjLogin(Context context, String body, Observer observer) {
        loginApj(context, body, observer);
    }

    public static void forgetPassword(Context context, String body, Observer observer) {
        send(service().callApjProxy(apj("forgetPassword", body, null)), observer);
    }

    public static void resetPassword(Context context, String body, String accessToken, Observer observer) {
        send(service().callApjProxy(apj("resetPassword", body, accessToken)), observer);
    }

    public static void sendVerifyCode(Context context, String body, Observer observer) {
        send(service().callApjProxy(apj("sendVerifyCode", body, null)), observer);
    }

    public static void sendVerifyCodeWithToken(Context context, String body, String accessToken, Observer observer) {
        send(service().callApjProxy(apj("sendVerifyCode", body, accessToken)), observer);
    }

    public static void confirmNewDeviceLogin(Context context, String body, String accessToken, Observer observer) {
        send(service().registerApjProxy(apj("confirmNewDeviceLogin", body, accessToken)), observer);
    }

    public static void resetEmail(Context context, String body, String accessToken, Observer observer) {
        send(service().registerApjProxy(apj("resetEmail", body, accessToken)), observer);
    }

    /*******************************************************************************************
     * captcha-checked requests, QR confirmation, guest password login, token checks, push
     ********************************************************************************************/

    /**
     * Sends the LOGIN action's v3 token; the answer says whether a v2 challenge must follow.
     */
    public static void verifyRecaptchaV3(Context context, String captchaToken, String apiType, Observer observer) {
        send(service().verifyRecaptchaV3(params("token", captchaToken, "apiType", apiType)), observer);
    }

    /**
     * Exchanges the v2 challenge's token for the server's captcha key and code.
     */
    public static void requestCaptchaToken(Context context, String captchaToken, String apiType, Observer observer) {
        send(service().verifyRecaptchaV2(params("token", captchaToken, "apiType", apiType)), observer);
    }

    public static void getEmail(Context context, String uid, String token, String email, String captchaKey,
                                String captchaCode, Observer observer) {
        send(service().getEmailCaptcha(user(uid, token, "email", email,
                "captchaKey", captchaKey, "captchaCode", captchaCode)), observer);
    }

    public static void requestPhoneCaptcha(Context context, String loginCode, String phone, String captchaKey,
                                           String captchaCode, Observer observer) {
        send(service().getSmsCaptcha(params("loginCode", loginCode, "phone", phone, "captchaKey", captchaKey,
                "captchaCode", captchaCode)), observer);
    }

    /**
     * The device's guest login, with the captcha that the server asked for.
     */
    public static void loginByCaptchaKey(Context context, String captchaKey, String captchaCode, Observer observer,
                                         boolean showDialog) {
        send(service().loginGuestV2(params("captchaKey", captchaKey, "captchaCode", captchaCode)), observer);
    }

    /**
     * A new guest account, with the captcha that the server asked for.
     */
    public static void loginByCaptcha(Context context, String subType1, String subType2, String captchaKey,
                                      String captchaCode, Observer observer) {
        send(service().createGuestV2(params("subType1", subType1, "subType2", subType2, "captchaKey", captchaKey,
                "captchaCode", captchaCode)), observer);
    }

    /**
     * Confirms, from the signed-in account, the login that the scanned QR code stands for.
     */
    public static void confirmQrcodeLogin(Context context, String qrCode, String uid, String token,
                                          Observer observer) {
        send(service().scanLoginQrcode(user(uid, token, "qrCode", qrCode)), observer);
    }

    public static void loginByGuestPassword(Context context, String uid, String password, Observer observer) {
        send(service().loginGuestPassword(params("uid", uid, "password", password)), observer);
    }

    /**
     * Which of the saved accounts' tokens are still valid; tokenList is the accounts as JSON
     * (ConvertUtil.toTokenInfoList).
     */
    public static void checkTokenList(Context context, String tokenList, Observer observer) {
        send(service().getTokenInfo(params("userTokenList", tokenList)), observer);
    }

    /**
     * Registers the push token with the account and role; pushState is 1 for push on, 0 for off.
     * The request is signed with the session's token when uid is the signed-in user.
     */
    public static void updatePushState(Context context, String pushToken, String uid, String roleId, String serverId,
                                       int pushState, boolean fromSettings, Observer observer) {
        UserInfo signedIn = SessionStateManager.getInstance().getUserInfo();
        String token = signedIn != null && uid != null && uid.equals(signedIn.getUid()) ? signedIn.getToken() : null;
        send(service().updateDeviceRole(user(uid, token, "pushToken", pushToken, "roleId", roleId,
                "serverId", serverId, "pushState", String.valueOf(pushState),
                "fromSettings", fromSettings ? "1" : "0")), observer);
    }

    /**
     * Unbinds the signed-in account's third-party account of the given type.
     */
    public static void unbindThird(Context context, String uid, String token, int loginType, Observer observer) {
        send(service().unbindThirdParty(user(uid, token, "thirdType", String.valueOf(loginType))), observer);
    }
}
