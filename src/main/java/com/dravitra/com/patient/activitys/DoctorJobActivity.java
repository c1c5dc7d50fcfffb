/*
 * Sets up a pull-to-refresh doctor list whose rows open the doctor detail screen; initData
 * requests nothing, and no refresh or paging listener is set.
 */
package com.dravitra.com.patient.activitys;

import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;

import com.dravitra.com.R;
import com.dravitra.com.patient.adapter.DoctorListAdapter;
import com.quanenix.lib.activity.BaseActivity;
import com.quanenix.lib.widget.pulltorefresh.PullToRefreshListView;

public class DoctorJobActivity extends BaseActivity implements AdapterView.OnItemClickListener
{
    private PullToRefreshListView listView;

    private DoctorListAdapter adapter;

    @Override
    public void onRestore(Bundle savedInstanceState, String tag)
    {
        setContentView(R.layout.doctor_job);
    }

    @Override
    public void initViews()
    {
        listView = (PullToRefreshListView) findViewById(R.id.listView);
        listView.setOnItemClickListener(this);
        adapter = new DoctorListAdapter(this);
        listView.setAdapter(adapter);
    }

    @Override
    public void initData()
    {
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id)
    {
        // The clicked row is ignored and no bundle is passed here, whereas DoctorDetailActivity
        // sends its detail request only when its extras carry extra:id.
        openActivity(DoctorDetailActivity.class);
    }
}
