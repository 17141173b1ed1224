/*
 * Shows a fixed list of ready-made Views as ViewPager pages. instantiateItem adds the page's view
 * to the pager and returns that same view as its key, so isViewFromObject can compare by identity,
 * and destroyItem removes the view again by position.
 */
package com.android.hht.superapp.adapter;

import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.View;

import java.util.List;

public class MyPagerAdapter extends PagerAdapter {  
    List viewLists;  

    public MyPagerAdapter(List viewLists){  
        this.viewLists= viewLists;  
    }  
      	
	@Override  
    public void destroyItem(View container, int position, Object object) {  
        ((ViewPager) container).removeView((View) viewLists.get(position));  
    }  
  
  
    public int getCount() {  
        return viewLists.size();  
    }  
  
  
    public Object instantiateItem(View container, int position){  
        ((ViewPager) container).addView((View) viewLists.get(position), 0);  
        return viewLists.get(position);  
    }  
  
  
    public boolean isViewFromObject(View view, Object object) {  
        return view==object;  
    }

}
