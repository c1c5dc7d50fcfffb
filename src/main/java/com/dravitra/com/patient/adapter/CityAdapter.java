/*
 * Supplies views for an indexable city list. Section headers are plain TextViews built in code,
 * and each city row is inflated from a layout and shows only the city name. The base adapter
 * decides when a section or an item view is needed and passes the matching City to bindItemView.
 */
package com.dravitra.com.patient.adapter;

import android.content.Context;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.TextView;

import com.dravitra.com.R;
import com.dravitra.com.bean.City;
import com.quanenix.lib.widget.indexablelistview.IndexableAdapter;

public class CityAdapter extends IndexableAdapter<City> {

    public CityAdapter(Context context) {
        super(context);
    }

    @Override
    protected TextView createSectionView(ViewGroup parent) {
        TextView tv = new TextView(context);
        // AbsListView layout params are used because the header sits directly inside a list.
        tv.setLayoutParams(new AbsListView.LayoutParams(AbsListView.LayoutParams.MATCH_PARENT, AbsListView.LayoutParams.WRAP_CONTENT));
        tv.setBackgroundColor(context.getResources().getColor(R.color.app_background));
        // The left, top and bottom padding come from dimension resources, and the right padding is
        // zero.
        tv.setPadding((int) context.getResources().getDimension(R.dimen.dp_15), (int) context.getResources().getDimension(R.dimen.dp_5),
                0, (int) context.getResources().getDimension(R.dimen.dp_5));
        // getDimension already returns pixels, so the size is given in COMPLEX_UNIT_PX to avoid
        // scaling it a second time.
        tv.setTextSize(TypedValue.COMPLEX_UNIT_PX, context.getResources().getDimension(R.dimen.font_size_small));
        tv.setTextColor(context.getResources().getColor(R.color.pay_order_info_duck));
        tv.setGravity(Gravity.CENTER_VERTICAL);
        return tv;
    }

    @Override
    protected ViewHolder createItemView(int position, ViewGroup parent) {
        return new CityViewHolder(LayoutInflater.from(context).inflate(
                R.layout.choose_city_item, parent, false));
    }

    @Override
    protected void bindItemView(ViewHolder holder, City info) {
        // Item holders here come from createItemView, which builds CityViewHolder, so the cast
        // matches.
        CityViewHolder cityHolder = (CityViewHolder) holder;
        cityHolder.nameView.setText(info.getName());
    }

    class CityViewHolder extends IndexableAdapter<City>.ViewHolder {

        private TextView nameView;

        public CityViewHolder(View view) {
            super(view);
            nameView = (TextView) view.findViewById(R.id.name_tv);
        }
    }
}
