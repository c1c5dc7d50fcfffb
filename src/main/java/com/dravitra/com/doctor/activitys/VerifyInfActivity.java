/*
 * Collects a doctor's profile (real name, sex, hospital, department, title level, years in
 * practice, specialty and an optional avatar), can prefill it from the server, and sends it for
 * review. The pickers and the sex radio group write the chosen values into the index fields and
 * departmentIds, and submit reads those fields back. submit checks every field, uploads a newly
 * picked avatar first when needed, then sends the profile update. Both API objects report to this
 * activity's onResponse, and the request code set before each call decides which branch handles
 * the reply. When the avatar upload succeeds, onResponse calls submit again.
 */
package com.dravitra.com.doctor.activitys;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.dravitra.com.R;
import com.dravitra.com.app.App;
import com.dravitra.com.bean.Depsorts;
import com.dravitra.com.bean.DoctorUserInfo;
import com.dravitra.com.bean.FileUploadResponse;
import com.dravitra.com.bean.Level;
import com.dravitra.com.bean.UploadList;
import com.dravitra.com.bean.User;
import com.dravitra.com.bean.Year;
import com.dravitra.com.config.SampleDataFactory;
import com.dravitra.com.department.DepartmentManager;
import com.dravitra.com.doctor.api.DoctorAuthApi;
import com.dravitra.com.image.ImageOptions;
import com.dravitra.com.patient.activitys.ChoosePhotoActivity;
import com.dravitra.com.patient.address.UploadApi;
import com.jzxiang.pickerview.CustomPickerDialog;
import com.jzxiang.pickerview.TimePickerDialog;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.quanenix.lib.activity.BaseFragmentActivity;
import com.quanenix.lib.http.callback.ResponseCallback;
import com.quanenix.lib.http.model.Request;
import com.quanenix.lib.http.model.Response;
import com.quanenix.lib.utils.CollectionUtils;
import com.quanenix.lib.utils.FileNameUtil;
import com.quanenix.lib.utils.ToastUtils;
import com.quanenix.lib.widget.CircleImageView;

import java.util.List;

import rx.Observable;
import rx.Subscriber;
import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Action1;
import rx.schedulers.Schedulers;

/**
 * Shows the doctor profile form and handles both the form's clicks and the server replies for
 * loading, uploading and saving it.
 */
