// Stand-in for the jzxiang TimePickerDialog fork: receives the items chosen in a list picker.
package com.jzxiang.pickerview.listener;

import com.jzxiang.pickerview.TimePickerDialog;

public interface OnItemSetListener<T> {
    void onItemSet(TimePickerDialog dialog, T[] values);
}
