// Stand-in for the jzxiang TimePickerDialog fork: supplies a picker list (the top list gets parent null).
package com.jzxiang.pickerview.c.a;

import java.util.List;

public interface b<T> {
    List<T> a(T parent);
}
