/*
 * Region code entry passed between Android components as a Parcelable; its five fields are written
 * and read in declaration order.
 */
package com.dravitra.com.bean;

import android.os.Parcel;
import android.os.Parcelable;

public class PrivinceCode implements Parcelable {

    /**
     * id : 1
     * codeid : 2c99805a5f0feebe015f0feecaa60000
     * codename : 浙江省
     * codetype : 0
     * codevalue : 330000
     */

    public int id;
    public String codeid;
    public String codename;
    public int codetype;
    public String codevalue;


    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * id and codetype are ints and the other three fields are Strings, so the constructor must use
     * readInt and readString in this same pattern.
     */
    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(this.id);
        dest.writeString(this.codeid);
        dest.writeString(this.codename);
        dest.writeInt(this.codetype);
        dest.writeString(this.codevalue);
    }

    public PrivinceCode() {
    }

    /**
     * Rebuilds an entry by reading the five values in write order, starting with the int id.
     */
    protected PrivinceCode(Parcel in) {
        this.id = in.readInt();
        this.codeid = in.readString();
        this.codename = in.readString();
        this.codetype = in.readInt();
        this.codevalue = in.readString();
    }

    /**
     * Rebuilds entries and arrays for the platform.
     */
    public static final Parcelable.Creator <PrivinceCode> CREATOR = new Parcelable.Creator <PrivinceCode>() {
        @Override
        public PrivinceCode createFromParcel(Parcel source) {
            return new PrivinceCode(source);
        }

        @Override
        public PrivinceCode[] newArray(int size) {
            return new PrivinceCode[size];
        }
    };
}
