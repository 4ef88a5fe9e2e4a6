/*
 * Records SDK and game events through one lazily created singleton. Most public methods pass their
 * arguments straight to a RecordEventApi method, and several differently named methods share one
 * recorder call. Calls with no recorder method of their own go through record, which flattens
 * names and values into a string map and sends it under the method's name. Ad SDK purchase events
 * and the game's ad events go to AdvertiseManager instead, the game's ones only while
 * recordEnabled is on. The instance also keeps the init message from prepare, so later
 * registerActivity calls answer at once, and the values of the last role login, which
 * recordRoleLoginLog sends again until a logout clears them.
 */
package com.wellevia.global.core.moudle.record;

import android.app.Activity;
import android.content.Context;

import com.wellevia.dfga.sdk.IDfgaCommonCallback;
import com.wellevia.global.ad.AdvertiseManager;
import com.wellevia.global.core.moudle.record.sdk.DfgaRecorder;
import com.wellevia.global.core.moudle.record.sdk.RecordEventApi;

import java.util.HashMap;
import java.util.Map;

/**
 * The SDK's one place for event recording. Every call is handed on to the recorder
 * (DfgaRecorder, through RecordEventApi): where the recorder has a method for the event the call
 * goes there, otherwise the call is recorded as an event named after the method, with the
 * arguments as its values (see record).
 */
public class RecordManager {
    /**
     * volatile is needed for the double-checked locking in getInstance: without it, another thread
     * could see the reference before the constructor's writes.
     */
    private static volatile RecordManager instance;

    /**
     * Set once in the constructor; getInstance always passes a DfgaRecorder.
     */
    private final RecordEventApi recorder;
    /**
     * null until the analytics SDK's init callback has run; volatile so a value written on the
     * callback's thread is seen by later readers.
     */
    private volatile String initMessage;
    /** The values of the last role login, recorded again by the role-login alarm; null after a logout. */
    private volatile Map<String, String> lastRoleLogin;

    private RecordManager(RecordEventApi recorder) {
        this.recorder = recorder;
    }

    /**
     * The first check skips the lock once the instance exists; the second, inside the lock, stops
     * two threads that both saw null from creating two instances.
     */
    public static RecordManager getInstance() {
        if (instance == null) {
            synchronized (RecordManager.class) {
                if (instance == null) {
                    instance = new RecordManager(new DfgaRecorder());
                }
            }
        }
        return instance;
    }

    /** The name the init code (InitAssistPlatform, LoginNavigator, EventTracker) uses. */
    public static RecordManager getEventRecorder() {
        return getInstance();
    }

    /**
     * Starts the analytics SDK; the callback gets the SDK's message (the device uuid) and lets
     * init go on.
     */
    public void prepare(IDfgaCommonCallback<String> callback) {
        // The message is stored before it is forwarded, so later registerActivity calls can answer
        // without starting init again. It is stored even when callback is null.
        recorder.initDfga(message -> {
            initMessage = message;
            if (callback != null) {
                callback.onCallback(message);
            }
        });
    }

    /**
     * The same as prepare.
     */
    public void setInitListener(IDfgaCommonCallback<String> callback) {
        prepare(callback);
    }

    /** Hands the init message back once prepared; before that it prepares. */
    public void registerActivity(Activity activity, IDfgaCommonCallback<String> callback) {
        // The field is read once into a local so that the null check and the callback use the same
        // value. Until the first message arrives, each call starts prepare again, so two early
        // calls start init twice.
        String message = initMessage;
        if (message == null) {
            prepare(callback);
        } else if (callback != null) {
            callback.onCallback(message);
        }
    }

    /**
     * The same as registerActivity; the activity is not used here.
     */
    public void init(Activity activity, IDfgaCommonCallback<String> callback) {
        registerActivity(activity, callback);
    }

    /** Sends what the analytics SDK still holds. */
    public void flushPendingEvents() {
        // flushPendingEvents, uploadCachedRecords and flushRecords all make the same restartDfga
        // call.
        recorder.restartDfga();
    }

    public void uploadCachedRecords() {
        recorder.restartDfga();
    }

    public void flushRecords() {
        recorder.restartDfga();
    }

    public void recordInit() {
        // recordInit and finishRecord both report the SDK start.
        recorder.reportStartSdk();
    }

    public void finishRecord() {
        recorder.reportStartSdk();
    }

    public void recordStartup() {
        // recordStartup and commitRecord both make the startGame call.
        recorder.startGame();
    }

    public void commitRecord() {
        recorder.startGame();
    }

    public void recordConfigFailed() {
        // recordConfigFailed and markFailed both report the config fetch failure.
        recorder.reportGetConfigV2Failed();
    }

    public void markFailed() {
        recorder.reportGetConfigV2Failed();
    }

    public void recordGetAnnouncement(int type) {
        // The announcement type is passed on unchanged.
        recorder.reportAnnouncement(type);
    }

    public void recordGetLocalLanguages() {
        recorder.reportGetLocalLanguages();
    }

    public void recordOpenAIHelpElva() {
        recorder.reportOpenAiHelpElva();
    }

    public void recordOpenAIHelpFaqs() {
        recorder.reportOpenAiHelpFaqs();
    }

    public void recordOpenCustomerService() {
        recorder.openCustomerService();
    }

    public void recordSetLanguage() {
        recorder.reportSetLanguage();
    }

