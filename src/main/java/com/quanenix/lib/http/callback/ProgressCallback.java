/*
 * Receives progress against a total for a request; returns a boolean.
 */
package com.quanenix.lib.http.callback;

import com.quanenix.lib.http.model.Request;

/**
 * Http progressing callback
 */
public interface ProgressCallback {

    boolean onProgress(Request request, long progress, long total);
}
