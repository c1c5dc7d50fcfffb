/*
 * Plain data holder for a doctor's own account and profile, with two lists of OrderDetail, ords
 * and besp, and four int constants. It has no methods, so values are set and read directly through
 * the public fields.
 */
package com.dravitra.com.bean;

import java.util.List;

public class DoctorHome {
    /**
     * 用户id
     */
    public String userid;
    /**
     * 验证码
     */
    public String usercode;
    /**
     * 昵称
     */
    public String nickname;
    /**
     * 密码
     */
    public String password;
    /**
     * 医生ID
     */
    public String doctorid;
    /**
     * 城市代码
     */
    public String citycode;
    /**
     * 科室
     */
    public String depcode;
    /**
     * 会员类型
     */
    public String sortid;
    /**
     * 手机号
     */
    public String mobile;
    /**
     * 邮箱
     */
    public String email;
    /**
     * 真实姓名
     */
    public String realname;
    /**
     * 性别
     */
    public int sex;

    /**
     * 医院
     */
    public String localcode;

    public int age;
    /**
     * 科室名
     */
    public String depname;
    /**
     * 城市名
     */
    public String citydec;
    /**
     * 经度
     */
    public double lng;
    /**
     * 纬度
     */
    public double lat;
    /**
     * 医院名
     */
    public String localname;

    /**
     * 激活状态
     */
    public String state;
    /**
     * 工作状态
     */
    public int bestatus;
    /**
     * 信誉度
     */
    public int score;

    public String signs;

    public String  info;
    /**
     * 入职时间
     */
    public String jobts;
    /**
     * 医生背景图
     */
    public String bgpic;
    /**
     * 积分
     */
    public String totals;
    /**
     * 抢单数量
     */
    public int ordertals;
    /**
     * 图片
     */
    public String portrait;
    /**
     * 身份证
     */
    public String idphoto;
    /**
     * 职位
     */
    public String positional;
    public String pospic1;
    public String pospic2;
    /**
     * 微信Id
     */
    public String wxid;
    /**
     * QQID
     */
    public String qqid;
    /**
     * 微博ID
     */
    public String wbid;
    /**
     * 主治
     */
    public String adept;
    /**
     * 价格
     */
    public String price;
    /**
     * 支付宝
     */
    public String zhifubao;
    /**
     * 最后登录时间
     */
    public String lastsign;
    /**
     * 规则
     */
    public String rules;

    public String createtime;

    public String type;

    /**
     * money is a float, as in DoctorDetail, so amounts carry float rounding.
     */
    public float money;

    public int vails;

    public String host;

    public int remarks;

    public String docno;

    public int todays;

    public int levels;

    /**
     * befavor is a String here, while DoctorDetail holds it as an int, so values cannot be
     * assigned between the two without conversion.
     */
    public String befavor;

    public List<OrderDetail> ords;

    public List<OrderDetail> besp;

    /**
     * Four distinct int codes, 1, 0, 2 and -1. As static final primitives they are compile-time
     * constants that javac inlines into callers. The last one is spelled VALIS_NOT, and references
     * must use that spelling.
     */
    public final static int VAILS_PASS = 1;

    public final static int VAILS_RUN = 0;

    public final static int VAILS_FAILD = 2;

    public final static int VALIS_NOT = -1;


}
