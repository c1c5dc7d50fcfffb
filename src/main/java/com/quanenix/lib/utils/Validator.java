package com.quanenix.lib.utils;

import android.util.Patterns;

/**
 * Account check for an e-mail address; a phone is checked with CommonUtils.isMobile.
 */
public class Validator {

    public static boolean isEmail(String email) {
        return email != null && Patterns.EMAIL_ADDRESS.matcher(email).matches();
    }
}
