/*
 * Builds the two WeChat OAuth URLs and sends them through one lazily created BaseHttpClient, whose
 * request code and callback the caller sets with setRequestMode and setCallback before each
 * request.
 */
package com.quanenix.social.support.wxapi;

import com.quanenix.lib.http.BaseHttpClient;
import com.quanenix.lib.http.callback.ResponseCallback;

public class WeixinAuthClient {

	private BaseHttpClient client;

	/**
	 * 使用授权码获取token
	 */
	public void requestAccessToken(String appId, String appSecret, String authCode) {
		String url = "https://api.weixin.qq.com/sns/oauth2/access_token?"
				+ "appid={appid}&secret={secret}&code={code}"
				+ "&grant_type=authorization_code";
		// The values follow the order of the placeholders in the URL: app id, secret,
		// authorization code.
		getClient().request(url, appId, appSecret, authCode);
	}

	/**
	 * 获取用户信息
	 */
	public void requestUserInfo(String token, String openId) {
		String url = "https://api.weixin.qq.com/sns/userinfo?"
				+ "access_token={access_token}&openid={openid}";
		getClient().request(url, token, openId);
	}
	
	private BaseHttpClient getClient() {
		if (client == null) {
			// Each response passed through parseResponse gets code 200, so the caller must judge
			// success from the JSON body.
			client = new BaseHttpClient() {
				@Override
				public com.quanenix.lib.http.model.Response parseResponse(com.quanenix.lib.http.model.Response res) {
					// 统一将返回码视为成功
					res.code = 200;
					return res;
				}
			};
		}
		return client;
	}

	public void setRequestMode(int mode) {
		getClient().setRequestCode(mode);
	}
	
	public void setCallback(ResponseCallback callback) {
		getClient().setResponseCallback(callback);
	}

	static class RequestUrlType {

		static final int ACCESS_TOKEN = 1;
		static final int USER_INFO = 2;
	}
}
