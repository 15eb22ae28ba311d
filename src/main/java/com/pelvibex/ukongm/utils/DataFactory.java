/*
 * Converts between JSON text and beans with one shared Gson. A list is built by parsing the text
 * as a tree and converting each array element on its own.
 */
package com.pelvibex.ukongm.utils;

import com.google.gson.Gson;
import com.google.gson.JsonElement;
import com.google.gson.JsonParser;

import java.util.ArrayList;

/** JSON text to beans and back, with Gson. */
public class DataFactory {
    private static final Gson gson = new Gson();

    public static <T> T jsonToBean(String json, Class<T> cla) {
        return gson.fromJson(json, cla);
    }

    /** An empty or non-array text gives an empty list. */
    public static <T> ArrayList<T> jsonToArrayList(String json, Class<T> cla) {
        ArrayList<T> list = new ArrayList<>();
        if (StrUtil.isEmpty(json)) {
            return list;
        }
        // A non-array root such as "{}" adds nothing, so the list stays empty.
        JsonElement element = new JsonParser().parse(json);
        if (element.isJsonArray()) {
            for (JsonElement item : element.getAsJsonArray()) {
                // Each element is converted separately to cla, so a list of three objects gives
                // three beans.
                list.add(gson.fromJson(item, cla));
            }
        }
        return list;
    }

    public static String beanTojson(Object bean) {
        return gson.toJson(bean);
    }
}
