package com.baiiu.filter.entity;

import java.util.List;

/**
 * A left-column entry of a two-level filter: its name and its children.
 */
public class FilterType {
    /**
     * Both fields start null and this class never fills them.
     */
    public String name;
    public List<String> children;
}
