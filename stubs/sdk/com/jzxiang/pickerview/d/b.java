// Stand-in for the jzxiang TimePickerDialog fork: receives the chosen time (values[0], epoch milliseconds as a Long).
package com.jzxiang.pickerview.d;

import com.jzxiang.pickerview.TimePickerDialog;

public interface b {
    void a(TimePickerDialog dialog, Object[] values);
}
