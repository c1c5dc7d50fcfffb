/*
 * pay starts a new thread for the blocking PayTask.payV2 call and posts the outcome to the main
 * looper, so the callback runs on the main thread.
 */
package com.quanenix.social.pay;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

import com.alipay.sdk.app.PayTask;
import com.quanenix.social.Social;

import java.util.Map;

/**
 * Alipay payment: runs the SDK's blocking pay call off the main thread; result status "9000" is paid, anything else
 * a failure.
 */
public class AliPay {
    private final Activity activity;
    private final Handler mainHandler = new Handler(Looper.getMainLooper());
    private Social.Callback callback;

    public AliPay(Activity activity) {
        this.activity = activity;
    }

    public void setCallback(Social.Callback callback) {
        this.callback = callback;
    }

    public void pay(final String orderInfo) {
        new Thread() {
            @Override
            public void run() {
                Map<String, String> result = new PayTask(activity).payV2(orderInfo, true);
                final String status = result.get("resultStatus");
                final String memo = result.get("memo");
                mainHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        // The callback is read when the result arrives, so one set after pay()
                        // still receives it; with none, the result is dropped.
                        if (callback == null) {
                            return;
                        }
                        if ("9000".equals(status)) {
                            callback.onSuccess();
                        } else {
                            // A missing or empty memo falls back to a default failure text.
                            callback.onFailure(TextUtils.isEmpty(memo) ? "支付失败" : memo);
                        }
                    }
                });
            }
        }.start();
    }
}
