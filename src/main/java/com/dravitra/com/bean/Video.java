/*
 * Plain holder for one video entry: text fields, a play count, a creation time, a fee type and a
 * float price.
 */
package com.dravitra.com.bean;

/**
 * 视频信息
 */

public class Video {
    public String infoid;
    public String objid;
    public String image;
    public String title;
    public String summary;
    public String content;
    public String topic;
    public String top;
    public String video;
    public String userid;
    public String username;
    public int plays;
    public long createts;
    public int feetype;
    public float price;
}
