/*
 * Turns a Base64 string holding an X.509 SubjectPublicKeyInfo encoding into an RSAPublicKey
 * through the RSA KeyFactory, wrapping algorithm and key-spec failures in a plain Exception.
 */
package com.wellevia.activity.utils.crypto;

import android.util.Base64;

import java.security.KeyFactory;
import java.security.NoSuchAlgorithmException;
import java.security.interfaces.RSAPublicKey;
import java.security.spec.InvalidKeySpecException;
import java.security.spec.X509EncodedKeySpec;

public class RsaKeyParser {
    public static RSAPublicKey parsePublicKey(String keyString) throws Exception {
        RSAPublicKey mPublicKey;
        try {
            // Malformed Base64 throws IllegalArgumentException here, which the catches below do
            // not wrap.
            byte[] publicKeyData = Base64.decode(keyString, Base64.DEFAULT);
            KeyFactory keyFactory = KeyFactory.getInstance("RSA");
            X509EncodedKeySpec mPublicKeySpec = new X509EncodedKeySpec(publicKeyData);
            mPublicKey = (RSAPublicKey) keyFactory.generatePublic(mPublicKeySpec);
        } catch (NoSuchAlgorithmException e) {
            throw new Exception("无此算法", e);
        } catch (InvalidKeySpecException e) {
            throw new Exception("公钥非法", e);
        }
        return mPublicKey;
    }
}
