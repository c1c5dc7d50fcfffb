/*
 * Holds a single tag name for search.
 */
package com.dravitra.com.bean;

/**
 * 搜索标签
 */

public class SearchTag {

    public String tagName;
}
