package com.baiiu.filter.d;

import com.baiiu.filter.util.FilterUtils;

import java.util.List;

/**
 * FilterUtils under its short name.
 */
public class a_2 extends FilterUtils {

    /** Same as isListEmpty. */
    public static boolean a(List list) {
        return isListEmpty(list);
    }
}
