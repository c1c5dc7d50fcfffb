/*
 * Shows wallet income and expense records. Each row gets a label for the record type and one for
 * its status. It also shows the amount formatted by MoneyFormatter and the creation time from
 * TimeUtil.formatNow.
 */
package com.dravitra.com.doctor.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.dravitra.com.R;
import com.dravitra.com.bean.Wallet;
import com.dravitra.com.image.MoneyFormatter;
import com.quanenix.lib.adapter.BaseItemAdapter;
import com.quanenix.lib.utils.TimeUtil;

/**
 * 钱包当中收支的Adapter
 *
 */
public class WalletAdapter extends BaseItemAdapter<Wallet> {

	public WalletAdapter(Context context) {
		super(context);
	}

	private class ViewHolder {

		private TextView moneyView;
		private TextView stateView;
		private TextView nameView;
		private TextView timeView;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder;
		// Row views are looked up once per inflated row and cached in a ViewHolder tag.
		if (convertView == null) {
			convertView = inflater.inflate(R.layout.me_wallet_item, null);
			holder = new ViewHolder();
			holder.moneyView = (TextView) convertView.findViewById(R.id.money_tv);
			holder.stateView = (TextView) convertView.findViewById(R.id.state_tv);
			holder.nameView = (TextView) convertView.findViewById(R.id.name_tv);
			holder.timeView = (TextView) convertView.findViewById(R.id.time_tv);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}

		Wallet wallet = items.get(position);
		// 0 = 服务费 1=退款 2=违约金补偿 3=申请提现
		switch ( wallet.type ) {
		// Type codes 0 to 3 each pick a fixed label; other codes leave the name view's text
		// unchanged.
		case 0:
			holder.nameView.setText("服务费");
			break;
		case 1:
			holder.nameView.setText("退款");
			break;
		case 2:
			holder.nameView.setText("违约金补偿");
			break;
		case 3:
			holder.nameView.setText("申请提现");
			break;
		}
		// 0失败,1已完成,2进行中
		switch ( wallet.status ) {
		// Status 0, 1 and 2 map to failed, completed and in progress; other codes leave the state
		// text unchanged.
		case 0:
			holder.stateView.setText("失败");
			break;
		case 1:
			holder.stateView.setText("已完成");
			break;
		case 2:
			holder.stateView.setText("进行中");
			break;
		}
		
		
		holder.moneyView.setText(MoneyFormatter.format(context,  wallet.money));
		holder.timeView.setText(TimeUtil.formatNow(wallet.createts));
		
		return convertView;
	}

}
