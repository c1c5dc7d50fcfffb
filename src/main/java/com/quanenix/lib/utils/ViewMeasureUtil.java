/*
 * Measures views before layout so their sizes can be read or fixed. measureView measures a view
 * from its own layout params and hands ListViews to measureListView. measureListView sets the
 * list's height to the sum of its item heights plus its dividers.
 */
package com.quanenix.lib.utils;

import android.view.View;
import android.view.ViewGroup;
import android.widget.ListAdapter;
import android.widget.ListView;

/**
 * 计算view子控件的大小
 *
 */
public class ViewMeasureUtil {
	
	public static void measureView(View view) {
		if (view instanceof ListView) {
			measureListView((ListView) view);
		} else {
			ViewGroup.LayoutParams params = view.getLayoutParams();
			if (params == null) {
				params = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.FILL_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
			}
			// With an unspecified parent spec, only a fixed pixel width becomes EXACTLY;
			// match_parent and wrap_content give an unspecified width.
			int maxWidth = ViewGroup.getChildMeasureSpec(0, 0, params.width);
			int maxHeight;
			// A height of 0, or wrap_content or match_parent, is measured unspecified.
			if (params.height > 0) {
				maxHeight = View.MeasureSpec.makeMeasureSpec(params.height,View.MeasureSpec.EXACTLY);
			} else {
				maxHeight = View.MeasureSpec.makeMeasureSpec(0,View.MeasureSpec.UNSPECIFIED);
			}
			view.measure(maxWidth, maxHeight);
		}
	}

	/**
	 * 精确测量 ListView 的高度
	 */
	public static void measureListView(ListView lvListForm) {
		ListAdapter listAdapter = lvListForm.getAdapter();
		if (listAdapter != null) {
			int height = 0;
			// Once the list is laid out, items are measured at its inner width, so wrapped text
			// counts all its lines; before that the width is unspecified.
			int width = lvListForm.getWidth() - lvListForm.getPaddingLeft() - lvListForm.getPaddingRight();
			int widthSpec = width > 0 ? View.MeasureSpec.makeMeasureSpec(width, View.MeasureSpec.EXACTLY) : 0;
			for (int i = 0, len = listAdapter.getCount(); i < len; i++) {
				// A null convertView makes the adapter create a fresh view for each item.
				View listViewItem = listAdapter.getView(i, null, lvListForm);
				listViewItem.measure(widthSpec, 0);
				height += listViewItem.getMeasuredHeight();
			}
			ViewGroup.LayoutParams params = lvListForm.getLayoutParams();
			// For example, three items of 40 px with a 2 px divider give 120 + 2 × 2 = 124 px.
			params.height = height + (lvListForm.getDividerHeight() * (listAdapter.getCount() - 1));
			lvListForm.setLayoutParams(params);
		}
	}

}
