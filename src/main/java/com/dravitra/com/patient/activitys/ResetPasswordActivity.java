/*
 * Resets a password from phone, verification code and new password. The code button asks UserApi
 * for a voice code with request code 2, and submit sends the reset with request code 1. onResponse
 * branches on that code: a successful reset closes the screen, and a successful code request fills
 * in the returned code and starts the countdown. The countdown decides when the code button may be
 * used again.
 */
package com.dravitra.com.patient.activitys;

import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;

import com.dravitra.com.R;
import com.dravitra.com.app.App;
import com.dravitra.com.bean.SmsCode;
import com.dravitra.com.patient.address.UserApi;
import com.quanenix.lib.activity.BaseActivity;
import com.quanenix.lib.commom.CountdownHelper;
import com.quanenix.lib.http.callback.ResponseCallback;
import com.quanenix.lib.http.model.Request;
import com.quanenix.lib.http.model.Response;
import com.quanenix.lib.utils.CommonUtils;
import com.quanenix.lib.utils.ToastUtils;

public class ResetPasswordActivity extends BaseActivity implements View.OnClickListener, ResponseCallback {

    private EditText mobileEdit;
    private EditText passwordEdit;
    private EditText codeEdit;

    private UserApi accountRequest;

    private Button verificationButton;

    private CountdownHelper countDownTimer;

    @Override
    public void onRestore(Bundle savedInstanceState, String data) {
        setContentView(R.layout.reset_password);
    }

    @Override
    public void initViews() {
        mobileEdit = (EditText) findViewById(R.id.mobile_et);
        codeEdit = (EditText) findViewById(R.id.code_et);
        passwordEdit = (EditText) findViewById(R.id.password_et);
        verificationButton = (Button) findViewById(R.id.verification_btn);
        verificationButton.setOnClickListener(this);
        findViewById(R.id.submit_btn).setOnClickListener(this);
    }

    @Override
    public void initData() {
        // Each tick shows the whole seconds left, e.g. 45000 ms gives 45; at zero the button shows
        // the resend text and is clickable again.
        countDownTimer = new CountdownHelper(new CountdownHelper.TickListener() {
            @Override
            public void onTick(long millisUntilFinished) {
                verificationButton.setText(millisUntilFinished == 0 ? getString(R.string.again_send_code)
                        : String.format(getString(R.string.format_seconds), String.valueOf(millisUntilFinished / 1000)));
                if (millisUntilFinished == 0) {
                    verificationButton.setClickable(true);
                }
            }
        });
        accountRequest = new UserApi();
        accountRequest.setCallback(this);
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.submit_btn:
                submit();
                break;
            case R.id.verification_btn:
                // Taps are ignored while a countdown is running, so a second code cannot be asked
                // for too soon.
                if (countDownTimer.isFinished()) {
                    requestCode();
                }
                break;
        }
    }

    /**
     * Checks phone, then code, then password, and stops at the first failure with a toast before
     * any request is sent.
     */
    private void submit() {
        String mobile = mobileEdit.getText().toString().trim();
        if (!TextUtils.isEmpty(mobile) && CommonUtils.isMobile(mobile)) {
            String code = codeEdit.getText().toString().trim();
            if (TextUtils.isEmpty(code)) {
                ToastUtils.show(App.getInstance(), "请输入短信验证码");
            } else {
                String password = passwordEdit.getText().toString().trim();
                if (TextUtils.isEmpty(password)) {
                    ToastUtils.show(App.getInstance(), "请输入密码");
                } else {
                    accountRequest.setRequestCode(1);
                    accountRequest.resetPassword(mobile, code, password);
                }
            }
        } else {
            ToastUtils.show(App.getInstance(), "请输入正确的手机号");
        }
    }

    private void requestCode() {
        String mobile = mobileEdit.getText().toString().trim();
        if (!TextUtils.isEmpty(mobile) && CommonUtils.isMobile(mobile)) {
            // The button stays disabled until the countdown reaches zero or an error response
            // re-enables it.
            verificationButton.setClickable(false);
            accountRequest.setRequestCode(2);
            // Asks for a voice code, not an SMS, though the response is still read as an SmsCode.
            accountRequest.sendVoiceCode(mobile);
        } else {
            ToastUtils.show(App.getInstance(), "请输入正确的手机号");
        }
    }

    @Override
    public void onResponse(Request request, Response response) {
        if (response.isError()) {
            // Any error, also a failed reset, makes the code button clickable again, even during a
            // countdown.
            verificationButton.setClickable(true);
            ToastUtils.show(App.getInstance(), response.errorMessage);
        }

        if (response.isSuccess()) {
            switch (request.requestCode) {
                case 1:
                    ToastUtils.show(App.getInstance(), "修改成功");
                    finish();
                    break;
                case 2:
                    // If the response carries the code, it is put into the code field, so the user
                    // only needs to enter the new password.
                    if (response.data instanceof SmsCode) {
                        SmsCode smsCode = (SmsCode) response.data;
                        Log.d("TAG", "sms code received");
                        codeEdit.setText(smsCode.smscode);
                    }
                    ToastUtils.show(App.getInstance(), R.string.verification_code_send_succ);
                    countDownTimer.start();
                    break;
            }
        }
    }
}
