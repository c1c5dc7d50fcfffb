/*
 * Static helpers: a null-or-empty list test, and a click guard that rejects a click within 500 ms
 * of the last accepted one without moving the stored time kept in the shared static field.
 */
package com.baiiu.filter.util;

import java.util.List;

public class FilterUtils {

    public static long lastClickTime;

    /**
     * 列表是否为空
     */
    public static boolean isListEmpty(List lists) {

        return lists == null || lists.isEmpty();
    }

    public static boolean isFastDoubleClick() {
        long time = System.currentTimeMillis();
        long timeD = time - lastClickTime;
        if (0 < timeD && timeD < 500) {
            return true;
        }

        lastClickTime = time;
        return false;
    }


}
