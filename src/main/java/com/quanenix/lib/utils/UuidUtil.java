/*
 * Returns a random UUID as 32 hex characters without hyphens.
 */
package com.quanenix.lib.utils;

import java.util.UUID;

/**
 * 获取UUID
 *
 */
public class UuidUtil {

    /**生成UUID*/
    public static String generateUuid() {
        return UUID.randomUUID().toString().replaceAll("-", "");
    }

}
