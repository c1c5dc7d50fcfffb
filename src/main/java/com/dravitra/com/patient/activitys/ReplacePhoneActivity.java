/*
 * Lets a signed-in user change the account's phone number. The code button sends an SMS code with
 * request code 1 and starts a countdown on success. Submit checks the new number and the code, and
 * keeps the number in newPhone. When a response with request code 2 succeeds, onResponse writes
 * that number into the cached current user and closes the screen.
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
import com.dravitra.com.bean.User;
import com.dravitra.com.patient.address.UserApi;
import com.quanenix.lib.activity.BaseActivity;
import com.quanenix.lib.commom.CountdownHelper;
import com.quanenix.lib.http.callback.ResponseCallback;
import com.quanenix.lib.http.model.Request;
import com.quanenix.lib.http.model.Response;
import com.quanenix.lib.utils.CommonUtils;
import com.quanenix.lib.utils.ToastUtils;

public class ReplacePhoneActivity extends BaseActivity implements View.OnClickListener, ResponseCallback {

    private EditText codeEdit;
    private EditText phoneEdit;
    private CountdownHelper countDownTimer;
    private UserApi accountRequest;
    /**
     * Number captured when submit is pressed; a request code 2 success copies it into the cached
     * user.
     */
    private String newPhone;
    private Button verificationButton;

    @Override
    public void onRestore(Bundle savedInstanceState, String data) {
        setContentView(R.layout.replace_phone);
    }

    @Override
    public void initViews() {
        codeEdit = (EditText) findViewById(R.id.verification_code_et);
        phoneEdit = (EditText) findViewById(R.id.phone_et);
        verificationButton = (Button) findViewById(R.id.verification_btn);
        verificationButton.setOnClickListener(this);
        findViewById(R.id.submit_btn).setOnClickListener(this);
    }

    @Override
    public void initData() {
        accountRequest = new UserApi();
        accountRequest.setCallback(this);
        accountRequest.setActivityClass(getClass());
        // Each tick shows the whole seconds left, e.g. 30000 ms gives 30; at zero the resend text
        // comes back and the button can be tapped again.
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
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.verification_btn:
                requestCode();
                break;
            case R.id.submit_btn:
                // The new number is checked before the code, and each empty or invalid field gets
                // its own toast.
                newPhone = phoneEdit.getText().toString().trim();
                if (TextUtils.isEmpty(newPhone) || !CommonUtils.isMobile(newPhone)) {
                    ToastUtils.show(App.getInstance(), R.string.please_enter_phone_number);
                } else {
                    String code = codeEdit.getText().toString().trim();
                    if (TextUtils.isEmpty(code)) {
                        ToastUtils.show(App.getInstance(), R.string.please_enter_verification_code);
                    } else {
                        accountRequest.setRequestCode(2);
                    }
                }
                break;
        }
    }

    /**
     * The code is sent to the number in the field; the button is disabled until the countdown ends
     * or the request fails.
     */
    private void requestCode() {
        String mobile = phoneEdit.getText().toString().trim();
        if (!TextUtils.isEmpty(mobile) && CommonUtils.isMobile(mobile)) {
            verificationButton.setClickable(false);
            accountRequest.setRequestCode(1);
            accountRequest.sendSmsCode(mobile);
        } else {
            ToastUtils.show(App.getInstance(), R.string.please_enter_phone_number);
        }
    }

    @Override
    public void onResponse(Request request, Response response) {
        if (response.isError()) {
            // Only a failed code request makes the button clickable again, so a failed bind cannot
            // cut a running countdown short.
            if (request.requestCode == 1) {
                verificationButton.setClickable(true);
            }
            ToastUtils.show(App.getInstance(), response.errorMessage);
        }

        if (response.isSuccess()) {
            switch (request.requestCode) {
                case 1:
                    // The code is not filled into the field here; the response type is only
                    // checked and logged.
                    if (response.data instanceof SmsCode) {
                        Log.d("TAG", "sms code received");
                    }
                    ToastUtils.show(App.getInstance(), R.string.verification_code_send_succ);
                    countDownTimer.start();
                    break;
                case 2:
                    // Changes the number on the cached user object and stores it back in App, so
                    // the rest of the app sees the new number.
                    User user = App.getInstance().getCurrentUser();
                    user.mobile = newPhone;
                    App.getInstance().setUser(user);
                    ToastUtils.show(App.getInstance(), "绑定成功");
                    finish();
                    break;
            }

        }
    }
}
