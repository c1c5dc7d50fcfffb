/*
 * Holds the full profile of one doctor, including scalar stats and a list of Evaluate entries, and
 * carries it between Android components as a Parcelable. writeToParcel writes every field in one
 * sequence, and the Parcel constructor reads them back in that sequence. The boolean favor travels
 * as a byte, and evals travels as a list. CREATOR is the entry point the platform uses to rebuild
 * instances.
 */
package com.dravitra.com.bean;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.ArrayList;
import java.util.List;

/**
 * 医生详细信息
 */

public class DoctorDetail implements Parcelable {

    public String doctorid;

    public String nickname;

    public double lat;

    public double lng;

    public int bestatus;

    public int vails;

    public int checksts;

    public String citycode;

    public String citydec;

    public int positional;

    public String mobile;

    public String usercode;

    public int score;

    public String sortid;

    public int jobts;

    public String adept;

    public int remarks;

    public String realname;

    public int sex;

    public String portrait;

    public String depcode;

    public String depname;

    public String zhifubao;

    public float money;

    public String signs;

    public String email;

    public int todays;

    public int ordertals;

    public String docno;

    public String localcode;

    public String localname;

    public String info;

    public int totals;

    public int role;

    public boolean favor;

    public String host;

    public int levels;


    public int befavor;

    /**
     * 医生评论
     */
    public List<Evaluate> evals;

    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * The sequence here is the contract with the Parcel constructor. For example, citydec is
     * declared right after citycode but is written after localname, so any reordering must be made
     * in both places. money is written as a float and must be read with readFloat.
     */
    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(this.doctorid);
        dest.writeString(this.nickname);
        dest.writeDouble(this.lat);
        dest.writeDouble(this.lng);
        dest.writeInt(this.bestatus);
        dest.writeInt(this.vails);
        dest.writeInt(this.checksts);
        dest.writeString(this.citycode);
        dest.writeInt(this.positional);
        dest.writeString(this.mobile);
        dest.writeString(this.usercode);
        dest.writeInt(this.score);
        dest.writeString(this.sortid);
        dest.writeInt(this.jobts);
        dest.writeString(this.adept);
        dest.writeString(this.realname);
        dest.writeInt(this.sex);
        dest.writeString(this.portrait);
        dest.writeString(this.depcode);
        dest.writeString(this.depname);
        dest.writeString(this.zhifubao);
        dest.writeFloat(this.money);
        dest.writeString(this.signs);
        dest.writeString(this.email);
        dest.writeInt(this.todays);
        dest.writeString(this.docno);
        dest.writeString(this.localcode);
        dest.writeString(this.localname);
        dest.writeString(this.citydec);
        dest.writeString(this.info);
        dest.writeInt(this.ordertals);
        dest.writeInt(this.role);
        dest.writeString(this.host);
        // favor is encoded as a byte: true writes 1 and false writes 0.
        dest.writeByte(this.favor ? (byte) 1 : (byte) 0);
        dest.writeInt(this.levels);
        dest.writeInt(this.totals);
        dest.writeInt(this.remarks);
        dest.writeInt(this.befavor);
        // The list goes last, after befavor, and the constructor reads it last.
        dest.writeList(this.evals);
    }

    public DoctorDetail() {
    }

    /**
     * Reads each value with the matching typed call in write order; a mismatch, such as readInt
     * where readString is expected, would shift every later field.
     */
    protected DoctorDetail(Parcel in) {
        this.doctorid = in.readString();
        this.nickname = in.readString();
        this.lat = in.readDouble();
        this.lng = in.readDouble();
        this.bestatus = in.readInt();
        this.vails = in.readInt();
        this.checksts = in.readInt();
        this.citycode = in.readString();
        this.positional = in.readInt();
        this.mobile = in.readString();
        this.usercode = in.readString();
        this.score = in.readInt();
        this.sortid = in.readString();
        this.jobts = in.readInt();
        this.adept = in.readString();
        this.realname = in.readString();
        this.sex = in.readInt();
        this.portrait = in.readString();
        this.depcode = in.readString();
        this.depname = in.readString();
        this.zhifubao = in.readString();
        this.money = in.readFloat();
        this.signs = in.readString();
        this.email = in.readString();
        this.todays = in.readInt();
        this.docno = in.readString();
        this.localcode = in.readString();
        this.localname = in.readString();
        this.citydec = in.readString();
        this.info = in.readString();
        this.ordertals = in.readInt();
        this.role = in.readInt();
        this.host = in.readString();
        // Any nonzero byte yields true, so a written 1 comes back as true and a 0 as false.
        this.favor = in.readByte() != 0;
        this.levels = in.readInt();
        this.totals = in.readInt();
        this.remarks = in.readInt();
        this.befavor = in.readInt();

        // readList appends into an existing list rather than returning one, so evals needs a fresh
        // ArrayList before the call.
        this.evals = new ArrayList <>();
        // Evaluate's class loader is passed for resolving list elements; each travels as Serializable.
        in.readList(this.evals, Evaluate.class.getClassLoader());
    }

    public static final Creator<DoctorDetail> CREATOR = new Creator<DoctorDetail>() {
        @Override
        public DoctorDetail createFromParcel(Parcel source) {
            return new DoctorDetail(source);
        }

        @Override
        public DoctorDetail[] newArray(int size) {
            return new DoctorDetail[size];
        }
    };
}
