package com.dravitra.com.patient.api;

import com.dravitra.com.app.App;
import com.dravitra.com.bean.User;
import com.quanenix.lib.activity.ActivityHelper;
import com.quanenix.lib.http.HttpRequester;
import com.quanenix.lib.http.callback.ResponseCallback;
import com.quanenix.lib.http.header.RequestHeaders;
import com.quanenix.lib.http.model.Request;
import com.quanenix.lib.http.model.RequestBody;
import com.quanenix.lib.http.model.Response;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Base for the API command classes. Each instance lazily owns one HttpRequester and sends every
 * request through it.
 */
public class ApiRequest extends ApiBase {

    protected HttpRequester client;
    protected Class<?> activityClass; // Activity类
    protected boolean showLoading = true;
    private ResponseCallback callback; // 回调

    /**
     * 发送数据请求(附带请求头)
     *
     * @param url   请求地址
     * @param body  请求参数
     * @param clazz 回调目标类
     */
    protected final void postParams(String url, RequestBody body, Class<?> clazz) {
        // A null body is replaced by an empty one, so execute always receives a body.
        if (null == body) {
            body = new RequestBody();
        }

        // The callback is pushed onto the shared client on every send, so a setCallback made after
        // an earlier request applies from the next request on.
        getClient().setResponseCallback(callback);
        RequestHeaders header = getClient().getHeaders(); // 设置请求头
        header.put("Content-Type", "text/xml; charset=UTF-8");
        header.put("Accept", "application/json");
        header.put("Content-Type", "application/json");
        // Token headers are added only when a user is logged in. They come from the current User
        // at send time.
        if (App.getInstance().isLoggedIn()) { // 已登录时附加令牌
            User user = App.getInstance().getCurrentUser();
            header.put("TokenCode", user.tokenCode);
            header.put("TokenInfo", user.tokenInfo);
        }
        // Receiver slot 1 is bound to the target class before the request goes out.
        getClient().setResponseType(1, clazz);
        getClient().execute("POST", url, body); // 发送请求
        // The loading state is also raised in onRequest and cleared in onResult. Both are skipped
        // when showLoading is false.
        if (showLoading) { // 显示加载框
            ActivityHelper.updateActivityState(App.getInstance(), true, activityClass);
        }
    }

    /**
     * 发送数据请求
     *
     * @param url   请求地址
     * @param body  请求参数
     * @param clazz 回调目标类
     */
    protected final void postBody(String url, RequestBody body, Class<?> clazz) {
        // This is the same flow as postParams, but without the default body or the custom headers.
        getClient().setResponseCallback(callback);
        getClient().setResponseType(1, clazz);
        getClient().execute("POST", url, body); // 发送请求
        if (showLoading) { // 显示加载框
            ActivityHelper.updateActivityState(App.getInstance(), true, activityClass);
        }
    }

    /**
     * 获取请求客户端(首次调用时创建)
     *
     * @return HttpRequester 实例
     */
    protected HttpRequester getClient() {
        // The client is created once and reused by every later call. setRequestCode also goes through
        // here, so it can be the call that creates the client.
        if (null == client) {
            client = new HttpRequester() {

                @Override
                public void onRequest(Request request) {
                    if (showLoading) {
                        ActivityHelper.updateActivityState(App.getInstance(), true, activityClass);
                    }
                }

                @Override
                public void onResult(Request request, Response response) {
                    if (showLoading) {
                        ActivityHelper.updateActivityState(App.getInstance(), false, activityClass);
                    }
                }

                @Override
                public Response parseResponse(Response data) throws JSONException {
                    // parseResponse expects JSON such as {"status":100,"result":"..."}. Status 100
                    // is success, and any other status becomes an error response.
                    JSONObject obj = new JSONObject(data.message);
                    // A missing or JSON-null status throws, so the reply is treated as
                    // unparseable.
                    if (obj.isNull("status")) {
                        throw new JSONException("error to parse!");
                    }

                    int state = obj.getInt("status");
                    // org.json getString throws when "result" is absent, so every reply must carry
                    // that key.
                    String ret = obj.getString("result");

                    // Code 200 marks success. On success the message is replaced by the result
                    // string, or by "" when result is JSON null.
                    data.code = 200;
                    if (100 == state) {
                        data.message = obj.isNull("result") ? "" : ret;
                    } else {
                        // Error replies use code 90001 and carry their text in errorMessage. That
                        // text is "error", or "result" when result is not the string "null". For
                        // {"status":2,"error":"e","result":"r"}, errorMessage ends up as "r".
                        data.code = 90001;
                        data.errorMessage = obj.getString("error");
                        if (null != ret && !"null".equalsIgnoreCase(ret)) {
                            data.errorMessage = ret;
                        }
                    }
                    return data;
                }
            };
        }
        return client;
    }

    public void setActivityClass(Class<?> activityClass) {
        this.activityClass = activityClass;
    }

    public void setShowLoading(boolean showLoading) {
        this.showLoading = showLoading;
    }

    public void setRequestCode(int requestCode) {
        getClient().setRequestCode(requestCode);
    }

    public void setCallback(ResponseCallback callback) {
        this.callback = callback;
    }
}
