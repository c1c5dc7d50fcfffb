/*
 * Passed through WeiXinAuth.onComplete to the login callback's onSuccess.
 */
package com.quanenix.social.model;

/**
 * A signed-in third-party user.
 */
public class User {
    public String openid;
    public String name;
    public String icon;

    public User(String openid, String name, String icon) {
        this.openid = openid;
        this.name = name;
        this.icon = icon;
    }
}
