/*
 * Holds one order record and moves it between Android components as a Parcelable. writeToParcel
 * and the Parcel constructor share one fixed field sequence, and that sequence differs from the
 * declaration order. The platform calls the static CREATOR field to rebuild instances.
 */
package com.dravitra.com.bean;

import android.os.Parcel;
import android.os.Parcelable;

public class AcceptOrderInfo implements Parcelable {

    public String bespeakid;

    public String address;

    public String  doctorid;

    public String nickname;

    public String depcode;

    public String depname;

    public int nums;

    public int status;

    public String userid;

    public String memo;

    public double lng;

    public double lat;

    public int type;

    public String bespeakts;

    public String name;

    public int positional;

    public String portrait;

    public String phone;

    public int distance;

    public long createts;

    public int levels;

    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * Writes all 21 fields in the order the Parcel constructor reads them. A Parcel carries no
     * field names, so the sequence and each value's type form the contract. Adding a field means
     * adding it at the same position in both methods.
     */
    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(this.phone);
        dest.writeString(this.doctorid);
        dest.writeString(this.nickname);
        dest.writeString(this.memo);
        dest.writeInt(this.status);
        dest.writeString(this.userid);
        dest.writeDouble(this.lng);
        dest.writeString(this.bespeakid);
        dest.writeInt(this.type);
        dest.writeString(this.bespeakts);
        dest.writeString(this.portrait);
        dest.writeString(this.depcode);
        dest.writeInt(this.distance);
        dest.writeLong(this.createts);
        dest.writeString(this.address);
        dest.writeInt(this.positional);
        dest.writeInt(this.nums);
        dest.writeString(this.name);
        dest.writeDouble(this.lat);
        dest.writeString(this.depname);
        dest.writeInt(this.levels);
    }

    public AcceptOrderInfo() {
    }

    /**
     * Reads the values back in write order. For example, phone is written first and doctorid
     * second, so swapping these two reads would give each field the other's value. Swapping a
     * readInt with a readString would shift every later read.
     */
    protected AcceptOrderInfo(Parcel in) {
        this.phone = in.readString();
        this.doctorid = in.readString();
        this.nickname = in.readString();
        this.memo = in.readString();
        this.status = in.readInt();
        this.userid = in.readString();
        this.lng = in.readDouble();
        this.bespeakid = in.readString();
        this.type = in.readInt();
        this.bespeakts = in.readString();
        this.portrait = in.readString();
        this.depcode = in.readString();
        this.distance = in.readInt();
        this.createts = in.readLong();
        this.address = in.readString();
        this.positional = in.readInt();
        this.nums = in.readInt();
        this.name = in.readString();
        this.lat = in.readDouble();
        this.depname = in.readString();
        this.levels = in.readInt();
    }

    /**
     * The Parcelable mechanism looks up this static CREATOR field to rebuild instances and arrays;
     * newArray only allocates, so every slot starts null.
     */
    public static final Parcelable.Creator<AcceptOrderInfo> CREATOR = new Parcelable.Creator<AcceptOrderInfo>() {
        @Override
        public AcceptOrderInfo createFromParcel(Parcel source) {
            return new AcceptOrderInfo(source);
        }

        @Override
        public AcceptOrderInfo[] newArray(int size) {
            return new AcceptOrderInfo[size];
        }
    };
}
