/*
 * Collects four photos (a hand-held ID card, the ID card front, a title certificate and a practice
 * license), uploads them together and submits their URLs for verification. onClick opens the photo
 * chooser with request codes 1 to 4, and onActivityResult stores each picked path and clears that
 * slot's URL. submit sends the certification when all four URLs are network URLs. Otherwise it
 * asks for the first missing photo, or uploads all four. The upload reply fills the URLs by file
 * name and calls submit again, which then sends the certification. It also shows the current
 * verification state from the user's vails value.
 */
package com.dravitra.com.doctor.activitys;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.webkit.URLUtil;
import android.widget.ImageView;
import android.widget.TextView;

import com.dravitra.com.R;
import com.dravitra.com.app.App;
import com.dravitra.com.bean.FileUploadResponse;
import com.dravitra.com.bean.UploadList;
import com.dravitra.com.bean.User;
import com.dravitra.com.doctor.api.DoctorAuthApi;
import com.dravitra.com.image.ImageOptions;
import com.dravitra.com.patient.address.UploadApi;
import com.dravitra.com.patient.activitys.ChoosePhotoActivity;
import com.quanenix.lib.activity.BaseActivity;
import com.quanenix.lib.http.callback.ResponseCallback;
import com.quanenix.lib.http.model.Request;
import com.quanenix.lib.http.model.Response;
import com.quanenix.lib.utils.CollectionUtils;
import com.quanenix.lib.utils.FileNameUtil;
import com.quanenix.lib.utils.ToastUtils;

