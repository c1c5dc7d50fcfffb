/*
 * Turns a Weibo JSON error reply into its message, code and request URL fields; toString joins
 * them for display.
 */
package com.quanenix.social.support.weibo.response;

import android.text.TextUtils;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 微博账号操作失败返回的错误信息
 */
public class WeiboErrorResponse {

	public String error;	// 错误提示
	public String errorCode;// 错误代码
	public String request;	// 请求的URL地址

	public static WeiboErrorResponse parse(String json) {
		if (TextUtils.isEmpty(json))
			return null;

		WeiboErrorResponse errorResponse = new WeiboErrorResponse();
		// Null or empty input gives null; unparsable JSON still returns an object with null
		// fields, and missing keys become empty strings.
		try {
			JSONObject object = new JSONObject(json);
			errorResponse.error = object.optString("error");
			errorResponse.errorCode = object.optString("error_code");
			errorResponse.request = object.optString("request");
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return errorResponse;
	}

	@Override
	public String toString() {
		return "error: " + error + ", " + "error_code: " + errorCode + ", "
				+ "request: " + request;
	}
}
