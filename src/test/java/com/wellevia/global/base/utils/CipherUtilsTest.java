package com.wellevia.global.base.utils;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertThrows;

import java.security.InvalidKeyException;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class CipherUtilsTest {

    @Test
    public void keyTrialRejectsAStringThatIsNoAesKey() throws Exception {
        // A dashless uuid (32 hex characters) is Base64 of 24 bytes: a usable key.
        String uuid = "0123456789abcdef0123456789abcdef";
        String sealed = CipherUtils.encryptWithKey("token", uuid);
        assertEquals("token", CipherUtils.decryptWithKey(sealed, uuid));
        // A device id of another length gives no AES key, so the caller falls back to a new key.
        assertThrows(InvalidKeyException.class, () -> CipherUtils.encryptWithKey("token", "device-42"));
        assertThrows(InvalidKeyException.class, () -> CipherUtils.decryptWithKey(sealed, null));
    }
}
