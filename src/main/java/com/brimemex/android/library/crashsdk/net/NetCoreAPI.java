/*
 * Runs the crash SDK's network traffic through one OkHttp client owned by the single enum
 * instance. initNet sets the start and attach URLs, and initApp posts device data to the start URL
 * and keeps the storage credentials, bucket, region and path from the reply in cosUserData.
 * reportCrash then PUTs the crash file to the object-storage bucket with an Authorization header
 * signed from those credentials. On success, CosUploadCallback calls uploadExtraFile, and
 * PostUploadListener then posts the metadata to the attach URL. The calls rely on that order, and
 * uploadExtraFile reuses the host field written by reportCrash.
 */
package com.brimemex.android.library.crashsdk.net;

import android.content.Context;
import android.text.TextUtils;

import com.brimemex.android.common.moshi.Moshi;
import com.brimemex.android.common.okhttp3.Call;
import com.brimemex.android.common.okhttp3.Callback;
import com.brimemex.android.common.okhttp3.ConnectionSpec;
import com.brimemex.android.common.okhttp3.Headers;
import com.brimemex.android.common.okhttp3.MediaType;
import com.brimemex.android.common.okhttp3.OkHttpClient;
import com.brimemex.android.common.okhttp3.Request;
import com.brimemex.android.common.okhttp3.RequestBody;
import com.brimemex.android.common.okhttp3.Response;
import com.brimemex.android.framework.utilssdk.device.DeviceUtils;
import com.brimemex.android.library.crashsdk.log.Logger2;
import com.brimemex.android.library.crashsdk.utils.CrashFileUtils;
import com.brimemex.android.library.crashsdk.utils.CryptoUtils;
import com.brimemex.android.library.crashsdk.utils.EnvironmentDataBuilder;
import com.brimemex.android.library.crashsdk.utils.HashUtils;
import com.brimemex.android.library.crashsdk.net.json.CosCredentialsJSON;
import com.brimemex.android.library.crashsdk.net.json.PostInitJSON;
import com.brimemex.android.library.crashsdk.net.json.ResponseJSON;
import com.brimemex.android.library.crashsdk.sys.CrashCore;

import java.io.File;
import java.io.IOException;
import java.security.KeyManagementException;
import java.security.KeyStore;
import java.security.KeyStoreException;
import java.security.NoSuchAlgorithmException;
import java.security.SecureRandom;
import java.util.Arrays;
import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.TimeUnit;

import javax.net.ssl.HostnameVerifier;
import javax.net.ssl.HttpsURLConnection;
import javax.net.ssl.SSLContext;
import javax.net.ssl.SSLSession;
import javax.net.ssl.SSLSocketFactory;
import javax.net.ssl.TrustManager;
import javax.net.ssl.TrustManagerFactory;
import javax.net.ssl.X509TrustManager;

/**
 * 概述：网络核心层
 */
public enum NetCoreAPI {
    /**
     * Enum constants are created before the static fields below are initialised, so the
     * constructor must not read logger, appQuery, the URLs or the media types, which are still
     * null while it runs.
     */
    INSTANCE;

    static Logger2 logger = Logger2.getLogger("CrashSDK.NetCoreAPI");

    /**
     * Evaluated once, when the enum class is initialised, so CrashCore.sUserStrategy must already
     * hold the app ID the first time NetCoreAPI is touched; a later change of app ID is not picked
     * up.
     */
    private static String appQuery = "?appId=" + CrashCore.sUserStrategy.getAppID();

    /**
     * Null until initNet runs; initApp posts to it.
     */
    @SuppressWarnings("all")
    private static String startUrl;

    /**
     * Set by initNet with the same app query; PostUploadListener reads it when it posts the report
     * metadata after the uploads.
     */
    static String attachUrl;

    /**
     * Every request in this package goes through this client, including the attach post from
     * PostUploadListener, so its interceptors and timeouts apply to all of them.
     */
    OkHttpClient mOkHttpClient;

    /**
     * Temporary credentials from the last initApp reply that carried them; the signing helpers and
     * both uploads dereference it directly, so they need such a reply first.
     */
    CosCredentialsJSON cosCredentialsJSON;

