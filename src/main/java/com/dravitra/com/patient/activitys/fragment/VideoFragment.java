/*
 * Shows a paged list of videos with pull-to-refresh and load-on-scroll, and opens a detail screen
 * for a tapped row. Both refresh and scrolling to the end ask VideoApi for a page of 10, tagging
 * the request with its page number. onResponse then clears the list for page 1, appends the new
 * items, advances pageIndex and hands the whole list to the adapter. The loadingPage flag keeps
 * further end-of-list events from sending a second request while one is pending. initViews must
 * run before initData, which uses the list and creates the presenter that both listeners call.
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

public class VideoFragment extends BaseAnalyticFragment implements
		AdapterView.OnItemClickListener, ResponseCallback,
		PullToRefreshBase.OnLastItemVisibleListener,
		PullToRefreshBase.OnRefreshListener<ListView> {

	private PullToRefreshListView listView;
	private VideoApi presenter;
	private VideoAdapter2 videoAdapter;
	private List<Video> videos = new ArrayList<Video>();
	/**
	 * Next page to request. Refresh sets it to 1 and each successful list response adds one, so
	 * after page 1 arrives the next scroll asks for page 2.
	 */
	private int pageIndex;
	/** A next-page request is in flight; scrolling to the end again waits for its reply. */
	private boolean loadingPage;

	@Override
	public View createContentView(LayoutInflater inflater, ViewGroup container,
			Bundle savedState, String tag) {
		return inflater.inflate(R.layout.video, container, false);
	}

	@Override
	public void initViews() {
		videoAdapter = new VideoAdapter2(getActivity());
		listView = (PullToRefreshListView) findView(R.id.listView);
		listView.setOnLastItemVisibleListener(this);
		listView.setOnRefreshListener(this);
		listView.setAdapter(videoAdapter);
		listView.setOnItemClickListener(this);
	}

	@Override
	public void initData() {
		presenter = new VideoApi();
		presenter.setCallback(this);
		// The list view and the presenter must both exist by this point, since the refresh
		// listener set in initViews calls the presenter.
		listView.setRefreshing(false);
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
		// Taps that arrive after the fragment is detached are ignored, because getActivity would
		// have nothing to start from.
		if (isAdded()) {
			Video video = (Video) parent.getItemAtPosition(position);
			if (null != video) {
				VideoDetailActivity.start(getActivity(), video.infoid,
						video.title);
			}
		}
	}

	@Override
	public void onLastItemVisible() {
		if (isAdded() && !loadingPage) {
			loadingPage = true;
			// The page number doubles as the request code, which onResponse reads to tell a first
			// page from a later one.
			presenter.setRequestCode(pageIndex);
			presenter.getVideoList(pageIndex, 10);
		}
	}

	@Override
	public void onRefresh(PullToRefreshBase<ListView> refreshView) {
		if (isAdded()) {
			pageIndex = 1;
			presenter.setRequestCode(pageIndex);
			presenter.getVideoList(pageIndex, 10);
		}
	}

	@Override
	public void onResponse(Request request, Response response) {
		// Cleared before the isAdded check, so a reply that arrives while the fragment is detached
		// does not leave paging blocked.
		loadingPage = false;
		if (isAdded()) {
			listView.onRefreshComplete();
			if (response.isError()) {
				ToastUtils.show(App.getInstance(), response.errorMessage);
			}
			if (response.isSuccess() && response.data instanceof VideoList) {
				VideoList list = response.castData(VideoList.class);
				// the first page replaces the current list
				if (request.requestCode == 1) {
					videos.clear();
				}
				pageIndex++;
				videos.addAll(list.items);
				// An empty page removes the end-of-list listener, so scrolling stops requesting. A
				// non-empty page, such as after a refresh, puts the listener back.
				if (CollectionUtils.isEmpty(list.items)) {
					listView.setOnLastItemVisibleListener(null);
				} else {
					listView.setOnLastItemVisibleListener(this);
				}
				videoAdapter.setItems(videos);
			}
		}
	}
}
