/*
 * Shows three AcceptOrderFragment pages, created with indexes 0, 1 and 2 and titled "All",
 * "Nearest distance" and "Most recent time", in a ViewPager with a tab strip above it. The page
 * shown first is 0 unless the launching intent carries an int under "extra:key".
 */
package com.dravitra.com.doctor.activitys;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;

import com.dravitra.com.R;
import com.dravitra.com.doctor.activitys.fragment.AcceptOrderFragment;
import com.dravitra.com.patient.adapter.PageAdapter;
import com.quanenix.lib.activity.BaseFragmentActivity;
import com.quanenix.lib.widget.PagerSlidingTabStrip;

import java.util.ArrayList;

public class AcceptOrderActivity extends BaseFragmentActivity {
    private PagerSlidingTabStrip tabStrip;
    private ViewPager viewPager;
    /**
     * Index of the page shown on start; stays 0 when the intent has no extras or no "extra:key"
     * entry.
     */
    private int initialPage = 0;


    @Override
    public void onRestore(Bundle savedInstanceState, String title) {
        setContentView(R.layout.accept_order);
    }

    @Override
    public void initViews() {
        tabStrip = (PagerSlidingTabStrip) findViewById(R.id.pager_tab_strip);
        viewPager = (ViewPager) findViewById(R.id.me_purchase_plan_vp);
    }

    @Override
    public void initData() {
        Bundle extras = getIntent().getExtras();
        if (extras != null && extras.containsKey("extra:key")) {
            initialPage = extras.getInt("extra:key");
        }
        ArrayList<Fragment> fragments=new ArrayList<>();
        fragments.add(AcceptOrderFragment.newInstance(0));
        fragments.add(AcceptOrderFragment.newInstance(1));
        fragments.add(AcceptOrderFragment.newInstance(2));
        // Titles pair with the fragments by position, so their order must match the newInstance
        // indexes above.
        String[] titles = new String[]{"全部", "最近距离", "最近时间"};
        PageAdapter adapter = new PageAdapter(getSupportFragmentManager(), fragments, titles);
        viewPager.setAdapter(adapter);
        // The tab strip is attached only after the adapter is set, because it builds its tabs from
        // the pager's adapter.
        tabStrip.setViewPager(viewPager);
        // Selected last, after the strip is bound, so the strip follows the chosen page; the
        // extra's value is passed unchanged.
        viewPager.setCurrentItem(initialPage);
    }
}
