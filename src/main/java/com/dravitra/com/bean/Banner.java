package com.dravitra.com.bean;

/**
 * Home banner: type 0 opens the doctor docno, type 1 opens the web page url; image is the picture.
 */
public class Banner {
    /**
     * Only types 0 and 1 are given a meaning here. Type 0 uses docno and type 1 uses url.
     */
    public int type;
    public String docno;
    public String url;
    public String image;
}
