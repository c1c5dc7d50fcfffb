/*
 * Holds one coupon and moves it between components as a Parcel.
 */
package com.dravitra.com.bean;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * Coupon; ctype 0 applies to every order, endts is the expiry in millis, quota the amount.
 */
public class Coupon implements Parcelable {

    public String couponid;

    public String name;

    public int ctype;

    public long endts;

    public float quota;

    public Coupon() {
    }

    /**
     * Reads fields in the exact order writeToParcel writes them: two strings, an int, a long, a
     * float. A new field must be added at the same place in both.
     */
    protected Coupon(Parcel in) {
        this.couponid = in.readString();
        this.name = in.readString();
        this.ctype = in.readInt();
        this.endts = in.readLong();
        this.quota = in.readFloat();
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(this.couponid);
        dest.writeString(this.name);
        dest.writeInt(this.ctype);
        dest.writeLong(this.endts);
        dest.writeFloat(this.quota);
    }

    /**
     * Android finds this static field by the name CREATOR when rebuilding coupons from a Parcel.
     */
    public static final Parcelable.Creator<Coupon> CREATOR = new Parcelable.Creator<Coupon>() {
        @Override
        public Coupon createFromParcel(Parcel source) {
            return new Coupon(source);
        }

        @Override
        public Coupon[] newArray(int size) {
            return new Coupon[size];
        }
    };
}
