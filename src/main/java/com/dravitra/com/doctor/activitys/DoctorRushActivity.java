/*
 * Order-grabbing list screen: a pull-to-refresh list filled through DoctorRushAdapter with
 * placeholder strings from SampleDataFactory; no request is made.
 */
package com.dravitra.com.doctor.activitys;

import android.os.Bundle;

import com.dravitra.com.R;
import com.dravitra.com.config.SampleDataFactory;
import com.dravitra.com.doctor.adapter.DoctorRushAdapter;
import com.quanenix.lib.activity.BaseActivity;
import com.quanenix.lib.widget.pulltorefresh.PullToRefreshListView;

/**
 * 抢单页面
 */
public class DoctorRushActivity extends BaseActivity {
    private PullToRefreshListView listView;
    private DoctorRushAdapter rushAdapter;

    @Override
    public void onRestore(Bundle savedInstanceState, String title) {
        setContentView(R.layout.doctor_rush);
    }

    @Override
    public void initViews() {
        listView = (PullToRefreshListView) findViewById(R.id.listView);
        // The adapter is created here but attached in initData, so initViews has to run before
        // initData.
        rushAdapter = new DoctorRushAdapter(this);
    }

    @Override
    public void initData() {
        listView.setAdapter(rushAdapter);
        rushAdapter.setItems(SampleDataFactory.createDummyStrings());
    }


}
