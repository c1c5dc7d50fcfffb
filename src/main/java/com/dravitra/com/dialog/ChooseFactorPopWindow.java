/*
 * Drop-down popup listing the items of an AbstractPicker. Callers set the picker with setOptions,
 * then call refresh. Refresh sizes the window, loads the items into the adapter and scrolls to the
 * picker's current index. The adapter is a TextFactorAdapter unless another one was set. Tapping a
 * row writes that position into the picker with setIndex and hands the picker to the
 * ItemSelectListener; the highlighted row changes only on the next refresh.
 */
package com.dravitra.com.dialog;

import android.content.Context;
import android.graphics.drawable.BitmapDrawable;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.PopupWindow;

import com.dravitra.com.R;
import com.dravitra.com.dialog.adapter.BaseFactorAdapter;
import com.dravitra.com.dialog.adapter.TextFactorAdapter;
import com.dravitra.com.region.AbstractPicker;
import com.quanenix.lib.utils.DensityUtil;

public class ChooseFactorPopWindow extends PopupWindow {

	private Context context;
	private ListView listView;
	private AbstractPicker options;
	private BaseFactorAdapter adapter;
	
	public ChooseFactorPopWindow(Context context, int width) {
		this.context = context;

		this.setContentView(LayoutInflater.from(context).inflate(R.layout.choose_factor_popwindow, null));
		this.setWidth(width);
		this.setHeight(DensityUtil.dip2px(context, 200.0F));
		// Together with setOutsideTouchable, a background lets a touch outside the window close
		// it.
		this.setBackgroundDrawable(new BitmapDrawable(context.getResources()));
		this.setOutsideTouchable(true);
		this.setFocusable(true);

		listView = (ListView) getContentView().findViewById(R.id.listView);
		listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				Object obj = parent.getItemAtPosition(position);
				// Clicks are dropped until both a listener and a picker are set; the listener
				// field is read at click time, so a later setOnItemSelectListener still takes
				// effect.
				if (obj != null && listener != null && options != null) {
					options.setIndex(position);
					listener.onItemSelected(ChooseFactorPopWindow.this, options);
				}
			}
		});

	}

	private ItemSelectListener listener;

	public void setOptions(AbstractPicker options) {
		this.options = options;

	}

	public void refresh(){
		if ( options != null ) {
			// 根据单元的数量进行设置窗口的高度
			int count = options.getItems().size();
			// More than five items cap the height at 200dp and the list scrolls; otherwise each
			// row gets 50dp, so 3 items give 150dp and an empty picker gives height 0.
			if ( count > 5 ) {
				this.setHeight(DensityUtil.dip2px(context, 200.0F));
				this.update();
			} else {
				this.setHeight(count * DensityUtil.dip2px(context, 50.0F));
				this.update();
			}
			
			getAdapter().setItems(options.getItems());
			getAdapter().setSelectedPosition(options.getIndex());
			
			listView.setSelection(options.getIndex());
			
		}
	}
	
	public void setAdapter(BaseFactorAdapter adapter) {
		this.adapter = adapter;
		listView.setAdapter(adapter);
	}

	public BaseFactorAdapter getAdapter() {
		if ( adapter == null ) {
			adapter = new TextFactorAdapter(context);
			listView.setAdapter(adapter);
		}
		return adapter;
	}

	public void setOnItemSelectListener(ItemSelectListener listener) {
		this.listener = listener;
	}

	
	public interface ItemSelectListener {

		void onItemSelected(ChooseFactorPopWindow popwindow, AbstractPicker option);

	}

}
