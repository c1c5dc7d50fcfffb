/*
 * Shows one service order to a doctor on a map and lets the doctor start, close or cancel it. The
 * order detail is fetched by the id passed through launch. Every server call goes through one
 * shared DoctorOrderApi whose request code is set just before the call, and onResponse picks the
 * follow-up by that code. showOrderDetail fills the text views, places a single marker at the
 * order's coordinates and sets the submit button from the order state. A one-shot location fix of
 * the doctor is kept in doctorLocation, which the marker's info window needs before it can open
 * navigation to the order.
 */
package com.dravitra.com.doctor.activitys;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import cn.refactor.lib.colordialog.ColorDialog;

import com.amap.api.location.AMapLocation;
import com.amap.api.location.AMapLocationClient;
import com.amap.api.location.AMapLocationClientOption;
import com.amap.api.location.AMapLocationListener;
import com.amap.api.maps.AMap;
import com.amap.api.maps.CameraUpdateFactory;
import com.amap.api.maps.MapView;
import com.amap.api.maps.model.BitmapDescriptorFactory;
import com.amap.api.maps.model.CameraPosition;
import com.amap.api.maps.model.LatLng;
import com.amap.api.maps.model.Marker;
import com.amap.api.maps.model.MarkerOptions;
import com.dravitra.com.R;
import com.dravitra.com.app.App;
import com.dravitra.com.bean.NavigationInfo;
import com.dravitra.com.bean.OrderDetail;
import com.dravitra.com.bean.User;
import com.dravitra.com.doctor.api.DoctorOrderApi;
import com.dravitra.com.image.ImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.quanenix.lib.http.callback.ResponseCallback;
import com.quanenix.lib.http.model.Request;
import com.quanenix.lib.http.model.Response;
import com.quanenix.lib.activity.BaseActivity;
import com.quanenix.lib.utils.PermissionHelper;
import com.quanenix.lib.utils.TimeUtil;
import com.quanenix.lib.utils.ToastUtils;
import com.quanenix.lib.widget.CircleImageView;

/**
 * 医生端服务订单界面：显示订单详情和订单位置，处理开始服务、结束服务和取消订单<br>
 */
