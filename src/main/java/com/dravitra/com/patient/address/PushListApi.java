/*
 * Requests one page of the user's push messages from messageListUrl, sending pageNo and pageSize
 * as given, with PushList as the result class.
 */
package com.dravitra.com.patient.address;

import com.dravitra.com.bean.PushList;
import com.dravitra.com.patient.api.ApiRequest;
import com.dravitra.com.patient.api.ApiUrls;
import com.quanenix.lib.http.model.RequestBody;

public class PushListApi extends ApiRequest {

    public void getPushList(int pageNo, int pageSize) {
        RequestBody body = new RequestBody();
        body.putInt("pageNo", pageNo);
        body.putInt("pageSize", pageSize);
        postParams(ApiUrls.messageListUrl, body, PushList.class);
    }

}
