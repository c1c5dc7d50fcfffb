// Stand-in for the jzxiang TimePickerDialog fork: the picker modes (ALL = date and time, ACTION_1 = one list,
// ACTION_2 = a list and its sub-list).
package com.jzxiang.pickerview.data;

public enum Type {
    ALL, ACTION_1, ACTION_2
}
