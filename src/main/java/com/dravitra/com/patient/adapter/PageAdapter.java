/*
 * Gives a view pager a fixed list of fragments and a matching array of tab titles, paired by
 * position.
 */
package com.dravitra.com.patient.adapter;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;

import com.quanenix.lib.adapter.FragmentViewPagerAdapter;

import java.util.ArrayList;

public class PageAdapter extends FragmentViewPagerAdapter {

	private ArrayList<Fragment> fragments;
	private String[] titles;

	public PageAdapter(FragmentManager fm, ArrayList<Fragment> fragments,
			String[] titles) {
		super(fm);
		this.fragments = fragments;
		this.titles = titles;

	}

	@Override
	public CharSequence getPageTitle(int position) {
		return titles[position];
	}

	@Override
	public Fragment getItem(int position) {
		return fragments.get(position);
	}

	@Override
	public int getCount() {
		// The page count comes from titles, so fragments must hold at least as many entries, or
		// getItem throws for the extra positions.
		return titles.length;
	}
}
