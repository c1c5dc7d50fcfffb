package com.dravitra.com.image;

import android.graphics.Bitmap;

import com.dravitra.com.R;
import com.quanenix.a.a.a.b.a.d;
import com.quanenix.a.a.a.b.c_2;

/**
 * @Description: 网络加载异步加载图片属性
 */
public class ImageOptions
{
    /**
     * The builders are created lazily and reused, so each call reconfigures the same shared
     * builder.
     */
    private static c_2.a_2 bannerBuilder;
    private static c_2.a_2 portraitBuilder;


    public static c_2 defaultOptions()
    {
        return getPortraitOptions();
    }

    public static c_2 getPortraitOptions()
    {
        // The same default image is set by all three int setters. RGB_565 drops alpha, which uses
        // half the memory of ARGB_8888.
        return getPortraitBuilder().b(R.mipmap.me_portrait_default_ic).c(R.mipmap.me_portrait_default_ic)
                .a(R.mipmap.me_portrait_default_ic).a(d.EXACTLY).a(Bitmap.Config.RGB_565).a();
    }

    public static c_2 getBannerOptions()
    {
        return getBannerBuilder().b(R.mipmap.default_banner_bg).c(R.mipmap.default_banner_bg)
                .a(R.mipmap.default_banner_bg).a(Bitmap.Config.RGB_565).a(d.EXACTLY).a();
    }

    private static c_2.a_2 getBannerBuilder()
    {
        if (bannerBuilder == null)
        {
            bannerBuilder = new c_2.a_2();
        }
        return bannerBuilder;
    }

    private static c_2.a_2 getPortraitBuilder()
    {
        if (portraitBuilder == null)
        {
            portraitBuilder = new c_2.a_2();
        }
        return portraitBuilder;
    }

}
