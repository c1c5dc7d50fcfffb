package com.quanenix.social.model;

/**
 * A WeChat prepay order, as the server signs it.
 */
public class WxPayContent extends PayBaseContent {
    /**
     * Sent to WeChat field by field. The appid also selects the API instance that WxPay uses.
     */
    public String appid;
    public String partnerid;
    public String prepayid;
    public String packageValue;
    public String noncestr;
    public String timestamp;
    public String sign;
}
