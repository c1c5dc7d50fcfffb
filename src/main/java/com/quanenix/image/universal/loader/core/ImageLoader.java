package com.quanenix.image.universal.loader.core;

/**
 * A name of the app's one image loader: every call lands on the instance of
 * com.quanenix.thirdparty.image.loader.core.ImageLoader.
 */
public class ImageLoader extends com.quanenix.thirdparty.image.loader.core.ImageLoader {

    private static final ImageLoader INSTANCE = new ImageLoader();

    public static ImageLoader getInstance() {
        return INSTANCE;
    }
}
