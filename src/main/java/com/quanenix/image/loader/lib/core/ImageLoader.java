package com.quanenix.image.loader.lib.core;

import android.widget.ImageView;

import com.quanenix.a.a.a.b.c_2;

/**
 * A name of the app's one image loader: every call lands on the instance of
 * com.quanenix.thirdparty.image.loader.core.ImageLoader. display is displayImage.
 */
public class ImageLoader extends com.quanenix.thirdparty.image.loader.core.ImageLoader {

    public static final String TAG = "ImageLoader";
    private static final ImageLoader INSTANCE = new ImageLoader();

    public static ImageLoader getInstance() {
        return INSTANCE;
    }

    public void display(String uri, ImageView view, c_2 options) {
        displayImage(uri, view, options);
    }
}
