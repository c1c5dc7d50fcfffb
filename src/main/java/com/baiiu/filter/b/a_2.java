package com.baiiu.filter.b;

import java.util.List;

/**
 * A left-column entry of a two-level filter: its name and its children.
 */
public class a_2 {
    public String a;
    public List<String> b;
}
