/*
 * Edits or deletes one saved address handed in through the intent. The form is filled from that
 * address. Province and city come from two pickers shown in one shared drop-down, and choosing a
 * province reloads the city list and selects its current city. Submitting checks the fields,
 * geocodes the typed address within the shown city when no coordinates are held, then sends the
 * update with those coordinates; deleting asks for confirmation first. Replies to both requests
 * reach onResponse, which tells them apart by the request code set just before each call and
 * closes the screen on success.
 */
package com.dravitra.com.patient.activitys;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import cn.refactor.lib.colordialog.ColorDialog;

import com.amap.api.services.geocoder.GeocodeAddress;
import com.amap.api.services.geocoder.GeocodeQuery;
import com.amap.api.services.geocoder.GeocodeResult;
import com.amap.api.services.geocoder.GeocodeSearch;
import com.amap.api.services.geocoder.RegeocodeResult;
import com.dravitra.com.R;
import com.dravitra.com.app.App;
import com.dravitra.com.bean.Address;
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

public class AddrEditActivity extends BaseActivity implements View.OnClickListener, ResponseCallback
{
    private ClearEditText addressEdit;
    private ClearEditText nickNameEdit;
    private ClearEditText phoneEdit;
    private TextView provinceText;
    private TextView cityText;
    /**
     * Single drop-down shared by the province and city fields; it is built on first use in
     * getPopup and given whichever picker was tapped.
     */
    private ChooseFactorPopWindow popup;
    /**
     * provinceSource lists provinces; citySource lists the cities for the area code last given to
     * it, which initData and CityLoadTask set from the province.
     */
    private ProvincePicker provinceSource;
    private CachedProvincePicker citySource;
    private ProvinceAdapter optionAdapter;
    private AddressApi addressManager;
    /**
     * Codes sent with the update. They start from the passed address and are replaced when the
     * user picks; submitAddress will not send while either is empty.
     */
    private String provinceCode;
    private String cityCode;
    private GeocodeSearch geocodeSearch;
    /**
     * Coordinates of the typed address. Both zero means none are held yet, so submitAddress
     * geocodes first; onResponse sets them back to zero after every reply, so each new submit
     * geocodes again.
     */
    private double latitude;
    private double longitude;
    /**
     * Id of the address being edited; while it is empty, submit and delete do nothing.
     */
    String addressId;

    /**
     * Opens the editor for an existing address, passed under "extra:key" and read back in
     * initData.
     */
    public static void start(Activity activity, Address address)
    {
        Intent intent = new Intent(activity, AddrEditActivity.class);
        Bundle bundle = new Bundle();
        bundle.putParcelable("extra:key", address);
        intent.putExtras(bundle);
        activity.startActivity(intent);
    }

    @Override
    public void onRestore(Bundle savedInstanceState, String savedViewState)
    {
        setContentView(R.layout.address_edit);
    }

    @Override
    public void initViews()
    {
        addressEdit = (ClearEditText) findViewById(R.id.address_et);
        nickNameEdit = (ClearEditText) findViewById(R.id.nick_name_et);
        phoneEdit = (ClearEditText) findViewById(R.id.phone_et);
        provinceText = (TextView) findViewById(R.id.province_tv);
        provinceText.setOnClickListener(this);
        cityText = (TextView) findViewById(R.id.city_tv);
        cityText.setOnClickListener(this);
        optionAdapter = new ProvinceAdapter(AddrEditActivity.this);
        findViewById(R.id.submit_btn).setOnClickListener(this);
        findViewById(R.id.delete_btn).setOnClickListener(this);
    }