    /**
     * Holds cosCredential, storagePath, region and bucketName from initApp. reportCrash stops
     * while bucketName or region is missing, and storagePath is passed through String.valueOf,
     * which gives the text null when it is absent.
     */
    private final HashMap<String,Object> cosUserData = new HashMap<>();
    /**
     * MediaType  设置Content-Type 标头中包含的媒体类型值
     */
    public static final MediaType MEDIA_TYPE_OCTETSTREAM = MediaType.parse("application/octet-stream");

    public static final MediaType MEDIA_TYPE_JSON = MediaType.parse("application/json");

    /**
     * Written by reportCrash and read by buildStringToSign and uploadExtraFile, so the extra-file
     * upload signs for, and targets, the host of the most recent reportCrash.
     */
    String host;

    /**
     * Two HMAC-SHA1 rounds: computeSignKey derives a hex key from the temporary secret key and the
     * time window, and that hex key then signs the string from buildStringToSign; the hex result
     * becomes q-signature.
     */
    @SuppressWarnings("unchecked")
    private String computeSignature(File objectFile, String contentMD5,String cosKey) {
        return this.decryptString(this.buildStringToSign(objectFile, contentMD5,cosKey), this.computeSignKey());
    }

    /**
     * 构造 StringToSign 算法:
     *
     * StringToSign=
     *
     * ​ q-sign-algorithm + "\n" +
     *
     * ​ q-sign-time + "\n" +
     *
     * ​ sha1(HttpRequest) + "\n"
     *
     * 说明:
     *
     * ​ q-sign-algorithm: 默认为 字符串sha1
     *
     * ​ q-sign-time: 前面生成过的 “开始签名时间”;”结束签名时间”。
     *
     * ​ sha1(HttpRequest): 请求 HTTP 的 sha1 哈希的结果小写表示。
     */
    private String buildStringToSign(File objectFile, String contentMD5,String key) {
        // Canonical request: lower-case method, the encoded object path, an empty parameter line,
        // then the signed headers as key=value pairs joined by &. These three headers and their
        // order must match q-header-list in buildAuthorization and the headers actually sent, or
        // the signatures will differ. For example, a 512-byte file gives content-length=512.
        String httpString = "put" + "\n" + CryptoUtils.encodePath("/" + key) + "\n" + "\n" + "content-length=" + objectFile.length() + "&content-md5=" + CryptoUtils.encodeValue(contentMD5) + "&host=" + host + "\n";
        // The window here must equal the one used for the sign key; getSignTimeWindow ensures this
        // by reading the same credential fields.
        return "sha1" + "\n" + getSignTimeWindow() + "\n" + CryptoUtils.sha1(httpString) + "\n";
    }

    /**
     * Joins the credential's start and expiry with a semicolon, so 1000 and 2800 give 1000;2800.
     * The result serves as sign time, key time and HMAC input alike.
     */
    @SuppressWarnings("all")
    private String getSignTimeWindow() {
        return cosCredentialsJSON.getStartTime() + ";" + cosCredentialsJSON.getExpiredTime();
    }

    /**
     * 构造请求头部授权字段 Authorization :
     * <p>
     * Authorization=
     * <p>
     * ​ q-sign-algorithm=sha1
     * <p>
     * ​ &q-ak=\*\*\*\*
     * <p>
     * ​ &q-sign-time=signTime
     * <p>
     * ​ &q-key-time=keyTime
     * <p>
     * ​ &q-header-list=content-length;content-md5;host
     * <p>
     * ​ &q-url-param-list=
     * <p>
     * ​ &q-signature=\*\*\*\*
     * <p>
     * 说明：
     * <p>
     * q-sign-algorithm: 上一步生成的 签名算法
     * <p>
     * q-ak: 上一步生成的 SECRETID
     * <p>
     * q-sign-time/q-key-time: 上一步生成的 “开始签名时间”;”结束签名时间”。
     * <p>
     * q-header-list: 请求头部列表。与上一步构造 HTTPRequest时 所选择的头部保持一致
     * <p>
     * q-url-param-list: 请求参数。与上一步构造 HTTPRequest时 所选择的参数保持一致
     * <p>
     * q-signature: 上一步生成的签名
     */
    private String buildAuthorization(File objectFile, String contentMD5,String key) {
        // The same window fills both q-sign-time and q-key-time, matching what computeSignKey and
        // buildStringToSign used. q-url-param-list stays empty because the signed request carries
        // no query parameters.
        return "q-sign-algorithm=sha1" + "&q-ak=" + cosCredentialsJSON.getCredentials().getTmpSecretId()
                + "&q-sign-time=" + getSignTimeWindow() + "&q-key-time=" + getSignTimeWindow()
                + "&q-header-list=content-length;content-md5;host&q-url-param-list=" + "&q-signature="
                + computeSignature(objectFile, contentMD5,key);
    }

