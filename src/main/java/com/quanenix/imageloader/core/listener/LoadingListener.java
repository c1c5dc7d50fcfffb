package com.quanenix.imageloader.core.listener;

import android.graphics.Bitmap;
import android.view.View;

import com.nostra13.universalimageloader.core.assist.FailReason;

/**
 * Listener for image loading process.
 * <p>
 * @see ProgressListener
 */
public interface LoadingListener {

    /** Is called when image loading task was started */
    void onLoadingStarted(String imageUri, View view);

    /**
     * Is called when an error occurred during image loading
     *
     * @param failReason {@linkplain FailReason The reason} why image loading failed
     */
    void onLoadingFailed(String imageUri, View view, FailReason failReason);

    /** Is called when image is loaded successfully */
    void onLoadingComplete(String imageUri, View view, Bitmap loadedImage);

    /** Is called when image loading task was cancelled */
    void onLoadingCancelled(String imageUri, View view);

}
