/*
 * Shows a fixed list of prebuilt views as ViewPager pages. instantiateItem adds the view at a
 * position to the pager and returns that same view as the page key, isViewFromObject matches key
 * and view by identity, and destroyItem removes the view again. The list is held by reference, and
 * getCount reads its size on each call.
 */
package com.android.hht.superapp.adapter;

import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.View;

import java.util.List;

public class IMFaceViewPagerAdapter extends PagerAdapter {

	private List pageViews;

	public IMFaceViewPagerAdapter(List pageViews) {
		super();
		this.pageViews = pageViews;

	}

	@Override
	public void destroyItem(View container, int position, Object object) {
		((ViewPager)container).removeView((View)pageViews.get(position));
	}

	@Override
	public int getCount() {
		return pageViews.size();
	}

    @Override    
    public int getItemPosition(Object object){    
        return super.getItemPosition(object);  
    }  
	
	@Override
	public Object instantiateItem(View container, int position) {
		((ViewPager) container).addView((View) pageViews.get(position));
		return pageViews.get(position);
	}

	@Override
	public boolean isViewFromObject(View view, Object object) {
		return view == (object);
	}
}
