/*
 * Each init method copies its arguments into SocialConfig's fields; initWeixin must run before
 * WeiXinAuth.login, which reads the app id from there.
 */
package com.quanenix.social;

/**
 * Entry point: stores each platform's keys in SocialConfig.
 */
public final class SocialSdk {

    public static void initSina(String appKey, String redirectUrl, String appSecret) {
        SocialConfig.sinaAppKey = appKey;
        SocialConfig.sinaRedirectUrl = redirectUrl;
        SocialConfig.sinaAppSecret = appSecret;
    }

    public static void initQQ(String appId) {
        SocialConfig.qqAppId = appId;
    }

    public static void initWeixin(String appId, String appSecret) {
        SocialConfig.weixinAppId = appId;
        SocialConfig.weixinAppSecret = appSecret;
    }
}
