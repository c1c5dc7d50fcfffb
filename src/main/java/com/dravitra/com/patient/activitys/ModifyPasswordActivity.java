/*
 * Lets the user change their password. Three inputs are checked in order: current, new, and a
 * confirmation that must match the new one. The change is then sent with changePassword, and a
 * success toast closes the screen. A separate link opens ResetPasswordActivity instead.
 */
package com.dravitra.com.patient.activitys;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;

import com.dravitra.com.R;
import com.dravitra.com.app.App;
import com.dravitra.com.patient.address.UserApi;
import com.quanenix.lib.activity.BaseActivity;
import com.quanenix.lib.http.callback.ResponseCallback;
import com.quanenix.lib.http.model.Request;
import com.quanenix.lib.http.model.Response;
import com.quanenix.lib.utils.ToastUtils;

public class ModifyPasswordActivity extends BaseActivity implements View.OnClickListener, ResponseCallback {
    private UserApi userPresenter;
    private EditText oldPwdEdit;

    @Override
    public void onRestore(Bundle savedInstanceState, String restoreTitle) {
        setContentView(R.layout.modify_password);
    }

    @Override
    public void initViews() {
        findViewById(R.id.reset_password_tv).setOnClickListener(this);
    }

    @Override
    public void initData() {
        // The inputs and the API are set up here, not in initViews, so they are ready before the
        // submit button can be used.
        oldPwdEdit = (EditText) findViewById(R.id.old_pwd_et);
        newPwdEdit = (EditText) findViewById(R.id.new_pwd_1);
        pwdConfirmEdit = (EditText) findViewById(R.id.new_pwd_2);
        findViewById(R.id.submit_btn).setOnClickListener(this);
        userPresenter = new UserApi();
        userPresenter.setCallback(this);
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.submit_btn:
                submitPassword();
                break;
            case R.id.reset_password_tv:
                openActivity(ResetPasswordActivity.class);
                break;
        }
    }

    /**
     * Checks run in order, and the first failure shows a toast and returns. Both new fields are
     * trimmed before comparing, so "abc " and "abc" count as equal, and the trimmed value is what
     * gets sent.
     */
    private void submitPassword() {
        String oldPwd = oldPwdEdit.getText().toString().trim();
        if (TextUtils.isEmpty(oldPwd)) {
            ToastUtils.show(App.getInstance(), R.string.please_enter_current_password);
            return;
        }
        String pwd = newPwdEdit.getText().toString().trim();
        if (TextUtils.isEmpty(pwd)) {
            ToastUtils.show(App.getInstance(), R.string.please_enter_new_password);
            return;
        }
        if (!pwd.equals(pwdConfirmEdit.getText().toString().trim())) {
            ToastUtils.show(App.getInstance(), "两次密码输入不一致");
            return;
        }
        // No setRequestCode is set because this screen only ever has one kind of request.
        userPresenter.changePassword(oldPwd, pwd);
    }

    private EditText newPwdEdit, pwdConfirmEdit;

    @Override
    public void onResponse(Request request, Response response) {
        if (response.isError()) {
            ToastUtils.show(App.getInstance(), response.errorMessage);
        }
        if (response.isSuccess()) {
            ToastUtils.show(App.getInstance(), "修改密码成功");
            finish();
        }
    }
}
