package com.quanenix.lib.http;

import com.quanenix.lib.http.header.RequestHeaders;
import com.quanenix.lib.http.model.Response;

import org.json.JSONException;

/**
 * BaseRequest for the API layer: parseResponse passes a reply on unchanged, and the
 * request code set by setRequestCode comes back as request.requestCode.
 */
public abstract class HttpRequester extends BaseRequest {

    @Override
    public Response parseResponse(Response response) throws JSONException {
        // Passes the reply on unchanged, so subclasses get it exactly as HttpHelper built it.
        return response;
    }

    /** The headers HttpHelper sends with this client's requests. */
    public RequestHeaders getHeaders() {
        // These headers belong to this client's own settings and go only with its requests.
        return getRequestSettings().getHeaders();
    }
}
