/*
 * Hosts the patient home: five bottom tabs, plus registering the push alias and checking for an
 * app update on start. TABS and TAB_IDS are parallel arrays, so one index names a fragment class,
 * its radio button and its fragment tag "tab"+index. Every tab change goes through
 * RadioGroup.check, then onCheckedChanged, then showTab, whether it comes from the user, initData
 * or onNewIntent. The update check takes one of two routes, a Version handed over in the intent or
 * a VersionApi call, and both end in onResponse.
 */
package com.dravitra.com.patient.activitys;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.res.ColorStateList;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.widget.RadioButton;
import android.widget.RadioGroup;

import com.dravitra.com.R;
import com.dravitra.com.app.App;
import com.dravitra.com.db.PrefsManager;
import com.dravitra.com.jpush.PushAliasHelper;
import com.dravitra.com.patient.activitys.fragment.HomeFragment;
import com.dravitra.com.patient.activitys.fragment.MeFragment;
import com.dravitra.com.patient.activitys.fragment.MessageFragment;
import com.dravitra.com.patient.activitys.fragment.ReservationFragment1;
import com.dravitra.com.patient.activitys.fragment.VideoFragment;
import com.dravitra.com.patient.address.VersionApi;
import com.quanenix.lib.activity.BaseFragmentActivity;
import com.quanenix.lib.http.callback.ResponseCallback;
import com.quanenix.lib.http.model.Request;
import com.quanenix.lib.http.model.Response;
import com.quanenix.lib.utils.ToastUtils;
import com.quanenix.lib.utils.UpdateManager;

/**
 * Patient home: bottom tabs 0 home, 1 reservation, 2 videos, 3 content, 4 me. Each tab's fragment
 * is added on first use and then only shown or hidden.
 */
public class MainActivity extends BaseFragmentActivity implements RadioGroup.OnCheckedChangeListener, ResponseCallback {
    /**
     * Holds a tab index that is used directly as a TAB_IDS index, so callers must pass 0 to 4.
     */
    private static final String EXTRA_TAB = "extra:tab";
    private static final Class<?>[] TABS = {HomeFragment.class, ReservationFragment1.class, VideoFragment.class,
            MessageFragment.class, MeFragment.class};
    private static final int[] TAB_IDS = {R.id.tab_home_rb, R.id.tab_reservation_rb, R.id.tab_video_rb,
            R.id.tab_message_rb, R.id.tab_me_rb};

    private RadioGroup tabGroup;
    /**
     * Time of the last Back that showed the exit toast; it is 0 until then, so the first Back
     * never exits.
     */
    private long backPressedAt;

    /**
     * Opens (or brings back, closing the screens above it) the main screen on the given tab.
     */
    public static void launch(Context context, int tab) {
        Intent intent = new Intent(context, MainActivity.class);
        intent.putExtra(EXTRA_TAB, tab);
        // CLEAR_TOP with SINGLE_TOP reuses a running instance, which then gets the tab in
        // onNewIntent instead of being recreated.
        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP);
        if (!(context instanceof Activity)) {
            // Starting an activity from a context that is not an Activity requires a new task.
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        context.startActivity(intent);
    }

    @Override
    public void onRestore(Bundle savedInstanceState, String title) {
        setContentView(R.layout.main_activity);
        // As on the doctor home: pushes go to the user id, or to the device id when logged out.
        if (App.getInstance().isLoggedIn()) {
            PushAliasHelper.setAlias(this, App.getInstance().getCurrentUserId());
        } else {
            PushAliasHelper.setAlias(this, PrefsManager.getInstance().getDeviceId());
        }
    }

    @Override
    public void initViews() {
        tabGroup = (RadioGroup) findViewById(R.id.main_tab_rg);
        // The checked state is listed first because the first matching state set wins; the empty
        // set matches every other state and gives the grey.
        ColorStateList textColors = new ColorStateList(new int[][]{{android.R.attr.state_checked}, {}},
                new int[]{getResources().getColor(R.color.common_color), getResources().getColor(R.color.color_686868)});
        for (int id : TAB_IDS) {
            ((RadioButton) findViewById(id)).setTextColor(textColors);
        }
        tabGroup.setOnCheckedChangeListener(this);
    }

    @Override
    public void initData() {
        PrefsManager.getInstance().setFirstOpen(false);
        // Checking the button fires onCheckedChanged, which builds the first fragment; this relies
        // on tabGroup having been set in initViews.
        tabGroup.check(TAB_IDS[getIntent().getIntExtra(EXTRA_TAB, 0)]);
        Bundle extras = getIntent().getExtras();
        // A version handed on by the splash is used as it is; otherwise the server is asked.
        if (extras != null && extras.containsKey("extra:version")) {
            // The request is null here; onResponse reads only the response.
            onResponse(null, Response.of((UpdateManager.Version) extras.getParcelable("extra:version")));
        } else {
            VersionApi versionApi = new VersionApi();
            versionApi.setCallback(this);
            versionApi.checkUpdate();
        }
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // Without the extra, the current tab stays as it is.
        if (intent.hasExtra(EXTRA_TAB)) {
            tabGroup.check(TAB_IDS[intent.getIntExtra(EXTRA_TAB, 0)]);
        }
    }

    @Override
    public void onCheckedChanged(RadioGroup group, int checkedId) {
        // An id not in TAB_IDS matches nothing and leaves the shown fragment unchanged.
        for (int index = 0; index < TAB_IDS.length; index++) {
            if (TAB_IDS[index] == checkedId) {
                showTab(index);
            }
        }
    }

    private void showTab(int index) {
        FragmentManager manager = getSupportFragmentManager();
        FragmentTransaction transaction = manager.beginTransaction();
        for (int i = 0; i < TABS.length; i++) {
            Fragment fragment = manager.findFragmentByTag("tab" + i);
            // Example: the first switch from tab 0 to tab 2 adds tag "tab2" and hides "tab0";
            // switching back shows "tab0" and hides "tab2", so each fragment keeps its state.
            if (i == index && fragment == null) {
                transaction.add(R.id.main_content, Fragment.instantiate(this, TABS[i].getName()), "tab" + i);
            } else if (i == index) {
                transaction.show(fragment);
            } else if (fragment != null) {
                transaction.hide(fragment);
            }
        }
        // Now, not later: RadioGroup.check reports one change twice, and a pending add would be
        // made again.
        transaction.commitNowAllowingStateLoss();
    }

    @Override
    public void onResponse(Request request, Response response) {
        // Errors and any other kind of data are ignored, so a failed check shows nothing.
        if (!response.isError() && response.data instanceof UpdateManager.Version) {
            UpdateManager<UpdateManager.Version> manager = new UpdateManager<>(this, (UpdateManager.Version) response.data);
            if (manager.isNeedUpdate()) {
                manager.show(false);
            }
        }
    }

    /**
     * A second Back within 3 seconds closes every screen (sendFinishBroadcast sends the finish-all
     * broadcast), as on the doctor home.
     */
    @Override
    public void onBackPressed() {
        // Example: Back at t shows the toast and Back at t+2000 ms exits; if the second Back comes
        // only at t+3500 ms, it shows the toast again and restarts the window.
        if (System.currentTimeMillis() - backPressedAt < 3000) {
            sendFinishBroadcast();
        } else {
            backPressedAt = System.currentTimeMillis();
            ToastUtils.show(App.getInstance(), R.string.sys_exit);
        }
    }
}