    public void recordLogout() {
        // Cleared first, so a role-login alarm that fires after the logout finds nothing to send
        // again.
        lastRoleLogin = null;
        recorder.reportLogout();
    }

    public void recordAgreePushTerms(String uid) {
        recorder.reportAgreePushTerms(uid);
    }

    public void recordDisagreePushTerms(String uid) {
        recorder.reportDisagreePushTerms(uid);
    }

    public void recordAgreeAll() {
        recorder.reportClickAgreeAll();
    }

    public void recordHelp() {
        recorder.reportClickHelp();
    }

    public void recordNewGuest() {
        recorder.reportClickNewGuest();
    }

    public void recordDeviceManager() {
        recorder.reportClickDeviceButton();
    }

    public void recordDeviceManagerShow() {
        recorder.openDeviceView();
    }

    public void recordOtherSettingsShow() {
        recorder.openOtherSettingsView();
    }

    public void recordUserCenterShow() {
        recorder.showUserCenterView();
    }

    public void recordBindViewShow() {
        recorder.showBindView();
    }

    public void recordBindAccount() {
        recorder.reportClickBindAccount();
    }

    public void recordDeleteAccountClick() {
        recorder.reportClickDeleteAccountOtherSettings();
    }

    public void recordDeleteNowClick() {
        recorder.reportClickDeleteNowRestore();
    }

    public void recordRecoveryClick() {
        recorder.reportClickRestoreAccount();
    }

    public void recordSettingsEntry() {
        recorder.reportClickOtherSettings();
    }

    public void recordLegal() {
        recorder.reportClickTermsButton();
    }

    public void recordPwdSetting(String uid) {
        recorder.reportClickSetPasswordUserCenter(uid);
    }

    public void recordCountrySelectorClick() {
        recorder.reportClickSelectCountry();
    }

    public void recordRecaptchaV2Show() {
        recorder.reportShowReCaptchaV2View();
    }

    public void recordShare(String type) {
        recorder.reportShareOtherPlatforms(type);
    }

    public void recordShareResult(String type, String result) {
        recorder.reportShareOtherPlatformsResult(type, result);
    }

    public void recordDeleteDevice(String result) {
        recorder.reportDeleteDeviceButton(result);
    }

    public void recordInvalidateShareCode(String result) {
        recorder.reportInvalidateShareCode(result);
    }

    public void recordDeleteShareCodeDevice(String result, String deviceName, String lastLoginTime, String osType, String ndid) {
        // The arguments go on in the same order, so callers must keep result, device name, last
        // login time, OS type, ndid.
        recorder.reportDisableDeviceShareCode(result, deviceName, lastLoginTime, osType, ndid);
    }

    public void saveShareCode(String uid, String shareCode, String imageUrl) {
        recorder.reportGetShareCode(uid, shareCode, imageUrl);
    }

    public void logMatchedObb() {
        recorder.reportObbMatch();
    }

    public void recordGuestDelete(String uid, String ndid) {
        recorder.reportDeleteGuestButton(uid, ndid);
    }

    public void recordThirdUnbind(String uid, String ndid, String type) {
        recorder.reportClickUnbindThird(uid, ndid, type);
    }

    public void recordCreateHintEnsure(String type, String uid, String result) {
        recorder.reportClickCreateButton(type, uid, result);
    }

    public void recordThirdBindEvent(String eventKey, String uid, String error, String type) {
        // recordThirdBindEvent and recordBindEvent make the same call; only eventKey tells the
        // events apart.
        recorder.reportOptionalFieldsEvent(eventKey, uid, error, type);
    }

    public void recordBindEvent(String eventKey, String uid, String error, String type) {
        recorder.reportOptionalFieldsEvent(eventKey, uid, error, type);
    }

    // Login results: type, uid or login way, message.

    public void recordLoginSuccess(String type, String uid, String loginWay) {
        // recordLoginSuccess and completeLoginRecord report the same login success.
        recorder.reportLoginSuccess(type, uid, loginWay);
    }

    public void completeLoginRecord(String type, String uid, String loginWay) {
        recorder.reportLoginSuccess(type, uid, loginWay);
    }

    public void recordLoginFailure(String type, String loginWay, String message) {
        recorder.reportLoginFail(type, loginWay, message);
    }

    public void recordLoginFail(String type, String loginWay, String message) {
        recorder.reportLoginFail(type, loginWay, message);
    }

    /**
     * A cancel is recorded as a login failure with the same arguments, so only the message can set
     * it apart.
     */
    public void cancelLoginRecord(String type, String loginWay, String message) {
        recorder.reportLoginFail(type, loginWay, message);
    }

    public void recordThirdLogin(String type, String loginWay, String message) {
        recorder.reportLoginFail(type, loginWay, message);
    }

    /**
     * With three strings Java picks this recordEvent overload, recorded as a login failure; two
     * strings pick the uid-only overload below, and six strings pick the store purchase one.
     */
    public void recordEvent(String type, String loginWay, String message) {
        recorder.reportLoginFail(type, loginWay, message);
    }

    // Events named by the caller.

    public void recordEvent(String eventKey, String uid) {
        // recordEvent, recordClickEvent, recordView and recordUserAction with two strings all send
        // the event key and the uid only.
        recorder.reportEventWithUidOnly(eventKey, uid);
    }

