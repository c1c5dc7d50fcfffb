package com.quanenix.social;

import android.app.Activity;
import android.content.Intent;

import com.quanenix.social.model.ShareContent;
import com.quanenix.social.share.WeixinShare;

/**
 * Shares a web page. WeChat (chat and moments) goes through the WeChat SDK; the QQ and Weibo SDKs are not part of
 * the app, so a share to them reports that they are not installed.
 */
public class ShareManager {
    public static final int QQ = 1;
    public static final int WEIBO = 3;
    public static final int WEIXIN = 4;
    public static final int WEIXIN_TIMELINE = 5;

    public interface ShareListener {
        void onSuccess(int type);

        void onFailure(int type, String message);
    }

    /**
     * Always returns a fresh, stateless ShareManager, whether or not anything was sent. The
     * listener must be non-null, since every failure here calls it directly.
     */
    public static ShareManager share(Activity activity, int platform, ShareContent content, ShareListener listener) {
        if (platform == WEIXIN || platform == WEIXIN_TIMELINE) {
            if (content == null) {
                listener.onFailure(platform, "分享内容为空");
            } else {
                WeixinShare.share(activity, platform, content, listener);
            }
        } else {
            // QQ, WEIBO and any unknown value fail at once with the not-installed message.
            listener.onFailure(platform, "未安装该应用");
        }
        return new ShareManager();
    }

    /**
     * QQ and Weibo answer through the calling activity's result; neither is installed here.
     */
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
    }
}
