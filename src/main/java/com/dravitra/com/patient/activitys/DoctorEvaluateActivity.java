/*
 * Pages through reviews ten at a time into a pull-to-refresh list, for one doctor when a "data" id
 * is passed and otherwise with no id. Pulling down, or the setRefreshing call in initData, runs
 * onRefresh to restart at page 1; reaching the last row runs onLastItemVisible for the next page.
 * Each request's code is its page number, and onResponse uses code 1 to replace rather than append
 * the accumulated evaluates list, which it hands whole to the adapter after every successful
 * reply.
 */
package com.dravitra.com.patient.activitys;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.ListView;

import com.dravitra.com.R;
import com.dravitra.com.app.App;
import com.dravitra.com.bean.Evaluate;
import com.dravitra.com.bean.EvaluateList;
import com.dravitra.com.doctor.api.DoctorEvaluateApi;
import com.dravitra.com.patient.adapter.DoctorEvaluateAdapter;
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

public class DoctorEvaluateActivity extends BaseActivity implements ResponseCallback, PullToRefreshBase.OnLastItemVisibleListener, PullToRefreshBase.OnRefreshListener<ListView>
{

    private PullToRefreshListView listView;

    private DoctorEvaluateAdapter adapter;
    private DoctorEvaluateApi evaluatePresenter;

    private String doctorId;
    /**
     * Next page to request; a refresh resets it to 1, and each successful reply advances it, even
     * one with no items.
     */
    private int pageIndex = 1;

    private List<Evaluate> evaluates = new ArrayList<>();

    @Override
    public void onRestore(Bundle savedInstanceState, String tag)
    {
        setContentView(R.layout.doctor_evaluate);
    }

    @Override
    public void initViews()
    {
        listView = (PullToRefreshListView) findViewById(R.id.listView);
        adapter = new DoctorEvaluateAdapter(this);
        listView.setOnLastItemVisibleListener(this);
        listView.setOnRefreshListener(this);

        // The empty view starts hidden so it does not show before the first page arrives;
        // onResponse shows it only when page 1 comes back with nothing.
        listView.getRefreshableView().setEmptyView(getLayoutInflater().inflate(R.layout.empty_view, null));
        listView.getRefreshableView().getEmptyView().setVisibility(View.GONE);
    }

    @Override
    public void initData()
    {
        listView.setAdapter(adapter);

        Bundle bundle = getIntent().getExtras();

        if (bundle != null && bundle.containsKey("data"))
        {
            doctorId = bundle.getString("data");
        }

        // Selects the adapter's type: 0 when no doctor id was passed, 1 when one was.
        adapter.setEvaluateType(TextUtils.isEmpty(doctorId) ? 0 : 1);
        evaluatePresenter = new DoctorEvaluateApi();
        evaluatePresenter.setCallback(this);

        listView.setRefreshing(false);
    }

    @Override
    public void onResponse(Request request, Response response)
    {
        listView.onRefreshComplete();

        // On error pageIndex is not advanced, so the next request asks for the same page again.
        if (response.isError())
        {
            ToastUtils.show(App.getInstance(), response.errorMessage);
        } else if (response.data instanceof EvaluateList)
        {
            EvaluateList list = response.castData(EvaluateList.class);

            if (request.requestCode == 1)
            {
                evaluates.clear();
            }

            pageIndex++;

            // An empty page detaches the last-item listener so scrolling to the end stops
            // requesting; only a later reply with items attaches it again. Example: page 1 with 10
            // items leaves pageIndex 2, then an empty page 2 detaches the listener and leaves
            // pageIndex 3.
            if (CollectionUtils.isEmpty(list.items))
            {
                listView.setOnLastItemVisibleListener(null);
            } else
            {
                evaluates.addAll(list.items);
                listView.setOnLastItemVisibleListener(this);
            }

            if (request.requestCode == 1 && CollectionUtils.isEmpty(evaluates))
            {
                listView.getRefreshableView().getEmptyView().setVisibility(View.VISIBLE);
            } else
            {
                listView.getRefreshableView().getEmptyView().setVisibility(View.GONE);
            }

            adapter.setItems(evaluates);
        }
    }

    public static void start(Activity activity, String doctorId)
    {
        Intent intent = new Intent(activity, DoctorEvaluateActivity.class);
        Bundle bundle = new Bundle();
        bundle.putString("data", doctorId);
        intent.putExtras(bundle);
        activity.startActivity(intent);
    }

    @Override
    public void onLastItemVisible()
    {
        // Page number doubles as the request tag, checked as request.requestCode in onResponse.
        evaluatePresenter.setRequestCode(pageIndex);
        evaluatePresenter.getEvaluateList(pageIndex, 10, doctorId);
    }

    @Override
    public void onRefresh(PullToRefreshBase<ListView> refreshView)
    {
        pageIndex = 1;
        evaluatePresenter.setRequestCode(pageIndex);
        evaluatePresenter.getEvaluateList(pageIndex, 10, doctorId);
    }
}