    public void recordClickEvent(String eventKey, String uid) {
        recorder.reportEventWithUidOnly(eventKey, uid);
    }

    public void recordView(String eventKey, String uid) {
        recorder.reportEventWithUidOnly(eventKey, uid);
    }

    public void recordUserAction(String eventKey, String uid) {
        recorder.reportEventWithUidOnly(eventKey, uid);
    }

    /**
     * recordEvent and trackEvent with a boolean third argument send the uid together with the
     * flag.
     */
    public void recordEvent(String eventKey, String uid, boolean isApj) {
        recorder.reportUidWithFlag(eventKey, uid, isApj);
    }

    public void trackEvent(String eventKey, String uid, boolean isApj) {
        recorder.reportUidWithFlag(eventKey, uid, isApj);
    }

    /**
     * Four arguments pick this overload; note that error comes before uid here, while recordError
     * takes uid first.
     */
    public void recordEvent(String eventKey, String error, String uid, boolean isApj) {
        recorder.reportEventWithFlag(eventKey, error, uid, isApj);
    }

    public void recordError(String eventKey, String uid, String error) {
        // recordError and recordEventError make the same call; the error is optional for the
        // recorder.
        recorder.reportUidWithOptionalError(eventKey, uid, error);
    }

    public void recordEventError(String eventKey, String uid, String error) {
        recorder.reportUidWithOptionalError(eventKey, uid, error);
    }

    /**
     * The length goes on as an int amount with the event key and type.
     */
    public void recordTranslate(String eventKey, String type, int length) {
        recorder.reportAmountEvent(eventKey, type, length);
    }

    // Store purchases: channel, product id, uid, order id, result, message.

    public void recordPayStatus(String channel, String productId, String uid, String orderId, String result, String message) {
        // recordPayStatus, recordPayResult, recordEvent and recordResult with six strings all
        // report a pay result.
        recorder.reportPayTo(channel, productId, uid, orderId, result, message);
    }

    public void recordPayResult(String channel, String productId, String uid, String orderId, String result, String message) {
        recorder.reportPayTo(channel, productId, uid, orderId, result, message);
    }

    public void recordEvent(String channel, String productId, String uid, String orderId, String result, String message) {
        recorder.reportPayTo(channel, productId, uid, orderId, result, message);
    }

    public void recordResult(String channel, String productId, String uid, String orderId, String result, String message) {
        recorder.reportPayTo(channel, productId, uid, orderId, result, message);
    }

    public void recordConsumeResult(String channel, String productId, String uid, String orderId, String result, String message) {
        // recordConsumeResult, recordConsumeStatus and recordOrderResult all report a consume
        // result, not a pay result.
        recorder.reportDeleteTo(channel, productId, uid, orderId, result, message);
    }

    public void recordConsumeStatus(String channel, String productId, String uid, String orderId, String result, String message) {
        recorder.reportDeleteTo(channel, productId, uid, orderId, result, message);
    }

    public void recordOrderResult(String channel, String productId, String uid, String orderId, String result, String message) {
        recorder.reportDeleteTo(channel, productId, uid, orderId, result, message);
    }

    public void recordVerify(String channel, String productId, String uid, String result, String message) {
        // The order check takes no order id, only channel, product, uid, result and message.
        recorder.reportConformOrder(channel, productId, uid, result, message);
    }

    public void recordVerifyStatus(String channel, String productId, String uid, String result, String message) {
        recorder.reportConformOrder(channel, productId, uid, result, message);
    }

    public void recordReplenishment(String channel, String productId, String uid) {
        recorder.reportSupplementOrder(channel, productId, uid);
    }

    public void recordQueryFailed(String channel, String productId, String error) {
        // A failed query for unconsumed purchases, with its error text.
        recorder.reportQueryNoConsumeError(channel, productId, error);
    }

    // Confirmed orders the server flags for the ad SDKs (AdvertiseManager): uid, role id, server
    // id, product id, game order id, order id, amount, currency.

    public void logFirstPay(String uid, String roleId, String serverId) {
        // Only uid, role id and server id are set, so adParams leaves out the three null order
        // fields.
        AdvertiseManager.getInstance().trackEvent("first_pay", adParams(uid, roleId, serverId, null, null, null));
    }

    public void logFirstPayProduct(String uid, String roleId, String serverId, String productId, String currency) {
        // adParams has no currency slot, so currency is put into the returned mutable map
        // afterwards, as given.
        Map<String, Object> props = adParams(uid, roleId, serverId, productId, null, null);
        props.put("currency", currency);
        AdvertiseManager.getInstance().trackEvent("first_pay_product", props);
    }

    public void logAfPurchase(String uid, String roleId, String serverId, String productId, String gameOrderId, String orderId, String amount, String currency) {
        // Amount and currency go to the ad SDK call as separate arguments, and the order values go
        // in the map.
        AdvertiseManager.getInstance().trackAppsFlyerPurchase(amount, currency, adParams(uid, roleId, serverId, productId, gameOrderId, orderId));
    }

    public void logFacebookPurchase(String uid, String roleId, String serverId, String productId, String gameOrderId, String orderId, String amount, String currency) {
        AdvertiseManager.getInstance().trackFacebookPurchase(amount, currency, adParams(uid, roleId, serverId, productId, gameOrderId, orderId));
    }

