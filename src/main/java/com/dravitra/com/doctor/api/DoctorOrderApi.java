/*
 * Wraps the doctor's order requests: the paged accept list, bespeak and order detail, starting and
 * cancelling an order, and the paged order list. Both detail calls parse into OrderDetail, and
 * start and cancel post with a null result class. getOrderList posts to ApiUrls.myOrdersUrl, not
 * to a DoctorUrls endpoint.
 */
package com.dravitra.com.doctor.api;

import com.dravitra.com.bean.AcceptList;
import com.dravitra.com.bean.OrderDetail;
import com.dravitra.com.bean.OrderDetailList;
import com.dravitra.com.patient.api.ApiRequest;
import com.dravitra.com.patient.api.ApiUrls;
import com.quanenix.lib.http.model.RequestBody;

public class DoctorOrderApi extends ApiRequest{
    public void getAcceptList(int sort,int page,int pageSize)
    {
        RequestBody params=new RequestBody();
        params.putInt("sort",sort);
        params.putInt("pageNo",page);
        params.putInt("pageSize",pageSize);
        postParams(DoctorUrls.bespeakListUrl,params,AcceptList.class);
    }

    public void getBespeakDetail(String bespeakid)
    {
        RequestBody params=new RequestBody();
        params.putObject("bespeakid",bespeakid);
        // The bespeak detail is posted to takeBespeakUrl but parsed as OrderDetail, like
        // getOrderDetail.
        postParams(DoctorUrls.takeBespeakUrl,params,OrderDetail.class);
    }
    public void getOrderDetail(String orderId)
    {
        RequestBody params=new RequestBody();
        params.putObject("orderid",orderId);
        postParams(DoctorUrls.orderDetailUrl,params,OrderDetail.class);
    }
    public void startOrder(String orderId)
    {
        RequestBody params=new RequestBody();
        params.putObject("orderid",orderId);
        postParams(DoctorUrls.startOrderUrl, params, null);
    }

    public void getOrderList(int state,int pageNo,int pageSize)
    {
        RequestBody params=new RequestBody();
        // -1 means no state filter, so the key is left out; getOrderList(-1, 1, 20) sends only
        // pageNo=1 and pageSize=20.
        if(state!=-1)
        {
            params.putInt("state",state);
        }
        params.putInt("pageNo",pageNo);
        params.putInt("pageSize",pageSize);
        postParams(ApiUrls.myOrdersUrl,params,OrderDetailList.class);
    }

    public void cancelOrder(String orderId)
    {
        RequestBody params=new RequestBody();
        params.putObject("orderid", orderId);
        postParams(DoctorUrls.cancelOrderUrl, params, null);
    }
}
