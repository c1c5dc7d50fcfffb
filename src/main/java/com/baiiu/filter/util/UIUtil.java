package com.baiiu.filter.util;

import android.content.Context;

import com.quanenix.lib.utils.DensityUtil;

/**
 * Screen units.
 */
public class UIUtil {

    /** dp to px, as DensityUtil does it. */
    public static int dp(Context context, int dp) {
        // Rounding follows DensityUtil.dip2px; DropDownMenu uses it for its strip height.
        return DensityUtil.dip2px(context, dp);
    }
}
