/*
 * Payment calls. getPayInfo and getVideoPayInfo post an order id or a video object id together
 * with a payType. getPayContent and getWxPayInfo post a payid to the Alipay-parameter and
 * WeChat-parameter endpoints. withdraw requests a cash-out.
 */
package com.dravitra.com.patient.address;

import com.dravitra.com.bean.PayContent;
import com.dravitra.com.bean.PayInfo;
import com.dravitra.com.bean.VideoPayInfo;
import com.dravitra.com.bean.WxPayInfo;
import com.dravitra.com.patient.api.ApiRequest;
import com.dravitra.com.patient.api.ApiUrls;
import com.quanenix.lib.http.model.RequestBody;

public class PayApi extends ApiRequest {

    public void getPayInfo(String orderId, int payType) {
        RequestBody body = new RequestBody();
        body.putObject("orderid", orderId);
        body.putInt("paytype", payType);
        postParams(ApiUrls.payUrl, body, PayInfo.class);
    }

    public void getVideoPayInfo(String objectId, int payType) {
        RequestBody body = new RequestBody();
        body.putObject("objectid", objectId);
        body.putInt("paytype", payType);
        postParams(ApiUrls.buyVideoUrl, body, VideoPayInfo.class);
    }

    public void getPayContent(String payId) {
        RequestBody body = new RequestBody();
        body.putObject("payid", payId);
        postParams(ApiUrls.alipayParamUrl, body, PayContent.class);
    }

    public void getWxPayInfo(String payId) {
        RequestBody body = new RequestBody();
        body.putObject("payid", payId);
        postParams(ApiUrls.wxPayParamUrl, body, WxPayInfo.class);
    }

    /**
     * money is sent as the caller's string, unparsed, with the target account and no result class.
     */
    public void withdraw(String money, String account) {
        RequestBody body = new RequestBody();
        body.putObject("money", money);
        body.putObject("account", account);
        postParams(ApiUrls.applyCashUrl, body, null);
    }

}
