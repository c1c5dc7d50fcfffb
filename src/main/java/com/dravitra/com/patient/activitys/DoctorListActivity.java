/*
 * Searches doctors by keyword, category, distance, job title and popularity, showing results ten
 * per page in a pull-to-refresh list under a four-tab drop-down filter. Filter picks are read from
 * the shared FilterUrl singleton into categoryCode, distanceFilter, levelFilter and sortFilter,
 * then the list is refreshed so the search restarts at page 1 with the new values. initData asks
 * for location permission; on grant a location client runs until its first report, which stores
 * the coordinates, starts the first refresh and stops the client. Paging uses the page number as
 * the request code, and code 1 replaces the accumulated doctors.
 */
package com.dravitra.com.patient.activitys;

import android.Manifest;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

import com.amap.api.location.AMapLocation;
import com.amap.api.location.AMapLocationClient;
import com.amap.api.location.AMapLocationClientOption;
import com.amap.api.location.AMapLocationListener;
import com.baiiu.filter.DropDownMenu;
import com.baiiu.filter.entity.FilterUrl;
import com.baiiu.filter.interfaces.OnFilterDoneListener;
import com.dravitra.com.R;
import com.dravitra.com.app.App;
import com.dravitra.com.bean.Depsorts;
import com.dravitra.com.bean.DoctorInfo;
import com.dravitra.com.bean.DoctorList;
import com.dravitra.com.bean.PatientCategory;
import com.dravitra.com.patient.address.DoctorApi;
import com.dravitra.com.patient.adapter.DoctorListAdapter;
import com.dravitra.com.patient.adapter.FilterMenuAdapter;
import com.quanenix.lib.activity.BaseActivity;
import com.quanenix.lib.http.callback.ResponseCallback;
import com.quanenix.lib.http.model.Request;
import com.quanenix.lib.http.model.Response;
import com.quanenix.lib.utils.CollectionUtils;
import com.quanenix.lib.utils.LogUtil;
import com.quanenix.lib.utils.PermissionHelper;
import com.quanenix.lib.utils.ToastUtils;
import com.quanenix.lib.widget.pulltorefresh.PullToRefreshBase;
import com.quanenix.lib.widget.pulltorefresh.PullToRefreshListView;

import java.util.ArrayList;
import java.util.List;

/**
 * <p>
 * 医生Activity
 */
public class DoctorListActivity extends BaseActivity implements AdapterView.OnItemClickListener, ResponseCallback, PullToRefreshBase.OnLastItemVisibleListener, PullToRefreshBase.OnRefreshListener<ListView>
{
    /**
     * 医生列表
     */
    private PullToRefreshListView listView;

    private DoctorListAdapter adapter;

    private DropDownMenu filterMenu;

    /**
     * These stay 0.0 until a successful location report; every search sends whatever they hold.
     */
    private double latitude;
    private double longitude;
    // 声明定位客户端对象
    private AMapLocationClient locationClient;

    /**
     * 网络请求控制
     */
    private DoctorApi doctorPresenter;

    /**
     * 搜索关键字
     */
    private String searchKey;

    /**
     * 分类Filter
     */
    private String categoryCode;
    private FilterMenuAdapter filterAdapter;

    // 声明AMapLocationClientOption对象
    public AMapLocationClientOption locationOption = null;

    private int pageIndex = 1;

    /**
     * 职称、距离、人气筛选
     */
    private int levelFilter = -1;
    /**
     * -1 means nothing picked; for distance it becomes 0 meters in getDistanceMeters, while
     * levelFilter and sortFilter are sent as they are.
     */
    private int distanceFilter = -1;
    private int sortFilter = -1;

    private List<DoctorInfo> doctors = new ArrayList<>();

    @Override
    public void onRestore(Bundle savedInstanceState, String tag)
    {
        setContentView(R.layout.doctor_list);
    }

