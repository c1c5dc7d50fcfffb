/*
 * Summary entry for one doctor in a list, carried between Android components as a Parcelable
 * through a fixed write sequence that the Parcel constructor matches.
 */
package com.dravitra.com.bean;

import android.os.Parcel;
import android.os.Parcelable;

public class DoctorInfo implements Parcelable {

    public int befavor;

    /**
     * Stored as a long and parceled with writeLong and readLong; changing its type would require
     * changing both calls.
     */
    public long distance;

    public int positional;

    public String doctorid;

    public int score;

    public String userid;

    public String realname;

    public String portrait;

    public String depname;

    public String docportrait;

    public String docname;

    public String objid;

    public int levels;

    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * Writes all 13 fields in declaration order, which makes the matching reads easy to check line
     * by line.
     */
    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(this.befavor);
        dest.writeLong(this.distance);
        dest.writeInt(this.positional);
        dest.writeString(this.doctorid);
        dest.writeInt(this.score);
        dest.writeString(this.userid);
        dest.writeString(this.realname);
        dest.writeString(this.portrait);
        dest.writeString(this.depname);
        dest.writeString(this.docportrait);
        dest.writeString(this.docname);
        dest.writeString(this.objid);
        dest.writeInt(this.levels);
    }

    public DoctorInfo() {
    }

    /**
     * Reads the 13 values back in declaration order with the same typed calls, for example
     * readLong for distance as the second value.
     */
    protected DoctorInfo(Parcel in) {
        this.befavor = in.readInt();
        this.distance = in.readLong();
        this.positional = in.readInt();
        this.doctorid = in.readString();
        this.score = in.readInt();
        this.userid = in.readString();
        this.realname = in.readString();
        this.portrait = in.readString();
        this.depname = in.readString();
        this.docportrait = in.readString();
        this.docname = in.readString();
        this.objid = in.readString();
        this.levels = in.readInt();
    }

    /**
     * Platform entry point that rebuilds DoctorInfo objects and allocates empty arrays of them.
     */
    public static final Parcelable.Creator <DoctorInfo> CREATOR = new Parcelable.Creator <DoctorInfo>() {
        @Override
        public DoctorInfo createFromParcel(Parcel source) {
            return new DoctorInfo(source);
        }

        @Override
        public DoctorInfo[] newArray(int size) {
            return new DoctorInfo[size];
        }
    };
}
