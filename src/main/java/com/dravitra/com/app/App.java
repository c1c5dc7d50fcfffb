/*
 * Application subclass that sets up the process and holds app-wide state. initApp stores the
 * singleton, creates the province store and calls initComponents. That method starts the locate
 * service, loads province codes off the main thread, registers page tracking and initializes
 * modules and social SDKs. The logged-in user is cached in memory over PrefsManager, and writes go
 * to it on an IO thread. Before all this, attachBaseContext runs a first-install handshake:
 * outside the ":dex" process it creates a marker file, starts DexActivity, blocks until the file
 * disappears, records the install and then installs MultiDex.
 */
package com.dravitra.com.app;

import android.app.Activity;
import android.app.ActivityManager;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.support.multidex.MultiDex;
import android.text.TextUtils;
import android.util.Log;

import com.dravitra.com.bean.PrivinceCodeList;
import com.dravitra.com.bean.User;
import com.dravitra.com.config2.AppConfig;
import com.dravitra.com.db.BaseDao;
import com.dravitra.com.db.LocalDataSource;
import com.dravitra.com.db.PrefsManager;
import com.dravitra.com.department.DepartmentManager;
import com.dravitra.com.doctor.activitys.DexActivity;
import com.dravitra.com.image.AssetReader;
import com.dravitra.com.service.LocateService;
import com.umeng.analytics.MobclickAgent;
import com.quanenix.lib.app.BaseApplication;
import com.quanenix.lib.json.JsonUtils;
import com.quanenix.lib.utils.CollectionUtils;
import com.quanenix.social.SocialSdk;
import com.quanenix.support.core.base.init.ModuleInitializer;

import java.io.File;
import java.io.IOException;

import rx.Observable;
import rx.functions.Action1;
import rx.schedulers.Schedulers;

public class App extends BaseApplication {

    private static App instance;
    private User user;
    private Intent locateIntent;
    private LocalDataSource provinceStore;

    @Override
    protected void initApp() {
        // Set before anything else, so code reached from initComponents can already use
        // getInstance.
        instance = this;
        // The store must exist before initComponents, because the background province load reads
        // it through getProvinceStore.
        provinceStore = new BaseDao(getApplicationContext());
        initComponents();
    }

    private void initComponents() {
        locateIntent = new Intent(getApplicationContext(), LocateService.class);
        getApplicationContext().startService(locateIntent);
        DepartmentManager.getInstance().reloadIfNeeded();
        // Runs on an RxJava IO thread. The asset is read and parsed only while the store holds no
        // province codes, so later launches skip the work.
        Observable.just("ProvinceCode.txt")
                .subscribeOn(Schedulers.io())
                .subscribe(new Action1<String>() {
                    @Override
                    public void call(String assetName) {
                        loadProvinceCodes(assetName);
                    }

                    private void loadProvinceCodes(String assetName) {
                        Log.d("TAG", "ThreadId = " + Thread.currentThread().getName());
                        if (CollectionUtils.isEmpty(getProvinceStore().getPrivinceCodes())) {
                            String content = AssetReader.readAsset(App.this, "ProvinceCode.txt");
                            if (!TextUtils.isEmpty(content)) {
                                PrivinceCodeList privinceCodeList = JsonUtils.fromJson(content, PrivinceCodeList.class);
                                // Only a non-null parsed list with entries is saved. An empty or
                                // unparseable asset leaves the store empty, so the next launch
                                // tries again.
                                if (privinceCodeList != null && !CollectionUtils.isEmpty(privinceCodeList.content)) {
                                    getProvinceStore().savePrivinceCodes(privinceCodeList.content);
                                }
                            }
                        }
                    }
                });

        // registerActivityLifecycleCallbacks exists only from API 14, so no page tracking runs on
        // older devices.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.ICE_CREAM_SANDWICH) {
            registerActivityLifecycleCallbacks(lifecycleCallbacks);
        }

        ModuleInitializer.init();

