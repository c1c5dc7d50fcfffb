/*
 * Opens straight onto the failed-reservation panel, which is loaded from a ViewStub the first time
 * it is needed. Its buttons either go back to MainActivity or open the doctor list and close this
 * screen.
 */
package com.dravitra.com.patient.activitys;

import android.os.Bundle;
import android.view.View;
import android.view.ViewStub;

import com.dravitra.com.R;
import com.quanenix.lib.activity.BaseActivity;

public class ReservationLoadingActivity extends BaseActivity implements View.OnClickListener {

    private ViewStub viewStub;
    private View failedView;

    @Override
    public void onRestore(Bundle savedInstanceState, String data) {
        setContentView(R.layout.reservation_loading);
    }

    @Override
    public void initViews() {
        viewStub = (ViewStub) findViewById(R.id.faild_viewStub);
    }

    @Override
    public void initData() {
        showFailedView();
    }

    private void showFailedView() {
        // The stub can be inflated only once, so the panel and its click listeners are cached in
        // failedView on the first call.
        if (failedView == null) {
            failedView = viewStub.inflate();
            failedView.findViewById(R.id.modify_btn).setOnClickListener(this);
            failedView.findViewById(R.id.choose_doctor_btn).setOnClickListener(this);
        }
        // Once a ViewStub has been inflated, Android applies setVisibility to the inflated view.
        viewStub.setVisibility(View.VISIBLE);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.modify_btn:
                MainActivity.launch(this,1);
                break;
            case R.id.choose_doctor_btn:
                openActivity(DoctorListActivity.class);
                finish();
                break;
        }
    }
}
