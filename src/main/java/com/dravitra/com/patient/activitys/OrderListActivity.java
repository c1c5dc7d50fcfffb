/*
 * Shows the user's orders in four swipeable tabs. Each tab is an OrderFragment created with a
 * state filter, the tab strip is bound to the pager, and an optional starting tab comes from the
 * intent.
 */
package com.dravitra.com.patient.activitys;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;

import com.dravitra.com.R;
import com.dravitra.com.patient.activitys.fragment.OrderFragment;
import com.dravitra.com.patient.adapter.PageAdapter;
import com.quanenix.lib.activity.BaseFragmentActivity;
import com.quanenix.lib.widget.PagerSlidingTabStrip;

import java.util.ArrayList;

public class OrderListActivity extends BaseFragmentActivity {
    private PagerSlidingTabStrip tabStrip;
    private ViewPager            viewPager;

    @Override
    public void onRestore(Bundle savedInstanceState, String restoreTitle) {
        setContentView(R.layout.order);
    }

    @Override
    public void initViews() {
        tabStrip = (PagerSlidingTabStrip) findViewById(R.id.pager_tab_strip);
        viewPager = (ViewPager) findViewById(R.id.me_purchase_plan_vp);
    }

    @Override
    public void initData() {
        Bundle extras = getIntent().getExtras();
        if (extras != null) {
            if (extras.containsKey("extra:key")) {
                initialTab = extras.getInt("extra:key");
            }
        }
        ArrayList<Fragment> fragments = new ArrayList<>();
        // The filters -1, 0, 6 and 4 are paired by position with the titles below, so both lists
        // must keep the same order.
        fragments.add(OrderFragment.newInstance(-1));
        fragments.add(OrderFragment.newInstance(0));
        fragments.add(OrderFragment.newInstance(6));
        fragments.add(OrderFragment.newInstance(4));
        String[] titles = new String[]{
                getString(R.string.all_order),
                getString(R.string.reservation_ing),
                getString(R.string.order_complate),
                getString(R.string.wait_evaluation)
        };
        PageAdapter adapter = new PageAdapter(getSupportFragmentManager(), fragments, titles);
        viewPager.setAdapter(adapter);
        // The adapter must be set before the strip is attached, since the strip builds its tabs
        // from the pager's adapter.
        tabStrip.setViewPager(viewPager);
        // initialTab is a page index from 0 to 3, and it stays 0 when the intent carries no
        // "extra:key".
        viewPager.setCurrentItem(initialTab);
    }

    private int initialTab = 0;
}
