/*
 * Loads a paged list of articles from VideoApi into a pull-to-refresh list and opens a tapped one
 * in WebActivity. A pull-down refresh asks for page 1, and reaching the last visible row asks for
 * pageIndex. Each request carries its page number as the request code. onResponse uses that code
 * to tell a first page, which replaces the list, from later pages, which are appended. An empty
 * page unhooks the last-item listener, so paging stops until a later non-empty page arrives.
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
import com.dravitra.com.patient.activitys.WebActivity;
import com.dravitra.com.patient.adapter.VideoAdapter;
import com.quanenix.lib.http.callback.ResponseCallback;
import com.quanenix.lib.http.model.Request;
import com.quanenix.lib.http.model.Response;
import com.quanenix.lib.utils.CollectionUtils;
import com.quanenix.lib.utils.ToastUtils;
import com.quanenix.lib.widget.pulltorefresh.PullToRefreshBase;
import com.quanenix.lib.widget.pulltorefresh.PullToRefreshListView;

import java.util.ArrayList;
import java.util.List;

public class MessageFragment extends BaseAnalyticFragment implements AdapterView.OnItemClickListener, ResponseCallback, PullToRefreshBase.OnLastItemVisibleListener, PullToRefreshBase.OnRefreshListener<ListView> {

    private PullToRefreshListView refreshListView;

    private VideoApi videoPresenter;
    private VideoAdapter videoAdapter;
    /**
     * Starts at 0 and is only set to 1 by onRefresh, so the setRefreshing call in initData must
     * come before any scroll paging.
     */
    private int pageIndex;

    /**
     * Holds every page loaded so far; the same list is handed to the adapter after each reply.
     */
    private List<Video> videos = new ArrayList<>();

    @Override
    public View createContentView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState, String data) {
        return inflater.inflate(R.layout.message, container, false);
    }

    @Override
    public void initViews() {
        videoAdapter = new VideoAdapter(getActivity());
        refreshListView = (PullToRefreshListView) findView(R.id.listView);
        refreshListView.setOnLastItemVisibleListener(this);
        refreshListView.setOnRefreshListener(this);
        refreshListView.setAdapter(videoAdapter);
        refreshListView.setOnItemClickListener(this);
    }

    @Override
    public void initData() {
        videoPresenter = new VideoApi();
        videoPresenter.setCallback(this);
        // The API and its callback are created first, so refresh and paging requests made after
        // this line have a place to deliver their replies.
        refreshListView.setRefreshing(false);
    }

    @Override
    public void onItemClick(AdapterView<?> adapterView, View view, int position, long id) {
        // The null check skips rows that carry no Video.
        Video video = (Video) adapterView.getItemAtPosition(position);
        if (video != null) {
            Bundle bundle = new Bundle();
            bundle.putString("extra:title", video.title);
            bundle.putString("extra:web_data", video.content);
            // The article's title and content are passed as Bundle extras under the extra:title
            // and extra:web_data keys.
            openActivity(WebActivity.class, bundle);
        }
    }

    @Override
    public void onLastItemVisible() {
        if (isAdded()) {
            // The request code equals the page asked for, so onResponse can tell a page-1 reply
            // from a later page.
            videoPresenter.setRequestCode(pageIndex);
            videoPresenter.getArticleList(pageIndex, 10);
        }
    }

    @Override
    public void onRefresh(PullToRefreshBase<ListView> refreshView) {
        if (isAdded()) {
            // Refresh always restarts at page 1 with 10 rows per page.
            pageIndex = 1;
            videoPresenter.setRequestCode(pageIndex);
            videoPresenter.getArticleList(pageIndex, 10);
        }
    }

    @Override
    public void onResponse(Request request, Response response) {
        if (isAdded()) {
            // The refresh indicator is cleared on every reply, successful or not.
            refreshListView.onRefreshComplete();
            if (response.isError()) {
                ToastUtils.show(App.getInstance(), response.errorMessage);
            }
            if (response.isSuccess() && response.data instanceof VideoList) {
                VideoList videoList = response.castData(VideoList.class);
                // first page replaces the current list
                if (request.requestCode == 1) {
                    videos.clear();
                }
                // pageIndex moves on one page per successful reply: refresh asks for 1 and leaves
                // 2, the next scroll asks for 2 and leaves 3.
                pageIndex++;
                videos.addAll(videoList.items);

                // An empty page ends paging by removing the listener; a non-empty page puts it
                // back.
                if (CollectionUtils.isEmpty(videoList.items)) {
                    refreshListView.setOnLastItemVisibleListener(null);
                } else {
                    refreshListView.setOnLastItemVisibleListener(this);
                }
                videoAdapter.setItems(videos);
            }
        }
    }
}