    public void logAdjustPurchase(String uid, String roleId, String serverId, String productId, String gameOrderId, String orderId, String amount, String currency) {
        AdvertiseManager.getInstance().trackAdjustPurchase(amount, currency, adParams(uid, roleId, serverId, productId, gameOrderId, orderId));
    }

    public void logTiktokPurchase(String uid, String roleId, String serverId, String productId, String gameOrderId, String orderId, String amount, String currency) {
        AdvertiseManager.getInstance().trackTikTokPurchase(amount, currency, adParams(uid, roleId, serverId, productId, gameOrderId, orderId));
    }

    /** The order's values for an ad SDK event; a null value is left out. The map is mutable. */
    private static Map<String, Object> adParams(String uid, String roleId, String serverId, String productId, String gameOrderId, String orderId) {
        // names and values are parallel arrays of six: index i of one is the key for index i of
        // the other. For example, uid "u1", roleId "r1", serverId "s1" and three nulls give
        // {uid=u1, roleId=r1, serverId=s1}.
        Map<String, Object> props = new HashMap<>();
        String[] names = {"uid", "roleId", "serverId", "productId", "gameOrderId", "orderId"};
        String[] values = {uid, roleId, serverId, productId, gameOrderId, orderId};
        for (int i = 0; i < names.length; i++) {
            if (values[i] != null) {
                props.put(names[i], values[i]);
            }
        }
        return props;
    }

    // Product queries: channel, product ids.

    public void recordSkuQuery(String channel, String productIds) {
        // recordSkuQuery, recordQueryStart, recordProductRequest and recordProductIds all report
        // the start of a product query.
        recorder.reportBeginGetProducts(channel, productIds);
    }

    public void recordQueryStart(String channel, String productIds) {
        recorder.reportBeginGetProducts(channel, productIds);
    }

    public void recordProductRequest(String channel, String productIds) {
        recorder.reportBeginGetProducts(channel, productIds);
    }

    public void recordProductIds(String channel, String productIds) {
        recorder.reportBeginGetProducts(channel, productIds);
    }

    /**
     * recordProducts, recordProductsFound, recordOnSaleProducts and recordSkuList all report the
     * products found.
     */
    public void recordProducts(String channel, String products) {
        recorder.reportFinishGetProducts(channel, products);
    }

    public void recordProductsFound(String channel, String products) {
        recorder.reportFinishGetProducts(channel, products);
    }

    public void recordOnSaleProducts(String channel, String products) {
        recorder.reportFinishGetProducts(channel, products);
    }

    public void recordSkuList(String channel, String products) {
        recorder.reportFinishGetProducts(channel, products);
    }

    public void recordMissingProducts(String channel, String products) {
        // recordMissingProducts and recordOffSaleProducts both report product ids the store did
        // not return.
        recorder.reportInvalidProductId(channel, products);
    }

    public void recordOffSaleProducts(String channel, String products) {
        recorder.reportInvalidProductId(channel, products);
    }

    public void recordSkuQueryFailure(String channel, String productIds, String error) {
        // The four query-failure methods report the same event with channel, ids and error text.
        recorder.reportQueryProductError(channel, productIds, error);
    }

    public void recordQueryFailure(String channel, String productIds, String error) {
        recorder.reportQueryProductError(channel, productIds, error);
    }

    public void recordQueryError(String channel, String productIds, String error) {
        recorder.reportQueryProductError(channel, productIds, error);
    }

    public void recordProductFailure(String channel, String productIds, String error) {
        recorder.reportQueryProductError(channel, productIds, error);
    }

    // Requests: url and the timings of the call.

    public void recordSlowRequest(String url, Map<String, String> timings) {
        // The timings are copied, so later changes by the caller do not reach the recorded map; a
        // null map would make the HashMap copy constructor throw NullPointerException.
        recorder.reportSlowRequest(url, new HashMap<>(timings));
    }

    public void recordFailure(String url, String errorCode, String errorMsg, Map<String, String> timings) {
        // The network error takes the same copied timings as a slow request.
        recorder.reportNetworkError(url, errorCode, errorMsg, new HashMap<>(timings));
    }

    /** The game's ad event goes to the ad SDKs (AdvertiseManager), unless recording is off. */
    public void recordAdEvent(String eventName, Map<String, Object> kvMap) {
        // recordEnabled gates only this path and trackAdEvent, which calls it; every other method
        // here records regardless.
        if (recordEnabled) {
            AdvertiseManager.getInstance().trackEvent(eventName, kvMap);
        }
    }

    /**
     * On by default; volatile so a change from one thread is seen by callers on another.
     */
    private volatile boolean recordEnabled = true;

    public void setRecordEnabled(boolean enable) {
        recordEnabled = enable;
    }

    // Calls the recorder has no method for: the event takes the method's name.

    public void addExtraDeviceInfo(Context context, Map<String, String> extra) {
        // The context is not used. The map's entries become top-level keys, so the name "extra"
        // itself never appears in the event.
        record("addExtraDeviceInfo", "extra", extra);
    }

    public void onAddNewTokenClick() {
        // Methods with no arguments send their event with an empty value map.
        record("onAddNewTokenClick");
    }

    public void onChangeAccount() {
        record("onChangeAccount");
    }

    public void onMigrationCodeLoginClick() {
        record("onMigrationCodeLoginClick");
    }

