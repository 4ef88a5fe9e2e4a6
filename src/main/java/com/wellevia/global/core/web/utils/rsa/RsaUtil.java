package com.wellevia.global.core.web.utils.rsa;

import android.util.Base64;

import com.wellevia.global.base.utils.LogUtil;

import java.nio.charset.StandardCharsets;
import java.security.KeyFactory;
import java.security.PublicKey;
import java.security.spec.X509EncodedKeySpec;
import java.util.Map;

import javax.crypto.Cipher;

/**
 * Encrypts request parameters with the page's RSA public key (base64 X.509).
 */
public class RsaUtil {

    private RsaUtil() {
    }

    /**
     * Replaces each value of params by its RSA/PKCS1 cipher text in base64. On a bad key the
     * params stay as they are.
     */
    public static void encrypt(Map<String, String> params, String publicKey) {
        try {
            PublicKey key = KeyFactory.getInstance("RSA")
                    .generatePublic(new X509EncodedKeySpec(Base64.decode(publicKey, Base64.DEFAULT)));
            Cipher cipher = Cipher.getInstance("RSA/ECB/PKCS1Padding");
            for (Map.Entry<String, String> entry : params.entrySet()) {
                cipher.init(Cipher.ENCRYPT_MODE, key);
                byte[] value = (entry.getValue() == null ? "" : entry.getValue()).getBytes(StandardCharsets.UTF_8);
                entry.setValue(Base64.encodeToString(cipher.doFinal(value), Base64.NO_WRAP));
            }
        } catch (Exception e) {
            LogUtil.logError("RsaUtil encrypt: " + e.getMessage());
        }
    }
}
