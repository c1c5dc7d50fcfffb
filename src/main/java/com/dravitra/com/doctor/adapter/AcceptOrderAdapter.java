/*
 * Lists orders waiting to be accepted. Each row shows the order's avatar, name, creation time,
 * booking count and a level icon beside the name. All accept buttons share one click listener, and
 * the row's AcceptOrderInfo is stored as the button's tag so that listener can tell which order
 * was tapped.
 */
package com.dravitra.com.doctor.adapter;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.TextView;

import com.dravitra.com.R;
import com.dravitra.com.bean.AcceptOrderInfo;
import com.dravitra.com.config.SampleDataFactory;
import com.dravitra.com.image.ImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.quanenix.lib.adapter.BaseItemAdapter;
import com.quanenix.lib.utils.TimeUtil;
import com.quanenix.lib.widget.CircleImageView;

public class AcceptOrderAdapter extends BaseItemAdapter<AcceptOrderInfo> {

	/**
	 * Icons for levels 1 to 5, indexed by level minus one; the switch reads indices 0 to 4, so the
	 * array needs at least five entries.
	 */
	private Drawable[] levelIcons;
	
	public AcceptOrderAdapter(Context context) {
		super(context);
		levelIcons = SampleDataFactory.createVipIcons(this.context);
	}

	private class ViewHolder {
		private CircleImageView avatarView;
		private TextView nameView;
		private TextView timeView;
		private TextView numberView;
		// 接单按钮
		private ImageButton acceptButton;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder;
		if (convertView == null) {
			convertView = inflater.inflate(R.layout.accept_order_item, null);
			holder = new ViewHolder();
			holder.avatarView = (CircleImageView)convertView.findViewById(R.id.avatar_image);
			holder.nameView = (TextView)convertView.findViewById(R.id.name_tv);
			holder.timeView = (TextView)convertView.findViewById(R.id.time_tv);
			holder.numberView = (TextView)convertView.findViewById(R.id.number_tv);
			holder.acceptButton = (ImageButton)convertView.findViewById(R.id.accept_btn);
			convertView.setTag(holder);
			// 设置按钮点击事件
			if ( clickListener != null )
				holder.acceptButton.setOnClickListener(clickListener);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		
		AcceptOrderInfo info = items.get(position);
		ImageLoader.getInstance().displayImage(info.portrait, holder.avatarView, ImageOptions.getPortraitOptions());
		holder.nameView.setText(info.name);
		// Uses a full date-and-seconds pattern rather than TimeUtil.formatNow.
		holder.timeView.setText(TimeUtil.formatTime("yyyy-MM-dd HH:mm:ss",  info.createts));
		holder.numberView.setText(String.format("已预约%s次", info.nums));
		
		// 为预约订单的按钮设置参数
		holder.acceptButton.setTag(info);
		
		// 设置等级图标
		Drawable levelIcon = null;
		// Levels outside 1 to 5 leave levelIcon null.
		switch ( info.levels ) {
		case 1:
			// Level 3, for example, maps to levelIcons[2].
			levelIcon = levelIcons[0];
			break;
		case 2:
			levelIcon = levelIcons[1];
			break;
		case 3:
			levelIcon = levelIcons[2];
			break;
		case 4:
			levelIcon = levelIcons[3];
			break;
		case 5:
			levelIcon = levelIcons[4];
			break;
		}
		// When no icon matches, the compound drawable is cleared, so a recycled row does not keep
		// the previous order's level icon.
		if ( levelIcon != null ) {
			// setCompoundDrawables draws a drawable only within its bounds, so each icon is first
			// given its minimum size.
			levelIcon.setBounds(0, 0, levelIcon.getMinimumWidth(), levelIcon.getMinimumHeight());
		}
		holder.nameView.setCompoundDrawables(null, null, levelIcon, null);
			
		
		return convertView;
	}

}
