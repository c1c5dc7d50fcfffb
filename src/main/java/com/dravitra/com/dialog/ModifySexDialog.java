/*
 * Dialog that confirms a sex choice from a radio group, as the string "0" for male_btn or "1" for
 * women_btn.
 */
package com.dravitra.com.dialog;

import android.content.Context;
import android.widget.RadioGroup;

import com.dravitra.com.R;

public class ModifySexDialog extends BaseEnterDialog implements RadioGroup.OnCheckedChangeListener{

	/**
	 * Starts at 0, so confirming before any radio change yields "0"; checked ids other than the
	 * two buttons leave it unchanged.
	 */
	private int sex;

	public ModifySexDialog(Context context) {
		super(context);
	}
	@Override
	protected String getInputValue() {
		return String.valueOf(sex);
	}
	@Override
	public void onCheckedChanged(RadioGroup group, int checkedId) {
		switch ( checkedId ) {
		case R.id.male_btn:
			sex = 0;
			break;
		case R.id.women_btn:
			sex = 1;
			break;
		}
		
	}

}