    @Override
    public void initData()
    {
        // 地址服务
        addressManager = new AddressApi();
        // Replies to both update and delete arrive in onResponse.
        addressManager.setCallback(this);
        // 域信息
        provinceSource = new ProvincePicker(this);
        citySource = new CachedProvincePicker(this);
        // 坐标拾取
        geocodeSearch = new GeocodeSearch(this);
        // Only forward geocoding is used here; the reverse callback is left empty.
        geocodeSearch.setOnGeocodeSearchListener(new GeocodeSearch.OnGeocodeSearchListener()
        {
            @Override
            public void onRegeocodeSearched(RegeocodeResult result, int rCode)
            {
            }

            @Override
            public void onGeocodeSearched(GeocodeResult result, int rCode)
            {
                // Any result code other than 1000, or a result with no addresses, shows the
                // invalid-address prompt and sends nothing.
                if (rCode == 1000)
                {
                    if (result!=null && result.getGeocodeAddressList() != null && result.getGeocodeAddressList().size() > 0)
                    {
                        // Only the first match is taken. With coordinates now set, the repeated
                        // submitAddress call passes the checks again and goes straight to the
                        // update.
                        final GeocodeAddress address = result.getGeocodeAddressList().get(0);
                        latitude = address.getLatLonPoint().getLatitude();
                        longitude = address.getLatLonPoint().getLongitude();
                        submitAddress();
                    }
                    else
                    {
                        ToastUtils.show(App.getInstance(), "您输入的地址不合法");
                    }
                }
                else
                {
                    ToastUtils.show(App.getInstance(), "您输入的地址不合法");
                }
            }
        });
        // 显示地址信息
        Bundle extra = getIntent().getExtras();
        if (extra != null)
        {
            // The key must match the one start writes.
            final Address address = extra.getParcelable("extra:key");
            if (address != null)
            {
                addressEdit.setText(address.address);
                phoneEdit.setText(address.telephone);
                nickNameEdit.setText(address.contact);
                provinceText.setText(address.provincename);
                cityText.setText(address.cityname);
                provinceCode = address.provincecode;
                cityCode = address.citycode;
                // Points the city picker at the saved province so the city drop-down lists that
                // province's cities before any new province is picked.
                citySource.setAreaCode(provinceCode);
                addressId = address.useraddressid;
            }
        }
    }

    @Override
    public void onClick(View v)
    {
        switch (v.getId())
        {
            case R.id.province_tv:
                // getPopup returns the same window each time, resized to the tapped field; the
                // adapter and options are set before refresh so the list shows this field's
                // picker.
                getPopup(v).setAdapter(optionAdapter);
                getPopup(v).setOptions(provinceSource);
                getPopup(v).refresh();
                getPopup(v).showAsDropDown(v);
                break;
            case R.id.city_tv:
                getPopup(v).setAdapter(optionAdapter);
                getPopup(v).setOptions(citySource);
                getPopup(v).refresh();
                getPopup(v).showAsDropDown(v);
                break;
            case R.id.submit_btn:
                // Submit is ignored when no address id was passed in.
                if (!TextUtils.isEmpty(addressId))
                {
                    submitAddress();
                }
                break;
            case R.id.delete_btn:
                if (!TextUtils.isEmpty(addressId))
                {
                    ColorDialog dialog = new ColorDialog(this);
                    dialog.setColor(getResources().getColor(R.color.common_color));
                    dialog.setTitle("删除地址");
                    dialog.setAnimationEnable(true);
                    dialog.setContentText("是否确认要删除此地址?");
                    dialog.setNegativeListener(getString(R.string.cancel), new ColorDialog.OnNegativeListener()
                    {
                        @Override
                        public void onClick(ColorDialog alterDialog)
                        {
                            alterDialog.dismiss();
                        }
                    }).setPositiveListener(getString(R.string.yes), new ColorDialog.OnPositiveListener()
                    {
                        @Override
                        public void onClick(ColorDialog alterDialog)
                        {
                            // Code 2 tags the delete so onResponse shows the delete message; it
                            // must be set before deleteAddress sends the request.
                            addressManager.setRequestCode(2);
                            addressManager.deleteAddress(addressId);
                            alterDialog.dismiss();
                        }
                    }).show();
                }
                break;
            default:
                break;
        }
    }

    /**
     * Checks the fields in a fixed order and stops at the first problem with a toast: province
     * code, city code, address text, phone, contact name. Only when all pass does it either start
     * a geocode (no coordinates yet) or send the update.
     */
    private void submitAddress()
    {
        if (TextUtils.isEmpty(provinceCode))
        {
            ToastUtils.show(App.getInstance(), "请选择您的省份");
        }
        else if (TextUtils.isEmpty(cityCode))
        {
            ToastUtils.show(App.getInstance(), "请选择您的城市");
        }
        else
        {
            String address = addressEdit.getText().toString().trim();
            if (TextUtils.isEmpty(address))
            {
                ToastUtils.show(App.getInstance(), "请输入您的详细地址");
            }
            else
            {
                String phone = phoneEdit.getText().toString().trim();
                // An empty phone and one that CommonUtils.isMobile rejects both show the same prompt.
                if (!TextUtils.isEmpty(phone) && CommonUtils.isMobile(phone))
                {
                    String nickName = nickNameEdit.getText().toString().trim();
                    if (TextUtils.isEmpty(nickName))
                    {
                        ToastUtils.show(App.getInstance(), "请输入您的名称");
                    }
                    else
                    {
                        // Example: on the first tap latitude and longitude are both 0, so the
                        // geocode starts and this method returns; the listener fills in, say, 31.2
                        // and 121.5 and calls this method again, which now reaches the update
                        // below.
                        if (latitude == 0 && longitude == 0)
                        {
                            // The city the form shows (the saved one, or the one picked since)
                            // narrows the geocode to that city.
                            geocodeAddress(address, cityText.getText().toString());
                        }
                        else
                        {
                            // Code 1 tags the update for onResponse.
                            addressManager.setRequestCode(1);
                            addressManager.updateAddress(addressId, address, nickName, phone, provinceCode, cityCode, latitude, longitude);
                        }
                    }
                }
                else
                {
                    ToastUtils.show(App.getInstance(), "请输入您的联系号码");
                }
            }
        }
    }

