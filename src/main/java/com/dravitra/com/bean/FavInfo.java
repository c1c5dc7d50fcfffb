/*
 * Plain holder for one favorites entry; every field, including score and positional, is a String.
 */
package com.dravitra.com.bean;

public class FavInfo {

    public String  favoriteid;

    public String userid;

    public String doctorid;

    public String docname;

    public String topic;

    public String score;

    public String plays;

    public String befavor;

    public String docportrait;

    public String depname;

    public String positional;
}
