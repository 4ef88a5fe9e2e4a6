/*
 * Sends analytics events through one process-wide manager that hands each event to a pluggable
 * IDfgaInterface delegate. Each report method builds a HashMap of string fields, most of them
 * tagged with the fixed sdkVersion string, and passes it to uploadEvent under a fixed event key.
 * init must run before anything is reported. Until then the delegate is null, and both interface
 * methods return without forwarding or logging, so early events are dropped rather than queued.
 * When init gets null it falls back to ReflectiveDfgaInterface.
 */
package com.wellevia.activity.dfga;

import android.content.Context;

import com.wellevia.activity.annotation.Keep;
import com.wellevia.activity.bean.open.CosDownloadBean;
import com.wellevia.activity.bean.open.CosUploadBean;
import com.wellevia.activity.models.GameUserInfo;
import com.wellevia.activity.models.GameUserInfoHolder;
import com.wellevia.activity.utils.Logger;

import java.util.HashMap;
import java.util.Iterator;
import java.util.Set;

import org.json.JSONObject;

/**
 * desc: dfga事件上报管理类
 */
public class DfgaManager implements IDfgaInterface {

    /**
     * Marked volatile so a thread that reads a non-null value in getInstance also sees a fully
     * built object, which the double-checked locking below depends on.
     */
    private static volatile DfgaManager instance = null;

    /**
     * Creates the singleton lazily. The outer null check skips the lock once an instance exists,
     * and the second check inside the lock stops two racing threads from both constructing one.
     */
    @Keep
    public static DfgaManager getInstance() {
        if (instance == null) {
            synchronized (DfgaManager.class) {
                if (instance == null) {
                    instance = new DfgaManager();
                }
            }
        }
        return instance;
    }

    /**
     * Null until init runs; both forwarding methods check it before doing anything.
     */
    private IDfgaInterface delegate;

    private DfgaManager() {

    }

    /**
     * May be called again to swap the delegate. Because a null argument selects the reflective
     * implementation, the delegate is non-null after any call to init.
     */
    @Keep
    public void init(IDfgaInterface impl) {
        this.delegate = impl != null ? impl : new ReflectiveDfgaInterface();
    }

    /**
     * Passes the context and task version to the delegate, then logs the version.
     */
    @Override
    public void initAppInfo(Context mContext, String taskVersion) {

        if (this.delegate == null) {
            return;
        }

        delegate.initAppInfo(mContext, taskVersion);

        Logger.i("dfga taskVersion = " + taskVersion);
    }


    /**
     * Forwards first and logs afterwards, so the delegate already holds the map when its entries
     * are printed at verbose level, one line per key.
     */
    @Override
    public void uploadEvent(String eventKey, HashMap hint) {

        if (this.delegate == null) {
            return;
        }

        delegate.uploadEvent(eventKey, hint);

        Logger.d("dfga eventKey = " + eventKey);
        Set set = hint.keySet();
        for (Object key : set) {
            Logger.v("key = " + key.toString() + ", value = " + hint.get(key));
        }
    }

    /**
     * 上报开始打开url事件
     *
     * @param context   上下文
     * @param url       需要打开的url地址
     * @param webUrlKey url类型
     */
    public void reportStartOpenWebUrl(final Context context, String url, String webUrlKey) {

        // Reads the player's identity from GameUserInfoHolder using the application context and
        // adds uid, roleid and serverid next to the url and type. Of the web URL reports, only
        // this one carries player identity.
        HashMap<String, String> mHint = new HashMap<>();

        GameUserInfo gameUserInfo = GameUserInfoHolder.getInstance().getGameUserInfoBean(context.getApplicationContext());

        mHint.put("url", url);
        mHint.put("type", webUrlKey);
        mHint.put("uid", gameUserInfo.getUid());
        mHint.put("roleid", gameUserInfo.getRoleId());
        mHint.put("serverid", gameUserInfo.getServiceId());
        mHint.put("sdkVersion", "1.33.9");

        uploadEvent("startOpenWebUrlASDK", mHint);
    }

