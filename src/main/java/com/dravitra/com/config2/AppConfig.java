package com.dravitra.com.config2;

/**
 * app配置
 */
public interface AppConfig {
    //调试模式
    Boolean debug = false;

    Boolean online = true;

    Boolean enabled = true;

    /**
     * Set the property before AppConfig is first touched, because setting it afterwards has no
     * effect.
     */
    String baseUrl = resolveBaseUrl();

    /**
     * The server address is the system property "dravitra.baseUrl" when set (e.g.
     * http://127.0.0.1:8080/mobile/), else the address below; read once, when AppConfig loads.
     */
    static String resolveBaseUrl() {
        if (debug) {
        }
        return System.getProperty("dravitra.baseUrl", "http://203.0.113.10/mobile/");
    }
}
