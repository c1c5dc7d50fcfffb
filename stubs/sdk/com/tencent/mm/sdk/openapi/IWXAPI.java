// Stand-in for the WeChat SDK: the app's handle on WeChat.
package com.tencent.mm.sdk.openapi;

import android.content.Intent;

import com.tencent.mm.sdk.modelbase.BaseReq;

public interface IWXAPI {
    /** Sends a request; the answer comes back to the app's wxapi.WXEntryActivity (WXPayEntryActivity for pay). */
    boolean sendReq(BaseReq req);

    /** Hands the answer carried by an intent to the handler; false when the intent carries none. */
    boolean handleIntent(Intent intent, IWXAPIEventHandler handler);
}
