// Stand-in for the jzxiang TimePickerDialog fork: supplies a picker list (the top list gets parent null).
package com.jzxiang.pickerview.data;

import java.util.List;

public interface PickerItemSource<T> {
    List<T> getItems(T parent);
}
