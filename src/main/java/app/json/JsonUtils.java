package app.json;

import android.text.TextUtils;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;

import app.log.SdkLogger;

/**
 * @ClassName: JsonUtils
 * @Description: 解析json工具类
 */
class JsonUtils {


    /**
     * @param json  json数据
     * @param clazz 需要解析的对象字节码
     * @param <T>   字节码类型
     */
    public static <T> T parseJson(String json, Class<T> clazz) {

        // Null or empty input returns null before parsing, the same result as malformed JSON.
        if (TextUtils.isEmpty(json)) {
            return null;
        }

        T obj = null;
        // Parse failures are logged with the raw input and return null instead of throwing.
        try {
            Gson gson = new Gson();
            obj = gson.fromJson(json, clazz);
        } catch (Exception e) {
            SdkLogger.logInfo("数据解析错误:" + e.getMessage() + "\n" + " json数据:" + json);
        }
        return obj;

    }

    /**
     * @param data 对象
     * @param <T>  对象类型
     * @return 返回 json数据
     */
    public static <T> String toJson(T data) {
        // A serialization failure returns this empty string rather than null.
        String json = "";
        try {
            json = new GsonBuilder().create().toJson(data);
        } catch (Exception e) {
            SdkLogger.logInfo("数据解析错误:" + e.getMessage());
        }
        return json;
    }


}
