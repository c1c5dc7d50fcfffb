/*
 * Requests runtime permissions and reports one pass or fail result to a listener, found by polling
 * rather than by the activity's permission result. request adds the permissions to the pending
 * list and posts checkRunnable. checkRunnable drops the granted ones, asks the system once for the
 * rest and reposts itself with a growing delay. It stops when all are granted or the retry limit
 * is reached. Below Android M, success is reported at once.
 */
package com.quanenix.lib.utils;

import android.app.Activity;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.Handler;
import android.support.v4.content.ContextCompat;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class PermissionHelper {

    private Activity activity;
    //请求所有权限的code
    private int requestCode = 120;
    //权限
    private List<String> pendingPermissions = new ArrayList<>();
    //是否已启动权限请求
    private boolean requested = false;
    private Handler handler;
    private int delayMillis = 250;
    private int retryCount = 1;
    private OnResultListener resultCallback;

    private PermissionHelper(Activity activity){
        this.activity = activity;
        // The Handler binds to the Looper of the constructing thread, so with must be called on a
        // thread that has one, normally the main thread.
        handler = new Handler();
    }

    public static PermissionHelper with(Activity activity){
        return new PermissionHelper(activity);
    }

    /**
     * The delay grows by 250 ms per retry up to 5000 ms. Runs 1 to 99 repost, with delays 250,
     * 500, … up to 5000, then 79 more of 5000. That is about 447.5 s before run 100 reports
     * failure.
     */
    private Runnable checkRunnable = new Runnable() {
        @Override
        public void run() {
            if (!CollectionUtils.isEmpty(pendingPermissions)) {
                List<String> granted = new ArrayList<>();
                for (String permission : pendingPermissions) {
                    if (ContextCompat.checkSelfPermission(activity, permission) == PackageManager.PERMISSION_GRANTED) {
                        granted.add(permission);
                    }
                }

                pendingPermissions.removeAll(granted);
            }

            if (CollectionUtils.isEmpty(pendingPermissions)) {
                notifyResult(true, requestCode);
            } else {
                if (!requested) {//请求权限
                    requested = true;
                    // Activity.requestPermissions exists from API 23, which request checks before
                    // posting.
                    activity.requestPermissions(pendingPermissions.toArray(new String[pendingPermissions.size()]), requestCode);
                }

                //延时重新检测权限
                if (retryCount < 100) {
                    retryCount++;
                    handler.postDelayed(this, delayMillis);
                    //最大延时5s
                    if (delayMillis < 5000) {
                        delayMillis += 250;
                    }
                } else {
                    // Still not granted after the last check: the request failed.
                    notifyResult(false, requestCode);
                }
            }
        }
    };


    public void request(String... permission) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            pendingPermissions.addAll(Arrays.asList(permission));
            // Resetting these lets a second request on the same helper ask the system again and
            // restart the backoff.
            requested = false;
            delayMillis = 250;
            retryCount = 1;
            handler.post(checkRunnable);
        } else {
            notifyResult(true, requestCode);
        }
    }

    private void notifyResult(boolean success, int requestCode) {
        if (resultCallback != null) {
            resultCallback.onResult(success, requestCode);
        }
    }

    public PermissionHelper setOnResultListener(OnResultListener listener){
        this.resultCallback = listener;
        return this;
    }

    public interface OnResultListener{
        void onResult(boolean success, int code);
    }


}
