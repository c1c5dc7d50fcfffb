package com.quanenix.lib.utils;

import android.util.Patterns;

/**
 * Account checks: a phone (the CommonUtils.isMobile rule) or an e-mail address.
 */
public class Validator {

    public static boolean isPhone(String phone) {
        return CommonUtils.isMobile(phone);
    }

    public static boolean isEmail(String email) {
        return email != null && Patterns.EMAIL_ADDRESS.matcher(email).matches();
    }
}
