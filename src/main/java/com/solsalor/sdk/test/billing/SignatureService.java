/*
 * Signs strings with an RSA private key held as Base64 text. The public sign encodes the data as
 * UTF-8 and Base64-encodes the signature without line breaks, while the private overloads decode
 * the key and compute a SHA1withRSA signature from its PKCS#8 bytes.
 */
package com.solsalor.sdk.test.billing;

import android.util.Base64;
import android.util.Log;

import java.security.KeyFactory;
import java.security.PrivateKey;
import java.security.Signature;
import java.security.spec.PKCS8EncodedKeySpec;

public class SignatureService {

    private String privateKey;

    public SignatureService(String privateKey) {
        this.privateKey = privateKey;
    }

    public String sign(String data) {
        String signature = null;
        try {
            // If the key fails to Base64-decode, the middle overload returns null, this encode
            // throws and the method returns null; a failure inside the RSA step instead gives an
            // empty array and so an empty string.
            signature = new String(Base64.encode(sign(data.getBytes("UTF-8"), "UTF-8"), Base64.NO_WRAP), "UTF-8");
        } catch (Exception e) {
            Log.d("SignatureService", "Unable to sign data: " + data + "\n" + e.getMessage());
        }
        return signature;
    }

    private byte[] sign(byte[] data, String encoding) {
        byte[] priv = null;
        try {
            priv = sign(encoding != null ? Base64.decode(privateKey
                    .getBytes(encoding), Base64.DEFAULT) : Base64.decode(
                    privateKey, Base64.DEFAULT), data);
        } catch (Exception e) {
        }
        return priv;
    }

    private byte[] sign(byte[] key, byte[] data) {
        byte[] output = new byte[0];
        try {
            KeyFactory keyFactory = KeyFactory.getInstance("RSA");
            PKCS8EncodedKeySpec privateKeySpec = new PKCS8EncodedKeySpec(key);
            PrivateKey privKey = keyFactory.generatePrivate(privateKeySpec);
            Signature signatureEngine;
            signatureEngine = Signature.getInstance("SHA1WithRSA");
            signatureEngine.initSign(privKey);
            signatureEngine.update(data);
            output = signatureEngine.sign();
        } catch (Exception e) {
            Log.d("FlexionDefSig", "Signing purchase failed.");
        }
        return output;
    }

}
