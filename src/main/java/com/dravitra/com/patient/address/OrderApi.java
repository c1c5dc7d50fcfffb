/*
 * Patient-side order calls: list, detail, finish, cancel and bespeak cancel. Only the list and
 * bespeak-cancel calls use ApiUrls; detail, finish and cancel post to DoctorUrls endpoints.
 */
package com.dravitra.com.patient.address;

import com.dravitra.com.bean.OrderDetail;
import com.dravitra.com.bean.OrderDetailList;
import com.dravitra.com.doctor.api.DoctorUrls;
import com.dravitra.com.patient.api.ApiRequest;
import com.dravitra.com.patient.api.ApiUrls;
import com.quanenix.lib.http.model.RequestBody;

public class OrderApi extends ApiRequest {

    public void getOrderList(int state, int pageNo, int pageSize) {
        RequestBody body = new RequestBody();
        // A state of -1 means all states, so the key is omitted.
        if (state != -1) {
            body.putInt("state", state);
        }
        body.putInt("pageNo", pageNo);
        body.putInt("pageSize", pageSize);
        postParams(ApiUrls.myOrdersUrl, body, OrderDetailList.class);
    }

    public void getOrderDetail(String orderId) {
        RequestBody body = new RequestBody();
        body.putObject("orderid", orderId);
        postParams(DoctorUrls.orderDetailUrl, body, OrderDetail.class);
    }

    /**
     * Ends a service in progress; cancelOrder below cancels an order not yet served.
     */
    public void finishOrder(String orderId) {
        RequestBody body = new RequestBody();
        body.putObject("orderid", orderId);
        postParams(DoctorUrls.finishOrderUrl, body, null);
    }

    public void cancelBespeak(String bespeakId) {
        RequestBody body = new RequestBody();
        body.putObject("bespeakid", bespeakId);
        postParams(ApiUrls.cancelBespeakUrl, body, null);
    }

    public void cancelOrder(String orderId) {
        RequestBody body = new RequestBody();
        body.putObject("orderid", orderId);
        postParams(DoctorUrls.cancelOrderUrl, body, null);
    }

    public void getAllInServiceOrders() {
        // Asks for state 3 in page 1 of size 100000, so up to 100000 orders in that state come
        // back in one response.
        getOrderList(3, 1, 100000);
    }

    public void getProcessingOrders() {
        // Alias of getAllInServiceOrders; both issue the same request.
        getAllInServiceOrders();
    }
}
