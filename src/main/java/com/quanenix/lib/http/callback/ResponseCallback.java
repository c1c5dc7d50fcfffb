/*
 * Receives a request together with the Response produced for it.
 */
package com.quanenix.lib.http.callback;

import com.quanenix.lib.http.model.Request;
import com.quanenix.lib.http.model.Response;

/**
 * Http response callback
 */
public interface ResponseCallback {

    void onResponse(Request request, Response response);
}
