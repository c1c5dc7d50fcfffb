package com.quanenix.lib.utils;

import android.util.Base64;

/**
 * Text-safe encoding of stored bytes (Base64): decode(new String(encode(b))) gives b back.
 */
public class EncodeUtils {

    public static byte[] encode(byte[] data) {
        // NO_WRAP gives one line with no line breaks.
        return Base64.encode(data, Base64.NO_WRAP);
    }

    public static byte[] decode(String text) {
        // The text must be single-line Base64 of the same form.
        return Base64.decode(text, Base64.NO_WRAP);
    }
}
