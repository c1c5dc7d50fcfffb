/*
 * Wraps a list of Coupon records under one items field.
 */
package com.dravitra.com.bean;

import java.util.List;

public class CouponList {
    /**
     * 优惠券列表
     */
    public List<Coupon> items;
}
