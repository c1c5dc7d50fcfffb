package com.dravitra.com.image;

import android.content.Context;
import android.net.Uri;

import java.io.File;
import java.util.Locale;

/**
 * Money text for the screens ("￥12.00"), and the file-to-Uri helper the photo screen uses.
 */
public final class MoneyFormatter {

    private MoneyFormatter() {
    }

    public static String format(Context context, float money) {
        // Locale.US keeps "." as the decimal mark on every device. For example, 12f gives "￥12.00"
        // and 3.456f gives "￥3.46".
        return String.format(Locale.US, "￥%.2f", money);
    }

    /**
     * A plain file Uri; the crop screen runs inside this app, so no provider is needed.
     */
    public static Uri toUri(Context context, File file) {
        // The file is handed over as a file scheme Uri.
        return Uri.fromFile(file);
    }
}
