/*
 * Holds the endpoint URLs for the server API, each made by appending a fixed path to
 * AppConfig.baseUrl. As interface fields they are implicitly public static final and get their
 * values when the interface is initialised, so a later runtime change to AppConfig.baseUrl does
 * not reach them. Paths are grouped by their first segment: user, doc, info, bespeak, pay, upload
 * and msg.
 */
package com.dravitra.com.patient.api;

import com.dravitra.com.config2.AppConfig;

public interface ApiUrls {
    // 服务器基地址
    String baseUrl = AppConfig.baseUrl;

    /**
     * Each URL is baseUrl followed directly by a path that starts with "/". A baseUrl ending in
     * "/" would therefore produce a double slash. This path sits under /mobile/setting, unlike the
     * others.
     */
    String versionInfoUrl = baseUrl + "/mobile/setting/getVersionInfo.html"; // 获取服务器版本信息

    String loginUrl = baseUrl + "/user/login.html"; // 登陆
    String smsCodeUrl = baseUrl + "/user/getSMSCode.html"; //短信
    String registerUrl = baseUrl + "/user/register.html"; // 注册
    String resetPasswordUrl = baseUrl + "/user/resetPassword.html"; // 重置密码
    String setRoleUrl = baseUrl + "/user/setrole.html";//角色
    String indexUrl = baseUrl + "/index.html"; // 首页
    String uploadAttachmentUrl = baseUrl + "/upload/uploadAttachement.html"; // 附件上传
    String userInfoUrl = baseUrl + "/user/info.html";//个人信息
    String editUserUrl = baseUrl + "/user/edit.html";//修改个人信息
    String loadCodesUrl = baseUrl + "/loadcodes.html";//加载编码数据
    String setCityUrl = baseUrl + "/user/setcity.html";//修改城市
    String doctorListUrl = baseUrl + "/doc/list.html";//医生列表
    String updatePasswordUrl = baseUrl + "/user/updatepwd.html";//修改密码
    String addAddressUrl = baseUrl + "/user/addAddr.html";//添加地址
    String userAddressUrl = baseUrl + "/user/useraddress.html";//地址列表
    String editAddressUrl = baseUrl + "/user/editAddr.html";//编辑地址
    String deleteAddressUrl = baseUrl + "/user/delAddr.html";//删除地址
    String defaultAddressUrl = baseUrl + "/user/defaultAddr.html";//默认地址
    String infoListUrl = baseUrl + "/info/list.html";//文章列表
    String loadDepartmentsUrl = baseUrl + "/doc/loaddepsorts.html";//加载科室列表
    String infoDetailUrl = baseUrl + "/info/dtl.html";//文章详情
    String pushBespeakUrl = baseUrl + "/bespeak/pushbespeak.html";//提交预约
    String setPositionUrl = baseUrl + "/user/setpos.html";//修改位置
    String favorUrl = baseUrl + "/user/dofavor.html";//收藏
    String praiseUrl = baseUrl + "/praise/praise.html";//点赞
    String viewDoctorUrl = baseUrl + "/doc/viewdoc.html";//医生详情
    String favorListUrl = baseUrl + "/user/ufavor.html";//取消收藏
    String cancelBespeakUrl = baseUrl + "/bespeak/celbespeak.html";//取消预约
    String bespeakInitUrl = baseUrl + "/bespeak/init.html";//预约初始化
    String myOrdersUrl = baseUrl + "/user/myorders.html";//获取订单
    /**
     * The payment endpoints share the /pay prefix. Each payment channel has its own parameter URL.
     */
    String payUrl = baseUrl + "/pay/pay.html";//支付
    String buyVideoUrl = baseUrl + "/pay/buyvideo.html";//购买点播视频
    String wxPayParamUrl = baseUrl + "/pay/wxpayparam.html";//微信支付
    String alipayParamUrl = baseUrl + "/pay/alipayparam.html";//支付宝支付
    String couponsUrl = baseUrl + "/user/coupons.html";//优惠券
    String applyCashUrl = baseUrl + "/user/applycash.html";//提现申请
    String playsUrl = baseUrl + "/info/plays.html";//播放列表
    String messageListUrl = baseUrl + "/msg/list.html"; // 消息列表
}
