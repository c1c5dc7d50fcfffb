/*
 * Shows the user's coupons in a pull-to-refresh list loaded ten at a time from CouponApi, and in
 * pick mode returns the tapped coupon to the caller. Each request's code is the page number it
 * asks for, so onResponse can tell a first page (code 1) from a later one. A refresh resets to
 * page 1, and reaching the last item asks for the next page, until an empty page removes that
 * listener.
 */
package com.dravitra.com.patient.activitys;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

import com.dravitra.com.R;
import com.dravitra.com.app.App;
import com.dravitra.com.bean.Coupon;
import com.dravitra.com.bean.CouponList;
import com.dravitra.com.patient.address.CouponApi;
import com.dravitra.com.patient.adapter.CouponAdapter;
import com.quanenix.lib.http.callback.ResponseCallback;
import com.quanenix.lib.http.model.Request;
import com.quanenix.lib.http.model.Response;
import com.quanenix.lib.activity.BaseActivity;
import com.quanenix.lib.utils.CollectionUtils;
import com.quanenix.lib.utils.ToastUtils;
import com.quanenix.lib.widget.pulltorefresh.PullToRefreshBase;
import com.quanenix.lib.widget.pulltorefresh.PullToRefreshListView;

import java.util.ArrayList;
import java.util.List;

public class CouponActivity extends BaseActivity implements ResponseCallback, PullToRefreshBase.OnLastItemVisibleListener, PullToRefreshBase.OnRefreshListener<ListView> {
    private CouponApi couponPresenter;
    private CouponAdapter couponAdapter;
    private PullToRefreshListView couponListView;
    /**
     * Next page to request; reset to 1 by a refresh and advanced after every successful list
     * reply.
     */
    private int page = 1;
    private List<Coupon> coupons = new ArrayList<>();
    /**
     * Set from the "data" extra; while false, item taps do nothing.
     */
    private boolean pickMode = false;

    @Override
    public void onRestore(Bundle savedInstanceState, String title) {
        setContentView(R.layout.coupon);
    }

    @Override
    public void initViews() {
        couponListView = (PullToRefreshListView) findViewById(R.id.listView);
        couponAdapter = new CouponAdapter(this);
        couponListView.setOnLastItemVisibleListener(this);
        couponListView.setOnRefreshListener(this);
        couponListView.getRefreshableView().setEmptyView(getLayoutInflater().inflate(R.layout.empty_view, null));
        // The empty view stays hidden until a first page comes back with no coupons.
        couponListView.getRefreshableView().getEmptyView().setVisibility(View.GONE);
        couponListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int position, long id) {
                Coupon coupon = (Coupon) adapterView.getItemAtPosition(position);
                if (coupon != null && pickMode) {
                    Intent intent = new Intent();
                    Bundle bundle = new Bundle();
                    // Returned as a Parcelable under "data", the same key the launch uses for the
                    // pick flag.
                    bundle.putParcelable("data", coupon);
                    intent.putExtras(bundle);
                    setResult(Activity.RESULT_OK, intent);
                    finish();
                }
            }
        });
    }

    @Override
    public void initData() {
        couponPresenter = new CouponApi();
        couponPresenter.setCallback(this);
        couponListView.setAdapter(couponAdapter);
        couponListView.setRefreshing(false);
        Bundle extras = getIntent().getExtras();
        if (extras != null) {
            if (extras.containsKey("data")) {
                // A missing key keeps pick mode off.
                pickMode = extras.getBoolean("data");
            }
        }
    }

    @Override
    public void onResponse(Request request, Response response) {
        couponListView.onRefreshComplete();
        if (response.isError()) {
            ToastUtils.show(App.getInstance(), response.errorMessage);
        } else {
            if (response.data instanceof CouponList) {
                CouponList couponList = response.castData(CouponList.class);
                if (request.requestCode == 1) {
                    // A first-page reply replaces the list; later pages append to it.
                    coupons.clear();
                }
                page++;
                // An empty page stops further paging by removing the last-item listener, and a
                // nonempty page restores it. For example, after page 1 returns ten items, page
                // becomes 2 and scrolling to the end requests page 2. If that page is empty, page
                // becomes 3 and scrolling loads nothing more.
                if (CollectionUtils.isEmpty(couponList.items)) {
                    couponListView.setOnLastItemVisibleListener(null);
                } else {
                    coupons.addAll(couponList.items);
                    couponListView.setOnLastItemVisibleListener(this);
                }
                // Only an empty first page shows the empty view; an empty later page keeps the
                // earlier items visible.
                if (request.requestCode == 1 && CollectionUtils.isEmpty(coupons)) {
                    couponListView.getRefreshableView().getEmptyView().setVisibility(View.VISIBLE);
                } else {
                    couponListView.getRefreshableView().getEmptyView().setVisibility(View.GONE);
                }
                couponAdapter.setItems(coupons);
            }
        }
    }

    public static void start(Activity activity, boolean pickMode, int requestCode) {
        Intent intent = new Intent(activity, CouponActivity.class);
        Bundle bundle = new Bundle();
        bundle.putBoolean("data", pickMode);
        intent.putExtras(bundle);
        activity.startActivityForResult(intent, requestCode);
    }

    @Override
    public void onLastItemVisible() {
        // Tags the request with its page so onResponse knows whether to clear the list.
        couponPresenter.setRequestCode(page);
        couponPresenter.getCouponList(page, 10);
    }

    @Override
    public void onRefresh(PullToRefreshBase<ListView> pullToRefreshBase) {
        page = 1;
        couponPresenter.setRequestCode(page);
        couponPresenter.getCouponList(page, 10);
    }
}
