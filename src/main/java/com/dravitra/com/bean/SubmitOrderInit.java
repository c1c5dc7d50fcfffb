/*
 * Groups an order, a default address and a coupon into one holder with no logic.
 */
package com.dravitra.com.bean;

/**
 * 提交订单初始化信息
 */
public class SubmitOrderInit {
    public SubmitOrderInfo info;

    public Address defaddr;

    public Coupon coupon;

}
