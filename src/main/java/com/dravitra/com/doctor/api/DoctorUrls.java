package com.dravitra.com.doctor.api;

import com.dravitra.com.config2.AppConfig;

/**
 * <p>Description: 医生接单相关Urls</p>
 *
 */
public interface DoctorUrls
{
    /**
     * Every URL below is fixed once from AppConfig.baseUrl when this interface is initialised.
     */
    String BASE_URL = AppConfig.baseUrl;

    //医生信息
    String homeUrl=BASE_URL+"/doc/docindex.html"; //医生主页 url
    String subVailsUrl=BASE_URL+"/doc/subvails.html";//提交身份认证描述
    String doctorInfoUrl=BASE_URL+"/doc/docinfo.html";//获取医生身份信息
    String userInfoUrl=BASE_URL+"/doc/subinfo.html";//完善个人信息
    String setStatusUrl=BASE_URL+"/doc/setbestatus.html";//设置医生业务状态


    /*
     *订单相关
     */
    String bespeakListUrl=BASE_URL+"/bespeak/list.html";
    /**
     * takenListUrl has no caller; finishOrderUrl is posted by the patient side's OrderApi.finishOrder.
     */
    String takenListUrl=BASE_URL+"/bespeak/taked.html";
    String takeBespeakUrl=BASE_URL+"/bespeak/takebespeak.html";//预约详情
    String orderDetailUrl=BASE_URL+"/user/orderdtl.html";
    String startOrderUrl=BASE_URL+"/order/start.html";
    String finishOrderUrl=BASE_URL+"/order/over.html";
    String doEvalUrl=BASE_URL+"/user/doeval.html";
    String cancelOrderUrl=BASE_URL+"/order/celorder.html";
    String evalListUrl=BASE_URL+"/user/evals.html";

    //我的钱包
    String walletUrl=BASE_URL+"/user/mywallet.html";
    String bindWxUrl=BASE_URL+"/user/bindwx.html"; //绑定微信

}
