package com.quanenix.lib.http;

import com.quanenix.lib.http.model.Response;

/**
 * BaseRequest for plain GET calls to outside services: request() fills the {name} placeholders
 * of the url with the arguments, and an HTTP 200 reply goes through parseResponse.
 */
public abstract class BaseHttpClient extends BaseRequest {

    public void request(String urlTemplate, Object... args) {
        // Always a GET with no body; args fill the template's placeholders in order.
        execute("GET", format(urlTemplate, args), null);
    }
}