    @Override
    public void initViews()
    {
        listView = (PullToRefreshListView) findViewById(R.id.mFilterContentView);
        listView.setOnItemClickListener(this);
        listView.setVisibility(View.VISIBLE);
        listView.setOnLastItemVisibleListener(this);
        listView.setOnRefreshListener(this);

        adapter = new DoctorListAdapter(this);
        listView.setAdapter(adapter);

        filterMenu = (DropDownMenu) findViewById(R.id.dropDownMenu);

        String[] menuTitles = new String[]{"分类", "附近", "职称", "人气"};

        filterAdapter = new FilterMenuAdapter(this, menuTitles, new OnFilterDoneListener()
        {
            @Override
            public void onFilterDone(int position, String id, String urlValue)
            {
                // FilterUrl holds the last pick: tab is the menu used, leftPosition and
                // rightPosition index the two-level category list, singlePosition the row in the
                // other menus, and title the picked text.
                switch (FilterUrl.instance().tab)
                {
                    // 分类
                    case 0:
                        int grandPosition = FilterUrl.instance().leftPosition;
                        int childPosition = FilterUrl.instance().rightPosition;
                        List<Depsorts> grandCategories = filterAdapter.getDepsorts();

                        // Picking the "全部" (all) entry under a parent selects the parent itself,
                        // so its code and description are used; any other child supplies its own
                        // code and the picked title.
                        if ("全部".equals(FilterUrl.instance().title))
                        {
                            String dec = grandCategories.get(grandPosition).dec;
                            filterMenu.setPositionIndicatorText(FilterUrl.instance().tab, dec);
                            categoryCode = grandCategories.get(grandPosition).code;
                        } else
                        {
                            categoryCode = grandCategories.get(grandPosition).childCatetory.get(childPosition).code;
                            filterMenu.setPositionIndicatorText(FilterUrl.instance().tab, FilterUrl.instance().title);
                        }
                        break;

                    // 附近
                    case 1:
                        distanceFilter = FilterUrl.instance().singlePosition;
                        filterMenu.setPositionIndicatorText(FilterUrl.instance().tab, FilterUrl.instance().title);
                        break;

                    // 职称
                    case 2:
                        levelFilter = FilterUrl.instance().singlePosition;
                        filterMenu.setPositionIndicatorText(FilterUrl.instance().tab, FilterUrl.instance().title);
                        break;

                    // 人气
                    case 3:
                        sortFilter = FilterUrl.instance().singlePosition;
                        filterMenu.setPositionIndicatorText(FilterUrl.instance().tab, FilterUrl.instance().title);
                        break;
                }

                LogUtil.info(getClass(), "urlValue = " + FilterUrl.instance().toString());

                filterMenu.close();

                // Entering the refreshing state runs onRefresh, so the search restarts at page 1
                // with the updated filters.
                listView.setRefreshing(false);
            }
        });

        filterMenu.setMenuAdapter(filterAdapter);

        listView.getRefreshableView().setEmptyView(getLayoutInflater().inflate(R.layout.empty_view, null));
        listView.getRefreshableView().getEmptyView().setVisibility(View.GONE);
    }

    @Override
    public void initData()
    {
        doctorPresenter = new DoctorApi();
        doctorPresenter.setCallback(this);

        Bundle bundle = getIntent().getExtras();

        if (bundle != null)
        {
            // 默认分类
            if (bundle.containsKey("extra:category"))
            {
                // A category passed in preselects the first tab: its description becomes the tab
                // label, the filter adapter marks it, and its code goes with every search.
                PatientCategory category = bundle.getParcelable("extra:category");

                if (null != category)
                {
                    filterMenu.setPositionIndicatorText(0, category.dec);
                    filterAdapter.selectCategory(category);
                    categoryCode = category.code;
                }
            }

            if (bundle.containsKey("extra:searchkey"))
            {
                searchKey = bundle.getString("extra:searchkey");
            }
        }

        // With permission denied no location report arrives, and that report is what starts the
        // first refresh, so the list stays empty until the user pulls down or picks a filter.
        PermissionHelper.with(this).setOnResultListener(new PermissionHelper.OnResultListener()
        {
            @Override
            public void onResult(boolean allowed, int requestCode)
            {
                if (allowed)
                {
                    startLocation();
                } else
                {
                    ToastUtils.show(App.getInstance(), "权限获取失败");
                }
            }
        }).request(Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION);
    }

