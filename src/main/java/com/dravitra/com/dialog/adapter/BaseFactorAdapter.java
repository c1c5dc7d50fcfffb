/*
 * Base list adapter for the factor popup that keeps the highlighted row's position, starting at 0;
 * setting it redraws the visible rows.
 */
package com.dravitra.com.dialog.adapter;

import android.content.Context;

import com.quanenix.lib.adapter.BaseItemAdapter;

public abstract class BaseFactorAdapter<T> extends BaseItemAdapter<T> {

	
	protected int selectedPosition;
	
	public BaseFactorAdapter(Context context) {
		super(context);
	}
	
	public void setSelectedPosition(int selectedPosition) {
		this.selectedPosition = selectedPosition;
		notifyDataSetChanged();
	}
	

}
