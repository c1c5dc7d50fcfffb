// Stand-in for the WeChat SDK (WeChat sign-in, share and pay services, not rebuilt): every request is refused -
// sign-in and share answer ERR_AUTH_DENIED, pay answers unpaid - and the answer reaches the app the way WeChat's does,
// by starting <package>.wxapi.WXEntryActivity / WXPayEntryActivity. Only a test may make a payment succeed
// (setPayResultForTest).
package com.tencent.mm.sdk.openapi;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;

import com.tencent.mm.sdk.modelbase.BaseReq;
import com.tencent.mm.sdk.modelbase.BaseResp;
import com.tencent.mm.sdk.modelmsg.SendAuth;
import com.tencent.mm.sdk.modelmsg.SendMessageToWX;
import com.tencent.mm.sdk.modelpay.PayReq;
import com.tencent.mm.sdk.modelpay.PayResp;

public final class WXAPIFactory {
    private static final String EXTRA_TYPE = "_wxapi_resp_type";
    private static final String EXTRA_ERR_CODE = "_wxapi_resp_errcode";
    private static final String EXTRA_ERR_STR = "_wxapi_resp_errstr";
    private static final String EXTRA_TRANSACTION = "_wxapi_resp_transaction";
    private static final int TYPE_AUTH = 1, TYPE_SHARE = 2, TYPE_PAY = 5;

    private static int payResult = BaseResp.ErrCode.ERR_COMM;

    /** Test hook only: the error code the next payments answer with (BaseResp.ErrCode.ERR_OK = paid). */
    public static void setPayResultForTest(int errCode) {
        payResult = errCode;
    }

    /**
     * Neither appId nor checkSignature is used here. The real SDK keeps the app id and sends it
     * with its requests to WeChat.
     */
    public static IWXAPI createWXAPI(final Context context, String appId, boolean checkSignature) {
        return new IWXAPI() {
            @Override
            public boolean sendReq(BaseReq req) {
                int type = req instanceof PayReq ? TYPE_PAY : req instanceof SendAuth.Req ? TYPE_AUTH : TYPE_SHARE;
                int errCode = type == TYPE_PAY ? payResult : BaseResp.ErrCode.ERR_AUTH_DENIED;
                Intent intent = new Intent().setClassName(context, context.getPackageName()
                        + (type == TYPE_PAY ? ".wxapi.WXPayEntryActivity" : ".wxapi.WXEntryActivity"))
                        .putExtra(EXTRA_TYPE, type)
                        .putExtra(EXTRA_ERR_CODE, errCode)
                        .putExtra(EXTRA_ERR_STR, errCode == BaseResp.ErrCode.ERR_OK ? null : "微信不可用")
                        .putExtra(EXTRA_TRANSACTION, req.transaction);
                if (!(context instanceof Activity)) {
                    intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                }
                try {
                    context.startActivity(intent);
                    return true;
                } catch (ActivityNotFoundException e) {
                    return false;
                }
            }

            @Override
            public boolean handleIntent(Intent intent, IWXAPIEventHandler handler) {
                if (intent == null || !intent.hasExtra(EXTRA_TYPE)) {
                    return false;
                }
                int type = intent.getIntExtra(EXTRA_TYPE, 0);
                BaseResp resp = type == TYPE_AUTH ? new SendAuth.Resp()
                        : type == TYPE_PAY ? new PayResp() : new SendMessageToWX.Resp();
                resp.errCode = intent.getIntExtra(EXTRA_ERR_CODE, BaseResp.ErrCode.ERR_COMM);
                resp.errStr = intent.getStringExtra(EXTRA_ERR_STR);
                resp.transaction = intent.getStringExtra(EXTRA_TRANSACTION);
                // Only onResp is ever called here. The real SDK also hands requests that WeChat
                // itself starts to onReq.
                handler.onResp(resp);
                return true;
            }
        };
    }
}
