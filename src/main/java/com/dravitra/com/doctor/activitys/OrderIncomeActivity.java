/*
 * Shows the order_income layout; no views are bound and no data is loaded, since initViews and
 * initData are empty.
 */
package com.dravitra.com.doctor.activitys;

import android.os.Bundle;

import com.dravitra.com.R;
import com.quanenix.lib.activity.BaseActivity;

public class OrderIncomeActivity extends BaseActivity {

    @Override
    public void onRestore(Bundle savedInstanceState, String title) {
        setContentView(R.layout.order_income);
    }

    @Override
    public void initViews() {

    }

    @Override
    public void initData() {

    }
}
