/*
 * Wraps Gson for one-off conversions, with a new Gson instance per call. The parse methods log
 * syntax errors and return null instead of throwing, so callers must check for null.
 */
package com.quanenix.lib.json;

import com.google.gson.Gson;
import com.google.gson.JsonSyntaxException;
import com.google.gson.reflect.TypeToken;
import com.quanenix.lib.utils.LogUtil;

import java.util.List;

public class JsonUtils {

    public static final <T> T fromJson(String json, Class<T> cls) {
        T object = null;

        try {
            object = new Gson().fromJson(json, cls);
        } catch (JsonSyntaxException e) {
            LogUtil.error(cls, e.getMessage());
        }

        return object;
    }

    /**
     * The TypeToken's type decides the element type, for example new TypeToken<List<Foo>>(){}; the
     * result is cast to List<T> unchecked.
     */
    public static final <T> List<T> fromJsonList(String json, TypeToken type) {
        List<T> objects = null;

        try {
            objects = new Gson().fromJson(json, type.getType());
        } catch (JsonSyntaxException e) {
            LogUtil.error(JsonUtils.class, e.getMessage());
        }

        return objects;
    }

    public static String toJson(Object object) {
        return new Gson().toJson(object);
    }
}
