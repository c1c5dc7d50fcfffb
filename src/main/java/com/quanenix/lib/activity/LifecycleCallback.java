/*
 * Adds a restore hook receiving the saved state bundle and a title.
 */
package com.quanenix.lib.activity;

import android.os.Bundle;

interface LifecycleCallback extends BaseCallback
{
    public void onRestore(Bundle savedInstanceState, String title);
}
