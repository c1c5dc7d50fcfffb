/*
 * Shows evaluation rows in one of two modes chosen by setEvaluateType. Mode 0 shows the doctor's
 * name, time, portrait, and content with labels. Mode 1 shows the user's fields instead and adds a
 * level icon after the name. The mode applies to every row at once, and any other mode value
 * leaves recycled rows with their previous contents.
 */
package com.dravitra.com.patient.adapter;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.dravitra.com.R;
import com.dravitra.com.bean.Evaluate;
import com.dravitra.com.config.SampleDataFactory;
import com.dravitra.com.image.ImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.quanenix.lib.adapter.BaseItemAdapter;
import com.quanenix.lib.utils.TimeUtil;
import com.quanenix.lib.widget.CircleImageView;

public class DoctorEvaluateAdapter extends BaseItemAdapter<Evaluate> {

	private int evaluateType = 0;

	public DoctorEvaluateAdapter(Context context) {
		super(context);

	}

	/**
	 * Java runs field initializers after super(context) returns, so the context they read is
	 * already set.
	 */
	private String[] levelNames = context.getResources().getStringArray(
			R.array.doctor_level);
	/**
	 * Holds the icons at indices 0 to 4, picked in mode 1 by levels 1 to 5.
	 */
	private Drawable[] levelIcons = SampleDataFactory.createVipIcons(context);

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		DoctorEvaluateViewHolder viewHolder;
		if (convertView == null) {
			convertView = inflater.inflate(R.layout.doctor_evaluate_item, null);
			viewHolder = new DoctorEvaluateViewHolder();
			viewHolder.nameView = (TextView) convertView
					.findViewById(R.id.name_tv);
			viewHolder.levelView = (TextView) convertView
					.findViewById(R.id.level_tv);
			viewHolder.timeView = (TextView) convertView
					.findViewById(R.id.time_tv);
			viewHolder.contentView = (TextView) convertView
					.findViewById(R.id.content_tv);
			viewHolder.avatarView = (CircleImageView) convertView
					.findViewById(R.id.avatar_image);
			convertView.setTag(viewHolder);
		} else {
			viewHolder = (DoctorEvaluateViewHolder) convertView.getTag();
		}

		Evaluate evaluate = items.get(position);
		switch (evaluateType) {
		case 0:
			viewHolder.nameView.setText(evaluate.docname);
			viewHolder.timeView.setText(TimeUtil
					.formatNow(evaluate.doccreatets));
			ImageLoader.getInstance().displayImage(
					evaluate.docportrait,
					viewHolder.avatarView,
					ImageOptions.getPortraitOptions());

			viewHolder.contentView.setText(evaluate.doccontent + ","
					+ evaluate.doclabels);

			break;
		case 1:
			viewHolder.nameView.setText(evaluate.username);
			viewHolder.timeView.setText(TimeUtil.formatNow(evaluate.createts));
			ImageLoader.getInstance().displayImage(evaluate.userportrait, viewHolder.avatarView,
					ImageOptions.getPortraitOptions());
			viewHolder.contentView.setText(evaluate.cotent + ","
					+ evaluate.labels);
			Drawable drawable = null;
			// Level 1 maps to icon 0 and level 5 to icon 4. Any other value leaves drawable null,
			// and the name's compound drawables are then left untouched.
			switch (evaluate.levels) {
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
			if (null != drawable) {
				// A compound drawable needs bounds before it is drawn, so the icon is given its
				// minimum width and height.
				drawable.setBounds(0, 0, drawable.getMinimumWidth(),
						drawable.getMinimumHeight());
				viewHolder.nameView.setCompoundDrawables(null, null, drawable,
						null);
			}
			break;
		}
		return convertView;
	}

	/**
	 * Only later getView calls read the new mode, so rows already on screen change only when the
	 * list redraws, for example after notifyDataSetChanged.
	 */
	public void setEvaluateType(int type) {
		evaluateType = type;
	}

	private class DoctorEvaluateViewHolder {
		private TextView nameView;
		private TextView levelView;
		private TextView timeView;
		private TextView contentView;
		private CircleImageView avatarView;
	}
}
