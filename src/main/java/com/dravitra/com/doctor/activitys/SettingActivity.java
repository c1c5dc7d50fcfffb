/*
 * Doctor settings screen whose rows all go through one onClick switch keyed by view id. Most rows
 * just open another screen. The evaluation row needs a logged-in user and the doctor id taken from
 * the Intent's "data" extra. The two exit paths differ: switching to the user side logs out at
 * once and finishes only this screen, while logging out after confirmation also clears the saved
 * credentials and sends a finish broadcast before opening the login screen.
 */
package com.dravitra.com.doctor.activitys;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;

import cn.refactor.lib.colordialog.ColorDialog;

import com.dravitra.com.R;
import com.dravitra.com.app.App;
import com.dravitra.com.db.PrefsManager;
import com.dravitra.com.jpush.PushAliasHelper;
import com.dravitra.com.patient.activitys.DoctorEvaluateActivity;
import com.dravitra.com.patient.activitys.LoginActivity;
import com.dravitra.com.patient.activitys.ModifyPasswordActivity;
import com.quanenix.lib.activity.BaseActivity;

public class SettingActivity extends BaseActivity implements View.OnClickListener {

    /**
     * Intent中传入的数据，用于查看评价
     */
    private String doctorId;

    @Override
    public void onRestore(Bundle savedInstanceState, String title) {
        setContentView(R.layout.doctor_settings);
    }

    @Override
    public void initViews() {
        findViewById(R.id.user_info_tv).setOnClickListener(this);
        findViewById(R.id.me_wallet_tv).setOnClickListener(this);
        findViewById(R.id.modify_pwd_tv).setOnClickListener(this);
        findViewById(R.id.exit_login).setOnClickListener(this);
        findViewById(R.id.change_to_user_tv).setOnClickListener(this);
        findViewById(R.id.settings_evaluation_tv).setOnClickListener(this);
    }

    @Override
    public void initData() {
        // The value is read only if the key exists, so doctorId stays null when the screen opens
        // without it.
        Bundle extra = getIntent().getExtras();
        if (extra != null && extra.containsKey("data")) {
            doctorId = extra.getString("data");
        }
    }

    @Override
    public void onClick(View view) {

        switch (view.getId()) {
            case R.id.user_info_tv:
                openActivity(VerifyInfActivity.class);
                break;
            case R.id.modify_pwd_tv:
                openActivity(ModifyPasswordActivity.class);
                break;
            case R.id.me_wallet_tv:
                openActivity(MeWalletActivity.class);
                break;
            case R.id.settings_evaluation_tv:
                // The tap does nothing, and shows no message, unless a user is logged in and
                // doctorId is non-empty.
                if (App.getInstance().isLoggedIn() && App.getInstance().getCurrentUser() != null) {
                    if (!TextUtils.isEmpty(doctorId)) {
                        DoctorEvaluateActivity.start(this, doctorId);
                    }
                }
                break;
            case R.id.change_to_user_tv:
                // No confirmation is asked. After logout the push alias is set to the stored
                // device id, then the login screen opens and this screen finishes.
                App.getInstance().logout();
                PushAliasHelper.setAlias(this, PrefsManager.getInstance().getDeviceId());
                openActivity(LoginActivity.class);
                finish();
                break;
            case R.id.exit_login:
                ColorDialog dialog = new ColorDialog(this);
                dialog.setColor(getResources().getColor(R.color.common_color));
                dialog.setTitle("退出登录");
                dialog.setAnimationEnable(true);
                dialog.setContentText(getString(R.string.logout_remind));
                dialog.setNegativeListener(getString(R.string.cancel), new ColorDialog.OnNegativeListener() {
                    @Override
                    public void onClick(ColorDialog dialog) {
                        dialog.dismiss();
                    }
                }).setPositiveListener(getString(R.string.yes), new ColorDialog.OnPositiveListener() {
                    @Override
                    public void onClick(ColorDialog dialog) {
                        // The current user is cleared, and the saved login name and password are
                        // overwritten with empty strings. The broadcast, not a direct finish call,
                        // is what closes this screen here.
                        App.getInstance().setUser(null);
                        PrefsManager.getInstance().saveLoginName("");
                        PrefsManager.getInstance().savePassword("");
                        navigateTo(17);
                        PushAliasHelper.setAlias(SettingActivity.this, PrefsManager.getInstance().getDeviceId());
                        sendFinishBroadcast();
                        openActivity(LoginActivity.class);
                        dialog.dismiss();
                    }
                }).show();
                break;
            default:
                break;
        }
    }
}