    public void onMigrationLoginCancelClick() {
        record("onMigrationLoginCancelClick");
    }

    public void onMigrationLoginEnsureClick() {
        record("onMigrationLoginEnsureClick");
    }

    public void onOtherWaysLoginClick() {
        record("onOtherWaysLoginClick");
    }

    public void onShowMoreTokenClick() {
        record("onShowMoreTokenClick");
    }

    public void onTokenDeleteClick() {
        record("onTokenDeleteClick");
    }

    public void onTokenLoginClick() {
        record("onTokenLoginClick");
    }

    public void onTokenLoginShow() {
        record("onTokenLoginShow");
    }

    public void recordAgeType(String countryCode, String ageType) {
        // Recorded as countryCode and ageType; a null value is left out of the event.
        record("recordAgeType", "countryCode", countryCode, "ageType", ageType);
    }

    public void recordBindAreaClick() {
        record("recordBindAreaClick");
    }

    public void recordBindClick() {
        record("recordBindClick");
    }

    public void recordBindResult(String type, String status) {
        record("recordBindResult", "type", type, "status", status);
    }

    public void recordBindSendClick() {
        record("recordBindSendClick");
    }

    public void recordBindSureClick() {
        record("recordBindSureClick");
    }

    public void recordBindViewOpen() {
        record("recordBindViewOpen");
    }

    public void recordCreateHintCancel(String type, String uid) {
        // Shown and cancelled create hints are recorded by type and uid; the ensure click goes to
        // the recorder's own method in recordCreateHintEnsure.
        record("recordCreateHintCancel", "type", type, "uid", uid);
    }

    public void recordCreateHintShow(String type, String uid) {
        record("recordCreateHintShow", "type", type, "uid", uid);
    }

    public void recordOpen(String type, String uid) {
        record("recordOpen", "type", type, "uid", uid);
    }

    public void recordClose(String type, String uid) {
        record("recordClose", "type", type, "uid", uid);
    }

    /**
     * Three strings pick this recordResult, which goes through record; the five-string one below
     * does too, and the six-string one above goes to reportPayTo.
     */
    public void recordResult(String type, String uid, String result) {
        record("recordResult", "type", type, "uid", uid, "result", result);
    }

    public void recordResult(String channel, String productId, String uid, String status, String message) {
        record("recordResult", "channel", channel, "productId", productId, "uid", uid, "status", status, "message", message);
    }

    public void recordErrorInfo(String url, String errorCode, String errorMsg) {
        // The error details of a URL as plain values, unlike recordFailure, which also carries
        // timings and uses the recorder's network error call.
        record("recordErrorInfo", "url", url, "errorCode", errorCode, "errorMsg", errorMsg);
    }

    public void recordStatusCode(String url, String statusCode) {
        record("recordStatusCode", "url", url, "statusCode", statusCode);
    }

    public void recordGoLogin() {
        record("recordGoLogin");
    }

    public void recordGuestPasswordLoginClick() {
        record("recordGuestPasswordLoginClick");
    }

    /**
     * The error code comes as text and is recorded unchanged.
     */
    public void recordIapFailure(String channel, String productId, String errorCode) {
        record("recordIapFailure", "channel", channel, "productId", productId, "errorCode", errorCode);
    }

    public void recordPayStartFailure(String channel, String productId, String errorCode) {
        record("recordPayStartFailure", "channel", channel, "productId", productId, "errorCode", errorCode);
    }

    public void recordLegalTermsShown() {
        record("recordLegalTermsShown");
    }

    public void recordLoginAreaClick() {
        record("recordLoginAreaClick");
    }

    public void recordLoginClick() {
        record("recordLoginClick");
    }

    /**
     * Both recordLoginClick overloads record under the same name, so with a null loginType this
     * event cannot be told from the one with no arguments.
     */
    public void recordLoginClick(String loginType) {
        record("recordLoginClick", "loginType", loginType);
    }

    public void recordLoginPageShown() {
        record("recordLoginPageShown");
    }

    public void recordLoginSendClick() {
        record("recordLoginSendClick");
    }

    public void recordLoginSureClick() {
        record("recordLoginSureClick");
    }

    public void recordLoginTypeClick(String loginType) {
        record("recordLoginTypeClick", "loginType", loginType);
    }

    public void recordLoginViewOpen() {
        record("recordLoginViewOpen");
    }

    public void recordOpenMigrateCode() {
        record("recordOpenMigrateCode");
    }

    public void recordOwnedPurchases(String channel, String productId, String uid) {
        // Owned purchases found for a product, by channel, product id and uid.
        record("recordOwnedPurchases", "channel", channel, "productId", productId, "uid", uid);
    }

    public void recordOwnerMigrationAgree() {
        record("recordOwnerMigrationAgree");
    }

    public void recordOwnerMigrationCancel() {
        record("recordOwnerMigrationCancel");
    }

    public void recordOwnerMigrationLinkClick() {
        record("recordOwnerMigrationLinkClick");
    }

    public void recordOwnerMigrationShow() {
        record("recordOwnerMigrationShow");
    }

    public void recordPending(String channel, String productId, String uid) {
        record("recordPending", "channel", channel, "productId", productId, "uid", uid);
    }

    public void recordPendingSkus(String channel, String productIds) {
        record("recordPendingSkus", "channel", channel, "productIds", productIds);
    }

