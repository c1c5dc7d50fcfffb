/*
 * Requests one page of the user's coupons, sending pageNo and pageSize as given, and passes
 * CouponList to postParams as the result class.
 */
package com.dravitra.com.patient.address;

import com.dravitra.com.bean.CouponList;
import com.dravitra.com.patient.api.ApiRequest;
import com.dravitra.com.patient.api.ApiUrls;
import com.quanenix.lib.http.model.RequestBody;

public class CouponApi extends ApiRequest {

    public void getCouponList(int pageNo, int pageSize) {
        RequestBody body = new RequestBody();
        body.putInt("pageNo", pageNo);
        body.putInt("pageSize", pageSize);
        postParams(ApiUrls.couponsUrl, body, CouponList.class);
    }

}
