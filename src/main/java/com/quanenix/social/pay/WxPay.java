/*
 * pay copies the instance callback into a static slot, because the outcome arrives through the
 * static onSuccess and onError, which are called with no WxPay instance. take() empties the slot,
 * so a callback gets at most one outcome.
 */
package com.quanenix.social.pay;

import android.app.Activity;

import com.quanenix.social.Social;
import com.quanenix.social.model.WxPayContent;
import com.tencent.mm.sdk.modelpay.PayReq;
import com.tencent.mm.sdk.openapi.WXAPIFactory;

/**
 * WeChat payment: sends the prepay order to WeChat; the app's wxapi.WXPayEntryActivity reports the outcome back here,
 * to the pending callback.
 */
public class WxPay {
    private static Social.Callback pending;
    private final Activity activity;
    private Social.Callback callback;

    public WxPay(Activity activity) {
        this.activity = activity;
    }

    public void setCallback(Social.Callback callback) {
        this.callback = callback;
    }

    public void pay(WxPayContent content) {
        // setCallback must come before pay; a later pay from any instance replaces a callback that
        // is still waiting.
        pending = callback;
        PayReq req = new PayReq();
        req.appId = content.appid;
        req.partnerId = content.partnerid;
        req.prepayId = content.prepayid;
        req.packageValue = content.packageValue;
        req.nonceStr = content.noncestr;
        req.timeStamp = content.timestamp;
        req.sign = content.sign;
        // The WeChat API is created with the order's own appid, not SocialConfig's; a false
        // sendReq reports failure at once.
        if (!WXAPIFactory.createWXAPI(activity, content.appid, false).sendReq(req)) {
            onError("未安装微信");
        }
    }

    private static Social.Callback take() {
        Social.Callback callback = pending;
        pending = null;
        return callback;
    }

    public static void onSuccess() {
        Social.Callback callback = take();
        if (callback != null) {
            callback.onSuccess();
        }
    }

    public static void onError(String error) {
        Social.Callback callback = take();
        if (callback != null) {
            callback.onFailure(error);
        }
    }
}
