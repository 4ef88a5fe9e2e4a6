package com.wellevia.global.core.web.utils.rsa;

import com.wellevia.global.base.utils.CipherUtils;

import java.util.Map;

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
        for (Map.Entry<String, String> entry : params.entrySet()) {
            String value = CipherUtils.encryptByRSA(entry.getValue() == null ? "" : entry.getValue(), publicKey);
            if (value == null) {
                return;
            }
            entry.setValue(value);
        }
    }
}
