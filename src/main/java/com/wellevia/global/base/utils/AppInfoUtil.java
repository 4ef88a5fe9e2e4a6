/*
 * Reads facts about packages through PackageManager: the host app's label, fingerprints of its
 * signing certificate, its app-link domain verification state, and whether another package is
 * installed. getSignature drives the signature path. It digests the first signer certificate with
 * several algorithms, logs masked forms, then calls printSignatures to log a SHA-256 of the raw
 * signature text. Package lookup failures are caught and turned into an empty string, null or
 * false.
 */
package com.wellevia.global.base.utils;

import android.annotation.TargetApi;
import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.Signature;
import android.content.pm.verify.domain.DomainVerificationManager;
import android.content.pm.verify.domain.DomainVerificationUserState;
import android.os.Build;
import android.text.TextUtils;

import androidx.annotation.NonNull;

import com.wellevia.global.base.AppContextHolder;

import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.Locale;
import java.util.Map;

public class AppInfoUtil {
    /**
     * Uses the PackageManager from AppContextHolder's context but the package name of the given
     * context. Any exception leaves the empty string as the result.
     */
    public static String getAppName(Context context) {
        String appName = "";
        try {
            PackageManager pm = AppContextHolder.getContext().getPackageManager();
            PackageInfo pi = pm.getPackageInfo(context.getPackageName(), 0);
            if (pi != null) {
                appName = pi.applicationInfo.loadLabel(pm).toString();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return appName;
    }

    public static String getSignature(Context context) {
        Signature[] signatures;
        if (context == null) {
            return null;
        }
        LogUtil.logDebug("=============start getSign===========\n");
        String allSignatures, md5, sha1, sha256, hashstr;
        PackageInfo appInfo;
        PackageManager manager = context.getPackageManager();
        String name = context.getPackageName();
        try {
            // API levels above Android 9 read signers from signingInfo, while Android 9 and below
            // use the GET_SIGNATURES flag.
            if (Build.VERSION.SDK_INT > Build.VERSION_CODES.P) {
                appInfo = manager.getPackageInfo(context.getPackageName(), PackageManager.GET_SIGNING_CERTIFICATES);
                signatures = appInfo.signingInfo.getApkContentsSigners();
            } else {
                appInfo = manager.getPackageInfo(name, PackageManager.GET_SIGNATURES);
                signatures = appInfo.signatures;
            }
            // Only the first signer is digested. An empty signer array throws here and, like any
            // other failure, ends in the null return.
            byte[] cert = signatures[0].toByteArray();
            md5 = getDigestHex(cert, "MD5");
            sha1 = getDigestHex(cert, "SHA1");
            sha256 = getDigestHex(cert, "SHA256");
            hashstr = getSha1Hex(cert);
            // In the colon format, a 16-byte MD5 becomes 47 characters. maskString(md5, 12, 36)
            // therefore stars indices 11 through 35 and leaves the first eleven and last eleven
            // characters readable.
            LogUtil.logDebug("MD5 = " + maskString(md5, 12, md5.length() - 11));
            LogUtil.logDebug("SHA1 =" + maskString(sha1, 12, sha1.length() - 11));
            LogUtil.logDebug("SHA256 = " + maskString(sha256, 12, sha256.length() - 11));
            LogUtil.logDebug("hash = " + maskString(hashstr, 8, hashstr.length() - 8));
            printSignatures(context);
            LogUtil.logDebug("=============end getSign===========\n");
            // Joins the four fingerprints with no separator between them.
            allSignatures = md5 + sha1 + sha256 + hashstr;
            return allSignatures;
        } catch (Exception e) {
            e.printStackTrace();
        }
        return null;
    }

    /**
     * Replaces characters from index startIndex - 1 up to but not including endIndex with
     * asterisks, so maskString("ABCDEFGHIJ", 3, 6) gives "AB****GHIJ". Null or empty strings, and
     * strings whose last index is below startIndex, come back unchanged.
     */
    private static String maskString(String needMaskStr, int startIndex, int endIndex) {
        if (!TextUtils.isEmpty(needMaskStr)) {
            if (needMaskStr.length() - 1 >= startIndex) {
                char[] chars = needMaskStr.toCharArray();
                StringBuilder result = new StringBuilder();
                for (int i = 0; i < chars.length; i++) {
                    char c = chars[i];
                    if (i >= startIndex - 1 && i < endIndex) {
                        c = '*';
                    }
                    result.append(c);
                }
                needMaskStr = result.toString();
            }
        }
        return needMaskStr;
    }

    private static String getSha1Hex(byte[] cert)
            throws NoSuchAlgorithmException {
        // Digests with the "SHA" algorithm and formats the bytes with EncodeUtil rather than the
        // colon hex used by getDigestHex.
        MessageDigest messageDigest = MessageDigest.getInstance("SHA");

        byte[] sha1Digest = messageDigest.digest(cert);

        return EncodeUtil.encode(sha1Digest);
    }

    /**
     * Digests the UTF-8 bytes of str and returns lowercase hex, or null when the algorithm name is
     * not available.
     */
    private static String hashString(String str, String algorithm) {
        String hash = "";
        try {
            MessageDigest messageDigest = MessageDigest.getInstance(algorithm);
            messageDigest.update(str.getBytes(StandardCharsets.UTF_8));
            hash = toHex(messageDigest.digest());
        } catch (NoSuchAlgorithmException e) {
            e.printStackTrace();
            hash = null;
        }
        return hash;
    }

    @TargetApi(Build.VERSION_CODES.S)
    public static boolean needDomainVerify(Context context, String domain) {
        // Domain verification state is only queried on Android 12 and later; earlier versions
        // report false.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.S) {
            return false;
        }
        DomainVerificationManager manager = context.getSystemService(DomainVerificationManager.class);
        try {
            DomainVerificationUserState state = manager.getDomainVerificationUserState(context.getPackageName());
            Map<String, Integer> domainState = state.getHostToStateMap();
            // The first host whose name contains domain as a substring decides the answer:
            // verified or user-selected hosts give false, and any other state gives true. When no
            // host matches, the loop ends and false is returned.
            for (String key : domainState.keySet()) {
                if (key.contains(domain)) {
                    Integer map = domainState.get(key);
                    if (map == DomainVerificationUserState.DOMAIN_STATE_VERIFIED) {
                        LogUtil.logDebug("needDomainVerify Domain passed verificationt : " + key);
                        return false;
                    } else if (map == DomainVerificationUserState.DOMAIN_STATE_SELECTED) {
                        LogUtil.logDebug("needDomainVerify need verify Domain, but the user has associated it with an app: " + key);
                        return false;
                    } else {
                        LogUtil.logDebug("needDomainVerify need verify Domain : " + key);
                        return true;
                    }
                } else {
                    LogUtil.logDebug("needDomainVerify Domain:" + key + " host:" + domain + " is not match");
                }
            }

        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
        return false;
    }


    private static String toHex(byte[] hash) {
        // Each byte becomes two lowercase hex digits, padded with a leading zero, so 0x0A yields
        // "0a". The capacity passed here is only an initial size.
        StringBuilder hexString = new StringBuilder(hash.length);
        for (byte b : hash) {
            String hex = Integer.toHexString(0xFF & b);
            if (hex.length() < 2) {
                hexString.append(0);
            }
            hexString.append(hex);
        }
        return hexString.toString();
    }

    /**
     * Returns uppercase two-digit hex per byte joined by colons, so bytes 0x0A and 0xFF give
     * "0A:FF". The final deleteCharAt drops the trailing colon.
     */
    @NonNull
    private static String getDigestHex(byte[] certificateBytes, String digest)
            throws NoSuchAlgorithmException {
        byte[] b;
        MessageDigest md = MessageDigest.getInstance(digest);
        b = md.digest(certificateBytes);
        StringBuilder hexDigest = new StringBuilder();
        for (int i = 0; i < b.length; i++) {
            String hex = Integer.toHexString(b[i] & 0xFF);
            hex = hex.toUpperCase(Locale.US);
            if (hex.length() == 1) {
                hexDigest.append("0");
            }
            hexDigest.append(hex).append(":");
        }
        hexDigest.deleteCharAt(hexDigest.length() - 1);
        return hexDigest.toString();
    }

    /**
     * 判断需要跳转的应用是否安装
     *
     * @param context     上下文
     * @param packageName 包名
     * @return true：已安装；false：未安装
     */
    public static boolean isPackageInstalled(Context context, String packageName) {
        // True when getApplicationInfo finds the package. False when it throws
        // NameNotFoundException or no PackageManager is available.
        PackageManager packageManager = context.getPackageManager();
        if (packageManager != null) {
            try {
                packageManager.getApplicationInfo(packageName, 0);
                return true;
            } catch (PackageManager.NameNotFoundException e) {
                e.printStackTrace();
            }
        }
        return false;
    }

    /**
     * 输出签名取值。
     * 适用于 Android 9 及以上版本。
     *
     * @param context 上下文。
     */
    public static void printSignatures(Context context) {
        // On Android 9 and later, the text form of every signature is concatenated and logged. The
        // SHA-256 line is logged on every version, hashing an empty input when nothing was
        // appended.
        StringBuilder input = new StringBuilder();
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
            try {
                PackageInfo packageInfo = context.getPackageManager().getPackageInfo(context.getPackageName(), PackageManager.GET_SIGNATURES);
                Signature[] signatures = packageInfo.signatures;
                for (int i = 0, length = signatures.length; i < length; i++) {
                    input.append(signatures[i].toCharsString());
                }
                LogUtil.logDebug(input.toString());
            } catch (PackageManager.NameNotFoundException e) {
                e.printStackTrace();
            }
        }
        LogUtil.logDebug("最终需要的签名sha256=" + hashString(input.toString(), "sha-256"));
    }
}
