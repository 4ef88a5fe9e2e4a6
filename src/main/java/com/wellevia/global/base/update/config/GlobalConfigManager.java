/*
 * Loads one per-app XML config file from assets into a ConfigRepository and serves its values
 * through a process-wide singleton. init passes through loadConfig to loadConfigFile, which opens
 * the asset, creates the repository once, records the app id and parses the stream with an
 * XmlPullParser. isInitialized only checks that a non-empty app id has been recorded.
 * ConfigResource uses it to decide whether to consult this store before falling back to Android
 * resources.
 */
package com.wellevia.global.base.update.config;

import android.content.Context;
import android.text.TextUtils;

import com.wellevia.global.base.utils.LogUtil;

import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;
import org.xmlpull.v1.XmlPullParserFactory;

public class GlobalConfigManager {

    private ConfigRepository repository;
    private String appId;

    /**
     * Holder idiom: the instance is created when getInstance first touches this class, and JVM
     * class initialization makes that creation happen once.
     */
    private static class InstanceHolder {
        private static GlobalConfigManager INSTANCE = new GlobalConfigManager();
    }

    public static GlobalConfigManager getInstance() {
        return InstanceHolder.INSTANCE;
    }

    public void init(Context context, String appId) {
        loadConfig(context, appId);
    }

    private void loadConfig(Context context, String appId) {
        loadConfigFile(context, appId);
    }

    public String getAppId() {
        return appId;
    }

    /**
     * Returns null both before any config file has opened and for keys absent from the loaded
     * file.
     */
    public String getConfigString(String key) {
        if (repository == null) {
            LogUtil.logError("---GlobalConfigManager---error status: getStringFromRepository from null");
            return null;
        } else {
            return repository.getString(key);
        }
    }

    public String[] getConfigStringArray(String key) {
        if (repository == null) {
            LogUtil.logError("---GlobalConfigManager---error status: getStringArrayFromRepository from null");
            return null;
        } else {
            return repository.getStringArray(key);
        }
    }

    /**
     * True once a config asset has opened for a non-empty app id, even if parsing that file
     * afterwards failed.
     */
    public boolean isInitialized() {
        return !TextUtils.isEmpty(appId);
    }

    public void loadConfigFile(Context context, String appId) {
        // For app id "demo" this opens global/globalsdk_config-demo.xml from assets. When the
        // asset cannot be opened, the method returns before touching appId or the repository.
        String configFileName = "global/globalsdk_config-" + appId + ".xml";
        InputStream xmlInputStream = openConfigStream(context, configFileName);
        if (xmlInputStream == null) {
            LogUtil.logError("---GlobalConfigManager---" + Thread.currentThread().getName() + "config file open error:"
                    + configFileName);
            return;
        }
        // The repository is reused across calls, so loading another file adds to and overwrites
        // existing keys rather than replacing the whole set.
        if (repository == null) {
            repository = new ConfigRepository();
        }
        this.appId = appId;
        loadDynamicConfig(xmlInputStream);
    }

    /**
     * 打开assets中的配置文件，失败时返回null
     */
    private InputStream openConfigStream(Context context, String fileName) {
        InputStream mInputStream = null;
        try {
            mInputStream = context.getAssets().open(fileName);
        } catch (IOException e) {
            e.printStackTrace();
        }
        return mInputStream;
    }

    /**
     * Reads string and integer elements into a local map and commits them only after the whole
     * document parses. Each string-array or array is stored as soon as its end tag is reached. A
     * parse error therefore keeps arrays already closed but drops every scalar value from this
     * file. Duplicate names keep the last value.
     */
    private void loadDynamicConfig(InputStream xmlInputStream) {
        Map<String, String> configMap = new HashMap<>(16);
        List<String> items = new ArrayList<>();
        String configName = null;
        try {
            XmlPullParserFactory factory = XmlPullParserFactory.newInstance();
            factory.setNamespaceAware(true);
            XmlPullParser xmlPullParser = factory.newPullParser();
            xmlPullParser.setInput(xmlInputStream, "UTF-8");
            int eventType = xmlPullParser.getEventType();
            while (eventType != XmlPullParser.END_DOCUMENT) {
                switch (eventType) {
                    case XmlPullParser.START_TAG:
                        if (xmlPullParser.getName().equals("string") || xmlPullParser.getName().equals("integer")) {
                            String name = xmlPullParser.getAttributeValue(null, "name");
                            // nextText leaves the parser on this element's end tag, which the
                            // following next() steps past, so string and integer end tags never
                            // reach the END_TAG case.
                            String value = xmlPullParser.nextText();
                            configMap.put(name, value);
                        } else if (xmlPullParser.getName().equals("string-array") || xmlPullParser.getName().equals("array")) {
                            configName = xmlPullParser.getAttributeValue(null, "name");
                        } else if (xmlPullParser.getName().equals("item")) {
                            // Items are collected whatever element encloses them and are assigned
                            // to the next array end tag that follows.
                            items.add(xmlPullParser.nextText());
                        }
                        break;
                    case XmlPullParser.END_TAG:
                        if (xmlPullParser.getName().equals("string-array") || xmlPullParser.getName().equals("array")) {
                            repository.putStringArray(configName, items.toArray(new String[items.size()]));
                            configName = null;
                            items.clear();
                        }
                        break;
                    default:
                        LogUtil.logDebug("---GlobalConfigManager---" + "eventType =" + eventType + " is not support");
                }
                eventType = xmlPullParser.next();
            }
            repository.putAll(configMap);
            LogUtil.logDebug("---GlobalConfigManager---" + "loadDynamicConfig suc");
        } catch (XmlPullParserException | IOException e) {
            LogUtil.logError("---GlobalConfigManager---" + "loadDynamicConfig XmlPullParser error\n" + e.getMessage());
            configMap.clear();
        } finally {
            if (xmlInputStream != null) {
                try {
                    xmlInputStream.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }
    }
}
