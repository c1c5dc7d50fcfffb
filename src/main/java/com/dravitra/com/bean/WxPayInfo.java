/*
 * Carries WeChat Pay parameters as strings and converts them into the WxPayContent type used by
 * the social payment library.
 */
package com.dravitra.com.bean;

import com.quanenix.social.model.PayBaseContent;
import com.quanenix.social.model.WxPayContent;

/**
 * 微信支付
 */
public class WxPayInfo extends PayBaseContent {

    public String prepayid;
    public String packagestr;
    public String noncestr;
    public String timestamp;
    public String appid;
    public String sign;
    public String partnerid;

    /**
     * Builds a new WxPayContent on each call by copying the seven fields. The values are passed
     * unchanged, except that packagestr goes into packageValue.
     */
    public WxPayContent convert() {
        WxPayContent pay = new WxPayContent();
        pay.appid = this.appid;
        pay.packageValue = this.packagestr;
        pay.noncestr = this.noncestr;
        pay.sign = this.sign;
        pay.prepayid = this.prepayid;
        pay.partnerid = this.partnerid;
        pay.timestamp = this.timestamp;
        return pay;
    }
}
