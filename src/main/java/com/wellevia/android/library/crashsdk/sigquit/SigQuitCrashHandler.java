/*
 * Turns a SIGQUIT delivered through CrashJniBridge into an ANR crash report. register() clears
 * leftover .txt traces, hands this handler to the native bridge on the main thread, and obtains
 * the ActivityManager. handleAnrCatch passes through the shouldHandleAnr gate, refreshes
 * crashInfo, and in debug mode has native code dump a trace file. reportAnr then runs on
 * TaskExecutor: it asks SigQuitHelper whether the system lists this process as not responding.
 * Only then does it write the crash file and its .env companion and copy the trace in. The flags
 * and files are volatile because the gate and the report run on different threads.
 */
package com.wellevia.android.library.crashsdk.sigquit;

import android.app.ActivityManager;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.os.SystemClock;
import android.text.TextUtils;

import com.wellevia.android.library.crashsdk.block.ANRError;
import com.wellevia.android.library.crashsdk.jni.CrashJniBridge;
import com.wellevia.android.library.crashsdk.log.CrashLogger;
import com.wellevia.android.library.crashsdk.net.NetCoreAPI;
import com.wellevia.android.library.crashsdk.sys.BaseCrashHandler;
import com.wellevia.android.library.crashsdk.sys.CrashCore;
import com.wellevia.android.library.crashsdk.sys.CrashType;
import com.wellevia.android.library.crashsdk.utils.FileUtils;
import com.wellevia.android.library.crashsdk.utils.ProcessUtils;
import com.wellevia.android.library.crashsdk.utils.TaskExecutor;

import java.io.File;
import java.io.FileFilter;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.PrintWriter;

public class SigQuitCrashHandler extends BaseCrashHandler {
    /**
     * Set by shouldHandleAnr when an ANR is accepted and cleared by the report task right after
     * the error-state lookup, so only one ANR is processed at a time.
     */
    public volatile boolean anrInProgress;
    public volatile File anrTraceFile;
    public final long checkTimeoutMillis;
    public File crashFile;
    /**
     * Minimum gap between accepted ANRs, measured with elapsedRealtime. For example, with
     * lastAnrTime at 12000 and now at 15000, the gap is 3000, which is less than 5000, so the
     * signal is dropped.
     */
    public final long minIntervalMillis;
    public volatile long lastAnrTime;
    public ActivityManager activityManager;

    public SigQuitCrashHandler() {
        checkTimeoutMillis = 10000L;
        minIntervalMillis = 5000L;
        anrInProgress = false;
        lastAnrTime = 0L;
        CrashJniBridge.initJNI();
    }

    public static CrashLogger getLogger() {
        return BaseCrashHandler.logger;
    }

    public static boolean isCrashing() {
        return BaseCrashHandler.crashing;
    }

    public static CrashLogger getLoggerWhileCrashing() {
        return BaseCrashHandler.logger;
    }

    public static boolean isCrashingFlag() {
        return BaseCrashHandler.crashing;
    }

    public static ActivityManager getActivityManager(SigQuitCrashHandler sigQuitCrashHandler) {
        return sigQuitCrashHandler.activityManager;
    }

    public static File getCrashFile(SigQuitCrashHandler sigQuitCrashHandler) {
        return sigQuitCrashHandler.crashFile;
    }

    public static File getAnrTraceFile(SigQuitCrashHandler sigQuitCrashHandler) {
        return sigQuitCrashHandler.anrTraceFile;
    }

    public static boolean setAnrInProgress(SigQuitCrashHandler sigQuitCrashHandler, boolean inProgress) {
        sigQuitCrashHandler.anrInProgress = inProgress;
        return inProgress;
    }

