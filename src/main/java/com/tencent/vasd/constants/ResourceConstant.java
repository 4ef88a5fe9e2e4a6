/*
 * Gathers shared constants: result codes paired with messages, cache-related strings, a default
 * language, the platform name, a message prefix and the device serial.
 */
package com.tencent.vasd.constants;

import android.os.Build;

/**
 * ResourcesConstant 资源常量配置类
 */
public class ResourceConstant {

    public static final String TAG = "FastWebView";

    /**
     * Each result pairs a numeric code with its message: OK is 0, Fail is -1, and NORENDER is 1003
     * for a scene that is not active.
     */
    public enum ResultInfo{
        OK(0, "OK"),
        Fail(-1, "Fail"),
        NORENDER(1003, "scene is not active"),
        ;
        private int code;
        private String message;
        private ResultInfo(int code, String message){
            this.code = code;
            this.message = message;
        }
        public int getCode(){
            return code;
        }
        public String getMessage(){
            return message;
        }
    }
    /**
     * 清空H5资源再次下载
     */
    public static final String CLEARCACHE = "clear_cache"; // 清空H5资源再次下载
    /**
     * 缓存文件夹名称
     */
    public static final String CACHEFILE = "cache_files"; // 缓存文件目录名称

    public static final String LANGUAGE = "EN"; // 国际化语言

    public static final String platform = "Android"; // 平台名称

    public static final String H5UIMessagePrefix = "$H5UICall"; // H5prefix 回调前缀

    /**
     * Build.SERIAL is read once, when this class is first initialized.
     */
    public static final String serialNumber = Build.SERIAL; // 序列号平台


}
