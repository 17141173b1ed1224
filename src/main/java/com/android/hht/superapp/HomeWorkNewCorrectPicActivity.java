/*
 * Lets a teacher annotate the pictures of one homework or exam submission and send the results to
 * the server. initView reads a static submission list picked by the isExam extra, builds an
 * AnnotateView for each picture whose student file exists, and fills a horizontal strip of
 * thumbnails used to switch pictures. Submitting runs SaveCorrectImageAsyncAccessTask, which
 * writes each annotated picture to a PNG and starts UploadWorkDialog for a result.
 * onActivityResult then starts SubmitCorrectImageAsyncAccessTask, which posts a Base64 file list
 * and, on success, rewrites teacherFilePath entries. mAvEditList is indexed by picture position,
 * and picIndex selects the picture shown in mLlEdit.
 */
package com.android.hht.superapp;

import com.android.hht.superproject.RootActivity;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.media.ThumbnailUtils;
import android.os.AsyncTask;
import android.os.Bundle;
import android.util.Base64;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.HorizontalScrollView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.android.hht.superapp.dialog.UploadWorkDialog;
import com.android.hht.superapp.entity.SubmitWorkInfoEntity;
import com.android.hht.superapp.entity.WorkInfoEntity;
import com.android.hht.superapp.net.HttpDao;
import com.android.hht.superapp.util.Session;
import com.android.hht.superapp.util.SuperConstants;
import com.android.hht.superproject.dialog.CancelListener;
import com.android.hht.superproject.dialog.ConfirmDialog;
import com.android.hht.superproject.dialog.ConfirmListener;
import com.android.hht.superproject.util.AppUtils;
import com.android.hht.superproject.util.FileUtils;
import com.android.hht.superproject.util.PreferenceStore;
import com.android.hht.superproject.write.AnnotateView;

import java.io.File;
import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.Locale;

import org.json.JSONObject;

public class HomeWorkNewCorrectPicActivity extends RootActivity implements View.OnClickListener  {
	private static final String TAG = "HomeWorkNewCorrectPicActivity";


	/**
	 * One slot per picture position, holding an AnnotateView or null when the student file is
	 * missing, so indices stay aligned with strFilePath, teacherFilePath and hwf_id of the current
	 * submission.
	 */
	ArrayList mAvEditList = new ArrayList();
	/**
	 * Not created here: it is the static list of HomeWorkExamActivity or
	 * HomeWorkNewDetailActivity, so teacherFilePath changes made after upload are seen by that
	 * activity too.
	 */
	ArrayList<SubmitWorkInfoEntity> mSubmitWorkInfoEntityList = null;
	int workIndex = 0;
	/**
	 * Index of the picture shown in mLlEdit; its thumbnail is the only one built from the larger
	 * layout.
	 */
	int picIndex = 0;
	
	HorizontalScrollView mHsvFiles = null;
	LinearLayout mLlFiles = null;

	/**
	 * Paint tool passed to AnnotateView; it is reset to 0 whenever another thumbnail is selected.
	 */
	int curActionType = 0;
	
	ImageView mIvErase = null;
	
	/**
	 * Gives the timestamp prefix of saved PNG names; saveCorrectPic appends the child index so
	 * files saved in the same second still differ.
	 */
	private DateFormat formatter = new SimpleDateFormat("yyyy-MM-dd-HH-mm-ss", Locale.CHINA);
	
    LinearLayout mLlEdit = null;
    
    LinearLayout mLlNavigation = null;
    
    Context mContext = null;
	
	TextView mTvSubmit = null;
	
	boolean isExam = false;
	
    /**
     * Stored as each thumbnail's tag so click handling and saving can map a strip child back to
     * its picture index and source path.
     */
    static class AttachmentViewHolder{
        ImageView ivPhoto;
        View rowView;
        String path;
        int index;
    }

    private void addAttachmentView(String path, int index){
        View view = getConvertView(path, index);
        mLlFiles.addView(view);
        if( mHsvFiles.getVisibility() == View.GONE ){
        	mHsvFiles.setVisibility(View.VISIBLE);
        }
        // Posted so the scroll runs after layout has measured the newly added child.
        mHsvFiles.post(new Runnable() {
			
			@Override
			public void run() {
				mHsvFiles.fullScroll(HorizontalScrollView.FOCUS_LEFT);
			}
		});
    }

