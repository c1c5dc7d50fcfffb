/*
 * Date-picking dialog that confirms a year-month-day string built from three scrolling lists.
 */
package com.dravitra.com.dialog;

import android.content.Context;
import android.widget.ListView;

import java.util.List;

public class ChooseCalendarDialog extends BaseEnterDialog {

	private ListView dayListView, monthListView, yearListView;
	private List<String> dayList, monthList, yearList;

	public ChooseCalendarDialog(Context context) {
		super(context);
	}

	@Override
	public void setTitle(CharSequence title){
		super.setTitle(title);
	}
	@Override
	protected String getInputValue() {
		// Each part is the item two rows below its list's first visible row; with every list
		// scrolled to the top, this joins yearList[2], monthList[2] and dayList[2] with dashes.
		return yearList.get(yearListView.getFirstVisiblePosition() + 2) + "-" +
		monthList.get(monthListView.getFirstVisiblePosition() + 2) + "-" +
		dayList.get(dayListView.getFirstVisiblePosition() + 2);
	}

}
