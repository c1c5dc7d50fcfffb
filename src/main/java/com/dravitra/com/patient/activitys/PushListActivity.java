/*
 * Shows push messages in a paged list with pull-to-refresh and load-more when the last row scrolls
 * into view. A pull resets to page 1, and reaching the last row asks PushListApi for the current
 * page with 10 items. The page number is also used as the request code, so onResponse can tell a
 * first-page load, which replaces the list, from a page that is appended. pageNumber and
 * pushContents are the state these callbacks share. Tapping a message of type 0 or 1 opens
 * WebActivity.
 */
package com.dravitra.com.patient.activitys;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

import com.dravitra.com.R;
import com.dravitra.com.app.App;
import com.dravitra.com.bean.PushContent;
import com.dravitra.com.bean.PushList;
import com.dravitra.com.patient.address.PushListApi;
import com.dravitra.com.patient.adapter.PushAdapter;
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

public class PushListActivity extends BaseActivity implements ResponseCallback, PullToRefreshBase.OnLastItemVisibleListener, PullToRefreshBase.OnRefreshListener<ListView> {


    private PushAdapter adapter;
    private PushListApi pushPresenter;
    private PullToRefreshListView refreshListView;

    /**
     * Next page to ask for; it starts at 1, onRefresh puts it back to 1, and each successful
     * PushList response adds 1.
     */
    private int pageNumber = 1;

    /**
     * Holds every message loaded since the last first-page response, and is handed to the adapter
     * as a whole after each page.
     */
    private List<PushContent> pushContents = new ArrayList<>();

    @Override
    public void onRestore(Bundle savedInstanceState, String data) {
        setContentView(R.layout.push_list);
    }

    @Override
    public void initViews() {
        refreshListView = (PullToRefreshListView) findViewById(R.id.listView);
        refreshListView.setOnLastItemVisibleListener(this);
        refreshListView.setOnRefreshListener(this);

        adapter = new PushAdapter(this);
        refreshListView.setAdapter(adapter);
        // The empty view is inflated with no parent and only turned visible when a first-page
        // response leaves the list empty.
        refreshListView.getRefreshableView().setEmptyView(getLayoutInflater().inflate(R.layout.empty_view, null));
        refreshListView.getRefreshableView().getEmptyView().setVisibility(View.GONE);

        refreshListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapter, View view, int position, long id) {
                PushContent item = (PushContent) adapter.getItemAtPosition(position);
                if (item != null) {
                    Bundle bundle = new Bundle();
                    // Types 0 and 1 are handled the same way and any other type does nothing; a
                    // message with a url opens that address, otherwise its content is passed as
                    // inline page data.
                    switch (item.messagetype) {
                        case 0:
                            bundle.putString("extra:title", item.topic);
                            if (TextUtils.isEmpty(item.url)) {
                                bundle.putString("extra:web_data", item.content);
                            } else {
                                bundle.putString("extra:url", item.url);
                            }
                            openActivity(WebActivity.class, bundle);
                            break;
                        case 1:
                            bundle.putString("extra:title", item.topic);
                            if (TextUtils.isEmpty(item.url)) {
                                bundle.putString("extra:web_data", item.content);
                            } else {
                                bundle.putString("extra:url", item.url);
                            }
                            openActivity(WebActivity.class, bundle);
                            break;
                    }
                }
            }
        });
    }

    @Override
    public void initData() {
        pushPresenter = new PushListApi();
        pushPresenter.setCallback(this);
        // Puts the list into its refreshing state as the screen opens; onResponse ends that state
        // with onRefreshComplete.
        refreshListView.setRefreshing(false);
    }

    @Override
    public void onResponse(Request request, Response response) {
        // Ends the refresh indicator before any checks, so it also stops on an error response.
        refreshListView.onRefreshComplete();
        if (response.isError()) {
            ToastUtils.show(App.getInstance(), response.errorMessage);
        } else {
            if (response.data instanceof PushList) {
                PushList pushList = response.castData(PushList.class);
                // Request code 1 means page 1 was asked for, so the old rows are dropped before
                // the new page is added.
                if (request.requestCode == 1) {
                    pushContents.clear();
                }
                // The count goes up even when the page is empty, while an error response leaves it
                // as it was, so the next scroll asks for the same page again. Example: a refresh
                // loads page 1, the count becomes 2, and the next scroll to the end asks for page
                // 2.
                pageNumber++;

                // An empty page removes the load-more listener so scrolling to the end sends no
                // more requests; a later non-empty page, such as one from a pull refresh, sets it
                // again.
                if (CollectionUtils.isEmpty(pushList.items)) {
                    refreshListView.setOnLastItemVisibleListener(null);
                } else {
                    pushContents.addAll(pushList.items);
                    refreshListView.setOnLastItemVisibleListener(this);
                }

                // The empty view appears only for an empty first page; an empty later page keeps
                // the rows already shown.
                if (request.requestCode == 1 && CollectionUtils.isEmpty(pushContents)) {
                    refreshListView.getRefreshableView().getEmptyView().setVisibility(View.VISIBLE);
                } else {
                    refreshListView.getRefreshableView().getEmptyView().setVisibility(View.GONE);
                }

                adapter.setItems(pushContents);
            }
        }
    }

    @Override
    public void onLastItemVisible() {
        // The request code equals the page asked for, so page 1 is the only load-more response
        // that clears the list.
        pushPresenter.setRequestCode(pageNumber);
        pushPresenter.getPushList(pageNumber, 10);
    }

    @Override
    public void onRefresh(PullToRefreshBase<ListView> refreshView) {
        // A pull always restarts from page 1, and its response then replaces the list.
        pageNumber = 1;
        pushPresenter.setRequestCode(pageNumber);
        pushPresenter.getPushList(pageNumber, 10);
    }
}
