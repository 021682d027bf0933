/*
 * Serializes any object to a JSON string with fastjson's JSON.toJSONString.
 */
package org.galmenix.util;

import com.alibaba.fastjson.JSON;

/**
 * JSON工具类
 */
public class JsonUtil {

    public static String entityToJson(Object obj) {
        return JSON.toJSONString(obj);
    }
}