    /**
     * url成功打开时上报成功事件
     *
     * @param url       需要打开的url地址
     * @param webUrlKey url类型
     */
    public void reportFinishOpenWebUrl(String url, String webUrlKey) {
        // Success report for a URL: only url, type and sdkVersion are sent.
        HashMap<String, String> mHint = new HashMap<>();
        mHint.put("url", url);
        mHint.put("type", webUrlKey);
        mHint.put("sdkVersion", "1.33.9");
        uploadEvent("finishOpenWebUrlASDK", mHint);
    }

    /**
     * url打开失败的时候上报失败时间
     *
     * @param url       需要打开的url地址
     * @param webUrlKey url类型
     * @param error     失败原因
     */
    public void reportErrorOpenWebUrl(String url, String webUrlKey, String error) {
        // The failure reason goes under "error". It is the only extra field compared with the
        // finish report.
        HashMap<String, String> mHint = new HashMap<>();
        mHint.put("url", url);
        mHint.put("type", webUrlKey);
        mHint.put("error", error);
        mHint.put("sdkVersion", "1.33.9");
        uploadEvent("errorOpenWebUrlASDK", mHint);
    }

    /**
     * url最终真正显示时的事件上报
     *
     * @param url       需要打开的url地址
     * @param webUrlKey url类型
     */
    public void reportShowWebUrl(String url, String webUrlKey) {

        // Sent when the page is actually shown; the fields are the same as the finish report,
        // under its own event key.
        HashMap<String, String> mHint = new HashMap<>();
        mHint.put("url", url);
        mHint.put("type", webUrlKey);
        mHint.put("sdkVersion", "1.33.9");
        uploadEvent("actWebShowUrlASDK", mHint);
    }

    /**
     * cos云上传成功或失败时信息上报
     *
     * @param mCosUploadBean      业务的数据类型
     * @param requestHttpCode     错误码
     * @param requestErrorMessage 错误信息
     * @param type                类型
     * @param isSignature         是否需要签名
     */
    public void reportCosUploadResult(CosUploadBean mCosUploadBean, final int type, boolean isSignature, int requestHttpCode, String requestErrorMessage) {
        // Reports an upload outcome under the same event key as reportCosUpload, but always with
        // an empty url field. "code" and "msg" carry the request result.
        HashMap<String, String> mHint = new HashMap<>();
        mHint.put("businessType", mCosUploadBean.businessType);
        mHint.put("url", "");
        mHint.put("customFileName", mCosUploadBean.customFileName);
        mHint.put("uuid", mCosUploadBean.uuid);
        mHint.put("isSignature", String.valueOf(isSignature));
        mHint.put("type", String.valueOf(type));
        mHint.put("code", String.valueOf(requestHttpCode));
        mHint.put("msg", requestErrorMessage);
        // Elapsed milliseconds since the bean's nanoTime start stamp. For example, a start
        // 2,500,000,000 ns earlier gives "2500", with integer division dropping any remainder. A
        // startTime of -1 marks an unset start and is sent as "-1".
        mHint.put("duration", mCosUploadBean.startTime != -1 ? String.valueOf((System.nanoTime() - mCosUploadBean.startTime) / 1000000L) : "-1");

        uploadEvent("ActivityCosUploadResource", mHint);
    }

    /**
     * cos云上传信息上报
     *
     * @param mCosUploadBean 业务的数据类型
     * @param url            上传的url地址
     * @param type           类型
     * @param isSignature    是否需要签名
     */
    public void reportCosUpload(CosUploadBean mCosUploadBean, String url, final int type, boolean isSignature) {
        HashMap<String, String> mHint = new HashMap<>();
        mHint.put("businessType", mCosUploadBean.businessType);
        mHint.put("url", url);
        mHint.put("customFileName", mCosUploadBean.customFileName);
        mHint.put("uuid", mCosUploadBean.uuid);
        mHint.put("isSignature", String.valueOf(isSignature));
        mHint.put("type", String.valueOf(type));
        // The success path fixes code at "0" and, unlike the result report, adds no "msg".
        mHint.put("code", "0");
        // With an unset start (-1), the duration key is left out altogether instead of being sent
        // as "-1" as the other cos reports do.
        if (mCosUploadBean.startTime != -1) {
            mHint.put("duration", String.valueOf((System.nanoTime() - mCosUploadBean.startTime) / 1000000L));
        }
        uploadEvent("ActivityCosUploadResource", mHint);
    }


