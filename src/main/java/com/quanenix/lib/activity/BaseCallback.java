package com.quanenix.lib.activity;

import android.os.Bundle;

/**
 * Shared callbacks for visibility changes and results.
 */
interface BaseCallback
{
    public void onVisible();

    public void onHidden();

    public void onBroadcast(int requestCode, Bundle data);

}