        SocialSdk.initSina("YOUR_SINA_APP_KEY",
                "http://sns.whalecloud.com/sina2/callback", "YOUR_SINA_APP_SECRET");
        SocialSdk.initQQ("YOUR_QQ_APP_ID");
        SocialSdk.initWeixin("YOUR_WECHAT_APP_ID", "YOUR_WECHAT_APP_SECRET");
    }

    /**
     * Only resume and pause do anything: each passes the activity and its class to trackPageResume
     * or trackPagePause, and the other callbacks are empty.
     */
    private Application.ActivityLifecycleCallbacks lifecycleCallbacks = new Application.ActivityLifecycleCallbacks() {
        @Override
        public void onActivityCreated(Activity activity, Bundle bundle) {

        }

        @Override
        public void onActivityStarted(Activity activity) {

        }

        @Override
        public void onActivityResumed(Activity activity) {
            if (activity != null) {
                trackPageResume(activity, activity.getClass());
            }

        }

        @Override
        public void onActivityPaused(Activity activity) {
            if (activity != null) {
                trackPagePause(activity, activity.getClass());
            }

        }

        @Override
        public void onActivityStopped(Activity activity) {

        }

        @Override
        public void onActivitySaveInstanceState(Activity activity, Bundle bundle) {

        }

        @Override
        public void onActivityDestroyed(Activity activity) {

        }
    };

    /**
     * When AppConfig.debug is true, reports the page start under the class's simple name (for
     * example "MainActivity") and the session resume; otherwise it does nothing.
     */
    protected void trackPageResume(Activity activity, Class<?> cls) {
        if (com.dravitra.com.config2.AppConfig.debug) {
            MobclickAgent.onPageStart(cls.getSimpleName());
            MobclickAgent.onResume(activity);
        }
    }

    protected void trackPagePause(Activity activity, Class<?> cls) {
        if (com.dravitra.com.config2.AppConfig.debug) {
            MobclickAgent.onPageEnd(cls.getSimpleName());
            MobclickAgent.onPause(activity);
        }
    }

    public static App getInstance() {
        if (null == instance) {
            instance = new App();
        }
        return instance;
    }

    /**
     * Reuses the intent built in initComponents, so initComponents must have run first.
     */
    public void startLocateService() {
        getApplicationContext().startService(locateIntent);
    }

    public void stopLocateService() {
        getApplicationContext().stopService(locateIntent);
    }

    public LocalDataSource getProvinceStore() {
        return provinceStore;
    }

    @Override
    protected boolean isDebugMode() {
        return !AppConfig.debug;
    }

    /**
     * Clears the stored password and user, then the cached copy, so the next getCurrentUser asks
     * PrefsManager again.
     */
    public void logout() {
        PrefsManager.getInstance().savePassword("");
        PrefsManager.getInstance().saveUser(null);
        user = null;
    }

    /**
     * Counts as logged in only when a current user exists and its userid is non-empty, so a stored
     * user with an empty id counts as logged out.
     */
    public boolean isLoggedIn() {
        return !TextUtils.isEmpty(getCurrentUserId());
    }

    /**
     * isLoggedIn runs first, so getCurrentUser() is non-null when role is read.
     */
    public boolean hasRole() {
        return isLoggedIn() && !TextUtils.isEmpty(getCurrentUser().role);
    }
    
    /**
     * Works like hasRole: the short-circuit ensures a non-null user before citycode is read.
     */
    public boolean hasCityCode() {
        return isLoggedIn() && !TextUtils.isEmpty(getCurrentUser().citycode);
    }
    
    /**
     * Calls getCurrentUser twice, and the second call returns the user cached by the first.
     */
    public String getCurrentUserId() {
        return (null != getCurrentUser()) ? getCurrentUser().userid : null;
    }

    /**
     * Not named getUser/getUserId: the platform's ContextWrapper has those (UserHandle, int).
     * Lazily loads the user from preferences; stays null and is reloaded on each call while none
     * is stored.
     */
    public User getCurrentUser() {
        if (null == user) {
            user = PrefsManager.getInstance().getUser();
        }
        return user;
    }

    /**
     * The memory copy changes at once; the preferences write happens later on an IO thread, so
     * PrefsManager may briefly still hold the previous user.
     */
    public void setUser(final User user) {
        this.user = user;
        Observable.just(user)
                .subscribeOn(Schedulers.io())
                .subscribe(new Action1<User>() {
                    @Override
                    public void call(User user) {
                        persistUser(user);
                    }

                    private void persistUser(User user) {
                        Log.d("TAG", "setUser ThreadId = " + Thread.currentThread().getName());
                        PrefsManager.getInstance().saveUser(user);
                    }
                });

    }

    @Override
    public int getStatusBarColor() {
        // An alpha of 25 out of 255 gives a light grey that is about 10% opaque.
        return Color.argb(25, 222, 222, 222);
    }

    //for DEX
    @Override
    protected void attachBaseContext(Context base) {
        // This runs before initApp. The process named ":dex" skips both the handshake and
        // MultiDex.install.
        super.attachBaseContext(base);
        if (!isDexProcess()) {
            prepareDexProcess();
            MultiDex.install(this); 
        }
    }

    /**
     * Runs only on first install and outside the four auxiliary processes. The marker file is
     * created before DexActivity starts, and this thread polls every 50 ms until the file is gone;
     * an interrupt does not end the wait. The install flag is cleared only after that, so if
     * creating the file throws, the handshake runs again on the next launch.
     */
    private void prepareDexProcess() {
        if (isFirstInstall() && !isAuxiliaryProcess()) {
            try {
                createPhotoNoteFile();
                launchDexActivity();
                while(hasPhotoNoteFile()) {
                    try {
                        Thread.sleep(50);
                    } catch (InterruptedException ie) {
                        ie.printStackTrace();
                    }
                }
                markInstalled();
            } catch (IOException ioe) {
                ioe.printStackTrace();
            }
        }
    }

    /**
     * Finds this process's pid in the running-process list and compares its name with four fixed
     * process names; returns false if the pid is not listed.
     */
    private boolean isAuxiliaryProcess() {
        int pid = android.os.Process.myPid();
        ActivityManager activityManager = (ActivityManager) getSystemService(Context.ACTIVITY_SERVICE);
        for (ActivityManager.RunningAppProcessInfo appProcess : activityManager.getRunningAppProcesses()) {
            if (pid == appProcess.pid) {
                if (appProcess.processName.equals("com.dravitra.com:dex")
                        || appProcess.processName.equals("com.dravitra.com:cameraphotos")
                        || appProcess.processName.equals("com.dravitra.com:remote")
                        || appProcess.processName.equals("com.dravitra.com:makephotos")) {
                    return true;
                }
            }
        }
        return false;
    }

    /**
     * Uses the same pid lookup but checks only for the ":dex" name.
     */
    private boolean isDexProcess() {
        int pid = android.os.Process.myPid();
        ActivityManager activityManager = (ActivityManager) getSystemService(Context.ACTIVITY_SERVICE);
        for (ActivityManager.RunningAppProcessInfo appProcess : activityManager.getRunningAppProcesses()) {
            if (pid == appProcess.pid) {
                if (appProcess.processName.equals("com.dravitra.com:dex")) {
                    return true;
                }
            }
        }
        return false;
    }

    private boolean isFirstInstall() {
        SharedPreferences sp = getSharedPreferences("install", Context.MODE_PRIVATE);
        // Defaults to true, so a fresh install with nothing saved counts as a first install.
        return sp.getBoolean("firstInstall", true);
    }

    private void markInstalled() {
        SharedPreferences sp = getSharedPreferences("install", Context.MODE_PRIVATE);
        // commit writes synchronously, so the flag is on disk before attachBaseContext continues.
        sp.edit().putBoolean("firstInstall", false).commit();
    }
    
    private boolean hasPhotoNoteFile() {
        // Builds the same path as createPhotoNoteFile; the two must match for the wait loop in
        // prepareDexProcess to end.
        StringBuilder noteBuilder = new StringBuilder(Environment.getExternalStorageDirectory().toString());
        noteBuilder.append(File.separator)
                   .append("photo.note");
        File photoNoteFile = new File(noteBuilder.toString());
        return photoNoteFile.exists();
    }

    private void launchDexActivity() {
        Intent intent = new Intent(this, DexActivity.class);
        // NEW_TASK is required because the activity is started from the Application context rather
        // than from an activity.
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        startActivity(intent);
    }

    private void createPhotoNoteFile() throws IOException {
        StringBuilder noteBuilder = new StringBuilder(Environment.getExternalStorageDirectory().toString());
        noteBuilder.append(File.separator)
                   .append("photo.note");
        File photoNoteFile = new File(noteBuilder.toString());
        // Any leftover file is deleted and a fresh empty one created, so the marker exists
        // whatever state the previous run left.
        if (photoNoteFile.exists()) {
            photoNoteFile.delete();
        }
        photoNoteFile.createNewFile();
    }
}
