/*
 * Lets a user book a home visit from a map. It gets the device location once, keeps a pin at the
 * map centre, and looks up the address of the centre each time the camera stops. A slide-down
 * panel collects the contact, department, time and level. The location fix, camera moves, address
 * picker and dialogs fill the shared fields latitude, longitude, departmentCodes and
 * selectedLevel. submitReservation then checks those fields in a fixed order and passes them to
 * BespeakApi. The reply comes back through onResponse, which opens LoadingActivity with the
 * booking id and hides the panel.
 */
package com.dravitra.com.patient.activitys.fragment;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.graphics.BitmapFactory;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.widget.ImageView;
import android.widget.TextView;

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
import com.amap.api.services.core.AMapException;
import com.amap.api.services.core.LatLonPoint;
import com.amap.api.services.geocoder.GeocodeResult;
import com.amap.api.services.geocoder.GeocodeSearch;
import com.amap.api.services.geocoder.RegeocodeQuery;
import com.amap.api.services.geocoder.RegeocodeResult;
import com.dravitra.com.R;
import com.dravitra.com.app.App;
import com.dravitra.com.base.BaseAnalyticFragment;
import com.dravitra.com.bean.AcceptOrderInfo;
import com.dravitra.com.bean.Address;
import com.dravitra.com.bean.Depsorts;
import com.dravitra.com.bean.User;
import com.dravitra.com.department.DepartmentManager;
import com.dravitra.com.image.ImageOptions;
import com.dravitra.com.patient.address.BespeakApi;
import com.dravitra.com.patient.activitys.AddressListActivity;
import com.dravitra.com.patient.activitys.LoadingActivity;
import com.jzxiang.pickerview.CustomPickerDialog;
import com.jzxiang.pickerview.TimePickerDialog;
import com.nineoldandroids.animation.Animator;
import com.nineoldandroids.animation.AnimatorListenerAdapter;
import com.nineoldandroids.animation.ObjectAnimator;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.quanenix.lib.http.callback.ResponseCallback;
import com.quanenix.lib.http.model.Request;
import com.quanenix.lib.http.model.Response;
import com.quanenix.lib.utils.CollectionUtils;
import com.quanenix.lib.utils.CommonUtils;
import com.quanenix.lib.utils.PermissionHelper;
import com.quanenix.lib.utils.TimeUtil;
import com.quanenix.lib.utils.ToastUtils;
import com.quanenix.lib.widget.CircleImageView;

import java.util.List;

import rx.Observable;
import rx.Subscriber;
import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Action1;
import rx.schedulers.Schedulers;

/**
 * Serves as its own click, marker-click and HTTP callback, so UI events and the order reply all
 * lead back into methods of this one fragment.
 */
