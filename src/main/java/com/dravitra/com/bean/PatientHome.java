/*
 * Groups three lists, ads, deps and orders, in one plain holder.
 */
package com.dravitra.com.bean;

import java.util.List;

public class PatientHome {

    public List<Banner> ads;

    public List<PatientCategory> deps;

    public List<OrderDetail> orders;
}
