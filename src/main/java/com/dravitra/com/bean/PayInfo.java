/*
 * Plain holder for payment fields, with money as a float and createtime as a long.
 */
package com.dravitra.com.bean;

public class PayInfo {


    /**
     * 支付唯一符
     */
    public String payid;
    /**
     * 支付名称
     */
    public String name;
    /**
     * 金额
     */
    public float money;
    /**
     * 支付类型
     */
    public int paytype;
    /**
     * 支付回调地址
     */
    public String backurl;
    /**
     * 创建时间
     */
    public long createtime;
}
