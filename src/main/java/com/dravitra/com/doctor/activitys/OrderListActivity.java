/*
 * Lists orders in a pull-to-refresh list with paging. A refresh resets page to 1 and requests the
 * first page; reaching the last item requests the current page. Each request's code is its page
 * number, so onResponse replaces the list for page 1, appends for later pages, and then advances
 * page. An empty page detaches the last-item listener, which stops paging until a later non-empty
 * response reattaches it. Tapping an order opens the service screen for states 1 to 3 and the
 * detail screen for any other state.
 */
package com.dravitra.com.doctor.activitys;

import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

import com.dravitra.com.R;
import com.dravitra.com.app.App;
import com.dravitra.com.bean.OrderDetail;
import com.dravitra.com.bean.OrderDetailList;
import com.dravitra.com.doctor.api.DoctorOrderApi;
import com.dravitra.com.patient.adapter.OrderAdapter;
import com.quanenix.lib.activity.BaseActivity;
import com.quanenix.lib.http.callback.ResponseCallback;
import com.quanenix.lib.http.model.Request;
import com.quanenix.lib.http.model.Response;
import com.quanenix.lib.utils.CollectionUtils;
import com.quanenix.lib.utils.ToastUtils;
import com.quanenix.lib.widget.pulltorefresh.PullToRefreshBase;
import com.quanenix.lib.widget.pulltorefresh.PullToRefreshListView;

import java.util.ArrayList;
import java.util.List;

public class OrderListActivity extends BaseActivity implements View.OnClickListener, AdapterView.OnItemClickListener, ResponseCallback, PullToRefreshBase.OnLastItemVisibleListener, PullToRefreshBase.OnRefreshListener<ListView> {

    private OrderAdapter adapter;
    private PullToRefreshListView listView;
    /**
     * Next page to request; it starts at 1 and goes up by one on each successful list response.
     */
    private int page = 1;
    /**
     * The adapter is handed this same list after each list response.
     */
    private List<OrderDetail> orderList = new ArrayList<>();
    private DoctorOrderApi presenter;

    @Override
    public void onRestore(Bundle savedInstanceState, String title) {
        setContentView(R.layout.doctor_order_list);
    }

    @Override
    public void initViews() {
        adapter = new OrderAdapter(this);
        adapter.setEvaluateClickListener(this);
        listView = (PullToRefreshListView) findViewById(R.id.listView);
        listView.setAdapter(adapter);
        listView.setOnItemClickListener(this);
        listView.setOnLastItemVisibleListener(this);
        listView.setOnRefreshListener(this);
        // The empty view starts hidden; onResponse shows it only when a page-1 response leaves the
        // list empty.
        listView.getRefreshableView().setEmptyView(getLayoutInflater().inflate(R.layout.empty_view, null));
        listView.getRefreshableView().getEmptyView().setVisibility(View.GONE);

    }

    @Override
    public void initData() {
        presenter = new DoctorOrderApi();
        presenter.setCallback(this);
        // No request is sent here; pages are requested only from onRefresh and onLastItemVisible.
        listView.setRefreshing(false);
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {

        }
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        OrderDetail orderDetail = (OrderDetail) parent.getItemAtPosition(position);
        if (orderDetail != null) {
            switch (orderDetail.state) {
                case 1:
                case 2:
                case 3:
                    // States 1 to 3 open ServiceActivity; every other state opens the detail
                    // screen.
                    ServiceActivity.launch(this, orderDetail.orderid);
                    break;
                default:
                    OrderDetailActivity.start(this,orderDetail.orderid);
                    break;
            }
        }
    }

    @Override
    public void onResponse(Request request, Response response) {
        // Called first so the refresh indicator stops on both error and success.
        listView.onRefreshComplete();
        if (response.isError()) {
            ToastUtils.show(App.getInstance(), response.errorMessage);
        } else {
            if (response.data instanceof OrderDetailList) {
                OrderDetailList orderDetailList = response.castData(OrderDetailList.class);
                // The request code equals the page asked for, so code 1 marks a fresh load that
                // drops the old items.
                if (request.requestCode == 1) {
                    orderList.clear();
                }
                // Advances even when the page is empty; after a fresh load of page 1, page becomes
                // 2.
                page++;
                if (CollectionUtils.isEmpty(orderDetailList.items)) {
                    listView.setOnLastItemVisibleListener(null);
                } else {
                    orderList.addAll(orderDetailList.items);
                    listView.setOnLastItemVisibleListener(this);
                }
                // An empty later page keeps the loaded items and hides the empty view.
                if (request.requestCode==1 && CollectionUtils.isEmpty(orderList)) {
                    listView.getRefreshableView().getEmptyView().setVisibility(View.VISIBLE);
                } else {
                    listView.getRefreshableView().getEmptyView().setVisibility(View.GONE);
                }
                adapter.setItems(orderList);
            }
        }
    }

    @Override
    public void onBroadcast(int id, Bundle bundle) {
        super.onBroadcast(id, bundle);
        switch (id) {
            case 7:
                listView.setRefreshing(false);
                break;
        }
    }

    @Override
    public void onLastItemVisible() {
        // Using the page as the request code lets onResponse tell a first page from a later one.
        presenter.setRequestCode(page);
        presenter.getOrderList(-1, page, 10);
    }

    @Override
    public void onRefresh(PullToRefreshBase<ListView> refreshView) {
        // Resets paging, then asks for page 1 with 10 items, the same page size as
        // onLastItemVisible.
        page = 1;
        presenter.setRequestCode(page);
        presenter.getOrderList(-1, page, 10);
    }
}
