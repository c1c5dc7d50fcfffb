/*
 * Sets the JPush alias for this device after initialising the SDK, passing null for tags, and logs
 * the callback's result. A callback code of 6002 starts a background thread that waits one second
 * and calls setAlias again with the same context and the alias the callback reports. Retries
 * therefore repeat for as long as that code comes back. Push is resumed right after each request
 * is issued.
 */
package com.dravitra.com.jpush;

import android.content.Context;

import cn.jpush.android.api.JPushInterface;
import cn.jpush.android.api.TagAliasCallback;

import com.dravitra.com.config2.AppConfig;
import com.quanenix.lib.utils.LogUtil;

import java.util.Set;

public class PushAliasHelper {
    public static void setAlias(final Context context, final String alias) {
        // A null alias or context returns before touching the SDK; an empty alias still goes
        // through.
        if (alias == null || context == null)
            return;
        // init runs on every call, including each retry.
        JPushInterface.init(context);
        JPushInterface.setDebugMode(!AppConfig.debug);

        JPushInterface.setAliasAndTags(context, alias, null, new TagAliasCallback() {

            @Override
            public void gotResult(int code, String alias, Set<String> tags) {
                String logs;
                switch (code) {
                    case 0:
                        logs = "Set tag and alias success, alias = " + alias + "; tags = " + tags;
                        LogUtil.debug(getClass(), logs);
                        break;
                    // The retry thread sleeps 1000 ms off the callback's thread, then re-enters
                    // setAlias, which re-initialises and re-requests. An interrupt during the
                    // sleep is logged and ends that retry.
                    case 6002:
                        // retry after a short delay
                        new Thread() {
                            @Override
                            public void run() {
                                super.run();
                                try {
                                    Thread.sleep(1000);
                                    setAlias(context, alias);
                                    LogUtil.debug(this.getClass(), "reset");
                                } catch (InterruptedException e) {
                                    LogUtil.error(this.getClass(), e.getMessage());
                                }
                            }
                        }.start();
                        break;
                    default:
                        logs = "Failed with errorCode = " + code + " alias = " + alias + "; tags = " + tags;
                        LogUtil.debug(getClass(), logs);
                }
            }
        });
        // resumePush runs immediately after the request is issued, without waiting for gotResult.
        JPushInterface.resumePush(context);
    }
}
