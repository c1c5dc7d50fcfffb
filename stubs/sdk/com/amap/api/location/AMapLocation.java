// Stand-in for the AMap location SDK: a fix from the Android host, with an address and an error code (0 = success).
package com.amap.api.location;

import android.location.Location;

public class AMapLocation extends Location {
    /** The app lacks the location permission. */
    public static final int ERROR_CODE_NO_PERMISSION = 12;
    /** No location provider is enabled on the device. */
    public static final int ERROR_CODE_NO_PROVIDER = 13;

    private int errorCode;
    private String address;

    public AMapLocation(Location location) {
        super(location);
    }

    AMapLocation(String provider, int errorCode) {
        super(provider);
        this.errorCode = errorCode;
    }

    public int getErrorCode() {
        return errorCode;
    }

    public String getAddress() {
        return address;
    }

    void setAddress(String address) {
        this.address = address;
    }
}
