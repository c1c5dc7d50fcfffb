/*
 * Turns a raw response string into an object. When no target class is set, or the target is
 * String, the text is returned unchanged; otherwise JSON mode parses it with JsonUtils.
 */
package com.quanenix.lib.json;

import com.google.gson.reflect.TypeToken;

public class ResponseParser {

    public int mode = JSON_PARSE_MODE;
    public Class<?> targetClass;
    public TypeToken typeToken;

    protected static final int JSON_PARSE_MODE = 0x1;

    public Object parse(String response) {
        Object object = response;

        if (targetClass == null || targetClass == String.class) {
            return object;
        }

        switch (mode) {
            case JSON_PARSE_MODE:
                // A TypeToken takes precedence and yields a list; otherwise the single targetClass
                // is used. A parse failure gives null.
                object = typeToken == null ? JsonUtils.fromJson(response, targetClass) : JsonUtils.fromJsonList(response, typeToken);
                break;
        }

        // Any mode other than JSON_PARSE_MODE returns the raw string.
        return object;
    }
}
