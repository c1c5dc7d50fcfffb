/*
 * Stacks the ListView, a sticky section header and a letter bar in one FrameLayout. setAdapter
 * builds the header through the adapter's createSectionView, and setItems then loads the rows. On
 * each scroll, updateSticky shows the section of the first visible row and slides the header up as
 * the next section row reaches it. Touches on the bar jump the list through getPositionForLetter.
 */
package com.quanenix.lib.widget.indexablelistview;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.FrameLayout;
import android.widget.ListView;
import android.widget.TextView;

import java.util.List;

/**
 * List of items in letter sections: the current section's header sticks to the top, and a letter
 * bar on the right jumps to a section.
 */
public class IndexableStickyListView extends FrameLayout implements AbsListView.OnScrollListener {

    private final ListView listView;
    private final IndexBar indexBar;
    private IndexableAdapter<?> adapter;
    private TextView stickyView;

    public IndexableStickyListView(Context context) {
        this(context, null);
    }

    public IndexableStickyListView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public IndexableStickyListView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        listView = new ListView(context);
        listView.setVerticalScrollBarEnabled(false);
        listView.setOnScrollListener(this);
        addView(listView, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        indexBar = new IndexBar(context);
        // 24dp wide, full height, pinned to the right edge over the list.
        addView(indexBar, new LayoutParams((int) (24 * getResources().getDisplayMetrics().density),
                LayoutParams.MATCH_PARENT, Gravity.RIGHT));
    }

    public void setAdapter(IndexableAdapter<?> adapter) {
        this.adapter = adapter;
        listView.setAdapter(adapter);
        if (stickyView != null) {
            removeView(stickyView);
        }
        // setAdapter must run before setItems, which casts and uses this adapter; a previous
        // header is removed first, so only one is present.
        stickyView = adapter.createSectionView(this);
        stickyView.setVisibility(GONE);
        // Index 1 puts the header above the list but under the letter bar, so the bar stays
        // visible and touchable.
        addView(stickyView, 1, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
    }

    /**
     * Shows the items in sections; the extra top entries are none.
     */
    @SuppressWarnings("unchecked")
    public <T extends IndexEntity> void setItems(List<T> items, IndexableItem[] headers) {
        ((IndexableAdapter<T>) adapter).setItems(items);
        // Sets the header for row 0 directly, without waiting for a scroll callback.
        listView.setSelection(0);
        updateSticky(0);
    }

    public void setOnItemClickListener(AdapterView.OnItemClickListener listener) {
        listView.setOnItemClickListener(listener);
    }

    private void updateSticky(int first) {
        if (stickyView == null) {
            return;
        }
        // With no rows the header hides; otherwise it shows the section that the first visible row
        // belongs to.
        String section = adapter.getCount() > 0 ? adapter.getSectionOf(first) : null;
        stickyView.setVisibility(section == null ? GONE : VISIBLE);
        stickyView.setText(section);
        // The next section's header pushes the sticky one up.
        View next = listView.getChildAt(1);
        float offset = 0;
        // Only when the row after the first visible one starts a section: a header 40 high and
        // that row's top at 25 give an offset of -15, pushing the old header up.
        if (next != null && adapter.isSection(first + 1) && next.getTop() < stickyView.getHeight()) {
            offset = next.getTop() - stickyView.getHeight();
        }
        stickyView.setTranslationY(offset);
    }

    @Override
    public void onScrollStateChanged(AbsListView view, int scrollState) {
    }

    @Override
    public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
        updateSticky(firstVisibleItem);
    }

    /**
     * The letters A-Z and #; touching a letter selects the first section at or after it.
     */
    private class IndexBar extends View {

        private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);

        IndexBar(Context context) {
            super(context);
            paint.setColor(0xFF686868);
            paint.setTextAlign(Paint.Align.CENTER);
            paint.setTextSize(11 * getResources().getDisplayMetrics().scaledDensity);
        }

        @Override
        protected void onDraw(Canvas canvas) {
            String letters = IndexableAdapter.LETTERS;
            // The 27 letters share the height equally; each baseline sits half a text size below
            // its slice's middle, roughly centring the glyph.
            float cell = getHeight() / (float) letters.length();
            for (int i = 0; i < letters.length(); i++) {
                canvas.drawText(letters.substring(i, i + 1), getWidth() / 2f,
                        cell * i + (cell + paint.getTextSize()) / 2, paint);
            }
        }

        @Override
        public boolean onTouchEvent(MotionEvent event) {
            int action = event.getAction();
            if (adapter != null && (action == MotionEvent.ACTION_DOWN || action == MotionEvent.ACTION_MOVE)) {
                String letters = IndexableAdapter.LETTERS;
                // Uses the same slices as onDraw, clamped so a drag beyond the bar still picks "A"
                // or "#"; a height of 540 and y of 100 give index 5, "F".
                int index = (int) (event.getY() / getHeight() * letters.length());
                index = Math.max(0, Math.min(letters.length() - 1, index));
                int position = adapter.getPositionForLetter(letters.substring(index, index + 1));
                if (position >= 0) {
                    listView.setSelection(position);
                }
            }
            // Always consuming the touch keeps the move events of a drag coming to the bar.
            return true;
        }
    }
}