    public void recordUnfinished(String channel, String productIds) {
        record("recordUnfinished", "channel", channel, "productIds", productIds);
    }

    public void recordConsume(String channel, String productId, String uid) {
        record("recordConsume", "channel", channel, "productId", productId, "uid", uid);
    }

    public void recordConsumeStart(String channel, String productId, String uid) {
        record("recordConsumeStart", "channel", channel, "productId", productId, "uid", uid);
    }

    public void recordPurchase(String channel, String productId, String uid) {
        record("recordPurchase", "channel", channel, "productId", productId, "uid", uid);
    }

    /**
     * Five strings make this recordPayResult a record event named "recordPayResult"; six strings
     * pick the one that calls reportPayTo.
     */
    public void recordPayResult(String channel, String productId, String uid, String status, String message) {
        record("recordPayResult", "channel", channel, "productId", productId, "uid", uid, "status", status, "message", message);
    }

    public void recordPrivacyClick() {
        record("recordPrivacyClick");
    }

    public void recordRecaptchaSuccess() {
        record("recordRecaptchaSuccess");
    }

    /**
     * A null uid leaves the event with no values.
     */
    public void recordUserId(String uid) {
        record("recordUserId", "uid", uid);
    }

    public void recordGetExternalFiles() {
        record("recordGetExternalFiles");
    }

    /**
     * recordInitCost and recordInitTiming take the same values but record under different names.
     */
    public void recordInitCost(String adId, String cost) {
        record("recordInitCost", "adId", adId, "cost", cost);
    }

    public void recordInitTiming(String adId, String cost) {
        record("recordInitTiming", "adId", adId, "cost", cost);
    }

    public void recordRegister(String uid, String type) {
        record("recordRegister", "uid", uid, "type", type);
    }

    public void recordRegisterComplete(String uid, String type) {
        record("recordRegisterComplete", "uid", uid, "type", type);
    }

    public void recordCreate(String uid, String type) {
        record("recordCreate", "uid", uid, "type", type);
    }

    public void recordLogin(String uid, String type) {
        record("recordLogin", "uid", uid, "type", type);
    }

    public void setAdult(Activity activity, boolean adult) {
        // The activity is not used; the boolean is recorded as the text "true" or "false".
        record("setAdult", "adult", adult);
    }

    public void trackRegister(String uid) {
        record("trackRegister", "uid", uid);
    }

    public void trackLogin(String uid) {
        record("trackLogin", "uid", uid);
    }

    public void trackAccountCreate() {
        record("trackAccountCreate");
    }

    public void trackLoginView() {
        record("trackLoginView");
    }

    public void trackLoginStart() {
        record("trackLoginStart");
    }

    public void trackLoginReady() {
        record("trackLoginReady");
    }

    public void trackSwitchAccount() {
        record("trackSwitchAccount");
    }

    public void trackUserCenterOpen() {
        record("trackUserCenterOpen");
    }

    public void trackGuardianPageVisible() {
        record("trackGuardianPageVisible");
    }

    public void trackGuardianRedirectClose() {
        record("trackGuardianRedirectClose");
    }

    public void trackGuardianWebViewClose() {
        record("trackGuardianWebViewClose");
    }

    public void trackKidAppeal() {
        record("trackKidAppeal");
    }

    /**
     * Only isLastPage is recorded; the activity is not.
     */
    public void trackActivityState(Activity activity, boolean isLastPage) {
        record("trackActivityState", "isLastPage", isLastPage);
    }

    public void trackAdEvent(String eventName, Map<String, Object> adEvent) {
        // Goes through recordAdEvent, so recordEnabled gates it too.
        recordAdEvent(eventName, adEvent);
    }

    public void trackEvent(String eventName, Object eventValue) {
        // eventValue can be any object: a Map adds its entries, anything else is recorded through
        // String.valueOf. For example, trackEvent("buy", 5) records {eventName=buy, eventValue=5}.
        record("trackEvent", "eventName", eventName, "eventValue", eventValue);
    }

    public void recordEvent(String eventName, Object eventValue) {
        // Java picks the more specific recordEvent(String, String) when both arguments are
        // Strings, so this overload runs only when the value's static type is not String.
        record("recordEvent", "eventName", eventName, "eventValue", eventValue);
    }

    public void recordCustomEvent(Context context, String eventName, Map<String, String> extra) {
        // The extra entries are added after eventName, so an extra key named "eventName" replaces
        // it. For example, eventName "a" with extra {eventName=b} records eventName=b.
        record("recordCustomEvent", "eventName", eventName, "extra", extra);
    }

    public void recordExtraDeviceInfo(Context context, Map<String, String> extraDevice) {
        record("recordExtraDeviceInfo", "extraDevice", extraDevice);
    }

    public void logEvent(String eventName, Map<String, String> params) {
        record("logEvent", "eventName", eventName, "params", params);
    }

    public void trackAgeConfirmClick(String title, String countryType, String age) {
        record("trackAgeConfirmClick", "title", title, "countryType", countryType, "age", age);
    }

    public void trackAgeConfirmDialogCancel() {
        record("trackAgeConfirmDialogCancel");
    }

    public void trackAgeConfirmDialogOk() {
        record("trackAgeConfirmDialogOk");
    }

    public void trackAgeConfirmDialogShow(String title, String countryType) {
        record("trackAgeConfirmDialogShow", "title", title, "countryType", countryType);
    }

