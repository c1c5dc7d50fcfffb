package com.quanenix.social;

import android.app.Activity;

import com.quanenix.social.auth.WeiXinAuth;
import com.quanenix.social.model.User;

/**
 * Third-party sign-in. Only WeChat is built in; other platforms report that they are not installed.
 */
public class SocialLogin {
    public static final int WEIXIN = 1;

    public interface LoginCallback {
        void onSuccess(int source, User user);

        void onFailure(int source, String error);

        void onCancel(int source);
    }

    /**
     * Only WEIXIN is handled; any other value fails at once, and a null callback is then skipped.
     * With WEIXIN, a null callback means the outcome goes unreported.
     */
    public static SocialLogin login(Activity activity, int platform, LoginCallback callback) {
        if (platform == WEIXIN) {
            WeiXinAuth.login(activity, callback);
        } else if (callback != null) {
            callback.onFailure(platform, "未安装该应用");
        }
        return new SocialLogin();
    }
}
