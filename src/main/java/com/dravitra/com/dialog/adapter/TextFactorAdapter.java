/*
 * Renders plain strings for the factor popup and is the adapter ChooseFactorPopWindow creates by
 * default; one row is highlighted with white text on the common colour.
 */
package com.dravitra.com.dialog.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.dravitra.com.R;

public class TextFactorAdapter extends BaseFactorAdapter<String> {

	
	/**
	 * Holds the highlight in place of the inherited selectedPosition, which stays 0 and is not
	 * read here; it starts at 0, so row 0 is highlighted until set.
	 */
	private int highlightedPosition;
	
	@Override
	public void setSelectedPosition(int selectedPosition) {
		this.highlightedPosition = selectedPosition;
		notifyDataSetChanged();
	}

	public TextFactorAdapter(Context context) {
		super(context);
	}

	 private class ViewHolder {
		 private TextView nameView;
		 private View rootView;
	 }

	
	@Override
	public View getView(int position, View convertView, ViewGroup parent) {

		ViewHolder holder;
		
		
		if ( convertView == null ) {
			convertView = inflater.inflate(R.layout.choose_factor_item, null);
			holder = new ViewHolder();
			holder.nameView = (TextView)convertView.findViewById(R.id.name_tv);
			holder.rootView = convertView.findViewById(R.id.root_view);
			convertView.setTag(holder);
		}else{
			holder = (ViewHolder)convertView.getTag();
		}

		 String value = items.get(position);
		holder.nameView.setText(value);
		// With highlightedPosition 2, row 2 shows white on the common colour and every other row
		// grey on white; both colours are set each bind, so a recycled row drops a stale
		// highlight.
		holder.nameView.setTextColor(  position == highlightedPosition ? context.getResources().getColor(R.color.white): context.getResources().getColor(R.color.color_686868));
		holder.rootView.setBackgroundColor(  position == highlightedPosition ?   context.getResources().getColor(R.color.common_color) : context.getResources().getColor(R.color.white));
		
		
		return convertView;
	}

}