public class ReservationFragment1 extends BaseAnalyticFragment implements View.OnClickListener,
        AMap.OnMarkerClickListener, ResponseCallback {

    private MapView mapView;
    private AMap aMap;
    private MarkerOptions markerOptions;
    private View addrLayout;
    private TextView addrText;
    private GeocodeSearch geocodeSearch;
    private TextView timeText;
    private TextView departmentText;
    private ImageView[] levelImages;
    /**
     * Index 0 to 3 into levelImages, sent unchanged with the order; it starts at the first level.
     */
    private int selectedLevel = 0;
    /**
     * latitude and longitude are the coordinates sent with the order. Whichever wrote last wins: a
     * location fix, the end of a camera move, or picking a saved address.
     */
    private double latitude;
    private double longitude;
    private BespeakApi presenter;
    private AMapLocationClient locationClient;
    public AMapLocationClientOption locationOption = null;
    /**
     * Holds the chosen department codes, each followed by a comma, for example "12,34,". It is
     * cleared and rebuilt on every picker confirmation.
     */
    private StringBuffer departmentCodes = new StringBuffer();
    private TimePickerDialog timeDialog;
    private TimePickerDialog departmentDialog;
    private View levelGroup;
    private View expandView;
    private TextView addressText;
    private TextView nickNameText;
    private TextView phoneText;
    /**
     * Panel height measured on first layout; the show and hide animations slide the panel by
     * exactly this amount.
     */
    private int expandHeight;
    private Address selectedAddress;
    /**
     * Both animators are built on first use and then reused, so they keep whatever expandHeight
     * held at that moment.
     */
    private ObjectAnimator hideAnimator;
    private ObjectAnimator showAnimator;
    private Marker locationMarker;

    /**
     * Handles only the first successful fix: it stops and destroys the client at the end, so the
     * 2000 ms interval set in startLocation does not bring repeated fixes.
     */
    AMapLocationListener locationListener = new AMapLocationListener() {
        @Override
        public void onLocationChanged(AMapLocation amapLocation) {
            // isAdded keeps a late callback from running after the fragment is detached, when
            // getResources and the views are no longer usable.
            if (isAdded() && amapLocation != null) {
                if (amapLocation.getErrorCode() == 0) {//可在其中解析amapLocation获取相应内容。
                    addrLayout.setVisibility(View.VISIBLE);
                    addrText.setText(amapLocation.getAddress());
                    addressText.setText(amapLocation.getAddress());
                    LatLng latLng = new LatLng(amapLocation.getLatitude(), amapLocation.getLongitude());
                    // Centres on the fix with zoom 14, tilt 30 and bearing 0.
                    aMap.moveCamera(CameraUpdateFactory.newCameraPosition(new CameraPosition(latLng,
                            14, 30, 0)));
                    // Clearing first leaves no earlier markers on the map before the two new ones
                    // are added.
                    aMap.clear();
                    markerOptions = new MarkerOptions().infoWindowEnable(true)
                            .position(latLng)
                            .icon(BitmapDescriptorFactory.fromBitmap(BitmapFactory.decodeResource(getResources(),
                                    R.mipmap.location_marker)))
                            .draggable(true)
                            .title("");
                    latitude = amapLocation.getLatitude();
                    longitude = amapLocation.getLongitude();
                    locationMarker = aMap.addMarker(markerOptions);
                    // A transparent marker placed at the centre pixel of the map view. Its info
                    // window, drawn by the adapter set in initViews, is what the user sees and
                    // taps to open the panel.
                    Marker marker = aMap.addMarker(new MarkerOptions()
                            .title("")
                            .icon(BitmapDescriptorFactory.fromBitmap(
                                    BitmapFactory.decodeResource(getResources(), R.mipmap.transparent)))
                            .draggable(true));
                    marker.setPositionByPixels(mapView.getWidth() / 2, mapView.getHeight() / 2);
                    marker.showInfoWindow();
                    stopLocation();
                } else {
                    ToastUtils.show(App.getInstance(), "定位失败");
                }
            }
        }
    };

    @Override
    public View createContentView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState,
                  String tag) {
        // The MapView must receive onCreate with the saved state before the map is used. The other
        // lifecycle calls are forwarded in onResume, onPause, onSaveInstanceState and onDestroy.
        View view = inflater.inflate(R.layout.reservation1, container, false);
        mapView = (MapView) view.findViewById(R.id.map);
        mapView.onCreate(savedInstanceState);
        return view;
    }

    @Override
    public void initViews() {
        timeText = (TextView) findView(R.id.time_tv);
        departmentText = (TextView) findView(R.id.department_tv);
        addressText = (TextView) findView(R.id.choose_address);
        nickNameText = (TextView) findView(R.id.nick_name_tv);
        phoneText = (TextView) findView(R.id.phone_tv);
        levelGroup = findView(R.id.level_group_ll);
        expandView = findView(R.id.expand_view);
        findView(R.id.nick_name_rl).setOnClickListener(this);
        findView(R.id.expand_addr_ll).setOnClickListener(this);
        findView(R.id.nick_name_rl).setOnClickListener(this);
        findView(R.id.choose_department_ll).setOnClickListener(this);
        findView(R.id.choose_time_ll).setOnClickListener(this);
        findView(R.id.shrink_ll).setOnClickListener(this);
        // Measures the panel once its first layout finishes; the listener removes itself so this
        // runs once. The panel is then shifted up by its own height over 1 ms and hidden, which is
        // the start position expandPanel animates from.
        expandView.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {
                expandHeight = expandView.getHeight();
                // removeOnGlobalLayoutListener exists only from API 16; older devices need the
                // older method name.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
                    expandView.getViewTreeObserver().removeOnGlobalLayoutListener(this);
                } else {
                    expandView.getViewTreeObserver().removeGlobalOnLayoutListener(this);
                }
                ObjectAnimator.ofFloat(expandView, "translationY", -expandHeight)
                        .setDuration(1)
                        .start();
                expandView.setVisibility(View.GONE);
            }
        });
        addrLayout = findView(R.id.addr_ll);
        addrLayout.setVisibility(View.GONE);
        addrText = (TextView) findView(R.id.addr_tv);
        // Four images, one per level row; selectLevel shows only the one at the chosen index.
        levelImages = new ImageView[4];
        levelImages[0] = (ImageView) findView(R.id.level_0_image);
        levelImages[1] = (ImageView) findView(R.id.level_1_image);
        levelImages[2] = (ImageView) findView(R.id.level_2_image);
        levelImages[3] = (ImageView) findView(R.id.level_3_image);
        findView(R.id.level_0_ll).setOnClickListener(this);
        findView(R.id.level_1_ll).setOnClickListener(this);
        findView(R.id.level_2_ll).setOnClickListener(this);
        findView(R.id.level_3_ll).setOnClickListener(this);
        findView(R.id.go_reservation_btn).setOnClickListener(this);
        aMap = mapView.getMap();
        aMap.moveCamera(CameraUpdateFactory.zoomTo(14));
        aMap.setOnMarkerClickListener(this);
        aMap.setMyLocationType(AMap.LOCATION_TYPE_LOCATE);
        // Replaces the whole info window with an inflated layout. The user's portrait is loaded
        // into it only when someone is logged in; otherwise the avatar stays as inflated.
        aMap.setInfoWindowAdapter(new AMap.InfoWindowAdapter() {
            @Override
            public View getInfoWindow(Marker marker) {
                View infoContent = getActivity().getLayoutInflater()
                        .inflate(R.layout.reservation_content, null);
                CircleImageView avatarImage = (CircleImageView) infoContent.findViewById(R.id.avatar_image);
                if (App.getInstance().isLoggedIn()) {
                    User user = App.getInstance().getCurrentUser();
                    ImageLoader.getInstance().displayImage(user.portrait, avatarImage, ImageOptions.getPortraitOptions());
                }
                return infoContent;
            }

            @Override
            public View getInfoContents(Marker marker) {
                return null;
            }
        });
        aMap.setOnInfoWindowClickListener(new AMap.OnInfoWindowClickListener() {
            @Override
            public void onInfoWindowClick(Marker marker) {
                // Tapping the pin's window is the only place expandPanel is called.
                expandPanel();
            }
        });
        aMap.setOnCameraChangeListener(new AMap.OnCameraChangeListener() {
            @Override
            public void onCameraChange(CameraPosition cameraPosition) {
            }

            @Override
            public void onCameraChangeFinish(CameraPosition cameraPosition) {
                Log.d("TAG", "end,latitude + " + cameraPosition.target.latitude);
                latitude = cameraPosition.target.latitude;
                longitude = cameraPosition.target.longitude;
                searchAddress(new LatLonPoint(cameraPosition.target.latitude, cameraPosition.target.longitude));
            }
        });
        // Applies the default level so exactly one indicator is visible at the start.
        selectLevel(selectedLevel);
    }

    /**
     * geocodeSearch is created in initData, so this must not run before initData has set it up.
     */
    private void searchAddress(LatLonPoint point) {
        // Asks for addresses within 200 metres of the point in the named coordinate system. The
        // answer arrives asynchronously in the listener set up in initData.
        RegeocodeQuery query = new RegeocodeQuery(point, 200, "autonavi");
        geocodeSearch.getFromLocationAsyn(query);
    }

    /**
     * Presenter, geocoder and location permission are set up here. The camera listener in
     * initViews needs the geocoder, so the order in which the two run matters.
     */
    @Override
    public void initData() {
        presenter = new BespeakApi();
        presenter.setCallback(this);
        geocodeSearch = new GeocodeSearch(getActivity());
        geocodeSearch.setOnGeocodeSearchListener(new GeocodeSearch.OnGeocodeSearchListener() {
            @Override
            public void onGeocodeSearched(GeocodeResult result, int rCode) {
            }

            @Override
            public void onRegeocodeSearched(RegeocodeResult result, int rCode) {
                // Non-success codes are dropped silently. Only a successful query that has no
                // formatted address shows the no-result toast.
                if (rCode == AMapException.CODE_AMAP_SUCCESS) {
                    if (result != null && result.getRegeocodeAddress() != null
                            && result.getRegeocodeAddress().getFormatAddress() != null) {
                        String addrName = result.getRegeocodeAddress().getFormatAddress();
                        addrText.setText(addrName);
                        addressText.setText(addrName);
                    } else {
                        ToastUtils.show(App.getInstance(), R.string.no_result);
                    }
                }
            }
        });
        // Location starts only after the location permissions are granted; if refused, the map
        // stays unlocated and a toast appears.
        com.quanenix.lib.utils.PermissionHelper.with(getActivity())
                .setOnResultListener(new PermissionHelper.OnResultListener() {
                    @Override
                    public void onResult(boolean granted, int resultCode) {
                        if (granted) {
                            startLocation();
                        } else {
                            ToastUtils.show(App.getInstance(), "权限获取失败");
                        }
                    }
                })
                .request(Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION);
    }

    private void startLocation() {
        // Creates a new client on every call; the location listener stops and destroys it after
        // the first good fix.
        locationClient = new AMapLocationClient(getActivity());
        locationOption = new AMapLocationClientOption();
        locationClient.setLocationListener(locationListener);
        locationOption.setLocationMode(AMapLocationClientOption.AMapLocationMode.Hight_Accuracy);
        locationOption.setInterval(2000);
        locationClient.setLocationOption(locationOption);
        // 此方法为每隔固定时间会发起一次定位请求
        locationClient.startLocation();
    }

    @Override
    public boolean onMarkerClick(Marker marker) {
        // Returning false lets the map carry out its default marker-click handling.
        return false;
    }

    /**
     * The index must be 0 to 3, the size of levelImages.
     */
    private void selectLevel(int index) {
        for (ImageView imageView : levelImages) {
            imageView.setVisibility(View.INVISIBLE);
        }
        levelImages[index].setVisibility(View.VISIBLE);
        selectedLevel = index;
    }

    @Override
    public void onBroadcast(int requestCode, Bundle data) {
        super.onBroadcast(requestCode, data);
        switch (requestCode) {
            // Code 6 repeats a tap on the department row, so the chooser flow in onClick runs
            // again.
            case 6:
                findView(R.id.choose_department_ll).performClick();
                break;
        }
    }

    /**
     * Checks fields in a fixed order and stops at the first problem with its own toast: address,
     * nickname, phone (non-empty and passing CommonUtils.isMobile), department, then time. Only
     * when all pass is the order submitted.
     */
    private void submitReservation() {
        String address = addressText.getText().toString().trim();
        if (TextUtils.isEmpty(address)) {
            ToastUtils.show(App.getInstance(), "请选择您要预约的地址");
        } else {
            String nickname = nickNameText.getText().toString().trim();
            if (TextUtils.isEmpty(nickname)) {
                ToastUtils.show(App.getInstance(), "请选择您要预约的人的名称");
            } else {
                String phone = phoneText.getText().toString().trim();
                if (TextUtils.isEmpty(phone) || !CommonUtils.isMobile(phone)) {
                    ToastUtils.show(App.getInstance(), "请选择您要预约的人的联系方式");
                } else {
                    String departmentCname = departmentText.getText().toString().trim();
                    // Both the shown label and the stored codes must be non-empty.
                    if (TextUtils.isEmpty(departmentCname) || TextUtils.isEmpty(departmentCodes)) {
                        ToastUtils.show(App.getInstance(), "请选择您要预约的科室");
                    } else {
                        // Only the deepest chosen department is sent. With codes "12,34,", split
                        // drops the trailing empty piece and gives ["12","34"], so code is "34". A
                        // label "A B " trims to "A B", so the name becomes "B".
                        String[] ids = departmentCodes.toString().split(",");
                        String code = ids[ids.length - 1];
                        String[] cnames = departmentCname.split(" ");
                        departmentCname = cnames[cnames.length - 1];
                        // The text set by the time picker is sent as-is, in its formatted form.
                        String time = timeText.getText().toString().trim();
                        if (TextUtils.isEmpty(time)) {
                            ToastUtils.show(App.getInstance(), "请选择您要预约的时间");
                        } else {
                            // The presenter's reply is delivered to onResponse, since this
                            // fragment is its callback.
                            presenter.submitOrder(address, phone, nickname, selectedLevel, code,
                                    departmentCname, latitude, longitude, time);
                        }
                    }
                }
            }
        }
    }

    @Override
    public void onClick(View v) {
        // Clicks after detachment are ignored because several branches need the activity or
        // resources.
        if (!isAdded()) {
            return;
        }
        switch (v.getId()) {
            case R.id.nick_name_rl:
            case R.id.expand_addr_ll:
                // Both rows open the saved-address list for a result with request code 1, which
                // onActivityResult handles.
                AddressListActivity.start(this, true, 1);
                break;
            case R.id.choose_department_ll:
                // Reads the top-level departments on an IO thread and delivers them on the main
                // thread, where the picker dialog is built.
                Observable
                        .create(new Observable.OnSubscribe<List<Depsorts>>() {

                            @Override
                            public void call(Subscriber<? super List<Depsorts>> subscriber) {
                                List<Depsorts> depsorts = App.getInstance().getProvinceStore()
                                        .getTopDepsorts();
                                subscriber.onNext(depsorts);
                            }
                        }).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers
                        .mainThread()).subscribe(new Action1<List<Depsorts>>() {
                    @Override
                    public void call(List<com.dravitra.com.bean.Depsorts> data) {
                        // An empty list only asks the department manager to reload and shows no
                        // dialog. The user must tap again, or onBroadcast with code 6 repeats the
                        // tap.
                        if (CollectionUtils.isEmpty(data)) {
                            DepartmentManager.getInstance().reloadIfNeeded();
                        } else {
                            departmentDialog = new CustomPickerDialog.Builder()
                                    .setType(com.jzxiang.pickerview.data.Type.ACTION_2)
                                    .setItemCallBack(new com.jzxiang.pickerview.listener.OnItemSetListener<com.jzxiang.pickerview.data.PickerItem>() {
                                        @Override
                                        public void onItemSet(TimePickerDialog timePickerView,
                                                      com.jzxiang.pickerview.data.PickerItem[] selectedItems) {
                                            if (selectedItems != null) {
                                                // Clears the old codes so the buffer reflects only
                                                // this selection.
                                                departmentCodes.delete(0, departmentCodes.length());
                                                StringBuilder stringBuilder =
                                                        new StringBuilder();
                                                for (com.jzxiang.pickerview.data.PickerItem item : selectedItems) {
                                                    if (item instanceof Depsorts) {
                                                        Depsorts depsort = (Depsorts) item;
                                                        // Each Depsorts item adds its code and a comma, and
                                                        // every item adds its display name and a space,
                                                        // giving for example "12,34," and "A B ".
                                                        departmentCodes.append(depsort.code)
                                                                .append(",");
                                                    }
                                                    stringBuilder.append(item.getShowName())
                                                            .append(" ");

                                                }
                                                departmentText.setText(stringBuilder.toString());
                                            }
                                        }
                                    })
                                    .setFirstLevel(new com.jzxiang.pickerview.data.PickerItemSource<Depsorts>() {

                                        @Override
                                        public List<Depsorts> getItems(Depsorts data) {
                                            return App.getInstance().getProvinceStore().getTopDepsorts();
                                        }
                                    })
                                    .setSecondLevel(new com.jzxiang.pickerview.data.PickerItemSource<Depsorts>() {
                                        @Override
                                        public List<Depsorts> getItems(Depsorts data) {
                                            // The second column lists the children of the
                                            // department chosen in the first column, looked up by
                                            // its sortid.
                                            return App.getInstance().getProvinceStore().getDepsortsByParent(data.sortid);
                                        }
                                    })
                                    .setCancelStringId("取消")
                                    .setSureStringId("确定")
                                    .setTitleStringId("选择医生类别")
                                    .setCyclic(false)//是否双向滚动
                                    .setThemeColor(getResources().getColor(R.color.color_50d2c2))
                                    .setMinMillseconds(System.currentTimeMillis())
                                    .setWheelItemTextSize(15)
                                    .build();
                            departmentDialog.show(getActivity().getSupportFragmentManager(), "doctor_home");
                        }
                    }
                });
                break;
            case R.id.choose_time_ll:
                // Allows any date and time from now up to seven days ahead: 1000*60*60*24*7 =
                // 604800000 ms later.
                timeDialog = new TimePickerDialog.Builder()
                        .setType(com.jzxiang.pickerview.data.Type.ALL)  //选择器的模式，年月日时分可选
                        .setCallBack(new com.jzxiang.pickerview.listener.OnDateSetListener() {
                            @Override
                            public void onDateSet(TimePickerDialog timePickerView, Object[] selectedTime) {
                                // The first selected value is the chosen moment in milliseconds.
                                // It is shown as "yyyy-MM-dd HH:mm:ss", and that text is what
                                // submitReservation sends.
                                long time = Long.parseLong(String.valueOf(selectedTime[0]));
                                timeText.setText(TimeUtil.formatMillis("yyyy-MM-dd HH:mm:ss", time));
                            }
                        })
                        .setCancelStringId("取消")
                        .setSureStringId("确定")
                        .setTitleStringId("选择上门时间")
                        .setCyclic(false)//是否双向滚动
                        .setThemeColor(getResources().getColor(R.color.color_50d2c2))
                        .setMinMillseconds(System.currentTimeMillis())
                        .setMaxMillseconds(System.currentTimeMillis() + 1000l * 60 * 60 * 24 * 7)
                        .setWheelItemTextSize(15)
                        .build();
                timeDialog.show(getActivity().getSupportFragmentManager(), "time");
                break;
            case R.id.shrink_ll:
                collapsePanel();
                break;
            case R.id.go_reservation_btn:
                submitReservation();
                break;
            case R.id.level_0_ll:
                selectLevel(0);
                break;
            case R.id.level_1_ll:
                selectLevel(1);
                break;
            case R.id.level_2_ll:
                selectLevel(2);
                break;
            case R.id.level_3_ll:
                selectLevel(3);
                break;
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // The map view must follow the host's resume and pause so its rendering starts and stops
        // with the fragment.
        mapView.onResume();
    }

    @Override
    public void onPause() {
        super.onPause();
        mapView.onPause();
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        mapView.onSaveInstanceState(outState);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Cancelled results are ignored, so the previous values stay.
        if (resultCode == Activity.RESULT_OK) {
            switch (requestCode) {
                case 1:
                    Bundle bundle = data.getExtras();
                    if (bundle != null) {
                        selectedAddress = (Address) bundle.getParcelable("data");
                        if (selectedAddress != null) {
                            // The label joins province, city and street with no separators. The
                            // saved address's coordinates replace the current ones until the map
                            // next finishes a camera move.
                            addressText.setText(selectedAddress.provincename + selectedAddress.cityname + selectedAddress.address);
                            phoneText.setText(selectedAddress.telephone);
                            nickNameText.setText(selectedAddress.contact);
                            latitude = selectedAddress.lat;
                            longitude = selectedAddress.lng;
                        }
                    }
                    break;
            }
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        mapView.onDestroy();
        // Stops location updates if the fragment is destroyed before a fix arrives.
        stopLocation();
    }

    private void stopLocation() {
        // locationClient is null when permission was never granted, because only startLocation
        // creates it.
        if (locationClient != null) {
            locationClient.stopLocation();
            locationClient.unRegisterLocationListener(locationListener);
            locationClient.onDestroy();
        }
    }

    private void expandPanel() {
        // Uses the current height if the layout listener has not recorded one yet.
        if (expandHeight == 0) {
            expandHeight = expandView.getHeight();
        }
        if (App.getInstance().isLoggedIn()) {
            User user = App.getInstance().getCurrentUser();
            // Each opening overwrites the contact name and phone with the logged-in user's own,
            // using a fixed label when the nickname is empty. This replaces any contact picked
            // from the address list.
            nickNameText.setText(TextUtils.isEmpty(user.nickname) ? "本人" : user.nickname);
            phoneText.setText(user.mobile);
        }
        expandView.setVisibility(View.VISIBLE);
        if (showAnimator == null) {
            // Slides the panel from the hidden offset -expandHeight down to 0 over 250 ms.
            showAnimator = ObjectAnimator.ofFloat(expandView, "translationY", -expandHeight, 0);
            showAnimator.setDuration(250);
        }
        showAnimator.start();
    }

    private void collapsePanel() {
        if (expandHeight == 0) {
            expandHeight = expandView.getHeight();
        }
        if (hideAnimator == null) {
            hideAnimator = ObjectAnimator.ofFloat(expandView, "translationY", 0, -expandHeight);
            // The panel becomes GONE only when the slide ends, so it stays visible while it moves.
            hideAnimator.addListener(new AnimatorListenerAdapter() {
                @Override
                public void onAnimationEnd(Animator animation) {
                    super.onAnimationEnd(animation);
                    expandView.setVisibility(View.GONE);
                }
            });
            hideAnimator.setDuration(250);
        }
        hideAnimator.start();
    }

    @Override
    public void onResponse(Request request, Response response) {
        if (!isAdded()) {
            return;
        }
        // On an error reply nothing else changes, so the user can correct the fields and submit
        // again.
        if (response.isError()) {
            // The error text shown here is read from response.errorMessage.
            ToastUtils.show(App.getInstance(), response.errorMessage);
        } else {
            // Only an AcceptOrderInfo payload opens LoadingActivity with the booking id. The panel
            // turns invisible at once, and 1000 ms later a new animator slides it up and sets it
            // GONE.
            if (response.data instanceof AcceptOrderInfo) {
                AcceptOrderInfo acceptOrderInfo = response.castData(AcceptOrderInfo.class);
                LoadingActivity.start(getActivity(), acceptOrderInfo.bespeakid);
                expandView.setVisibility(View.INVISIBLE);
                expandView.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        ObjectAnimator animator = ObjectAnimator.ofFloat(expandView, "translationY", 0, -expandHeight);
                        animator.addListener(new AnimatorListenerAdapter() {
                            @Override
                            public void onAnimationEnd(Animator animation) {
                                super.onAnimationEnd(animation);
                                expandView.setVisibility(View.GONE);
                            }
                        });
                        animator.setDuration(250);
                        animator.start();
                    }
                }, 1000);
            }
            // The success toast shows for every non-error reply, whatever type its payload has.
            ToastUtils.show(App.getInstance(), "预约成功");
        }
    }
}
