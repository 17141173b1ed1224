/*
 * Supplies a ViewPager with one photo fragment per path, each created on demand from the path at
 * that position.
 */
package com.android.hht.superproject;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentStatePagerAdapter;

import com.android.hht.superproject.fragment.PhotoFragmentFactory;

import java.util.ArrayList;

class PictureShowPagerAdapter extends FragmentStatePagerAdapter {

	public ArrayList<String> paths;
	final PictureShowActivity activity;
	
	public PictureShowPagerAdapter(PictureShowActivity pictureShowActivity,FragmentManager fragmentManager,ArrayList<String> pathList) {
		super(fragmentManager);
		activity = pictureShowActivity;
		paths = pathList;
	}

	@Override
	public int getCount() {
		// A null path list shows as an empty pager instead of failing.
		if (paths == null) {
			return 0;
		} else {
			return paths.size();
		}
	}

	@Override
	public Fragment getItem(int index) {
		return PhotoFragmentFactory.newInstance(paths.get(index));
	}
	
	/**
	 * POSITION_NONE makes the pager rebuild every page on notifyDataSetChanged, so replacing or
	 * editing paths takes effect.
	 */
	@Override
	public int getItemPosition(Object obj) {
		return POSITION_NONE;
	}
}
