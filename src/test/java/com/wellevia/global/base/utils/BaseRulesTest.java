/*
 * These tests check helper rules from the utils package under Robolectric, so that Android's
 * Base64 and a real Context work in the JVM. The rules covered are input checks for email,
 * password, uid and verification code; RSA encryption of a password under a public key passed as
 * Base64; age counted in full years from a yyyyMMdd birthday; and folder size, path containment
 * and deletion under the app's data directory. Each test stands alone, and the file test removes
 * the tree it builds.
 */
package com.wellevia.global.base.utils;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.util.Base64;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.security.KeyPair;
import java.security.KeyPairGenerator;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Locale;

import javax.crypto.Cipher;

@RunWith(RobolectricTestRunner.class)
public class BaseRulesTest {

    @Test
    public void accountInputRules() {
        assertTrue(EmailUtil.isValidEmail("player.one@mail.example.com"));
        // A host with no dot is refused, so an @ and some text after it are not enough.
        assertFalse(EmailUtil.isValidEmail("player@localhost"));
        assertFalse(EmailUtil.isValidEmail(null));
        assertTrue(EmailUtil.isPasswordValid("abc12345"));
        // Seven characters fail where the eight of the line above pass, and the next line shows
        // that a symbol is refused even at full length.
        assertFalse(EmailUtil.isPasswordValid("abc1234"));
        assertFalse(EmailUtil.isPasswordValid("abc12345!"));
        assertTrue(EmailUtil.isValidUid("1234567890"));
        assertFalse(EmailUtil.isValidUid("12a4"));
        assertTrue(EmailUtil.isValidVcode("012345"));
        assertFalse(EmailUtil.isValidVcode("12345"));
    }

    @Test
    public void passwordsGoOutUnderTheServerRsaKey() throws Exception {
        // A fresh key pair is made on each run, and its public half goes in as the X.509 encoding
        // in unwrapped Base64.
        KeyPair pair = KeyPairGenerator.getInstance("RSA").genKeyPair();
        String key = Base64.encodeToString(pair.getPublic().getEncoded(), Base64.NO_WRAP);
        String sealed = CipherUtils.encryptByRSA("abc12345", key);
        // Decrypting with PKCS1 padding gets the text back only if encryptByRSA padded the same
        // way.
        Cipher cipher = Cipher.getInstance("RSA/ECB/PKCS1Padding");
        cipher.init(Cipher.DECRYPT_MODE, pair.getPrivate());
        assertEquals("abc12345", new String(cipher.doFinal(Base64.decode(sealed, Base64.NO_WRAP)), "UTF-8"));
        // A string that is no key makes encryptByRSA answer null instead of throwing.
        assertNull(CipherUtils.encryptByRSA("abc12345", "not-a-key"));
    }

    @Test
    public void ageCountsFullYearsOnly() {
        SimpleDateFormat f = new SimpleDateFormat("yyyyMMdd", Locale.US);
        Calendar c = Calendar.getInstance();
        // A birthday exactly 18 years ago falls today and counts as 18, while one day later the
        // birthday is still to come, so the age is 17.
        c.add(Calendar.YEAR, -18);
        assertEquals(18, DateUtil.calculateAge(f.format(c.getTime())));
        c.add(Calendar.DAY_OF_MONTH, 1);
        assertEquals(17, DateUtil.calculateAge(f.format(c.getTime())));
        // A dashed date and an empty string both give 0 instead of an exception.
        assertEquals(0, DateUtil.calculateAge("2001-02-03"));
        assertEquals(0, DateUtil.calculateAge(""));
    }

    @Test
    public void deleteEmptiesAndRemovesFolders() {
        Context context = RuntimeEnvironment.getApplication();
        // The nested path makes top the folder "a", which holds "b", which holds x.txt.
        File dir = new File(FileUtils.getDataDir(context), "a/b");
        assertTrue(FileUtils.createOrExistsDir(dir.getPath()));
        assertTrue(FileUtils.writeFile(new File(dir, "x.txt"), "hello", false));
        File top = dir.getParentFile();
        // The 5 is the five bytes of "hello" added up through the nested folder, so folders
        // themselves add nothing.
        assertEquals(5, FileUtils.getFolderSize(top));
        assertFalse(FileUtils.isInDir(top, "../escape.txt"));
        assertTrue(FileUtils.isInDir(top, "b/x.txt"));
        // deleteFilesInDir empties top but keeps it, as the next two asserts show, and deleteFile
        // then removes the empty folder.
        assertTrue(FileUtils.deleteFilesInDir(top));
        assertTrue(top.isDirectory());
        assertEquals(0, top.list().length);
        assertTrue(FileUtils.deleteFile(top));
        assertFalse(top.exists());
    }
}
