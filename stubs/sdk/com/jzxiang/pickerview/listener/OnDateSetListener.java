// Stand-in for the jzxiang TimePickerDialog fork: receives the chosen time (values[0], epoch milliseconds as a Long).
package com.jzxiang.pickerview.listener;

import com.jzxiang.pickerview.TimePickerDialog;

public interface OnDateSetListener {
    void onDateSet(TimePickerDialog dialog, Object[] values);
}
