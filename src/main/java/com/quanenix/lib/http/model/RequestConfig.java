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
    /**
     * Directory a download is saved into; a request with one is sent as a download.
     */
    public String downloadDir;
    public RequestBody body;
    /**
     * Retries left after a connection failure; a value of -1 means none have been chosen.
     */
    public int retries = -1;
    /**
     * Milliseconds to wait before a retry; 0 retries at once.
     */
    public int retryDelay = 200;
    public Request request;
    public Response response;
    /**
     * Set from the progress callback's answer: true cancels the download.
     */
    public boolean cancelled = false;
    /**
     * Name of the downloaded file; taken from the url when none is set.
     */
    public String fileName;
}
