/*
 * Binds Address items to rows showing the contact, phone, region and full address, with an image
 * that marks the default address. The image is tagged with its Address, whose index is set to the
 * row position, so an outside click listener can tell which entry was tapped.
 */
package com.dravitra.com.patient.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.dravitra.com.R;
import com.dravitra.com.bean.Address;
import com.quanenix.lib.adapter.BaseItemAdapter;

public class AddressAdapter extends BaseItemAdapter<Address> {

	/**
	 * Attached only when a row view is first inflated, so it must be set before the list draws its
	 * rows. Recycled rows keep whatever listener they were created with.
	 */
	private View.OnClickListener defaultClickListener;

	public void setDefaultClickListener(View.OnClickListener listener) {
		this.defaultClickListener = listener;
	}

	public AddressAdapter(Context context) {
		super(context);
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		AddressViewHolder viewHolder;
		if (convertView == null) {
			convertView = inflater.inflate(R.layout.address_list_item, null);
			viewHolder = new AddressViewHolder();
			viewHolder.nameView = (TextView) convertView
					.findViewById(R.id.name_tv);
			viewHolder.phoneView = (TextView) convertView
					.findViewById(R.id.phone_tv);
			viewHolder.cityView = (TextView) convertView
					.findViewById(R.id.city_tv);
			viewHolder.addressView = (TextView) convertView
					.findViewById(R.id.address_tv);
			viewHolder.defaultImage = (ImageView) convertView
					.findViewById(R.id.isDefault_image);
			if (defaultClickListener != null) {
				viewHolder.defaultImage.setOnClickListener(defaultClickListener);
			}
			convertView.setTag(viewHolder);
		} else {
			viewHolder = (AddressViewHolder) convertView.getTag();
		}

		Address address = items.get(position);
		viewHolder.nameView.setText(address.contact);
		viewHolder.phoneView.setText(address.telephone);
		// The city line is the province and city separated by a space. The address line adds the
		// street address after another space.
		viewHolder.cityView.setText(address.provincename + " "
				+ address.cityname);
		viewHolder.addressView.setText(address.provincename + " "
				+ address.cityname + " " + address.address);
		// Only isdefault equal to 1 shows the checked icon. Any other value shows the unchecked
		// one, which also resets a recycled row.
		if (address.isdefault == 1) {
			viewHolder.defaultImage
					.setImageResource(R.mipmap.create_rule_check_ic);
		} else {
			viewHolder.defaultImage
					.setImageResource((R.mipmap.create_rule_not_check_ic));
		}
		// Written on every bind, so the index follows the row the Address is currently drawn in.
		address.index = position;
		viewHolder.defaultImage.setTag(address);
		return convertView;
	}

	private class AddressViewHolder {
		private TextView nameView;
		private TextView phoneView;
		private TextView cityView;
		private TextView addressView;
		private ImageView defaultImage;
	}

}
