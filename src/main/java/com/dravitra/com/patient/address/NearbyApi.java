/*
 * Reports the current position by posting lat and lng as numbers to setPositionUrl, passing no
 * result class.
 */
package com.dravitra.com.patient.address;

import com.dravitra.com.patient.api.ApiRequest;
import com.dravitra.com.patient.api.ApiUrls;
import com.quanenix.lib.http.model.RequestBody;

public class NearbyApi extends ApiRequest {

    public void uploadLocation(double lat, double lng) {
        RequestBody body = new RequestBody();
        body.putDouble("lat", lat);
        body.putDouble("lng", lng);
        postParams(ApiUrls.setPositionUrl, body, null);
    }
}
