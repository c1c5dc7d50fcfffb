/*
 * Category entry that can be shown in a picker through PickerItem and passed between Android
 * components as a Parcelable; childCatetory lets entries hold further Depsorts.
 */
package com.dravitra.com.bean;

import android.os.Parcel;
import android.os.Parcelable;

import com.jzxiang.pickerview.data.PickerItem;

import java.util.List;

/**
 * 科室分类
 */

public class Depsorts implements Parcelable , PickerItem {

    public String code;

    public String sortid;

    public int levels;

    public String parentid;

    public String dec;

    public String icon;

    public int status;

    public List<Depsorts> childCatetory;

    /**
     * The picker label is taken from dec rather than from code.
     */
    @Override
    public String getShowName() {
        return dec;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * Only the seven scalar fields are written, with icon second. childCatetory is outside this
     * layout, so an unparceled entry has it null.
     */
    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(this.code);
        dest.writeString(this.icon);
        dest.writeString(this.sortid);
        dest.writeInt(this.levels);
        dest.writeString(this.parentid);
        dest.writeString(this.dec);
        dest.writeInt(this.status);
    }

    public Depsorts() {
    }

    /**
     * Reads in the exact write order, icon before sortid.
     */
    protected Depsorts(Parcel in) {
        this.code = in.readString();
        this.icon = in.readString();
        this.sortid = in.readString();
        this.levels = in.readInt();
        this.parentid = in.readString();
        this.dec = in.readString();
        this.status = in.readInt();
    }

    public static final Parcelable.Creator<Depsorts> CREATOR = new Parcelable.Creator<Depsorts>() {
        @Override
        public Depsorts createFromParcel(Parcel source) {
            return new Depsorts(source);
        }

        @Override
        public Depsorts[] newArray(int size) {
            return new Depsorts[size];
        }
    };
}
