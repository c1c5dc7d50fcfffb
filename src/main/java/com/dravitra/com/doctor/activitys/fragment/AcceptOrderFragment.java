/*
 * Shows a paged, pull-to-refresh list of orders of one type and lets the doctor accept one. The
 * page index doubles as the request code, so onResponse can tell a first-page load (code 1) from a
 * later page and decide whether to clear the list. A refresh resets to page 1, reaching the last
 * visible row asks for the current page, and each successful list reply advances the index by one.
 * Accepting an order asks for its booking detail, and that reply, recognised by its data type,
 * opens the service screen for the order.
 */
package com.dravitra.com.doctor.activitys.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;

import cn.refactor.lib.colordialog.ColorDialog;

import com.dravitra.com.R;
import com.dravitra.com.app.App;
import com.dravitra.com.bean.AcceptList;
import com.dravitra.com.bean.AcceptOrderInfo;
import com.dravitra.com.bean.OrderDetail;
import com.dravitra.com.doctor.activitys.ServiceActivity;
import com.dravitra.com.doctor.adapter.AcceptOrderAdapter;
import com.dravitra.com.doctor.api.DoctorOrderApi;
import com.quanenix.lib.activity.BaseFragment;
import com.quanenix.lib.http.callback.ResponseCallback;
import com.quanenix.lib.http.model.Request;
import com.quanenix.lib.http.model.Response;
import com.quanenix.lib.utils.CollectionUtils;
import com.quanenix.lib.utils.ToastUtils;
import com.quanenix.lib.widget.pulltorefresh.PullToRefreshBase;
import com.quanenix.lib.widget.pulltorefresh.PullToRefreshListView;

import java.util.ArrayList;
import java.util.List;

public class AcceptOrderFragment extends BaseFragment implements  ResponseCallback,
        PullToRefreshBase.OnLastItemVisibleListener, PullToRefreshBase.OnRefreshListener<ListView> {
    private PullToRefreshListView  listView;
    private DoctorOrderApi presenter;
    private AcceptOrderAdapter adapter;
    /**
     * Read from the "extra:type" argument that newInstance sets; it stays 0 if the argument is
     * missing.
     */
    private int orderType;
    /**
     * The next page to fetch, starting at 1; it is also the request code sent with that fetch.
     */
    private int pageIndex=1;
    /**
     * Accumulates every loaded page and is handed whole to the adapter after each list reply.
     */
    private List<AcceptOrderInfo> orders = new ArrayList<>();

    @Override
    public View onCreateContentView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState, String title) {
        return inflater.inflate(R.layout.order_fragment, container, false);
    }

    @Override
    public void initViews() {
        adapter = new AcceptOrderAdapter(getActivity());
        adapter.setClickListener(new View.OnClickListener() {
            @Override
            public void onClick(final View view) {
                switch (view.getId()) {
                    case R.id.accept_btn:
                        final ColorDialog dialog = new ColorDialog(getActivity());
                        dialog.setColor(getResources().getColor(R.color.common_color));
                        dialog.setTitle("接单");
                        dialog.setAnimationEnable(true);
                        dialog.setContentText("是否接单?");

                        dialog.setNegativeListener(getString(R.string.cancel), new ColorDialog.OnNegativeListener() {
                            @Override
                            public void onClick(ColorDialog colorDialog) {
                                colorDialog.dismiss();
                            }
                        }).setPositiveListener(getString(R.string.yes), new ColorDialog.OnPositiveListener() {
                            @Override
                            public void onClick(ColorDialog colorDialog) {
                                // The row's AcceptOrderInfo is read from the button's tag when the
                                // confirm button is pressed, not when the dialog opens.
                                AcceptOrderInfo info = (AcceptOrderInfo) view.getTag();
                                // No request code is set here, so the reply is told apart from
                                // list replies by its OrderDetail data type rather than by its
                                // code.
                                presenter.getBespeakDetail(info.bespeakid);
                                colorDialog.dismiss();
                            }
                        }).show();
                        break;
                }
            }
        });
        listView = (PullToRefreshListView) findView(R.id.listView);

        listView.setAdapter(adapter);
        listView.setOnLastItemVisibleListener(this);
        listView.setOnRefreshListener(this);

        ListView actualListView = listView.getRefreshableView();
        // The empty view starts hidden so it does not appear before the first page has arrived.
        actualListView.setEmptyView(getActivity().getLayoutInflater().inflate(R.layout.empty_view,  null));
        actualListView.getEmptyView().setVisibility(View.GONE);
    }

    @Override
    public void initData() {
        presenter = new DoctorOrderApi();
        presenter.setCallback(this);

        Bundle bundle = getArguments();
        if (bundle != null && bundle.containsKey("extra:type")) {
            orderType = bundle.getInt("extra:type");
        }
        // No list request is sent directly here; the first load is left to the list's refresh
        // handling.
        listView.setRefreshing(false);
    }

    @Override
    public void onResponse(Request request, Response response) {
        // Replies that arrive after the fragment is detached are dropped before any view is
        // touched.
        if (!isAdded()) {
            return;
        }
        // Called before the error check so that the refresh indicator also stops when a request
        // fails.
        listView.onRefreshComplete();

        if (response.isError()) {
            ToastUtils.show(App.getInstance(), response.errorMessage);
            return;
        }
        if (response.data instanceof AcceptList) {
            AcceptList list = response.castData(AcceptList.class);
            if (request.requestCode == 1) {
                orders.clear();
            }
            // Advances after every list reply, empty or not. For example, a refresh sends page 1
            // with code 1; its reply clears the old rows and sets pageIndex to 2. Scrolling to the
            // end then sends page 2 with code 2, and that reply appends rows and sets pageIndex to
            // 3.
            pageIndex ++;

            if (CollectionUtils.isEmpty(list.items)) {
                // An empty page removes the last-item listener, so scrolling to the end stops
                // requesting; the next non-empty page, for example after a refresh, puts the
                // listener back.
                listView.setOnLastItemVisibleListener(null);
            } else {
                orders.addAll(list.items);
                listView.setOnLastItemVisibleListener(this);
            }

            // The empty view shows only when a first-page load leaves no orders; an empty later
            // page keeps the rows already shown.
            if (request.requestCode == 1 && CollectionUtils.isEmpty(orders)) {
                listView.getRefreshableView().getEmptyView().setVisibility(View.VISIBLE);
            } else {
                listView.getRefreshableView().getEmptyView().setVisibility(View.GONE);
            }

            adapter.setItems(orders);
        } else if (response.data instanceof OrderDetail) {
            OrderDetail detail = response.castData(OrderDetail.class);
            ServiceActivity.launch(getActivity(), detail.orderid);
        }
    }
    public static AcceptOrderFragment newInstance(int orderType) {
        Bundle bundle = new Bundle();
        bundle.putInt("extra:type", orderType);

        AcceptOrderFragment fragment = new AcceptOrderFragment();
        fragment.setArguments(bundle);
        return fragment;
    }


    @Override
    public void onLastItemVisible() {
        // The page number is sent as the request code so that the response handler can detect the
        // first page.
        presenter.setRequestCode(pageIndex);
        // Each request asks for ten items.
        presenter.getAcceptList(orderType, pageIndex, 10);
    }

    @Override
    public void onRefresh(PullToRefreshBase<ListView> refreshView) {
        // Resetting to 1 makes the reply clear the accumulated orders before the new ones are
        // added.
        pageIndex = 1;
        presenter.setRequestCode(pageIndex);
        presenter.getAcceptList(orderType, pageIndex, 10);
    }
}
