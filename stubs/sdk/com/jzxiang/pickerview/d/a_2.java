// Stand-in for the jzxiang TimePickerDialog fork: receives the items chosen in a list picker.
package com.jzxiang.pickerview.d;

import com.jzxiang.pickerview.TimePickerDialog;

public interface a_2<T> {
    void a(TimePickerDialog dialog, T[] values);
}
