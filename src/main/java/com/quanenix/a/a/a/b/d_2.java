package com.quanenix.a.a.a.b;

import android.widget.ImageView;

/**
 * The app's image loader under its short name: a() is its instance, a(uri, view, options) shows
 * an image. All calls land on the one loader (com.quanenix.thirdparty.image.loader.core).
 */
public class d_2 extends com.quanenix.thirdparty.image.loader.core.ImageLoader {

    private static final d_2 INSTANCE = new d_2();

    public static d_2 a() {
        return INSTANCE;
    }

    public void a(String uri, ImageView view, c_2 options) {
        displayImage(uri, view, options);
    }
}
