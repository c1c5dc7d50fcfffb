/*
 * An activity shell with no layout, views or data, because onRestore, initViews and initData are
 * all empty.
 */
package com.dravitra.com.doctor.activitys;

import android.os.Bundle;

import com.quanenix.lib.activity.BaseActivity;

public class PushOrderActivity extends BaseActivity {

    @Override
    public void onRestore(Bundle savedInstanceState, String title) {

    }

    @Override
    public void initViews() {

    }

    @Override
    public void initData() {

    }
}
