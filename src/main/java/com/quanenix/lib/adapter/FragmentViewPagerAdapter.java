/*
 * Pager adapter over a fixed set of fragments given at construction: page i is the i-th fragment
 * passed, and the page count is how many were passed.
 */
package com.quanenix.lib.adapter;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;

import java.util.ArrayList;

public class FragmentViewPagerAdapter extends FragmentPagerAdapter
{
    private ArrayList<Fragment> fragments = new ArrayList<>();

    public FragmentViewPagerAdapter(FragmentManager fm, Fragment...fragments)
    {
        super(fm);
        // Kept in argument order; passing none gives an empty pager.
        for (int i = 0, size = fragments.length;i<size;i++)
        {
            this.fragments.add(fragments[i]);
        }
    }

    @Override
    public Fragment getItem(int position)
    {
        return fragments.get(position);
    }

    @Override
    public int getCount()
    {
        return fragments.size();
    }
}
