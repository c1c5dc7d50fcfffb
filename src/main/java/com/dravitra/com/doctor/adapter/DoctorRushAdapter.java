/*
 * Adapter whose rows are plain copies of one layout: it inflates doctor_rush_item for new rows,
 * reuses recycled ones and binds none of its String items to the view.
 */
package com.dravitra.com.doctor.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;

import com.dravitra.com.R;
import com.quanenix.lib.adapter.BaseItemAdapter;

public class DoctorRushAdapter extends BaseItemAdapter<String> {

	public DoctorRushAdapter(Context context) {
		super(context);
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		View v;
		if ( convertView == null ) {
			v = inflater.inflate(R.layout.doctor_rush_item, null);
		}else{
			v = convertView;
		}
		return v;
	}

}
