/*
 * Static builders of fixed option lists and icon arrays: placeholder strings, four ranges of years
 * of experience, doctor levels read from a string-array resource, and five VIP icons. Each call
 * builds new objects.
 */
package com.dravitra.com.config;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.drawable.Drawable;

import com.dravitra.com.R;
import com.dravitra.com.app.App;
import com.dravitra.com.bean.Level;
import com.dravitra.com.bean.Year;

import java.util.ArrayList;
import java.util.List;

public class SampleDataFactory {

    public static List<String> createDummyStrings() {
        // Ten entries, "str0" through "str9".
        List<String> items = new ArrayList<String>();
        for (int i = 0; i < 10; i++) {
            items.add("str" + i);
        }
        return items;
    }

    public static List<Year> createYearOptions() {
        // Ids 1 to 4 map in order to the ranges: under five years, 5-10, 10-20, and over 20 years.
        List<Year> list = new ArrayList<Year>();
        list.add(new Year(1, "五年以下"));
        list.add(new Year(2, "5-10年"));
        list.add(new Year(3, "10-20年"));
        list.add(new Year(4, "20年以上"));
        return list;
    }

    public static List<Level> createLevelOptions() {
        List<Level> list = new ArrayList<Level>();
        // Reads resources through App.getInstance, so the application must already be set up.
        Resources res = App.getInstance().getResources();
        String[] levelNames = res.getStringArray(R.array.doctor_level);
        for (int i = 0; i < levelNames.length; i++) {
            // Each level's id is its array index starting at 0, so the first resource entry gets
            // id 0.
            list.add(new Level(i, levelNames[i]));
        }
        return list;
    }
    
    public static Drawable[] createVipIcons(Context context) {
        // Index 0 to 4 holds vip_icon1 to vip_icon5, loaded with the theme-less getDrawable(int).
        Drawable[] vipIcons = new Drawable[5];
        vipIcons[0] = context.getResources().getDrawable(R.mipmap.vip_icon1);
        vipIcons[1] = context.getResources().getDrawable(R.mipmap.vip_icon2);
        vipIcons[2] = context.getResources().getDrawable(R.mipmap.vip_icon3);
        vipIcons[3] = context.getResources().getDrawable(R.mipmap.vip_icon4);
        vipIcons[4] = context.getResources().getDrawable(R.mipmap.vip_icon5);
        return vipIcons;
    }
}
