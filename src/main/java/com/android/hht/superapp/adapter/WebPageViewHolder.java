/*
 * Keeps the image and title views of one web-page action row, plus the adapter that created it.
 */
package com.android.hht.superapp.adapter;

import android.widget.ImageView;
import android.widget.TextView;

class WebPageViewHolder {

  final WebPageAdapter adapter;
  
  ImageView share_picutue;
  
  TextView share_title;
  
  WebPageViewHolder(WebPageAdapter adapter){
    this.adapter = adapter;
  }
}
