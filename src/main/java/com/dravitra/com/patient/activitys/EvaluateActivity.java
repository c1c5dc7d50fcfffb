/*
 * Lists a doctor's reviews ten per page through CommentAdapter, opened by start from the doctor
 * detail screen with the doctor id under "data". The setRefreshing call in initData runs onRefresh
 * for page 1, and reaching the last row asks for the next page. Each request's code is its page
 * number, so onResponse clears evaluates only for a code-1 reply before appending the new page and
 * handing the whole list to the adapter.
 */
package com.dravitra.com.patient.activitys;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.widget.ListView;

import com.dravitra.com.R;
import com.dravitra.com.app.App;
import com.dravitra.com.bean.Evaluate;
import com.dravitra.com.bean.EvaluateList;
import com.dravitra.com.doctor.api.DoctorEvaluateApi;
import com.dravitra.com.patient.adapter.CommentAdapter;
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

public class EvaluateActivity extends BaseActivity implements ResponseCallback, PullToRefreshBase.OnLastItemVisibleListener, PullToRefreshBase.OnRefreshListener<ListView>
{

    private PullToRefreshListView listView;

    private CommentAdapter adapter;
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
        adapter = new CommentAdapter(this);
        listView.setOnLastItemVisibleListener(this);
        listView.setOnRefreshListener(this);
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

        evaluatePresenter = new DoctorEvaluateApi();
        evaluatePresenter.setCallback(this);

        listView.setRefreshing(false);
    }

    @Override
    public void onResponse(Request request, Response response)
    {
        // Ends the refresh indicator for every reply; on error pageIndex stays put, so the next
        // request repeats that page.
        listView.onRefreshComplete();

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

            // An empty page detaches the last-item listener so scrolling stops fetching; only a
            // reply with items attaches it again. No empty view is set up here, so a doctor
            // without reviews shows an empty list.
            if (CollectionUtils.isEmpty(list.items))
            {
                listView.setOnLastItemVisibleListener(null);
            } else
            {
                evaluates.addAll(list.items);
                listView.setOnLastItemVisibleListener(this);
            }

            adapter.setItems(evaluates);
        }
    }

    /**
     * The id travels under the "data" key, the one initData reads back.
     */
    public static void start(Activity activity, String doctorId)
    {
        Intent intent = new Intent(activity, EvaluateActivity.class);
        Bundle bundle = new Bundle();
        bundle.putString("data", doctorId);
        intent.putExtras(bundle);
        activity.startActivity(intent);
    }

    @Override
    public void onLastItemVisible()
    {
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
