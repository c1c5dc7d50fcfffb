/*
 * Stacks a zero-height header over a wrapper holding the subclass's view. onInterceptTouchEvent
 * claims a gesture that moves down past the touch slop while isReadyForPull is true, and
 * onTouchEvent then sets the header to half the pull distance. Releasing at refreshHeight or more
 * calls setRefreshing, which keeps the header open and runs the listener until onRefreshComplete.
 * While a refresh runs, neither handler takes touches.
 */
package com.quanenix.lib.widget.pulltorefresh;

import android.content.Context;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

/**
 * Pull-to-refresh container: a header above the refreshable view grows while the user pulls down
 * from the top; released past the refresh height it stays open and the refresh listener runs
 * until onRefreshComplete.
 */
public abstract class PullToRefreshBase<T extends View> extends LinearLayout {

    public interface OnRefreshListener<V extends View> {
        void onRefresh(PullToRefreshBase<V> refreshView);
    }

    public interface OnLastItemVisibleListener {
        void onLastItemVisible();
    }

    private final LinearLayout header;
    private final ProgressBar headerProgress;
    private final TextView headerText;
    private final FrameLayout wrapper;
    private final T refreshableView;
    /**
     * 60dp in pixels: releasing at this header height starts a refresh, and the header stays this
     * tall while refreshing.
     */
    private final int refreshHeight;
    private final int touchSlop;
    private OnRefreshListener<T> refreshListener;
    private boolean refreshing;
    private boolean dragging;
    /**
     * Y of the gesture's down event, set by whichever handler sees it; the pull distance is
     * measured from here.
     */
    private float initialY;

    public PullToRefreshBase(Context context) {
        this(context, null);
    }

    public PullToRefreshBase(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(VERTICAL);
        refreshHeight = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 60,
                getResources().getDisplayMetrics());
        touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();

        header = new LinearLayout(context);
        header.setGravity(Gravity.CENTER);
        headerProgress = new ProgressBar(context, null, android.R.attr.progressBarStyleSmall);
        headerProgress.setVisibility(GONE);
        header.addView(headerProgress);
        headerText = new TextView(context);
        // Leaves refreshHeight / 6, that is 10dp, between the spinner and the label.
        headerText.setPadding(refreshHeight / 6, 0, 0, 0);
        header.addView(headerText);
        addView(header, new LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 0));

        wrapper = new FrameLayout(context);
        // Runs inside this constructor, so a subclass's own fields are not yet assigned when it is
        // called.
        refreshableView = createRefreshableView(context, attrs);
        wrapper.addView(refreshableView, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT));
        // Zero height with weight 1 gives the wrapper all the space the header does not take.
        addView(wrapper, new LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 0, 1f));
    }

    protected abstract T createRefreshableView(Context context, AttributeSet attrs);

    /**
     * True when the refreshable view shows its top, so a pull down starts a refresh.
     */
    protected abstract boolean isReadyForPull();

    public final T getRefreshableView() {
        return refreshableView;
    }

    protected FrameLayout getRefreshableViewWrapper() {
        return wrapper;
    }

    public void setOnRefreshListener(OnRefreshListener<T> listener) {
        refreshListener = listener;
    }

    /**
     * Opens the header and runs the refresh listener, unless a refresh is already running.
     */
    public void setRefreshing(boolean doScroll) {
        if (!refreshing) {
            // Setting the flag first makes a nested call from the listener do nothing and lets
            // setHeaderHeight show the spinner and the refreshing label.
            refreshing = true;
            dragging = false;
            setHeaderHeight(refreshHeight);
            if (refreshListener != null) {
                refreshListener.onRefresh(this);
            }
        }
    }

    public void onRefreshComplete() {
        if (refreshing) {
            // Cleared before the header shrinks, so the spinner hides and the label goes back to
            // the pull prompt.
            refreshing = false;
            setHeaderHeight(0);
        }
    }

    private void setHeaderHeight(int height) {
        ViewGroup.LayoutParams lp = header.getLayoutParams();
        // Clamped, since dragging back above the start point gives a negative distance.
        lp.height = Math.max(0, height);
        header.setLayoutParams(lp);
        headerProgress.setVisibility(refreshing ? VISIBLE : GONE);
        headerText.setText(refreshing ? "正在刷新..." : height >= refreshHeight ? "松开刷新" : "下拉刷新");
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        if (!isEnabled() || refreshing) {
            return false;
        }
        switch (ev.getAction()) {
            case MotionEvent.ACTION_DOWN:
                initialY = ev.getY();
                dragging = false;
                break;
            case MotionEvent.ACTION_MOVE:
                // Once a drag starts, the rest of the gesture goes to onTouchEvent.
                if (!dragging && ev.getY() - initialY > touchSlop && isReadyForPull()) {
                    dragging = true;
                }
                break;
            default:
                dragging = false;
                break;
        }
        return dragging;
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        if (!isEnabled() || refreshing) {
            return false;
        }
        switch (ev.getAction()) {
            case MotionEvent.ACTION_DOWN:
                initialY = ev.getY();
                // Reached only when no child took the down event; the pull starts at once if the
                // view is at its top.
                dragging = isReadyForPull();
                return dragging;
            case MotionEvent.ACTION_MOVE:
                if (dragging) {
                    // Half the finger's travel: with refreshHeight 120px (60dp at density 2), a
                    // 240px pull reaches it.
                    setHeaderHeight((int) ((ev.getY() - initialY) / 2));
                }
                return dragging;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                if (dragging) {
                    dragging = false;
                    if (header.getLayoutParams().height >= refreshHeight) {
                        setRefreshing(true);
                    } else {
                        setHeaderHeight(0);
                    }
                    return true;
                }
                return false;
            default:
                return dragging;
        }
    }
}
