package com.wellevia.global.core.update;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;

import android.content.Context;
import android.content.res.Resources;

import com.wellevia.global.base.AppContextHolder;
import com.wellevia.global.base.commom.ResourceHelper;
import com.wellevia.global.base.update.config.GlobalConfigManager;
import com.wellevia.global.core.manager.SessionStateManager;
import com.wellevia.stub.server.SdkServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.util.Collections;
import java.util.concurrent.TimeUnit;

/**
 * The init config's patchUrl names the patch config on the server stand-in; ResUpdateManager
 * downloads the patch zip it points at, and the screens' wrapped resources show its strings.
 */
@RunWith(RobolectricTestRunner.class)
public class ResUpdateManagerTest {
    private final Context context = RuntimeEnvironment.getApplication();
    private SdkServer server;

    @Before
    public void setUp() throws Exception {
        AppContextHolder.init(context);
        GlobalConfigManager.getInstance().init(context, "10001");
        // The no-argument server picks its own port; server.url() supplies the address.
        server = new SdkServer().start();
        // As SdkInitializer stores the init config's patchUrl.
        SessionStateManager.getInstance().setPatchUrl(server.url() + "patch/config");
    }

    @After
    public void tearDown() {
        server.stop();
    }

    private static void awaitUpdate() throws Exception {
        // Returns once an empty task submitted after the fetch has run, which follows the fetch
        // when the executor runs tasks one after another; past 10 s get throws TimeoutException.
        ResUpdateManager.executor.submit(() -> { }).get(10, TimeUnit.SECONDS);
    }

    @Test
    public void downloadedPatchReplacesShippedStringInWrappedResources() throws Exception {
        int title = ResourceHelper.getResourceId(context, "global_cdk_title", "string");
        int timeout = ResourceHelper.getResourceId(context, "global_cdk_timeout", "string");
        String shippedTimeout = context.getResources().getString(timeout);
        server.setStringPatch("3.1.0.1", LocaleHelper.currentLanguage(),
                Collections.singletonMap("global_cdk_title", "Redeem a gift code"));

        ResUpdateManager.getInstance().fetchConfigAsync(context);
        awaitUpdate();

        Resources resources = UpdateManager.createWrappedResources(context.getResources());
        assertEquals("Redeem a gift code", resources.getString(title));
        // The patch names only the title, so the timeout string keeps its shipped text.
        assertEquals(shippedTimeout, resources.getString(timeout));
        // The unwrapped resources still give the shipped title, so the patch shows only through
        // the wrapper.
        assertEquals("Activation code", context.getResources().getString(title));
    }

    @Test
    public void patchForAnotherSdkVersionIsNotDownloaded() throws Exception {
        int title = ResourceHelper.getResourceId(context, "global_cdk_title", "string");
        server.setStringPatch("3.2.0.1", LocaleHelper.currentLanguage(),
                Collections.singletonMap("global_cdk_title", "Not for this SDK"));

        ResUpdateManager.getInstance().fetchConfigAsync(context);
        awaitUpdate();

        // No patch zip in the files directory shows the download was skipped, not just left
        // unapplied.
        assertFalse(new File(context.getFilesDir(), "res_patch0.zip").exists());
        Resources resources = UpdateManager.createWrappedResources(context.getResources());
        assertNotEquals("Not for this SDK", resources.getString(title));
    }
}
