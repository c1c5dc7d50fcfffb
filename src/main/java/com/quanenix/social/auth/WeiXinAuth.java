/*
 * login keeps the callback in one static slot and sends a WeChat auth request; the outcome arrives
 * later through onComplete, onError or onCancel. Each of these takes the callback out of the slot,
 * so a callback hears at most one outcome.
 */
package com.quanenix.social.auth;

import android.app.Activity;

import com.quanenix.social.SocialConfig;
import com.quanenix.social.SocialLogin;
import com.quanenix.social.model.User;
import com.tencent.mm.sdk.modelmsg.SendAuth;
import com.tencent.mm.sdk.openapi.WXAPIFactory;

/**
 * WeChat sign-in: sends the auth request; WXBaseActivity reports the outcome back here, to the pending callback.
 */
public class WeiXinAuth {
    private static SocialLogin.LoginCallback pending;

    public static void login(Activity activity, SocialLogin.LoginCallback callback) {
        // A single slot: a second login before the first outcome replaces the earlier callback,
        // which then never hears back.
        pending = callback;
        SendAuth.Req req = new SendAuth.Req();
        req.scope = "snsapi_userinfo";
        req.state = "login";
        if (!WXAPIFactory.createWXAPI(activity, SocialConfig.getWeixinAppId(), false).sendReq(req)) {
            // When sendReq returns false, the failure reaches the callback at once, before login
            // returns.
            onError("未安装微信");
        }
    }

    private static SocialLogin.LoginCallback take() {
        SocialLogin.LoginCallback callback = pending;
        pending = null;
        return callback;
    }

    public static void onComplete(User user) {
        SocialLogin.LoginCallback callback = take();
        if (callback != null) {
            callback.onSuccess(SocialLogin.WEIXIN, user);
        }
    }

    public static void onError(String error) {
        SocialLogin.LoginCallback callback = take();
        if (callback != null) {
            callback.onFailure(SocialLogin.WEIXIN, error);
        }
    }

    public static void onCancel() {
        SocialLogin.LoginCallback callback = take();
        if (callback != null) {
            callback.onCancel(SocialLogin.WEIXIN);
        }
    }
}
