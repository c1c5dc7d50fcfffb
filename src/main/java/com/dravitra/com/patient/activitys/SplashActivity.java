/*
 * Splash screen that routes the user to the first fitting screen after a short wait. initData()
 * starts a 500 ms polling runnable and, when a password is stored, a background login whose
 * response fills currentUser. Each poll either reschedules itself or, once both the user and the
 * update version are known or the countdown has run out, opens the target screen and finishes.
 * onDestroy removes the pending runnable.
 */
package com.dravitra.com.patient.activitys;

import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.view.Window;
import android.view.WindowManager;

import cn.jpush.android.api.JPushInterface;

import com.dravitra.com.R;
import com.dravitra.com.app.App;
import com.dravitra.com.bean.User;
import com.dravitra.com.db.PrefsManager;
import com.dravitra.com.doctor.activitys.DoctorActivity;
import com.dravitra.com.doctor.activitys.VerifyInfActivity;
import com.dravitra.com.patient.address.UserApi;
import com.quanenix.lib.http.callback.ResponseCallback;
import com.quanenix.lib.http.model.Request;
import com.quanenix.lib.http.model.Response;
import com.quanenix.lib.activity.BaseActivity;
import com.quanenix.lib.utils.UpdateManager;

public class SplashActivity extends BaseActivity {
    /**
     * Polls left before routing anyway. Each 500 ms tick decrements it first, so it reads 2, 1, 0
     * and then -1 on the fourth tick, about 2000 ms after start.
     */
    private int countdown = 3;
    private Handler handler;
    private UpdateManager.Version updateVersion;
    private User currentUser;
    // Polls every 500 ms until the user and version are known or the countdown runs out, then routes on
    private Runnable checkRunnable = new Runnable() {
        @Override
        public void run() {
            countdown--;
            // Waits for both values. A missing stored password keeps currentUser null, so the
            // countdown alone ends the wait.
            if (countdown < 0 || (currentUser != null && updateVersion != null)) {
                // Checks run in a fixed order: first-open guide, then login, role choice, city
                // choice, then the doctor or patient home. The first three screens receive the
                // version bundle.
                if (PrefsManager.getInstance().isFirstOpen()) {
                    openActivity(GuideActivity.class, buildVersionBundle());
                } else {
                    if (!App.getInstance().isLoggedIn()) {
                        openActivity(LoginActivity.class, buildVersionBundle());
                    } else {
                        if (!App.getInstance().hasRole()) {
                            openActivity(ChooseRuleActivity.class, buildVersionBundle());
                        } else if (!App.getInstance().hasCityCode()) {
                            openActivity(ChooseCityActivity.class, buildVersionBundle());
                        } else {
                            if (App.getInstance().getCurrentUser().isDoctor()) {
                                // Doctors whose checksts is -2 go to the verification screen
                                // instead of the doctor home.
                                if (App.getInstance().getCurrentUser().checksts == -2) {
                                    VerifyInfActivity.start(SplashActivity.this, true);
                                } else {
                                    openActivity(DoctorActivity.class);
                                }
                            } else {
                                openActivity(MainActivity.class);
                            }

                        }
                    }
                }

                finish();
            } else {
                // Reposts itself rather than looping, so the main thread stays free while the
                // login response is pending.
                handler.postDelayed(checkRunnable, 500);
            }
        }
    };

    @Override
    public void onRestore(Bundle savedInstanceState, String restoreKey) {
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
        setContentView(R.layout.splash);
    }

    @Override
    public void initViews() {

    }

    @Override
    public void initData() {
        handler = new Handler();
        handler.postDelayed(checkRunnable, 500);

        String password = PrefsManager.getInstance().getPassword();
        if (!TextUtils.isEmpty(password)) {
            // Auto-login uses the stored login name and password. The user is kept only on a 200
            // response code; any other code leaves currentUser null.
            login(PrefsManager.getInstance().getLoginName(), password);
        }
    }

    private void login(String mobile, String password) {
        UserApi api = new UserApi();
        api.setCallback(new ResponseCallback() {
            @Override
            public void onResponse(Request request, Response response) {
                if (response.code == 200) {
                    currentUser = (User) response.data;
                    App.getInstance().setUser(currentUser);
                }
            }
        });
        api.login(mobile, password);
    }

    private Bundle buildVersionBundle() {
        // Returns null when no version is known, so the target screen gets no version extra.
        Bundle bundle = null;
        if (updateVersion != null) {
            bundle = new Bundle();
            bundle.putParcelable("extra:version", updateVersion);
        }
        return bundle;
    }

    @Override
    protected void onResume() {
        super.onResume();
        JPushInterface.onResume(this);
    }

    @Override
    protected void onPause() {
        super.onPause();
        JPushInterface.onPause(this);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();

        if (handler != null) {
            // Removes the pending poll so it cannot open a screen after the splash has been
            // destroyed.
            handler.removeCallbacks(checkRunnable);
        }
    }
}
