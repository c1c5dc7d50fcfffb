/*
 * Wraps a list of AcceptOrderInfo records under one items field.
 */
package com.dravitra.com.bean;

import java.util.List;

public class AcceptList {

    public List<AcceptOrderInfo> items;

}
