/*
 * Builds the content for one submitted homework or exam answer: an inflated layout whose list
 * shows the teacher's files as image, audio or text entries, plus an optional text answer.
 * dowanloadWorkSubmitInfo starts DownloadWorkDialog for a result, passing the files to fetch.
 * dowanloadWorkSubmitSuccess then builds entries from the files now on disk and attaches
 * HomeWorkAnswerListAdapter. update rebuilds those entries in place. getView returns the inflated
 * layout for the caller to place, since this View draws nothing itself.
 */
package com.android.hht.superapp.view;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ListView;

import com.android.hht.superapp.R;
import com.android.hht.superapp.adapter.HomeWorkAnswerListAdapter;
import com.android.hht.superapp.dialog.DownloadWorkDialog;
import com.android.hht.superapp.entity.HomeWorkAttachmentEntity;
import com.android.hht.superapp.entity.SubmitWorkInfoEntity;
import com.android.hht.superapp.entity.WorkInfoEntity;
import com.android.hht.superapp.util.SuperConstants;
import com.android.hht.superproject.util.AppUtils;
import com.android.hht.superproject.util.FileUtils;

import java.io.File;
import java.util.ArrayList;

public class WorkAnswerDetailView extends View {
    private static final String TAG = "WorkAnswerDetailView";
    
    private static final int TYPE_IMAGE = 0;
    private static final int TYPE_RECORD = 1;
    private static final int TYPE_DOC = 2;
    private static final int TYPE_TXT = 3;
    
    private Context mContext = null;
    private View mView = null;
    private ListView mLvData = null;
    
    private int workIndex = 0;
    
    SubmitWorkInfoEntity mSubmitWorkInfoEntity = null;
    
    private HomeWorkAnswerListAdapter mHomeWorkAnswerListAdapter = null;
    
    /**
     * Attachment entries in list order; update overwrites them by position, so it relies on this
     * list having been filled first.
     */
    private ArrayList mHomeWorkAttachmentEntityList = new ArrayList();
    
    /**
     * Only stored and returned here; this class never changes it itself.
     */
    private boolean isDownload = false;
    private boolean isExam = false;
    
    public WorkAnswerDetailView(Context context, boolean exam, SubmitWorkInfoEntity entity, int index) {
        super(context);

        mContext = context;
        isExam = exam;
        mSubmitWorkInfoEntity = entity;
        workIndex = index;
        
        // Inflated without a parent, so the layout stays detached until the caller adds getView()
        // somewhere.
        mView = LayoutInflater.from(mContext).inflate(R.layout.layout_work_answer_detail, null);
        
        mLvData = (ListView) mView.findViewById(R.id.lv_work_answer_list);
    }
    
