package com.wellevia.global.base.utils;

import android.text.TextUtils;
import android.util.Base64;

import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.security.InvalidKeyException;
import java.security.KeyFactory;
import java.security.PublicKey;
import java.security.spec.X509EncodedKeySpec;

import javax.crypto.Cipher;
import javax.crypto.spec.SecretKeySpec;

/**
 * AES (ECB, PKCS5 padding) over Base64 text: the encoding of the SDK's config values and request
 * parameters. Keys are Base64 strings of 16 bytes.
 */
public class CipherUtils {
    private static final String TRANSFORMATION = "AES/ECB/PKCS5Padding";
    private static final String DEFAULT_KEY = "I2J3M0ZaFfHVO1Z8ZLIEcw==";

    public static String encrypt(String plain) {
        return encrypt(plain, DEFAULT_KEY);
    }

    public static String encrypt(String plain, String base64Key) {
        if (plain == null) {
            return null;
        }
        try {
            Cipher cipher = Cipher.getInstance(TRANSFORMATION);
            cipher.init(Cipher.ENCRYPT_MODE, key(base64Key));
            byte[] out = cipher.doFinal(plain.getBytes(StandardCharsets.UTF_8));
            return Base64.encodeToString(out, Base64.NO_WRAP);
        } catch (Exception e) {
            LogUtil.logErrorWithThrowable("--CipherUtils-- encrypt failed", e);
            return null;
        }
    }

    public static String decrypt(String encrypted) {
        return decrypt(encrypted, DEFAULT_KEY);
    }

    /**
     * A value that is not cipher text under this key comes back as it is.
     */
    public static String decrypt(String encrypted, String base64Key) {
        if (TextUtils.isEmpty(encrypted)) {
            return encrypted;
        }
        try {
            Cipher cipher = Cipher.getInstance(TRANSFORMATION);
            cipher.init(Cipher.DECRYPT_MODE, key(base64Key));
            byte[] out = cipher.doFinal(Base64.decode(encrypted, Base64.NO_WRAP));
            return new String(out, StandardCharsets.UTF_8);
        } catch (Exception e) {
            LogUtil.logDebug("--CipherUtils-- not decrypted: " + e.getMessage());
            return encrypted;
        }
    }

    /**
     * MD5 of the UTF-8 text as lowercase hex, the form request signatures use.
     */
    public static String digest(String text) {
        try {
            MessageDigest md = MessageDigest.getInstance("MD5");
            return EncodeUtil.encode(md.digest(text.getBytes(StandardCharsets.UTF_8)));
        } catch (Exception e) {
            LogUtil.logErrorWithThrowable("--CipherUtils-- digest failed", e);
            return null;
        }
    }

    /**
     * encrypt(plain, base64Key) for a key that may not be one: a string that is not Base64 of 16,
     * 24 or 32 bytes throws InvalidKeyException instead of giving null.
     */
    public static String encryptWithKey(String plain, String base64Key) throws InvalidKeyException {
        checkKey(base64Key);
        return encrypt(plain, base64Key);
    }

    /**
     * decrypt(encrypted, base64Key) for a key that may not be one, see encryptWithKey.
     */
    public static String decryptWithKey(String encrypted, String base64Key) throws InvalidKeyException {
        checkKey(base64Key);
        return decrypt(encrypted, base64Key);
    }

    /**
     * RSA (PKCS#1 padding) with the server's public key, a Base64 X.509 key, as Base64 text:
     * how passwords are sent. Null when the key or the text is missing or unusable.
     */
    public static String encryptByRSA(String plain, String base64PublicKey) {
        if (plain == null || TextUtils.isEmpty(base64PublicKey)) {
            return null;
        }
        try {
            PublicKey publicKey = KeyFactory.getInstance("RSA").generatePublic(
                    new X509EncodedKeySpec(Base64.decode(base64PublicKey, Base64.DEFAULT)));
            Cipher cipher = Cipher.getInstance("RSA/ECB/PKCS1Padding");
            cipher.init(Cipher.ENCRYPT_MODE, publicKey);
            byte[] out = cipher.doFinal(plain.getBytes(StandardCharsets.UTF_8));
            return Base64.encodeToString(out, Base64.NO_WRAP);
        } catch (Exception e) {
            LogUtil.logErrorWithThrowable("--CipherUtils-- RSA encrypt failed", e);
            return null;
        }
    }

    private static void checkKey(String base64Key) throws InvalidKeyException {
        try {
            Cipher.getInstance(TRANSFORMATION).init(Cipher.ENCRYPT_MODE, key(base64Key));
        } catch (InvalidKeyException e) {
            throw e;
        } catch (Exception e) {
            throw new InvalidKeyException("not an AES key: " + e.getMessage(), e);
        }
    }

    private static SecretKeySpec key(String base64Key) {
        return new SecretKeySpec(Base64.decode(base64Key, Base64.NO_WRAP), "AES");
    }
}
