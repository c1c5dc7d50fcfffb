/*
 * Year entry for a picker list. It pairs a position index with the label that getShowName returns.
 */
package com.dravitra.com.bean;

import com.jzxiang.pickerview.data.PickerItem;

/**
 * 年份信息
 */
public class Year implements PickerItem {
    public String showYear;
    public int index;

    /**
     * The index is stored as given. Nothing here checks it against the label or the picker's
     * range.
     */
    public Year(int index, String showYear) {
        this.index = index;
        this.showYear = showYear;
    }

    @Override
    public String getShowName() {
        return showYear;
    }
}
