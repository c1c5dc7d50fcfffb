package com.quanenix.lib.widget.banner.anim.transformer;

import android.support.v4.view.ViewPager;
import android.view.View;

/**
 * Plain sliding pages: every page keeps its full size and opacity.
 */
public class DefaultTransformer implements ViewPager.PageTransformer {

    @Override
    public void transformPage(View page, float position) {
        // Every property is set back to its default, so no page keeps leftover alpha, offset or
        // scale.
        page.setAlpha(1f);
        page.setTranslationX(0f);
        page.setScaleX(1f);
        page.setScaleY(1f);
    }
}
