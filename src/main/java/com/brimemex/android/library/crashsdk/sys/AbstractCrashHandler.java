/*
 * Keeps crash files for one crash type on disk and uploads them. Loading the class runs a static
 * block that takes the context from CrashCore, picks internal or external app storage, hands that
 * root to CrashSdkInitializer, appends the SDK folder and prunes old files when space or count
 * limits are exceeded. getCrashType names the per-type folder that the path getters build on. init
 * creates that type's environment folder and then calls report, which uploads each crash file with
 * its guid, extra and environment files and deletes them once the server answers.
 */
package com.brimemex.android.library.crashsdk.sys;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.os.Environment;
import android.text.TextUtils;

import androidx.annotation.Nullable;

import com.brimemex.android.common.okio.BufferedSource;
import com.brimemex.android.common.okio.Okio;
import com.brimemex.android.common.okio.Source;
import com.brimemex.android.library.crashsdk.environment.ApplicationCrashEnvironment;
import com.brimemex.android.library.crashsdk.environment.ApplicationRunningEnvironment;
import com.brimemex.android.library.crashsdk.environment.CrashEnvironment;
import com.brimemex.android.library.crashsdk.log.Logger2;
import com.brimemex.android.library.crashsdk.init.CrashSdkInitializer;
import com.brimemex.android.library.crashsdk.utils.CrashFileUtils;
import com.brimemex.android.library.crashsdk.utils.DeviceInfo2;
import com.brimemex.android.library.crashsdk.net.JsonResultCallback;
import com.brimemex.android.library.crashsdk.net.NetCoreAPI;
import com.brimemex.android.library.crashsdk.net.json.ResponseJSON;
import com.brimemex.android.library.crashsdk.open.DeveloperAPI;

import java.io.File;
import java.io.FileFilter;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Objects;

import org.json.JSONException;
import org.json.JSONObject;

public abstract class AbstractCrashHandler implements CrashHandler {
    protected static final Logger2 LOG = Logger2.getLogger("AbstractCrashHandler");
    /**
     * Root of all SDK files; after the static block it ends with the com.platform.crashsdk folder,
     * and each crash type's folder and the shared guid folder sit under it.
     */
    protected static String baseCrashPath;
    /**
     * Copied once from CrashCore.sContext when this class initialises, so CrashCore must hold a
     * context before any handler class is loaded, or initBasePath fails with NullPointerException.
     */
    protected static Context sContext;

    protected final CrashEnvironment crashEnvironment = ApplicationCrashEnvironment.getInstance();
    protected final CrashEnvironment runningEnvironment = ApplicationRunningEnvironment.getInstance();

    static {
        // Order matters: initBasePath needs the context, the initializer receives the bare storage
        // root before the SDK folder name is appended, and pruning must see the final folder.
        sContext = CrashCore.sContext;
        Logger2.getLogger("AbstractCrashHandler").info("static_init");
        initBasePath();
        CrashSdkInitializer.initialize(sContext, baseCrashPath);
        baseCrashPath = baseCrashPath + File.separator + "com.platform.crashsdk";
        // Pruning runs once, when this class is initialised, not on every crash.
        ensureFileDirSpace();
    }

