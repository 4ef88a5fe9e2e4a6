package com.wellevia.global.core.net;

import android.content.Context;

import com.wellevia.global.base.net.bean.StandardBaseResult;
import com.wellevia.global.core.bean.ShareCodeExit;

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
}
