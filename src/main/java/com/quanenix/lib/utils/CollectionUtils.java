package com.quanenix.lib.utils;

import java.util.Collection;
import java.util.Map;

/**
 * Empty tests for collections: null counts as empty.
 */
public class CollectionUtils {

    public static boolean isEmpty(Collection<?> collection) {
        // The null check comes first, so a null argument never throws.
        return collection == null || collection.isEmpty();
    }

    public static boolean isEmpty(Map<?, ?> map) {
        return map == null || map.isEmpty();
    }
}
