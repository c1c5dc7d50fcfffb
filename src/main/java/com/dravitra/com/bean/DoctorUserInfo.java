/*
 * Plain holder for a doctor's profile as one user record, with public fields and no methods or
 * parceling.
 */
package com.dravitra.com.bean;

/**
 * 用户个人信息
 */

public class DoctorUserInfo {

    public String doctorid;
    /**
     * 昵称
     */
    public String nickname;
    /**
     * 职位
     */
    public int positional;
    /**
     * 主治
     */
    public String adept;
    /**
     * 性别
     */
    public int sex;
    /**
     * 手机号
     */
    public String mobile;
    /**
     * 图像
     */
    public String portrait;

    /**
     * vails is an int, so it can be compared with the int constants declared in DoctorHome.
     */
    public int vails;
    /**
     * 角色
     */
    public int role;
    /**
     * 是否工作
     */
    public int bestatus;
    /**
     * 入职时间
     */
    public int jobts;
    /**
     * 科室名
     */
    public String depname;

    public String sortid;

    public String citycode;

    public String citydec;

    public String info;

    public int score;

    /**
     * Coordinates are doubles here, unlike NavigationInfo, which keeps them as Strings.
     */
    public double lat;

    public double lng;

    public int checksts;

    public String host;
    /**
     * 真实姓名
     */
    public String realname;


}
