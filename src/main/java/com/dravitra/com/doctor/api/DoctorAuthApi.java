/*
 * Builds form bodies for doctor certification, profile lookup and profile update, and sends each
 * to its DoctorUrls endpoint through ApiRequest.postParams. Only getUserInfo passes a result
 * class, DoctorUserInfo; the other two post with null.
 */
package com.dravitra.com.doctor.api;

import android.text.TextUtils;

import com.dravitra.com.bean.DoctorUserInfo;
import com.dravitra.com.patient.api.ApiRequest;
import com.quanenix.lib.http.model.RequestBody;

public class DoctorAuthApi extends ApiRequest
{

    /**
     * 医生认证提交
     */
    public void submitCertification(String idPhoto,String  pospic1,
            String pospic3,String  pospic2
    )
    {
        RequestBody params=new RequestBody();
        // The signature takes pospic3 before pospic2, while the keys are put by name, so callers
        // must pass the third picture in the second argument slot.
        params.putObject("idphoto", idPhoto);
        params.putObject("pospic1", pospic1);
        params.putObject("pospic2", pospic2);
        params.putObject("pospic3", pospic3);
        postParams(DoctorUrls.subVailsUrl, params,null);
    }

    /**
     * 获取医生信息
     */
    public void getUserInfo()
    {
        RequestBody params=new RequestBody();
        postParams(DoctorUrls.doctorInfoUrl, params,DoctorUserInfo.class);
    }


    /**
     * 医生完善信息
     */
    public void updateUserInfo(int positional,int jobts,String host,String adept,
                               String realname,String sortid,int sex,String portrait)
    {
        RequestBody params=new RequestBody();
        params.putInt("positional", positional);
        params.putInt("jobts", jobts);
        params.putObject("host", host);
        params.putObject("adept", adept);
        params.putObject("realname", realname);
        params.putObject("sortid", sortid);
        params.putInt("sex", sex);
        // portrait is sent only when TextUtils.isEmpty is false, which covers both null and "", so
        // an update with no new picture leaves the key out.
        if(!TextUtils.isEmpty(portrait))
        {
            params.putObject("portrait", portrait);
        }
        postParams(DoctorUrls.userInfoUrl, params,null);
    }
}
