package com.dravitra.com.config2;

/**
 * app配置
 */
public interface AppConfig {
    //调试模式
    Boolean debug = false;

    Boolean online = true;

    Boolean enabled = true;

    String baseUrl = resolveBaseUrl();

    static String resolveBaseUrl() {
        if (debug) {
        }
        return "http://203.0.113.10/mobile/";
    }
}
