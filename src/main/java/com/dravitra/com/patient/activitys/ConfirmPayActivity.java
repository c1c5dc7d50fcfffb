/*
 * Shows a confirmation layout whose submit button opens ReservationLoadingActivity.
 */
package com.dravitra.com.patient.activitys;

import android.os.Bundle;
import android.view.View;

import com.dravitra.com.R;
import com.quanenix.lib.activity.BaseActivity;

public class ConfirmPayActivity extends BaseActivity implements View.OnClickListener {
    @Override
    public void onRestore(Bundle savedInstanceState, String title) {
        setContentView(R.layout.confirm_pay);
    }

    @Override
    public void initViews() {
        findViewById(R.id.submit_btn).setOnClickListener(this);
    }

    /**
     * Nothing is loaded here: the screen reads no extras and sends no requests.
     */
    @Override
    public void initData() {

    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.submit_btn:
                openActivity(ReservationLoadingActivity.class);
                break;
        }
    }
}
