/*
 * Posts doctor home requests: fetching the home page, changing the business status and binding a
 * wxid. A status change is parsed as DoctorHome, the same type the home page returns, while
 * binding is parsed as User.
 */
package com.dravitra.com.doctor.api;

import com.dravitra.com.bean.DoctorHome;
import com.dravitra.com.bean.User;
import com.dravitra.com.patient.api.ApiRequest;
import com.quanenix.lib.http.model.RequestBody;

public class DoctorHomeApi extends ApiRequest
{

    /**
     * 获取医生主页
     */
    public void getDoctorHome()
    {
        RequestBody params=new RequestBody();
        postParams(DoctorUrls.homeUrl,params,DoctorHome.class);
    }

    /**
     * 上下线 请求
     */
    public void updateBusinessStatus(int bestatus)
    {
        RequestBody params=new RequestBody();
        // bestatus is sent exactly as given; nothing here checks its range.
        params.putInt("bestatus",bestatus);
        postParams(DoctorUrls.setStatusUrl, params,DoctorHome.class);
    }

    /**
     * 绑定微信
     */
    public void bindWeixin(String wxid)
    {
        RequestBody params=new RequestBody();
        params.putObject("wxid", wxid);
        postParams(DoctorUrls.bindWxUrl, params, User.class);
    }
}
