/*
 * Binds each Video in the base adapter's items list to a message_item row with its title,
 * formatted creation time, author name and a cover image loaded with the banner image options.
 */
package com.dravitra.com.patient.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.dravitra.com.R;
import com.dravitra.com.bean.Video;
import com.dravitra.com.image.ImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.quanenix.lib.adapter.BaseItemAdapter;
import com.quanenix.lib.utils.TimeUtil;

public class VideoAdapter extends BaseItemAdapter<Video> {

    public VideoAdapter(Context context) {
        super(context);
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder;
        // A null convertView means a new row. Its views are looked up once and kept in a holder on
        // the tag, which later recycled rows read back.
        if (convertView == null) {
            convertView = inflater.inflate(R.layout.message_item, null);
            holder = new ViewHolder();
            holder.imageView = (ImageView) convertView.findViewById(R.id.content_image);
            holder.titleText = (TextView) convertView.findViewById(R.id.title_tv);
            holder.dateText = (TextView) convertView.findViewById(R.id.date_tv);
            holder.authorText = (TextView) convertView.findViewById(R.id.author_tv);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }

        Video video = items.get(position);
        holder.titleText.setText(video.title);
        // createts is formatted with a pattern that gives the full date plus hours, minutes and
        // seconds in 24-hour form.
        holder.dateText.setText(TimeUtil.formatTime("yyyy-MM-dd HH:mm:ss", video.createts));
        holder.authorText.setText(video.username);
        ImageLoader.getInstance().displayImage(video.image, holder.imageView, ImageOptions.getBannerOptions());
        return convertView;
    }

    private class ViewHolder {
        private TextView titleText;
        private ImageView imageView;
        private TextView authorText;
        private TextView dateText;
    }
}
