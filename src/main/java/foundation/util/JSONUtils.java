/*
 * Reads typed values out of org.json objects with caller-supplied fallbacks, and maps JSON to
 * model classes through one shared Gson instance. The scalar getters check for a missing key or a
 * JSON null themselves before delegating to the opt methods. The container getters rely on opt
 * returning null for a missing or wrongly typed value. Conversion writes the org.json value back
 * to text and parses that text with Gson.
 */
package foundation.util;

import com.google.gson.Gson;
import com.google.gson.JsonParseException;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 从 org.json 对象中取值；取不到（键不存在或值为 null）时返回给定的默认值。
 * getObject/getObjectList 用 Gson 把 JSON 转成对象。
 */
public class JSONUtils {

    private static final Gson gson = new Gson();

    private JSONUtils() {
    }

    public static String getString(JSONObject json, String key) {
        return getString(json, key, null);
    }

    /**
     * 值不是字符串时返回它的 JSON 文本，例如对象或数组。
     */
    public static String getString(JSONObject json, String key, String defaultValue) {
        // Checked first so that an explicit JSON null returns defaultValue instead of going
        // through optString.
        if (json == null || !json.has(key) || json.isNull(key)) {
            return defaultValue;
        }
        return json.optString(key, defaultValue);
    }

    public static int getInt(JSONObject json, String key, int defaultValue) {
        if (json == null || !json.has(key) || json.isNull(key)) {
            return defaultValue;
        }
        // optInt coerces what it can, truncating a double such as 3.7 to 3; text that is not
        // numeric falls back to defaultValue.
        return json.optInt(key, defaultValue);
    }

    public static JSONArray getJSONArray(JSONObject json, String key, JSONArray defaultValue) {
        if (json == null) {
            return defaultValue;
        }
        JSONArray array = json.optJSONArray(key);
        // optJSONArray gives null both for a missing key and for a value of another type, so both
        // cases return defaultValue.
        return array != null ? array : defaultValue;
    }

    public static JSONObject getJSONObject(JSONObject json, String key, JSONObject defaultValue) {
        if (json == null) {
            return defaultValue;
        }
        JSONObject object = json.optJSONObject(key);
        return object != null ? object : defaultValue;
    }

    /**
     * 把整个 JSONObject 转成 clazz 的对象，json 为 null 或解析失败时返回 null。
     */
    public static <T> T getObject(JSONObject json, Class<T> clazz) {
        if (json == null) {
            return null;
        }
        try {
            // Any JsonParseException, including syntax and type-mismatch errors, is logged and
            // turns into null.
            return gson.fromJson(json.toString(), clazz);
        } catch (JsonParseException e) {
            e.printStackTrace();
            return null;
        }
    }

    /**
     * 把数组中的每个对象转成 clazz 的对象，array 为 null 时返回空列表。
     */
    public static <T> ArrayList<T> getObjectList(JSONArray array, Class<T> clazz) {
        ArrayList<T> list = new ArrayList<T>();
        if (array == null) {
            return list;
        }
        for (int i = 0; i < array.length(); i++) {
            Object item = array.opt(i);
            // Java nulls and JSON nulls are skipped, and an element Gson cannot parse is logged
            // and dropped, so the list can be shorter than the array: three entries where one is
            // null and one fails give one object.
            if (item != null && item != JSONObject.NULL) {
                try {
                    list.add(gson.fromJson(item.toString(), clazz));
                } catch (JsonParseException e) {
                    e.printStackTrace();
                }
            }
        }
        return list;
    }
}
