package com.quanenix.lib.utils;

import android.content.Context;
import android.view.View;
import android.view.inputmethod.InputMethodManager;

import java.util.regex.Pattern;

/**
 * Common helpers: the mobile number rule and the soft keyboard.
 */
public class CommonUtils {

    /**
     * A mainland China mobile number: 11 digits starting with 1.
     */
    private static final Pattern MOBILE = Pattern.compile("1\\d{10}");

    /**
     * The one phone rule of the library.
     * Null or empty is not a mobile number.
     */
    public static boolean isMobile(String mobile) {
        // matches() needs the whole string, so spaces or a "+86" prefix fail.
        return mobile != null && MOBILE.matcher(mobile).matches();
    }

    public static void hideSoftInput(View view) {
        // The service is looked up through the view's own context.
        InputMethodManager imm = (InputMethodManager) view.getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
        if (imm != null) {
            // Uses the view's window token; flags 0 asks for no special hide behaviour.
            imm.hideSoftInputFromWindow(view.getWindowToken(), 0);
        }
    }
}
