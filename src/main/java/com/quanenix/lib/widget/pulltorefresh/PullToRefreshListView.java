/*
 * Supplies a ListView as the refreshable view and counts it ready for a pull when it is empty,
 * hidden or scrolled fully to the top. The list's scroll callbacks come back here: onScroll notes
 * whether the end is in sight, and onScrollStateChanged calls the last-item listener when
 * scrolling stops in that state. An inner ListView puts an empty view that has no parent into the
 * wrapper, over the list.
 */
package com.quanenix.lib.widget.pulltorefresh;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.FrameLayout;
import android.widget.ListAdapter;
import android.widget.ListView;

/**
 * Pull-to-refresh ListView; the last-item listener runs when scrolling stops with the end of the
 * list in sight.
 */
public class PullToRefreshListView extends PullToRefreshBase<ListView> implements AbsListView.OnScrollListener {

    private OnLastItemVisibleListener lastItemVisibleListener;
    private boolean lastItemVisible;

    public PullToRefreshListView(Context context) {
        super(context);
    }

    public PullToRefreshListView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected ListView createRefreshableView(Context context, AttributeSet attrs) {
        // The container's XML attributes are passed to the inner list as well.
        ListView listView = new InternalListView(context, attrs);
        // The layout's id stays on this container.
        listView.setId(android.R.id.list);
        listView.setOnScrollListener(this);
        return listView;
    }

    @Override
    protected boolean isReadyForPull() {
        ListView list = getRefreshableView();
        // With nothing to scroll, or the list hidden, a pull may always start.
        if (list.getCount() == 0 || list.getVisibility() != VISIBLE) {
            return true;
        }
        View first = list.getChildAt(0);
        // The first adapter row must be on screen, its top not above the list's top padding, so no
        // part of it is scrolled away.
        return list.getFirstVisiblePosition() == 0 && first != null && first.getTop() >= list.getPaddingTop();
    }

    public void setAdapter(ListAdapter adapter) {
        getRefreshableView().setAdapter(adapter);
    }

    public void setOnItemClickListener(AdapterView.OnItemClickListener listener) {
        getRefreshableView().setOnItemClickListener(listener);
    }

    /**
     * Null stops the paging calls.
     */
    public void setOnLastItemVisibleListener(OnLastItemVisibleListener listener) {
        lastItemVisibleListener = listener;
    }

    @Override
    public void onScrollStateChanged(AbsListView view, int scrollState) {
        // Fires on each change to idle while the end is in sight, so every scroll that stops there
        // calls the listener again.
        if (scrollState == SCROLL_STATE_IDLE && lastItemVisible && lastItemVisibleListener != null) {
            lastItemVisibleListener.onLastItemVisible();
        }
    }

    @Override
    public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
        // True once the visible rows reach the second-to-last item or beyond: 20 items, first
        // visible 15, 4 visible gives 19 >= 19.
        lastItemVisible = totalItemCount > 0 && firstVisibleItem + visibleItemCount >= totalItemCount - 1;
    }

    /**
     * Puts an empty view that has no parent yet into the container, over the list, so it can show.
     */
    private class InternalListView extends ListView {

        InternalListView(Context context, AttributeSet attrs) {
            super(context, attrs);
        }

        @Override
        public void setEmptyView(View emptyView) {
            if (emptyView != null && emptyView.getParent() == null) {
                getRefreshableViewWrapper().addView(emptyView, new FrameLayout.LayoutParams(
                        ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
            }
            super.setEmptyView(emptyView);
        }
    }
}