    public void trackAgeGateSubmitSuccess(String countryCode, String ageType) {
        record("trackAgeGateSubmitSuccess", "countryCode", countryCode, "ageType", ageType);
    }

    public void trackAgreementListShow() {
        record("trackAgreementListShow");
    }

    public void trackAgreementPageShow(String title, String countryType) {
        record("trackAgreementPageShow", "title", title, "countryType", countryType);
    }

    public void trackChallengePageVisible() {
        record("trackChallengePageVisible");
    }

    public void trackChallengeRedirectClose() {
        record("trackChallengeRedirectClose");
    }

    public void trackChallengeWebViewClose() {
        record("trackChallengeWebViewClose");
    }

    public void trackKidUpdateAgeResult(String result) {
        record("trackKidUpdateAgeResult", "result", result);
    }

    public void trackKidUpdateAgeSuccess() {
        record("trackKidUpdateAgeSuccess");
    }

    public void trackNoAgeGateSubmitSuccess() {
        record("trackNoAgeGateSubmitSuccess");
    }

    public void trackPrivacyConfirmClick() {
        record("trackPrivacyConfirmClick");
    }

    public void trackEnterGameScene(Context context, String sceneName, int sceneOrder, Map<String, String> extra) {
        // sceneOrder goes in as text, so 3 becomes "3"; the extra entries join as top-level keys.
        record("trackEnterGameScene", "sceneName", sceneName, "sceneOrder", sceneOrder, "extra", extra);
    }

    public void recordEnterGameScene(Context context, String sceneName, int sceneOrder, Map<String, String> extra) {
        record("recordEnterGameScene", "sceneName", sceneName, "sceneOrder", sceneOrder, "extra", extra);
    }

    public void trackExitGameScene(Context context) {
        record("trackExitGameScene");
    }

    public void recordExitGameScene(Context context) {
        record("recordExitGameScene");
    }

    public void trackGameResDecrease(Context context, String assetName, String assetAmount) {
        // The asset name and amount are recorded as given; the context is not used.
        record("trackGameResDecrease", "assetName", assetName, "assetAmount", assetAmount);
    }

    public void recordGameResDec(Context context, String resId, String resSide) {
        record("recordGameResDec", "resId", resId, "resSide", resSide);
    }

    public void trackGameResRequest(Context context, String resType, String resId, String reserved, String resSide) {
        record("trackGameResRequest", "resType", resType, "resId", resId, "reserved", reserved, "resSide", resSide);
    }

    public void recordGameResReq(Context context, String resType, String resId, String reserved, String resSide) {
        record("recordGameResReq", "resType", resType, "resId", resId, "reserved", reserved, "resSide", resSide);
    }

    public void trackGameUpdateAsset(Context context, String resType, String resId, String reserved, String resSide) {
        record("trackGameUpdateAsset", "resType", resType, "resId", resId, "reserved", reserved, "resSide", resSide);
    }

    public void recordGameUpdateAsset(Context context, String resType, String resId, String reserved, String resSide) {
        record("recordGameUpdateAsset", "resType", resType, "resId", resId, "reserved", reserved, "resSide", resSide);
    }

    public void trackGameServerList(Context context, String serverList, String serverListType, String reserved, String serverListCode) {
        // Four server-list values go in as named, with nothing checked.
        record("trackGameServerList", "serverList", serverList, "serverListType", serverListType, "reserved", reserved, "serverListCode", serverListCode);
    }

    public void recordGameGetServerList(Context context, String serverList, String serverListType, String reserved, String serverListCode) {
        record("recordGameGetServerList", "serverList", serverList, "serverListType", serverListType, "reserved", reserved, "serverListCode", serverListCode);
    }

    public void trackRoleCreate(Context context, String uid, String loginType, String roleId, String serverId, String vipLevel, String roleLevel, String ip, String port) {
        // ip and port are recorded beside the role values; a null one is left out.
        record("trackRoleCreate", "uid", uid, "loginType", loginType, "roleId", roleId, "serverId", serverId, "vipLevel", vipLevel, "roleLevel", roleLevel, "ip", ip, "port", port);
    }

    public void recordRoleCreate(Context context, String uid, String loginType, String serverId, String roleId, String roleName, String roleLevel, String occupation, String serverContent) {
        record("recordRoleCreate", "uid", uid, "loginType", loginType, "serverId", serverId, "roleId", roleId, "roleName", roleName, "roleLevel", roleLevel, "occupation", occupation, "serverContent", serverContent);
    }

    public void trackRoleLogin(Context context, String uid, String loginType, String roleId, String serverId, String vipLevel, String roleLevel, String ip, String port, boolean isApj) {
        // The map record returns becomes the stored role login, including isApj as "true" or
        // "false", so the alarm later sends exactly these values again.
        lastRoleLogin = record("trackRoleLogin", "uid", uid, "loginType", loginType, "roleId", roleId, "serverId", serverId, "vipLevel", vipLevel, "roleLevel", roleLevel, "ip", ip, "port", port, "isApj", isApj);
    }

