// Stand-in for the PLDroid player SDK: player settings by name ("start-on-prepared" is the one PLMediaPlayer acts on).
package com.pili.pldroid.player;

import java.util.HashMap;
import java.util.Map;

public class AVOptions {
    final Map<String, Integer> values = new HashMap<>();

    public void setInteger(String key, int value) {
        values.put(key, value);
    }

    int getInteger(String key, int fallback) {
        Integer v = values.get(key);
        return v == null ? fallback : v;
    }
}
