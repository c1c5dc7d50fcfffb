package com.quanenix.lib.utils;

/**
 * Same phone rule as CommonUtils.isMobile.
 */
public class ValidateUtils {

    public static boolean isMobile(String mobile) {
        return CommonUtils.isMobile(mobile);
    }

    public static boolean isPhoneNumber(String phone) {
        return CommonUtils.isMobile(phone);
    }
}
