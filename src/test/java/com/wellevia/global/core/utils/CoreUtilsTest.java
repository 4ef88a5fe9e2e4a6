/*
 * Checks four utilities in a Robolectric app: ConfigValidator's init gate, VersionUtils' numeric
 * version compare, SmsCountDownManager's per-number cooldown and FileCacheUtils' handling of a
 * broken cache file. The init flag lives in the SdkState singleton, so it is cleared both before
 * and after each test to keep one test's flag from reaching another.
 */
package com.wellevia.global.core.utils;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.wellevia.global.base.AppContextHolder;
import com.wellevia.global.core.bean.GetConfigBean;
import com.wellevia.global.core.manager.SdkState;
import com.wellevia.global.core.manager.SmsCountDownManager;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;

/**
 * The facade's call gate, the patch version rule, the code-resend cooldown and unreadable caches.
 */
@RunWith(RobolectricTestRunner.class)
public class CoreUtilsTest {

    @Before
    public void setUp() {
        // Each test points the holder at its own Robolectric application before the utilities run.
        AppContextHolder.init(RuntimeEnvironment.getApplication());
        SdkState.getInstance().setInitialized(false);
    }

    @After
    public void tearDown() {
        SdkState.getInstance().setInitialized(false);
    }

    @Test
    public void aFacadeCallBeforeInitIsRefusedAndAfterInitAllowed() {
        // With the flag false, a call is refused whether or not it carries arguments.
        assertFalse(ConfigValidator.checkCalledAfterInit(RuntimeEnvironment.getApplication(), "getUserInfo"));
        assertFalse(ConfigValidator.checkCalledAfterInit(RuntimeEnvironment.getApplication(), "translateBySdk",
                new Object[]{"hello"}));

        // InitAssistPlatform's finishInit sets the flag.
        SdkState.getInstance().setInitialized(true);

        // Once the flag is set, the same gate passes both method names tried.
        assertTrue(ConfigValidator.checkCalledAfterInit(RuntimeEnvironment.getApplication(), "getUserInfo"));
        assertTrue(ConfigValidator.checkCalledAfterInit(RuntimeEnvironment.getApplication(), "trackEventRoleLogin"));
    }

    /**
     * Parts are compared as numbers: in 3.1.9 against 3.1.10 the third parts give 9 < 10, so the
     * second is newer, where text order would put "10" first.
     */
    @Test
    public void patchVersionsCompareByNumberPartByPart() {
        // 1: the config's version is newer, download.
        assertEquals(1, VersionUtils.compareVersion("3.1.9", "3.1.10"));
        // -1: the saved patch is already newer, stop.
        assertEquals(-1, VersionUtils.compareVersion("3.1.10", "3.1.9"));
        // A missing part counts as zero here, so 3.1 and 3.1.0 are equal.
        assertEquals(0, VersionUtils.compareVersion("3.1.0", "3.1"));
    }

    @Test
    public void smsCooldownHoldsOnlyForTheNumberLastSentTo() {
        SmsCountDownManager.saveSendTime(7, "5550100");

        long left = SmsCountDownManager.getRemainingTime(7, "5550100");
        // Just after saving, more than 55000 and at most 60000 ms must remain, which allows up to
        // five seconds for the test to run.
        assertTrue(left > 55000 && left <= 60000);
        // Same key 7 but another number: no cooldown is left.
        assertEquals(0, SmsCountDownManager.getRemainingTime(7, "5550199"));
    }

    @Test
    public void anUnreadableCacheFileReadsAsNoCache() throws Exception {
        File file = new File(RuntimeEnvironment.getApplication().getCacheDir(), "broken_config");
        // The JSON is cut off after an open array, so parsing it fails.
        Files.write(file.toPath(), "{\"appId\": [".getBytes(StandardCharsets.UTF_8));
        // readCache answers null for such a file rather than throwing.
        assertEquals(null, FileCacheUtils.readCache(file, GetConfigBean.class));
    }
}
