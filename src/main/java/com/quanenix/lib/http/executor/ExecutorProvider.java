package com.quanenix.lib.http.executor;

import com.quanenix.lib.http.header.RequestHeaders;

/**
 * The connection settings HttpHelper applies: request headers, timeouts and charset. Each
 * BaseRequest takes its own from forRequests() (API calls) and forDownloads()
 * (downloads), so the headers a client sets go only with that client's requests.
 */
public class ExecutorProvider {

    /**
     * One map per instance, so headers set on one client never reach another.
     */
    private final RequestHeaders headers = new RequestHeaders();
    private final int readTimeout;

    private ExecutorProvider(int readTimeout) {
        this.readTimeout = readTimeout;
    }

    public static ExecutorProvider forRequests() {
        // Timeouts are in milliseconds: 30 s for reads on API calls, 60 s for downloads.
        return new ExecutorProvider(30000);
    }

    public static ExecutorProvider forDownloads() {
        return new ExecutorProvider(60000);
    }

    public RequestHeaders getHeaders() {
        return headers;
    }

    public int getConnectTimeout() {
        // The 15 s connect timeout is the same for both kinds.
        return 15000;
    }

    public int getReadTimeout() {
        return readTimeout;
    }

    public String getCharset() {
        return "UTF-8";
    }
}
