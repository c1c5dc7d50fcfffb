/*
 * The constructor builds a ViewPager whose adapter pages are backed by the banner's own list, and
 * a bottom bar with the title on the left and the dots on the right. setData replaces the list,
 * rebuilds every page and goes back to page 0, and each page change refreshes the title and the
 * dots through onPageChanged. Auto play is one self-reposting Runnable on the view's message
 * queue: startAutoPlay posts it, stopAutoPlay removes it, and touches pause it. startAutoPlay
 * looks at the list when it is called, so data has to be set first, and leaving the window stops
 * play, so it must be started again after reattaching.
 */
package com.quanenix.lib.widget.banner;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.quanenix.lib.utils.LogUtil;

import java.util.ArrayList;
import java.util.List;

/**
 * Banner of pages built by the subclass (onCreateItemView(position)), with a bottom bar holding the page title
 * (onTitleSelect(TextView, position)) and a row of dots marking the current page; auto play moves to the next
 * page every interval and pauses while the banner is touched.
 *
 * @param <E> item type
 * @param <T> the subclass, returned by the setters
 */
public abstract class BaseIndicatorBanner<E, T extends BaseIndicatorBanner<E, T>> extends RelativeLayout {

    /**
     * Kept for subclasses that build their page views.
     */
    protected Context context;
    /**
     * The banner's own copy of the items; setData copies into it and keeps no reference to the
     * caller's list.
     */
    private final List<E> list = new ArrayList<>();
    private final ViewPager viewPager;
    private final TextView titleView;
    private final DotsView dotsView;
    private boolean autoPlay = true;
    /**
     * True only between a startAutoPlay that posted the task and the next stopAutoPlay; it decides
     * whether touches pause and resume play.
     */
    private boolean playing;
    private long interval = 5000;
    /**
     * Each run moves one page and posts itself again, so a single post keeps play going until it
     * is removed. With 3 items, page 2 wraps to page 0; with one item or none it keeps ticking
     * without moving.
     */
    private final Runnable playTask = new Runnable() {
        @Override
        public void run() {
            int count = list.size();
            if (count > 1) {
                viewPager.setCurrentItem((viewPager.getCurrentItem() + 1) % count);
            }
            // interval is read on every run, so setInterval takes effect from the next tick.
            postDelayed(this, interval);
        }
    };

    public BaseIndicatorBanner(Context context) {
        this(context, null, 0);
    }

    public BaseIndicatorBanner(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public BaseIndicatorBanner(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        this.context = context;
        viewPager = new ViewPager(context);
        addView(viewPager, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        viewPager.setAdapter(new BannerAdapter());
        viewPager.addOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
            @Override
            public void onPageSelected(int position) {
                // Swipes and auto play both reach onPageChanged through this listener.
                onPageChanged(position);
            }
        });

        // 6dp in pixels, used for the bar padding and as the dot diameter.
        int padding = (int) (6 * getResources().getDisplayMetrics().density);
        LinearLayout bar = new LinearLayout(context);
        bar.setGravity(Gravity.CENTER_VERTICAL);
        bar.setPadding(padding, padding, padding, padding);
        titleView = new TextView(context);
        titleView.setTextColor(Color.WHITE);
        titleView.setSingleLine();
        // Width 0 with weight 1 gives the title all the width the dots leave over.
        bar.addView(titleView, new LinearLayout.LayoutParams(0, LayoutParams.WRAP_CONTENT, 1f));
        dotsView = new DotsView(context, padding);
        bar.addView(dotsView, new LinearLayout.LayoutParams(LayoutParams.WRAP_CONTENT, padding));
        LayoutParams barParams = new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
        barParams.addRule(ALIGN_PARENT_BOTTOM);
        addView(bar, barParams);
    }

    /**
     * Creates the page view of the given position.
     */
    public abstract View onCreateItemView(int position);

    /**
     * Sets the title shown for the given position.
     */
    public abstract void onTitleSelect(TextView title, int position);

    /**
     * The item at the position, or null.
     */
    protected E getItem(int position) {
        // An out-of-range position, including any on an empty list, gives null instead of
        // throwing.
        return position >= 0 && position < list.size() ? list.get(position) : null;
    }

    @SuppressWarnings("unchecked")
    private T self() {
        // The cast holds as long as T is the concrete subclass, as the generic bound expects.
        return (T) this;
    }

