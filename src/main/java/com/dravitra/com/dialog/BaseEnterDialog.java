/*
 * Base for dialogs that report one string value: a click on the confirm button passes the
 * subclass's getInputValue result to the ConfirmListener, and the cancel button dismisses the
 * dialog.
 */
package com.dravitra.com.dialog;

import android.app.Dialog;
import android.content.Context;
import android.view.View;

import com.dravitra.com.R;

/**
 * 基本的确认对话框
 */
public abstract class BaseEnterDialog extends Dialog implements View.OnClickListener {

	/** 确认事件监听器 */
	protected ConfirmListener listener;

	protected BaseEnterDialog(Context context) {
		super(context);
	}

	/**
	 * 获取输入值
	 */
	protected abstract String getInputValue();

	/**
	 * 对话框确认事件监听器
	 */
	public interface ConfirmListener {
		/**
		 * 确认按钮事件
		 * 
		 * @param dialog
		 *            事件发生的对话框
		 * @param inputValue
		 *            输入的参数
		 */
		void onConfirm(BaseEnterDialog dialog, String inputValue);
	}

	@Override
	public void onClick(View v) {
		// Dispatches by view id, so both buttons need this dialog as their click listener; clicks
		// from other ids are ignored.
		switch (v.getId()) {
		case R.id.yes_btn:
			confirm();
			break;
		case R.id.cancel_btn:
			this.dismiss();
			break;
		}
	}

	/**
	 * 确认调用输入事件
	 */
	protected void confirm() {
		// Confirm does not dismiss the dialog itself, and with no listener set it does nothing.
		if (listener != null) {
			listener.onConfirm(this, getInputValue());
		}
	}

}
