/*
 * Requests one page of wallet entries by sending pageNo and pageSize to walletUrl, and parses the
 * reply as WalletList.
 */
package com.dravitra.com.doctor.api;

import com.dravitra.com.bean.WalletList;
import com.dravitra.com.patient.api.ApiRequest;
import com.quanenix.lib.http.model.RequestBody;

public class DoctorWalletApi extends ApiRequest
{

    public void getWalletList(int pageNo,int pageSize)
    {
        RequestBody params=new RequestBody();
        params.putInt("pageNo",pageNo);
        params.putInt("pageSize",pageSize);
        postParams(DoctorUrls.walletUrl,params,WalletList.class);
    }
}