    /**
     * cos云下载成功或失败时信息上报
     *
     * @param mCosDownloadBean    业务的数据类型
     * @param requestHttpCode     错误码
     * @param requestErrorMessage 错误信息
     * @param type                类型
     * @param isSignature         是否需要签名
     */
    public void reportCosDownloadResult(CosDownloadBean mCosDownloadBean, final int type, boolean isSignature, int requestHttpCode, String requestErrorMessage) {
        HashMap<String, String> mHint = new HashMap<>();
        mHint.put("businessType", mCosDownloadBean.businessType);
        // Unlike the upload result report, this one takes the url from the bean.
        mHint.put("url", mCosDownloadBean.url);
        mHint.put("customFileName", mCosDownloadBean.customFileName);
        mHint.put("uuid", mCosDownloadBean.uuid);
        mHint.put("isSignature", String.valueOf(isSignature));
        mHint.put("type", String.valueOf(type));
        mHint.put("code", String.valueOf(requestHttpCode));
        mHint.put("msg", requestErrorMessage);
        mHint.put("duration", mCosDownloadBean.startTime != -1 ? String.valueOf((System.nanoTime() - mCosDownloadBean.startTime) / 1000000L) : "-1");

        uploadEvent("ActivityCosDownloadResource", mHint);
    }

    /**
     * cos云下载信息上报
     *
     * @param mCosDownloadBean 业务的数据类型
     * @param type             类型
     * @param isSignature      是否需要签名
     */
    public void reportCosDownload(CosDownloadBean mCosDownloadBean, final int type, boolean isSignature) {
        HashMap<String, String> mHint = new HashMap<>();
        mHint.put("businessType", mCosDownloadBean.businessType);
        mHint.put("url", mCosDownloadBean.url);
        mHint.put("customFileName", mCosDownloadBean.customFileName);
        mHint.put("uuid", mCosDownloadBean.uuid);
        mHint.put("isSignature", String.valueOf(isSignature));
        mHint.put("type", String.valueOf(type));
        // Code "0" marks success; the event key is the same one the download result report uses.
        mHint.put("code", String.valueOf(0));
        mHint.put("duration", mCosDownloadBean.startTime != -1 ? String.valueOf((System.nanoTime() - mCosDownloadBean.startTime) / 1000000L) : "-1");
        uploadEvent("ActivityCosDownloadResource", mHint);
    }

    /**
     * 自定义打开url时的事件上报
     *
     * @param url        事件
     * @param spUrlValue 事件对应的值
     */
    public void reportCustomizeWebUrl(String url, JSONObject spUrlValue) {
        HashMap<String, String> mHint = new HashMap<>();
        mHint.put("event", url);
        mHint.put("sdkVersion", "1.33.9");
        // The value entry is left out when spUrlValue is null; otherwise it holds the object's
        // JSON text.
        if (spUrlValue != null)
            mHint.put("value", spUrlValue.toString());
        uploadEvent("customizeWebUrlASDK", mHint);
    }

    /**
     * 自定义上报事件
     *
     * @param event 事件类型
     * @param value 事件对应的值
     */
    public void reportCustomEvent(String event, JSONObject value) {
        HashMap<String, String> mHint = new HashMap<>();
        try {
            // Adds sdkVersion to the caller's JSONObject itself, so the object passed in is
            // changed. A null value throws here; the catch logs it, and the event is still
            // uploaded with an empty map.
            value.put("sdkVersion", "1.33.9");
            Iterator<String> mIterator = value.keys();
            while (mIterator.hasNext()) {
                String key = mIterator.next();
                // Nested JSONObject values are flattened to their JSON text. Other values go
                // through optString, so numbers and booleans become strings, for example 3 becomes
                // "3".
                mHint.put(key, value.opt(key) instanceof JSONObject ? value.optJSONObject(key).toString() : value.optString(key));
            }

        } catch (Exception e) {
            Logger.d("dfga customReportASDK e = " + e.getMessage());
        }

        // Runs after the catch, so an exception partway through still sends the entries copied
        // before it, under the caller-chosen event name.
        uploadEvent(event, mHint);
    }


