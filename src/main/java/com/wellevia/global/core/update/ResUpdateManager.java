/*
 * Downloads, checks, unpacks and loads remote string patches, then hands the strings to
 * PatchManager. fetchConfigAsync queues downloadConfig, which fetches the JSON config from the
 * session's patch URL, checks its versions and, when needed, has downloadResources fetch each zip,
 * verify its MD5, unzip it under files/global_patch and save the new version; it always ends with
 * loadResources. loadPatchesAsync queues only that last step. loadResources parses
 * patch_strings.xml for the requested language and puts the result into PatchManager. The fields
 * configUrl, config, patchDir and loadedLocale carry state between these steps, so hasPatchUrl
 * must run before downloadConfig, and downloadConfig before downloadResources.
 */
package com.wellevia.global.core.update;

import android.content.Context;
import android.text.TextUtils;

import androidx.annotation.NonNull;
import androidx.annotation.WorkerThread;

import com.wellevia.global.base.utils.FileUtils;
import com.wellevia.global.base.utils.JsonUtils;
import com.wellevia.global.base.utils.LogUtil;
import com.wellevia.global.base.utils.PreferenceUtil;
import com.wellevia.global.core.moudle.record.RecordManager;
import com.wellevia.global.core.manager.SessionStateManager;
import com.wellevia.global.core.net.HttpClient;
import com.wellevia.global.core.net.AccountApi;
import com.wellevia.global.core.utils.LanguageUtils;
import com.wellevia.global.core.utils.VersionUtils;

import io.reactivex.Observer;
import io.reactivex.disposables.Disposable;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.Enumeration;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.ThreadFactory;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicInteger;
import java.util.zip.ZipEntry;
import java.util.zip.ZipFile;

import okhttp3.Request;
import okhttp3.ResponseBody;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;
import org.xmlpull.v1.XmlPullParserFactory;

/**
 * 远程更新资源
 */
public class ResUpdateManager {

    /**
     * Written by every hasPatchUrl call and read by downloadConfig, so a config fetch relies on a
     * successful hasPatchUrl just before it.
     */
    String configUrl = null;

    /**
     * Set by downloadConfig and read by downloadResources for its sources and resVersion; it is
     * null until a config has been fetched.
     */
    ResConfig config;

    /**
     * Root folder for unzipped patches under the app's files dir, set each time by downloadConfig
     * or lazily by loadResources.
     */
    String patchDir = null;

    /**
     * Tag of the last language whose patch file parsed fully; loadResources returns at once when
     * asked for this same tag, and downloadResources resets it to "" after a good unzip so the new
     * files get parsed.
     */
    private String loadedLocale = "";

    /**
     * The holder class is loaded on the first call, so the one instance is created lazily and only
     * once.
     */
    public static ResUpdateManager getInstance() {
        return ResUpdateManagerHolder.instance;
    }

    /**
     * Holder for singleton
     */
    private static class ResUpdateManagerHolder {
        private static ResUpdateManager instance = new ResUpdateManager();
    }

    /**
     * 资源更新使用的单线程池
     * */
    public static final ThreadPoolExecutor executor = new ThreadPoolExecutor(
            //核心线程数
            1,
            //最大线程数
            1,
            //闲置线程存活时间
            5L,
            //时间单位
            TimeUnit.SECONDS,
            //线程队列
            new LinkedBlockingQueue<Runnable>(Integer.MAX_VALUE),
            //线程工厂
            new NamedThreadFactory("Single-ResUpdate", 3));

    /**
     * 启动并发下载
     */
    public void fetchConfigAsync(final Context context) {
        // Returns without queuing when no patch URL is set; the check also stores the configUrl
        // that downloadConfig reads.
        if (!hasPatchUrl()) {
            return;
        }
        // The executor has a single thread, so queued config fetches and patch loads run one after
        // another and never overlap each other.
        executor.execute(new Runnable() {
            @Override
            public void run() {
                downloadConfig(context);
            }
        });
    }

    /**
     * Returns true only for a non-empty patch URL; any exception from the session lookup is logged
     * and treated as no patch.
     */
    public boolean hasPatchUrl() {
        // 判断是否需要patch
        try {
            configUrl = SessionStateManager.getInstance().getPatchUrl();
            if (TextUtils.isEmpty(configUrl)) {
                return false;
            }
        } catch (Exception e) {
            LogUtil.logDebug("---ResUpdateManager---don't need patch,the cause is: \n" + e.toString());
            return false;
        }
        return true;
    }

