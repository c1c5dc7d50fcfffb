/*
 * Carries a push message's fields and passes them between components as a Parcel.
 */
package com.dravitra.com.jpush;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * Push payload parsed from the notification extra. category and type choose the route and
 * targetId its object; orderId (the bespeak id) and the rest fill the doctor's accept dialog.
 */
public class MessageBean implements Parcelable {

    public int category;

    public int type;

    public String targetId;

    public String orderId;

    public String avatar;

    public String name;

    public String time;

    public String tel;

    public String address;

    public float money;

    public MessageBean() {
    }

    /**
     * Reads two ints, seven strings and a float in writeToParcel's order; a mismatch would shift
     * every later field.
     */
    protected MessageBean(Parcel in) {
        this.category = in.readInt();
        this.type = in.readInt();
        this.targetId = in.readString();
        this.orderId = in.readString();
        this.avatar = in.readString();
        this.name = in.readString();
        this.time = in.readString();
        this.tel = in.readString();
        this.address = in.readString();
        this.money = in.readFloat();
    }

    /**
     * 0 means no file descriptors are written.
     */
    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(this.category);
        dest.writeInt(this.type);
        dest.writeString(this.targetId);
        dest.writeString(this.orderId);
        dest.writeString(this.avatar);
        dest.writeString(this.name);
        dest.writeString(this.time);
        dest.writeString(this.tel);
        dest.writeString(this.address);
        dest.writeFloat(this.money);
    }

    /**
     * Android uses this CREATOR to rebuild single messages and arrays of them from a Parcel.
     */
    public static final Parcelable.Creator<MessageBean> CREATOR = new Parcelable.Creator<MessageBean>() {
        @Override
        public MessageBean createFromParcel(Parcel source) {
            return new MessageBean(source);
        }

        @Override
        public MessageBean[] newArray(int size) {
            return new MessageBean[size];
        }
    };
}
