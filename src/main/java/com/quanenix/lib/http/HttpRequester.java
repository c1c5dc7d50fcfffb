package com.quanenix.lib.http;

import com.quanenix.lib.http.header.RequestHeaders;
import com.quanenix.lib.http.model.Request;
import com.quanenix.lib.http.model.Response;
import com.quanenix.lib.http.model.SimpleRequestBody;

import org.json.JSONException;

/**
 * BaseRequest under the names the API layer uses: onStart/onFinish are its onRequest/onResult
 * hooks, and the request code set by setRequestTimeout comes back as request.color.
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
        return getExecutor().getHeaders();
    }

    public void setReceiver(int mode, Class<?> target) {
        setResponseType(mode, target);
    }

    /** Sets the request code of the next request (request.color), not a timeout. */
    public void setRequestTimeout(int requestCode) {
        setResponseCode(requestCode);
    }

    public void executeSimple(String method, String url, SimpleRequestBody body) {
        execute(method, url, body);
    }
}