    /**
     * consume is treated as nanoseconds: 350,000,000 becomes "350", and anything below 1,000,000
     * becomes "0".
     */
    public void reportPreDownloadZip(final String url, final long consume, final int requestHttpCode, final String message) {
        HashMap<String, String> mHint = new HashMap<>();
        mHint.put("url", url);
        mHint.put("duration", String.valueOf(consume / 1000000L));
        mHint.put("code", String.valueOf(requestHttpCode));
        mHint.put("msg", message);
        uploadEvent("ActivityPreDownloadZip", mHint);
    }

    /**
     * Same fields and conversion as reportPreDownloadZip, under a different event key.
     */
    public void reportPreDownloadResource(final String url, final long consume, final int requestHttpCode, final String message) {
        HashMap<String, String> mHint = new HashMap<>();
        mHint.put("url", url);
        mHint.put("duration", String.valueOf(consume / 1000000L));
        mHint.put("code", String.valueOf(requestHttpCode));
        mHint.put("msg", message);
        uploadEvent("ActivityPreDownloadResource", mHint);
    }


    /**
     * The voice-room reports turn each int argument into its decimal string. They send the
     * gmeSdkVersion argument under the key "GMEsdkVision" alongside the fixed sdkVersion.
     */
    public void reportQuitVoiceRoom(final String roomId, final int speakHave, final int micHave, final int errorCode, final String gmeSdkVersion) {
        HashMap<String, String> mHint = new HashMap<>();
        mHint.put("roomId", roomId);
        mHint.put("hasSpeaker", String.valueOf(speakHave));
        mHint.put("hasMicrophone", String.valueOf(micHave));
        mHint.put("errorCode", String.valueOf(errorCode));
        mHint.put("GMEsdkVision", gmeSdkVersion);
        mHint.put("sdkVersion", "1.33.9");
        uploadEvent("QuitVoiceRoom", mHint);
    }

    /**
     * Same field set as reportQuitVoiceRoom; only the event key differs.
     */
    public void reportEnterVoiceRoom(final String roomId, final int speakHave, final int micHave, final int errorCode, final String gmeSdkVersion) {
        HashMap<String, String> mHint = new HashMap<>();
        mHint.put("roomId", roomId);
        mHint.put("hasSpeaker", String.valueOf(speakHave));
        mHint.put("hasMicrophone", String.valueOf(micHave));
        mHint.put("errorCode", String.valueOf(errorCode));
        mHint.put("GMEsdkVision", gmeSdkVersion);
        mHint.put("sdkVersion", "1.33.9");
        uploadEvent("EnterVoiceRoom", mHint);
    }

    /**
     * The four open/close microphone and speaker reports share this field set, adding on/off
     * status and volume for both devices. They differ only in event key.
     */
    public void reportOpenMicrophone(final String roomId, final int speakHave, final int micHave, final int speakOpen, final int micOpen, final int speakVolume, final int micVolume, final int errorCode, final String gmeSdkVersion) {
        HashMap<String, String> mHint = new HashMap<>();
        mHint.put("roomId", roomId);
        mHint.put("hasSpeaker", String.valueOf(speakHave));
        mHint.put("hasMicrophone", String.valueOf(micHave));
        mHint.put("speakerStatus", String.valueOf(speakOpen));
        mHint.put("microphoneStatus", String.valueOf(micOpen));
        mHint.put("speakerVolume", String.valueOf(speakVolume));
        mHint.put("microphoneVolume", String.valueOf(micVolume));
        mHint.put("errorCode", String.valueOf(errorCode));
        mHint.put("GMEsdkVision", gmeSdkVersion);
        mHint.put("sdkVersion", "1.33.9");
        uploadEvent("OpenMicrophone", mHint);
    }

