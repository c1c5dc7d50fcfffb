// Stand-in for the AMap location SDK: callback for the fixes an AMapLocationClient hands on.
package com.amap.api.location;

public interface AMapLocationListener {
    void onLocationChanged(AMapLocation location);
}
