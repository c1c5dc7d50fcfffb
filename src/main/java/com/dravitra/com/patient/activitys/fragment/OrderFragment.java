/*
 * Lists one type of order in pages for a pull-to-refresh list, with the type taken from the "data"
 * argument set by newInstance. initData loads only when that argument is present. Refresh asks for
 * page 1 and reaching the last row asks for pageIndex; each request carries its page as the
 * request code. onResponse resets the list on a page-1 reply, appends non-empty pages, and shows
 * an empty view only when page 1 comes back with nothing. Broadcasts 7 and 8 start a fresh
 * refresh, and tapping an order opens its detail screen.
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
import com.dravitra.com.bean.OrderDetail;
import com.dravitra.com.bean.OrderDetailList;
import com.dravitra.com.patient.address.OrderApi;
import com.dravitra.com.patient.activitys.OrderDetailActivity;
import com.dravitra.com.patient.adapter.OrderAdapter;
import com.quanenix.lib.http.callback.ResponseCallback;
import com.quanenix.lib.http.model.Request;
import com.quanenix.lib.http.model.Response;
import com.quanenix.lib.utils.CollectionUtils;
import com.quanenix.lib.utils.ToastUtils;
import com.quanenix.lib.widget.pulltorefresh.PullToRefreshBase;
import com.quanenix.lib.widget.pulltorefresh.PullToRefreshListView;

import java.util.ArrayList;
import java.util.List;

public class OrderFragment extends BaseAnalyticFragment implements View.OnClickListener, AdapterView.OnItemClickListener, ResponseCallback, PullToRefreshBase.OnLastItemVisibleListener, PullToRefreshBase.OnRefreshListener<ListView> {

    private OrderAdapter orderAdapter;
    private PullToRefreshListView refreshListView;
    private OrderApi orderPresenter;
    /**
     * The order type is sent with every list request; it keeps its default of 0 if the "data"
     * argument is absent.
     */
    private int orderType;
    /**
     * The next page to ask for; it starts at 1 and is reset to 1 by onRefresh.
     */
    private int pageIndex = 1;
    private List<OrderDetail> orders = new ArrayList<>();

    @Override
    public View createContentView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState, String data) {
        return inflater.inflate(R.layout.order_fragment, container, false);
    }

    @Override
    public void initViews() {
        orderAdapter = new OrderAdapter(getActivity());
        orderAdapter.setClickListener(this);
        refreshListView = (PullToRefreshListView) findView(R.id.listView);
        refreshListView.setOnItemClickListener(this);
        refreshListView.setAdapter(orderAdapter);
        refreshListView.setOnLastItemVisibleListener(this);
        refreshListView.setOnRefreshListener(this);

        // The empty view is attached but hidden, so it does not flash before the first reply.
        refreshListView.getRefreshableView().setEmptyView(getActivity().getLayoutInflater().inflate(R.layout.empty_view, null));
        refreshListView.getRefreshableView().getEmptyView().setVisibility(View.GONE);
    }

    @Override
    public void initData() {
        orderPresenter = new OrderApi();
        orderPresenter.setCallback(this);
        Bundle bundle = getArguments();
        // Without the "data" argument the fragment never starts loading.
        if (bundle != null && bundle.containsKey("data")) {
            orderType = bundle.getInt("data");
            refreshListView.setRefreshing(false);
        }
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // Rows that are not an OrderDetail give null and are ignored.
        OrderDetail orderDetail = (OrderDetail) parent.getItemAtPosition(position);
        if (orderDetail != null) {
            OrderDetailActivity.start(getActivity(), orderDetail.orderid);
        }
    }

    /**
     * Always use this factory so initData finds the order type under the "data" key.
     */
    public static OrderFragment newInstance(int orderType) {
        Bundle bundle = new Bundle();
        bundle.putInt("data", orderType);
        OrderFragment orderFragment = new OrderFragment();
        orderFragment.setArguments(bundle);
        return orderFragment;
    }

    @Override
    public void onClick(View v) {
        if (isAdded()) {
            switch (v.getId()) {

            }
        }
    }

    @Override
    public void onResponse(Request request, Response response) {
        if (isAdded()) {
            refreshListView.onRefreshComplete();
            if (response.isError()) {
                ToastUtils.show(App.getInstance(), response.errorMessage);
            } else if (response.data instanceof OrderDetailList) {
                OrderDetailList orderDetails = response.castData(OrderDetailList.class);
                // first page replaces the current list
                if (request.requestCode == 1) {
                    orders.clear();
                }
                // Each list reply moves pageIndex on by one, whether or not it held any items;
                // e.g. page 1 leaves 2.
                pageIndex++;
                // An empty page stops paging by unhooking the listener, and only non-empty pages
                // are appended.
                if (CollectionUtils.isEmpty(orderDetails.items)) {
                    refreshListView.setOnLastItemVisibleListener(null);
                } else {
                    orders.addAll(orderDetails.items);
                    refreshListView.setOnLastItemVisibleListener(this);
                }
                // The empty view shows only after page 1 with no orders; a later empty page keeps
                // the rows already loaded and hides it.
                if (request.requestCode == 1 && CollectionUtils.isEmpty(orders)) {
                    refreshListView.getRefreshableView().getEmptyView().setVisibility(View.VISIBLE);
                } else {
                    refreshListView.getRefreshableView().getEmptyView().setVisibility(View.GONE);
                }
                orderAdapter.setItems(orders);
            }
        }
    }

    @Override
    public void onBroadcast(int resultCode, Bundle data) {
        super.onBroadcast(resultCode, data);
        switch (resultCode) {
            case 7:
            case 8:
                // Broadcast codes 7 and 8 reload the list from the first page through the refresh
                // indicator.
                refreshListView.setRefreshing(false);
                break;
        }
    }

    @Override
    public void onLastItemVisible() {
        // Nothing checks isAdded here, unlike MessageFragment; orderPresenter is set in initData.
        orderPresenter.setRequestCode(pageIndex);
        orderPresenter.getOrderList(orderType, pageIndex, 10);
    }

    @Override
    public void onRefresh(PullToRefreshBase<ListView> refreshView) {
        // Refresh restarts at page 1, so the page-1 reply clears the old orders before new ones
        // are added.
        pageIndex = 1;
        orderPresenter.setRequestCode(pageIndex);
        orderPresenter.getOrderList(orderType, pageIndex, 10);
    }
}
