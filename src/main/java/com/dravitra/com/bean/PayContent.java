/*
 * Holds a single json String field and no other data.
 */
package com.dravitra.com.bean;

/**
 * 支付结果返回
 */

public class PayContent {

    public String json;
}
