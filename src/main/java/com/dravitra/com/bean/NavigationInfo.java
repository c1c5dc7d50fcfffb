/*
 * Carries a location and its address text between Android components as a Parcelable, with the
 * coordinates kept as Strings rather than numbers.
 */
package com.dravitra.com.bean;

import android.os.Parcel;
import android.os.Parcelable;

public class NavigationInfo implements Parcelable {

    public String lat;
    public String lng;
    public String address;

    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * Writes lat, lng and address as three strings. The constructor reads them in the same order,
     * so swapping lat and lng in only one place would exchange the coordinates.
     */
    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(this.lat);
        dest.writeString(this.lng);
        dest.writeString(this.address);
    }

    public NavigationInfo() {
    }

    protected NavigationInfo(Parcel in) {
        this.lat = in.readString();
        this.lng = in.readString();
        this.address = in.readString();
    }

    public static final Parcelable.Creator<NavigationInfo> CREATOR = new Parcelable.Creator<NavigationInfo>() {
        @Override
        public NavigationInfo createFromParcel(Parcel source) {
            return new NavigationInfo(source);
        }

        @Override
        public NavigationInfo[] newArray(int size) {
            return new NavigationInfo[size];
        }
    };
}
