/*
 * Opens by showing the cached user and asking the server for a fresh profile, which refreshes the
 * form when it arrives. A photo picked in ChoosePhotoActivity is kept as a local path in
 * avatarPath. On submit, a local image is uploaded first and its returned URL replaces the path
 * before the profile is saved; a URL or no image goes straight to the save. After a successful
 * save the cached user is patched from the form and the profile is fetched again. The fields
 * avatarPath and sex carry state across these asynchronous steps.
 */
package com.dravitra.com.patient.activitys;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.webkit.URLUtil;
import android.widget.EditText;
import android.widget.RadioButton;
import android.widget.RadioGroup;

import com.dravitra.com.R;
import com.dravitra.com.app.App;
import com.dravitra.com.bean.FileUploadResponse;
import com.dravitra.com.bean.UploadList;
import com.dravitra.com.bean.User;
import com.dravitra.com.image.ImageOptions;
import com.dravitra.com.patient.address.UploadApi;
import com.dravitra.com.patient.address.UserApi;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.quanenix.lib.activity.BaseActivity;
import com.quanenix.lib.http.callback.ResponseCallback;
import com.quanenix.lib.http.model.Request;
import com.quanenix.lib.http.model.Response;
import com.quanenix.lib.utils.CollectionUtils;
import com.quanenix.lib.utils.FileNameUtil;
import com.quanenix.lib.utils.ToastUtils;
import com.quanenix.lib.widget.CircleImageView;

/**
 * Screen for editing the logged-in user's avatar, nickname, sex and age. One callback handles all
 * requests, told apart by the value passed to setRequestCode before each call (1 reload profile, 2
 * avatar upload, 3 profile save), which comes back as request.requestCode.
 */
public class ModifyInfoActivity extends BaseActivity implements View.OnClickListener, ResponseCallback {
    private CircleImageView avatarImage;
    private EditText nickNameEdit;
    private RadioButton maleRadio, womenRadio;
    private EditText     ageEdit;
    private UserApi      userInfoPresenter;
    /**
     * Chosen sex: -1 until a radio button is checked, then 0 for the male button and 1 for the
     * women button. It is sent as is to updateProfile, and copied to the cached user only when it
     * is not -1.
     */
    private int sex = -1;
    private RadioGroup sexGroup;
    private UploadApi   uploadPresenter;

    @Override
    public void onRestore(Bundle savedInstanceState, String restoreTitle) {
        setContentView(R.layout.modify_info);
    }

    @Override
    public void initViews() {
        sexGroup = (RadioGroup) findViewById(R.id.sex_radioGroup);
        ageEdit = (EditText) findViewById(R.id.age_et);
        maleRadio = (RadioButton) findViewById(R.id.male_rb);
        womenRadio = (RadioButton) findViewById(R.id.women_rb);
        avatarImage = (CircleImageView) findViewById(R.id.avatar_image);
        avatarImage.setOnClickListener(this);
        nickNameEdit = (EditText) findViewById(R.id.nick_name_tv);
        userInfoPresenter = new UserApi();
        userInfoPresenter.setCallback(this);
        uploadPresenter = new UploadApi();
        uploadPresenter.setCallback(this);
        findViewById(R.id.submit_btn).setOnClickListener(this);
    }

