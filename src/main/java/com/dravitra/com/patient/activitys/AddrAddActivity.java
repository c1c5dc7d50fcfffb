/*
 * Collects a new address (province, city, detail text, contact name and mobile number), turns it
 * into coordinates with AMap geocoding and sends it through AddressApi. submitAddress checks the
 * fields in a fixed order. If no coordinates are stored yet, it starts an asynchronous geocode
 * instead of sending. The geocode listener stores the first match's latitude and longitude and
 * calls submitAddress again, and this second pass posts the address. Province and city are chosen
 * from one shared popup. Picking a province loads provinces and then cities in chained background
 * tasks and fills both labels.
 */
package com.dravitra.com.patient.activitys;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import com.amap.api.services.geocoder.GeocodeAddress;
import com.amap.api.services.geocoder.GeocodeQuery;
import com.amap.api.services.geocoder.GeocodeResult;
import com.amap.api.services.geocoder.GeocodeSearch;
import com.amap.api.services.geocoder.RegeocodeResult;
import com.dravitra.com.R;
import com.dravitra.com.app.App;
import com.dravitra.com.bean.PrivinceCode;
import com.dravitra.com.dialog.ChooseFactorPopWindow;
import com.dravitra.com.dialog.adapter.ProvinceAdapter;
import com.dravitra.com.patient.address.AddressApi;
import com.dravitra.com.region.AbstractPicker;
import com.dravitra.com.region.CachedProvincePicker;
import com.dravitra.com.region.ProvincePicker;
import com.quanenix.lib.activity.BaseActivity;
import com.quanenix.lib.http.callback.ResponseCallback;
import com.quanenix.lib.http.model.Request;
import com.quanenix.lib.http.model.Response;
import com.quanenix.lib.utils.AsyncTaskBase;
import com.quanenix.lib.utils.CommonUtils;
import com.quanenix.lib.utils.ToastUtils;
import com.quanenix.lib.widget.ClearEditText;

import java.util.List;

public class AddrAddActivity extends BaseActivity implements View.OnClickListener, ResponseCallback {

    private ClearEditText addressEdit, nameEdit, phoneEdit; // 详细地址 姓名 电话号码
    private TextView provinceView, cityView; // 省 市选择
    private ProvincePicker provinceManager; // 省数据管理
    private CachedProvincePicker cityManager; // 城市数据管理
    private ProvinceAdapter regionAdapter; // 地区列表适配器
    private AddressApi addressApi;
    private ChooseFactorPopWindow popup; // 地域选择器
    /**
     * Its listener is set once in initData and drives the second pass of submitAddress.
     */
    private GeocodeSearch geocodeSearch;
    // 经度 纬度
    private double longitude = 0, latitude = 0;

    @Override
    public void onRestore(Bundle state, String action) {
        this.setContentView(R.layout.address_add);
    }

    @Override
    public void initViews() {
        addressEdit = (ClearEditText) findViewById(R.id.address_et);
        nameEdit = (ClearEditText) findViewById(R.id.nick_name_et);
        phoneEdit = (ClearEditText) findViewById(R.id.phone_et);
        provinceView = (TextView) findViewById(R.id.province_tv);
        provinceView.setOnClickListener(this);
        cityView = (TextView) findViewById(R.id.city_tv);
        cityView.setOnClickListener(this);
        regionAdapter = new ProvinceAdapter(this);

        findViewById(R.id.submit_btn).setOnClickListener(this); // 确认按钮
    }

