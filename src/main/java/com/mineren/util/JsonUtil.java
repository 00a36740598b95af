/*
 * Turns a JSONObject into a string map. A null object gives an empty map, and each value becomes
 * String.valueOf of it, so JSONObject.NULL gives "null" and nested objects give their JSON text.
 */
package com.mineren.util;

import org.json.JSONObject;

import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

public class JsonUtil {

    /**
     * 把请求参数 JSON 的每个键值转为文本，用作 RequestParams
     */
    public static Map<String, String> toMap(JSONObject json) {
        Map<String, String> map = new HashMap<String, String>();
        if (json == null) {
            return map;
        }
        Iterator<String> keys = json.keys();
        while (keys.hasNext()) {
            String key = keys.next();
            map.put(key, String.valueOf(json.opt(key)));
        }
        return map;
    }
}