    /**
     * Runs on the executor because getAnrErrorInfo can poll for about 20 seconds. Without an error
     * record for this process nothing is recorded. If a crash is already in progress nothing is
     * recorded either. In every branch the debug trace file is deleted.
     */
    public final void reportAnr(final ANRError anrError) {
        TaskExecutor.getInstance().execute(new Runnable() {
            @Override
            public void run() {
                ActivityManager.ProcessErrorStateInfo errorInfo = SigQuitHelper.getAnrErrorInfo(getActivityManager(SigQuitCrashHandler.this));
                // Cleared before deciding whether this was a real ANR, so the next signal can be
                // accepted even when this one turns out not to be an ANR.
                setAnrInProgress(SigQuitCrashHandler.this, false);
                CrashLogger anrLogger;
                if (errorInfo == null) {
                    anrLogger = getLogger();
                    anrLogger.log("/checkANR this is not a ANR!");
                } else if (isCrashing()) {
                    anrLogger = getLoggerWhileCrashing();
                    anrLogger.log("/checkANR ignore ,crashing!");
                } else {
                    SigQuitCrashHandler.this.recordCrash(null, null, anrError);
                    String trace = FileUtils.readFile(getAnrTraceFile(SigQuitCrashHandler.this));
                    if (!TextUtils.isEmpty(trace)) {
                        // Copies the native trace text into the crash file that recordCrash just
                        // set.
                        FileUtils.write(getCrashFile(SigQuitCrashHandler.this), trace);
                    }

                    FileUtils.delete(getAnrTraceFile(SigQuitCrashHandler.this));
                    // A crash that began while this report was being written wins. The ANR file is
                    // removed so it is not reported alongside that crash.
                    if (isCrashingFlag()) {
                        FileUtils.delete(getCrashFile(SigQuitCrashHandler.this));
                    }
                    // Returns early because the trace file was already deleted in this branch; the
                    // other two branches fall through to the delete below.
                    return;
                }

                FileUtils.delete(getAnrTraceFile(SigQuitCrashHandler.this));
            }
        });
    }

    @Override
    public CrashType getCrashType() {
        return CrashType.SIGQUITCRASH;
    }

    @Override
    public void unInstall() {
        super.unInstall();
        CrashJniBridge.unRegisterSigQuitHandler();
    }

    @Override
    public void recordCrash(String path, Thread thread, Throwable error) {
        logger.log("========  CrashSDK: SigQuitCrashHandler Error ========");
        boolean recorded = false;
        StringBuilder pathBuilder = new StringBuilder();

        try {
            pathBuilder.append(this.getCrashDir());
            pathBuilder.append(File.separator);
            pathBuilder.append(crashInfo.newFileName());
            pathBuilder.append(this.getCrashType().getCrashSuffix());
            this.crashFile = new File(pathBuilder.toString());
            if (!this.crashFile.exists()) {
                logger.log("/SigQuitCrashHandler.record.createAnrCrashFile result: " + this.crashFile.createNewFile());
            }

            // Opening the stream truncates any existing file, so the stack trace replaces earlier
            // content.
            FileOutputStream outputStream = new FileOutputStream(this.crashFile);
            PrintWriter writer = new PrintWriter(outputStream);
            error.printStackTrace(writer);
            writer.flush();
            writer.close();
            recorded = true;
        } catch (IOException e) {
            e.printStackTrace();
        }

        logger.log("/SigQuitCrashHandler crashFile record result: " + recorded);
        if (recorded && crashInfo.isValid()) {
            super.recordCrash(pathBuilder.toString(), thread, error);
            String envFilePath = this.getEnvDirectory() + File.separator + FileUtils.getNameWithoutSuffix(this.crashFile) + ".env";
            String environment = crashInfo.getEnvironment();
            logger.log("/SigQuitCrashHandler.record.environment.file:" + envFilePath);
            logger.log("/SigQuitCrashHandler.record.environment.result：" + environment);
            boolean written = FileUtils.writeFile(envFilePath, environment);
            String result;
            if (written) {
                result = "succeed.";
            } else {
                // A crash file whose environment could not be saved is deleted, so crash files are
                // kept only together with their .env companion.
                FileUtils.delete(this.crashFile);
                result = "failure.";
            }

            logger.log("/SigQuitCrashHandler.record.environment.result：" + result);
        }

        logger.log("/SigQuitCrashHandler Trace result: " + NetCoreAPI.INSTANCE.traceCrash(this.getCrashType().getCrashType()));
    }

