/*
 * Gets one location fix and uploads it, then tears the locating client down once the upload
 * succeeds. A start command creates an AMap client whose listener stores the coordinates and
 * passes them to reportLocation, which sends them through a NearbyApi that calls back into
 * onResponse. A failure schedules retryUpload, which resends the stored fields. onDestroy cancels
 * any pending retry before releasing the client.
 */
package com.dravitra.com.service;

import android.app.Application;
import android.app.Service;
import android.content.Intent;
import android.os.Handler;
import android.os.IBinder;

import com.amap.api.location.AMapLocation;
import com.amap.api.location.AMapLocationClient;
import com.amap.api.location.AMapLocationClientOption;
import com.amap.api.location.AMapLocationListener;
import com.dravitra.com.app.App;
import com.dravitra.com.patient.address.NearbyApi;
import com.quanenix.lib.activity.ActivityHelper;
import com.quanenix.lib.http.callback.ResponseCallback;
import com.quanenix.lib.http.model.Request;
import com.quanenix.lib.http.model.Response;
import com.quanenix.lib.utils.LogUtil;

public class LocateService extends Service implements ResponseCallback {

    /**
     * Last good fix, written by the listener and read by the retry; both start at 0.
     */
    public double latitude;
    public double longitude;
    private AMapLocationClient locationClient;
    public AMapLocationClientOption locationOption = null;
    private NearbyApi locationReporter;
    /**
     * Services are created on the main thread, so retries run on the main looper.
     */
    private final Handler retryHandler = new Handler();
    /** A failed upload is sent again after this pause. */
    private static final long RETRY_DELAY = 10000;

    @Override
    public IBinder onBind(Intent intent) {
        // Returning null means the service cannot be bound and runs only through start commands.
        return null;
    }

    @Override
    public void onDestroy() {
        // Removing the retry first keeps a queued upload from running after teardown.
        retryHandler.removeCallbacks(retryUpload);
        stopLocation();
        super.onDestroy();
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        // Each start command builds a new client; an earlier client is released first.
        startLocation(getApplication());
        return super.onStartCommand(intent, flags, startId);
    }

    private void startLocation(Application application) {
        // The old client is released here directly rather than through stopLocation, so
        // App.stopLocateService is not called on a restart.
        if (locationClient != null) {
            locationClient.stopLocation();
            locationClient.unRegisterLocationListener(locationListener);
            locationClient.onDestroy();
        }
        locationClient = new AMapLocationClient(application);
        locationOption = new AMapLocationClientOption();
        locationOption.setOnceLocation(true);
        locationClient.setLocationListener(locationListener);
        locationOption.setLocationMode(AMapLocationClientOption.AMapLocationMode.Hight_Accuracy);
        locationOption.setInterval(2000);
        locationClient.setLocationOption(locationOption);
        // 启动定位
        locationClient.startLocation();
    }

    //实现定位回调
    AMapLocationListener locationListener = new AMapLocationListener() {

        @Override
        public void onLocationChanged(AMapLocation location) {
            // With no fix, or once the user is logged out, the client is released and nothing is
            // uploaded.
            if (location == null || !App.getInstance().isLoggedIn()) {
                stopLocation();
                return;
            }
            // A non-zero error code leaves the stored coordinates unchanged and sends nothing.
            if (location.getErrorCode() == 0) {
                latitude = location.getLatitude();
                longitude = location.getLongitude();
                LogUtil.info(getClass(), location.getAddress());
                reportLocation(location.getLatitude(), location.getLongitude());
            }
        }
    };

    private void reportLocation(double latitude, double longitude) {
        // The reporter is created once and kept, so the broadcast goes out only on the first
        // upload, not on retries.
        if (locationReporter == null) {
            locationReporter = new NearbyApi();
            locationReporter.setCallback(this);
            ActivityHelper.sendBroadcast(getApplicationContext(), 36864);
        }
        locationReporter.uploadLocation(latitude, longitude);
    }

    private void stopLocation() {
        // The null check means teardown and App.stopLocateService run once per client, even when
        // success and onDestroy both call this.
        if (locationClient != null) {
            locationClient.stopLocation();
            locationClient.unRegisterLocationListener(locationListener);
            locationClient.onDestroy();
            locationClient = null;
            App.getInstance().stopLocateService();
        }
    }

    @Override
    public void onResponse(Request request, Response response) {
        if (response.isSuccess()) {
            stopLocation();
        } else {
            // A failed upload is retried with the last stored fix after RETRY_DELAY, with no limit
            // on retries; a coordinate of exactly 0 blocks the retry.
            if (latitude != 0 && longitude != 0) {
                retryHandler.postDelayed(retryUpload, RETRY_DELAY);
            }
        }
    }

    private final Runnable retryUpload = new Runnable() {
        @Override
        public void run() {
            // Sends the stored fix, not a fresh one; if this fails too, onResponse queues another
            // run.
            reportLocation(latitude, longitude);
        }
    };
}
