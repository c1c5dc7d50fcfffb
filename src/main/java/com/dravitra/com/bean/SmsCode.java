/*
 * Holds one SMS code string in a public field and has no logic.
 */
package com.dravitra.com.bean;

public class SmsCode {
    public String smscode;
}