    @Override
    public void initData() {
        addressApi = new AddressApi();
        addressApi.setCallback(this);
        provinceManager = new ProvincePicker(this);
        cityManager = new CachedProvincePicker(this);
        // The city picker keeps the "-1" area code until a province is chosen. LoadCitiesTask then
        // replaces it with that province's code.
        cityManager.setAreaCode("-1");
        geocodeSearch = new GeocodeSearch(this);
        geocodeSearch.setOnGeocodeSearchListener(new GeocodeSearch.OnGeocodeSearchListener() {
            @Override
            public void onGeocodeSearched(GeocodeResult result, int rCode) {
                // Any other result code, or a result without addresses, shows the invalid-address
                // toast and leaves both coordinates at 0, so the next submit geocodes again.
                if (rCode == 1000) { // 查询成功
                    if (result != null && result.getGeocodeAddressList() != null
                            && result.getGeocodeAddressList().size() > 0) {
                        // Only the first geocode match is used.
                        GeocodeAddress address = result.getGeocodeAddressList().get(
                                0);
                        latitude = address.getLatLonPoint().getLatitude();
                        longitude = address.getLatLonPoint().getLongitude();
                        // Re-enters submitAddress, which checks every field again. With nonzero
                        // coordinates it skips geocoding and posts.
                        submitAddress();
                    } else {
                        ToastUtils.show(App.getInstance(),
                                "您输入的地址不合法");
                    }
                } else {
                    ToastUtils.show(App.getInstance(),
                            "您输入的地址不合法");
                }
            }

            @Override
            public void onRegeocodeSearched(RegeocodeResult result, int rCode) {
            }
        });
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.submit_btn: // 保存地址
                submitAddress();
                break;
            case R.id.province_tv: // 选择省份
                // obtainPopup returns the same popup after its first call. Each call also resizes
                // it to this label's width. The province and city labels share one popup and
                // adapter; only the picker passed to setOptions changes.
                obtainPopup(view).setAdapter(regionAdapter);
                obtainPopup(view).setOptions(provinceManager);
                obtainPopup(view).refresh();
                obtainPopup(view).showAsDropDown(view);
                break;
            case R.id.city_tv: // 选择城市
                obtainPopup(view).setAdapter(regionAdapter);
                obtainPopup(view).setOptions(cityManager);
                obtainPopup(view).refresh();
                obtainPopup(view).showAsDropDown(view);
                break;
            default:
                break;
        }
    }

    /**
     * 保存地址
     */
    private void submitAddress() {
        // Checks run in this order: province, city, detail address, phone (non-empty and passing
        // isMobile), name. The first failure shows a toast and returns without sending.
        if (provinceManager.getCurrent() == null) {
            ToastUtils.show(App.getInstance(), "请选择您的省份");
            return;
        }
        String provinceId = provinceManager.getCurrent().codevalue;
        if (cityManager.getCurrent() == null) {
            ToastUtils.show(App.getInstance(), "请选择您的城市");
            return;
        }
        String cityId = cityManager.getCurrent().codevalue;
        String address = addressEdit.getText().toString().trim();
        if (TextUtils.isEmpty(address)) {
            ToastUtils.show(App.getInstance(), "请输入您的详细地址");
            return;
        }
        String phone = phoneEdit.getText().toString().trim();
        if (TextUtils.isEmpty(phone)
                || !CommonUtils.isMobile(phone)) {
            ToastUtils.show(App.getInstance(), "请输入您的联系号码");
            return;
        }
        String userName = nameEdit.getText().toString().trim();
        if (TextUtils.isEmpty(userName)) {
            ToastUtils.show(App.getInstance(), "请输入您的名称");
            return;
        }
        // (0, 0) means not geocoded yet. On the first tap both are 0, so a geocode starts and
        // nothing is sent. The callback then stores nonzero values and the second pass reaches
        // addAddress.
        if (latitude == 0 && longitude == 0) {
            // The geocode is scoped by the chosen city's name, not the province.
            geocodeAddress(address, cityManager.getCurrent().codename);
            return;
        }
        addressApi.addAddress(address, userName, phone, provinceId, cityId, latitude, longitude);
    }

    /**
     * 开始请求坐标
     *
     * @param address 详细地址
     * @param area    城市名称
     */
    private void geocodeAddress(String address, String area) {
        GeocodeQuery query = new GeocodeQuery(address, area);
        geocodeSearch.getFromLocationNameAsyn(query);
    }

    @Override
    public void onResponse(Request request, Response response) {
        // Reset before the result is checked, so after any reply, error or success, the next
        // submit geocodes the current text again.
        latitude = 0;
        longitude = 0;
        if (response.isError()) {
            ToastUtils.show(App.getInstance(), response.errorMessage);
        }
        // On success a toast is shown, navigateTo is called and the screen finishes.
        if (response.isSuccess()) {
            ToastUtils.show(App.getInstance(), "添加成功");
            navigateTo(5);
            finish();
        }
    }

    private ChooseFactorPopWindow obtainPopup(View view) {
        // Created once with the application context and the width of the first label tapped. The
        // listener tells pickers apart by identity.
        if (null == popup) {
            popup = new ChooseFactorPopWindow(getApplicationContext(), view.getWidth());
            popup.setOnItemSelectListener(new ChooseFactorPopWindow.ItemSelectListener() {
                @Override
                public void onItemSelected(ChooseFactorPopWindow popWindow, AbstractPicker picker) {
                    if (picker == provinceManager) {
                        // A province choice starts LoadProvincesTask, which chains LoadCitiesTask,
                        // so both labels are refreshed.
                        new LoadProvincesTask().execute();
                    } else if (picker == cityManager) {
                        // A city choice only updates the city label. The province and its city
                        // list stay as they are.
                        cityView.setText(cityManager.getCurrent().codename);
                    }
                    popWindow.dismiss();
                }
            });
        }
        // The width is set again on every call, so the popup matches whichever label it drops
        // from.
        popup.setWidth(view.getWidth());
        popup.update();
        return popup;
    }

    /**
     * 加载城市(异步)
     */
    private class LoadCitiesTask extends AsyncTaskBase<Void, Void, List<PrivinceCode>> {

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
        }

        @Override
        protected List<PrivinceCode> doInBackground(Void... params) {
            // This sets the city picker's area to the chosen province and loads its cities off the
            // main thread. onPostExecute assumes the picker then has a current city.
            cityManager.setAreaCode(provinceManager.getCurrent().codevalue);
            return cityManager.getItems();
        }

        @Override
        protected void onPostExecute(List<PrivinceCode> items) {
            super.onPostExecute(items);
            cityView.setText(cityManager.getCurrent().codename);
        }
    }

    /**
     * 加载省份(异步), 完成后继续加载城市
     */
    private class LoadProvincesTask extends AsyncTaskBase<Void, Void, List<PrivinceCode>> {


        @Override
        protected List<PrivinceCode> doInBackground(Void... params) {
            // Loads the province list off the main thread. provinceManager's current choice is
            // read afterwards in onPostExecute.
            return provinceManager.getItems();
        }

        @Override
        protected void onPostExecute(List<PrivinceCode> privinces) {
            super.onPostExecute(privinces);
            // The province label is filled before cities are reloaded, so the city list always
            // follows the latest province.
            provinceView.setText(provinceManager.getCurrent().codename);
            new LoadCitiesTask().execute();
        }
    }
}
