/*
 * Plain holder for one order with typed fields: amounts are floats, timestamps are longs, and the
 * coordinates lng and lat are Strings.
 */
package com.dravitra.com.bean;

public class OrderDetail {

    public String address;

    public String remarks;

    public String doctorid;

    public String docname;

    /**
     * Money values are floats, so sums and displayed amounts are subject to binary rounding; for
     * example, 0.1f is not exact.
     */
    public float totals;
    /**
     * 优惠券id
     */
    public String couponid;

    public float initamount;

    public float disamount;
    /**
     * 优惠券描述
     */
    public String coupondec;
    /**
     * 积分抵
     */
    public int umark;

    public int dmark;
    /**
     * 积分规则 （每公里费用积分）
     */
    public String dcontent;

    public String ucontent;

    public long createts;
    /**
     * 订单号
     */
    public String ordernum;

    public int state;

    public int jobts;

    public int positional;

    public String username;

    public String contact;

    public String userportrait;

    public String phone;

    public String lng;

    public String lat;
    /**
     * 订单ID
     */
    public String orderid;


    /**
     * Held as a long here, while AcceptOrderInfo keeps bespeakts as a String.
     */
    public long bespeakts;

    public String host;
    /**
     * 病人信息
     */
    public String infos;

    public String docportrait;

    public String userid;

    public String bespeakid;

}
