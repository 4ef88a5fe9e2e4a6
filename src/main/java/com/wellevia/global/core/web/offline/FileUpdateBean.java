/*
 * Holds a package's version, download URL and MD5, read from or written to a JSON object with the
 * keys fileversion, fileurl and filemd5.
 */
package com.wellevia.global.core.web.offline;

import com.wellevia.global.base.utils.LogUtil;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Description: 解压包配置信息
 */
public class FileUpdateBean {

    private static final String FILE_VERSION = "fileversion";//解压包的版本
    private static final String FILE_URL = "fileurl";//压缩包地址
    private static final String FILE_MD5 = "filemd5";//压缩包md5

    private String fileversion;
    private String fileurl;
    private String filemd5;

    /**
     * A missing key leaves that field null; getString coerces non-string values, so a numeric
     * fileversion 3 becomes "3". Malformed or null input is caught and yields null instead of an
     * exception.
     */
    public static FileUpdateBean fromJson(String jString) {
        try {
            FileUpdateBean bean = new FileUpdateBean();
            JSONObject jb = new JSONObject(jString);
            if (jb.has(FILE_VERSION)) {
                bean.setFileversion(jb.getString(FILE_VERSION));
            }
            if (jb.has(FILE_URL)) {
                bean.setFileurl(jb.getString(FILE_URL));
            }
            if (jb.has(FILE_MD5)) {
                bean.setFilemd5(jb.getString(FILE_MD5));
            }
            return bean;
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
    }

    /**
     * JSONObject.put with a null value removes the key, so null fields are left out and read back
     * as null by fromJson.
     */
    private void writeJson(JSONObject jb) throws JSONException {
        jb.put(FILE_VERSION, fileversion);
        jb.put(FILE_URL, fileurl);
        jb.put(FILE_MD5, filemd5);
    }

    public String getFilemd5() {
        return filemd5;
    }

    public String getFileurl() {
        return fileurl;
    }

    public String getFileversion() {
        return fileversion;
    }

    public void setFilemd5(String filemd5) {
        this.filemd5 = filemd5;
    }

    public void setFileurl(String fileurl) {
        this.fileurl = fileurl;
    }

    public void setFileversion(String fileversion) {
        this.fileversion = fileversion;
    }

    public String toJson() {
        JSONObject obj = new JSONObject();
        try {
            writeJson(obj);
        } catch (JSONException e) {
            e.printStackTrace();
            LogUtil.logError(e.toString());
        }
        return obj.toString();
    }
}
