/*
 * Binds PushContent items to list rows, one push message per row. getView either reuses a recycled
 * row, reading the holder kept in its tag, or inflates push_item and caches its four views in a
 * new holder. It then picks an icon by message type and fills the topic, content and a time text
 * built from createtime. The items list and inflater come from BaseItemAdapter.
 */
package com.dravitra.com.patient.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.dravitra.com.R;
import com.dravitra.com.bean.PushContent;
import com.quanenix.lib.adapter.BaseItemAdapter;
import com.quanenix.lib.utils.TimeUtil;

public class PushAdapter extends BaseItemAdapter<PushContent> {

    public PushAdapter(Context context) {
        super(context);
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        PushItemHolder holder;
        if (convertView == null) {
            // Inflating with a null parent drops the root's XML layout params, so the row uses
            // whatever params the list gives it.
            convertView = inflater.inflate(R.layout.push_item, null);
            holder = new PushItemHolder();
            holder.nameText = (TextView) convertView.findViewById(R.id.name_tv);
            holder.contentText = (TextView) convertView.findViewById(R.id.content_tv);
            holder.timeText = (TextView) convertView.findViewById(R.id.time_tv);
            holder.typeImage = (ImageView) convertView.findViewById(R.id.type_image_ic);
            convertView.setTag(holder);
        } else {
            // The holder stored at inflation time already has the views, so a reused row needs no
            // findViewById calls.
            holder = (PushItemHolder) convertView.getTag();
        }
        PushContent data = items.get(position);
        // Types 1 and 2 have their own icon; 0 and any other type show the notice icon, as the
        // layout does.
        switch (data.messagetype) {
            case 0:
            default:
                holder.typeImage.setImageResource(R.mipmap.push_type_notice_ic);
                break;
            case 1:
                holder.typeImage.setImageResource(R.mipmap.push_type_info_ic);
                break;
            case 2:
                holder.typeImage.setImageResource(R.mipmap.push_type_order_ic);
                break;
        }
        // Every view is set on each call because a reused row still shows the previous item's
        // values.
        holder.contentText.setText(data.content);
        holder.nameText.setText(data.topic);
        holder.timeText.setText(TimeUtil.formatNow(data.createtime));
        return convertView;
    }

    private class PushItemHolder {
        private TextView nameText;
        private TextView contentText;
        private TextView timeText;
        private ImageView typeImage;
    }
}
