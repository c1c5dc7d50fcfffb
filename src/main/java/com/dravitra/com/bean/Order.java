/*
 * Plain holder for one order in which every field is a String, including amounts and timestamps
 * such as initamount and createts.
 */
package com.dravitra.com.bean;

/**
 * 订单信息
 */

public class Order {

    public String address;

    public String doctorid;


    public String dmark;


    /**
     * Amounts stay as text here. OrderDetail holds the same initamount and disamount as floats, so
     * copying between the two needs parsing.
     */
    public String initamount;

    public String disamount;

    public String contact;

    public String ordernum;

    public String userid;

    public String createts;

    public String bespeakts;

    public String docname;
    /**
     * 优惠券描述
     */
    public String coupondec;

    /**
     * 病人信息
     */
    public String infos;
    /**
     * 用户积分
     */
    public String umark;
    /**
     * 医生头像
     */
    public String docportrait;
    /**
     * 优惠券ID
     */
    public String couponid;
    /**
     * 用户头像
     */
    public String userportrait;
    /**
     * 用户名
     */
    public String username;
    /**
     * 备注
     */
    public String remarks;

    /**
     * 金额
     */
    public String totals;
    /**
     * 抢单状态
     */
    public String state;

    public String jobts;

    public String positional;

    /**
     * 订单ID
     */
    public String orderid;

}
