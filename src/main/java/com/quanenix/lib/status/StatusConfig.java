package com.quanenix.lib.status;

import android.graphics.Color;

/**
 * Status bar style of a screen: a bar colour, or a transparent bar over the content whose
 * shade comes from the alpha.
 */
public class StatusConfig {

    public int color;
    public boolean transparent;
    public int transparentColor;
    public boolean visible;

    public StatusConfig(int color, boolean fullScreen, int alpha, boolean visible) {
        this.color = color;
        // The fullScreen argument is stored as transparent.
        this.transparent = fullScreen;
        // Black at the given alpha, which is expected to be 0 to 255.
        this.transparentColor = Color.argb(alpha, 0, 0, 0);
        this.visible = visible;
    }
}
