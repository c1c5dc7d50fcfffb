// Stand-in for the AMap search SDK (AMap's geocoding server): hands on to Android's android.location.Geocoder on a
// background thread and posts the results to the main looper.
package com.amap.api.services.geocoder;

import android.content.Context;
import android.location.Address;
import android.location.Geocoder;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

import com.amap.api.services.core.AMapException;
import com.amap.api.services.core.LatLonPoint;

import java.util.ArrayList;
import java.util.List;

public class GeocodeSearch {
    public interface OnGeocodeSearchListener {
        void onGeocodeSearched(GeocodeResult result, int rCode);

        void onRegeocodeSearched(RegeocodeResult result, int rCode);
    }

    private final Context context;
    private final Handler mainHandler = new Handler(Looper.getMainLooper());
    private OnGeocodeSearchListener listener;

    public GeocodeSearch(Context context) {
        this.context = context.getApplicationContext() != null ? context.getApplicationContext() : context;
    }

    public void setOnGeocodeSearchListener(OnGeocodeSearchListener listener) {
        this.listener = listener;
    }

    public void getFromLocationNameAsyn(final GeocodeQuery query) {
        new Thread() {
            @Override
            public void run() {
                GeocodeResult result = null;
                // Every failure leaves this 1900 code and a null result, where AMap reports
                // distinct error codes.
                int code = AMapException.CODE_AMAP_SERVICE_UNAVAILABLE;
                try {
                    // The city is joined onto the name for the platform geocoder unless the name
                    // already holds it, unlike AMap, where the city limits the search.
                    String name = TextUtils.isEmpty(query.city) || query.locationName.contains(query.city)
                            ? query.locationName : query.city + query.locationName;
                    List<GeocodeAddress> found = new ArrayList<>();
                    for (Address a : geocoder().getFromLocationName(name, 5)) {
                        if (a.hasLatitude() && a.hasLongitude()) {
                            found.add(new GeocodeAddress(new LatLonPoint(a.getLatitude(), a.getLongitude())));
                        }
                    }
                    result = new GeocodeResult(found);
                    code = AMapException.CODE_AMAP_SUCCESS;
                } catch (Exception e) {
                    // reported through the code
                }
                post(false, result, null, code);
            }
        }.start();
    }

    public void getFromLocationAsyn(final RegeocodeQuery query) {
        new Thread() {
            @Override
            public void run() {
                RegeocodeResult result = null;
                int code = AMapException.CODE_AMAP_SERVICE_UNAVAILABLE;
                try {
                    // The query's radius and coordinate type are ignored in this stub, unlike
                    // AMap, which uses them as the search range and the input coordinate system.
                    List<Address> found = geocoder().getFromLocation(query.point.getLatitude(),
                            query.point.getLongitude(), 1);
                    String text = null;
                    if (found != null && !found.isEmpty()) {
                        StringBuilder b = new StringBuilder();
                        for (int i = 0; i <= found.get(0).getMaxAddressLineIndex(); i++) {
                            b.append(found.get(0).getAddressLine(i));
                        }
                        text = b.length() > 0 ? b.toString() : null;
                    }
                    result = new RegeocodeResult(new RegeocodeAddress(text));
                    code = AMapException.CODE_AMAP_SUCCESS;
                } catch (Exception e) {
                    // reported through the code
                }
                post(true, null, result, code);
            }
        }.start();
    }

    private Geocoder geocoder() {
        if (!Geocoder.isPresent()) {
            throw new IllegalStateException("no geocoder on this device");
        }
        return new Geocoder(context);
    }

    private void post(final boolean reverse, final GeocodeResult geocode, final RegeocodeResult regeocode, final int code) {
        mainHandler.post(new Runnable() {
            @Override
            public void run() {
                if (listener == null) {
                    return;
                }
                if (reverse) {
                    listener.onRegeocodeSearched(regeocode, code);
                } else {
                    listener.onGeocodeSearched(geocode, code);
                }
            }
        });
    }
}
