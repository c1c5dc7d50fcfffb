/*
 * Shows each SearchTag as a row holding its tag name. A recycled row supplies its cached TextView
 * through the view tag; otherwise search_item is inflated and its TextView is cached in a new
 * holder.
 */
package com.dravitra.com.patient.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.dravitra.com.R;
import com.dravitra.com.bean.SearchTag;
import com.quanenix.lib.adapter.BaseItemAdapter;

public class SearchTagAdapter extends BaseItemAdapter<SearchTag> {

    public SearchTagAdapter(Context context) {
        super(context);
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        SearchTagHolder holder;
        if (convertView == null) {
            convertView = inflater.inflate(R.layout.search_item, null);
            holder = new SearchTagHolder();
            holder.nameText = (TextView) convertView.findViewById(R.id.name_tv);
            convertView.setTag(holder);
        } else {
            holder = (SearchTagHolder) convertView.getTag();
        }
        SearchTag data = items.get(position);
        // Set on every call so a reused row drops the earlier tag's name.
        holder.nameText.setText(data.tagName);
        return convertView;
    }

    private class SearchTagHolder {
        private TextView nameText;
    }
}