    /**
     * Deletes crash files, smallest timestamp first, until free storage is at least 200 MiB
     * (209,715,200 bytes), this folder holds at most 600 MiB (629,145,600 bytes) and at most 30
     * crash files remain. Returns true when the folder is absent, the limits already hold, or a
     * deletion brings them back; false when there was nothing to delete or every file went and the
     * limits still fail.
     */
    private static boolean ensureFileDirSpace() {
        File baseDir = new File(baseCrashPath);
        LOG.debug("ensureFileDirSpace: enter base " + baseCrashPath);
        // A missing folder means nothing to prune.
        if (!baseDir.exists()) {
            LOG.debug("ensureFileDirSpace: base dir not exists.");
            return true;
        }

        long usableDiskSize = (long) DeviceInfo2.getAvailableStorageBytes();
        long currentDiskSize = CrashFileUtils.getDirSize(baseDir); //bytes
        int crashFilesNumber = CrashFileUtils.getCrashFileCount(baseDir);
        LOG.debug("ensureFileDirSpace: usableDiskSize " + usableDiskSize);
        LOG.debug("ensureFileDirSpace: currentDiskSize " + currentDiskSize);
        LOG.debug("ensureFileDirSpace: crashFilesNumber " + crashFilesNumber);
        //判断SD卡目前可用空间>200M且我们目前所占空间<600M
        if (usableDiskSize >= (200 * 1024 * 1024) && currentDiskSize <= (600 * 1024 * 1024) && crashFilesNumber <= 30) {
            //空间依然足够，放行；
            return true;
        } else {
            //空间不足；
            LOG.debug("ensureFileDirSpace: start sort.");
            List<File> tempFiles;
            tempFiles = CrashFileUtils.listCrashFiles(baseDir);
            // Ascending order by the numeric timestamp taken from each name, so the lowest value
            // is deleted first; a non-numeric timestamp makes Long.parseLong throw
            // NumberFormatException.
            Collections.sort(tempFiles, new Comparator<File>() {
                @Override
                public int compare(File o1, File o2) {
                    String time1 = CrashFileUtils.getTimestamp(o1);
                    String time2 = CrashFileUtils.getTimestamp(o2);
                    if (Long.parseLong(time1) == Long.parseLong(time2)) {
                        return 0;
                    } else {
                        return Long.parseLong(time1) > Long.parseLong(time2) ? 1 : -1;
                    }
                }
            });
            boolean isFind = false;

            // Example: with 150 MiB free, the first test fails even if the folder holds only 10
            // small files, so files are removed one at a time until enough space is free or none
            // are left.
            for (Iterator<File> it = tempFiles.iterator(); it.hasNext(); ) {
                LOG.debug("ensureFileDirSpace: start clean.");
                File file = it.next();
                String pathGuid = CrashFileUtils.getGuidFilePath(file);
                String pathExtraLog = CrashFileUtils.getExtraFilePath(file);
                String pathEnvironment = CrashFileUtils.getEnvFilePath(file);
                // The single & evaluates every deleteFile call, so the guid, extra and environment
                // companions are attempted even when an earlier deletion fails; the log line
                // appears only when all four succeed.
                if (CrashFileUtils.deleteFile(file) &
                    CrashFileUtils.deleteFile(pathGuid) &
                    CrashFileUtils.deleteFile(pathExtraLog) &
                    CrashFileUtils.deleteFile(pathEnvironment)) {
                    LOG.debug("operating delete dump：" + CrashFileUtils.getTimestamp(file));
                }
                // Re-measured after every deletion because deleting changes both the folder size
                // and the free space; the loop stops at the first point where all three limits
                // hold.
                currentDiskSize = CrashFileUtils.getDirSize(baseDir);
                crashFilesNumber = CrashFileUtils.getCrashFileCount(baseDir);
                usableDiskSize = (long) DeviceInfo2.getAvailableStorageBytes();
                if (usableDiskSize >= (200 * 1024 * 1024) && currentDiskSize <= (600 * 1024 * 1024) && crashFilesNumber <= 30) {
                    isFind = true; //这里ifFind要置为True只是为后面那个if做准备
                    LOG.debug("now the device usable disk size is " + usableDiskSize);
                    LOG.debug("now all the CrashSDK files size is " + currentDiskSize);
                    LOG.debug("now all the CrashSDK files num is " + crashFilesNumber);
                    break;
                }
                LOG.debug("Last check the CrashSDK file's size and num.");
            }

            if (isFind) {
                return true;
            }
        }
        return false;
    }