    /**
     * 构造签名的密钥 SignKey=HMAC-SHA1(${SecretKey}, ${KeyTime}) 说明: SecretKey，即后台返回的 secretKey
     * ​ KeyTime，即签名有效的起始时间和结束时间，与 signTime 保持一致。
     */
    private String computeSignKey() {
        String secretKey = cosCredentialsJSON.getCredentials().getTmpSecretKey();
        String keyTime = getSignTimeWindow();
        byte[] dexBytes = CryptoUtils.hmacSha1(keyTime, secretKey);
        // Returns null when hmacSha1 yields null, and decryptString then receives that null as its
        // key.
        return dexBytes != null ? new String(CryptoUtils.toHex(dexBytes)) : null;
    }

    /**
     * Rejects a null or empty host name and otherwise leaves the decision to the platform default
     * HttpsURLConnection verifier.
     */
    @SuppressWarnings("unused")
    private HostnameVerifier createHostnameVerifier() {
        return new HostnameVerifier() {
            public boolean verify(String name, SSLSession session) {
                if (TextUtils.isEmpty(name)) {
                    return false;
                }
                return !Arrays.asList().contains(name)
                        && HttpsURLConnection.getDefaultHostnameVerifier().verify(name, session);
            }
        };
    }

    /**
     * Builds a TLS context backed by createTrustManager, the system trust store. If the algorithm
     * is missing or init fails, it prints the trace and returns null.
     */
    @SuppressWarnings("unused")
    private SSLSocketFactory createSocketFactory() {
        SSLSocketFactory sSLSocketFactory = null;
        try {
            SSLContext sc = SSLContext.getInstance("TLS");
            sc.init(null, new TrustManager[]{createTrustManager()}, new SecureRandom());
            sSLSocketFactory = sc.getSocketFactory();
        } catch (NoSuchAlgorithmException | KeyManagementException e) {
            e.printStackTrace();
        }
        return sSLSocketFactory;
    }

    /**
     * Returns the hex HMAC-SHA1 of stringToSign under key. A null HMAC result gives an empty
     * string here, whereas computeSignKey returns null.
     */
    private String decryptString(String stringToSign, String key) {
        byte[] dexBytes = CryptoUtils.hmacSha1(stringToSign, key);
        return dexBytes != null ? new String(CryptoUtils.toHex(dexBytes)) : "";
    }

    @SuppressWarnings("unused")
    abstract class TrustAllManager implements X509TrustManager {

    }

    /**
     * 使用系统默认的证书校验
     */
    @SuppressWarnings("unused")
    private X509TrustManager createTrustManager() {
        // Initialising with a null KeyStore loads the platform's default CA set, and the first
        // X509TrustManager found is returned. If none exists or setup fails, IllegalStateException
        // is thrown; since the constructor calls this, the enum class then fails to initialise.
        try {
            TrustManagerFactory factory = TrustManagerFactory.getInstance(TrustManagerFactory.getDefaultAlgorithm());
            factory.init((KeyStore) null);
            for (TrustManager trustManager : factory.getTrustManagers()) {
                if (trustManager instanceof X509TrustManager) {
                    return (X509TrustManager) trustManager;
                }
            }
        } catch (NoSuchAlgorithmException | KeyStoreException e) {
            e.printStackTrace();
        }
        throw new IllegalStateException("No default X509TrustManager");
    }

