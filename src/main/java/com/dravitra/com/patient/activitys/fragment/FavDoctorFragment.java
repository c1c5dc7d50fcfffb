/*
 * Shows the collected doctors as a paged, pull-to-refresh list and opens a doctor's detail screen
 * when one is tapped. Requests go out through one VideoApi whose callback is this fragment. Pages
 * come back in onResponse, which fills the shared doctors list and hands it to the adapter. The
 * page number doubles as the request code, so a response tagged 1 marks a fresh first page.
 * initViews must run before initData, which creates the loader and starts the first refresh.
 */
package com.dravitra.com.patient.activitys.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;

import com.dravitra.com.R;
import com.dravitra.com.app.App;
import com.dravitra.com.base.BaseAnalyticFragment;
import com.dravitra.com.bean.DoctorInfo;
import com.dravitra.com.bean.DoctorList;
import com.dravitra.com.patient.address.VideoApi;
import com.dravitra.com.patient.activitys.DoctorDetailActivity;
import com.dravitra.com.patient.adapter.DoctorListAdapter;
import com.quanenix.lib.http.callback.ResponseCallback;
import com.quanenix.lib.http.model.Request;
import com.quanenix.lib.http.model.Response;
import com.quanenix.lib.utils.CollectionUtils;
import com.quanenix.lib.utils.ToastUtils;
import com.quanenix.lib.widget.pulltorefresh.PullToRefreshBase;
import com.quanenix.lib.widget.pulltorefresh.PullToRefreshListView;

import java.util.ArrayList;
import java.util.List;

public class FavDoctorFragment extends BaseAnalyticFragment implements View.OnClickListener,
        AdapterView.OnItemClickListener, ResponseCallback, PullToRefreshBase.OnLastItemVisibleListener,
        PullToRefreshBase.OnRefreshListener<ListView> {

    private DoctorListAdapter adapter;
    private PullToRefreshListView listView;
    private VideoApi loader;
    /**
     * This is the next page to request. It stays 0 until onRefresh sets it to 1, and each
     * successful page response adds one.
     */
    private int pageIndex;
    /**
     * Rows gathered across pages. They are cleared only when a page-1 response arrives.
     */
    private List<DoctorInfo> doctors = new ArrayList<>();


    @Override
    public View createContentView(LayoutInflater inflater, ViewGroup container, Bundle saveState, String state) {
        return inflater.inflate(R.layout.order_fragment, container, false);
    }

    /**
     * Builds the adapter and list wiring; initData later dereferences listView, so this must have
     * run first.
     */
    @Override
    public void initViews() {
        adapter = new DoctorListAdapter(getActivity());
        listView = findView(R.id.listView);
        listView.setOnItemClickListener(this);
        listView.setAdapter(adapter);
        listView.setOnLastItemVisibleListener(this);
        listView.setOnRefreshListener(this);

        // The empty view is attached to the inner ListView but hidden at once, so it shows only
        // when onResponse finds an empty first page.
        listView.getRefreshableView().setEmptyView(getActivity()
                .getLayoutInflater().inflate(R.layout.empty_view, null));
        listView.getRefreshableView().getEmptyView().setVisibility(View.GONE);
    }


    /**
     * Creates the loader here, so onLastItemVisible and onRefresh before this point would hit a null
     * loader; setRefreshing starts the first load.
     */
    @Override
    public void initData() {
        loader = new VideoApi();
        loader.setCallback(this);
        listView.setRefreshing(false);
    }


    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        if (isAdded()) {
            // A null item means there is nothing at that position, and then nothing is opened.
            DoctorInfo doctor = (DoctorInfo) parent.getItemAtPosition(position);
            if (doctor != null) {
                Bundle bundle = new Bundle();
                bundle.putString("extra:id", doctor.objid);
                bundle.putString("extra:title", doctor.docname);
                openActivity(DoctorDetailActivity.class, bundle);
            }
        }
    }

    @Override
    public void onClick(View v) {
        if (isAdded()) {
            switch (v.getId()) {

            }
        }
    }


    @Override
    public void onLastItemVisible() {
        if (isAdded()) {
            // The page index is passed as the request code, the same way onRefresh does it.
            loader.setRequestCode(pageIndex);
            loader.getCollectedDoctors(pageIndex, 10);
        }
    }

    @Override
    public void onRefresh(PullToRefreshBase<ListView> refreshView) {
        if (isAdded()) {
            // Resetting to 1 also makes the request code 1, which tells onResponse to drop the old
            // rows.
            pageIndex = 1;
            loader.setRequestCode(pageIndex);
            loader.getCollectedDoctors(pageIndex, 10);
        }
    }

    @Override
    public void onResponse(Request request, Response response) {
        if (isAdded()) {
            // The refresh indicator is ended on every response, including errors.
            listView.onRefreshComplete();
            if (response.isError()) {
                // pageIndex is not advanced here, so the next scroll to the end asks for the same
                // page again.
                ToastUtils.show(App.getInstance(), response.errorMessage);
            } else if (response.data instanceof DoctorList) {
                DoctorList result = response.castData(DoctorList.class);
                // For example, a refresh sends page 1 with code 1: the list is cleared and
                // pageIndex becomes 2. Scrolling to the end then sends page 2 with code 2, which
                // appends rows and moves pageIndex to 3.
                if (request.requestCode == 1) {
                    doctors.clear();
                }
                pageIndex++;
                if (CollectionUtils.isEmpty(result.items)) {
                    // An empty page stops further paging by unhooking the last-item listener. The
                    // next page with items hooks it back.
                    listView.setOnLastItemVisibleListener(null);
                } else {
                    doctors.addAll(result.items);
                    listView.setOnLastItemVisibleListener(this);
                }

                // The empty view shows only for a first page with no rows. An empty later page
                // leaves the earlier rows on screen.
                if (request.requestCode == 1 && CollectionUtils.isEmpty(doctors)) {
                    listView.getRefreshableView().getEmptyView().setVisibility(View.VISIBLE);
                } else {
                    listView.getRefreshableView().getEmptyView().setVisibility(View.GONE);
                }

                adapter.setItems(doctors);
            }
        }
    }
}
