// Stand-in for the jzxiang TimePickerDialog fork: an item a list picker shows.
package com.jzxiang.pickerview.data;

public interface PickerItem {
    String getShowName();
}