    protected HostnameVerifier createTrustAllHostnameVerifier() {
        return new HostnameVerifier() {
            public boolean verify(String hostname, SSLSession session) {
                return true;
            }
        };
    }

    protected SSLSocketFactory createTrustAllSSLFactory(TrustAllManager trustAllManager) {
        SSLSocketFactory sSLSocketFactory = null;
        try {
            SSLContext sc = SSLContext.getInstance("TLS");
            sc.init(null, new TrustManager[]{trustAllManager}, new SecureRandom());
            sSLSocketFactory = sc.getSocketFactory();
        } catch (Exception e) {
            e.printStackTrace();
        }
        return sSLSocketFactory;
    }

    /**
     * Connect, write and read timeouts are 15 s each. RetryInterceptor is an application
     * interceptor, so it wraps the whole call once, while NetLoggingInterceptor sits at network
     * level and logs every attempt, retries included. Only the MODERN_TLS and COMPATIBLE_TLS specs
     * are allowed, so OkHttp refuses cleartext http URLs.
     */
    NetCoreAPI() {
        mOkHttpClient = new OkHttpClient.Builder()
                .connectTimeout(15, TimeUnit.SECONDS)
                .writeTimeout(15, TimeUnit.SECONDS)
                .readTimeout(15, TimeUnit.SECONDS)
                .addNetworkInterceptor(new NetLoggingInterceptor())
                .addInterceptor(new RetryInterceptor(3))
                .connectionSpecs(Arrays.asList(ConnectionSpec.MODERN_TLS, ConnectionSpec.COMPATIBLE_TLS))
                .sslSocketFactory(createSocketFactory(), createTrustManager())
                .hostnameVerifier(createHostnameVerifier())
                .build();
    }

