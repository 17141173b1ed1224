/*
 * Lists share or action labels from a String array, each row showing a title and an image. getView
 * reuses convertView through WebPageViewHolder, sets the title to the label, and picks a
 * background image by comparing the label with three fixed strings.
 */
package com.android.hht.superapp.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.android.hht.superapp.R;

public class WebPageAdapter extends BaseAdapter {

  private Context mContext;
  
  private String[] mList = null;
  
  private LayoutInflater mInflater = null;
  
  public WebPageAdapter(Context context , String[] list){
    mContext = context;
    
    mList = list;
    
    mInflater = LayoutInflater.from(context);
  }
  
  @Override
  public int getCount() {
    
    // mList is read directly, so the array passed in must not be null.
    return mList.length;
  }

  @Override
  public Object getItem(int position) {
    
    return mList[position];
  }

  @Override
  public long getItemId(int position) {
   
    return position;
  }

  @Override
  public View getView(int position, View view, ViewGroup parent) {
    WebPageViewHolder holder = null;
    
    // A recycled view brings its holder in its tag, so inflating and looking up children happen
    // only for new views.
    if(view == null){
      holder = new WebPageViewHolder(this);
      
      view = mInflater.inflate(R.layout.item_webpage_share, null);
      
      holder.share_picutue = (ImageView)view.findViewById(R.id.webPage_share_picture);
      
      holder.share_title = (TextView) view.findViewById(R.id.webPage_share_title);
      
      view.setTag(holder);
    }else{
      holder = (WebPageViewHolder)view.getTag();
    }
    
    String label = mList[position];
    
    // A null label leaves the recycled view's old title and image in place.
    if(label != null){
      holder.share_title.setText(label);
      // A label that matches none of the three strings keeps whatever background the recycled view
      // had from its previous row.
      if("复制链接".equals(label)){
        holder.share_picutue.setBackgroundResource(R.drawable.webpage_copy_link);
      }
      
      if("刷新".equals(label)){
        holder.share_picutue.setBackgroundResource(R.drawable.webpage_refresh);
      }
      
      if("浏览器打开".equals(label)){
        holder.share_picutue.setBackgroundResource(R.drawable.webpage_open_in_browser);
      }
    }
    
    return view;
  }

}
