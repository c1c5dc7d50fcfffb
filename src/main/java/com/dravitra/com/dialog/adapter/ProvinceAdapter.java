/*
 * Renders province code entries for the factor popup, showing each entry's codename. The row at
 * selectedPosition gets white text on the common colour, and every other row gets grey text on
 * white.
 */
package com.dravitra.com.dialog.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.dravitra.com.R;
import com.dravitra.com.bean.PrivinceCode;

public class ProvinceAdapter extends BaseFactorAdapter<PrivinceCode> {

	
	public ProvinceAdapter(Context context) {
		super(context);
	}

	 private class ViewHolder {
		 private TextView nameView;
		 private View rootView;
	 }

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {

		ViewHolder holder;
		
		
		// A new row is inflated once and its views cached in a ViewHolder tag; a recycled row
		// reuses that holder.
		if ( convertView == null ) {
			convertView = inflater.inflate(R.layout.choose_factor_item, null);
			holder = new ViewHolder();
			holder.nameView = (TextView)convertView.findViewById(R.id.name_tv);
			holder.rootView = convertView.findViewById(R.id.root_view);
			convertView.setTag(holder);
		}else{
			holder = (ViewHolder)convertView.getTag();
		}

		PrivinceCode info = items.get(position);
		holder.nameView.setText(info.codename);
		// Both branches set a colour on every bind, so a recycled row never keeps an earlier
		// highlight.
		holder.nameView.setTextColor(  position == selectedPosition ? context.getResources().getColor(R.color.white): context.getResources().getColor(R.color.color_686868));
		holder.rootView.setBackgroundColor(  position == selectedPosition ?   context.getResources().getColor(R.color.common_color) : context.getResources().getColor(R.color.white));
		
		
		return convertView;
	}

}
