/*
 * Keeps a ViewPager and a RadioGroup of tab buttons in step, and slides a cursor image under the
 * selected tab. Selecting a page checks the matching button, then either scrolls a horizontal tab
 * strip and slides the cursor, or only slides the cursor across fixed tabs. Checking a button
 * moves the pager to that index. Pages, radioButtons and tabViews are matched by index.
 */
package com.quanenix.lib.commom;

import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.TranslateAnimation;
import android.widget.HorizontalScrollView;
import android.widget.ImageView;
import android.widget.RadioButton;
import android.widget.RadioGroup;

import java.util.List;

public class SlidePagerCommon implements ViewPager.OnPageChangeListener,RadioGroup.OnCheckedChangeListener
{
    HorizontalScrollView scrollView;
    private int itemOffset;
    /**
     * Index of the tab the cursor last moved to; each cursor animation starts from this tab's left
     * edge.
     */
    private int currentPosition;
    private boolean tabScrollable;
    private List<View> tabViews;
    private List<RadioButton> radioButtons;

    private ViewPager viewPager;
    private ImageView cursor;

    private ViewPager.OnPageChangeListener pageListener;

    @Override
    public void onPageScrollStateChanged(int state)
    {
        if(pageListener!=null)
        {
            pageListener.onPageScrollStateChanged(state);
        }
    }

    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels)
    {
        if(pageListener!=null)
        {
            pageListener.onPageScrolled(position, positionOffset, positionOffsetPixels);
        }
    }

    @Override
    public void onPageSelected(int position)
    {
        if(pageListener!=null)
        {
            pageListener.onPageSelected(position);
        }
        // Checking the button fires onCheckedChanged when this is the group's listener, which
        // requests the same page again.
        radioButtons.get(position).setChecked(true);
        if(tabScrollable)
        {
            scrollToTab(position);
        }
        else
        {
            animateCursorTo(position);
        }
    }

    @Override
    public void onCheckedChanged(RadioGroup group,int checkedId)
    {
        // Maps the checked id to a button index; an id matching no button, such as -1 when the
        // group is cleared, leaves the pager as it is.
        for (int i = 0,size = radioButtons.size();i<size;i++)
        {
            if(radioButtons.get(i).getId()==checkedId)
            {
                viewPager.setCurrentItem(i,true);
                break;
            }
        }
    }

    private void animateCursorTo(int newPosition)
    {
        // Without a cursor nothing moves, and currentPosition is not updated.
        if(cursor==null)return;

        Animation animation;
        // All branches slide from the old tab's left edge; the first tab targets x 0, and the
        // others their own left edge.
        if (newPosition == 0)
        {
            animation = new TranslateAnimation(tabViews.get(currentPosition).getLeft(), 0, 0, 0);
        }
        else if (newPosition == tabViews.size() - 1)
        {
            animation = new TranslateAnimation(tabViews.get(currentPosition).getLeft(), tabViews.get(newPosition).getLeft(), 0, 0);
        }
        else
        {
            animation = new TranslateAnimation(tabViews.get(currentPosition).getLeft(), tabViews.get(newPosition).getLeft(), 0, 0);
        }
        currentPosition = newPosition;
        // fillAfter leaves the cursor drawn at the end point after the 250 ms slide, since the
        // view itself never moves.
        animation.setFillAfter(true);
        animation.setDuration(250);
        cursor.startAnimation(animation);
    }

    private void scrollToTab(int newPosition)
    {
        if(cursor==null)return;

        Animation animation;
        if (newPosition == 0)
        {
            scrollView.smoothScrollTo(radioButtons.get(newPosition).getLeft(), 0);
            animation = new TranslateAnimation(radioButtons.get(currentPosition).getLeft(), 0, 0, 0);
        }
        else if (newPosition == radioButtons.size() - 1)
        {
            // For the last tab, the strip scrolls to that button's right edge, as far as the strip
            // allows.
            scrollView.smoothScrollTo(radioButtons.get(newPosition).getRight(), 0);
            animation = new TranslateAnimation(radioButtons.get(currentPosition).getLeft(), radioButtons.get(newPosition).getLeft(), 0, 0);
        }
        else
        {
            if (newPosition >= 2)
            {
                // Keeps two tabs visible to the left: for position 4 the strip starts at button
                // 2's left edge plus itemOffset/2, while position 1 scrolls to the start.
                scrollView.smoothScrollTo(radioButtons.get(newPosition - 2).getLeft() + itemOffset / 2, 0);
            }
            else
            {
                scrollView.smoothScrollTo(radioButtons.get(0).getLeft(), 0);
            }
            animation = new TranslateAnimation(radioButtons.get(currentPosition).getLeft(), radioButtons.get(newPosition).getLeft(), 0, 0);
        }
        currentPosition = newPosition;
        animation.setFillAfter(true);
        animation.setDuration(250);
        cursor.startAnimation(animation);
    }
}
