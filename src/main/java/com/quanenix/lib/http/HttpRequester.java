package com.quanenix.lib.http;

import com.quanenix.lib.http.header.RequestHeaders;
import com.quanenix.lib.http.model.Request;
import com.quanenix.lib.http.model.Response;

import org.json.JSONException;

/**
 * BaseRequest under the names the API layer uses: onStart/onFinish are its onRequest/onResult
 * hooks, and the request code set by setRequestCode comes back as request.requestCode.
 */
public abstract class HttpRequester extends BaseRequest {

    public abstract void onStart(Request request);

    public abstract void onFinish(Request request, Response response);

    @Override
    public void onRequest(Request state) {
        onStart(state);
    }

    @Override
    public void onResult(Request state, Response response) {
        onFinish(state, response);
    }

    @Override
    public Response parseResponse(Response response) throws JSONException {
        return response;
    }

    /** The headers HttpHelper sends with this client's requests. */
    public RequestHeaders getHeaders() {
        return getRequestSettings().getHeaders();
    }
}
