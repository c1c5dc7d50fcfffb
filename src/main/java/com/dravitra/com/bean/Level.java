/*
 * Picker entry that pairs an int index with a name; getShowName returns the name for display.
 */
package com.dravitra.com.bean;

import com.jzxiang.pickerview.data.PickerItem;

public class Level implements PickerItem {

    public int index;
    public String name;

    @Override
    public String getShowName() {
        return name;
    }

    public Level(int index , String name){
        this.name= name;
        this.index= index;
    }
}
