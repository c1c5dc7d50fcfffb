package com.quanenix.imageloader.core.listener;

import android.view.View;

/**
 * Listener for loading progress.
 * <p>
 * @see LoadingListener
 */
public interface ProgressListener {

    void onProgressUpdate(String imageUri, View view, int current, int total);

}
