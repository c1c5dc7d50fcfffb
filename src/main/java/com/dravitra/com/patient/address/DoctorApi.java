/*
 * Wraps the doctor endpoints: a filtered, paged doctor search, the department list, a doctor's
 * detail and the data that opens an appointment form with that doctor. Each method builds a
 * RequestBody and posts it through postParams with the matching result class.
 */
package com.dravitra.com.patient.address;

import android.text.TextUtils;

import com.dravitra.com.bean.Depsorts;
import com.dravitra.com.bean.DoctorDetail;
import com.dravitra.com.bean.DoctorList;
import com.dravitra.com.bean.SubmitOrderInit;
import com.dravitra.com.patient.api.ApiRequest;
import com.dravitra.com.patient.api.ApiUrls;
import com.quanenix.lib.http.model.RequestBody;

public class DoctorApi extends ApiRequest {

    /* Empty strings, -1 and 0 leave the matching parameter out of the request. */
    public void searchDoctors(String key, String code, int positional, int distance, int orders,
                              double lat, double lng, int pageNo, int pageSize) {
        RequestBody body = new RequestBody();
        if (!TextUtils.isEmpty(key)) {
            body.putObject("key", key);
        }
        if (!TextUtils.isEmpty(code)) {
            body.putObject("code", code);
        }
        if (positional != -1) {
            body.putInt("positional", positional);
        }
        if (distance != -1) {
            body.putInt("distance", distance);
        }
        if (orders != -1) {
            body.putInt("orders", orders);
        }
        // lat and lng are tested separately, so a point with latitude exactly 0 and longitude 113
        // sends only lng.
        if (lat != 0)
            body.putDouble("lat", lat);
        if (lng != 0)
            body.putDouble("lng", lng);
        // Paging is always sent, even when every filter was left out.
        body.putInt("pageNo", pageNo);
        body.putInt("pageSize", pageSize);
        postParams(ApiUrls.doctorListUrl, body, DoctorList.class);
    }

    public void getDepartments() {
        RequestBody body = new RequestBody();
        // The result class is an array type, Depsorts[], rather than a list wrapper.
        postParams(ApiUrls.loadDepartmentsUrl, body, Depsorts[].class);
    }

    public void getDoctorDetail(String doctorId) {
        RequestBody body = new RequestBody();
        body.putObject("doctorid", doctorId);
        postParams(ApiUrls.viewDoctorUrl, body, DoctorDetail.class);
    }

    /**
     * Sends the same doctorid body as getDoctorDetail, posted to the bespeak-init endpoint.
     */
    public void getSubmitOrderInit(String doctorId) {
        RequestBody body = new RequestBody();
        body.putObject("doctorid", doctorId);
        postParams(ApiUrls.bespeakInitUrl, body, SubmitOrderInit.class);
    }
}
