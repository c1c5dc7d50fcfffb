/*
 * Fills a ViewPager with one centred text page per string in the guide_pages array, coloured in
 * turn from PAGE_COLORS. The start button is the only click source. It stores that the app has
 * been opened, then sends a logged-in user along LoginActivity.route and anyone else to
 * LoginActivity, handing on the launch extras, and closes the guide.
 */
package com.dravitra.com.patient.activitys;

import android.os.Bundle;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.dravitra.com.R;
import com.dravitra.com.app.App;
import com.dravitra.com.db.PrefsManager;
import com.quanenix.lib.activity.BaseActivity;

/**
 * First-run guide: a few swipeable pages; "start" clears the first-open flag and goes on as the
 * splash would, to login when nobody is logged in.
 */
public class GuideActivity extends BaseActivity implements View.OnClickListener {
    /**
     * Colour resources; pages past the third reuse them by position modulo 3, so position 3 gets
     * the first colour again.
     */
    private static final int[] PAGE_COLORS = {R.color.color_50d2c2, R.color.color_ffb258, R.color.color_a3a0ff};
    private ViewPager viewPager;

    @Override
    public void onRestore(Bundle savedInstanceState, String title) {
        setContentView(R.layout.guide);
    }

    @Override
    public void initViews() {
        // initData uses viewPager, so it relies on this running first.
        viewPager = (ViewPager) findViewById(R.id.guide_vp);
        findViewById(R.id.guide_start_btn).setOnClickListener(this);
    }

    @Override
    public void initData() {
        final String[] pages = getResources().getStringArray(R.array.guide_pages);
        viewPager.setAdapter(new PagerAdapter() {
            @Override
            public int getCount() {
                return pages.length;
            }

            @Override
            public boolean isViewFromObject(View view, Object object) {
                // instantiateItem returns the page view itself as its key, so key and view are
                // compared directly.
                return view == object;
            }

            @Override
            public Object instantiateItem(ViewGroup container, int position) {
                TextView page = new TextView(GuideActivity.this);
                page.setGravity(Gravity.CENTER);
                page.setTextSize(22);
                page.setTextColor(getResources().getColor(R.color.white));
                page.setBackgroundColor(getResources().getColor(PAGE_COLORS[position % PAGE_COLORS.length]));
                page.setText(pages[position]);
                container.addView(page);
                return page;
            }

            @Override
            public void destroyItem(ViewGroup container, int position, Object object) {
                container.removeView((View) object);
            }
        });
    }

    @Override
    public void onClick(View v) {
        // Cleared before leaving, whichever way the user goes.
        PrefsManager.getInstance().setFirstOpen(false);
        if (App.getInstance().isLoggedIn()) {
            LoginActivity.route(this, getIntent().getExtras());
        } else {
            openActivity(LoginActivity.class, getIntent().getExtras());
        }
        // Finishing keeps Back from returning to the guide.
        finish();
    }
}
