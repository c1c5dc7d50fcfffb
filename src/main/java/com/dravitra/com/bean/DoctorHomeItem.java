/*
 * Plain holder for one list entry; every field is public, and all but type are stored as a String.
 */
package com.dravitra.com.bean;

/**
 * 用户预约列表
 */

public class DoctorHomeItem {
    /**
     * status : 1
     * name : 进口产品医疗
     * type : 1
     * bespeakts : 1506495465000
     * depcode : 214354354
     * depname : 耳鼻喉科
     * positional : 1
     */

    public String address;
    public String doctorid;
    /**
     * status is a String even though the sample above shows a number, so comparisons must be made
     * on text.
     */
    public String status;
    public int type;
    public String bespeakid;
    public String userid;
    public String phone;
    public String bespeakts;
    public String depcode;
    public String depname;
    public String positional;
    public String name;
    public String username;
    public String userportrait;
    public String distance;
}
