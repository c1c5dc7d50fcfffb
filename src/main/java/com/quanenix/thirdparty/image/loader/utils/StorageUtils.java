package com.quanenix.thirdparty.image.loader.utils;

import android.content.Context;

import java.io.File;

public final class StorageUtils {

    private StorageUtils() {
    }

    /** The image loader's folder in the app's cache directory (external when there is one). */
    public static File getCacheDirectory(Context context) {
        File cacheDir = context.getExternalCacheDir();
        return new File(cacheDir != null ? cacheDir : context.getCacheDir(), "images");
    }
}
