package com.quanenix.a.a.a.b;

import android.graphics.Bitmap;

import com.quanenix.a.a.a.b.a.d;

/**
 * Display options of the image loader: the placeholder images shown while loading, for an empty
 * uri and on failure (0 = none), the decode scale type and the bitmap config. Built with a_2.
 */
public final class c_2 {

    public final int loadingImage;
    public final int emptyImage;
    public final int failImage;
    public final d scaleType;
    public final Bitmap.Config config;

    private c_2(a_2 builder) {
        loadingImage = builder.loadingImage;
        emptyImage = builder.emptyImage;
        failImage = builder.failImage;
        scaleType = builder.scaleType;
        config = builder.config;
    }

    public static class a_2 {
        private int loadingImage;
        private int emptyImage;
        private int failImage;
        private d scaleType = d.IN_SAMPLE_POWER_OF_2;
        private Bitmap.Config config = Bitmap.Config.ARGB_8888;

        /** Image shown while loading. */
        public a_2 a(int resId) {
            loadingImage = resId;
            return this;
        }

        /** Image shown for an empty uri. */
        public a_2 b(int resId) {
            emptyImage = resId;
            return this;
        }

        /** Image shown when loading fails. */
        public a_2 c(int resId) {
            failImage = resId;
            return this;
        }

        public a_2 a(d scaleType) {
            this.scaleType = scaleType;
            return this;
        }

        public a_2 a(Bitmap.Config config) {
            this.config = config;
            return this;
        }

        public c_2 a() {
            return new c_2(this);
        }
    }
}