    @Override
    public void initData() {
        // The listener is registered before showUserInfo runs, so checking a radio button there
        // also updates sex through this switch.
        sexGroup.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup group, int checkedId) {
                switch (checkedId) {
                    case R.id.male_rb:
                        sex = 0; //男
                        break;
                    case R.id.women_rb:
                        sex = 1; //女
                        break;
                }
            }
        });
        // The cached user is shown at once; the fresh copy arrives later under tag 1 and redraws
        // the form through showUserInfo.
        loadUserInfo();
        showUserInfo();
    }

    private void loadUserInfo() {
        userInfoPresenter.setRequestCode(1);
        userInfoPresenter.getUserInfo();
    }

    private void showUserInfo() {
        // When no user is logged in nothing is filled, the fields stay empty and sex stays -1.
        if (App.getInstance().isLoggedIn()) {
            User user = App.getInstance().getCurrentUser();
            ImageLoader.getInstance().displayImage(user.portrait, avatarImage, ImageOptions.getPortraitOptions());
            nickNameEdit.setText(user.nickname);
            if (user.isMale()) {
                maleRadio.setChecked(true);
            }
            if (user.isWomen()) {
                womenRadio.setChecked(true);
                sex = 1;
            }
            if (!TextUtils.isEmpty(user.age)) {
                ageEdit.setText(user.age);
            }
        }
    }

    @Override
    public void onResponse(Request request, Response response) {
        if (response.isError()) {
            ToastUtils.show(App.getInstance(), response.errorMessage);
        }
        if (response.isSuccess()) {
            // request.requestCode carries the tag given to setRequestCode before the request was sent.
            switch (request.requestCode) {
                case 1: if (response.data instanceof User) {
                    // The server copy replaces the cached user, but tokenCode and tokenInfo are
                    // first copied over from the old object so they survive the swap.
                    User user = (User) response.data;
                    User cachedUser = App.getInstance().getCurrentUser();
                    user.tokenCode = cachedUser.tokenCode;
                    user.tokenInfo = cachedUser.tokenInfo;
                    App.getInstance().setUser(user);
                    showUserInfo();
                }
                break;
                case 2:
                    if (response.data instanceof UploadList) {
                        UploadList uploadList = (UploadList) response.data;
                        // An empty or null item list ends here: no save follows and no message is
                        // shown.
                        if (!CollectionUtils.isEmpty(uploadList.items)) {
                            for (FileUploadResponse item : uploadList.items) {
                                // Any item whose state is not "success" shows its msg and stops
                                // the whole save, even if an earlier item already matched.
                                if (!"success".equals(item.state)) {
                                    ToastUtils.show(App.getInstance(), item.msg);
                                    return;
                                }
                                // When the file name of the local path equals oldfilename,
                                // avatarPath becomes httppath, so saveUserInfo sends the URL
                                // rather than the device path.
                                if (item.oldfilename.equals(FileNameUtil.getFileName(avatarPath))) {
                                    avatarPath = item.httppath;
                                }
                            }
                            saveUserInfo();
                        }
                    }
                    break;
                case 3:
                    ToastUtils.show(App.getInstance(), "修改成功");
                    // The cached user is patched from the form before the reload below returns.
                    // portrait is taken only when avatarPath is already a network URL, which means
                    // an upload succeeded.
                    User user = App.getInstance().getCurrentUser();
                    user.nickname = nickNameEdit.getText().toString().trim();
                    if (sex != -1) {
                        user.sex = sex+"";
                    }
                    user.age = ageEdit.getText().toString().trim();
                    if (!TextUtils.isEmpty(avatarPath) && URLUtil.isNetworkUrl(avatarPath)) {
                        user.portrait = avatarPath;
                    }
                    App.getInstance().setUser(user);
                    navigateTo(3);
                    loadUserInfo();
                    break;
            }
        }
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.avatar_image:
                ChoosePhotoActivity.start(ModifyInfoActivity.this, 1, true);
                break;
            case R.id.submit_btn:
                uploadAvatar();
                break;
        }
    }

    /**
     * A picked local file (non-empty and not an http or https URL) is uploaded first under tag 2,
     * and that response calls saveUserInfo. A null path, or one that already holds a URL, goes
     * straight to the save.
     */
    private void uploadAvatar() {
        if (!TextUtils.isEmpty(avatarPath) && !URLUtil.isNetworkUrl(avatarPath)) {
            uploadPresenter.setRequestCode(2);
            uploadPresenter.uploadImages(avatarPath);
        } else {
            saveUserInfo();
        }
    }

    /**
     * Nickname and age must both be non-empty after trimming; otherwise a toast is shown and
     * nothing is sent. The age text must be a plain decimal integer for Integer.parseInt.
     * avatarPath and sex are passed through as they are, possibly null and -1.
     */
    private void saveUserInfo() {
        String nickName = nickNameEdit.getText().toString().trim();
        if (TextUtils.isEmpty(nickName)) {
            ToastUtils.show(App.getInstance(), "请输入您的个人昵称");
            return;
        }
        String age = ageEdit.getText().toString().trim();
        if (TextUtils.isEmpty(age)) {
            ToastUtils.show(App.getInstance(), "请输入您的年龄");
            return;
        }
        userInfoPresenter.setRequestCode(3);
        userInfoPresenter.updateProfile(avatarPath, nickName, Integer.parseInt(age), sex);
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

    /**
     * Holds null, a local file path from the photo picker, or, after a successful upload, the
     * server URL. uploadAvatar and the tag 3 handler tell these apart with URLUtil.isNetworkUrl.
     */
    private String avatarPath;
}
