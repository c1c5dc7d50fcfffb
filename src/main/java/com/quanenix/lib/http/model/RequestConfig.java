package com.quanenix.lib.http.model;

import com.quanenix.lib.http.callback.ProgressCallback;
import com.quanenix.lib.http.callback.ResponseCallback;
import com.quanenix.lib.json.ResponseParser;

/**
 * Request configurations
 * 
 */
public class RequestConfig {

    public String url;
    public String method = "GET";
    public ResponseCallback callback;
    public ProgressCallback progressCallback;
    public ResponseParser parser;
    public String tag;
    public RequestBody body;
    /**
     * A value of -1 means no timeout has been chosen.
     */
    public int timeout = -1;
    /**
     * Response code the request is expected to return.
     */
    public int expectedCode = 200;
    public Request request;
    public Response response;
    public boolean useCache = false;
    public String cacheKey;
}
