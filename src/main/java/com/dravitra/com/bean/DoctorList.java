/*
 * Wraps a list of DoctorInfo summaries under one items field.
 */
package com.dravitra.com.bean;

import java.util.List;

public class DoctorList {

    /**
     * 医生列表
     */
    public List<DoctorInfo> items;
}