    public T setData(List<E> data) {
        list.clear();
        if (data != null) {
            list.addAll(data);
        }
        // The adapter answers POSITION_NONE for every page, so this rebuilds all pages from the
        // new list.
        viewPager.getAdapter().notifyDataSetChanged();
        viewPager.setCurrentItem(0, false);
        // Called directly because setCurrentItem reports no page change when page 0 is already
        // current, and the title and dots still need refreshing for the new data.
        onPageChanged(0);
        return self();
    }

    public T setAutoPlay(boolean autoPlay) {
        this.autoPlay = autoPlay;
        return self();
    }

    public T setInterval(long interval) {
        this.interval = interval;
        return self();
    }

    /**
     * The transformer is created by reflection, so it needs an accessible no-argument constructor;
     * a failure is logged and the pager keeps its current transformer. The true argument draws
     * pages in reverse order.
     */
    public T setTransformer(Class<? extends ViewPager.PageTransformer> transformer) {
        try {
            viewPager.setPageTransformer(true, transformer.newInstance());
        } catch (Exception e) {
            LogUtil.error(getClass(), e.getMessage());
        }
        return self();
    }

    public void startAutoPlay() {
        // Stopping first removes any pending tick, so repeated starts never run two loops.
        stopAutoPlay();
        // With autoPlay off or fewer than two items nothing is posted and playing stays false.
        if (autoPlay && list.size() > 1) {
            playing = true;
            postDelayed(playTask, interval);
        }
    }

    public void stopAutoPlay() {
        playing = false;
        removeCallbacks(playTask);
    }

    private void onPageChanged(int position) {
        // An empty list skips onTitleSelect, so the subclass is never asked about a position that
        // has no item.
        if (!list.isEmpty()) {
            onTitleSelect(titleView, position);
        }
        // The dot count can change the view's width, so it is measured again as well as redrawn.
        dotsView.requestLayout();
        dotsView.invalidate();
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        if (playing) {
            int action = ev.getAction();
            // A press removes the pending tick so the page doesn't move under the finger; release
            // or cancel posts it again with a full interval.
            if (action == MotionEvent.ACTION_DOWN) {
                removeCallbacks(playTask);
            } else if (action == MotionEvent.ACTION_UP || action == MotionEvent.ACTION_CANCEL) {
                removeCallbacks(playTask);
                postDelayed(playTask, interval);
            }
        }
        return super.dispatchTouchEvent(ev);
    }

    @Override
    protected void onDetachedFromWindow() {
        // Removes the pending tick when the banner leaves the window.
        stopAutoPlay();
        super.onDetachedFromWindow();
    }

    private class BannerAdapter extends PagerAdapter {

        @Override
        public int getCount() {
            return list.size();
        }

        @Override
        public boolean isViewFromObject(View view, Object object) {
            return view == object;
        }

        @Override
        public Object instantiateItem(ViewGroup container, int position) {
            // Pages are created fresh each time, and the returned view is the key that
            // isViewFromObject and destroyItem match against.
            View view = onCreateItemView(position);
            container.addView(view);
            return view;
        }

        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {
            container.removeView((View) object);
        }

        @Override
        public int getItemPosition(Object object) {
            // Pages are rebuilt when the data changes.
            return POSITION_NONE;
        }
    }

    /**
     * One dot per item; the current one is white, the others half transparent.
     */
    private class DotsView extends View {

        private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
        private final int size;

        DotsView(Context context, int size) {
            super(context);
            this.size = size;
        }

        @Override
        protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
            // n dots of diameter size with a gap of size between them: 3 dots of 18px give 90px.
            // An empty list gives 0 through the max.
            setMeasuredDimension(Math.max(0, list.size() * size * 2 - size), size);
        }

        @Override
        protected void onDraw(Canvas canvas) {
            // The current page comes straight from the pager, so the dots need no state of their
            // own.
            int current = viewPager.getCurrentItem();
            for (int i = 0; i < list.size(); i++) {
                paint.setColor(i == current ? Color.WHITE : 0x80FFFFFF);
                // Dot i is centred at size/2 + i*2*size, one diameter apart.
                canvas.drawCircle(size / 2f + i * size * 2, size / 2f, size / 2f, paint);
            }
        }
    }
}
