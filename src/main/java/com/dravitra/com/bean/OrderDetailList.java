/*
 * Wraps a list of OrderDetail records under one items field.
 */
package com.dravitra.com.bean;

import java.util.List;

public class OrderDetailList {

    public List<OrderDetail> items;
}
