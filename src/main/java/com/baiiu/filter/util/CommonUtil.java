package com.baiiu.filter.util;

import java.util.List;

/**
 * FilterUtils, with isEmpty for isListEmpty.
 */
public class CommonUtil extends FilterUtils {

    /** Same as isListEmpty. */
    public static boolean isEmpty(List list) {
        return isListEmpty(list);
    }
}
