package com.dravitra.com.doctor.api;

import android.text.TextUtils;

import com.dravitra.com.bean.EvaluateList;
import com.dravitra.com.patient.api.ApiRequest;
import com.quanenix.lib.http.model.RequestBody;

/**
 * @Description:   评论接口
 */
public class DoctorEvaluateApi extends ApiRequest
{
    /**
     * 提交评价
     * @param orderid //订单ID
     * @param content //评论内容
     * @param labels //收花标签
     * @param type //评价类型
     */
    public void submitEvaluate(String orderid,String content,String labels,int type)
    {
        RequestBody params=new RequestBody();
        params.putObject("orderid",orderid);
        // The key is spelled "cotent", so it must stay as written for the server to read it.
        params.putObject("cotent",content);
        params.putObject("labels",labels);
        params.putInt("type",type);
        // No result class is given, so the caller only learns success or failure, not a parsed
        // body.
        postParams(DoctorUrls.doEvalUrl,params,null);
    }

    public void getEvaluateList(int page,int pageSize,String userId)
    {
        RequestBody params=new RequestBody();
        params.putInt("pageNo",page);
        params.putInt("pageSize",pageSize);
        // An empty or null userId omits "orddocid", so the list is requested without that filter.
        if(!TextUtils.isEmpty(userId))
        {
            params.putObject("orddocid",userId);
        }
        postParams(DoctorUrls.evalListUrl,params,EvaluateList.class);
    }

}
