/*
 * Adds a hook that builds and returns the content view from an inflater, container, saved state
 * and title.
 */
package com.quanenix.lib.activity;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

interface ViewCallback extends BaseCallback
{
    public View onCreateContentView(LayoutInflater inflater,ViewGroup container,Bundle savedInstanceState,String title);
}