    /**
     * 异步加载补丁资源
     */
    public void loadPatchesAsync(final Context context) {
        if (!hasPatchUrl()) {
            return;
        }
        executor.execute(new Runnable() {
            @Override
            public void run() {
                // Uses the current app language, so calling this again after a load with no
                // language change does nothing.
                loadResources(context, LocaleHelper.currentLanguage());
            }
        });

    }

    /**
     * 加载资源和存储资源
     */
    private void loadResources(final Context context, String locale) {
        // loadedLocale is only set after a full parse, so a language whose last parse failed is
        // tried again here.
        if (locale.equals(loadedLocale)){
            LogUtil.logDebug("---ResUpdateManager---locale has been loaded:" + locale);
            return;
        }
        // Kept after the first call, so later calls reuse the same folder path.
        if (patchDir == null) {
            patchDir = context.getFilesDir() + File.separator + "global_patch";
        }
        File sdkResDir = new File(patchDir);
        //检查res存放目录是否存在
        if (!sdkResDir.exists()) {
            LogUtil.logDebug("---ResUpdateManager---loadRes res file is not exist");
            return;
        }
        File[] sdkResFileList = sdkResDir.listFiles();
        // An empty patch folder is deleted and nothing is loaded, leaving any strings already in
        // PatchManager as they were.
        if (sdkResFileList.length == 0) {
            LogUtil.logWarning("---ResUpdateManager---loadRes res file is exist but empty!");
            FileUtils.deleteFile(sdkResDir);
            return;
        }
        // init only has effect once, and clearPatches drops every language, so from here on only
        // the files parsed below are in effect, even if none of them match.
        PatchManager.init(context);
        PatchManager.clearPatches();
        for (File patch : sdkResFileList) {
            LogUtil.logDebug("---ResUpdateManager---start load res from " + patch.getAbsolutePath());
            //名称包含res_patch的属于res，否则可能为其他资源
            if (patch.getName().contains("res_patch")) {
                RecordManager.getInstance().reportEvent("sdkResUpdateBegin");
                //解析 patch xml,map缓存到内存处理
                File[] localeResList = patch.listFiles();
                for (File localeDir : localeResList) {
                    // Each locale folder inside a patch must hold patch_strings.xml; folders
                    // without it are skipped with a warning.
                    File stringsFile = new File(localeDir, "patch_strings.xml");
                    if(!stringsFile.exists()) {
                        LogUtil.logWarning("---ResUpdateManager---patch_strings.xml is not exists: "+stringsFile.getAbsolutePath());
                        continue;
                    }
                    // The text after the first dash is the language: values-fr gives fr,
                    // values-pt-BR gives pt-BR because of the split limit of 2, and a folder with
                    // no dash, such as values, falls back to en.
                    String[] parts = localeDir.getName().split("-", 2);
                    String languageCode = Locale.ENGLISH.getLanguage();
                    if (parts.length == 2){
                        languageCode = LanguageUtils.fixZhRegionTag(parts[1]);
                    }
                    try {
                        //本地选择语言与下载对应不上 不加载
                        if (!TextUtils.isEmpty(locale) && !languageCode.equals(locale)) {
                            LogUtil.logDebug("---ResUpdateManager---local not match, do not load: locale=" + locale + " languageCode=" + languageCode);
                            continue;
                        }
                        // A file over 1 MiB (1,048,576 bytes) ends the whole load, not just this
                        // folder, leaving every language cleared above without patches.
                        if (stringsFile.length() > 1024 * 1024) {
                            LogUtil.logDebug("---ResUpdateManager---File oversize, size=" + stringsFile.length() + " file=" + stringsFile.getAbsolutePath());
                            RecordManager.getInstance().reportError("sdkResSizeError", "size=" + stringsFile.length() + " file=" + stringsFile.getAbsolutePath());
                            return;
                        }
                        // parseStrings closes this stream whether parsing succeeds or fails.
                        parseStrings(languageCode, new FileInputStream(stringsFile));
                        LogUtil.logDebug("---ResUpdateManager---loadRes res finish,locale=" + locale + " file=" + stringsFile.getAbsolutePath());
                    } catch (FileNotFoundException e) {
                        LogUtil.logError("---ResUpdateManager---" + e.getMessage());
                    }

                }
            } else {
                LogUtil.logDebug("---ResUpdateManager---other res  " + patch.getAbsolutePath());
            }
        }
    }

