package com.baiiu.filter.d;

import android.content.Context;

/**
 * Screen units.
 */
public class c {

    /** dp to px. */
    public static int a(Context context, int dp) {
        return (int) (dp * context.getResources().getDisplayMetrics().density + 0.5f);
    }
}
