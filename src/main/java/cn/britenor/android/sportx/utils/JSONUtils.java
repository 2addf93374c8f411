package cn.britenor.android.sportx.utils;

import com.google.gson.Gson;

/**
 * One shared Gson for parsing server answers and writing objects as JSON.
 */
public class JSONUtils {
    private static final Gson gson = new Gson();

    public static Gson getGson() {
        return gson;
    }

    public static <T> T json2Object(String json, Class<T> cls) {
        return gson.fromJson(json, cls);
    }

    public static String object2Json(Object object) {
        return gson.toJson(object);
    }
}
