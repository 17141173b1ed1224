/*
 * Shows FileInfo rows with checkboxes and keeps checkNum as the count of checked items, while
 * writing to static views on SendFileActivity: the select-all label, the title count, the send
 * button color, and the cbll row holding cb. The checked flag on each FileInfo is the state;
 * checkNum must stay in step with it, which the checkbox listener, setSelectAllOrZero and
 * refreshAdapter each maintain. After the count changes, setOneOpenState shows cbll only when
 * exactly one file is checked and it has an hht or hhtx extension, recording that file's path in
 * sendHHTPath. getSelectFilesPath gathers the checked paths for the caller.
 */
package com.android.hht.superapp.adapter;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.android.hht.superapp.R;
import com.android.hht.superapp.SendFileActivity;
import com.android.hht.superapp.entity.FileInfo;
import com.android.hht.superproject.util.FileUtils;

import java.util.List;

public class SendFileAdapter extends BaseAdapter{
	List datas;
	Context context;
	private LayoutInflater inflater;
	private RelativeLayout.LayoutParams filenameParams = null;
	private RelativeLayout.LayoutParams foldernameParams = null;
	/**
	 * The constructor sets this to 0, so it counts from zero in practice.
	 */
	int checkNum = -1;
	private String sendHHTPath = "";

	public SendFileAdapter(Context context , List datas) {
		this.context = context;
		this.datas = datas;
		inflater = LayoutInflater.from(this.context);
		checkNum = 0;
	}
	
	/**
	 * Clamps a negative count to 0 before returning it.
	 */
	public int getCheckNumber(){
		if(checkNum < 0){
			checkNum = 0;
		}
		return checkNum;
	}
	
	@Override
	public int getCount() {
		return datas.size();
	}

	@Override
	public Object getItem(int position) {
		return datas.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}
	
	/**
	 * Appends each checked path followed by a colon, so checked paths a and b give "a:b:", and no
	 * selection gives an empty string.
	 */
	public String getSelectFilesPath(){
		String select = "";
		FileInfo fileInfo;
		int size = datas.size();
		for(int i=0;i<size;i++){
			fileInfo = (FileInfo) datas.get(i);
			if(fileInfo.getChecked()){
				String fileName = fileInfo.getPath();
				select = select + fileName + ":";
			}
		}
		return select;
	}
	