    /**
     * Runs only when no path is set yet. Because && binds tighter than ||, internal storage is
     * used when external storage is both unmounted and removable, or when
     * DeveloperAPI.sExternalPath is false; otherwise getExternalFilesDir(null) is used.
     */
    private static void initBasePath() {
        if (baseCrashPath == null){
            File root;
            if (!Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState())
                && Environment.isExternalStorageRemovable()
                || !DeveloperAPI.sExternalPath) {
                root = sContext.getFilesDir();
            } else {
                root = sContext.getExternalFilesDir(null);
            }
            baseCrashPath = root.getPath();
        }
    }

    /**
     * Creates the environment folder under this type's crash folder, and with mkdirs the crash
     * folder too; report looks for each crash's .env file there.
     */
    private void initCrashEnvironmentDir() {
        if (baseCrashPath == null) {
            LOG.info("/initCrashEnvironmentDir.result：failure, because of the path is null.");
            return;
        }
        File enviromentFileDir = new File(getEnvironmentDirPath());
        if (!enviromentFileDir.exists()) {
            boolean result = enviromentFileDir.mkdirs();
            LOG.info("/initCrashEnvironmentDir.result：" + result);
            LOG.info("/initCrashEnvironmentDir.path：" + enviromentFileDir.getAbsolutePath());
        }
    }

    /**
     * Copies the app's configured extra file to extraFile/<timestamp>.ext, with the timestamp
     * taken from the crash file name, so report can attach it later. It copies only if the crash
     * file exists and the source is a regular file no larger than extraFileMaxSize; a null path, a
     * failed check or any exception gives false.
     */
    private boolean recordExtraFile(String crashPath) {
        if (crashPath == null) {
            return false;
        }
        try {
            File crashFile = new File(crashPath);
            File appExtraFile = null;
            CrashCore core = CrashCore.INSTANCE;
            // A null or empty extraFilePath leaves appExtraFile null, which sends control to the
            // else branch.
            if (!TextUtils.isEmpty(core.extraFilePath)) {
                appExtraFile = new File(core.extraFilePath);
            }
            if (crashFile.exists() && appExtraFile != null && appExtraFile.exists()
                && !appExtraFile.isDirectory()
                && appExtraFile.length() <= core.extraFileMaxSize) {
                String extraFilePath = getExtraLogPath() + File.separator + CrashFileUtils.getTimestamp(crashFile) + ".ext";
                File extraFile = new File(extraFilePath);
                LOG.info("app extraFile path = " + appExtraFile.getAbsolutePath());
                boolean result = CrashFileUtils.copyFile(appExtraFile, extraFile, true);
                LOG.info("extraFile create success: " + result);
                return result;
            } else {
                LOG.info("app extraFile error: " + core.extraFilePath);
            }
        } catch (Exception e) {
            LOG.info("extraFile create fail: " + "\n" + e.getMessage());
        }
        return false;
    }

    /**
     * Each crash type gets its own folder under the base path, named by its crash type; the
     * environment and extraFile folders below nest inside it.
     */
    public String getCrashPath() {
        return baseCrashPath + File.separator + getCrashType().getCrashDirName();
    }

    public String getEnvironmentDirPath() {
        return getCrashPath() + File.separator + "environment";
    }

    public String getExtraLogPath() {
        return getCrashPath() + File.separator + "extraFile";
    }

    /**
     * The environment folder is made first, then files left from earlier runs are reported.
     */
    @Override
    public void init() {
        LOG.info(this + "：init()");
        initCrashEnvironmentDir();
        report();
    }

    /**
     * Base behaviour copies the app's extra file next to the crash at crashPath; a null crashPath
     * does nothing.
     */
    protected void record(@Nullable String crashPath, @Nullable Thread thread, @Nullable Throwable throwable) {
        recordExtraFile(crashPath);
    }

    /**
     * Uploads each crash file of this type, newest first. Each upload sends the crash file and its
     * .ext file, plus parameters holding the environment File and a JSON built from the guid file.
     * A crash whose .env companion is missing is deleted instead of sent.
     */
    public void report() {
        LOG.info(this + "：report()");
        ApplicationInfo info = sContext.getApplicationInfo();
        // Only the last segment of the native library folder is kept; it prefixes each guid
        // entry's value.
        String nativeLibraryDirName = new File(info.nativeLibraryDir).getName();

        List<File> tombFiles = new ArrayList<>();
        File crashDir = new File(getCrashPath());
        if (crashDir.exists() && crashDir.isDirectory()) {
            File[] tombs = crashDir.listFiles(new FileFilter() {
                @Override
                public boolean accept(File file) {
                    return CrashFileUtils.isCrashFile(file);
                }
            });
            // listFiles returns null on an I/O error, and then this throws NullPointerException
            // instead of reporting nothing.
            Objects.requireNonNull(tombs);
            tombFiles.addAll(Arrays.asList(tombs));
        }

        LOG.info(this + "：report.crashFile.getCrashSuffix：" + getCrashType().getCrashSuffix());
        LOG.info(this + "：report.crashFile.size：" + tombFiles.size());

        // Descending numeric timestamp, the reverse of the pruning sort, so the most recent crash
        // is sent first.
        Collections.sort(tombFiles, new Comparator<File>() {
            @Override
            public int compare(File o1, File o2) {
                String time1 = CrashFileUtils.getTimestamp(o1);
                String time2 = CrashFileUtils.getTimestamp(o2);
                if (Long.parseLong(time1) == Long.parseLong(time2)) {
                    return 0;
                } else {
                    return Long.parseLong(time1) > Long.parseLong(time2) ? -1 : 1;
                }
            }
        });
        for (final File crashFile : tombFiles) {
            // Guid files live in a guid folder directly under the base path, shared by all crash
            // types, while .ext and .env files sit under this type's folder; all four are named by
            // the crash file's timestamp.
            final File guidFile = new File(baseCrashPath + File.separator + "guid" + File.separator + CrashFileUtils.getTimestamp(crashFile) + ".guid");
            File extraFile = new File(getExtraLogPath() + File.separator + CrashFileUtils.getTimestamp(crashFile) + ".ext");
            JSONObject guidJSON = new JSONObject();
            final String envDirFilePath = getEnvironmentDirPath() + File.separator + CrashFileUtils.getTimestamp(crashFile) + ".env";
            final File environmentFile = new File(envDirFilePath);

            // Without an environment file a crash is never uploaded; its crash, guid and extra
            // files are deleted and the loop moves on.
            if (!environmentFile.exists()) {
                boolean deleteCrashResult = crashFile.delete();
                boolean deleteCrashGuidResult = guidFile.delete();
                boolean deleteCrashExtraFileResult = extraFile.delete();
                LOG.info(this + "：report.environmentFile doesn't exist: " + environmentFile.getAbsolutePath());
                LOG.info(this + "：report.deleteCrashFile " + crashFile.getName() + " Result：" + deleteCrashResult);
                LOG.info(this + "：report.deleteCrashGuid " + guidFile.getName() + " Result：" + deleteCrashGuidResult);
                LOG.info(this + "：report.deleteCrashExtraFile " + extraFile.getName() + " Result：" + deleteCrashExtraFileResult);
                continue;
            }

            if (guidFile.exists()) {
                LOG.info(this + "：report.guidFile：" + guidFile.getName());
                try (Source source = Okio.source(guidFile); BufferedSource stream = Okio.buffer(source)) {
                    // Each line holds a 32-character key, one separator at index 32 that is
                    // skipped, then a value. Example: a line made of a 32-character key, a space
                    // and libfoo.so, with a native folder named arm64, gives the key mapped to
                    // "arm64/libfoo.so". Lines must be at least 33 characters long; shorter ones
                    // throw StringIndexOutOfBoundsException out of report.
                    for (String line = stream.readUtf8Line(); line != null; line = stream.readUtf8Line()) {
                        guidJSON.put(new String(line.substring(0, 32).getBytes(), StandardCharsets.UTF_8), nativeLibraryDirName + "/" + new String(line.substring(33).getBytes(), StandardCharsets.UTF_8));
                    }
                } catch (IOException | JSONException e) {
                    e.printStackTrace();
                }
            }
            LOG.info(this + "：report.guidJSON：" + guidJSON.toString());
            LOG.info(this + "：report.currentCrashFile：" + crashFile.getName());

            final Map<String, Object> customParameters = new HashMap<>();
            customParameters.put("guid", guidJSON.toString());
            customParameters.put("envFile", environmentFile);

            // Same path as extraFile above; the upload sends it and the callback deletes it.
            final File extraLogFile = new File(getExtraLogPath() + File.separator + CrashFileUtils.getTimestamp(crashFile) + ".ext");
            NetCoreAPI.INSTANCE.reportCrash(sContext, getCrashType().getCrashType(), crashFile, extraLogFile, customParameters, new JsonResultCallback() {
                @Override
                public void onSuccess(ResponseJSON result) {
                    LOG.info("report.onSuccess：" + result.toString() + "\treportCrash.File：" + crashFile.getAbsolutePath());
                    // A non-zero code is only logged; the files are still deleted below, so such a
                    // crash is not sent again.
                    if (result.getCode() != 0) {
                        LOG.warn("message code error:" + result.toString());
                    }
                    if (!CrashFileUtils.deleteFile(crashFile)) {
                        LOG.debug("report.onSuccess not delete success：" + crashFile.getAbsolutePath());
                    } else {
                        LOG.debug("report.onSuccess delete success：" + crashFile.getAbsolutePath());
                    }
                    if (!CrashFileUtils.deleteFile(envDirFilePath)) {
                        LOG.debug("report.onSuccess not delete success：" + envDirFilePath);
                    } else {
                        LOG.debug("report.onSuccess delete success：" + envDirFilePath);
                    }
                    if (!CrashFileUtils.deleteFile(guidFile)) {
                        LOG.debug("report.onSuccess not delete success：" + guidFile.getAbsolutePath());
                    }
                    if (!CrashFileUtils.deleteFile(extraLogFile)) {
                        LOG.debug("report.onSuccess not delete success：" + extraLogFile.getAbsolutePath());
                    } else {
                        LOG.debug("report.onSuccess delete success：" + extraLogFile.getAbsolutePath());
                    }
                }

                @Override
                public void onFailure(String result) {
                    // A failure leaves all four files on disk, so the next report call, such as
                    // the one in init, sends them again.
                    LOG.info("report.onFailure：" + result + "\treportCrash.File：" + crashFile.getAbsolutePath());
                }
            });
        }
    }
}
