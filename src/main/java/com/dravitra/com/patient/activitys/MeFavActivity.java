/*
 * Sets up the favourites screen: initViews finds the tab strip and the pager, then initData fills
 * the pager with the two fragments and binds the strip to it.
 */
package com.dravitra.com.patient.activitys;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;

import com.dravitra.com.R;
import com.dravitra.com.patient.activitys.fragment.FavDoctorFragment;
import com.dravitra.com.patient.activitys.fragment.FavVideoFragment;
import com.dravitra.com.patient.adapter.PageAdapter;
import com.quanenix.lib.activity.BaseFragmentActivity;
import com.quanenix.lib.widget.PagerSlidingTabStrip;

import java.util.ArrayList;

/**
 * My favourites, two tabs: doctors and videos.
 */
public class MeFavActivity extends BaseFragmentActivity {
    private PagerSlidingTabStrip tabStrip;
    private ViewPager viewPager;

    @Override
    public void onRestore(Bundle savedInstanceState, String title) {
        setContentView(R.layout.me_fav);
    }

    @Override
    public void initViews() {
        tabStrip = (PagerSlidingTabStrip) findViewById(R.id.pager_tab_strip);
        viewPager = (ViewPager) findViewById(R.id.me_purchase_plan_vp);
    }

    @Override
    public void initData() {
        // Fragments and titles are matched by position, so both lists must keep the same order;
        // the strip is attached to the pager only once the pager has its adapter.
        ArrayList<Fragment> fragments = new ArrayList<>();
        fragments.add(new FavDoctorFragment());
        fragments.add(new FavVideoFragment());
        String[] titles = {getString(R.string.fav_doctor), getString(R.string.fav_video)};
        viewPager.setAdapter(new PageAdapter(getSupportFragmentManager(), fragments, titles));
        tabStrip.setViewPager(viewPager);
    }
}
