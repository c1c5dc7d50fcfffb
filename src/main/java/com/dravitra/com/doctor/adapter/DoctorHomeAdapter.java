/*
 * Lists order details for the doctor home screen. Each row shows a name and phone, the address and
 * the creation time formatted by TimeUtil.formatNow. It also shows the user's avatar and a
 * coloured mark chosen by the order's positional value.
 */
package com.dravitra.com.doctor.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.dravitra.com.R;
import com.dravitra.com.bean.OrderDetail;
import com.dravitra.com.image.ImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.quanenix.lib.adapter.BaseItemAdapter;
import com.quanenix.lib.utils.TimeUtil;
import com.quanenix.lib.widget.CircleImageView;

public class DoctorHomeAdapter extends BaseItemAdapter<OrderDetail>{

	public DoctorHomeAdapter(Context context) {
		super(context);
	}

	private class ViewHolder {
		private CircleImageView avatarView;
		private ImageView markView;
		private TextView addressView, timeView;
		private TextView nameView;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		View v;
		ViewHolder holder;
		// Row views are inflated and looked up only for a new row; a recycled row reuses the
		// ViewHolder stored in its tag.
		if (convertView == null){
			holder = new ViewHolder();
			v = inflater.inflate(R.layout.doctor_home_list_item, null);
			holder.addressView = (TextView) v.findViewById(R.id.address_tv);
			holder.timeView = (TextView) v.findViewById(R.id.time_tv);
			holder.avatarView = (CircleImageView) v.findViewById(R.id.avatar_image);
			holder.nameView = (TextView) v.findViewById(R.id.name_tv);
			holder.markView = (ImageView) v.findViewById(R.id.mark_image);
			v.setTag(holder);
		}else {
			v = convertView;
			holder = (ViewHolder) v.getTag();
		}
		OrderDetail order = items.get(position);
		// Falls back to username when docname is null or empty, then appends a space and the
		// phone; docname "", username "A" and phone "123" give "A 123".
		holder.nameView.setText((TextUtils.isEmpty(order.docname)?order.username:order.docname) + " " + order.phone);
		holder.addressView.setText(order.address);
		holder.timeView.setText(TimeUtil.formatNow(order.createts));
		// 设置标记颜色
		switch ( order.positional ) {
		// Values 0, 1 and 2 map to three fixed colours; any other value sets no colour on the
		// mark.
		case 0:
			holder.markView.setBackgroundColor(context.getResources().getColor(R.color.color_a3a0ff));
			break;
		case 1:
			holder.markView.setBackgroundColor(context.getResources().getColor(R.color.color_ffb258));
			break;
		case 2:
			holder.markView.setBackgroundColor(context.getResources().getColor(R.color.color_50d2c2));
			break;
		}
		
		ImageLoader.getInstance().displayImage(order.userportrait, holder.avatarView, ImageOptions.getPortraitOptions());
		
		
		return v;
	}

}
