/*
 * Dialog that confirms a name from an EditText, trimmed of leading and trailing whitespace, so
 * blank input arrives as an empty string.
 */
package com.dravitra.com.dialog;

import android.content.Context;
import android.widget.EditText;

/**
 * 修改姓名对话框
 */
public class ModifyNameDialog extends BaseEnterDialog {

	private EditText nameEdit;

	public ModifyNameDialog(Context context) {
		super(context);
	}

	@Override
	protected String getInputValue() {
		return nameEdit.getText().toString().trim();
	}

}
