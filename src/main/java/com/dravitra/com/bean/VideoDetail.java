/*
 * Plain holder for a video's detail view. It mixes doctor fields, content fields and per-user
 * flags such as whether the video was bought or saved.
 */
package com.dravitra.com.bean;

public class VideoDetail {

    public String userid;
    public String doctorid;
    public String docname;
    public String docportrait;
    public float totals;
    public String host;
    public String depname;
    public String address;

    public String infoid;
    public int positional;
    public String imgs;
    public String title;
    public String top;
    public String summary;
    public String video;
    public String zans;
    public int plays;
    public long createts;
    public int jobts;
    public int feetype;
    public float price;
    public String content;
    public int type;

    /**
     * Both booleans default to false when they are not set.
     */
    public boolean buy;
    public boolean favor;

    public String favoriteid;
    public String image;
    public boolean flag;
    public String videoname;

}