    /**
     * Removes every .txt file in the crash directory. These include trace dumps left by earlier
     * debug-mode ANRs, which handleAnrCatch names newFileName plus ".txt". A missing path or a
     * non-directory does nothing.
     */
    public final void deleteOldTxtFiles(File crashDir) {
        if (crashDir != null && crashDir.exists() && crashDir.isDirectory()) {
            File[] txtFiles = crashDir.listFiles(new FileFilter() {
                @Override
                public boolean accept(File file) {
                    if (file != null && file.getPath() != null) {
                        return file.getPath().endsWith(".txt");
                    } else {
                        return false;
                    }
                }
            });
            if (txtFiles != null && txtFiles.length > 0) {
                for (int index = 0; index < txtFiles.length; ++index) {
                    FileUtils.delete(txtFiles[index]);
                }
            }

        }
    }

    @Override
    public boolean register() {
        // Extra setup happens only when the base registration succeeds. The native registration is
        // posted to the main looper and runs later on the main thread. Any exception it throws is
        // raised there, outside this try, and the Start log line is written before it runs.
        if (super.register()) {
            deleteOldTxtFiles(new File(this.getCrashDir()));
            try {
                (new Handler(Looper.getMainLooper())).post(() -> CrashJniBridge.registerSigQuitHandler(SigQuitCrashHandler.this));
                logger.log("======== CrashSDK: SigQuitCrashHandler registerSigQuit Start ========");
            } catch (Throwable e) {
                e.printStackTrace();
                logger.error("/SigQuitCrashHandler call native method failed!", e);
            }

            this.activityManager = (ActivityManager) CrashCore.sContext.getSystemService(Context.ACTIVITY_SERVICE);
            return true;
        } else {
            return false;
        }
    }

    /**
     * Gates an ANR in order: handler disabled, crash in progress, ANR already in progress, this
     * process already in the crashed state, then the rate limit. Only the last step sets state,
     * recording the time and the in-progress flag before returning true.
     */
    public final boolean shouldHandleAnr() {
        if (this.isDisabled()) {
            return false;
        } else if (crashing) {
            return false;
        } else if (this.anrInProgress) {
            return false;
        } else {
            CrashLogger checkLogger;
            String message;
            if (SigQuitHelper.isProcessCrashing(this.activityManager)) {
                checkLogger = logger;
                message = "/isANR Process is Crashing";
            } else {
                long now = SystemClock.elapsedRealtime();
                // Skip ANRs that follow the previous one too closely
                if (now - this.lastAnrTime >= this.minIntervalMillis) {
                    this.lastAnrTime = now;
                    this.anrInProgress = true;
                    return true;
                }

                checkLogger = logger;
                message = "/checkANR ANR is too often";
            }

            checkLogger.log(message);
            return false;
        }
    }

    /**
     * Scheduling the report does not wait for it: ProcessUtils.onAnr runs right after the executor
     * task is queued. The trace file is set only in debug mode, so in non-debug runs anrTraceFile
     * keeps whatever it held before.
     */
    public void handleAnrCatch() {
        logger.error("/SigQuitCrashHandler onANRCatch ");
        if (this.shouldHandleAnr()) {
            crashInfo.refresh();
            ANRError anrError = ANRError.New("ANR", "", false);
            if (CrashLogger.isDebug()) {
                this.anrTraceFile = new File(this.getCrashDir(), crashInfo.newFileName() + ".txt");
                CrashJniBridge.dumpARNTrace(this.anrTraceFile.getPath());
            }

            this.reportAnr(anrError);
            ProcessUtils.onAnr(tag);
        }

    }
}
