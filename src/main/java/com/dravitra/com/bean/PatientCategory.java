/*
 * Category entry passed between Android components as a Parcelable, with eight fields written and
 * read in one shared order.
 */
package com.dravitra.com.bean;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * 病人科室分类信息
 */

public class PatientCategory implements Parcelable {

    /**
     * code : 11
     * sortid : 12
     * levels : 1
     * parentid : 0
     * dec : 1
     * icon : 1
     * seq : 1
     * status : 1
     */

    public String code;
    public String sortid;
    public int levels;
    public String parentid;
    public String icon;
    public int seq;
    public int status;
    public String dec;


    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * Writes in declaration order, with dec last even though the sample above lists it before
     * icon; the constructor follows this order, not the sample's.
     */
    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(this.code);
        dest.writeString(this.sortid);
        dest.writeInt(this.levels);
        dest.writeString(this.parentid);
        dest.writeString(this.icon);
        dest.writeInt(this.seq);
        dest.writeInt(this.status);
        dest.writeString(this.dec);
    }

    public PatientCategory() {
    }

    /**
     * Reads each field with the type used to write it: readInt for levels, seq and status, and
     * readString for the rest.
     */
    protected PatientCategory(Parcel in) {
        this.code = in.readString();
        this.sortid = in.readString();
        this.levels = in.readInt();
        this.parentid = in.readString();
        this.icon = in.readString();
        this.seq = in.readInt();
        this.status = in.readInt();
        this.dec = in.readString();
    }

    /**
     * Static CREATOR that rebuilds instances from a Parcel and allocates null-filled arrays.
     */
    public static final Parcelable.Creator<PatientCategory> CREATOR = new Parcelable.Creator<PatientCategory>() {
        @Override
        public PatientCategory createFromParcel(Parcel source) {
            return new PatientCategory(source);
        }

        @Override
        public PatientCategory[] newArray(int size) {
            return new PatientCategory[size];
        }
    };
}
