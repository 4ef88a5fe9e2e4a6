/*
 * Serializes any object to JSON with a default Gson. When serialization throws, it logs the
 * message and returns an empty string.
 */
package sdk.bridge;

import app.log.SdkLogger;

import com.google.gson.GsonBuilder;

class JsonUtils {
    public static <T> String toJson(T src) {
        try {
            return new GsonBuilder().create().toJson(src);
        } catch (Exception e) {
            SdkLogger.logInfo("数据解析错误:" + e.getMessage());
            return "";
        }
    }
}
