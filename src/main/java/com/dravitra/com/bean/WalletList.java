/*
 * Pairs a float balance with a list of wallet entries. The list is null until set.
 */
package com.dravitra.com.bean;

import java.util.List;

/**
 * 我的钱包列表
 */
public class WalletList {

    public float balance;
    public List<Wallet> items;
}