public class ServiceActivity extends BaseActivity implements
        AMap.OnMarkerClickListener, ResponseCallback {

    private MapView mapView;
    private AMap aMap;

    /**
     * showOrderDetail and onResponse write to these views, so they rely on initViews having bound
     * them first.
     */
    private TextView timeTv,moneyTv,addressTv,phoneTv,telTv,remarkTv,cancelBtn,submitBtn;
    /**
     * Shared by every request. Its request code is overwritten before each call, and onResponse
     * reads it back from the Request to tell the replies apart.
     */
    private DoctorOrderApi orderPresenter;
    /**
     * Null until the detail response arrives. Both button handlers and the info window check it,
     * so taps before then do nothing.
     */
    private OrderDetail orderDetail;
    private MarkerOptions markerOptions;
    /** 医生的位置 **/
    private NavigationInfo doctorLocation;
    /**
     * Replaced each time showOrderDetail draws the order; the previous marker is removed by
     * aMap.clear() just before.
     */
    private Marker marker;

    @Override
    public void onRestore(Bundle savedInstanceState, String title) {
        setContentView(R.layout.service);
        mapView = (MapView) findViewById(R.id.map);
        /** 地图 **/
        mapView.onCreate(savedInstanceState); // 此方法必须调用
        // initMap reads the map from mapView, so it must run after mapView.onCreate.
        initMap();
    }

    @Override
    public void initViews() {
        /** 先隐藏，再显示 **/
        findViewById(R.id.content_ll).setVisibility(View.INVISIBLE);
        moneyTv = (TextView) findViewById(R.id.money_tv);
        timeTv = (TextView) findViewById(R.id.time_tv);
        addressTv = (TextView) findViewById(R.id.address_tv);
        phoneTv = (TextView) findViewById(R.id.phone_tv);
        telTv = (TextView) findViewById(R.id.tel_tv);
        remarkTv = (TextView) findViewById(R.id.remark_tv);
        cancelBtn = (TextView) findViewById(R.id.cancel_btn);
        cancelBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The whole dialog is skipped until the order has loaded, because cancelling needs
                // its order id.
                if (orderDetail != null) {
                    ColorDialog dialog = new ColorDialog(ServiceActivity.this);
                    dialog.setColor(ServiceActivity.this.getResources().getColor(R.color.common_color));
                    dialog.setTitle("取消订单");
                    dialog.setAnimationEnable(true);
                    dialog.setContentText("是否取消此订单?");
                    dialog.setNegativeListener(getString(R.string.cancel), new ColorDialog.OnNegativeListener() {
                        @Override
                        public void onClick(ColorDialog dialog) {
                            dialog.dismiss();
                        }
                    }).setPositiveListener(getString(R.string.yes), new ColorDialog.OnPositiveListener() {
                        @Override
                        public void onClick(ColorDialog dialog) {
                            // Code 4 marks the reply as a cancellation, which onResponse answers
                            // with a toast and by closing the screen.
                            orderPresenter.setRequestCode(4);
                            orderPresenter.cancelOrder(orderDetail.orderid);
                            dialog.dismiss();
                        }
                    }).show();
                }
            }
        });
        submitBtn = (TextView) findViewById(R.id.submit_btn);
        submitBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (orderDetail != null) {
                    // Only states -1 and 2 send a request. Both call startOrder and are told apart
                    // in onResponse by the code: 3 closes the screen, and 2 switches the button to
                    // in-service. Any other state, including the 3 set locally after starting,
                    // falls to default and does nothing.
                    switch (orderDetail.state) {
                        case -1: /** 关闭订单 **/
                            orderPresenter.setRequestCode(3);
                            orderPresenter.startOrder(orderDetail.orderid);
                            break;

                        case 2: /** 开始服务 **/
                            orderPresenter.setRequestCode(2);
                            orderPresenter.startOrder(orderDetail.orderid);
                            break;

                        default:
                            break;
                    }
                }
            }
        });
    }

    @Override
    public void initData() {
        orderPresenter = new DoctorOrderApi();
        orderPresenter.setCallback(this);
        /** 获取Intent参数 **/
        Bundle bundle = getIntent().getExtras();
        if (bundle != null) {
            // The order id travels under the key "data", as written by launch.
            String orderId = bundle.getString("data");
            // Code 1 is the detail request. onResponse has no case for it and only renders the
            // OrderDetail it carries. With no extras, no request is made and content_ll stays
            // invisible.
            orderPresenter.setRequestCode(1);
            orderPresenter.getOrderDetail(orderId);
        }
        // Location starts only when the permission result is ok. Otherwise doctorLocation stays
        // null, and the info window answers a tap with a toast.
        PermissionHelper.with(this).setOnResultListener(new PermissionHelper.OnResultListener() {
            @Override
            public void onResult(boolean ok, int requestCode) {
                if (ok) {
                    startLocation();
                } else {
                    ToastUtils.show(App.getInstance(), "权限获取失败");
                }
            }
        }).request(Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION);
    }

    private void startLocation() {
        /** 定位 **/
        locationClient = new AMapLocationClient(this);
        /** 定位参数 **/
        locationOption = new AMapLocationClientOption();
        /** 设置定位监听 **/
        locationClient.setLocationListener(locationListener);
        /** 设置定位模式为高精度模式 **/
        locationOption.setLocationMode(AMapLocationClientOption.AMapLocationMode.Hight_Accuracy);
        // The interval is 2000 ms, but the listener stops the client after the first successful
        // fix. It therefore only matters while fixes keep failing.
        locationOption.setInterval(2000);
        /** 设置定位参数 **/
        locationClient.setLocationOption(locationOption);
        /** 启动定位 **/
        locationClient.startLocation();
    }

    private void initMap() {

        aMap = mapView.getMap();

        // Zoom 14 is the level before the order loads; showOrderDetail later repositions the
        // camera at the same zoom.
        aMap.moveCamera(CameraUpdateFactory.zoomTo(14));

        aMap.setOnMarkerClickListener(this);

        aMap.setMyLocationType(AMap.LOCATION_TYPE_LOCATE);
        aMap.setInfoWindowAdapter(new AMap.InfoWindowAdapter() {
                @Override
                public View getInfoWindow(Marker marker) {
                    // A fresh view is inflated every time the window is drawn. The doctor's avatar
                    // is loaded into it only when a user is logged in.
                    View view = getLayoutInflater().inflate(R.layout.reservation_content, null);
                    ((TextView) view.findViewById(R.id.title_tv)).setText("导航");
                    CircleImageView avatarImage = (CircleImageView) view.findViewById(R.id.avatar_image);
                    if (App.getInstance().isLoggedIn()) {
                        User user = App.getInstance().getCurrentUser();
                        /** 加载医生头像 **/
                        ImageLoader.getInstance().displayImage(user.portrait, avatarImage, ImageOptions.getPortraitOptions());
                    }
                    return view;
                }

                @Override
                public View getInfoContents(Marker marker) {
                    // getInfoWindow already returns a full view for every marker, so no separate
                    // contents view is supplied.
                    return null;
                }
            });
        aMap.setOnInfoWindowClickListener(new AMap.OnInfoWindowClickListener() {
                @Override
                public void onInfoWindowClick(Marker marker) {
                    //打开地图导航
                    if (doctorLocation == null) {
                        ToastUtils.show(App.getInstance(), "获取您本人的位置失败");
                    } else {
                        // Navigation needs both ends: the doctor's fix and non-empty order
                        // coordinates. If the order coordinates are missing, the tap ends with no
                        // message.
                        if (orderDetail != null &&
                                !TextUtils.isEmpty(orderDetail.lat) &&
                                !TextUtils.isEmpty(orderDetail.lng)) {
                            NavigationInfo target = new NavigationInfo();
                            target.lat = orderDetail.lat;
                            target.lng = orderDetail.lng;
                            target.address = orderDetail.address;
                            NavigationMapActivity.start(ServiceActivity.this, doctorLocation, target, 1);
                        }
                    }
                }
            });
    }

    @Override
    public boolean onMarkerClick(Marker marker) {
        // Returning false leaves the click unconsumed, so the map's own marker handling still
        // runs.
        return false;
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Each MapView lifecycle call mirrors the matching activity callback.
        mapView.onResume();
    }

    @Override
    protected void onPause() {
        super.onPause();
        mapView.onPause();
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        mapView.onSaveInstanceState(outState);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        mapView.onDestroy();
        // The client may already have been stopped by the listener after its first fix.
        stopLocation();
    }

    private void stopLocation() {
        // locationClient is null when the permission was refused, because only startLocation
        // creates it.
        if (null != locationClient) {
            locationClient.stopLocation();
            /*
             * 如果AMapLocationClient是在当前Activity实例化的，
             * 在Activity的onDestroy中一定要执行AMapLocationClient的onDestroy
             */
            locationClient.unRegisterLocationListener(locationListener);
            locationClient.onDestroy();
        }
    }

    /**
     * 定位服务
     **/
    private AMapLocationClient locationClient;
    /**
     * 定位服务监听
     **/
    AMapLocationListener locationListener = new AMapLocationListener() {

        @Override
        public void onLocationChanged(AMapLocation amapLocation) {
            if (amapLocation != null) {
                // Error code 0 is a successful fix. Failed fixes are ignored, and the client keeps
                // polling at the set interval.
                if (amapLocation.getErrorCode() == 0) {
                    if (doctorLocation == null) {
                        doctorLocation = new NavigationInfo();
                    }
                    // Coordinates are kept as strings, the same form as the order's lat and lng
                    // that NavigationMapActivity receives.
                    doctorLocation.lat = String.valueOf(amapLocation.getLatitude());
                    doctorLocation.lng = String.valueOf(amapLocation.getLongitude());
                    doctorLocation.address = amapLocation.getAddress();

                    /** 取得位置后停止定位 **/
                    stopLocation();
                }
            }
        }
    };
    /**
     * 定位参数
     **/
    public AMapLocationClientOption locationOption = null;

    /** 开启服务界面 **/
    public static void launch(Context context, String orderId) {
        Intent intent = new Intent(context, ServiceActivity.class);
        Bundle bundle = new Bundle();
        bundle.putString("data", orderId);
        intent.putExtras(bundle);
        // Starting an activity from a non-Activity context requires FLAG_ACTIVITY_NEW_TASK.
        if (context instanceof Activity) {
            context.startActivity(intent);
        } else {
            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            context.startActivity(intent);
        }
    }

    @Override
    public void onResponse(Request request, Response response) {
        if (response.isError()) {
            ToastUtils.show(App.getInstance(), response.errorMessage);
        } else {
            // Any successful response carrying an OrderDetail replaces the current one and redraws
            // the screen, whatever its request code.
            if (response.data instanceof OrderDetail) {
                orderDetail = response.castData(OrderDetail.class);
                showOrderDetail();
            }

            switch (request.requestCode) {
                case 2: /** 开始服务 **/
                    ToastUtils.show(App.getInstance(), "开始服务");
                    // This repeats the state-3 branch of showOrderDetail without refetching. The
                    // local state is set to 3 so that a later tap on submit matches no case.
                    submitBtn.setText("服务中");
                    submitBtn.setBackgroundResource(R.drawable.common_yellow_bg);
                    cancelBtn.setVisibility(View.GONE);
                    //更新
                    orderDetail.state = 3;
                    navigateTo(7);
                    break;

                case 3: /** 关闭订单 **/
                    // Closing the order only ends this screen; the toast is shown after finish is
                    // requested.
                    finish();
                    ToastUtils.show(App.getInstance(), "服务结束");
                    break;

                case 4: /** 取消订单 **/
                    ToastUtils.show(App.getInstance(), "取消成功");
                    navigateTo(7);
                    finish();
                    break;

                default:
                    break;
            }
        }
    }

    private void showOrderDetail() {
        if (orderDetail != null) {
            findViewById(R.id.content_ll).setVisibility(View.VISIBLE);
            phoneTv.setText(orderDetail.phone);
            String[] array = getResources().getStringArray(R.array.doctor_level);
            // The level array is indexed by positional minus one: positional 1 gives index 0, 3
            // gives index 2, and 0 or below is lifted to index 0.
            telTv.setText(array[Math.max(orderDetail.positional - 1, 0)]);
            addressTv.setText(orderDetail.address);
            moneyTv.setText(String.valueOf(orderDetail.totals));
            remarkTv.setText(orderDetail.infos);
            timeTv.setText(TimeUtil.formatMillis("yyyy-MM-dd HH:mm", orderDetail.createts));
            // The map is touched only when both coordinates are present; Double.parseDouble throws
            // on a non-numeric string. The CameraPosition is centred on the order with zoom 14,
            // tilt 30 and bearing 0.
            if (!TextUtils.isEmpty(orderDetail.lat) && !TextUtils.isEmpty(orderDetail.lng)) {
                /** 订单的位置 **/
                LatLng loc = new LatLng(Double.parseDouble(orderDetail.lat),
                        Double.parseDouble(orderDetail.lng));
                /** 移动到订单的位置 **/
                aMap.moveCamera(CameraUpdateFactory.newCameraPosition(
                        new CameraPosition(loc, 14, 30, 0)));
                /** 清除地理标识 **/
                aMap.clear();
                /** 在订单位置添加地理标识 **/
                markerOptions = new MarkerOptions().infoWindowEnable(true)
                        .position(loc)
                        .icon(BitmapDescriptorFactory.fromBitmap(BitmapFactory.decodeResource(this.getResources(), R.mipmap.location_marker)))
                        .title("")
                        .draggable(true);
                // Because aMap.clear() ran first, repeated renders keep exactly one marker.
                // showInfoWindow opens the custom navigation window at once, without a tap.
                marker = aMap.addMarker(markerOptions);
                marker.showInfoWindow();

            }

            // The button is disabled first, and only state 2 enables it again. States 1, 3, -1 and
            // any other value leave it unclickable.
            submitBtn.setClickable(false);
            switch (orderDetail.state) {
                // States without a case keep whatever text and background the button last had.
                case 1:
                    submitBtn.setText("等待客人付款");
                    break;

                case 2:
                    submitBtn.setClickable(true);
                    submitBtn.setText("开始服务");
                    break;

                case 3:
                    submitBtn.setText("服务中");
                    submitBtn.setBackgroundResource(R.drawable.common_yellow_bg);
                    cancelBtn.setVisibility(View.GONE);
                    break;

                default:
                    break;
            }
        }
    }
}
