/*
 * Sets up crash capture in native code and later turns its finished dumps into reports. Loading
 * the class loads two native libraries, and init creates a guid directory and a dump directory
 * before passing both to the native init. record then moves each finished dump out of
 * crashpad/completed under a time-based name and renames its guid file to match. It writes a
 * merged environment file beside each dump and hands the last dump path to the base handler.
 * record reads the directory fields that init sets, so init must run first.
 */
package com.brimemex.android.library.crashsdk.nativecrash;

import com.brimemex.android.library.crashsdk.javacrash.UncaughtExceptionHook;
import com.brimemex.android.library.crashsdk.sys.AbstractCrashHandler;
import com.brimemex.android.library.crashsdk.sys.CrashType;
import com.brimemex.android.library.crashsdk.utils.CrashFileUtils;
import com.brimemex.android.library.crashsdk.utils.DateFormatter;
import com.brimemex.android.library.crashsdk.utils.EnvironmentDataBuilder;

import java.io.File;
import java.util.Date;

import org.json.JSONException;

/**
 * 处理Native崩溃的类
 */
public final class NativeCrashHandler extends AbstractCrashHandler {

    public void release() {

    }

    static {
        // Both libraries load during class initialization, before any native method here can run;
        // a missing library makes class loading fail with UnsatisfiedLinkError.
        System.loadLibrary("crashpad-lib");
        System.loadLibrary("Crash-lib");
    }


    /**
     * Receives the dump directory, the native library directory, the comma-joined library names
     * built in initCrashPad and the guid directory; its boolean result is only logged.
     */
    private native boolean init(String minidumpPath, String libPath, String crashLibName, String guidFileDir);
    public static native void crash();

    @Override
    public void init() {
        // The base init runs first. The two directory steps must come before initCrashPad, which
        // dereferences both File fields and would throw NullPointerException while they are still
        // null.
        super.init();
        // 初始化guid数据目录
        initGuidDir();
        // 初始化native崩溃目录
        initNativeCrashDir();
        // 初始化crash-pad
        initCrashPad();
    }

    private NativeCrashHandler() {

    }

    /**
     * Set by initGuidDir and initNativeCrashDir and read later by initCrashPad and record.
     */
    private File mGuidDir;
    private File mNativeCrashDir;

    private void initCrashPad() {

        // Lists the app's native library directory. For example, files liba.so and libb.so give
        // "liba.so,libb.so," with a trailing comma, and a null listing gives an empty string.
        File libs = new File(sContext.getApplicationInfo().nativeLibraryDir);
        File libz[] = libs.listFiles();
        StringBuilder libNames = new StringBuilder();
        // 循环吧每一个.so的名字都拿出来，用逗号分割
        if (libz != null) {
            for (File l : libz) {
                libNames.append(l.getName()).append(",");
            }
        }
        boolean result = init(mNativeCrashDir.getAbsolutePath(), sContext.getApplicationInfo().nativeLibraryDir, libNames.toString(), mGuidDir.getAbsolutePath());
        LOG.debug((CharSequence) ("/initCrashPad.result：" + result));
    }

    private void initGuidDir() {
        boolean result = false;
        if (mGuidDir == null) {
            // The File is created lazily, so a repeated init keeps the same path; mkdirs runs only
            // when the directory is missing, and only then is its result logged.
            mGuidDir = new File(baseCrashPath + File.separator + "guid");
        }
        if (!mGuidDir.exists()) {
            result = mGuidDir.mkdirs();
            LOG.debug((CharSequence) ("/initGuidDir.result：" + result));
        }
    }

    private void initNativeCrashDir() {
        boolean result = false;
        if (mNativeCrashDir == null) {
            // The dump directory path comes from getCrashPath; like the guid directory, it is
            // created only when absent.
            mNativeCrashDir = new File(getCrashPath());
        }
        if (!mNativeCrashDir.exists()) {
            result = mNativeCrashDir.mkdirs();
            LOG.debug((CharSequence) ("/initNativeCrashDir.result：" + result));
        }
    }

    @Override
    public CrashType getCrashType() {
        // The suffix of this type both selects the dumps record handles and ends the new dump
        // names it creates.
        return CrashType.NATIVECRASH;
    }
    // 把在completed目录里面的文件重命名成正常可用的

