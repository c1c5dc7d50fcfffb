/*
 * City code entry that plugs into an indexable list by extending IndexEntity.
 */
package com.dravitra.com.bean;

import com.quanenix.lib.widget.indexablelistview.IndexEntity;

public class City extends IndexEntity {

    public String codeid;

    public String codename;

    public String codevalue;

    public String codetype;

    public String status;

    public String recommend;

    public City(String name){
        this.codename = name;
    }

    public City(){
    }

    /**
     * Returns codename, which stays null after the no-argument constructor unless it is set.
     */
    @Override
    public String initName() {
        return codename;
    }
}
