// Stand-in for the jzxiang TimePickerDialog fork: an item a list picker shows.
package com.jzxiang.pickerview.c.a;

public interface a_2 {
    String getShowName();
}
