/*
 * Binds DoctorInfo items to doctor rows: the title name, the display name, distance, department,
 * score, favourite count, portrait, a title colour on two images and a level icon beside the name.
 * One index, positional minus one clamped at 0, picks both the name from the doctor_level array
 * and the colour. Each bind also resets the level icon, so a recycled row never keeps one from the
 * doctor it showed before.
 */
package com.dravitra.com.patient.adapter;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.dravitra.com.R;
import com.dravitra.com.bean.DoctorInfo;
import com.dravitra.com.config.SampleDataFactory;
import com.dravitra.com.image.ImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.quanenix.lib.adapter.BaseItemAdapter;
import com.quanenix.lib.widget.CircleImageView;

public class DoctorListAdapter extends BaseItemAdapter<DoctorInfo> {

	/**
	 * Loaded once per adapter. The initializer runs after super(context), which is how context is
	 * already available here.
	 */
	private String[] levelNames = context.getResources().getStringArray(
			R.array.doctor_level);
	private Drawable[] levelIcons = SampleDataFactory.createVipIcons(context);

	public DoctorListAdapter(Context context) {
		super(context);
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		DoctorListViewHolder viewHolder;
		if (convertView == null) {
			viewHolder = new DoctorListViewHolder();
			convertView = inflater.inflate(R.layout.doctor_list_item, null);
			viewHolder.leftImage = (ImageView) convertView
					.findViewById(R.id.left_image);
			viewHolder.avatarView = (CircleImageView) convertView
					.findViewById(R.id.avatar_image);
			viewHolder.nameView = (TextView) convertView
					.findViewById(R.id.name_tv);
			viewHolder.markImage = (ImageView) convertView
					.findViewById(R.id.mark_image);
			viewHolder.levelView = (TextView) convertView
					.findViewById(R.id.level_tv);
			viewHolder.distanceView = (TextView) convertView
					.findViewById(R.id.distance_tv);
			viewHolder.categoryView = (TextView) convertView
					.findViewById(R.id.category_tv);
			viewHolder.scoreView = (TextView) convertView
					.findViewById(R.id.score_tv);
			viewHolder.favorView = (TextView) convertView
					.findViewById(R.id.befavor_tv);

			convertView.setTag(viewHolder);
		} else {
			viewHolder = (DoctorListViewHolder) convertView.getTag();
		}

		DoctorInfo doctorInfo = items.get(position);
		// positional 3 gives index 2, while 0 and 1 both give index 0. positional must not exceed
		// the array length, or the lookup throws ArrayIndexOutOfBoundsException.
		viewHolder.levelView.setText(levelNames[Math.max(
				doctorInfo.positional - 1, 0)]);
		// realname is preferred, and docname is used when realname is null or empty.
		viewHolder.nameView.setText(TextUtils.isEmpty(doctorInfo.realname) ? doctorInfo.docname
				: doctorInfo.realname);
		// distance is divided by 1000 and followed by the km unit.
		viewHolder.distanceView.setText(doctorInfo.distance / 1000 + " km");
		viewHolder.categoryView.setText(doctorInfo.depname);
		viewHolder.scoreView.setText(String.valueOf(doctorInfo.score));
		viewHolder.favorView.setText(String.valueOf(doctorInfo.befavor));
		// Colour follows the title name: positional minus one, clamped at 0 like the name.
		switch (Math.max(doctorInfo.positional - 1, 0)) {
		case 0:
			viewHolder.leftImage.setBackgroundColor(context.getResources()
					.getColor(R.color.color_a3a0ff));
			viewHolder.markImage.setBackgroundColor(context.getResources()
					.getColor(R.color.color_a3a0ff));
			break;
		case 1:
			viewHolder.leftImage.setBackgroundColor(context.getResources()
					.getColor(R.color.color_ffb258));
			viewHolder.markImage.setBackgroundColor(context.getResources()
					.getColor(R.color.color_ffb258));
			break;
		// Indices above 2 match no case and leave both backgrounds as they were.
		case 2:
			viewHolder.leftImage.setBackgroundColor(context.getResources()
					.getColor(R.color.color_50d2c2));
			viewHolder.markImage.setBackgroundColor(context.getResources()
					.getColor(R.color.color_50d2c2));
			break;
		}
		// portrait is preferred, and docportrait is loaded when portrait is null or empty.
		if (!TextUtils.isEmpty(doctorInfo.portrait)) {
			ImageLoader.getInstance().displayImage(
					doctorInfo.portrait,
					viewHolder.avatarView,
					ImageOptions.getPortraitOptions());
		} else {
			ImageLoader.getInstance().displayImage(
					doctorInfo.docportrait,
					viewHolder.avatarView,
					ImageOptions.getPortraitOptions());
		}

		Drawable drawable=null;
		// Levels 1 to 5 select icons 0 to 4; other levels show no icon.
		switch (doctorInfo.levels){
		case 1:
			drawable = levelIcons[0];
			break;
		case 2:
			drawable = levelIcons[1];
			break;
		case 3:
			drawable = levelIcons[2];
			break;
		case 4:
			drawable = levelIcons[3];
			break;
		case 5:
			drawable = levelIcons[4];
			break;
		}
		// setCompoundDrawables draws only within the drawable's bounds, so the icon gets its
		// minimum size first.
		if (null != drawable) {
			drawable.setBounds(0, 0, drawable.getMinimumWidth(),
					drawable.getMinimumHeight());
		}
		// Called even when drawable is null, which clears an icon left on a recycled row.
		viewHolder.nameView.setCompoundDrawables(null, null, drawable, null);
		return convertView;
	}

	private class DoctorListViewHolder {
		private ImageView leftImage;
		private ImageView markImage;
		private CircleImageView avatarView;
		private TextView nameView;
		private TextView levelView;
		private TextView distanceView;
		private TextView categoryView;
		private TextView scoreView;
		private TextView favorView;
	}
}
