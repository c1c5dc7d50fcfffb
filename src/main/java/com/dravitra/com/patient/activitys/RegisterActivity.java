/*
 * Runs sign-up: the user may pick an avatar, asks for an SMS code, enters phone, code and
 * password, then registers. Each call on UploadApi and UserApi gets a request code (1 register, 2
 * SMS code, 3 avatar upload), and onResponse uses that code to pick what to do. When the avatar is
 * a local file it is uploaded first, and the upload response puts the file's server path into
 * avatarPath and then calls register. CountdownHelper keeps the code button blocked from a
 * successful code request until the count reaches zero.
 */
package com.dravitra.com.patient.activitys;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
import android.util.Log;
import android.view.View;
import android.webkit.URLUtil;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.dravitra.com.R;
import com.dravitra.com.app.App;
import com.dravitra.com.bean.FileUploadResponse;
import com.dravitra.com.bean.SmsCode;
import com.dravitra.com.bean.UploadList;
import com.dravitra.com.bean.User;
import com.dravitra.com.db.PrefsManager;
import com.dravitra.com.image.ImageOptions;
import com.dravitra.com.patient.address.UploadApi;
import com.dravitra.com.patient.address.UserApi;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.quanenix.lib.activity.BaseActivity;
import com.quanenix.lib.commom.CountdownHelper;
import com.quanenix.lib.http.callback.ResponseCallback;
import com.quanenix.lib.http.model.Request;
import com.quanenix.lib.http.model.Response;
import com.quanenix.lib.utils.CollectionUtils;
import com.quanenix.lib.utils.CommonUtils;
import com.quanenix.lib.utils.FileNameUtil;
import com.quanenix.lib.utils.ToastUtils;
import com.quanenix.lib.widget.CircleImageView;

public class RegisterActivity extends BaseActivity implements View.OnClickListener, ResponseCallback {

    /**
     * Holds the local path from the photo picker until an upload swaps it for the server path; it
     * is cleared after registration succeeds.
     */
    private String avatarPath;
    private CircleImageView avatarImage;
    private EditText mobileEdit;
    private EditText passwordEdit;
    private EditText codeEdit;

    private UserApi accountRequest;
    private UploadApi uploadRequest;

    private Button verificationButton;

    private CountdownHelper countDownTimer;

    @Override
    public void onRestore(Bundle savedInstanceState, String data) {
        setContentView(R.layout.register);
    }

    @Override
    public void initViews() {
        avatarImage = (CircleImageView) findViewById(R.id.avatar_image);
        avatarImage.setOnClickListener(this);
        mobileEdit = (EditText) findViewById(R.id.mobile_et);
        codeEdit = (EditText) findViewById(R.id.code_et);
        passwordEdit = (EditText) findViewById(R.id.password_et);
        verificationButton = (Button) findViewById(R.id.verification_btn);
        verificationButton.setOnClickListener(this);
        findViewById(R.id.goto_login_tv).setOnClickListener(this);
        findViewById(R.id.register_btn).setOnClickListener(this);

        TextView goToLoginTv = (TextView) findViewById(R.id.goto_login_tv);
        SpannableStringBuilder spannableStringBuilder = new SpannableStringBuilder(goToLoginTv.getText().toString());
        ForegroundColorSpan foregroundColorSpan = new ForegroundColorSpan(getResources().getColor(R.color.color_FF7A70));
        // Colours the last four characters of the go-to-login text, ending at the text length.
        spannableStringBuilder.setSpan(foregroundColorSpan, goToLoginTv.length() - 4,
                goToLoginTv.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        goToLoginTv.setText(spannableStringBuilder);
    }

    @Override
    public void initData() {
        com.quanenix.lib.status.StatusBarUtils.setColor(this, true, getResources().getColor(R.color.color_f7f7f7));
        // Each tick shows the whole seconds left, e.g. 59000 ms gives 59 in the format_seconds
        // string; at 0 it shows the resend text and makes the button clickable again.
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
        uploadRequest = new UploadApi();
        uploadRequest.setCallback(this);
        accountRequest = new UserApi();
        accountRequest.setCallback(this);
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.avatar_image:
                ChoosePhotoActivity.start(this, 1, true);
                break;
            case R.id.register_btn:
                submit();
                break;
            case R.id.verification_btn:
                // A new code is only asked for once the countdown has finished, so taps during the
                // count do nothing.
                if (countDownTimer.isFinished()) {
                    requestVerificationCode();
                }
                break;
            case R.id.goto_login_tv:
                openActivity(LoginActivity.class);
                finish();
                break;
        }
    }

