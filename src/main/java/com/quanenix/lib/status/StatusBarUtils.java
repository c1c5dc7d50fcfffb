package com.quanenix.lib.status;

import android.app.Activity;
import android.os.Build;
import android.view.View;

/**
 * Status bar colour with the icon shade: a light bar gets dark icons (Marshmallow and later).
 */
public class StatusBarUtils {

    public static void setColor(Activity activity, boolean lightBar, int color) {
        // Uses the alpha 0 overload, so the colour is applied as given.
        StatusBarHelper.setStatusBarColor(activity, color);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            View decor = activity.getWindow().getDecorView();
            int flags = decor.getSystemUiVisibility();
            // Flips only the light-status-bar bit and leaves the other visibility flags as they
            // were.
            decor.setSystemUiVisibility(lightBar ? flags | View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR
                    : flags & ~View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR);
        }
    }
}