    /**
     * Runs asynchronously; the answer arrives in the listener registered in initData, not here.
     */
    private void geocodeAddress(String address, String cityName)
    {
        GeocodeQuery query = new GeocodeQuery(address, cityName);
        geocodeSearch.getFromLocationNameAsyn(query);
    }

    @Override
    public void onResponse(Request request, Response response)
    {
        // Cleared before any branch, so after a success or a failure the next submit geocodes the
        // current text again.
        latitude = 0;
        longitude = 0;
        if (response.isError())
        {
            ToastUtils.show(App.getInstance(), response.errorMessage);
        }
        if (response.isSuccess())
        {
            // request.requestCode carries the value passed to setRequestCode before the request: 1 for update, 2
            // for delete.
            switch (request.requestCode)
            {
                case 1:  // 更新地址成功
                    ToastUtils.show(App.getInstance(), "修改成功");
                    // 5 is the code on which AddressListActivity.onBroadcast reloads its list.
                    navigateTo(5);
                    finish();
                    break;
                case 2: // 删除地址操作
                    ToastUtils.show(App.getInstance(), "删除成功");
                    navigateTo(5);
                    finish();
                    break;
                default:
                    break;
            }
        }
    }

    /**
     * Builds the popup once, with the first anchor's width, and attaches the selection listener
     * that writes codes back into this activity. Every call then sets the width to the current
     * anchor and calls update, since the province and city fields can differ in width.
     */
    private ChooseFactorPopWindow getPopup(View anchor)
    {
        if (popup == null)
        {
            popup = new ChooseFactorPopWindow(getApplicationContext(), anchor.getWidth());
            popup.setOnItemSelectListener(new ChooseFactorPopWindow.ItemSelectListener()
            {
                @Override
                public void onItemSelected(ChooseFactorPopWindow popup, AbstractPicker picker)
                {
                    // An identity check against the two picker fields tells which field the
                    // selection came from.
                    if (picker == provinceSource)
                    {
                        // Only the code is stored here; the province label and the city list are
                        // updated by ProvinceLoadTask.
                        provinceCode = provinceSource.getCurrent().codevalue;
                        new ProvinceLoadTask().execute();
                    }
                    else if (picker == citySource)
                    {
                        // A city pick needs no loading, so its code and label are set at once.
                        cityCode = citySource.getCurrent().codevalue;
                        cityText.setText(citySource.getCurrent().codename);
                    }
                    popup.dismiss();
                }
            });
        }
        popup.setWidth(anchor.getWidth());
        popup.update();
        return popup;
    }

    /* 市列表加载与显示 */
    private class CityLoadTask extends AsyncTaskBase<Void, Void, List<PrivinceCode>>
    {
        @Override
        protected void onPreExecute()
        {
            super.onPreExecute();
        }

        @Override
        protected List<PrivinceCode> doInBackground(Void... params)
        {
            // Runs off the main thread: points the city picker at the province just chosen and
            // loads its items.
            citySource.setAreaCode(provinceSource.getCurrent().codevalue);
            return citySource.getItems();
        }

        @Override
        protected void onPostExecute(List<PrivinceCode> result)
        {
            super.onPostExecute(result);
            // The city field takes whatever citySource reports as current after the reload, so
            // picking a province also picks a city and updates cityCode with it.
            cityCode = citySource.getCurrent().codevalue;
            cityText.setText(citySource.getCurrent().codename);
        }
    }

    /* 省列表加载与显示 */
    private class ProvinceLoadTask extends AsyncTaskBase<Void, Void, List<PrivinceCode>>
    {
        @Override
        protected List<PrivinceCode> doInBackground(Void... params)
        {
            // Loads the province items off the main thread.
            return provinceSource.getItems();
        }

        @Override
        protected void onPostExecute(List<PrivinceCode> result)
        {
            super.onPostExecute(result);
            // The label is set only after loading, and then the city list is reloaded for this
            // province; this chain is why a province pick also changes the city.
            provinceText.setText(provinceSource.getCurrent().codename);
            new CityLoadTask().execute();
        }
    }
}
