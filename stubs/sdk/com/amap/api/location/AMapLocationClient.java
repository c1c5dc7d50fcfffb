// Stand-in for the AMap location SDK: hands on the fixes of Android's LocationManager (last known, then updates);
// without permission or provider it reports an AMapLocation with an error code. The address comes from android.location.Geocoder.
package com.amap.api.location;

import android.Manifest;
import android.content.Context;
import android.content.pm.PackageManager;
import android.location.Address;
import android.location.Geocoder;
import android.location.Location;
import android.location.LocationListener;
import android.location.LocationManager;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;

import java.util.ArrayList;
import java.util.List;

public class AMapLocationClient {
    private final Context context;
    private final LocationManager manager;
    private final Handler mainHandler = new Handler(Looper.getMainLooper());
    private AMapLocationListener listener;
    private AMapLocationClientOption option = new AMapLocationClientOption();
    private boolean started;

    private final LocationListener updates = new LocationListener() {
        @Override
        public void onLocationChanged(Location location) {
            deliver(location);
        }

        @Override
        public void onStatusChanged(String provider, int status, Bundle extras) {
        }

        @Override
        public void onProviderEnabled(String provider) {
        }

        @Override
        public void onProviderDisabled(String provider) {
        }
    };

    public AMapLocationClient(Context context) {
        this.context = context.getApplicationContext() != null ? context.getApplicationContext() : context;
        this.manager = (LocationManager) this.context.getSystemService(Context.LOCATION_SERVICE);
    }

    public void setLocationListener(AMapLocationListener listener) {
        this.listener = listener;
    }

    public void unRegisterLocationListener(AMapLocationListener listener) {
        if (this.listener == listener) {
            this.listener = null;
        }
    }

    public void setLocationOption(AMapLocationClientOption option) {
        this.option = option;
    }

    public void startLocation() {
        stopLocation();
        started = true;
        if (context.checkCallingOrSelfPermission(Manifest.permission.ACCESS_FINE_LOCATION) != PackageManager.PERMISSION_GRANTED
                && context.checkCallingOrSelfPermission(Manifest.permission.ACCESS_COARSE_LOCATION) != PackageManager.PERMISSION_GRANTED) {
            fail(AMapLocation.ERROR_CODE_NO_PERMISSION);
            return;
        }
        List<String> providers = new ArrayList<>();
        if (manager != null) {
            for (String p : manager.getProviders(true)) {
                if (!LocationManager.PASSIVE_PROVIDER.equals(p)) {
                    providers.add(p);
                }
            }
        }
        if (providers.isEmpty()) {
            fail(AMapLocation.ERROR_CODE_NO_PROVIDER);
            return;
        }
        try {
            Location last = null;
            for (String p : providers) {
                Location l = manager.getLastKnownLocation(p);
                if (l != null && (last == null || l.getTime() > last.getTime())) {
                    last = l;
                }
            }
            if (last != null) {
                deliver(last);
                if (option.once) {
                    return;
                }
            }
            for (String p : providers) {
                manager.requestLocationUpdates(p, option.interval, 0, updates, Looper.getMainLooper());
            }
        } catch (SecurityException e) {
            stopLocation();
            fail(AMapLocation.ERROR_CODE_NO_PERMISSION);
        }
    }

    public void stopLocation() {
        started = false;
        if (manager != null) {
            manager.removeUpdates(updates);
        }
    }

    public void onDestroy() {
        stopLocation();
        listener = null;
    }

    private void fail(int errorCode) {
        post(new AMapLocation(LocationManager.PASSIVE_PROVIDER, errorCode));
    }

    private void deliver(Location location) {
        if (!started) {
            return;
        }
        if (option.once) {
            stopLocation();
        }
        // The fix keeps the raw Android coordinates (WGS-84); the AMap SDK reports positions in
        // mainland China in its GCJ-02 system, so the two can lie a few hundred metres apart.
        final AMapLocation fix = new AMapLocation(location);
        new Thread() {
            @Override
            public void run() {
                if (Geocoder.isPresent()) {
                    try {
                        List<Address> found = new Geocoder(context).getFromLocation(fix.getLatitude(), fix.getLongitude(), 1);
                        if (found != null && !found.isEmpty()) {
                            StringBuilder text = new StringBuilder();
                            for (int i = 0; i <= found.get(0).getMaxAddressLineIndex(); i++) {
                                text.append(found.get(0).getAddressLine(i));
                            }
                            fix.setAddress(text.toString());
                        }
                    } catch (Exception e) {
                        // the fix goes out without an address
                    }
                }
                post(fix);
            }
        }.start();
    }

    private void post(final AMapLocation location) {
        mainHandler.post(new Runnable() {
            @Override
            public void run() {
                if (listener != null) {
                    listener.onLocationChanged(location);
                }
            }
        });
    }
}
