/*
 * Fetches the patient home screen for one city by posting the city value as given, with
 * PatientHome as the result class.
 */
package com.dravitra.com.patient.address;

import com.dravitra.com.bean.PatientHome;
import com.dravitra.com.patient.api.ApiRequest;
import com.dravitra.com.patient.api.ApiUrls;
import com.quanenix.lib.http.model.RequestBody;

public class HomeApi extends ApiRequest {

    public void getPatientHome(String city) {
        RequestBody body = new RequestBody();
        body.putObject("city", city);
        postParams(ApiUrls.indexUrl, body, PatientHome.class);
    }
}
