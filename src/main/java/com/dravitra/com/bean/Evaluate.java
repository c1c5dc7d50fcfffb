/*
 * Holds one evaluation record. Because it is Serializable, it can travel inside a Parcel list such
 * as DoctorDetail.evals.
 */
package com.dravitra.com.bean;

import java.io.Serializable;

public class Evaluate implements Serializable {

    public String evaluateid;

    public String username;

    public String userportrait;

    public String positional;

    public String labels;

    public String cotent;

    public long createts;

    public String doclabels;

    public String doccontent;

    public long  doccreatets;

    public String docname;

    public String docportrait;

    public int levels;

}
