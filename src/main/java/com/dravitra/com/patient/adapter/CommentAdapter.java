/*
 * Fills comment rows from Evaluate items: the user's name, the creation time formatted by
 * TimeUtil.formatNow, the portrait loaded through the shared ImageLoader, and the comment text.
 * Rows are recycled through a view holder stored as the view's tag, so each bind sets every field
 * again.
 */
package com.dravitra.com.patient.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.dravitra.com.R;
import com.dravitra.com.bean.Evaluate;
import com.dravitra.com.image.ImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.quanenix.lib.adapter.BaseItemAdapter;
import com.quanenix.lib.utils.TimeUtil;
import com.quanenix.lib.widget.CircleImageView;

/**
 * 全部评论
 */
public class CommentAdapter extends BaseItemAdapter<Evaluate> {

	public CommentAdapter(Context context) {
		super(context);
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		CommentViewHolder viewHolder;
		// A new row is inflated only when no recycled view is offered. The holder caches the four
		// child lookups, so later binds skip findViewById.
		if (convertView == null) {
			convertView = inflater
					.inflate(R.layout.doctor_detail_comment_item, null);
			viewHolder = new CommentViewHolder();
			viewHolder.avatarView = (CircleImageView) convertView
					.findViewById(R.id.avatar_iv);
			viewHolder.nameView = (TextView) convertView
					.findViewById(R.id.user_name_tv);
			viewHolder.timeView = (TextView) convertView
					.findViewById(R.id.time_tv);
			viewHolder.contentView = (TextView) convertView
					.findViewById(R.id.content_tv);
			convertView.setTag(viewHolder);
		} else {
			viewHolder = (CommentViewHolder) convertView.getTag();
		}

		Evaluate commentInfo = items.get(position);
		viewHolder.nameView.setText(commentInfo.username);
		viewHolder.timeView.setText(TimeUtil.formatNow(commentInfo.createts));
		// Avatar loaded from the commenting user's portrait.
		ImageLoader.getInstance().displayImage(
				commentInfo.userportrait,
				viewHolder.avatarView,
				ImageOptions.getPortraitOptions());
		// The text and the labels are joined with a comma. Java string concatenation prints a null
		// field as the word null.
		viewHolder.contentView.setText(commentInfo.cotent + ","
				+ commentInfo.labels);
		return convertView;
	}

	private class CommentViewHolder {
		private CircleImageView avatarView;
		private TextView nameView;
		private TextView timeView;
		private TextView contentView;
	}
}
