/*
 * Plain holder for one push message, with createtime as a long and read as an int.
 */
package com.dravitra.com.bean;

/**
 * 推送结果
 */

public class PushContent {


    public String objecttype;
    /**
     * 创建时间
     */
    public long createtime;

    public int read;
    /**
     * 推送内容
     */
    public String content;
    /**
     * 推送消息ID
     */
    public String messageid;
    /**
     * 消息类型
     */
    public int messagetype;
    /**
     * 推送ID
     */
    public String objectid;
    /**
     * 推送话题
     */
    public String topic;

    /**
     * 图片
     */
    public String url;
}
