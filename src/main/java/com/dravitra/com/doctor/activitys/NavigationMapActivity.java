/*
 * Shows a sheet where the user picks one of two map apps to navigate to a destination. start puts
 * two NavigationInfo values into the launching intent, and initData reads them back into the
 * fields. A click on an option row builds a URI for that app, launches it if its package is found,
 * then closes this screen with no transition. Tapping the shade or cancel closes it through
 * finishWithResult(null) instead.
 */
package com.dravitra.com.doctor.activitys;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;

import com.dravitra.com.R;
import com.dravitra.com.app.App;
import com.dravitra.com.base.BaseAnimationActivity;
import com.dravitra.com.bean.NavigationInfo;
import com.quanenix.lib.utils.ToastUtils;

public class NavigationMapActivity extends BaseAnimationActivity implements View.OnClickListener {
    /**
     * Start point; it stays null when the "me" extra is absent, and then neither navigate method
     * does anything.
     */
    private NavigationInfo myLocation;
    /**
     * End point; it stays null when "to" is absent, with the same effect as a missing start point.
     */
    private NavigationInfo destination;

    @Override
    public void onRestore(Bundle savedInstanceState, String title) {
        setContentView(R.layout.navigation_map);
    }

    @Override
    public void initViews() {
        findViewById(R.id.shadow_view).setOnClickListener(this);
        findViewById(R.id.cancel_tv).setOnClickListener(this);
        findViewById(R.id.baidu_rl).setOnClickListener(this);
        findViewById(R.id.gaode_rl).setOnClickListener(this);
    }

    @Override
    public void initData() {
        Bundle bundle = getIntent().getExtras();
        // Each key is read only if present, so a missing one leaves its field null.
        if (bundle.containsKey("me")){
            myLocation = bundle.getParcelable("me");
        }
        if (bundle.containsKey("to")){
            destination = bundle.getParcelable("to");
        }
    }

    @Override
    protected View getContentView() {
        return findViewById(R.id.content_ll);
    }

    @Override
    protected View getFadeView() {
        return findViewById(R.id.shadow_view);
    }

    /**
     * Keys "me" and "to" must match the ones read in initData. The zero-duration transition leaves
     * the fade animation of the base class to play instead.
     */
    public static void start(Activity activity, NavigationInfo myLocation, NavigationInfo destination, int requestCode){
        Bundle bundle = new Bundle();
        bundle.putParcelable("me", myLocation);
        bundle.putParcelable("to", destination);
        Intent intent = new Intent(activity, NavigationMapActivity.class);
        intent.putExtras(bundle);
        activity.startActivityForResult(intent, requestCode);
        activity.overridePendingTransition(0, 0);
    }
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.shadow_view:
            case R.id.cancel_tv:
                // Shade and cancel share this branch, which closes the screen without choosing an
                // app.
                finishWithResult(null);
                break;
            case R.id.baidu_rl:
                navigateByBaidu();
                // Finishes whether the map app was launched or only a toast was shown.
                finish();
                overridePendingTransition(0, 0);
                break;
            case R.id.gaode_rl:
                navigateByGaode();
                finish();
                overridePendingTransition(0, 0);
                break;
        }
    }
    /**
     * 百度地图导航
     **/
    private void navigateByBaidu() {
        try {
            if (myLocation != null && destination != null) {
                Intent intent = new Intent();
                // Only the destination goes into this URI, e.g. lat 30.5 and lng 114.3 give
                // location=30.5,114.3; no action or package is set on this intent.
                intent.setData(Uri.parse("baidumap://map/geocoder?location=" + destination.lat
                        + "," + destination.lng));

                if (isAppInstalled("com.baidu.BaiduMap")) {
                    startActivity(intent);
                } else {
                    ToastUtils.show(App.getInstance(), "您没有安装百度地图客户端");
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 高的地图导航:sourceApplication
     */
    private void navigateByGaode() {
        try {
            if (myLocation != null && destination != null) {
                Intent intent = new Intent(
                        "android.intent.action.VIEW",
                        Uri.parse("androidamap://route?sourceApplication=shenghuoli"
                                + "&slat=" + myLocation.lat + "&slon=" + myLocation.lng + "&sname=我的位置"
                                + "&dlat="+destination.lat+"&dlon=" + destination.lng+"&dname="
                                + Uri.encode(destination.address) + "&dev=0&m=0&t=1&showType=1"));
                // Setting the package makes the VIEW intent resolve only to that app.
                intent.setPackage("com.autonavi.minimap");

                if (isAppInstalled("com.autonavi.minimap")) {
                    startActivity(intent);
                } else {
                    ToastUtils.show(App.getInstance(), "您没有安装高德地图客户端");
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 是否安装
     */
    private boolean isAppInstalled(String packageName) {
        // Installation is asked of the package manager; the manifest declares both map packages
        // under <queries> so they stay visible to it.
        try {
            // Flags 0 asks for no extra package details; only whether the lookup throws matters.
            getPackageManager().getPackageInfo(packageName, 0);
            return true;
        } catch (PackageManager.NameNotFoundException e) {
            return false;
        }
    }
}
