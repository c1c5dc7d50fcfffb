/*
 * Plain data holder for an order being submitted, with public fields only and no methods or
 * checks. Callers read and write the fields directly.
 */
package com.dravitra.com.bean;

public class SubmitOrderInfo {
    public String address;
    public String bespeakid;
    public String bespeakstate;

    public String bespeakts;
    public String btype;

    public String contact;
    public String coupondec;
    public String couponid;
    public long createts;
    /**
     * Amounts are mixed in type: disamount and totals are strings, while initamount is a float.
     */
    public String disamount;
    public String dmark;

    public String docname;
    public String docportrait;
    public String doctorid;
    public String host;
    public String infos;
    public float initamount;
    public int jobts;
    /**
     * The location is kept as two doubles, lat and lng, next to the text address.
     */
    public double lat;
    public double lng;
    public String orderid;
    public int ordernum;
    public int positional;
    public String remarks;
    public String totals;
    public String umark;
    public String userid;
    public String username;
    public String userportrait;

}
