/*
 * Holds a user's profile and token fields and makes them Parcelable, so a User can pass through
 * Android Parcels. A few helpers turn the string codes in sex and role into booleans. The write
 * and read methods must keep the same field order.
 */
package com.dravitra.com.bean;

import android.os.Parcel;
import android.os.Parcelable;
import android.text.TextUtils;

/**
 * 用户信息
 */

public class User implements Parcelable {

    public String userid;
    public String nickname;
    public String mobile;
    public String portrait;
    public String tokenCode;
    public String tokenInfo;
    public String role;
    public String age;
    public String sex;
    public String citycode;
    public String citydec;
    public int durings;
    public int vails;
    public int checksts;
    public int totals;
    public int score;
    public String wxid;
    public int levels;

    /**
     * True only when sex is exactly "1". A null or empty value gives false, and so does any other
     * value.
     */
    public boolean isWomen() {
        return !TextUtils.isEmpty(sex) ? "1".equals(sex) : false;
    }

    /**
     * True only when sex is exactly "0". Any other value, such as "2", makes both this and isWomen
     * false.
     */
    public boolean isMale() {
        return !TextUtils.isEmpty(sex) ? "0".equals(sex) : false;
    }

    /**
     * True only when role is exactly "1". A null or empty role gives false.
     */
    public boolean isDoctor() {
        return !TextUtils.isEmpty(role) ? "1".equals(role) : false;
    }

    public User() {
    }

    @Override
    public int describeContents() {
        // Returns 0 because the parcel carries no file descriptors or other special objects.
        return 0;
    }

    /**
     * Writes 18 values in a fixed order: eleven strings, five ints, wxid, then levels. The Parcel
     * constructor reads them back by position, so any field added or moved must change both
     * methods the same way.
     */
    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(this.userid);
        dest.writeString(this.nickname);
        dest.writeString(this.mobile);
        dest.writeString(this.portrait);
        dest.writeString(this.tokenCode);
        dest.writeString(this.tokenInfo);
        dest.writeString(this.role);
        dest.writeString(this.age);
        dest.writeString(this.sex);
        dest.writeString(this.citycode);
        dest.writeString(this.citydec);
        dest.writeInt(this.durings);
        dest.writeInt(this.vails);
        dest.writeInt(this.checksts);
        dest.writeInt(this.totals);
        dest.writeInt(this.score);
        dest.writeString(this.wxid);
        dest.writeInt(this.levels);
    }

    /**
     * Reads the values in exactly the order writeToParcel wrote them. If the orders differ, values
     * land in the wrong fields or the string and int reads go out of step.
     */
    protected User(Parcel in) {
        this.userid = in.readString();
        this.nickname = in.readString();
        this.mobile = in.readString();
        this.portrait = in.readString();
        this.tokenCode = in.readString();
        this.tokenInfo = in.readString();
        this.role = in.readString();
        this.age = in.readString();
        this.sex = in.readString();
        this.citycode = in.readString();
        this.citydec = in.readString();
        this.durings = in.readInt();
        this.vails = in.readInt();
        this.checksts = in.readInt();
        this.totals = in.readInt();
        this.score = in.readInt();
        this.wxid = in.readString();
        this.levels = in.readInt();
    }

    /**
     * Android uses this factory to rebuild User objects and arrays from a Parcel. It calls the
     * Parcel constructor for each object.
     */
    public static final Creator<User> CREATOR = new Creator<User>() {
        @Override
        public User createFromParcel(Parcel source) {
            return new User(source);
        }

        @Override
        public User[] newArray(int size) {
            return new User[size];
        }
    };
}
