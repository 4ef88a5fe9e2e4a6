/*
 * Drives ShareManager.share on a Robolectric activity and records each listener callback as a
 * string in outcomes, in order. Installed targets are faked by registering an activity with an
 * ACTION_SEND filter for a MIME type in the shadow package manager. A file share goes through
 * FileProvider, whose cached roots are cleared first, and it finishes only when
 * handleActivityResult gets the share's result. A missing app, a non-activity context or an
 * unsupported platform fails at once through onShareError.
 */
package com.wellevia.global.share;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.ComponentName;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.Uri;

import androidx.core.content.FileProvider;

import com.wellevia.global.base.exception.AppUninstallException;
import com.wellevia.global.share.factory.ShareObj;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowPackageManager;

import java.io.File;
import java.io.FileOutputStream;
import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

@RunWith(RobolectricTestRunner.class)
public class ShareManagerTest {

    private final Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
    /**
     * Callbacks in the order they fired; errors are stored by the exception's simple class name.
     */
    private final List<String> outcomes = new ArrayList<>();
    private final ShareListener listener = new ShareListener() {
        @Override
        public void onShareSuccess() {
            outcomes.add("success");
        }

        @Override
        public void onShareCancel() {
            outcomes.add("cancel");
        }

        @Override
        public void onShareError(Throwable error) {
            outcomes.add(error.getClass().getSimpleName());
        }
    };

    /**
     * FileProvider keeps the folders of the first app it served for the whole process, while each
     * Robolectric test has its own app data folder: a test that shares a file forgets them first.
     */
    public static void forgetFileProviderRoots() throws Exception {
        // FileProvider's private static cache is reached by reflection and emptied, so the next
        // lookup reads the paths again from this test's app.
        Field cache = FileProvider.class.getDeclaredField("sCache");
        cache.setAccessible(true);
        ((Map<?, ?>) cache.get(null)).clear();
    }

    @Test
    public void imageShareToLineSendsTheFileThroughTheProviderAndEndsOnTheResult() throws Exception {
        forgetFileProviderRoots();
        installSendTarget("jp.naver.line.android", "image/*");
        File image = new File(activity.getCacheDir(), "share.png");
        try (FileOutputStream out = new FileOutputStream(image)) {
            // A few bytes are enough: the file only has to exist in the cache folder.
            out.write(new byte[]{1, 2, 3});
        }

        ShareManager.getInstance().share(activity, new ShareObj.Builder()
                .setSharePlatform(4).setShareType(2).setImgUri(Uri.fromFile(image)).build(), listener);

        // The share starts a chooser for a result; the targeted ACTION_SEND intent rides inside it
        // as EXTRA_INTENT.
        Intent chooser = shadowOf(activity).getNextStartedActivityForResult().intent;
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        Intent send = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND, send.getAction());
        assertEquals("jp.naver.line.android", send.getPackage());
        Uri stream = send.getParcelableExtra(Intent.EXTRA_STREAM);
        assertEquals("content", stream.getScheme());
        assertEquals("com.evrivel.ue.globalSDK.fileProvider", stream.getAuthority());
        // Starting the chooser reports nothing; the outcome waits for the result.
        assertTrue(outcomes.isEmpty());

        // A result for request code 1001 with RESULT_OK ends the share as a success.
        ShareManager.getInstance().handleActivityResult(1001, Activity.RESULT_OK, null);
        assertEquals(List.of("success"), outcomes);
    }

    @Test
    public void linkShareToAnAppThatIsNotInstalledFailsWithAppUninstall() {
        // No target is installed for platform 19, so the share fails before anything starts.
        ShareManager.getInstance().share(activity, new ShareObj.Builder()
                .setSharePlatform(19).setShareType(0).setWebLink("https://example.com/event").build(), listener);

        assertEquals(List.of(AppUninstallException.class.getSimpleName()), outcomes);
        assertEquals(null, shadowOf(activity).getNextStartedActivity());
    }

    @Test
    public void linkShareFromTheApplicationContextFailsAsTheCallersError() throws Exception {
        installSendTarget("jp.naver.line.android", "text/plain");
        // This is a link share the Line target could take, but it comes from the application
        // context, which is not an activity; the error arrives as a plain Exception.
        ShareManager.getInstance().share(activity.getApplicationContext(), new ShareObj.Builder()
                .setSharePlatform(4).setShareType(0).setWebLink("https://example.com/event").build(), listener);

        assertEquals(List.of("Exception"), outcomes);
    }

    @Test
    public void linkToTikTokOrAnUnknownPlatformFailsAtOnce() {
        // 17 is TikTok, whose share SDK takes images and videos only; 99 is no platform at all.
        for (int platform : new int[]{17, 99}) {
            // Both platforms are tried in one test, and each adds exactly one outcome.
            ShareManager.getInstance().share(activity, new ShareObj.Builder()
                    .setSharePlatform(platform).setShareType(0).setWebLink("https://example.com").build(), listener);
        }
        // 17 gives IllegalArgumentException and 99 gives UnsupportedOperationException, in the
        // order tried.
        assertEquals(List.of("IllegalArgumentException", "UnsupportedOperationException"), outcomes);
    }

    /**
     * Registers packageName.ShareActivity with an ACTION_SEND filter in the default category for
     * the given MIME type, so intent resolution finds that package installed and able to receive
     * the share.
     */
    private void installSendTarget(String packageName, String type) throws Exception {
        ShadowPackageManager pm = shadowOf(activity.getPackageManager());
        ComponentName component = new ComponentName(packageName, packageName + ".ShareActivity");
        pm.addActivityIfNotPresent(component);
        IntentFilter filter = new IntentFilter(Intent.ACTION_SEND);
        filter.addCategory(Intent.CATEGORY_DEFAULT);
        filter.addDataType(type);
        pm.addIntentFilterForActivity(component, filter);
    }
}
