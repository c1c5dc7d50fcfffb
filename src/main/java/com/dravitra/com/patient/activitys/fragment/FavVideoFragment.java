/*
 * Lists collected videos page by page with pull-to-refresh and opens a video's detail screen on
 * tap. One VideoApi sends every request and reports back to onResponse here. onResponse merges
 * each page into the videos list and passes that list to the adapter. The page number is also used
 * as the request code, and code 1 means the list restarts from scratch.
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
import com.dravitra.com.bean.Video;
import com.dravitra.com.bean.VideoList;
import com.dravitra.com.patient.address.VideoApi;
import com.dravitra.com.patient.activitys.VideoDetailActivity;
import com.dravitra.com.patient.adapter.VideoAdapter2;
import com.quanenix.lib.http.callback.ResponseCallback;
import com.quanenix.lib.http.model.Request;
import com.quanenix.lib.http.model.Response;
import com.quanenix.lib.utils.CollectionUtils;
import com.quanenix.lib.utils.ToastUtils;
import com.quanenix.lib.widget.pulltorefresh.PullToRefreshBase;
import com.quanenix.lib.widget.pulltorefresh.PullToRefreshListView;

import java.util.ArrayList;
import java.util.List;

public class FavVideoFragment extends BaseAnalyticFragment implements View.OnClickListener,
        AdapterView.OnItemClickListener, ResponseCallback, PullToRefreshBase.OnLastItemVisibleListener,
        PullToRefreshBase.OnRefreshListener<ListView> {

    private VideoAdapter2 adapter;
    private PullToRefreshListView listView;
    private VideoApi loader;
    /**
     * Page to ask for next. onRefresh sets it to 1 and each successful response increments it;
     * before any refresh it is 0.
     */
    private int pageIndex;
    /**
     * Collected rows across all loaded pages.
     */
    private List<Video> videos = new ArrayList<>();

    @Override
    public View createContentView(LayoutInflater inflater, ViewGroup container, Bundle saveState, String state) {
        return inflater.inflate(R.layout.order_fragment, container, false);
    }

    @Override
    public void initViews() {
        adapter = new VideoAdapter2(getActivity());
        listView = findView(R.id.listView);
        listView.setOnItemClickListener(this);
        listView.setAdapter(adapter);
        listView.setOnLastItemVisibleListener(this);
        listView.setOnRefreshListener(this);

        listView.getRefreshableView().setEmptyView(getActivity().getLayoutInflater().inflate(R.layout.empty_view, null));
        // Hidden until onResponse sees a first page with no videos.
        listView.getRefreshableView().getEmptyView().setVisibility(View.GONE);
    }

    @Override
    public void initData() {
        // Creates the loader here, so onLastItemVisible and onRefresh before this point would hit a null
        // loader; setRefreshing starts the first load.
        loader = new VideoApi();
        loader.setCallback(this);
        listView.setRefreshing(false);
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        if (isAdded()) {
            Video video = (Video) parent.getItemAtPosition(position);
            if (video != null) {
                // Only the video's objid and topic are passed to the detail screen.
                VideoDetailActivity.start(getActivity(), video.objid, video.topic);
            }
        }
    }

    @Override
    public void onLastItemVisible() {
        if (isAdded()) {
            // The current page number becomes the request code, so any page past the first appends
            // rather than replaces.
            loader.setRequestCode(pageIndex);
            loader.getCollectedVideos(pageIndex, 10);
        }
    }

    @Override
    public void onRefresh(PullToRefreshBase<ListView> refreshView) {
        if (isAdded()) {
            // Page 1 with code 1 makes onResponse clear the list before adding the fresh rows.
            pageIndex = 1;
            loader.setRequestCode(pageIndex);
            loader.getCollectedVideos(pageIndex, 10);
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
    public void onResponse(Request request, Response response) {
        if (isAdded()) {
            // The pull indicator is stopped before the error check, so it ends whether or not the
            // load worked.
            listView.onRefreshComplete();
            if (response.isError()) {
                ToastUtils.show(App.getInstance(), response.errorMessage);
            } else if (response.data instanceof VideoList) {
                VideoList result = response.castData(VideoList.class);
                if (request.requestCode == 1) {
                    videos.clear();
                }
                // For example, after a refresh pageIndex goes from 1 to 2, so the next scroll
                // requests page 2. A failed response skips this, and the same page is retried.
                pageIndex++;
                if (CollectionUtils.isEmpty(result.items)) {
                    // With no items, the last-item listener is removed and scrolling no longer
                    // loads. Any later page with items, such as a new refresh, restores it.
                    listView.setOnLastItemVisibleListener(null);
                } else {
                    videos.addAll(result.items);
                    listView.setOnLastItemVisibleListener(this);
                }

                // A non-empty first page or any later page keeps the empty view hidden.
                if (request.requestCode == 1 && CollectionUtils.isEmpty(videos)) {
                    listView.getRefreshableView().getEmptyView().setVisibility(View.VISIBLE);
                } else {
                    listView.getRefreshableView().getEmptyView().setVisibility(View.GONE);
                }
                adapter.setItems(videos);
            }
        }
    }
}
