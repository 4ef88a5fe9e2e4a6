/*
 * Records uncaught Java exceptions as crash files on disk. `init` creates the crash directory and
 * registers a listener on the singleton `UncaughtExceptionHook`. On a crash, the listener collects
 * crash environment data and calls `record`. `record` writes the throwable's stack trace to
 * `<crashDir>/<timestamp>.crash`, then writes a matching `.env` file when both environments are
 * ready, and finally passes the expected path to the superclass. `init` must run before `record`,
 * because `record` relies on `crashDir`.
 */
package com.brimemex.android.library.crashsdk.javacrash;

import android.text.TextUtils;

import com.brimemex.android.library.crashsdk.sys.AbstractCrashHandler;
import com.brimemex.android.library.crashsdk.sys.CrashType;
import com.brimemex.android.library.crashsdk.utils.CrashFileUtils;
import com.brimemex.android.library.crashsdk.utils.DateFormatter;
import com.brimemex.android.library.crashsdk.utils.EnvironmentDataBuilder;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.PrintWriter;
import java.util.Date;

import org.json.JSONException;

public final class JavaCrashReporter extends AbstractCrashHandler {
    private File crashDir;
    private File crashFile;


    private JavaCrashReporter() {
        super();
    }

    @Override
    public CrashType getCrashType() {
        return CrashType.JAVACRASH;
    }

    @Override
    public void init() {
        super.init();

        crashDir = new File(getCrashPath());
        if (!crashDir.exists()) {
            crashDir.mkdirs();
        }

        UncaughtExceptionHook.getInstance().setListener(new UncaughtExceptionHook.CrashListener() {
            @Override
            public void onJavaCrash(JavaError error) {
                LOG.error("======== CrashSDK: Java Error ========");
                // Collecting first lets `record` read `crashTimestamp` from
                // `crashEnvironment.toJson()`.
                crashEnvironment.collect();

                LOG.info("/JavaCrashHandler.onJavaCrash.crashEnv：" + crashEnvironment.toString());
                // No event or thread is passed; the `JavaError` already carries every captured
                // thread stack as its cause chain.
                record(null, null, error);
            }
        });
    }

    @Override
    public void record(String event, Thread thread, Throwable throwable) {

        StringBuilder expectedFileName = new StringBuilder();
        boolean record = false;
        try {
            // The stored timestamp is treated as seconds and scaled to milliseconds for `Date`;
            // for example, 1700000000 becomes 1700000000000.
            long timestampOfCrashOccurs = crashEnvironment.toJson().getLong("crashTimestamp") * 1000L;
            final String currTime = DateFormatter.getCurrentTimestamp();
            final String timeOfCrashOccurs = DateFormatter.formatTimestamp(new Date(timestampOfCrashOccurs));
            if (!TextUtils.isEmpty(timeOfCrashOccurs)) {
                expectedFileName.append(crashDir).append(File.separator).append(timeOfCrashOccurs);
            } else {
                expectedFileName.append(crashDir).append(File.separator).append(currTime);
            }
            expectedFileName.append(".crash");
            crashFile = new File(expectedFileName.toString());
            // Two crashes formatted to the same second share one name, and the stream below
            // truncates the existing file.
            if (!crashFile.exists()) {
                LOG.info("/JavaCrashHandler.record.createJavaCrashFile result: " + crashFile.createNewFile());
            }

            FileOutputStream fos = new FileOutputStream(crashFile);
            PrintWriter pw = new PrintWriter(fos);

            throwable.printStackTrace(pw);
            pw.flush();
            pw.close();

            record = true;
        } catch (IOException | JSONException e) {
            e.printStackTrace();
        }
        LOG.info("crashFile record result: " + record);

        if (record && crashEnvironment.isReady() && runningEnvironment.isReady()) {
            // The env file reuses the crash file's base name, so `<name>.crash` pairs with
            // `<name>.env`.
            String envFilePath = getEnvironmentDirPath() + File.separator + CrashFileUtils.getBaseName(crashFile) + ".env";
            String envContent = EnvironmentDataBuilder.build(crashEnvironment.toJson(), runningEnvironment.toJson()).toString();
            if (CrashFileUtils.writeText(envFilePath, envContent)) {
                LOG.info("/JavaCrashHandler.record.environment.result：succeed.");
                LOG.info("/JavaCrashHandler.record.environment.data：" + envContent);
            } else {
                // Deleting the crash file means a crash file is never kept here without its env
                // file.
                CrashFileUtils.deleteFile(crashFile);
                LOG.info("/JavaCrashHandler.record.environment.result：failure.");
            }
        }

        super.record(expectedFileName.toString(), thread, throwable);
    }
}
