/*
 * Binds Coupon items to rows showing the amount after a currency sign, a fixed applicability label
 * and the end date, reusing rows through a holder kept in the view tag.
 */
package com.dravitra.com.patient.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.dravitra.com.R;
import com.dravitra.com.bean.Coupon;
import com.quanenix.lib.adapter.BaseItemAdapter;
import com.quanenix.lib.utils.TimeUtil;

public class CouponAdapter extends BaseItemAdapter<Coupon> {

	public CouponAdapter(Context context) {
		super(context);
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		CouponViewHolder viewHolder;
		if (convertView == null) {
			convertView = inflater.inflate(R.layout.coupon_item, null);
			viewHolder = new CouponViewHolder();
			viewHolder.moneyView = (TextView) convertView
					.findViewById(R.id.money_tv);
			viewHolder.applicableView = (TextView) convertView
					.findViewById(R.id.applicable_tv);
			viewHolder.endTimeView = (TextView) convertView
					.findViewById(R.id.end_time_tv);

			convertView.setTag(viewHolder);
		} else {
			viewHolder = (CouponViewHolder) convertView.getTag();
		}

		Coupon coupon = items.get(position);
		// quota is shown in its plain string form, with no rounding or number formatting.
		viewHolder.moneyView.setText("￥" + coupon.quota);
		viewHolder.applicableView
				.setText((coupon.ctype == 0 ? "" : "") + "全场通用");
		viewHolder.endTimeView.setText("有效期至"
				+ TimeUtil.formatMillis("yyyy-MM-dd", coupon.endts));

		return convertView;

	}

	private class CouponViewHolder {
		private TextView moneyView;
		private TextView applicableView;
		private TextView endTimeView;
	}
}
