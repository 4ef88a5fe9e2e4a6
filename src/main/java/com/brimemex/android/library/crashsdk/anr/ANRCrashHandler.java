/*
 * Records ANR reports. init creates the crash directory and starts the shared watchdog: its
 * listener routes each detected ANRError into record, it uses no timeout extension, and its
 * interruption listener only logs. record collects crash environment data and writes the error's
 * stack trace to a .anr file named from the crash time. If both environments are collected, it
 * then writes a matching .env JSON file, deleting the .anr file if that write fails. The path goes
 * to the superclass record last.
 */
package com.brimemex.android.library.crashsdk.anr;

import android.text.TextUtils;

import com.brimemex.android.library.crashsdk.utils.CrashFileUtils;
import com.brimemex.android.library.crashsdk.utils.DateFormatter;
import com.brimemex.android.library.crashsdk.utils.EnvironmentDataBuilder;
import com.brimemex.android.library.crashsdk.sys.AbstractCrashHandler;
import com.brimemex.android.library.crashsdk.sys.CrashType;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.PrintWriter;
import java.util.Date;

import org.json.JSONException;
import org.json.JSONObject;

public final class ANRCrashHandler extends AbstractCrashHandler {

    private File anrDirectory; //  存储anr文件的目录
    /**
     * The most recently written report file; its base name names the paired .env file, and it is
     * deleted when that file cannot be written.
     */
    private File anrFile;

    private ANRCrashHandler() {

    }

    @Override
    public CrashType getCrashType() {
        return CrashType.ANRCRASH;
    }

    @Override
    public void init() {
        super.init();

        this.anrDirectory = new File(getCrashPath());
        if (!anrDirectory.exists()) {
            anrDirectory.mkdirs();
        }

        // The chain configures the singleton before start, so run picks up the 5000 ms interval
        // when it begins. Thread.start may be called only once, so a second init in the same
        // process throws IllegalThreadStateException.
        ANRWatchDog.getInstance().setTimeoutInterval(5000).setANRListener(new ANRWatchDog.ANRListener() {
            @Override
            public void onAnr(ANRError error) {
                LOG.error("======== CrashSDK: ANR Error ========");
                // Called on the watchdog thread, not the main thread; there is no argument or
                // thread to record, so both are passed as null.
                record(null, null, error);
            }
        }).setTimeoutExtender(new ANRWatchDog.TimeoutExtender() {
            @Override
            public long extendTimeout(long elapsedTimeMillis) {
                // Returning 0 grants no extension, so the watchdog reports as soon as one interval
                // passes without the main thread answering.
                return 0;
            }
        }).setInterruptionListener(new ANRWatchDog.InterruptionListener() {
            @Override
            public void onInterrupted(InterruptedException exception) {
                LOG.debug(this + "：Interrupted：" + exception.getMessage());
            }
        }).start();
    }

    @Override
    protected void record(String arg, Thread thread, Throwable throwable) {
        crashEnvironment.collect();

        boolean success = false;
        StringBuilder filePath = new StringBuilder();
        try {
            JSONObject jsonObject = crashEnvironment.toJson();
            // The environment stores seconds, so the value is scaled to milliseconds for Date;
            // e.g. 1500 s becomes 1,500,000 ms. A missing key throws JSONException, which skips
            // the write with success still false and filePath empty.
            long crashTimestamp = jsonObject.getLong("crashTimestamp") * 1000;
            String current = DateFormatter.getCurrentTimestamp();
            String timestamp = DateFormatter.formatTimestamp(new Date(crashTimestamp));
            // The formatted crash time names the file; if formatting yields an empty string the
            // current time is used instead, so the name ends in .anr either way.
            if (!TextUtils.isEmpty(timestamp)) {
                filePath.append(anrDirectory).append(File.separator).append(timestamp);
            } else {
                filePath.append(anrDirectory).append(File.separator).append(current);
            }
            filePath.append(".anr");
            anrFile = new File(filePath.toString());
            if (!anrFile.exists()) { // 不存在就创建一个
                boolean suc = anrFile.createNewFile();
                LOG.debug("/AnrCrashHandler.record.createAnrCrashFile result: " + suc);
            }
            // Opening the stream truncates an existing file, so two ANRs whose times format to the
            // same name keep only the later trace.
            FileOutputStream outputStream = new FileOutputStream(anrFile);
            PrintWriter pw = new PrintWriter(outputStream);
            throwable.printStackTrace(pw);
            pw.flush();
            pw.close();


            success = true;
        } catch (JSONException | IOException e) {
            e.printStackTrace();
        }
        LOG.debug("crashFile record result: " + success);

        /* 结果是成功，并且环境管理已经收集了环境信息 */
        if (success && crashEnvironment.isCollected() && runningEnvironment.isCollected()) {
            // 给文件命名，保证和对应的崩溃信息对应
            String environmentFileName = getEnvironmentDirPath() + File.separator
                    + CrashFileUtils.getFileNameWithoutExtension(anrFile) + ".env";
            // The .env name reuses the .anr base name so the two files can be paired; crash and
            // running data are combined into one JSON object.
            JSONObject environmentJson = EnvironmentDataBuilder.build(crashEnvironment.toJson(),
                    runningEnvironment.toJson());
            if (CrashFileUtils.writeFile(environmentFileName, environmentJson.toString())) {
                LOG.debug("/AnrCrashHandler.record.environment.result：succeed.");
                LOG.debug("/AnrCrashHandler.record.environment.data：" +
                        environmentJson.toString());
            } else {
                // 保存环境数据失败 移除崩溃文件
                CrashFileUtils.deleteFile(anrFile);
                LOG.debug("/AnrCrashHandler.record.environment.result：failure.");
            }
        }
        // The superclass receives the path even when writing failed or the .anr file was deleted;
        // after a JSONException the path is an empty string.
        super.record(filePath.toString(), thread, throwable);
    }

}
