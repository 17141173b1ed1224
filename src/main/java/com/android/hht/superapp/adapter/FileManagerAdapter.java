/*
 * Binds FileInfo entries to file_item_list rows that show the name, the size, an icon and, for
 * files only, a top layout. Folders and files need different name placement, so each bind builds
 * fresh RelativeLayout params for the name. The mType string chooses between a progress frame and
 * a state icon for every row. getTransferFiles reads the checked flag of each entry to build a
 * path string.
 */
package com.android.hht.superapp.adapter;

import android.app.Activity;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.RelativeLayout.LayoutParams;
import android.widget.TextView;

import com.android.hht.superapp.R;
import com.android.hht.superapp.entity.FileInfo;

import java.util.ArrayList;

public class FileManagerAdapter extends BaseAdapter {

    private LayoutInflater mInflater;
    /**
     * Entries are cast to FileInfo on every access, so the list must hold only FileInfo objects.
     */
    private ArrayList mDatas;
    private String mType = null;
    /**
     * mType is stored as given, and only the value "yun" changes how rows are drawn.
     */
    public FileManagerAdapter(Context context, ArrayList datas, String mType) {
    	this.mDatas = datas;
		this.mType = mType;
		mInflater = LayoutInflater.from(context);
	}
    
    public FileManagerAdapter(Activity activity, ArrayList datas, boolean etText,
			boolean etShow, ListView listView) {
	            
			}
    
    @Override
    public int getCount() {
        return mDatas.size();
    }
    
    @Override
    public Object getItem(int position) {
        return mDatas.get(position);
    }
    
    @Override
    public long getItemId(int position) {
        return position;
    }
    
    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder;
        // Recycled rows keep their holder in the tag, so findViewById runs once per inflated row.
        if (convertView == null) {
            holder = new ViewHolder();
            convertView = mInflater.inflate(R.layout.file_item_list, null);
            holder.fileIcon = (ImageView)convertView.findViewById(R.id.file_item_logo);
            holder.nameText = (TextView)convertView.findViewById(R.id.file_item_name);
            holder.sizeText = (TextView)convertView.findViewById(R.id.file_item_size);
            holder.topLayout = (LinearLayout)convertView.findViewById(R.id.file_item_top_layout);
            
            holder.filemanager_progressbar_fl = (FrameLayout)convertView.findViewById(R.id.filemanager_progressbar_fl);
            
            holder.filemanager_state_iv = (ImageView)convertView.findViewById(R.id.filemanager_state_iv);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder)convertView.getTag();
        }
        
        holder.nameText.setText(((FileInfo)mDatas.get(position)).getName());
        		// The size is shown with a fixed suffix after three spaces.
        		holder.sizeText.setText(((FileInfo)mDatas.get(position)).getSize() + "   来自本地");
        if (((FileInfo)mDatas.get(position)).getisFolder()) {
            holder.topLayout.setVisibility(View.GONE);
            // New params replace the old ones on each bind, because a recycled row may last have
            // shown the other kind of entry. A folder name is centred vertically because the top
            // layout is hidden.
            LayoutParams lp = new LayoutParams(
                    LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
            lp.addRule(RelativeLayout.RIGHT_OF, R.id.file_item_logo);
            lp.addRule(RelativeLayout.CENTER_VERTICAL);
            lp.addRule(RelativeLayout.LEFT_OF, R.id.file_item_checked);
            holder.nameText.setLayoutParams(lp);
            holder.fileIcon.setImageResource(R.drawable.icon_folder);
        } else {
            holder.fileIcon.setImageResource(((FileInfo)mDatas.get(position)).getImageResId());
            holder.topLayout.setVisibility(View.VISIBLE);
            // A file name aligns with the top of the logo instead of being centred, because the
            // top layout is visible.
            LayoutParams lp = new LayoutParams(
                    LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
            lp.addRule(RelativeLayout.RIGHT_OF, R.id.file_item_logo);
            lp.addRule(RelativeLayout.ALIGN_TOP, R.id.file_item_logo);
            lp.addRule(RelativeLayout.LEFT_OF, R.id.file_item_checked);
            holder.nameText.setLayoutParams(lp);
        }
        // The literal comes first, so a null mType falls to the else branch and shows the progress
        // frame.
        if("yun".equals(mType)){
        	holder.filemanager_progressbar_fl.setVisibility(View.GONE);
        	holder.filemanager_state_iv.setVisibility(View.VISIBLE);
        }else{
        	holder.filemanager_progressbar_fl.setVisibility(View.VISIBLE);
        	holder.filemanager_state_iv.setVisibility(View.GONE);
        }
        return convertView;
    }
    

 
        public void ResetTitle() {
        	 
    	}
    
    	public static class ViewHolder {
    		ImageView fileIcon;
    		TextView nameText;
    		TextView sizeText;
    		LinearLayout topLayout;
    		FrameLayout filemanager_progressbar_fl;
            ImageView filemanager_state_iv;
    	}
    	/**
    	 * 文件传输
    	 */
	    public String getTransferFiles() {
	        StringBuilder transferFiles = new StringBuilder();
	        // Each checked path is followed by a colon, so checked "/a.txt" and "/b.txt" give
	        // "/a.txt:/b.txt:". With nothing checked, the result is an empty string.
	        for (int i = 0; i < mDatas.size(); ++i) {
	            FileInfo fileInfo = (FileInfo)mDatas.get(i);
	                if (fileInfo.getChecked()) {
	                    transferFiles.append(fileInfo.getPath()).append(":");
	                }
	        }
	    
	        return transferFiles.toString();
	    }
    	public void resetCheckedNum() {
    		 
    	}
    	public void setZeroOrAllSelect(boolean isAllSelected) {
    		 
    	}
}