    /**
     * Collects the text of each string element by its name attribute, e.g. a string element named
     * ok with text OK gives ok -> OK; the map reaches PatchManager and loadedLocale is set only
     * when the whole document parses without error.
     */
    private void parseStrings(String localeName, InputStream in) {
        HashMap<String, String> itemMap = new HashMap<>(16);
        try {
            //获取XML解析工厂
            XmlPullParserFactory factory = XmlPullParserFactory.newInstance();
            //设置是否关注XMl文件中的命名空间(xmlns:android这样的)
            factory.setNamespaceAware(true);
            //创建XML解析器
            XmlPullParser xmlPullParser = factory.newPullParser();
            //输入源
            xmlPullParser.setInput(in, "UTF-8");
            int eventType = xmlPullParser.getEventType();
            while (eventType != XmlPullParser.END_DOCUMENT) {
                // Elements other than string, such as string-array or plurals, are passed over, so
                // only plain strings can be overridden.
                if (eventType == XmlPullParser.START_TAG && "string".equals(xmlPullParser.getName())) {
                    String name = xmlPullParser.getAttributeValue(null, "name");
                    // nextText reads the text and moves to the closing tag, so the next() below
                    // moves past the element; a string that holds child elements makes nextText
                    // throw, which fails the whole file.
                    String value = xmlPullParser.nextText();
                    // A repeated name keeps the last value seen, and an element with no name
                    // attribute is stored under a null key.
                    itemMap.put(name, value);
                }
                eventType = xmlPullParser.next();
            }
            PatchManager.putStrings(localeName, itemMap);
            loadedLocale = localeName;
            LogUtil.logDebug("---ResUpdateManager---loadRes res suc,locale=" + loadedLocale);
            RecordManager.getInstance().reportEvent("sdkResUpdateSuccess");
        } catch (XmlPullParserException | IOException e) {
            LogUtil.logError("---ResUpdateManager---XmlPullParser error\n" + e.getMessage());
            RecordManager.getInstance().reportError("sdkResUpdateError", e.getMessage());
            // Nothing has been handed to PatchManager on this path, so this language keeps no
            // patches after the clear in loadResources.
            itemMap.clear();
        } finally {
            try {
                if (null != in) {
                    in.close();
                }
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Extracts each entry that passes three path checks into targetPath and returns true once the
     * whole archive has been read; any exception deletes the files already in targetPath and
     * returns false.
     */
    public static boolean unzipPatch(File source, String targetPath) {
        RecordManager.getInstance().reportEvent("sdkResDecBegin");
        FileUtils.createOrExistsDir(targetPath);
        LogUtil.logDebug("---ResUpdateManager--- unZipAPk: fileName=" + source.getName());
        try (ZipFile zipFile = new ZipFile(source)) {
            Enumeration<? extends ZipEntry> zipEntries = zipFile.entries();
            while (zipEntries.hasMoreElements()) {
                ZipEntry entry = zipEntries.nextElement();

                // 过滤可疑支持目录遍历攻击的 ZIP 文件条目
                String entryName = entry.getName();
                // A name holding ../ or ..\ with either slash, such as ../strings.xml, is skipped
                // before any file is made.
                if (entryName.contains("../") || entryName.contains("..\\")) {
                    LogUtil.logError("---ResUpdateManager--- entryName: " + entryName + " contains illegal path traversal characters!");
                    continue; // 跳过可疑文件
                }
                // 检查是否超出目标目录
                String targetEntryPath = new File(targetPath, entryName).getCanonicalPath();
                String canonicalTargetPath = new File(targetPath).getCanonicalPath();
                // The resolved path must start with the target path plus a separator; for target
                // /x/res_patch0, an entry that resolves to /x/res_patch01/a.xml fails because the
                // prefix checked is /x/res_patch0/.
                if (!targetEntryPath.startsWith(canonicalTargetPath + File.separator)) {
                    LogUtil.logError("---ResUpdateManager--- entryName: " + entryName + " is trying to escape the target directory!");
                    continue; // 跳过非法路径
                }

                // 文件在指定的目标文件夹内
                if (FileUtils.isInDir(new File(targetPath), entry.getName())) {
                    if (entry.isDirectory()) {
                        new File(targetPath, entry.getName()).mkdirs();
                    } else {
                        // Parent folders are created here because a file entry may come before its
                        // folder entry, or with no folder entry at all.
                        File targetFile = new File(targetPath + File.separator + entry.getName());
                        File outputParent = targetFile.getParentFile();
                        if (outputParent != null && !outputParent.exists()) {
                            outputParent.mkdirs();
                        }
                        try (FileOutputStream fos = new FileOutputStream(targetFile); BufferedOutputStream bos = new BufferedOutputStream(fos, FileUtils.BUFFER_SIZE)) {
                            try (BufferedInputStream bis = new BufferedInputStream(zipFile.getInputStream(entry))) {
                                byte[] buff = new byte[FileUtils.BUFFER_SIZE];
                                int read = -1;
                                while ((read = bis.read(buff, 0, FileUtils.BUFFER_SIZE)) != -1) {
                                    fos.write(buff, 0, read);
                                }
                            }
                        }
                    }
                } else {
                    LogUtil.logError("---ResUpdateManager--- entryName: " + entry.getName() + " is dangerous!");
                    continue;
                }
            }
            // Skipped entries do not count against success, so an archive whose entries were all
            // skipped still returns true.
            RecordManager.getInstance().reportEvent("sdkResDecSuccess");
            return true;
        } catch (Exception e) {
            LogUtil.logDebug("---ResUpdateManager--- unZipAPk: fileName=" + source.getName() + " failed\n" + e.getMessage());
            FileUtils.deleteFilesInDir(new File(targetPath));
            RecordManager.getInstance().reportError("sdkResDecError", e.getMessage());
            return false;

        }
    }

    //下载patch包
    private void downloadConfig(Context context) {
        // Every path out of the try, whether a check stops the update, a download is started or an
        // exception is thrown, still reaches the load in finally.
        try {
            patchDir = context.getFilesDir() + File.separator + "global_patch";
            // 判断是否需要patch
            RecordManager.getInstance().reportEvent("sdkResConfigDowBegin");
            Request request = new Request.Builder().url(configUrl).build();
            okhttp3.Call call = HttpClient.getInstance().newCall(request);
            okhttp3.Response response = call.execute();
            // A network failure, a missing body or bad JSON throws here and is reported by the
            // catch below, after which the finally block still loads the local patches.
            String jsonStr = response.body().string();
            config = JsonUtils.fromJson(jsonStr, ResConfig.class);

            if (config != null) {
                RecordManager.getInstance().reportEvent("sdkResConfigDowSuccess");
            }

            // The config must name exactly 3.1.0 as its base SDK; any other value stops the update
            // before the version checks.
            if (!"3.1.0".equals(config.getBaseSdk())) {
                RecordManager.getInstance().reportError("sdkVerCheckError", "sdkVersion:3.1.0 resVersion:" + config.getBaseSdk());
                LogUtil.logDebug("---ResUpdateManager---sdkversion not match sdkVersion = 3.1.0 resVersion = " + config.getBaseSdk());
                return;
            }

            if (TextUtils.isEmpty(config.getResVersion()) || !config.getResVersion().startsWith("3.1.0")) {
                RecordManager.getInstance().reportError("sdkResVerCheckError", " resVersion:" + config.getResVersion());
                LogUtil.logDebug("---ResUpdateManager---patch version not valid = " + config.getResVersion());
                return;
            }

            // Version of the last patch that unzipped, or 3.1.0 when none has been saved yet.
            String patchVersion = PreferenceUtil.getString(context, "preference_param_res_version", "3.1.0");
            LogUtil.logDebug("---ResUpdateManager---patchVersion = " + patchVersion + " resVersion = " + config.getResVersion());

            // Three cases follow from the result: -1 stops with no download, any other non-zero
            // value downloads, and 0 downloads only when the patch folder is missing or empty.
            int compareVer = VersionUtils.compareVersion(patchVersion, config.getResVersion());
            if(compareVer == -1) {
                LogUtil.logDebug("---ResUpdateManager---patchVersion>resVersion, needn't download");
                RecordManager.getInstance().reportError("sdkResVerCheckError", "patchVersion:" + patchVersion + " resVersion:" + config.getResVersion());
                return;
            }else if(compareVer!=0){
                LogUtil.logDebug("---ResUpdateManager---patchVersion<resVersion: start download");
                downloadResources(context);
            }else{
                LogUtil.logDebug("---ResUpdateManager---patchVersion=resVersion");
                File sdkResDir = new File(patchDir);
                if (sdkResDir.exists() && sdkResDir.listFiles().length > 0) {
                    LogUtil.logDebug("---ResUpdateManager---patch dir exist and include files needn't download");
                    return;
                }
                downloadResources(context);
            }
        } catch (Exception e) {
            RecordManager.getInstance().reportError("sdkResConfigDowError", e.getMessage());
            LogUtil.logDebug("---ResUpdateManager---don't need download,the cause is: \n" + e.toString());
        } finally {
            // Loads for the current language from whatever is in the patch folder at this point.
            loadResources(context, LocaleHelper.currentLanguage());
        }
    }

    //并发子线程操作
    @WorkerThread
    public void downloadResources(Context context) {
        RecordManager.getInstance().reportEvent("sdkResDowBegin");
        List<ResConfig.ResSource> resourceList = config.getSources();
        if (resourceList != null && !resourceList.isEmpty()) {
            int index = 0;
            for (ResConfig.ResSource resource : resourceList) {
                final String zipName = "res_patch" + index + ".zip";
                final String newPatchDir = patchDir + File.separator + "res_patch" + index;
                index++;
                // Any zip left from an earlier run is deleted before the new download is written
                // in its place.
                File zipFile = new File(context.getFilesDir(), zipName);
                if (zipFile.exists()) {
                    zipFile.delete();
                }

                // map writes the body into zipFile and passes the Boolean from FileUtils.writeFile
                // on to onNext, where false counts as a failed download.
                AccountApi.download(resource.url)
                        .map(responseBody -> writeBody(zipFile, responseBody))
                        .subscribe(new Observer<Boolean>() {
                            @Override
                            public void onSubscribe(Disposable d) {

                            }

                            @Override
                            public void onNext(Boolean result) {
                                if (result != null && result) {
                                    RecordManager.getInstance().reportEvent("sdkResDowSuccess");
                                    String md5 = FileUtils.getFileMD5(zipFile);
                                    // On a mismatch the zip is deleted and nothing is unzipped or
                                    // saved, so the saved version stays as it was.
                                    if (!md5.equals(resource.md5)) {
                                        RecordManager.getInstance().reportError("sdkMD5CheckError", "download md:" + md5 + " config md5:" + resource.md5);
                                        LogUtil.logDebug("---ResUpdateManager---" + Thread.currentThread().getName() + " download success but md5 is not same file md:" + md5 + " config md5:" + resource.md5 + " zipName=" + zipName);
                                        zipFile.delete();
                                        return;
                                    }
                                    // Saved only after the checksum matches and the unzip
                                    // succeeds.
                                    boolean unzipOk = unzipPatch(zipFile, newPatchDir);
                                    if (unzipOk) {
                                        // The version is saved only after a good unzip, so a
                                        // failed unzip does not mark the update as applied.
                                        PreferenceUtil.putString(context, "preference_param_res_version", config.getResVersion());
                                    }
                                    // After a good unzip, clearing loadedLocale makes the next
                                    // loadResources parse again even for the same language; after
                                    // a failed one, setting it to the current tag makes that call
                                    // skip.
                                    loadedLocale = unzipOk ? "" : LocaleHelper.currentLanguage();
                                    LogUtil.logDebug("---ResUpdateManager---" + Thread.currentThread().getName() + " download success resVersion is:" + config.getResVersion());
                                } else {
                                    LogUtil.logError("---ResUpdateManager---" + Thread.currentThread().getName() + " download failed");
                                    RecordManager.getInstance().reportError("sdkResDowError", "download failed");
                                }
                            }

                            @Override
                            public void onError(Throwable e) {
                                LogUtil.logError("---ResUpdateManager---" + Thread.currentThread().getName() + "unknown error on download file:" + e.toString());
                                RecordManager.getInstance().reportError("sdkResDowError", e.getMessage());
                            }

                            @Override
                            public void onComplete() {

                            }
                        });
            }

        } else {
            LogUtil.logDebug("---ResUpdateManager---" + Thread.currentThread().getName() + "sources is empty");
            RecordManager.getInstance().reportError("sdkResDowError", "download failed: sources.isEmpty");
        }
    }

    /**
     * Used from map so that its checked exception can escape the lambda and reach onError.
     */
    private static Boolean writeBody(File output, ResponseBody body) throws Exception {
        return FileUtils.writeFile(output, body.byteStream(), false);
    }

    /**
     * 扩展线程工厂 可设置线程名，线程优先级
     */
    final static class NamedThreadFactory implements ThreadFactory {
        private final int priority;
        private final String namePrefix;
        private final AtomicInteger counter = new AtomicInteger(1);

        NamedThreadFactory(String namePrefix, int priority) {
            this.namePrefix = namePrefix;
            this.priority = priority;
        }

        @Override
        public final Thread newThread(@NonNull Runnable r) {
            // Names run prefix1, prefix2 and so on, e.g. Single-ResUpdate1 for the first thread.
            final Thread thread = new Thread(r, namePrefix + counter.getAndIncrement());
            // Threads are non-daemon and take the priority given by the executor, 3, which is
            // below Thread.NORM_PRIORITY of 5.
            thread.setDaemon(false);
            thread.setPriority(priority);
            return thread;
        }

    }

}
