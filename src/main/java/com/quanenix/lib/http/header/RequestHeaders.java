package com.quanenix.lib.http.header;

import java.util.HashMap;

/**
 * The request headers of one client, name to value; a later put of a name replaces its value.
 * HttpHelper sends them with each request of that client (ExecutorProvider.getHeaders()).
 */
public class RequestHeaders extends HashMap<String, String> {
}