public class VerifyInfoSecondActivity extends BaseActivity implements
        View.OnClickListener, ResponseCallback {

    private ImageView handIdCardIv, cardPositiveIv, certificateIv, licensedIv;
    private UploadApi uploadRequest;
    private DoctorAuthApi doctorRequest;
    /**
     * Local files from the photo chooser, one per slot. A slot's path is set whenever a new image
     * is picked, and that slot's URL is cleared at the same time.
     */
    private String handIdCardPath, cardPositivePath, certificatePath, licensedPath;
    /** 上传成功的URL **/
    private String handIdCardUrl, cardPositiveUrl, certificateUrl, licensedUrl;
    private TextView verifyStateTv;

    @Override
    public void onRestore(Bundle savedInstanceState, String title) {
        setContentView(R.layout.verify_info_second);
    }

    @Override
    public void initViews() {
        verifyStateTv = (TextView) findViewById(R.id.verify_info_state_tv);
        cardPositiveIv = (ImageView) findViewById(R.id.card_positive_tv);
        findViewById(R.id.card_positive_btn).setOnClickListener(this);
        handIdCardIv = (ImageView) findViewById(R.id.hand_idcard_iv);
        findViewById(R.id.hand_idcard_btn).setOnClickListener(this);
        licensedIv = (ImageView) findViewById(R.id.licensed_iv);
        certificateIv = (ImageView) findViewById(R.id.certificate_iv);
        findViewById(R.id.certificate_btn).setOnClickListener(this);
        findViewById(R.id.licensed_btn).setOnClickListener(this);
        findViewById(R.id.submit_btn).setOnClickListener(this);
    }

    @Override
    public void initData() {
        uploadRequest = new UploadApi();
        uploadRequest.setCallback(this);
        doctorRequest = new DoctorAuthApi();
        doctorRequest.setCallback(this);

        // Only vails values -1, 0 and 2 set the state label. Any other value, or no current user,
        // leaves the label as the layout has it.
        User user = App.getInstance().getCurrentUser();
        if (user != null) {
            switch (user.vails) {
                case -1:
                    verifyStateTv.setText(String.format(getString(
                            R.string.verify_state), "尚未认证"));
                    break;
                case 0:
                    verifyStateTv.setText(String.format(getString(
                            R.string.verify_state), "认证中"));
                    break;
                case 2:
                    verifyStateTv.setText(String.format(getString(
                            R.string.verify_state), "认证失败"));
                    break;
            }

        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.submit_btn:
                submit();
                break;
            case R.id.card_positive_btn:
                // Each button's request code picks the slot that onActivityResult fills: 1 for the
                // hand-held ID card, 2 for the front, 3 for the certificate and 4 for the license.
                ChoosePhotoActivity.start(this, 2, false);
                break;
            case R.id.hand_idcard_btn:
                ChoosePhotoActivity.start(this, 1, false);
                break;
            case R.id.licensed_btn:
                ChoosePhotoActivity.start(this, 4, false);
                break;
            case R.id.certificate_btn:
                ChoosePhotoActivity.start(this, 3, false);
                break;
        }
    }

    public void submit() {
        // The URLs are checked before the paths, so the call made after a successful upload goes
        // straight to submission. If one image is re-picked, its URL becomes null and the next tap
        // uploads all four paths again.
        if (URLUtil.isNetworkUrl(handIdCardUrl)
                && URLUtil.isNetworkUrl(cardPositiveUrl)
                && URLUtil.isNetworkUrl(certificateUrl)
                && URLUtil.isNetworkUrl(licensedUrl)) {
            doctorRequest.setRequestCode(2);
            doctorRequest.submitCertification(handIdCardUrl, cardPositiveUrl,
                    certificateUrl, licensedUrl);
        } else if (TextUtils.isEmpty(handIdCardPath)) {
            ToastUtils.show(App.getInstance(), "请选择您的手持身份证照片");
        } else if (TextUtils.isEmpty(cardPositivePath)) {
            ToastUtils.show(App.getInstance(), "请选择您的身份证正面照片");
        } else if (TextUtils.isEmpty(certificatePath)) {
            ToastUtils.show(App.getInstance(), "请选择您的职称证件照片");
        } else if (TextUtils.isEmpty(licensedPath)) {
            ToastUtils.show(App.getInstance(), "请选择您的执业证书证件照片");
        } else {
            // Code 1 sends the upload reply to the branch that fills the URLs and resubmits.
            uploadRequest.setRequestCode(1);
            uploadRequest.uploadImages(handIdCardPath, cardPositivePath,
                    certificatePath, licensedPath);
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // The request codes here match the ones passed to ChoosePhotoActivity.start in onClick.
        // Picking again replaces the path and drops the URL uploaded for the old image.
        if (resultCode == RESULT_OK) {
            switch (requestCode) {
                case 1:
                    handIdCardPath = data.getStringExtra("data");
                    handIdCardUrl = null;
                    com.nostra13.universalimageloader.core.ImageLoader.getInstance().displayImage(
                            "file://" + handIdCardPath, handIdCardIv,
                            ImageOptions.getBannerOptions());
                    break;
                case 2:
                    cardPositivePath = data.getStringExtra("data");
                    cardPositiveUrl = null;
                    com.nostra13.universalimageloader.core.ImageLoader.getInstance().displayImage(
                            "file://" + cardPositivePath, cardPositiveIv,
                            ImageOptions.getBannerOptions());
                    break;
                case 3:
                    certificatePath = data.getStringExtra("data");
                    certificateUrl = null;
                    com.nostra13.universalimageloader.core.ImageLoader.getInstance().displayImage(
                            "file://" + certificatePath, certificateIv,
                            ImageOptions.getBannerOptions());
                    break;
                case 4:
                    licensedPath = data.getStringExtra("data");
                    licensedUrl = null;
                    com.nostra13.universalimageloader.core.ImageLoader.getInstance().displayImage("file://" + licensedPath,
                            licensedIv, ImageOptions.getBannerOptions());
                    break;
            }
        }
    }

    @Override
    public void onResponse(Request request, Response response) {
        if (response.isError()) {
            ToastUtils.show(App.getInstance(), response.errorMessage);
        }

        if (response.isSuccess()) {
            switch (request.requestCode) {
                case 1:
                    if (response.data instanceof UploadList) {
                        UploadList uploadList = (UploadList) response.data;
                        // An empty item list does nothing, so no URL is set and submit is not
                        // called.
                        if (!CollectionUtils.isEmpty(uploadList.items)) {
                            // Each result is matched to its slots by original file name; every
                            // slot whose image has that name takes the URL.
                            for (FileUploadResponse fileUploadResponse : uploadList.items) {
                                if ("success"
                                        .equals(fileUploadResponse.state)) {
                                    if (fileUploadResponse.oldfilename
                                            .equals(FileNameUtil
                                                    .getFileName(certificatePath))) {
                                        certificateUrl = fileUploadResponse.httppath;
                                    }
                                    if (fileUploadResponse.oldfilename
                                            .equals(FileNameUtil
                                                    .getFileName(cardPositivePath))) {
                                        cardPositiveUrl = fileUploadResponse.httppath;
                                    }
                                    if (fileUploadResponse.oldfilename
                                            .equals(FileNameUtil
                                                    .getFileName(handIdCardPath))) {
                                        handIdCardUrl = fileUploadResponse.httppath;
                                    }
                                    if (fileUploadResponse.oldfilename
                                            .equals(FileNameUtil
                                                    .getFileName(licensedPath))) {
                                        licensedUrl = fileUploadResponse.httppath;
                                    }

                                } else {
                                    // One failed item shows its message and stops the whole round,
                                    // even after earlier items set their URLs.
                                    ToastUtils.show(App.getInstance(),
                                            fileUploadResponse.msg);
                                    return;
                                }
                            }
                            // Calls submit again. When all four slots received URLs, this sends
                            // the certification with code 2. Otherwise submit uploads again.
                            submit();
                        }
                    }
                    break;
                case 2:

                    User user = App.getInstance().getCurrentUser();
                    // A vails value of 0 is what initData shows as "认证中", so the next visit shows
                    // the pending state.
                    user.vails = 0;
                    App.getInstance().setUser(user);
                    ToastUtils.show(App.getInstance(), "认证提交成功，请耐心等待审核");
                    navigateTo(3);
                    finish();
                    break;
            }
        }
    }
}
