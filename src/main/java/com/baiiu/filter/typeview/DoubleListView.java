/*
 * Lays two ListViews side by side in equal halves, both sending clicks to onItemClick, which tells
 * them apart by parent. A left click asks leftListener for that row's children and shows them on
 * the right. A right click records the row and reports the left and right items with their
 * positions. rightChecked and rightOwner tie the right check to the left row it was made under, so
 * it comes back only when that row is shown again. Adapters must be set through leftAdapter and
 * rightAdapter before any list is shown.
 */
package com.baiiu.filter.typeview;

import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.ListView;

import com.baiiu.filter.util.FilterUtils;

import java.util.List;

/**
 * A two-level filter list: choosing a left row shows its children on the right; choosing a right row completes the
 * choice.
 */
public class DoubleListView<L, R> extends LinearLayout implements AdapterView.OnItemClickListener {

    /** Gives the right rows for a chosen left row. */
    public interface OnLeftItemClickListener<L, R> {
        List<R> provideRightList(L item, int position);
    }

    /** Told when a right row is chosen. */
    public interface OnRightItemClickListener<L, R> {
        void onRightItemClick(L left, R right, int leftPosition, int rightPosition);
    }

    private final ListView left, right;
    private com.baiiu.filter.adapter.SimpleTextAdapter<L> leftAdapter;
    private com.baiiu.filter.adapter.SimpleTextAdapter<R> rightAdapter;
    private OnLeftItemClickListener<L, R> leftListener;
    private OnRightItemClickListener<L, R> rightListener;
    /** The checked right row and the left row it belongs to. */
    private int rightChecked = -1, rightOwner = -1;

    public DoubleListView(Context context) {
        super(context);
        setOrientation(HORIZONTAL);
        setBackgroundColor(0xFFFFFFFF);
        // Added in this order, so the first list sits on the left.
        left = list(context);
        right = list(context);
    }

    private ListView list(Context context) {
        ListView list = new ListView(context);
        list.setChoiceMode(ListView.CHOICE_MODE_SINGLE);
        list.setDivider(new ColorDrawable(0xFFEEEEEE));
        list.setDividerHeight(1);
        list.setOnItemClickListener(this);
        // Width 0 and weight 1 for each list split the width evenly.
        addView(list, new LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, 1));
        return list;
    }

    public DoubleListView<L, R> leftAdapter(com.baiiu.filter.adapter.SimpleTextAdapter<L> adapter) {
        leftAdapter = adapter;
        left.setAdapter(adapter);
        return this;
    }

    public DoubleListView<L, R> rightAdapter(com.baiiu.filter.adapter.SimpleTextAdapter<R> adapter) {
        rightAdapter = adapter;
        right.setAdapter(adapter);
        return this;
    }

    public DoubleListView<L, R> onLeftItemClickListener(OnLeftItemClickListener<L, R> listener) {
        leftListener = listener;
        return this;
    }

    public DoubleListView<L, R> onRightItemClickListener(OnRightItemClickListener<L, R> listener) {
        rightListener = listener;
        return this;
    }

    /** Shows the left rows, with checkedPosition checked (-1 for none). */
    public void setLeftList(List<L> list, int checkedPosition) {
        leftAdapter.setList(list);
        left.clearChoices();
        if (checkedPosition != -1) {
            left.setItemChecked(checkedPosition, true);
        }
    }

    /** Shows the right rows, with checkedPosition checked (-1 for none). */
    public void setRightList(List<R> list, int checkedPosition) {
        rightAdapter.setList(list);
        right.clearChoices();
        if (checkedPosition != -1) {
            right.setItemChecked(checkedPosition, true);
        }
    }

    public ListView getLeftListView() {
        return left;
    }

    /** Checks a left row and shows its children. */
    public void setLeftCheckPosition(int position) {
        left.setItemChecked(position, true);
        showChildren(position);
    }

    public void setRightCheckPosition(int position) {
        right.setItemChecked(position, true);
        rightChecked = position;
        // The owner is whatever left row is checked at this moment, so call setLeftCheckPosition
        // first when restoring a saved choice.
        rightOwner = left.getCheckedItemPosition();
    }

    private void showChildren(int leftPosition) {
        // With no leftListener the right side gets a null list, which its adapter shows as empty.
        List<R> children = leftListener == null ? null : leftListener.provideRightList(leftAdapter.getItem(leftPosition), leftPosition);
        // Example: after right row 5 is chosen under left row 2, showing left row 0 checks nothing
        // on the right, and showing left row 2 again checks row 5.
        setRightList(children, leftPosition == rightOwner ? rightChecked : -1);
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        if (FilterUtils.isFastDoubleClick()) {
            return;
        }
        if (parent == left) {
            showChildren(position);
        } else {
            // The single-choice left list holds the left row in force. When none is checked, the
            // right click is recorded but not reported.
            int leftPosition = left.getCheckedItemPosition();
            rightChecked = position;
            rightOwner = leftPosition;
            if (rightListener != null && leftPosition != ListView.INVALID_POSITION) {
                rightListener.onRightItemClick(leftAdapter.getItem(leftPosition), rightAdapter.getItem(position), leftPosition, position);
            }
        }
    }
}