    public void reportOpenSpeaker(final String roomId, final int speakHave, final int micHave, final int speakOpen, final int micOpen, final int speakVolume, final int micVolume, final int errorCode, final String gmeSdkVersion) {
        HashMap<String, String> mHint = new HashMap<>();
        mHint.put("roomId", roomId);
        mHint.put("hasSpeaker", String.valueOf(speakHave));
        mHint.put("hasMicrophone", String.valueOf(micHave));
        mHint.put("speakerStatus", String.valueOf(speakOpen));
        mHint.put("microphoneStatus", String.valueOf(micOpen));
        mHint.put("speakerVolume", String.valueOf(speakVolume));
        mHint.put("microphoneVolume", String.valueOf(micVolume));
        mHint.put("errorCode", String.valueOf(errorCode));
        mHint.put("GMEsdkVision", gmeSdkVersion);
        mHint.put("sdkVersion", "1.33.9");
        uploadEvent("OpenSpeaker", mHint);
    }


    public void reportCloseSpeaker(final String roomId, final int speakHave, final int micHave, final int speakOpen, final int micOpen, final int speakVolume, final int micVolume, final int errorCode, final String gmeSdkVersion) {
        HashMap<String, String> mHint = new HashMap<>();
        mHint.put("roomId", roomId);
        mHint.put("hasSpeaker", String.valueOf(speakHave));
        mHint.put("hasMicrophone", String.valueOf(micHave));
        mHint.put("speakerStatus", String.valueOf(speakOpen));
        mHint.put("microphoneStatus", String.valueOf(micOpen));
        mHint.put("speakerVolume", String.valueOf(speakVolume));
        mHint.put("microphoneVolume", String.valueOf(micVolume));
        mHint.put("errorCode", String.valueOf(errorCode));
        mHint.put("GMEsdkVision", gmeSdkVersion);
        mHint.put("sdkVersion", "1.33.9");
        uploadEvent("CloseSpeaker", mHint);
    }

    public void reportCloseMicrophone(final String roomId, final int speakHave, final int micHave, final int speakOpen, final int micOpen, final int speakVolume, final int micVolume, final int errorCode, final String gmeSdkVersion) {
        HashMap<String, String> mHint = new HashMap<>();
        mHint.put("roomId", roomId);
        mHint.put("hasSpeaker", String.valueOf(speakHave));
        mHint.put("hasMicrophone", String.valueOf(micHave));
        mHint.put("speakerStatus", String.valueOf(speakOpen));
        mHint.put("microphoneStatus", String.valueOf(micOpen));
        mHint.put("speakerVolume", String.valueOf(speakVolume));
        mHint.put("microphoneVolume", String.valueOf(micVolume));
        mHint.put("errorCode", String.valueOf(errorCode));
        mHint.put("GMEsdkVision", gmeSdkVersion);
        mHint.put("sdkVersion", "1.33.9");
        uploadEvent("CloseMicrophone", mHint);
    }

    /**
     * The voice upload and download reports share these fields; voiceTime and errorCode are sent
     * as decimal strings.
     */
    public void reportUploadGMEVoice(final String openId, final String voiceFix, final String voiceUrl, final int voiceTime, final int errorCode, final String gmeSdkVersion) {
        HashMap<String, String> mHint = new HashMap<>();
        mHint.put("openId", openId);
        mHint.put("voiceFix", voiceFix);
        mHint.put("voiceURL", voiceUrl);
        mHint.put("voiceTime", String.valueOf(voiceTime));
        mHint.put("errorCode", String.valueOf(errorCode));
        mHint.put("GMEsdkVision", gmeSdkVersion);
        mHint.put("sdkVersion", "1.33.9");
        uploadEvent("UploadGMEVoice", mHint);

    }

    public void reportDownloadGMEVoice(final String openId, final String voiceFix, final String voiceUrl, final int voiceTime, final int errorCode, final String gmeSdkVersion) {
        HashMap<String, String> mHint = new HashMap<>();
        mHint.put("openId", openId);
        mHint.put("voiceFix", voiceFix);
        mHint.put("voiceURL", voiceUrl);
        mHint.put("voiceTime", String.valueOf(voiceTime));
        mHint.put("errorCode", String.valueOf(errorCode));
        mHint.put("GMEsdkVision", gmeSdkVersion);
        mHint.put("sdkVersion", "1.33.9");
        uploadEvent("DownloadGMEVoice", mHint);
    }

}
