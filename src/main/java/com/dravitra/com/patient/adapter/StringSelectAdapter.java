/*
 * Shows strings as toggle buttons and tracks a set of selected values. Selection is kept by string
 * value, so equal strings in the list select and deselect together.
 */
package com.dravitra.com.patient.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;

import com.dravitra.com.R;
import com.quanenix.lib.adapter.BaseItemAdapter;

import java.util.HashSet;
import java.util.Set;

public class StringSelectAdapter extends BaseItemAdapter<String> {

	private View.OnClickListener tagClickListener;

	public StringSelectAdapter(Context ctx) {
		super(ctx);
	}

	/**
	 * A set, so duplicates collapse, and its iteration order need not match the order in which
	 * items were picked.
	 */
	private Set<String> selectedItems = new HashSet<String>();

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder;

		if (convertView == null) {
			convertView = inflater.inflate(R.layout.add_comment_item, null);
			holder = new ViewHolder();
			holder.button = (Button) convertView.findViewById(R.id.btn);
			// Attached only when a row is first built, so setTagClickListener must be called
			// before the list draws.
			if (tagClickListener != null) {
				holder.button.setOnClickListener(tagClickListener);
			}
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}

		String item = items.get(position);
		holder.button.setSelected(selectedItems.contains(item));
		holder.button.setText(items.get(position));

		// The tag carries the item text, so a click listener can pass it back to toggleSelection.
		holder.button.setTag(items.get(position));
		return convertView;
	}

	private class ViewHolder {
		private Button button;
	}

	public void toggleSelection(String item) {
		if (selectedItems.contains(item)) {
			selectedItems.remove(item);
		} else {
			selectedItems.add(item);
		}
		// Redraws the rows so each button's selected state matches the set again.
		notifyDataSetChanged();
	}

	/**
	 * Each value is followed by a comma, so picks a and b give "a,b," in set order, and no picks
	 * give an empty string.
	 */
	public String getSelectedValues() {
		StringBuilder builder = new StringBuilder();
		for (String item : selectedItems) {
			builder.append(item).append(",");
		}
		return builder.toString();
	}

	public void setTagClickListener(View.OnClickListener listener) {
		this.tagClickListener = listener;
	}
}
