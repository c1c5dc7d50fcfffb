/*
 * Profile menu whose three tappable views open the edit-info, change-password and address-list
 * screens; it loads no data of its own.
 */
package com.dravitra.com.patient.activitys;

import android.os.Bundle;
import android.view.View;

import com.dravitra.com.R;
import com.quanenix.lib.activity.BaseActivity;

public class ProfileActivity extends BaseActivity implements View.OnClickListener {

    @Override
    public void onRestore(Bundle savedInstanceState, String restoreTitle) {
        setContentView(R.layout.profile);
    }

    @Override
    public void initViews() {
        findViewById(R.id.modify_pwd_tv).setOnClickListener(this);
        findViewById(R.id.user_info_tv).setOnClickListener(this);
        findViewById(R.id.me_address_tv).setOnClickListener(this);
    }

    @Override
    public void initData() {

    }

    @Override
    public void onClick(View view) {
        // Each registered id opens one screen through openActivity, and the switch has no case for
        // any other view.
        switch (view.getId()) {
            case R.id.user_info_tv:
                openActivity(ModifyInfoActivity.class);
                break;
            case R.id.modify_pwd_tv:
                openActivity(ModifyPasswordActivity.class);
                break;
            case R.id.me_address_tv:
                openActivity(AddressListActivity.class);
                break;
        }
    }
}
