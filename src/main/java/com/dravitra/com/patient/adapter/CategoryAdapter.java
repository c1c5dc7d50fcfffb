/*
 * Binds each PatientCategory in the base adapter's items list to a row that shows its icon, loaded
 * asynchronously by Universal Image Loader, and its dec text.
 */
package com.dravitra.com.patient.adapter;

import android.content.Context;
import android.graphics.Bitmap;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.dravitra.com.R;
import com.dravitra.com.bean.PatientCategory;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.quanenix.lib.adapter.BaseItemAdapter;

public class CategoryAdapter extends BaseItemAdapter<PatientCategory> {

    /**
     * All rows share this one options object. The default category icon shows while loading, on
     * failure and for an empty URI, and RGB_565 uses two bytes per pixel with no alpha channel.
     */
    private DisplayImageOptions imageOptions = new DisplayImageOptions.Builder()
            .showImageForEmptyUri(R.mipmap.default_category_ic)
            .showImageOnFail(R.mipmap.default_category_ic)
            .showImageOnLoading(R.mipmap.default_category_ic)
            .imageScaleType(com.nostra13.universalimageloader.core.assist.ImageScaleType.EXACTLY).bitmapConfig(Bitmap.Config.RGB_565).build();

    public CategoryAdapter(Context context) {
        super(context);
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder;
        if (convertView == null) {
            // A new row inflates its layout and looks up its child views once. The holder kept in
            // the tag lets recycled rows skip findViewById.
            convertView = inflater.inflate(R.layout.home_doctor_item, null);
            holder = new ViewHolder();
            holder.contentText = (TextView) convertView.findViewById(R.id.content_tv);
            holder.contentImage = (ImageView) convertView.findViewById(R.id.content_image);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }

        PatientCategory category = items.get(position);
        ImageLoader.getInstance().displayImage(category.icon, holder.contentImage, imageOptions);
        holder.contentText.setText(category.dec);
        return convertView;
    }

    private class ViewHolder {
        private ImageView contentImage;
        private TextView contentText;
    }
}
