package com.quanenix.imageloader.core.processor;

import android.graphics.Bitmap;

/** Allows to process a Bitmap. */
public interface BitmapProcessor {

    /**
     *
     * @param bitmap Original Bitmap
     * @return Processed Bitmap. Can be the same as <b>bitmap</b> param.
     */
    Bitmap process(Bitmap bitmap);

}
