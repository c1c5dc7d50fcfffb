package com.dravitra.com.wxapi;

import android.app.Activity;
import android.os.Bundle;

import com.quanenix.social.SocialConfig;
import com.quanenix.social.pay.WxPay;
import com.tencent.mm.sdk.modelbase.BaseReq;
import com.tencent.mm.sdk.modelbase.BaseResp;
import com.tencent.mm.sdk.openapi.IWXAPIEventHandler;
import com.tencent.mm.sdk.openapi.WXAPIFactory;

/**
 * WeChat hands the payment answer to this activity (its name and package are fixed by WeChat); the answer goes on to
 * the pending WxPay callback.
 */
public class WXPayEntryActivity extends Activity implements IWXAPIEventHandler {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // false means the intent did not come from WeChat, so the screen closes at once. Otherwise
        // onResp closes it.
        if (!WXAPIFactory.createWXAPI(this, SocialConfig.getWeixinAppId(), false).handleIntent(getIntent(), this)) {
            finish();
        }
    }

    @Override
    public void onReq(BaseReq req) {
    }

    @Override
    public void onResp(BaseResp resp) {
        // A user cancel goes to onError with its own fixed message. Other failures pass WeChat's
        // errStr, or a fixed fallback when that is null.
        switch (resp.errCode) {
            case BaseResp.ErrCode.ERR_OK:
                WxPay.onSuccess();
                break;
            case BaseResp.ErrCode.ERR_USER_CANCEL:
                WxPay.onError("支付已取消");
                break;
            default:
                WxPay.onError(resp.errStr != null ? resp.errStr : "支付失败");
                break;
        }
        // Closes after every answer, so this screen never stays visible.
        finish();
    }
}