    /**
     * Always inflates a new view; selection is shown by replacing the strip child, not by
     * restyling it, and the source is decoded again on each call (34x44 dp thumbnail when
     * selected, 27x30 dp otherwise).
     */
    final View getConvertView(String path, int index){
    	View view = null;
    	if( picIndex == index ){
    		view = LayoutInflater.from(this).inflate(R.layout.homework_correct_reply_att_item_new, null);
    	}
    	else{
    		view = LayoutInflater.from(this).inflate(R.layout.homework_correct_reply_att_item, null);
    	}

        AttachmentViewHolder viewHolder = new AttachmentViewHolder();
        viewHolder.rowView = view;
        viewHolder.ivPhoto = (ImageView) view.findViewById(R.id.iv_photo_item_tea);
        viewHolder.path = path;
        viewHolder.index = index;

        view.setTag(viewHolder);
        
        Bitmap bitmap = AppUtils.decodeBitmap(path, 1024, 1024);
		Bitmap thumbnail = null;
		if( picIndex == index ){
			thumbnail = ThumbnailUtils.extractThumbnail(bitmap, AppUtils.dip2px(this, 34.0F), AppUtils.dip2px(this, 44.0F));
		}
		else{
			thumbnail = ThumbnailUtils.extractThumbnail(bitmap, AppUtils.dip2px(this, 27.0F), AppUtils.dip2px(this, 30.0F));
		}
		viewHolder.ivPhoto.setImageBitmap(thumbnail);
        
        view.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
                	// Thumbnail clicks are ignored while the first-run navigation overlay is
                	// visible.
                	if( mLlNavigation.getVisibility() != View.VISIBLE ){
					// Saved before the first loop changes picIndex, so the second loop can rebuild
					// the old thumbnail in the small layout; clicking the already selected
					// thumbnail just rebuilds it twice in the large one.
					int old_picIndex = picIndex;
					int count = mLlFiles.getChildCount();
					// select the clicked thumbnail
					for(int i=0; i<count; i++){
						AttachmentViewHolder holder = (AttachmentViewHolder)mLlFiles.getChildAt(i).getTag();
						if( holder != null ){
							if( holder.rowView == v ){
								picIndex = holder.index;
								View new_view = getConvertView(holder.path, holder.index);
								mLlFiles.removeViewAt(i);
								mLlFiles.addView(new_view, i);
								
								if( mAvEditList.get(picIndex) != null ){
									mLlEdit.removeAllViews();
									mLlEdit.addView((View)mAvEditList.get(picIndex));
								}
								break;
							}
						}
					}
					// redraw the previously selected thumbnail
					for(int i=0; i<count; i++){
						AttachmentViewHolder holder = (AttachmentViewHolder)mLlFiles.getChildAt(i).getTag();
						if( holder != null ){
							if( holder.index == old_picIndex ){
								View new_view = getConvertView(holder.path, holder.index);
								mLlFiles.removeViewAt(i);
								mLlFiles.addView(new_view, i);
								break;
							}
						}
					}
					// Only the newly shown AnnotateView gets the reset tool, and the erase icon is
					// set back to match.
					curActionType = 0;
					mIvErase.setBackgroundResource(R.drawable.icon_write_erase_normal);
					((AnnotateView)mAvEditList.get(picIndex)).setCurrentPaintTool(curActionType);
                	}
			}
		});
        return view;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.homework_correct_pic_new_new);

        initView();
    }

    /**
     * Splits at the first underscore: the part before it is a folder prefix and the part after it
     * is normalized by AppUtils, e.g. "ab_c.jpg" gives WORK_DATA_PATH + "ab" + the formatted
     * "c.jpg". The name must contain an underscore, or substring(0, -1) throws.
     */
    private String getPicPath(String fileName){
    	int pos = fileName.indexOf("_");
    	String corretPath = fileName.substring(0, pos);
    	String path = fileName.substring(pos + 1);
    	path = AppUtils.formatFileName(path);
    	path = AppUtils.toFilePath(path);
    	return SuperConstants.WORK_DATA_PATH + corretPath + path;
    }
    
	private void initView(){
		mContext = this;
		// isExam picks both the source list here and the HTTP call used in
		// SubmitCorrectImageAsyncAccessTask.
		isExam = getIntent().getBooleanExtra("isExam", false);
        if( isExam ){
        	mSubmitWorkInfoEntityList = HomeWorkExamActivity.mSubmitWorkInfoEntityList;
        }
        else{
        	mSubmitWorkInfoEntityList = HomeWorkNewDetailActivity.mSubmitWorkInfoEntityList;
        }
		workIndex = getIntent().getIntExtra("work_index", 0);
		picIndex = getIntent().getIntExtra("pic_index", 0);
		mIvErase = (ImageView)findViewById(R.id.iv_erase);
		mTvSubmit = (TextView)findViewById(R.id.tv_submit);
		mIvErase.setOnClickListener(this);
		mTvSubmit.setOnClickListener(this);
		findViewById(R.id.iv_clean).setOnClickListener(this);
		findViewById(R.id.iv_rotate).setOnClickListener(this);
		mHsvFiles = (HorizontalScrollView)findViewById(R.id.hsv_files);
		mLlFiles = (LinearLayout)findViewById(R.id.ll_files);
		mLlEdit = (LinearLayout)findViewById(R.id.ll_edit);

		mLlNavigation = (LinearLayout)findViewById(R.id.ll_navigation);
		
		// The loop is bounded by teacherFilePath, so strFilePath and hwf_id must have at least as
		// many entries.
		int count = mSubmitWorkInfoEntityList.get(workIndex).teacherFilePath.size();
		int validCount = 0;
        for(int i=0;i<count;i++){
            String path = getPicPath(mSubmitWorkInfoEntityList.get(workIndex).strFilePath.get(i));
            String correcPath = getPicPath(mSubmitWorkInfoEntityList.get(workIndex).teacherFilePath.get(i));
			// The null is added first so slot i exists even when the file is missing.
			mAvEditList.add(null);
        	// Only the student file is checked; the corrected path is decoded whether it exists or
        	// not.
        	if( FileUtils.exists(path) ){
        		validCount ++;
        		addAttachmentView(path, i);
        		Bitmap bitmap = AppUtils.decodeBitmap(path, 1024, 1024);
        		Bitmap correctedBitmap = AppUtils.decodeBitmap(correcPath, 1024, 1024);
    			ViewGroup.LayoutParams lp = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,ViewGroup.LayoutParams.MATCH_PARENT);
        		AnnotateView view = new AnnotateView(this, bitmap, correctedBitmap);
    			view.setLayoutParams(lp);
    			mAvEditList.set(i, view);
        	}
        }
        // finish() does not end the method; the else branch is what keeps the rest from running on
        // an empty list.
        if( validCount == 0 ){
        	Toast.makeText(this, R.string.no_correct_picture, Toast.LENGTH_SHORT).show();
        	finish();
        }
        else{
        	// Select the first available picture if the requested one is missing on disk.
        	if( mAvEditList.get(picIndex) == null ){
        		for(int i=0; i<count; i++){
        			if( mAvEditList.get(i) != null ){
        				picIndex = i;
        				break;
        			}
        		}
        		for(int i=0; i<mLlFiles.getChildCount(); i++){
        			AttachmentViewHolder holder = (AttachmentViewHolder)mLlFiles.getChildAt(i).getTag();
        			if( holder != null && holder.index == picIndex ){
        				mLlFiles.removeViewAt(i);
        				mLlFiles.addView(getConvertView(holder.path, holder.index), i);
        				break;
        			}
        		}
        	}
        	if( mAvEditList.get(picIndex) != null ){
        		mLlEdit.removeAllViews();
        		mLlEdit.addView((View)mAvEditList.get(picIndex));
        	}
        	
        	// On first use the flag is false, so the overlay is shown and the current view is
        	// touch-locked until tv_ok is pressed.
        	try{
        		PreferenceStore shared = new PreferenceStore(this, "WorkNavigation");
        		boolean isOpen = shared.getBoolean("work_correct_pic", false);
        		if(isOpen){
        			mLlNavigation.setVisibility(View.GONE);
        		}
        		else{
        			((AnnotateView)mAvEditList.get(picIndex)).setTouchLock(true);
        			mLlNavigation.setVisibility(View.VISIBLE);
        			findViewById(R.id.tv_ok).setOnClickListener(this);
        		}
        	}
        	catch(Exception e){
        		e.printStackTrace();
        	}
        }
	}
	
	/**
	 * Runs on the SaveCorrectImageAsyncAccessTask worker thread. It walks the strip in order and
	 * writes each rendered picture next to its source file. For each one it appends the PNG path
	 * and the hwf_id parsed as an int, keeping the two lists parallel. Pictures whose render is
	 * null are skipped, so the lists can be shorter than the strip.
	 */
	final void saveCorrectPic(ArrayList<String> picPath, ArrayList<Integer> hwfId){
		int count = mLlFiles.getChildCount();
		for(int i=0; i<count; i++){
			AttachmentViewHolder viewHolder = (AttachmentViewHolder)mLlFiles.getChildAt(i).getTag();
			if( viewHolder != null ){
				String path = FileUtils.getParentPath(viewHolder.path);
				FileUtils.getFileName(viewHolder.path);
				String pickPath = formatter.format(new Date()) + i;
				String dstPath = path + "/" + pickPath + ".png";
				Bitmap bitmap = ((AnnotateView)mAvEditList.get(viewHolder.index)).getCorrectPic();
				if( bitmap != null ){
					AppUtils.saveBitmap(dstPath, bitmap);
					// Recycled once written, so the returned bitmap cannot be used afterwards.
					bitmap.recycle();
					picPath.add(dstPath);
					hwfId.add(Integer.parseInt(mSubmitWorkInfoEntityList.get(workIndex).hwf_id.get(viewHolder.index)));
				}
			}
		}
	}

	@Override
	public boolean dispatchKeyEvent(KeyEvent event) {
		if (event.getKeyCode() == KeyEvent.KEYCODE_BACK
				&& event.getAction() == KeyEvent.ACTION_DOWN) {
    		ConfirmDialog dlg = new ConfirmDialog(mContext);
    		dlg.showDialog(R.string.homework_correct_submit_confirm_des, R.string.complete, R.string.discard);
    		dlg.setConfirmListener(new ConfirmListener(){
				@Override
				public void dialogConfrim() {
					mTvSubmit.performClick();
				}
			});
    		dlg.setCancelListener(new CancelListener(){
				@Override
				public void dialogCancel() {
					finish();
				}
			});
            return true;
        } else {
            return super.dispatchKeyEvent(event);
        }
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		switch (requestCode) {
		case SuperConstants.CALL_WORK_UPLOAD:
			if(RESULT_OK == resultCode ){
				WorkInfoEntity entity = (WorkInfoEntity) data.getSerializableExtra("work");
				String[] uploadWorkResult = data.getStringArrayExtra("UploadWorkDialog.uploadWorkResult");
				String path = data.getStringExtra("path");
		        new SubmitCorrectImageAsyncAccessTask(entity,uploadWorkResult,path).executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
			}
			break;

		default:
			break;
		}
	}

		
	
	 /**
	  * Sends the list of uploaded corrected pictures for the submission's re_id. On success it
	  * relinks teacherFilePath to the new files; on failure it deletes them and offers a retry.
	  */
	 class SubmitCorrectImageAsyncAccessTask extends AsyncTask<Void,Void,Boolean> {
		    private WorkInfoEntity entity = null;
			private String[] uploadList = null;
			private String uploadPath = null;
		    public SubmitCorrectImageAsyncAccessTask(WorkInfoEntity entity,String[] list,String path){
		      this.entity = entity;
		      this.uploadList = list;
		      this.uploadPath = path;
		    }
		    @Override
		    protected Boolean doInBackground(Void... params) {
					// Each entry is name|local size|extension|/work/ folder|hwf_id. For example,
					// "a/b1.png" with a 2048-byte local file, folder "p" and recordTime 7 gives
					// "b1.png|2048|png|/work/p|7". uploadList, strAttachmentFilePath and
					// recordTime are read at the same index.
					if(uploadList!=null&&uploadList.length>0){
						// name|size|extension|path|hwf_id entries separated by ':'
						String submitFiles = "";
						for(int i=0;i<uploadList.length;i++){
							if(i>0){
								submitFiles = submitFiles+":";
							}
							int index = uploadList[i].lastIndexOf("/");
							submitFiles = submitFiles+uploadList[i].substring(index+1);
							String filePath = entity.strAttachmentFilePath.get(i);
					        File file = new File(filePath);
					        submitFiles = submitFiles+"|"+file.length();
					        submitFiles = submitFiles +"|";
					        int lastDotIndex = uploadList[i].lastIndexOf(".");
					        submitFiles = submitFiles+uploadList[i].substring(lastDotIndex+1);
					        submitFiles = submitFiles+"|";
					        submitFiles = submitFiles+"/work/"+uploadPath;
							submitFiles = (submitFiles+"|"+entity.recordTime.get(i));
						}
						try {
							// Base64.DEFAULT inserts line breaks every 76 characters and ends with
							// a newline, and those are sent as-is.
							submitFiles = Base64.encodeToString(submitFiles.getBytes("UTF-8"),Base64.DEFAULT);
							JSONObject result = null;

				        	if( isExam ){
				        		result = HttpDao.submitExamMarkOfImag(mSubmitWorkInfoEntityList.get(workIndex).re_id, submitFiles);
				        	}
				        	else{
				        		result = HttpDao.submitMarkOfImag(mSubmitWorkInfoEntityList.get(workIndex).re_id, submitFiles);
				        	}
							if(result!=null){
								// The server's "success" field decides; a null result or any
								// exception yields false.
								return result.optBoolean("success");
							}
							return false;
						} catch (Exception e) {
							e.printStackTrace();
						}
					}
		        return false;
		    }

		    @Override
		    protected void onPostExecute(Boolean result) {
		      super.onPostExecute(result);
		      AppUtils.dismissProgressDialog();
		      // recordTime holds hwf ids, so each saved file is matched to its picture by
		      // comparing hwf_id strings.
		      if(result){
		    	  	for(int j=0;j<entity.strAttachmentFilePath.size();j++){
		    	  		for(int k = 0; k<mSubmitWorkInfoEntityList.get(workIndex).hwf_id.size(); k++){
		    	  			if( mSubmitWorkInfoEntityList.get(workIndex).hwf_id.get(k).equals("" + entity.recordTime.get(j)) ){
		    	  				String picName = mSubmitWorkInfoEntityList.get(workIndex).teacherFilePath.get(k);
		    	  				int pos = picName.indexOf("_");
		    	  				String picPathTag = picName.substring(0, pos);
		    	  				picName = picName.substring(pos + 1);
		    	  				// split treats the old prefix as a regex; pathDir[0] is the text
		    	  				// after the first underscore up to the first match of that prefix.
		    	  				String[] pathDir = picName.split(picPathTag);
		    					int pos2 = SuperConstants.WORK_DATA_PATH.length();
		    					String str = entity.strAttachmentFilePath.get(j).substring(pos2);
		    					pos2 = str.lastIndexOf("/");
		    					String dir = str.substring(0, pos2+1);
		    					// The new entry is the saved file's folder relative to
		    					// WORK_DATA_PATH, an underscore, pathDir[0], then the relative
		    					// path; this assumes the saved path starts with WORK_DATA_PATH, as
		    					// PNGs are written beside files under it.
		    					str = dir + "_" + pathDir[0] + str;
		    					mSubmitWorkInfoEntityList.get(workIndex).teacherFilePath.set(k, str);
		    	  				break;
		    	  			}
		    	  		}
		    		}
		    	  	
			        // The session flag is set before finishing so the previous screen can refresh
			        // its correction list.
			        Session.getSession().put("isRefreshHomeWorkCorrectList", true);
		            finish();
		      }
		      else{
		    	  // Removes every PNG written by the save task, so a retry through the submit
		    	  // button renders the pictures again.
		    	  for(int j=0;j<entity.strAttachmentFilePath.size();j++){
		  			try{
		  	    		File file = new File(entity.strAttachmentFilePath.get(j));
		  	    		file.delete();
		  				}catch(Exception e){
		  					e.printStackTrace();
		  				}
		  		}
		    		  ConfirmDialog dlg = new ConfirmDialog(mContext);
		    		  dlg.showDialog(R.string.homework_submit_result_fail, R.string.complete, R.string.submit);
		    		  dlg.setConfirmListener(new ConfirmListener(){
							@Override
							public void dialogConfrim() {
								mTvSubmit.performClick();
							}
						});
		      }
		    }

		    @Override
		    protected void onPreExecute() {
		      super.onPreExecute();
		      // Runs on the UI thread; the dialog is dismissed in onPostExecute on either outcome.
		      AppUtils.showProgressDialog(mContext,mContext.getString(R.string.homework_submit_please_wait));
		    }
	 }

	 /**
	  * Renders and saves the annotations off the UI thread, then hands the entity to
	  * UploadWorkDialog. Its recordTime list holds hwf ids, not times.
	  */
	 class SaveCorrectImageAsyncAccessTask extends AsyncTask<Void,Void,Boolean> {
		    private WorkInfoEntity entity = new WorkInfoEntity();
		    SaveCorrectImageAsyncAccessTask(){

		    }
		    @Override
		    protected Boolean doInBackground(Void... params) {
		      entity.strAttachmentFilePath = new ArrayList<String>();
		      entity.recordTime = new ArrayList<Integer>();
		      saveCorrectPic(entity.strAttachmentFilePath, entity.recordTime);
		        // Always true, so UploadWorkDialog starts even when no picture was saved and both
		        // lists are empty.
		        return true;
		    }

		    @Override
		    protected void onPostExecute(Boolean result) {
		      super.onPostExecute(result);
		      AppUtils.dismissProgressDialog();
		      if(result){
		    	 Intent intent = new Intent(mContext,UploadWorkDialog.class);
		    	 intent.putExtra("work", entity);
		         startActivityForResult(intent, SuperConstants.CALL_WORK_UPLOAD);
		      }
		    }

		    @Override
		    protected void onPreExecute() {
		      super.onPreExecute();
		      AppUtils.showProgressDialog(mContext,mContext.getString(R.string.homework_correcting_picture_please_wait));
		    }
	 }

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.tv_submit:
			// Every button but tv_ok is ignored while the navigation overlay is visible.
			if( mLlNavigation.getVisibility() != View.VISIBLE ){
				new SaveCorrectImageAsyncAccessTask().executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
			}
			break;

		case R.id.iv_clean:
			if( mLlNavigation.getVisibility() != View.VISIBLE ){
				((AnnotateView)mAvEditList.get(picIndex)).clear();
			}
			break;
		case R.id.iv_erase:
			if( mLlNavigation.getVisibility() != View.VISIBLE ){
				// toggle between pen (0) and eraser (6)
				if(curActionType==0){
					// A second tap switches back to 0; only the current picture's view gets the
					// new tool.
					curActionType = 6;
					mIvErase.setBackgroundResource(R.drawable.icon_write_erase_pressed);
				}else{
					curActionType = 0;
					mIvErase.setBackgroundResource(R.drawable.icon_write_erase_normal);
				}
				((AnnotateView)mAvEditList.get(picIndex)).setCurrentPaintTool(curActionType);
			}
			break;
		case R.id.tv_ok:
			// Saving the flag keeps the overlay from showing on later launches. The view unlocked
			// here is the one locked in initView, since pictures cannot be switched while the
			// overlay is visible.
			PreferenceStore shared = new PreferenceStore(this, "WorkNavigation");
    		shared.putBoolean("work_correct_pic", true);
    		shared.commit();
			mLlNavigation.setVisibility(View.GONE);
			((AnnotateView)mAvEditList.get(picIndex)).setTouchLock(false);
			break;

		case R.id.iv_rotate:
			// Each tap turns the current picture by 90 degrees.
			if( mLlNavigation.getVisibility() != View.VISIBLE ){
				((AnnotateView)mAvEditList.get(picIndex)).rotate(90);
			}
			break;
		default:
			break;
		}
	}
}
