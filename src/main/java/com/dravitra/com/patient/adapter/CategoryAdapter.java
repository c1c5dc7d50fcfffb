package com.dravitra.com.patient.adapter;

import android.content.Context;
import android.graphics.Bitmap;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.dravitra.com.R;
import com.dravitra.com.bean.PatientCategory;
import com.quanenix.a.a.a.b.c_2;
import com.quanenix.a.a.a.b.d_2;
import com.quanenix.lib.adapter.BaseItemAdapter;

/**
 * Grid or list adapter that shows each PatientCategory as an icon with its dec text under it.
 */
public class CategoryAdapter extends BaseItemAdapter<PatientCategory> {

    /**
     * The same placeholder image is used for all three image states this builder sets. Images
     * decode as RGB_565, which uses half the memory of ARGB_8888 but drops transparency.
     */
    private c_2 imageOptions = new c_2.a_2()
            .b(R.mipmap.default_category_ic)
            .c(R.mipmap.default_category_ic)
            .a(R.mipmap.default_category_ic)
            .a(com.quanenix.a.a.a.b.a.d.EXACTLY).a(Bitmap.Config.RGB_565).a();

    public CategoryAdapter(Context context) {
        super(context);
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder;
        if (convertView == null) {
            convertView = inflater.inflate(R.layout.home_doctor_item, null);
            holder = new ViewHolder();
            holder.contentText = (TextView) convertView.findViewById(R.id.content_tv);
            holder.contentImage = (ImageView) convertView.findViewById(R.id.content_image);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }

        PatientCategory category = items.get(position);
        d_2.a().a(category.icon, holder.contentImage, imageOptions);
        holder.contentText.setText(category.dec);
        return convertView;
    }

    private class ViewHolder {
        private ImageView contentImage;
        private TextView contentText;
    }
}
