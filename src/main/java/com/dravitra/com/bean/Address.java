/*
 * Holds a shipping address with its contact, region codes and names, and a coordinate, and carries
 * it across Android components as a Parcelable through a fixed write and read sequence.
 */
package com.dravitra.com.bean;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * 收货地址信息
 */

public class Address implements Parcelable {

    public String userid;

    public String citycode;

    public int isdefault;

    public String contact ;

    /**
     * 联系电话
     */
    public String telephone;
    /**
     * 省
     */
    public String provincecode;

    public String areacode;
    /**
     * 县区
     */
    public String areaname;

    public String cityname;

    public String provincename;
    /**
     * 地址
     */
    public String address;


    public double lat;

    public double lng;

    public String useraddressid;


    public int index;

    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * Writes all 15 fields. useraddressid goes fourth, after isdefault, even though it is declared
     * later, so the Parcel constructor must read it at that same fourth position.
     */
    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(this.userid);
        dest.writeString(this.citycode);
        dest.writeInt(this.isdefault);
        dest.writeString(this.useraddressid);
        dest.writeString(this.contact);
        dest.writeString(this.telephone);
        dest.writeString(this.provincecode);
        dest.writeString(this.areacode);
        dest.writeString(this.areaname);
        dest.writeString(this.cityname);
        dest.writeString(this.provincename);
        dest.writeString(this.address);
        dest.writeDouble(this.lat);
        dest.writeDouble(this.lng);
        dest.writeInt(this.index);
    }

    public Address() {
    }

    /**
     * Mirrors writeToParcel call for call. lat is read before lng, matching the write; both are
     * doubles, so swapping them would quietly exchange the two coordinates.
     */
    protected Address(Parcel in) {
        this.userid = in.readString();
        this.citycode = in.readString();
        this.isdefault = in.readInt();
        this.useraddressid = in.readString();
        this.contact = in.readString();
        this.telephone = in.readString();
        this.provincecode = in.readString();
        this.areacode = in.readString();
        this.areaname = in.readString();
        this.cityname = in.readString();
        this.provincename = in.readString();
        this.address = in.readString();
        this.lat = in.readDouble();
        this.lng = in.readDouble();
        this.index = in.readInt();
    }

    /**
     * Rebuilds Address instances for the platform; newArray returns an array of nulls of the given
     * size.
     */
    public static final Parcelable.Creator<Address> CREATOR = new Parcelable.Creator<Address>() {
        @Override
        public Address createFromParcel(Parcel source) {
            return new Address(source);
        }

        @Override
        public Address[] newArray(int size) {
            return new Address[size];
        }
    };
}