    /**
     * Needs initNet first, because startUrl is null until then. The reply is handled on OkHttp's
     * callback thread, and jsonResultCallback is called there.
     */
    public void initApp(Context context, JsonResultCallback jsonResultCallback) {
        PostInitJSON json = JSONAPI.generatePostInitJSON(context);
        Request request = new Request.Builder()
                .url(startUrl)
                .post(RequestBody.create(MEDIA_TYPE_JSON, JSONAPI.generatePostInitJSON2String(json)))
                .build();
        mOkHttpClient.newCall(request).enqueue(new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                logger.error("/Init.OkHttpClient.onFailure：" + e.getMessage());
                jsonResultCallback.onError(e.getMessage());
            }

            @Override
            @SuppressWarnings("all")
            public void onResponse(Call call, Response response) throws IOException {
                // A non-2xx status closes the response and reports the HTTP message without
                // reading the body.
                if (!response.isSuccessful()) {
                    response.close();
                    jsonResultCallback.onError("/Init.Unexpected code " + response.message());
                    return;
                }
                // string() reads the whole body and closes it, so this path needs no separate
                // close.
                String body = response.body().string();
                logger.info("/Init.OkHttpClient.onResponse：" + response.code());
                ResponseJSON fromJson = new Moshi.Builder().build().adapter(ResponseJSON.class).fromJson(body);
                int code = fromJson.getCode();
                // A non-zero code in the JSON envelope is a rejection even under HTTP 200, and its
                // message goes to onError.
                if (code != 0) {
                    jsonResultCallback.onError(fromJson.getMessage());
                } else {
                    String cosCredential = fromJson.getData().getCosCredential();
                    // A missing credential still ends in onSuccess. Unless an earlier initApp
                    // stored them, cosUserData then lacks bucket and region, so later reportCrash
                    // calls return without uploading.
                    if (TextUtils.isEmpty(cosCredential)) {
                        logger.info("/Init.CosConfig：NULL or ERROR.");
                    } else {
                        // The credential arrives as a JSON string inside the data object, so it is
                        // parsed a second time into CosCredentialsJSON.
                        cosCredentialsJSON = new Moshi.Builder().build().adapter(CosCredentialsJSON.class).fromJson(cosCredential);
                        logger.info("/Init.CosCredentialString：received");
                        cosUserData.put("cosCredential", cosCredentialsJSON);
                        cosUserData.put("storagePath",fromJson.getData().getStoragePath());
                        cosUserData.put("region",fromJson.getData().getRegion());
                        cosUserData.put("bucketName",fromJson.getData().getBucketName());
                    }
                    jsonResultCallback.onSuccess(fromJson);
                }
            }
        });
    }

    /**
     * With NET_MAINLAND and app ID a1, the URLs become the mainland base URL followed by
     * /start?appId=a1 and /attach?appId=a1. appQuery was fixed when the class was initialised.
     */
    public void initNet(Net net) {
        startUrl = net.getURL() + "/start" + appQuery;
        attachUrl = net.getURL() + "/attach" + appQuery;
    }

    /**
     * COS上传
     *
     * @param context      上下文
     * @param crashFile    需要上传的文件
     * @param metaData     上报参数
     * @param jsonCallback 结果回调
     */
    @SuppressWarnings("all")
    public void reportCrash(Context context, int type, File crashFile, File extraFile, Map<String, Object> metaData, JsonResultCallback jsonCallback) {

        // Bucket and region come from cosUserData as filled by initApp. If either is missing, the
        // method returns at the check below without calling jsonCallback.
        final String bucketName = (String) cosUserData.get("bucketName");
        final String region = (String) cosUserData.get("region");

        // The first 8 characters of the file name become a folder, so abcdefgh_1.log gives
        // abcdefgh. A name shorter than 8 characters throws StringIndexOutOfBoundsException.
        String appDir = crashFile.getName().substring(0, 8);
        String ext = CrashFileUtils.getSuffix(crashFile);

        // The hash input joins app ID, device UUID and file name, so the same file from the same
        // device always maps to the same object key.
        String uniqueID = HashUtils.hash(CrashCore.sUserStrategy.getAppID() + DeviceUtils.getUniqueDeviceUUID(context) + crashFile.getName());
        // Key layout: storagePath, then android/appDir/type/appID/, then the hash plus the suffix
        // from getSuffix. For example, storagePath crash/, appDir abcdefgh, type 2 and app ID a1
        // give crash/android/abcdefgh/2/a1/ followed by the hash and suffix. This key is both
        // signed and used as the URL path.
        String cosFileUrl = String.valueOf(cosUserData.get("storagePath")) +
                "android" + File.separator +
                appDir + File.separator +
                type + File.separator +
                CrashCore.sUserStrategy.getAppID() + File.separator +
                uniqueID + ext;

        // The same digest goes into the Content-MD5 header and into the signed string, and the two
        // must agree.
        String md5 = CryptoUtils.md5(crashFile);

        if (bucketName == null || region == null) return;

        // Bucket b-1 and region r1 give b-1.cos.r1.myqcloud.com. The value is kept in the field
        // for signing and for uploadExtraFile.
        host = "${bucket}.cos.${region}.myqcloud.com".replace("${bucket}", bucketName).replace("${region}", region);
        // Host, Content-Length and Content-MD5 are sent exactly as signed. The session token
        // travels with the temporary secret ID named in Authorization.
        Headers cosHeaders = new Headers.Builder()
                .add("Host", host)
                .add("Content-Type", MEDIA_TYPE_OCTETSTREAM.toString())
                .add("Content-Length", crashFile.length() + "")
                .add("Content-MD5", md5)
                .add("Authorization", buildAuthorization(crashFile, md5, cosFileUrl))
                .add("x-cos-security-token", cosCredentialsJSON.getCredentials().getSessionToken())
                .build();

        Request request = new Request.Builder()
                .url("https://" + host + "/" + cosFileUrl)
                .headers(cosHeaders)
                .put(RequestBody.create(MEDIA_TYPE_OCTETSTREAM, crashFile))
                .build();

        // The outcome goes to CosUploadCallback. On success it adds cosFileUrl to metaData and
        // chains the extra-file upload and the attach post, so metaData is changed on the callback
        // thread.
        mOkHttpClient.newCall(request).enqueue(new CosUploadCallback(this, metaData, cosFileUrl, context, extraFile, type, jsonCallback));
    }

    /**
     * CosUploadCallback calls this after the crash file is stored, so it relies on host and
     * cosCredentialsJSON from the earlier steps. Each early return and each network outcome
     * reports through callback.onResult, and PostUploadListener then posts the attach request
     * whatever result it receives.
     */
    @SuppressWarnings("all")
    final void uploadExtraFile(Context context, File extraFile, Map<String, Object> params, ResultCallback callback) {
        if (extraFile == null || !extraFile.exists()) {
            logger.info("/ExtraFile is null or !exists");
            callback.onResult(false);
            return;
        }

        // Applies the same 8-character prefix rule as reportCrash, here to the extra file's name.
        String appDir = extraFile.getName().substring(0, 8);
        CrashFileUtils.getSuffix(extraFile);
        String uniqueID = HashUtils.hash(CrashCore.sUserStrategy.getAppID() + DeviceUtils.getUniqueDeviceUUID(context) + extraFile.getName());
        String extraFileName;
        try {
            // The object name comes from the extraFileName entry of the environment file stored
            // under envFile in params. Any exception while reading it reports false and skips the
            // upload.
            extraFileName = EnvironmentDataBuilder.parse((File) params.get("envFile")).optString("extraFileName");
        } catch (Exception e) {
            e.printStackTrace();
            callback.onResult(false);
            return;
        }

        // Key layout: storagePath, then extraFile/android/appDir/appID/uniqueID/extraFileName.
        // Unlike the crash key, it has no type segment and keeps the name from the environment
        // file.
        String cosFileUrl = String.valueOf(cosUserData.get("storagePath")) +
                "extraFile" + File.separator +
                "android" + File.separator +
                appDir + File.separator +
                CrashCore.sUserStrategy.getAppID() + File.separator +
                uniqueID + File.separator + extraFileName;

        // 上传文件(对象)
        String md5 = CryptoUtils.md5(extraFile);
        Headers cosHeaders = new Headers.Builder()
                .add("Host", host)
                .add("Content-Type", MEDIA_TYPE_OCTETSTREAM.toString())
                .add("Content-Length", extraFile.length() + "")
                .add("Content-MD5", md5)
                .add("Authorization", buildAuthorization(extraFile, md5, cosFileUrl))
                .add("x-cos-security-token", cosCredentialsJSON.getCredentials().getSessionToken())
                .build();

        Request request = new Request.Builder()
                .url("https://" + host + "/" + cosFileUrl)
                .headers(cosHeaders)
                .put(RequestBody.create(MEDIA_TYPE_OCTETSTREAM, extraFile))
                .build();

        mOkHttpClient.newCall(request).enqueue(new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                logger.info("/Upload.COS.Extra.Result：fail" + e.getMessage());
                callback.onResult(false);
            }

            @Override
            public void onResponse(Call call, Response response) {
                // Closing first is enough here, because only the status and headers are read
                // afterwards.
                response.close();
                // Uses the same success rule as the crash upload: 2xx with no x-cos-trace-id
                // header. On success the key is recorded as extraFilePath in params, from which
                // the attach JSON is later built.
                if (response.isSuccessful() && response.header("x-cos-trace-id") == null) {
                    logger.info("/Upload.COS.Extra.Result：success");
                    params.put("extraFilePath", cosFileUrl);
                    callback.onResult(true);
                } else {
                    logger.info("/Upload.COS.Extra.Result：fail code = " + response.code() + " request id = " + response.header("x-cos-request-id") + " trace-id = " + response.header("x-cos-trace-id"));
                    callback.onResult(false);
                }
            }
        });
    }

    /**
     * Base URLs for the two regions; initNet appends the endpoint paths and the app query.
     */
    public enum Net {
        NET_MAINLAND("https://crashlog-cn.example"),//国内
        NET_OVERSEA("https://crashlog-global.example"),//国外
        ;

        private final String URL;

        Net(String URL) {
            this.URL = URL;
        }

        public String getURL() {
            return URL;
        }

    }
}
