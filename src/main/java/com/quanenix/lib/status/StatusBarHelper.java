/*
 * Every public method picks its path by SDK level: from Lollipop on it clears the translucent flag
 * and colours the window itself, and on KitKat it makes the bar translucent and paints one tagged
 * view placed on the decor view under it. Below KitKat the bar colour is left alone.
 * getStatusBarHeight sizes that view and the extra top padding, and shade turns an alpha into a
 * darker opaque colour. The two colour overloads differ in whether the content is kept below the
 * bar or allowed to run under it.
 */
package com.quanenix.lib.status;

import android.app.Activity;
import android.graphics.Color;
import android.os.Build;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;

/**
 * Colours the status bar (Lollipop and later directly, KitKat through a coloured view under the
 * translucent bar).
 */
public final class StatusBarHelper {

    /**
     * Tag that marks the painted view, so fakeStatusView finds and reuses it on later calls
     * instead of adding a new one each time.
     */
    private static final String FAKE_TAG = "status_bar_fake_view";

    private StatusBarHelper() {
    }

    public static void setStatusBarColor(Activity activity, int color) {
        // An alpha of 0 makes shade return the colour as given.
        setStatusBarColor(activity, color, 0);
    }

    /**
     * Colours the bar above the content; alpha (0-255) darkens the colour, 0 keeps it.
     */
    public static void setStatusBarColor(Activity activity, int color, int alpha) {
        // Example: colour 0xFF808080 with alpha 51 keeps 0.8 of each channel, 128 becomes 102,
        // giving 0xFF666666.
        int shaded = shade(color, alpha);
        Window window = activity.getWindow();
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            // setStatusBarColor only shows when the window is not translucent and draws the system
            // bar backgrounds, so the flag is cleared before the colour is set.
            window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
            window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
            window.setStatusBarColor(shaded);
        } else if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            window.addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
            fakeStatusView(activity).setBackgroundColor(shaded);
            ViewGroup content = (ViewGroup) activity.findViewById(android.R.id.content);
            // On KitKat the translucent bar lets the layout start at the top of the screen;
            // fitting system windows on the first content child pushes it below the bar, and an
            // empty content view is skipped.
            if (content.getChildCount() > 0) {
                content.getChildAt(0).setFitsSystemWindows(true);
            }
        }
    }

    /**
     * Lets the content run under a transparent bar of the given colour; a non-null view is
     * pushed down by the bar's height.
     */
    public static void setStatusBarColor(Activity activity, int color, View paddingView) {
        Window window = activity.getWindow();
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
            window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
            // LAYOUT_FULLSCREEN lets the content start under the status bar, and LAYOUT_STABLE
            // keeps the insets it gets from changing as the bars show or hide.
            window.getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN
                    | View.SYSTEM_UI_FLAG_LAYOUT_STABLE);
            window.setStatusBarColor(color);
        } else if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            window.addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
            fakeStatusView(activity).setBackgroundColor(color);
        }
        // The bar height is added to the view's current top padding, so each call adds it again.
        if (paddingView != null) {
            paddingView.setPadding(paddingView.getPaddingLeft(), paddingView.getPaddingTop()
                            + getStatusBarHeight(activity), paddingView.getPaddingRight(),
                    paddingView.getPaddingBottom());
        }
    }

    private static int getStatusBarHeight(Activity activity) {
        // Looks up the platform's status_bar_height dimension by name; a lookup that finds nothing
        // gives id 0 and a height of 0.
        int id = activity.getResources().getIdentifier("status_bar_height", "dimen", "android");
        return id > 0 ? activity.getResources().getDimensionPixelSize(id) : 0;
    }

    private static int shade(int color, int alpha) {
        if (alpha == 0) {
            return color;
        }
        // keep is the fraction of each channel that stays: alpha 255 gives 0 and so black. The
        // result is always opaque, and the colour's own alpha is dropped.
        float keep = 1 - alpha / 255f;
        return Color.argb(255, (int) (Color.red(color) * keep), (int) (Color.green(color) * keep),
                (int) (Color.blue(color) * keep));
    }

    private static View fakeStatusView(Activity activity) {
        ViewGroup decor = (ViewGroup) activity.getWindow().getDecorView();
        // Searches the whole decor tree for the tagged view.
        View view = decor.findViewWithTag(FAKE_TAG);
        if (view == null) {
            view = new View(activity);
            view.setTag(FAKE_TAG);
            // Added as the last child of the decor view, full width and as tall as the status bar,
            // so it is drawn over the top edge of the window.
            decor.addView(view, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                    getStatusBarHeight(activity)));
        }
        return view;
    }
}
