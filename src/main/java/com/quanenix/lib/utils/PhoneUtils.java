package com.quanenix.lib.utils;

/**
 * Same phone rule as CommonUtils.isMobile.
 */
public class PhoneUtils {

    public static boolean isPhoneValid(String phone) {
        return CommonUtils.isMobile(phone);
    }
}
