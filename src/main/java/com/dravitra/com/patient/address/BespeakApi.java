/*
 * Posts appointment requests to pushBespeakUrl with AcceptOrderInfo as the result class.
 * submitOrder sends type 0 with a department code and no doctor id. submitDoctorOrder sends type 1
 * with a doctorid and no depcode, plus an optional coupon. A separate call cancels a bespeak by
 * id.
 */
package com.dravitra.com.patient.address;

import android.text.TextUtils;

import com.dravitra.com.bean.AcceptOrderInfo;
import com.dravitra.com.patient.api.ApiRequest;
import com.dravitra.com.patient.api.ApiUrls;
import com.quanenix.lib.http.model.RequestBody;

public class BespeakApi extends ApiRequest {

    public void submitOrder(String address, String phone,
                            String name, int positional, String depId, String depName, double lat, double lng,
                            String preBespeak) {
        RequestBody body = new RequestBody();
        body.putInt("type", 0);
        body.putObject("address", address);
        body.putObject("phone", phone);
        body.putObject("name", name);
        // positional is the doctor level (title) asked for.
        body.putInt("positional", positional);
        body.putObject("depcode", depId);
        body.putObject("depname", depName);
        // lat and lng are sent as strings, so 22.5 becomes "22.5".
        body.putObject("lat", String.valueOf(lat));
        body.putObject("lng", String.valueOf(lng));
        // preBespeak is passed through unchanged as bespeaktsstr; no format check happens here.
        body.putObject("bespeaktsstr", preBespeak);
        postParams(ApiUrls.pushBespeakUrl, body, AcceptOrderInfo.class);
    }

    public void submitDoctorOrder(String doctorId, String address, String phone,
                                  String name, int positional, String depName, double lat, double lng,
                                  String preBespeak, String couponId) {
        RequestBody body = new RequestBody();
        body.putInt("type", 1);
        body.putObject("doctorid", doctorId);
        body.putObject("address", address);
        body.putObject("phone", phone);
        body.putObject("name", name);
        body.putInt("positional", positional);
        body.putObject("depname", depName);
        body.putObject("lat", String.valueOf(lat));
        body.putObject("lng", String.valueOf(lng));
        body.putObject("bespeaktsstr", preBespeak);
        // couponid is left out when couponId is null or empty, so an order without a coupon sends
        // no such key.
        if (!TextUtils.isEmpty(couponId)) {
            body.putObject("couponid", couponId);
        }
        postParams(ApiUrls.pushBespeakUrl, body, AcceptOrderInfo.class);
    }

    /**
     * Same body and endpoint as OrderApi.cancelBespeak.
     */
    public void cancelBespeak(String bespeakId) {
        RequestBody body = new RequestBody();
        body.putObject("bespeakid", bespeakId);
        postParams(ApiUrls.cancelBespeakUrl, body, null);
    }
}
