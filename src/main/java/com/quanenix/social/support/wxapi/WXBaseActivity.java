/*
 * Receives WeChat SDK results and, for a successful login, runs a two-step token and user-info
 * exchange before reporting to WeiXinAuth. onCreate hands the launching intent to the SDK, which
 * calls onResp. A login reply starts requestAccessToken through a lazily made WeixinAuthClient
 * whose callback is this activity, while any other reply is reported to WeixinShare. onResponse
 * then reads the access token, asks for user info on the same client, and builds the User from the
 * second reply.
 */
package com.quanenix.social.support.wxapi;

import android.app.Activity;
import android.os.Bundle;

import com.tencent.mm.sdk.modelbase.BaseReq;
import com.tencent.mm.sdk.modelbase.BaseResp;
import com.tencent.mm.sdk.modelmsg.SendAuth;
import com.tencent.mm.sdk.openapi.IWXAPI;
import com.tencent.mm.sdk.openapi.IWXAPIEventHandler;
import com.tencent.mm.sdk.openapi.WXAPIFactory;
import com.quanenix.lib.http.callback.ResponseCallback;
import com.quanenix.lib.http.model.Request;
import com.quanenix.lib.http.model.Response;
import com.quanenix.lib.utils.ToastUtils;
import com.quanenix.social.SocialConfig;
import com.quanenix.social.auth.WeiXinAuth;
import com.quanenix.social.model.User;
import com.quanenix.social.share.WeixinShare;

import org.json.JSONException;
import org.json.JSONObject;

public class WXBaseActivity extends Activity implements IWXAPIEventHandler, ResponseCallback {

	private IWXAPI wxApi;
	private WeixinAuthClient authHelper;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		wxApi = WXAPIFactory.createWXAPI(this, SocialConfig.getWeixinAppId(), false);
		// The API must be created with the app id first; handleIntent then dispatches to onReq or
		// onResp with this activity as handler.
		wxApi.handleIntent(getIntent(), this);
	}
	
	@Override
	public void onReq(BaseReq req) {
	}

	@Override
	public void onResp(BaseResp resp) {
		if (resp instanceof SendAuth.Resp) {
			switch (resp.errCode) {
				case BaseResp.ErrCode.ERR_OK:
					// The client is made once and reused, so both stages share one request code
					// and callback.
					if (authHelper == null) {
						authHelper = new WeixinAuthClient();
						authHelper.setCallback(this);
					}
					// get access token
					authHelper.setRequestMode(WeixinAuthClient.RequestUrlType.ACCESS_TOKEN);
					authHelper.requestAccessToken(SocialConfig.getWeixinAppId(), SocialConfig.getWeixinAppSecret(),
							((SendAuth.Resp) resp).code);
					break;
					
				case BaseResp.ErrCode.ERR_AUTH_DENIED: // 授权拒绝
					WeiXinAuth.onError(resp.errStr);
					break;
				case BaseResp.ErrCode.ERR_USER_CANCEL: // 取消授权
					WeiXinAuth.onCancel();
					break;
				default: // 失败
					WeiXinAuth.onError(resp.errStr);
					break;
			}
		} else {
			switch (resp.errCode) {
				case BaseResp.ErrCode.ERR_OK: // 成功
					WeixinShare.onSuccess();
					break;
					
				case BaseResp.ErrCode.ERR_AUTH_DENIED: // 授权拒绝
					WeixinShare.onError(resp.errStr);
					break;
				// A cancelled share is reported as an error, unlike the login branch, which
				// reports a cancel.
				case BaseResp.ErrCode.ERR_USER_CANCEL: // 取消授权
					WeixinShare.onError(resp.errStr);
					break;
				default: // 失败
					WeixinShare.onError(resp.errStr);
					break;
			}
		}
		// The activity is finished for every reply type, including the login branch that has just
		// started a token request.
		finish();
	}

	/**
	 * 获取授权
	 */
	@Override
	public void onResponse(Request request, Response response) {
		// WeixinAuthClient forces only HTTP 200 replies to code 200, so a network or HTTP failure
		// lands here.
		if (response.code != 200) { // error
			ToastUtils.show(this, response.errorMessage);
			WeiXinAuth.onError(response.errorMessage);
			finish();
		} else {
			try {
				JSONObject object = new JSONObject(response.message);
				// Any missing key, as in an error reply, throws and is reported to WeiXinAuth.
				String openId = object.getString("openid");
				String accessToken = null;
				// The request code set by setRequestMode before each call tells which stage this
				// reply belongs to: 1 (ACCESS_TOKEN) chains to the user-info request, and 2
				// (USER_INFO) completes the login.
				switch (request.requestCode) {
					case WeixinAuthClient.RequestUrlType.ACCESS_TOKEN:
						object.getString("unionid");
						accessToken = object.getString("access_token");
						String refreshToken = object.getString("refresh_token");
						authHelper.setRequestMode(WeixinAuthClient.RequestUrlType.USER_INFO);
						authHelper.requestUserInfo(accessToken, openId);
						break;
						
					case WeixinAuthClient.RequestUrlType.USER_INFO:
						String name = object.getString("nickname");
						String icon = object.getString("headimgurl");
						// The User id is the openid read above from the user-info reply.
						User user = new User(openId, name, icon);
						WeiXinAuth.onComplete(user);
						break;
				}
			} catch (JSONException e) {
				WeiXinAuth.onError(e.getMessage());
				finish();
			}
		}
	}
}
