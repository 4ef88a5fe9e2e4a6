/*
 * Encrypts chosen entries of a request map in place: names in the comma-separated encrypts string
 * pick the keys, each non-empty value goes through RsaEncryptor with the embedded public key, and
 * the result, with '+' turned into '-', replaces the value.
 */
package com.wellevia.activity.utils.crypto;

import android.text.TextUtils;

import com.wellevia.activity.utils.Logger;

import java.util.HashMap;

public class ParamEncryptor {
    public static void encryptParams(HashMap<String, String> reqMap, String encrypts) {
        String[] paramsName = encrypts.split(",");
        if (paramsName.length <= 0) {
            return;
        }
        Logger.i("size = " + reqMap.size());
        for (String paramsKey : paramsName) {
            String paramsVal = reqMap.get(paramsKey);
            // Absent or empty values are skipped, and a name listed twice is encrypted again over
            // its first result.
            if (TextUtils.isEmpty(paramsVal)) {
                continue;
            }
            try {
                String publicKey = "MIGfMA0GCSqGSIb3DQEBAQUAA4GNADCBiQKBgQCczvytzE57wosoVAj/QaIqnjz9T73FgOpdq6Vst24ZTgV3nEx9+JiEa7mYufHx6XrSqMOcDrFt3IiQMpzddxEuaPA1HO0M4nsTVhFnu+Q+57gKhysW1eIL4oHMFiW+8QzYAm8m5GqZ3ukX54KkGunYBQEoXZAoF96ljO1dzCTAWwIDAQAB";
                String encryptParam = RsaEncryptor.encrypt(paramsVal, publicKey);
                // replace "+" with "-"
                if (encryptParam.contains("+")) {
                    encryptParam = encryptParam.replaceAll("\\+", "-");
                }
                reqMap.put(paramsKey, encryptParam);
            } catch (Exception e) {
                // On failure the plain value stays in the map.
                Logger.e(e.toString());
            }
        }
    }
}
