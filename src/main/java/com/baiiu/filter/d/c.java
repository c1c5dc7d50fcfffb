package com.baiiu.filter.d;

import android.content.Context;

import com.quanenix.lib.utils.DensityUtil;

/**
 * Screen units.
 */
public class c {

    /** dp to px, as DensityUtil does it. */
    public static int a(Context context, int dp) {
        return DensityUtil.dip2px(context, dp);
    }
}
