/*
 * Plain holder for one wallet entry: two user strings, an amount, a status, types and a creation
 * time.
 */
package com.dravitra.com.bean;

/**
 * 我的钱包
 */

public class Wallet {

    public String suser;
    public String fuser;
    public float money;
    public int status;
    public int contype;
    public long createts;
    public int type;
}
