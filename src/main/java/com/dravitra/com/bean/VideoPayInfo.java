package com.dravitra.com.bean;

/**
 * 视频支付信息
 */
public class VideoPayInfo {
    //支付编号
    public String payid;
    //付款金额
    public String money;
    //产品名称
    public String name;
    //支付类型
    public int paytype;
    //后台回调URL
    public String backurl;
    //创建时间
    public long createtime;
}
