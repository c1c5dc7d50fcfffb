/*
 * Fills list rows from Video items with a title, a play-count line and a cover image. Rows are
 * reused through a holder kept in the view tag. The cover loads through the shared ImageLoader
 * with the banner display options.
 */
package com.dravitra.com.patient.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.dravitra.com.R;
import com.dravitra.com.bean.Video;
import com.dravitra.com.image.ImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.quanenix.lib.adapter.BaseItemAdapter;

public class VideoAdapter2 extends BaseItemAdapter<Video> {

    public VideoAdapter2(Context context) {
        super(context);
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        VideoItemHolder holder;
        if (convertView == null) {
            convertView = inflater.inflate(R.layout.video_item, null);
            holder = new VideoItemHolder();
            holder.imageView = (ImageView) convertView.findViewById(R.id.content_image);
            holder.titleText = (TextView) convertView.findViewById(R.id.title_tv);
            holder.contentText = (TextView) convertView.findViewById(R.id.content_tv);
            convertView.setTag(holder);
        } else {
            holder = (VideoItemHolder) convertView.getTag();
        }
        Video data = items.get(position);
        // TextUtils.isEmpty is true for both null and "", so either case falls back to topic.
        if (!TextUtils.isEmpty(data.title)) {
            holder.titleText.setText(data.title);
        } else {
            holder.titleText.setText(data.topic);
        }
        // The count is joined as text with a fixed suffix, so plays 120 gives "120" followed by
        // that suffix.
        holder.contentText.setText(data.plays + "次播放");
        // The image loads asynchronously, so the row is returned before the picture appears.
        ImageLoader.getInstance().displayImage(data.image, holder.imageView, ImageOptions.getBannerOptions());
        return convertView;
    }

    private class VideoItemHolder {
        private TextView titleText;
        private TextView contentText;
        private ImageView imageView;
    }
}
