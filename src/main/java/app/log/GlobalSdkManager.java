/*
 * Keeps process-wide SDK state in one lazily created instance: the application context, a running
 * mode, a shared user role object and a flag telling whether the mainland variant is present. init
 * stores the context and then probes for that variant. Until init gets a non-null context,
 * getContext returns null and isMainlandApi keeps its default of true.
 */
package app.log;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.util.Base64;

import com.wellevia.one.global.bean.UserRoleInfo;

import java.io.InputStream;

public class GlobalSdkManager {
    /**
     * Starts true and is recomputed only by detectMainland during init.
     */
    private boolean mainlandApi = true;
    private int mode;
    private Context appContext;
    /**
     * Decodes with default flags and builds the text with the platform default charset; malformed
     * input makes Base64.decode throw IllegalArgumentException.
     */
    public static String decodeBase64(String encoded) {
        return new String(Base64.decode(encoded, Base64.DEFAULT));
    }

    // Handler for running code on the main thread
    private final Handler mainHandler = new Handler(Looper.getMainLooper());
    private UserRoleInfo userRoleInfo = new UserRoleInfo();

    private GlobalSdkManager() {
    }

    private void detectMainland() {
        // Reads the debug flag file first so the init messages below can be printed.
        SdkLogger.checkDebugFile();
        SdkLogger.logInfo("start to init API");
        try {
            // Mainland needs both the bundled config asset and the core class. A missing asset
            // (IOException) or class (ClassNotFoundException) reaches the catch and sets the flag
            // false. The stream is opened only to prove the asset exists, and try-with-resources
            // closes it.
            try (InputStream configInputStream = appContext.getAssets().open("oneConfig")) {
                Class.forName("com.brimemex.onesdk.onesdkcore.onesdk.OneSDKManagerAPI");
                mainlandApi = true;
                SdkLogger.logInfo("init API result: its mainland API");
            }
        } catch (Exception e) {
            mainlandApi = false;
            SdkLogger.logInfo("cannot find mainland config file ,its global API");
        }
    }

    // Static holder class for singleton instance
    private static class Holder {
        /**
         * Created when getInstance first touches Holder; JVM class initialization runs this once
         * even with concurrent callers.
         */
        private static GlobalSdkManager INSTANCE = new GlobalSdkManager();
    }

    /**
     * Get the singleton instance of GlobalSdkManager
     */
    public static GlobalSdkManager getInstance() {
        return Holder.INSTANCE;
    }

    /**
     * Get application context
     */
    public Context getContext() {
        return appContext;
    }

    /**
     * Set running mode; zero is ignored
     */
    public void setMode(int mode) {
        if (mode == 0) {
            return;
        }
        this.mode = mode;
    }

    /**
     * Run task on main thread
     */
    public void runOnMainThread(Runnable runnable) {
        Thread mainThread = Looper.getMainLooper().getThread();
        if (Thread.currentThread().equals(mainThread)) {
            runnable.run();
        } else {
            // Posted work runs later on the main looper, so the caller does not wait for it.
            mainHandler.post(runnable);
        }
    }

    /**
     * Initialize SDK with application context
     */
    public void init(Context context) {
        if (context != null) {
            // Stores the application context instead of the one passed in; a null context leaves
            // all state unchanged and skips detection.
            appContext = context.getApplicationContext();
            detectMainland();
        }
    }

    /**
     * Get current running mode
     */
    public int getMode() {
        return mode;
    }

    public UserRoleInfo getUserRoleInfo() {
        // Returns the shared object itself, so changes made by one caller are seen by every later
        // caller.
        return userRoleInfo;
    }
    public boolean isMainlandApi() {
        return mainlandApi;
    }
}
