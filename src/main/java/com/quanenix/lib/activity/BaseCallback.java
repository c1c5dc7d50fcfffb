package com.quanenix.lib.activity;

import android.os.Bundle;

/**
 * Shared callbacks: view set-up, then data set-up, once the layout is in place; and broadcast codes.
 */
interface BaseCallback
{
    public void initViews();

    public void initData();

    public void onBroadcast(int requestCode, Bundle data);

}
