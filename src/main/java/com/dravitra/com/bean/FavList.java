/*
 * Wraps a list of FavInfo entries under one items field.
 */
package com.dravitra.com.bean;

import java.util.List;

/**
 *  医生收藏
 */

public class FavList {

    public List<FavInfo> items;
}
