package com.dravitra.com.wxapi;

import com.quanenix.social.support.wxapi.WXBaseActivity;

/**
 * WeChat hands the sign-in and share answers to this activity (its name and package are fixed by WeChat).
 */
public class WXEntryActivity extends WXBaseActivity {
}