public class VerifyInfActivity extends BaseFragmentActivity implements
        View.OnClickListener, ResponseCallback {

    private CircleImageView avatarImage;
    private EditText nickNameEt, hospitalEt, goodAtEt;
    private DoctorAuthApi doctorRequest;
    private TextView officeLevelTv, timeTv, departmentTv;
    private UploadApi uploadRequest;
    /**
     * imagePath is the local file picked for the avatar and portraitUrl is the server URL it was
     * uploaded to. A non-empty path with an empty URL is what makes submit upload before saving.
     */
    private String imagePath, portraitUrl;

    /**
     * 是否填写主要信息
     **/
    private boolean isMain = false;

    @Override
    public void onRestore(Bundle savedInstanceState, String title) {
        // The base class calls this to set the layout; views are looked up afterwards in
        // initViews, so this must run first.
        setContentView(R.layout.verify_info);
    }

    @Override
    public void initViews() {
        avatarImage = (CircleImageView) findViewById(R.id.avatar_image);
        avatarImage.setOnClickListener(this);
        goodAtEt = (EditText) findViewById(R.id.be_good_at_et);
        nickNameEt = (EditText) findViewById(R.id.nick_name_et);
        hospitalEt = (EditText) findViewById(R.id.service_hospital_et);
        officeLevelTv = (TextView) findViewById(R.id.office_level_tv);
        officeLevelTv.setOnClickListener(this);
        timeTv = (TextView) findViewById(R.id.time_tv);
        timeTv.setOnClickListener(this);
        findViewById(R.id.submit_btn).setOnClickListener(this);
        departmentTv = (TextView) findViewById(R.id.department_tv);
        findViewById(R.id.department_tv).setOnClickListener(this);
        findViewById(R.id.submit_btn).setOnClickListener(this);

        // Male is coded 0 and female 1, the same coding fillDoctorInfo reads from doctorInfo.sex.
        // Checking a button from code also fires this listener, so prefilling the sex there sets
        // sexIndex too.
        RadioGroup sexRadioGroup = (RadioGroup) findViewById(R.id.sex_radioGroup);
        sexRadioGroup
                .setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
                    @Override
                    public void onCheckedChanged(RadioGroup group, int checkedId) {
                        // Any other id leaves sexIndex unchanged, so it stays -1 until a sex
                        // button is checked.
                        switch (checkedId) {
                            case R.id.male_rb:
                                /** 男 **/
                                sexIndex = 0;
                                break;
                            case R.id.women_rb:
                                /** 女 **/
                                sexIndex = 1;
                                break;
                        }
                    }
                });

    }

    /**
     * Despite its name, this is where the request objects are created and the first load starts.
     * It relies on initViews having already bound the views, because fillDoctorInfo writes into
     * them.
     */
    @Override
    public void initData() {
        doctorRequest = new DoctorAuthApi();
        doctorRequest.setCallback(this);

        uploadRequest = new UploadApi();
        uploadRequest.setCallback(this);

        // The extras come from start. Without them isMain stays false and the saved profile is
        // fetched.
        Bundle bundle = getIntent().getExtras();
        if (bundle != null) {
            isMain = bundle.getBoolean("isMain", false);
        }
        // The content scroll view is made visible only here or in fillDoctorInfo. When the profile
        // is fetched, the form therefore appears only once a DoctorUserInfo reply arrives.
        if (!isMain) {
            /** 进入页面请求数据 **/
            doctorRequest.setRequestCode(1);
            doctorRequest.getUserInfo();
        } else {
            findViewById(R.id.content_scrollView).setVisibility(View.VISIBLE);
        }
    }

    /**
     * Copies the loaded profile into the views and also into sexIndex, levelIndex, yearIndex and
     * departmentIds. An unchanged form can then pass submit's checks. If doctorInfo is null,
     * nothing changes.
     */
    private void fillDoctorInfo() {
        if (doctorInfo != null) {
            findViewById(R.id.content_scrollView).setVisibility(View.VISIBLE);
            ImageLoader.getInstance().displayImage(doctorInfo.portrait, avatarImage,
                    ImageOptions.getPortraitOptions());
            nickNameEt.setText(doctorInfo.realname);
            // A sex value other than 0 or 1 checks no button, so sexIndex stays -1 and submit asks
            // for it.
            switch (doctorInfo.sex) {
                case 0:
                    /** 男 **/
                    ((RadioButton) findViewById(R.id.male_rb)).setChecked(true);
                    break;
                case 1:
                    /** 女 **/
                    ((RadioButton) findViewById(R.id.women_rb))
                            .setChecked(true);
                    break;
            }
            hospitalEt.setText(doctorInfo.host);
            /** 如果没有选择科室时，采用上次的科室编码 **/
            departmentIds.append(doctorInfo.sortid);
            departmentTv.setText(doctorInfo.depname);
            // The server value is kept as is because the level picker also stores index + 1. The
            // label uses position value - 1, floored at 0. For example, 3 shows option 2, and 0
            // shows option 0.
            levelIndex = doctorInfo.positional;
            officeLevelTv.setText(SampleDataFactory.createLevelOptions()
                    .get(Math.max(doctorInfo.positional - 1, 0)).getShowName());
            // yearIndex takes jobts unchanged, matching the year picker, which stores Year.index.
            // The label index is min(jobts, 4) - 1 floored at 0. For example, 7 shows option 3, 2
            // shows option 1 and 0 shows option 0. The year option list must therefore hold at
            // least four entries.
            yearIndex = doctorInfo.jobts;
            timeTv.setText(SampleDataFactory
                    .createYearOptions()
                    .get(Math.max(Math.min(doctorInfo.jobts, 4) - 1, 0))
                    .getShowName());
            goodAtEt.setText(doctorInfo.adept);
        }
    }

    /** 医生个人资料 **/
    private DoctorUserInfo doctorInfo;

    /**
     * Opens the form with isMain stored under the same key initData reads. True skips the profile
     * fetch and opens DoctorActivity after a successful submit.
     */
    public static void start(Activity activity, boolean isMain) {
        Intent intent = new Intent(activity, VerifyInfActivity.class);
        Bundle bundle = new Bundle();
        bundle.putBoolean("isMain", isMain);
        intent.putExtras(bundle);
        activity.startActivity(intent);
    }

    /**
     * -1 means not chosen yet, and submit refuses to send while any of them is -1. levelIndex
     * holds the picker index + 1, and yearIndex holds Year.index.
     */
    private int sexIndex = -1, levelIndex = -1, yearIndex = -1;
    /**
     * Holds department sortids. After the picker it is comma-terminated, such as "12,34,", and
     * after loading the profile it is a single id.
     */
    private StringBuffer departmentIds = new StringBuffer();

    /**
     * Checks the fields in form order and returns at the first one that is missing, so only one
     * toast is shown per tap.
     */
    private void submit() {
        String nickName = nickNameEt.getText().toString().trim();
        if (TextUtils.isEmpty(nickName)) {
            ToastUtils.show(App.getInstance(), R.string.please_enter_real_name);
            return;
        }
        if (sexIndex == -1) {
            ToastUtils.show(App.getInstance(), "请选择您的性别");
            return;
        }

        String hospitalName = hospitalEt.getText().toString().trim();
        if (TextUtils.isEmpty(hospitalName)) {
            ToastUtils.show(App.getInstance(), R.string.please_enter_service_hospital);
            return;
        }
        if (TextUtils.isEmpty(departmentIds)) {
            ToastUtils.show(App.getInstance(), R.string.please_enter_choose_department);
            return;
        }
        if (levelIndex == -1) {
            ToastUtils.show(App.getInstance(), R.string.please_choose_office_level);
            return;
        }
        if (yearIndex == -1) {
            ToastUtils.show(App.getInstance(), R.string.please_enter_work_on_time);
            return;
        }
        String goodAt = goodAtEt.getText().toString().trim();
        if (TextUtils.isEmpty(goodAt)) {
            ToastUtils.show(App.getInstance(), R.string.please_enter_be_good_at);
            return;
        }
        // A newly picked avatar is uploaded before anything is saved. onResponse then sets
        // portraitUrl and calls submit again, and this time the check passes. With no picked
        // image, the update is sent with whatever portraitUrl holds, which is null if nothing was
        // ever uploaded.
        if (TextUtils.isEmpty(portraitUrl) && !TextUtils.isEmpty(imagePath)) {
            uploadRequest.setRequestCode(3);
            uploadRequest.uploadImages(imagePath);
            return;
        }
        // Java's split drops trailing empty strings, so "12,34," gives ["12","34"] and the last
        // element, the second-level id "34", is sent. A loaded "12" gives ["12"].
        String[] departments = departmentIds.toString().split(",");
        // Code 2 sends the reply to onResponse's branch that marks the user as under review and
        // closes the screen.
        doctorRequest.setRequestCode(2);
        doctorRequest.updateUserInfo(levelIndex, yearIndex, hospitalName,
                goodAt, nickName, departments[departments.length - 1],
                sexIndex, portraitUrl);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.avatar_image:
                // Request code 1 is the one onActivityResult handles for the avatar.
                ChoosePhotoActivity.start(this, 1, true);
                break;
            case R.id.time_tv:
                // Single-level picker over the year options. Its callback stores the picked Year's
                // index in yearIndex and shows the picked names joined by spaces.
                new CustomPickerDialog.Builder()
                        .setType(
                                com.jzxiang.pickerview.data.Type.ACTION_1)
                        .setItemCallBack(
                                new com.jzxiang.pickerview.listener.OnItemSetListener<com.jzxiang.pickerview.data.PickerItem>() {
                                    @Override
                                    public void onItemSet(TimePickerDialog dialog,
                                                      com.jzxiang.pickerview.data.PickerItem[] values) {
                                        // A null selection leaves both yearIndex and the label as
                                        // they were.
                                        if (values != null) {
                                            StringBuilder builder = new StringBuilder();
                                            for (com.jzxiang.pickerview.data.PickerItem v : values) {
                                                if (v != null) {
                                                    if (v instanceof Year) {
                                                        yearIndex = ((Year) v).index;
                                                    }
                                                    builder.append(v.getShowName())
                                                            .append(" ");
                                                }
                                            }

                                            timeTv.setText(builder.toString());
                                        }
                                    }
                                })
                        .setFirstLevel(
                                new com.jzxiang.pickerview.data.PickerItemSource<Year>() {

                                    @Override
                                    public List<Year> getItems(
                                            Year parent) {
                                        return SampleDataFactory
                                                .createYearOptions();
                                    }
                                }).setCancelStringId("取消").setSureStringId("确定")
                        .setTitleStringId("请选择您的从业时间").setCyclic(false)
                        .setThemeColor(getResources().getColor(R.color.color_50d2c2))
                        .setWheelItemTextSize(15).build()
                        .show(getSupportFragmentManager(), "time");
                break;
            case R.id.submit_btn:
                submit();
                break;
            case R.id.department_tv:

                // Reads the top-level departments on an io thread and handles them on the main
                // thread, where dialogs can be shown. An empty result triggers a reload, and a
                // non-empty one opens a two-level picker.
                Observable.create(new Observable.OnSubscribe() {

                    @Override
                    public void call(Object o) {
                        // The raw OnSubscribe passes an untyped subscriber, so it is cast before
                        // the store's list is emitted once through onNext.
                        emitDepartments((Subscriber) o);
                    }

                    public void emitDepartments(Subscriber<? super List<Depsorts>> subscriber) {
                        subscriber.onNext(App.getInstance().getProvinceStore().getTopDepsorts());
                    }
                }).observeOn(AndroidSchedulers.mainThread())
                        .subscribeOn(Schedulers.io())
                        .subscribe(new Action1() {
                            @Override
                            public void call(Object s) {
                                showDepartmentPicker((List<Depsorts>) s);
                            }

                            public void showDepartmentPicker(List<Depsorts> depsorts) {
                                // With no departments loaded, the manager is asked to reload and
                                // no picker opens. Nothing in this class reopens it, so the user
                                // has to tap again.
                                if (CollectionUtils.isEmpty(depsorts)) {
                                    DepartmentManager.getInstance().reloadIfNeeded();
                                } else {
                                    new CustomPickerDialog.Builder()
                                            .setType(
                                                    com.jzxiang.pickerview.data.Type.ACTION_2)
                                            .setItemCallBack(
                                                    new com.jzxiang.pickerview.listener.OnItemSetListener<com.jzxiang.pickerview.data.PickerItem>() {
                                                        @Override
                                                        public void onItemSet(
                                                                TimePickerDialog dialog,
                                                                com.jzxiang.pickerview.data.PickerItem[] values) {
                                                            if (values != null) {
                                                                StringBuilder builder = new StringBuilder();
                                                                // The buffer is cleared first so the new choice
                                                                // replaces an earlier pick or the loaded id. For
                                                                // example, parent 12 then child 34 leaves "12,34,".
                                                                departmentIds
                                                                        .delete(0,
                                                                                departmentIds
                                                                                        .length());
                                                                for (com.jzxiang.pickerview.data.PickerItem v : values) {
                                                                    if (v != null) {
                                                                        if (v instanceof Depsorts) {
                                                                            Depsorts sorts = (Depsorts) v;
                                                                            departmentIds
                                                                                    .append(sorts.sortid)
                                                                                    .append(",");
                                                                        }
                                                                        builder.append(
                                                                                v.getShowName())
                                                                                .append(" ");
                                                                    }
                                                                }

                                                                departmentTv.setText(builder
                                                                        .toString());
                                                            }
                                                        }
                                                    })
                                            .setFirstLevel(
                                                    new com.jzxiang.pickerview.data.PickerItemSource<Depsorts>() {

                                                        @Override
                                                        public List<Depsorts> getItems(
                                                                Depsorts parent) {
                                                            // The first column re-reads the store instead of
                                                            // reusing the list that was just checked for
                                                            // emptiness.
                                                            return App
                                                                    .getInstance()
                                                                    .getProvinceStore()
                                                                    .getTopDepsorts();
                                                        }
                                                    })
                                            .setSecondLevel(
                                                    new com.jzxiang.pickerview.data.PickerItemSource<Depsorts>() {

                                                        @Override
                                                        public List<Depsorts> getItems(
                                                                Depsorts parent) {
                                                            // The second column lists the children of the
                                                            // department picked in the first column, looked up
                                                            // by its sortid.
                                                            return App
                                                                    .getInstance()
                                                                    .getProvinceStore()
                                                                    .getDepsortsByParent(
                                                                            parent.sortid);
                                                        }

                                                    }).setCancelStringId("取消").setSureStringId("确定")
                                            .setTitleStringId("选择医生类别").setCyclic(false)
                                            .setThemeColor(getResources().getColor(
                                                    R.color.color_50d2c2))
                                            .setWheelItemTextSize(15).build()
                                            .show(getSupportFragmentManager(),
                                                    "doctor_home");
                                }
                            }
                        });

                break;
            case R.id.office_level_tv:
                // Single-level picker over the level options, built the same way as the year
                // picker.
                new CustomPickerDialog.Builder()
                        .setType(
                                com.jzxiang.pickerview.data.Type.ACTION_1)
                        .setItemCallBack(new com.jzxiang.pickerview.listener.OnItemSetListener<com.jzxiang.pickerview.data.PickerItem>() {
                            @Override
                            public void onItemSet(TimePickerDialog dialog,
                                              com.jzxiang.pickerview.data.PickerItem[] values) {
                                if (values != null) {
                                    StringBuilder builder = new StringBuilder();
                                    for (com.jzxiang.pickerview.data.PickerItem v : values) {
                                        if (v != null) {
                                            if (v instanceof Level) {
                                                // One is added so that levelIndex uses the same
                                                // numbering as the server's positional value, which
                                                // fillDoctorInfo turns back into a list position
                                                // with - 1.
                                                levelIndex = ((Level) v).index + 1;
                                            }
                                            builder.append(v.getShowName())
                                                    .append(" ");
                                        }
                                    }

                                    officeLevelTv.setText(builder
                                            .toString());
                                }
                            }
                        })
                        .setFirstLevel(
                                new com.jzxiang.pickerview.data.PickerItemSource<Level>() {

                                    @Override
                                    public List<Level> getItems(Level parent) {
                                        return SampleDataFactory
                                                .createLevelOptions();
                                    }
                                }).setCancelStringId("取消").setSureStringId("确定").setTitleStringId("请选择你的级别")
                        .setCyclic(false)
                        .setThemeColor(getResources().getColor(R.color.color_50d2c2))
                        .setWheelItemTextSize(15).build()
                        .show(getSupportFragmentManager(), "level");
                break;
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (resultCode == RESULT_OK) {
            switch (requestCode) {
                case 1:
                    // Request code 1 is the one passed to ChoosePhotoActivity.start for the
                    // avatar. A new path clears the older portraitUrl, so the new image is uploaded.
                    imagePath = data.getStringExtra("data");
                    portraitUrl = null;
                    ImageLoader.getInstance().displayImage("file://" + imagePath, avatarImage,
                            ImageOptions.getPortraitOptions());
                    break;
            }
        }
    }

    /**
     * Errors only show a toast. Success is routed by request.requestCode, which carries the code set
     * with setRequestCode: 1 loads the profile, 3 uploads the avatar, 2 submits the form.
     */
    @Override
    public void onResponse(Request request, Response response) {
        if (response.isError()) {
            ToastUtils.show(App.getInstance(), response.errorMessage);
        }

        if (response.isSuccess()) {
            switch (request.requestCode) {
                case 1:

                    // The type check skips replies whose data is not a profile, leaving the form
                    // hidden when it was hidden.
                    if (response.data instanceof DoctorUserInfo) {
                        doctorInfo = response.castData(DoctorUserInfo.class);
                        fillDoctorInfo();
                    }
                    break;
                case 3:

                    if (response.data instanceof UploadList) {
                        UploadList uploadList = (UploadList) response.data;
                        // An empty item list does nothing: no toast and no retry of submit.
                        if (!CollectionUtils.isEmpty(uploadList.items)) {
                            for (FileUploadResponse fileUploadResponse : uploadList.items) {
                                // Any failed item shows its message and stops without saving. A
                                // successful item sets portraitUrl only if its oldfilename equals
                                // the file name of imagePath.
                                if ("success".equals(fileUploadResponse.state)) {
                                    if (fileUploadResponse.oldfilename
                                            .equals(FileNameUtil
                                                    .getFileName(imagePath))) {
                                        portraitUrl = fileUploadResponse.httppath;
                                    }

                                } else {
                                    ToastUtils.show(App.getInstance(),
                                            fileUploadResponse.msg);
                                    return;
                                }
                            }
                            // Runs submit again now that portraitUrl holds the uploaded URL, so
                            // the upload check passes and the profile update is sent.
                            submit();
                        }
                    }
                    break;
                case 2:

                    /** 更新认证状态，提交审核 **/
                    User user = App.getInstance().getCurrentUser();
                    // Marks the local user as awaiting review and stores the uploaded avatar URL,
                    // if one was uploaded. This must happen before setUser persists the user.
                    user.checksts = 0;
                    if (!TextUtils.isEmpty(portraitUrl)) {
                        user.portrait = portraitUrl;
                    }
                    App.getInstance().setUser(user);
                    navigateTo(3);
                    ToastUtils.show(App.getInstance(), "提交成功");
                    // Only a screen opened with isMain set goes on to DoctorActivity. Either way
                    // this screen finishes.
                    if (isMain) {
                        openActivity(DoctorActivity.class);
                    }
                    finish();
                    break;
            }
        }
    }
}