    /**
     * 下载作业提交详情
     */
    public void dowanloadWorkSubmitInfo(final Activity activity, final int requstCode) {

        // Nothing is downloaded when there are no teacher files.
        if (null == mSubmitWorkInfoEntity.teacherFilePath || mSubmitWorkInfoEntity.teacherFilePath.size() <= 0) {
            return;
        }

        //1.先配置列表，获取需要下载的data列表
        //2.启Activity，并且显示下载卡片，传送下载列表

        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                // The download list holds all teacher files, then the teacher recordings, then the
                // student files that differ from the teacher file at the same index; strFilePath
                // is walked by index into teacherFilePath, so it must not be longer.
                WorkInfoEntity entity = new WorkInfoEntity();
                entity.strAttachmentFilePath = new ArrayList();
                entity.strAttachmentFilePath.addAll(mSubmitWorkInfoEntity.teacherFilePath);
                entity.strAttachmentFilePath.addAll(mSubmitWorkInfoEntity.teacherRecordPath);
                for (int i = 0; i < mSubmitWorkInfoEntity.strFilePath.size(); i++) {
                    if (mSubmitWorkInfoEntity.strFilePath.get(i).equals(mSubmitWorkInfoEntity.teacherFilePath.get(i))) {
                        //这个是教师批注
                        continue;
                    }
                    //这个是学生提交
                    entity.strAttachmentFilePath.add(mSubmitWorkInfoEntity.strFilePath.get(i));
                }

                // Runs on the UI thread, and the result comes back to the activity's
                // onActivityResult with requstCode.
                Intent it = new Intent(activity, DownloadWorkDialog.class);
                it.putExtra("work", entity);
                activity.startActivityForResult(it, requstCode);
            }
        });
    }
    
    public void dowanloadWorkSubmitSuccess(final String text) {
        
        if (null == mSubmitWorkInfoEntity.teacherFilePath || mSubmitWorkInfoEntity.teacherFilePath.size() <= 0) {
            return;
        }
        
        for (int i = 0; i < mSubmitWorkInfoEntity.teacherFilePath.size(); i++) {
            // Each entry is a directory part and an encoded name joined by the first underscore,
            // e.g. "abc_xyz" gives the directory "abc" and the local name of the decoded "xyz"; an
            // entry without "_" makes substring(0, -1) throw.
            int pos = mSubmitWorkInfoEntity.teacherFilePath.get(i).indexOf("_");
            String dic = mSubmitWorkInfoEntity.teacherFilePath.get(i).substring(0, pos);
            String strFile = AppUtils.getLocalFileName(AppUtils.decodeName(mSubmitWorkInfoEntity.teacherFilePath.get(i).substring(pos + 1)));
            String path = SuperConstants.WORK_DATA_PATH + dic + strFile;

            File file = new File(path);
            // Files that did not download are skipped, so list positions can differ from indexes
            // here.
            if (!file.exists()) {
                continue;
            }
            
            int type;
            
            // Anything that is neither an image nor audio is shown as text.
            if (FileUtils.isImageFile(path)) {
                type = TYPE_IMAGE;
            } else if (FileUtils.isAudioFile(path)) {
                type = TYPE_RECORD;
            } else {
                type = TYPE_TXT;
            }
            
            HomeWorkAttachmentEntity entity = new HomeWorkAttachmentEntity();
            entity.path = path;
            entity.type = type;
            // recordTime is read at the same index, so it must be at least as long as
            // teacherFilePath.
            entity.second = mSubmitWorkInfoEntity.recordTime.get(i);
            
            mHomeWorkAttachmentEntityList.add(entity);
        }
        
        // A non-empty text answer becomes one extra entry with no path, placed after the files.
        if (null != text && !TextUtils.isEmpty(text)) {
            HomeWorkAttachmentEntity entity = new HomeWorkAttachmentEntity();
            entity.path = null;
            entity.type = TYPE_TXT;
            entity.second = 0;
            
            entity.content = text;
            
            mHomeWorkAttachmentEntityList.add(entity);
        }
        
        // Entries are appended to the existing list, so each call adds to whatever earlier calls
        // left there.
        mHomeWorkAnswerListAdapter = new HomeWorkAnswerListAdapter(mContext, isExam, mHomeWorkAttachmentEntityList, workIndex);
        
        mLvData.setAdapter(mHomeWorkAnswerListAdapter);
    }
    
    public boolean getIsDownload() {
        return isDownload;
    }
    
    /**
     * Returns 0 until an adapter exists.
     */
    public int getPicIndex() {
        if (null != mHomeWorkAnswerListAdapter) {
            return mHomeWorkAnswerListAdapter.getPicIndex();
        } else {
            return 0;
        }
    }
    
    public View getView() {
        return mView;
    }
    
    public void setIsDownload(boolean isDownload) {
        this.isDownload = isDownload;
    }
    
    public void stopCurrentPttMedia() {
        // Does nothing before the adapter exists.
        if (null != mHomeWorkAnswerListAdapter) {
        	mHomeWorkAnswerListAdapter.stopCurrentPttMedia();
        }
    }
    
    public void update() {
        
        // Rebuilds the file entries with the same rules as dowanloadWorkSubmitSuccess but replaces
        // them in place. The list must already hold at least as many entries as the files found,
        // or set throws IndexOutOfBoundsException, and entries past the last position written,
        // such as the text entry, stay as they were.
        if (null == mSubmitWorkInfoEntity.teacherFilePath || mSubmitWorkInfoEntity.teacherFilePath.size() <= 0) {
            return;
        }
        
        int found = 0;
        for (int i = 0; i < mSubmitWorkInfoEntity.teacherFilePath.size(); i++) {
            int pos = mSubmitWorkInfoEntity.teacherFilePath.get(i).indexOf("_");
            String dic = mSubmitWorkInfoEntity.teacherFilePath.get(i).substring(0, pos);
            String strFile = AppUtils.getLocalFileName(AppUtils.decodeName(mSubmitWorkInfoEntity.teacherFilePath.get(i).substring(pos + 1)));
            String path = SuperConstants.WORK_DATA_PATH + dic + strFile;

            File file = new File(path);
            if (!file.exists()) {
                continue;
            }
            
            int type;
            
            if (FileUtils.isImageFile(path)) {
                type = TYPE_IMAGE;
            } else if (FileUtils.isAudioFile(path)) {
                type = TYPE_RECORD;
            } else {
                type = TYPE_TXT;
            }
            
            HomeWorkAttachmentEntity entity = new HomeWorkAttachmentEntity();
            entity.path = path;
            entity.type = type;
            entity.second = mSubmitWorkInfoEntity.recordTime.get(i);
            
            // Entries are replaced by their place among the files found, since skipped files make
            // list positions differ from teacherFilePath indexes. A marked picture has a new path.
            mHomeWorkAttachmentEntityList.set(found++, entity);
        }
        
        // Only the adapter's data changed, so notifying it redraws the list with the new paths.
        if (mHomeWorkAnswerListAdapter != null) mHomeWorkAnswerListAdapter.notifyDataSetChanged();
    }
}
