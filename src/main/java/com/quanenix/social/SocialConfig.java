/*
 * Holds the Sina, QQ and WeChat keys that SocialSdk assigns; only the WeChat values have getters.
 */
package com.quanenix.social;

/**
 * Platform keys given to SocialSdk at start-up.
 */
public final class SocialConfig {
    static String sinaAppKey, sinaRedirectUrl, sinaAppSecret;
    static String qqAppId;
    static String weixinAppId, weixinAppSecret;

    public static String getWeixinAppId() {
        return weixinAppId;
    }

    public static String getWeixinAppSecret() {
        return weixinAppSecret;
    }
}
