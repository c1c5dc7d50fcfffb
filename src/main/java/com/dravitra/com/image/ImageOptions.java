/*
 * Builds DisplayImageOptions for portraits and banners. Each kind shows one default drawable while
 * loading, for an empty URI and on failure, scales EXACTLY and decodes as RGB_565. Each kind keeps
 * one lazily created static Builder. Every call sets the same fields again and builds a new
 * options object.
 */
package com.dravitra.com.image;

import android.graphics.Bitmap;

import com.dravitra.com.R;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;
import com.nostra13.universalimageloader.core.DisplayImageOptions;

/**
 * @Description: 网络加载异步加载图片属性
 */
public class ImageOptions
{
    private static DisplayImageOptions.Builder bannerBuilder;
    private static DisplayImageOptions.Builder portraitBuilder;


    public static DisplayImageOptions getPortraitOptions()
    {
        // RGB_565 takes 2 bytes per pixel with no alpha, half of ARGB_8888, so transparent areas
        // are not kept.
        return getPortraitBuilder().showImageForEmptyUri(R.mipmap.me_portrait_default_ic).showImageOnFail(R.mipmap.me_portrait_default_ic)
                .showImageOnLoading(R.mipmap.me_portrait_default_ic).imageScaleType(ImageScaleType.EXACTLY).bitmapConfig(Bitmap.Config.RGB_565).build();
    }

    public static DisplayImageOptions getBannerOptions()
    {
        return getBannerBuilder().showImageForEmptyUri(R.mipmap.default_banner_bg).showImageOnFail(R.mipmap.default_banner_bg)
                .showImageOnLoading(R.mipmap.default_banner_bg).bitmapConfig(Bitmap.Config.RGB_565).imageScaleType(ImageScaleType.EXACTLY).build();
    }

    private static DisplayImageOptions.Builder getBannerBuilder()
    {
        if (bannerBuilder == null)
        {
            bannerBuilder = new DisplayImageOptions.Builder();
        }
        return bannerBuilder;
    }

    private static DisplayImageOptions.Builder getPortraitBuilder()
    {
        if (portraitBuilder == null)
        {
            portraitBuilder = new DisplayImageOptions.Builder();
        }
        return portraitBuilder;
    }

}
