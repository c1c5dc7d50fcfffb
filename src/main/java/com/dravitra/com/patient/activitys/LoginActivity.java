/*
 * Checks mobile and password locally, then sends them through UserApi with request code 1. On a
 * User reply it stores the user, the mobile and the password, sets the push alias by user id and
 * starts location before routing. Errors from any request show as a toast. route is static, so
 * other screens such as the guide can send a logged-in user to the same place with the same
 * extras.
 */
package com.dravitra.com.patient.activitys;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;

import com.dravitra.com.R;
import com.dravitra.com.app.App;
import com.dravitra.com.bean.User;
import com.dravitra.com.db.PrefsManager;
import com.dravitra.com.doctor.activitys.DoctorActivity;
import com.dravitra.com.doctor.activitys.VerifyInfActivity;
import com.dravitra.com.jpush.PushAliasHelper;
import com.dravitra.com.patient.address.UserApi;
import com.quanenix.lib.activity.BaseActivity;
import com.quanenix.lib.http.callback.ResponseCallback;
import com.quanenix.lib.http.model.Request;
import com.quanenix.lib.http.model.Response;
import com.quanenix.lib.utils.CommonUtils;
import com.quanenix.lib.utils.ToastUtils;

/**
 * Logs in with mobile and password, keeps both for the splash's auto-login, then routes on as the
 * splash does. Links to registration and password reset; a finished registration (broadcast 2)
 * closes this screen.
 */
public class LoginActivity extends BaseActivity implements View.OnClickListener, ResponseCallback {
    private EditText mobileEdit;
    private EditText passwordEdit;
    private UserApi accountRequest;

    @Override
    public void onRestore(Bundle savedInstanceState, String title) {
        setContentView(R.layout.login);
    }

    @Override
    public void initViews() {
        mobileEdit = (EditText) findViewById(R.id.mobile_et);
        passwordEdit = (EditText) findViewById(R.id.password_et);
        findViewById(R.id.login_btn).setOnClickListener(this);
        findViewById(R.id.register_tv).setOnClickListener(this);
        findViewById(R.id.reset_password_tv).setOnClickListener(this);
        // Prefills the mobile that was last saved by a successful login.
        mobileEdit.setText(PrefsManager.getInstance().getLoginName());
    }

    @Override
    public void initData() {
        accountRequest = new UserApi();
        accountRequest.setCallback(this);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.login_btn:
                login();
                break;
            case R.id.register_tv:
                openActivity(RegisterActivity.class);
                break;
            case R.id.reset_password_tv:
                openActivity(ResetPasswordActivity.class);
                break;
        }
    }

    private void login() {
        String mobile = mobileEdit.getText().toString().trim();
        String password = passwordEdit.getText().toString().trim();
        // Both fields are trimmed first. An empty or malformed mobile is reported before the
        // password is checked, and nothing is sent until both pass.
        if (TextUtils.isEmpty(mobile) || !CommonUtils.isMobile(mobile)) {
            ToastUtils.show(App.getInstance(), "请输入正确的手机号");
        } else if (TextUtils.isEmpty(password)) {
            ToastUtils.show(App.getInstance(), "请输入密码");
        } else {
            accountRequest.setRequestCode(1);
            accountRequest.login(mobile, password);
        }
    }

    @Override
    public void onResponse(Request request, Response response) {
        // Any error reply is shown, whatever its request code.
        if (response.isError()) {
            ToastUtils.show(App.getInstance(), response.errorMessage);
        } else if (request.requestCode == 1 && response.data instanceof User) {
            String mobile = mobileEdit.getText().toString().trim();
            User user = (User) response.data;
            // The mobile comes from the field rather than the reply, so the stored user and the
            // saved login name match what was typed.
            user.mobile = mobile;
            App.getInstance().setUser(user);
            PrefsManager.getInstance().saveLoginName(mobile);
            PrefsManager.getInstance().savePassword(passwordEdit.getText().toString().trim());
            PushAliasHelper.setAlias(this, user.userid);
            App.getInstance().startLocateService();
            // The extras that started the login are passed on, and finish keeps Back from
            // returning here.
            route(this, getIntent().getExtras());
            finish();
        }
    }

    @Override
    public void onBroadcast(int intent, Bundle extras) {
        super.onBroadcast(intent, extras);
        if (intent == 2) {
            finish();
        }
    }

    /**
     * Opens the screen a logged-in user goes to, in the splash's order: role, city, then doctor
     * verification or home, or the patient home. extras (e.g. "extra:version") are handed on.
     */
    static void route(BaseActivity activity, Bundle extras) {
        App app = App.getInstance();
        // Checks run in order and the first unmet one wins: with no role, role choice opens even
        // if the city is also missing.
        if (!app.hasRole()) {
            activity.openActivity(ChooseRuleActivity.class, extras);
        } else if (!app.hasCityCode()) {
            activity.openActivity(ChooseCityActivity.class, extras);
        } else if (app.getCurrentUser().isDoctor()) {
            // A doctor whose checksts is -2 goes to VerifyInfActivity instead of the doctor home,
            // and without the extras.
            if (app.getCurrentUser().checksts == -2) {
                VerifyInfActivity.start(activity, true);
            } else {
                activity.openActivity(DoctorActivity.class, extras);
            }
        } else {
            activity.openActivity(MainActivity.class, extras);
        }
    }
}
