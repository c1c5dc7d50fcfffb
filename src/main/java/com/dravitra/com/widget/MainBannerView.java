/*
 * A banner carousel that shows one Banner image per page and opens a screen when a page is tapped.
 * The base class calls onCreateItemView for each position. That method inflates a page and
 * attaches the click handler. When getItem returns data, it stores the Banner in the image tag and
 * starts loading its image. The click handler reads that tag back, so the tag is the only link
 * between a page and its data.
 */
package com.dravitra.com.widget;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.dravitra.com.R;
import com.dravitra.com.bean.Banner;
import com.dravitra.com.patient.activitys.DoctorDetailActivity;
import com.dravitra.com.patient.activitys.MainActivity;
import com.dravitra.com.patient.activitys.WebActivity;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.quanenix.lib.widget.banner.BaseIndicatorBanner;

public class MainBannerView extends BaseIndicatorBanner<Banner, MainBannerView> {

    private ColorDrawable placeholderDrawable = new ColorDrawable(Color.parseColor("#555555"));
    /**
     * The same default banner image is shown while loading, on failure and for an empty URI.
     */
    private DisplayImageOptions displayOptions = new DisplayImageOptions.Builder()
            .showImageForEmptyUri(R.mipmap.default_banner_bg)
            .showImageOnFail(R.mipmap.default_banner_bg)
            .showImageOnLoading(R.mipmap.default_banner_bg)
            .build();

    public MainBannerView(Context context) {
        this(context, null, 0);
    }

    public MainBannerView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    /**
     * The one- and two-argument constructors pass defaults here, so all three construct the view
     * the same way.
     */
    public MainBannerView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    public View onCreateItemView(int position) {
        // The field context is used as the Context for inflation and is checked below as the host
        // activity.
        View view = View.inflate(context, R.layout.home_banner_item, null);
        ImageView imageView = (ImageView) view.findViewById(R.id.imageView);
        imageView.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // Taps do nothing until the page has a Banner tag, which is set only when
                // getItem(position) returned data.
                if (v.getTag() instanceof Banner) {
                    // Navigation goes through MainActivity.openActivity, so a banner hosted by any
                    // other context ignores taps.
                    if (context instanceof MainActivity) {
                        Banner banner = (Banner) v.getTag();
                        switch (banner.type) {
                            // Type 0 opens the doctor detail screen with docno under "extra:id".
                            // Type 1 opens the web screen with the banner url and a fixed title.
                            // Any other type does nothing.
                            case 0:
                                Bundle bundle = new Bundle();
                                bundle.putString("extra:id", banner.docno);
                                ((MainActivity) context).openActivity(DoctorDetailActivity.class, bundle);
                                break;
                            case 1:
                                Bundle webBundle = new Bundle();
                                webBundle.putString("extra:title", "广告");
                                webBundle.putString("extra:url", banner.url);
                                ((MainActivity) context).openActivity(WebActivity.class, webBundle);
                                break;
                            default:
                                break;
                        }
                    }
                }
            }
        });
        final Banner data = getItem(position);
        if (data != null) {
            // The tag is set before loading starts, so the page responds to taps even if its image
            // fails.
            imageView.setTag(data);
            ImageLoader.getInstance().displayImage(data.image, imageView, displayOptions);
        }
        return view;
    }

    @Override
    public void onTitleSelect(TextView textView, int position) {
    }
}