    @Override
    public void record(String path, Thread thread, Throwable e) {
        LOG.error("======== CrashSDK: Native Error ========");
        // Collected before the loop because every pass reads crashTimestamp from this data and may
        // write it out beside a dump.
        crashEnvironment.collect();
        LOG.debug((CharSequence) ("Native Record path: " + mNativeCrashDir.getAbsolutePath()));

        File dd = new File(mNativeCrashDir.getAbsolutePath() + File.separator + "crashpad" + File.separator + "completed");
        File[] file = dd.listFiles();
        // An unlistable or empty completed directory ends record early, so neither super.record
        // nor the handler restore below runs.
        if (file == null || file.length == 0) {
            LOG.error("Native Record Error: " + dd.getAbsolutePath() + " list files error");
            return;
        }
        File f = null;
        int len = file.length;
        // 先生成文件名字，然后获取guid文件重命名成相同的
        // 最后和.meta文件一块删除
        for (int i = 0; i < len; i++) {
            // Each pass works on one file, and i spaces out the names chosen for files handled in
            // the same call.
            f = file[i];
            if (f == null || !f.exists()) {
                continue;
            }
            // 跳过文件名长度为18或不以崩溃后缀结尾的文件
            if (f.getName().length() == 18 || !f.getName().endsWith(getCrashType().getCrashSuffix())) {
                continue;
            }
            // The original base name is kept to find the matching guid and .meta files after the
            // dump itself is renamed.
            String baseName = CrashFileUtils.getNameWithoutSuffix(f);
            // Each dump of this pass is named one second after the one before it, so no two take
            // the same name.
            String fileName = DateFormatter.formatTimestamp(new Date(System.currentTimeMillis() + i * 1000L));
            // 如果生成文件名字根据时间来的话，需要使用时间生成的名字命名文件（date、guid）
            boolean generateFileNameByTime = true;
            File minidumpFile = null;
            File guidFile = null;
            // crashTimestamp is read as seconds and scaled to milliseconds, then i seconds are
            // added. For example, 1700 with i = 2 gives 1,702,000 ms. A missing or non-numeric
            // value throws JSONException, which switches to the current-time name below.
            try {
                // 使用崩溃时间命名文件
                long time = crashEnvironment.toJson().getLong("crashTimestamp") * 1000 + i * 1000L;
                String dateName = DateFormatter.formatTimestamp(new Date(time));
                minidumpFile = new File(mNativeCrashDir.getAbsolutePath() + File.separator + dateName + getCrashType().getCrashSuffix());
                guidFile = new File(this.mGuidDir.getAbsolutePath() + File.separator + dateName + ".guid");
            } catch (JSONException e1) {
                e1.printStackTrace();
                generateFileNameByTime = false;
            }
            // 没有崩溃时间时，使用当前时间命名
            if (!generateFileNameByTime) {
                minidumpFile = new File(mNativeCrashDir.getAbsolutePath() + File.separator + fileName + getCrashType().getCrashSuffix());
                guidFile = new File(this.mGuidDir.getAbsolutePath() + File.separator + fileName + ".guid");
            }
            File oldGuidFile = null;
            String guidPath;
            // 与dump文件同名的guid文件存在时，重命名为新的名字
            if (mGuidDir != null && mGuidDir.exists()) {
                // The guid paired with a dump shares its base name, so dump abc plus the crash
                // suffix pairs with abc.guid in the guid directory.
                guidPath = mGuidDir.getAbsolutePath() + File.separator + baseName + ".guid";
                oldGuidFile = new File(guidPath);
            }
            // The dump is renamed whether or not a guid exists. A guid that cannot be renamed is
            // deleted, so none stays behind under the old name.
            boolean renamed = f.renameTo(minidumpFile);
            boolean guidRenamed = false;
            if (oldGuidFile != null && oldGuidFile.exists()) {
                guidRenamed = oldGuidFile.renameTo(guidFile);
                if (!guidRenamed) {
                    CrashFileUtils.deleteFile(oldGuidFile);
                }
            }
            LOG.debug((CharSequence) ("/Record.rename.minidumpFile：" + minidumpFile.getAbsolutePath()));
            LOG.debug((CharSequence) ("/Record.rename.guidFile：" + guidFile.getAbsolutePath()));
            LOG.debug((CharSequence) ("/Record.rename.minidumpFile：" + renamed));
            // path is overwritten on each processed file, so super.record receives the last one,
            // or the caller's own path if every file was skipped.
            path = minidumpFile.getAbsolutePath();

            // The environment file is written only when the dump moved and both collectors hold
            // data. It takes the dump's new base name, so the pair can be matched later.
            if (renamed && crashEnvironment.isCollected() && runningEnvironment.isCollected()) {
                // 环境数据的文件名字用新的文件名字
                String name = CrashFileUtils.getNameWithoutSuffix(minidumpFile);
                String env_dir = getEnvironmentDirPath();
                String envPath = env_dir + File.separator + name + ".env";
                String df = EnvironmentDataBuilder.merge(crashEnvironment.toJson(), runningEnvironment.toJson()).toString();
                // A failed write deletes the new dump, but its renamed guid file is left in place.
                if (!CrashFileUtils.writeFile(envPath, df)) {
                    CrashFileUtils.deleteFile(minidumpFile);
                    LOG.debug((CharSequence) "/NativeCrashHandler.record.environment.result：failure.");
                } else {
                    LOG.debug((CharSequence) "/NativeCrashHandler.record.environment.result：succeed.");
                    LOG.debug((CharSequence) ("/NativeCrashHandler.record.environment.data：" + df));
                }
            } else {
                // Otherwise the dump and its guid file are deleted, wherever they now sit.
                File dumpLeft = renamed ? minidumpFile : f;
                // guidLeft is null when no guid file existed for this dump, and then only the dump
                // is deleted.
                File guidLeft = guidRenamed ? guidFile : oldGuidFile;
                if (CrashFileUtils.deleteFile(dumpLeft)) {
                    LOG.debug((CharSequence) ("/Record.rename：delete success：" + dumpLeft.getAbsolutePath()));
                } else {
                    LOG.debug((CharSequence) ("/Record.rename：delete failure：" + dumpLeft.getAbsolutePath()));
                }
                if (guidLeft != null && CrashFileUtils.deleteFile(guidLeft)) {
                    LOG.debug((CharSequence) ("/Record.rename：delete success：" + guidLeft.getAbsolutePath()));
                } else if (guidLeft != null) {
                    LOG.debug((CharSequence) ("/Record.rename：delete failure：" + guidLeft.getAbsolutePath()));
                }
                LOG.debug((CharSequence) "/Record.rename：rename fail");
            }
            // 删除.meta文件
            File df = new File(dd.getAbsolutePath() + File.separator + baseName + ".meta");
            // The .meta file is looked up under the original base name in completed and is deleted
            // in every branch.
            if (CrashFileUtils.deleteFile(df)) {
                LOG.debug((CharSequence) ("/Record.deleteMet：delete success：" + df.getAbsolutePath()));
            }
        }
        super.record(path, thread, e);
        // Runs only after the base record, and only when the completed directory had files.
        UncaughtExceptionHook.getInstance().restoreDefaultHandler();
    }
}