    private void startLocation()
    {
        // Created only after permission is granted, so locationClient stays null when it is
        // denied; stopLocation checks for that.
        locationClient = new AMapLocationClient(this);
        locationOption = new AMapLocationClientOption();
        // 设置定位监听
        locationClient.setLocationListener(locationListener);
        // 设置为高精度定位模式
        locationOption.setLocationMode(AMapLocationClientOption.AMapLocationMode.Hight_Accuracy);
        // 设置定位参数
        // 设置定位间隔,单位毫秒
        locationOption.setInterval(2000);
        locationClient.setLocationOption(locationOption);
        // 启动定位
        locationClient.startLocation();
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id)
    {
        DoctorInfo info = (DoctorInfo) parent.getItemAtPosition(position);

        if (info != null)
        {
            Bundle bundle = new Bundle();
            // These are the keys DoctorDetailActivity reads: extra:id starts its detail request
            // and extra:title sets its header.
            bundle.putString("extra:id", info.doctorid);
            bundle.putString("extra:title", info.realname);
            openActivity(DoctorDetailActivity.class, bundle);
        }
    }

    AMapLocationListener locationListener = new AMapLocationListener()
    {
        @Override
        public void onLocationChanged(AMapLocation location)
        {
            if (location != null)
            {
                // Error code 0 is a successful fix; the coordinates are stored before the refresh
                // so the first search uses them, and stopping afterwards means the list loads once
                // from the first report rather than every 2000 ms.
                if (location.getErrorCode() == 0)
                {
                    latitude = location.getLatitude();
                    longitude = location.getLongitude();
                    listView.setRefreshing(false);
                    stopLocation();
                } else
                {
                    // Without a fix page 1 is loaded once with 0, 0, and location stops so the
                    // failure is not repeated every interval.
                    ToastUtils.show(App.getInstance(), "定位失败");
                    listView.setRefreshing(false);
                    stopLocation();
                }
            }
        }
    };

    @Override
    protected void onDestroy()
    {
        super.onDestroy();

        stopLocation();
        // Clears the shared filter state so a later screen using FilterUrl does not start with
        // this screen's picks.
        FilterUrl.instance().clear();
    }

    private void stopLocation()
    {
        if (locationClient != null)
        {
            locationClient.stopLocation();
            locationClient.unRegisterLocationListener(locationListener);
            locationClient.onDestroy();
        }
    }

    @Override
    public void onLastItemVisible()
    {
        doctorPresenter.setRequestCode(pageIndex);
        // Every argument comes from fields filled by the filter menu, the intent and the location
        // report, with ten doctors per page.
        doctorPresenter.searchDoctors(searchKey, categoryCode, levelFilter, getDistanceMeters(), sortFilter, latitude,
                longitude, pageIndex, 10);
    }

    @Override
    public void onRefresh(PullToRefreshBase<ListView> refreshView)
    {
        pageIndex = 1;
        doctorPresenter.setRequestCode(pageIndex);
        doctorPresenter.searchDoctors(searchKey, categoryCode, levelFilter, getDistanceMeters(), sortFilter, latitude,
                longitude, pageIndex, 10);
    }

    /**
     * Maps the Nearby row to a radius in meters: 1 gives 2000, 2 gives 5000, 3 gives 10000, 4
     * gives 50000; anything else, including the initial -1 and row 0, gives 0.
     */
    private int getDistanceMeters()
    {
        int distance = 0;
        if (distanceFilter == 1)
        {
            distance = 2000;

        } else if (distanceFilter == 2)
        {
            distance = 5000;

        } else if (distanceFilter == 3)
        {
            distance = 10000;

        } else if (distanceFilter == 4)
        {
            distance = 50000;
        }
        return distance;
    }

    @Override
    public void onResponse(Request request, Response response)
    {
        listView.onRefreshComplete();

        if (response.isError())
        {
            ToastUtils.show(App.getInstance(), response.errorMessage);
        }

        // Tested apart from isError rather than with else, so a reply without a DoctorList changes
        // nothing. Below, code 1 clears doctors, pageIndex advances, an empty page detaches the
        // last-item listener, and the empty view appears only when page 1 holds no doctors.
        if (response.isSuccess() && response.data instanceof DoctorList)
        {
            DoctorList list = response.castData(DoctorList.class);

            if (request.requestCode == 1)
            {
                doctors.clear();
            }

            pageIndex++;

            if (CollectionUtils.isEmpty(list.items))
            {
                listView.setOnLastItemVisibleListener(null);
            } else
            {
                doctors.addAll(list.items);
                listView.setOnLastItemVisibleListener(this);
            }

            if (request.requestCode == 1 && CollectionUtils.isEmpty(doctors))
            {
                listView.getRefreshableView().getEmptyView().setVisibility(View.VISIBLE);
            } else
            {
                listView.getRefreshableView().getEmptyView().setVisibility(View.GONE);
            }

            adapter.setItems(doctors);
        }
    }
}