    /**
     * A local avatar path is uploaded with request code 3 before registering; with no avatar, or a
     * path that is already a network URL, registration runs straight away.
     */
    private void submit() {
        // check avatar
        if (!TextUtils.isEmpty(avatarPath) && !URLUtil.isNetworkUrl(avatarPath)) {
            uploadRequest.setRequestCode(3);
            uploadRequest.uploadImages(avatarPath);
        } else {
            register();
        }
    }

    /**
     * Checks phone, then code, then password, and stops at the first failure with a toast; a null
     * avatarPath is sent as-is when no avatar was picked.
     */
    private void register() {
        // check mobile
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
                    accountRequest.register(mobile, password, code, avatarPath);
                }
            }
        } else {
            ToastUtils.show(App.getInstance(), "请输入正确的手机号");
        }
    }

    private void requestVerificationCode() {
        String mobile = mobileEdit.getText().toString().trim();
        if (!TextUtils.isEmpty(mobile) && CommonUtils.isMobile(mobile)) {
            // The button stays disabled until the countdown ends or an error response comes back.
            verificationButton.setClickable(false);
            accountRequest.setRequestCode(2);
            accountRequest.sendSmsCode(mobile);
        } else {
            ToastUtils.show(App.getInstance(), "请输入正确的手机号");
        }
    }

    @Override
    public void onResponse(Request request, Response response) {

        // Any error, including a failed register or upload, makes the code button clickable again,
        // even if a countdown is still running.
        if (response.isError()) {
            verificationButton.setClickable(true);
            ToastUtils.show(App.getInstance(), response.errorMessage);
        }

        if (response.isSuccess()) {
            switch (request.requestCode) {
                case 1:
                    if (response.data instanceof User) {
                        User user = (User) response.data;
                        // The phone field is read again here, so the stored user gets the number
                        // on screen when the response arrives.
                        user.mobile = mobileEdit.getText().toString().trim();
                        App.getInstance().setUser(user);
                        // The typed login name and password are written to PrefsManager after a
                        // successful sign-up.
                        PrefsManager.getInstance().saveLoginName(mobileEdit.getText().toString());
                        PrefsManager.getInstance().savePassword(passwordEdit.getText().toString());
                        navigateTo(2);
                        navigateTo(1);
                        avatarPath = null;
                        App.getInstance().startLocateService();
                        ToastUtils.show(App.getInstance(), R.string.register_succ);
                        // 打开"选择适用规则" 页面
                        openActivity(ChooseRuleActivity.class);
                        finish();
                    }
                    break;
                case 2:
                    if (response.data instanceof SmsCode) {
                        SmsCode smsCode = (SmsCode) response.data;
                        Log.d("TAG", "sms code received");
                        codeEdit.setText(smsCode.smscode);
                    }
                    ToastUtils.show(App.getInstance(), R.string.verification_code_send_succ);
                    countDownTimer.start();
                    break;
                case 3:
                    if (response.data instanceof UploadList) {
                        UploadList list = (UploadList) response.data;
                        if (!CollectionUtils.isEmpty(list.items)) {
                            // Every upload entry must say success: the first failure shows its
                            // message and stops the loop, and registration is skipped. An empty
                            // list does nothing at all.
                            boolean uploadSucc = true;
                            for (FileUploadResponse uploadResponse : list.items) {
                                if ("success".equals(uploadResponse.state)) {
                                    // Only the entry whose original file name matches the picked
                                    // file replaces avatarPath with its server path, which
                                    // register then sends.
                                    if (uploadResponse.oldfilename.equals(FileNameUtil.getFileName(avatarPath))) {
                                        avatarPath = uploadResponse.httppath;
                                    }
                                } else {
                                    ToastUtils.show(App.getInstance(), uploadResponse.msg);
                                    uploadSucc = false;
                                    break;
                                }
                            }
                            if (uploadSucc) {
                                register();
                            }
                        }
                    }
                    break;
            }
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (resultCode == Activity.RESULT_OK) {
            switch (requestCode) {
                case 1:
                    avatarPath = data.getStringExtra("data");
                    ImageLoader.getInstance().displayImage("file://" + avatarPath, avatarImage, ImageOptions.getPortraitOptions());
                    break;
            }
        }
    }
}