    public void recordRoleLogin(Context context, String uid, String loginType, String serverId, String roleId, String roleName, String roleLevel, String occupation, String serverContent, boolean isApj) {
        // This also replaces the stored role login, so the last of trackRoleLogin and
        // recordRoleLogin wins, and the keys differ between the two.
        lastRoleLogin = record("recordRoleLogin", "uid", uid, "loginType", loginType, "serverId", serverId, "roleId", roleId, "roleName", roleName, "roleLevel", roleLevel, "occupation", occupation, "serverContent", serverContent, "isApj", isApj);
    }

    public void trackRoleLoginError(Context context, String uid, String roleId, String serverId, String vipLevel, String roleLevel, String ip, String port) {
        // Role login errors leave the stored role login unchanged.
        record("trackRoleLoginError", "uid", uid, "roleId", roleId, "serverId", serverId, "vipLevel", vipLevel, "roleLevel", roleLevel, "ip", ip, "port", port);
    }

    public void recordRoleLoginError(Context context, String uid, String serverId, String roleId, String roleName, String errorCode, String errorMsg, String serverContent) {
        record("recordRoleLoginError", "uid", uid, "serverId", serverId, "roleId", roleId, "roleName", roleName, "errorCode", errorCode, "errorMsg", errorMsg, "serverContent", serverContent);
    }

    public void trackRoleLogout(Context context, String uid, String roleId, String serverId, String vipLevel, String roleLevel) {
        // Cleared before recording, as in recordLogout, so the alarm stops sending the role login
        // again.
        lastRoleLogin = null;
        record("trackRoleLogout", "uid", uid, "roleId", roleId, "serverId", serverId, "vipLevel", vipLevel, "roleLevel", roleLevel);
    }

    public void recordRoleLogout(Context context, String uid, String serverId, String roleId, String roleName, String occupation) {
        // The same clearing as trackRoleLogout.
        lastRoleLogin = null;
        record("recordRoleLogout", "uid", uid, "serverId", serverId, "roleId", roleId, "roleName", roleName, "occupation", occupation);
    }

    public void trackRoleUpdate(Context context, String uid, String roleId, String serverId, String vipLevel, String roleLevel) {
        // A role update does not change the values stored from the last role login.
        record("trackRoleUpdate", "uid", uid, "roleId", roleId, "serverId", serverId, "vipLevel", vipLevel, "roleLevel", roleLevel);
    }

    public void recordRoleUpdate(Context context, String uid, String serverId, String roleId, String roleName, String occupation) {
        record("recordRoleUpdate", "uid", uid, "serverId", serverId, "roleId", roleId, "roleName", roleName, "occupation", occupation);
    }

    public void trackSdkEvent(Context context, String eventName, Map<String, String> eventData) {
        // The event name and the entries of eventData are recorded together under "trackSdkEvent".
        record("trackSdkEvent", "eventName", eventName, "eventData", eventData);
    }

    public void reportEvent(String eventName) {
        record("reportEvent", "eventName", eventName);
    }

    public void reportError(String eventName, String error) {
        // Recorded as eventName and error; a null error is left out.
        record("reportError", "eventName", eventName, "error", error);
    }

    /**
     * The role-login log the alarm asks for (RoleLoginRecordReceiver): the last role login is
     * recorded again as "roleLoginLog". Returns false when no role is logged in.
     */
    public boolean recordRoleLoginLog() {
        // The field is read once, so a logout on another thread between the check and the send
        // cannot make it null here.
        Map<String, String> roleLogin = lastRoleLogin;
        if (roleLogin == null) {
            return false;
        }
        // A copy is sent, so the stored values stay the same even if the recorder changes the map
        // it gets.
        recorder.reportEventWithParams("roleLoginLog", new HashMap<>(roleLogin));
        return true;
    }

    public void logStatus(String status) {
        record("logStatus", "status", status);
    }

    public void bind(Activity activity) {
        // The activity is not used; only the "bind" event is recorded.
        record("bind");
    }

    public void init() {
        // Unlike init(Activity, callback), this does not start the analytics SDK; it only records
        // an "init" event.
        record("init");
    }

    public void start() {
        record("start");
    }

    public void stopRecording() {
        record("stopRecording");
    }

    public void clear() {
        record("clear");
    }

    public void resetState() {
        record("resetState");
    }

    /**
     * Records an event through the recorder: names and values alternate; a Map value adds its
     * entries, a null value is left out. Returns the values recorded.
     */
    private Map<String, String> record(String eventName, Object... namesAndValues) {
        // A new map for each call, which the caller may keep, as trackRoleLogin does.
        Map<String, String> params = new HashMap<>();
        // Names and values are read in pairs, and a last name without a value is dropped. For
        // example, record("e", "a", 1, "b") sends {a=1}.
        for (int i = 0; i + 1 < namesAndValues.length; i += 2) {
            Object value = namesAndValues[i + 1];
            if (value instanceof Map) {
                // A Map value adds its own keys through String.valueOf, entries with a null value
                // are skipped, and the name paired with the map is not used.
                for (Map.Entry<?, ?> entry : ((Map<?, ?>) value).entrySet()) {
                    if (entry.getValue() != null) {
                        params.put(String.valueOf(entry.getKey()), String.valueOf(entry.getValue()));
                    }
                }
            } else if (value != null) {
                // Names must be Strings, or the cast throws ClassCastException; values become text
                // through String.valueOf.
                params.put((String) namesAndValues[i], String.valueOf(value));
            }
        }
        recorder.reportEventWithParams(eventName, params);
        // The same map object that was sent to the recorder is returned.
        return params;
    }
}
