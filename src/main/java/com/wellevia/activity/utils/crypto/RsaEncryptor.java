/*
 * Encrypts a UTF-8 string with RSA/ECB/PKCS1Padding under a Base64 X.509 public key parsed by
 * RsaKeyParser. It splits the plaintext into slices of RSA_KEY_LEN bytes, encrypts each slice
 * separately and Base64-encodes the joined ciphertext blocks.
 */
package com.wellevia.activity.utils.crypto;

import android.util.Base64;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.security.interfaces.RSAPublicKey;

import javax.crypto.BadPaddingException;
import javax.crypto.Cipher;
import javax.crypto.IllegalBlockSizeException;

public class RsaEncryptor {
    /**
     * Largest plaintext slice handed to one doFinal call.
     */
    static final int RSA_KEY_LEN = 117;

    public static String encrypt(String src, String keyStr) throws Exception {
        RSAPublicKey mPublicKey;
        try {
            mPublicKey = RsaKeyParser.parsePublicKey(keyStr);
        } catch (Exception e) {
            throw e;
        }
        Cipher cipher = Cipher.getInstance("RSA/ECB/PKCS1Padding");
        cipher.init(Cipher.ENCRYPT_MODE, mPublicKey);
        // Base64.DEFAULT wraps long output with newline characters.
        return Base64.encodeToString(doFinalInBlocks(cipher, src.getBytes("UTF-8"), RSA_KEY_LEN), Base64.DEFAULT);
    }

    private static byte[] doFinalInBlocks(Cipher cipher, byte[] bytes, int blockSize) throws
            IOException,
            BadPaddingException,
            IllegalBlockSizeException {
        // Example: 300 bytes run as slices of 117, 117 and 66, giving three ciphertext blocks
        // joined in order, while input of 117 bytes or less takes a single call.
        if (bytes.length <= blockSize) {
            return cipher.doFinal(bytes);
        }
        int start = 0;
        int len = blockSize;
        ByteArrayOutputStream output = new ByteArrayOutputStream();
        while (start < bytes.length) {
            if (start + blockSize < bytes.length) {
                len = blockSize;
            } else {
                len = bytes.length - start;
            }
            byte[] finalElement = cipher.doFinal(bytes, start, len);
            output.write(finalElement);
            start += len;
        }
        return output.toByteArray();
    }
}