	public String getSendHHTPath(){
		return sendHHTPath;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		HoldView hv;
		FileInfo file = (FileInfo)datas.get(position);
		if(convertView == null){
			convertView = inflater.inflate(R.layout.send_file_item, null);
			hv = new HoldView();
			hv.iconIV = (ImageView)convertView.findViewById(R.id.icon_iv);
			hv.nameTV = (TextView)convertView.findViewById(R.id.name_tv);
			hv.sizeTV = (TextView)convertView.findViewById(R.id.size_tv);
			hv.checkbox = (CheckBox)convertView.findViewById(R.id.check_box);
			
			// Layout params are built once, from the first inflated row: files keep the layout's
			// own name params, while folders get a 350-wide name placed 8 past the intrinsic width
			// of that first item's icon.
			if(filenameParams == null || foldernameParams == null){
				filenameParams= (android.widget.RelativeLayout.LayoutParams)hv.nameTV.getLayoutParams();
				Drawable iconDrawable = context.getResources().getDrawable(file.getImageResId());
				int iconDrawableWidth = iconDrawable.getIntrinsicWidth();
				foldernameParams = new RelativeLayout.LayoutParams(350,ViewGroup.LayoutParams.WRAP_CONTENT);
				foldernameParams.addRule(RelativeLayout.CENTER_VERTICAL);
				foldernameParams.leftMargin = iconDrawableWidth + 8;
			}
			
			convertView.setTag(hv);
		}else{
			hv = (HoldView)convertView.getTag();
		}
		// A new listener is attached on every bind because it captures this call's position.
		hv.checkbox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener(){

			@Override
			public void onCheckedChanged(CompoundButton buttonView,
					boolean isChecked) {
				// setChecked during binding also fires this listener; comparing against the stored
				// flag skips those calls, so only real changes alter the count.
				if(isChecked != ((FileInfo)datas.get(position)).getChecked()){
					if(isChecked){
						checkNum++;
						// When the last unchecked item is ticked, the label switches to
						// unselect-all.
						if(checkNum == datas.size()){
							SendFileActivity.allTV.setText(R.string.unselect_all);
						}
					}else{
						// Checked before decrementing, so the label returns to select-all only
						// when leaving the all-checked state.
						if(checkNum == datas.size()){
							SendFileActivity.allTV.setText(R.string.select_all);
						}
						checkNum--;
					}
					((FileInfo)datas.get(position)).setChecked(isChecked);
					SendFileActivity.titleNumTV.setText("已选择"+checkNum+"个");
					setOneOpenState();
					// Zero checked gives the gray send color and exactly one gives the dark gray;
					// higher counts keep the color set at one.
					if(checkNum == 0) { 
						SendFileActivity.sendBtn.setTextColor(context.getResources().getColor(R.color.gray_color7));
					} else if( 1 == checkNum) {
						SendFileActivity.sendBtn.setTextColor(context.getResources().getColor(R.color.darkgray_color7));
					}
					
				}
			}			
		});
		hv.iconIV.setImageResource(file.getImageResId());
		hv.nameTV.setText(file.getName());
		if(!file.getisFolder()){
			hv.nameTV.setLayoutParams(filenameParams);
			hv.sizeTV.setText(file.getSize());
			hv.sizeTV.setVisibility(View.VISIBLE);
		}else{
			hv.nameTV.setLayoutParams(foldernameParams);
			hv.sizeTV.setVisibility(View.GONE);
		}		
		hv.checkbox.setChecked(file.getChecked());
		return convertView;
	}
	
	/**
	 * Resets the count, hides the option row and resets the title and send button, but leaves each
	 * FileInfo checked flag unchanged.
	 */
	public void refreshAdapter(){
		checkNum = 0;
		setOneOpenState(true);
		SendFileActivity.titleNumTV.setText("已选择"+checkNum+"个");
		SendFileActivity.sendBtn.setTextColor(context.getResources().getColor(R.color.gray_color7));
		notifyDataSetChanged();
	}
	
	/**
	 * Returns true only when exactly one item is checked and its extension is hht or hhtx, storing
	 * its path as a side effect; in every other case sendHHTPath is left as it was.
	 */
	public boolean isOneHHTFile(){
		if(1 == checkNum){
			String extension = null;
			int size = datas.size();
			for(int i=0;i<size;i++){
				if(((FileInfo)datas.get(i)).getChecked()){
					extension = FileUtils.getFileExtension(((FileInfo)datas.get(i)).getName());
					if("hht".equals(extension) || "hhtx".equals(extension)){
						sendHHTPath = ((FileInfo)datas.get(i)).getPath();
						return true;
					}
				}
			}
		}
		return false;
	}
	
	/**
	 * Sets every flag and the count together so they stay consistent, then rebinds; the bind-time
	 * listener guard keeps those setChecked calls from changing the count again.
	 */
	public void setSelectAllOrZero(boolean isSelect){
		int size = datas.size();
		if(isSelect){// all select
			checkNum = size;
			for(int i = 0; i<size ; i++){
				((FileInfo)datas.get(i)).setChecked(true);
			}
			setOneOpenState();
		}else{// all zero
			checkNum = 0;
			for(int i = 0; i<size ; i++){
				((FileInfo)datas.get(i)).setChecked(false);
			}
			setOneOpenState(true);
		}
		notifyDataSetChanged();
		SendFileActivity.titleNumTV.setText("已选择"+checkNum+"个");
	}
	
	/**
	 * cb is unchecked only when cbll actually changes visibility, so it keeps its state while the
	 * same single hht file stays selected. isShown also depends on the row's ancestors being
	 * visible.
	 */
	public void setOneOpenState(){
		if(isOneHHTFile()){
			if(!SendFileActivity.cbll.isShown()){
				SendFileActivity.cbll.setVisibility(View.VISIBLE);
				SendFileActivity.cb.setChecked(false);
			}
		}else{
			if(SendFileActivity.cbll.isShown()){
				SendFileActivity.cbll.setVisibility(View.INVISIBLE);
				SendFileActivity.cb.setChecked(false);
				sendHHTPath = "";
			}
		}
	}
	
	/**
	 * With hide true the stored path is always cleared, even when the row is already hidden; false
	 * falls back to the normal check.
	 */
	public void setOneOpenState(boolean hide){
		if(hide){
			sendHHTPath = "";
			if(SendFileActivity.cbll.isShown()){
				SendFileActivity.cbll.setVisibility(View.INVISIBLE);
				SendFileActivity.cb.setChecked(false);
			}
		}else{
			setOneOpenState();
		}
	}

	public class HoldView{
		ImageView iconIV;
		TextView nameTV;
		TextView sizeTV;
		public CheckBox checkbox;
	}
}
