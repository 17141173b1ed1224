/*
 * Shows one post, received as the "teahcer_entity" extra, in a list header with its author, text,
 * attachments and any quoted parent post. Below the header is a paged list for one of four tabs:
 * forwards, collections, comments and praises, numbered 0 to 3 in flage. onCreate builds the views
 * and starts TeacherAsyncTask, whose result triggers the first executeDetailTask.
 * TeacherDetailAsyncTask then appends 20-row pages to entityList. The package-private fields are
 * state shared with the task classes, which call back into teacherData, setHeadData and
 * executeDetailTask on the UI thread.
 */
package com.android.hht.superapp;

import com.android.hht.superproject.RootActivity;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup.LayoutParams;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.TranslateAnimation;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.Button;
import android.widget.EditText;
import android.widget.HorizontalScrollView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.PopupWindow.OnDismissListener;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.android.hht.superapp.adapter.TeacherDetailAdapter;
import com.android.hht.superapp.entity.FileInfo;
import com.android.hht.superapp.entity.TeacherRoundEntity;
import com.android.hht.superapp.view.DrawableCenterTextView;
import com.android.hht.superproject.util.AppUtils;
import com.android.hht.superproject.util.FileUtils;
import com.android.hht.superproject.util.PreferenceStore;
import com.android.hht.superproject.view.MoreClickListener;
import com.android.hht.superproject.view.MoreMenuView;
import com.android.hht.superproject.view.OnLoadMoreListener;
import com.android.hht.superproject.view.OnRefreshListener;
import com.android.hht.superproject.view.SuperPullRefreshListView;
import com.lidroid.xutils.BitmapUtils;
import com.lidroid.xutils.bitmap.BitmapDisplayConfig;
import com.lidroid.xutils.bitmap.callback.BitmapLoadCallBack;
import com.lidroid.xutils.bitmap.callback.BitmapLoadFrom;

import java.util.ArrayList;

public class TeacherDetailActivity extends RootActivity implements OnClickListener,  OnItemClickListener, MoreClickListener{
    /**
     * Request codes for the two TeacherForwardActivity launches, told apart in onActivityResult.
     */
    private static final int FORWARD_RESULT = 10;
    private static final int COMMENT_RESULT = 11;
    private static final String TAG = "TeacherDetailActivity";

    SuperPullRefreshListView dataListView;
    /**
     * The post being shown. TeacherAsyncTask overwrites its counters and flags, and the other
     * tasks and onActivityResult keep its count strings in step with local actions.
     */
    TeacherRoundEntity entity;
    LinearLayout deleteLayout;
    TeacherDetailAdapter adapter;
    /**
     * Rows of the current tab, filled page by page by TeacherDetailAsyncTask and cleared by
     * executeDetailTask for flags 0 and 1; the adapter wraps this same list object.
     */
    ArrayList entityList; 
    /**
     * Cleared only when a failed or offline detail load creates the adapter, so that path attaches
     * an empty adapter just once.
     */
    boolean isFrist;
    /**
     * 1-based page number sent with each detail request; reset to 1 before every reload and
     * advanced by load-more.
     */
    int pageNum = 1;
    
    private ImageView type;
    TextView moreText;
    private PopupWindow moreWindow;
    PopupWindow reCommentWindow;
    
    private ImageView cursor;// 动画图片
 
    private int offset = 0;// 动画图片偏移量
    private int curIndex = 0;// 当前页卡编号
    private int bmpWidth= 0;// 动画图片宽度
    
    private TextView readNum, headForward, textNull;
    TextView headCollection, headComment, headPraise;
    EditText inputEdit;
    /**
     * uid is the signed-in user read from preferences, null when none is stored; cid is the id of
     * the comment picked for a reply in onItemClick.
     */
    String uid, cid;
    /**
     * Selected tab: 0 forward, 1 collection, 2 comment, 3 praise. It starts at 0 and is read by
     * TeacherDetailAsyncTask to choose the request and the row fields.
     */
    int flage;
    
    private BitmapUtils bitmapUtils;
    /**
     * Created on the UI thread, so runnables posted to it run there.
     */
    private Handler handler = new Handler();
    
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.teacher_detail_layout);
        // entity must be set before initView and addHeadView, which read its fields to fill the
        // header.
        entity = (TeacherRoundEntity) getIntent().getSerializableExtra("teahcer_entity");
        uid = new PreferenceStore(this, "UserInfo").getString(
                "user_id", null);
        bitmapUtils = new BitmapUtils(this);
        entityList = new ArrayList();
        isFrist = true;
        initView();
        addHeadView();
        // Started last because its onPostExecute writes to the header views created above.
        executeTeacherTask();
    }

    private void addHeadView(){
        dataListView = (SuperPullRefreshListView)findViewById(R.id.talk_round);

        View headView = LayoutInflater.from(this).inflate(
                R.layout.teacher_detail_head_layout, null);

        LinearLayout attachmentLayout, parentAttachmentLayout;

        ImageView ivAvatar = (ImageView) headView
                .findViewById(R.id.imageView_head);
        type = (ImageView) headView.findViewById(R.id.imageView_type);
        TextView tvName = (TextView) headView.findViewById(R.id.textView_name);
        TextView tvTime = (TextView) headView.findViewById(R.id.textView_time);
        TextView tvSchool = (TextView) headView
                .findViewById(R.id.textView_school);
        TextView tvMessage = (TextView) headView
                .findViewById(R.id.textView_message);
        HorizontalScrollView attachmentScrollView = (HorizontalScrollView) headView
                .findViewById(R.id.QuestionCusPhotoHScrollView);
        attachmentLayout = (LinearLayout) headView
                .findViewById(R.id.LL);

        RelativeLayout parentLayout = (RelativeLayout) headView
                .findViewById(R.id.parent_layout);

        parentAttachmentLayout = (LinearLayout) headView
                .findViewById(R.id.LL_p);

        HorizontalScrollView parentAttachmentScrollView = (HorizontalScrollView) headView
                .findViewById(R.id.QuestionCusPhotoHScrollView_p);

        TextView tvParentMessage = (TextView) headView
                .findViewById(R.id.textView_parent_message);

        readNum = (TextView)headView.findViewById(R.id.textView_readnum);
        headForward = (TextView)headView.findViewById(R.id.textView_forward);
        headCollection = (TextView)headView.findViewById(R.id.textView_collection);
        headComment = (TextView)headView.findViewById(R.id.textView_comment);
        headPraise = (TextView)headView.findViewById(R.id.textView_praise);
        textNull = (TextView) headView.findViewById(R.id.textView_null);
        
        parentLayout.setOnClickListener(this);
        ivAvatar.setOnClickListener(this);
        headForward.setOnClickListener(this);
        headCollection.setOnClickListener(this);
        headComment.setOnClickListener(this);
        headPraise.setOnClickListener(this);
        dataListView.setOnItemClickListener(this);
        
        initCursorView(headView);

        tvName.setText(entity.name);
        tvTime.setText(entity.time);
        tvSchool.setText(AppUtils.formatSchool(entity.subject, entity.grade,
                entity.school));
        // Turns the two-character sequences backslash-r and backslash-n in the stored text into
        // real carriage returns and line breaks.
        tvMessage.setText(entity.content.replace("\\r", "\r").replace("\\n",
                "\n"));

        // A null fileList hides the attachment strip; each FileInfo otherwise becomes one cell
        // from addAttachmentView.
        if (entity.fileList != null) {
            attachmentScrollView.setVisibility(View.VISIBLE);
            for (int i = 0; i < entity.fileList.size(); i++) {
                FileInfo fileInfo = entity.fileList.get(i);
                attachmentLayout.addView(addAttachmentView(fileInfo));
            }

        } else {
            attachmentScrollView.setVisibility(View.GONE);
        }

        // parentId must be a decimal integer string. Only a positive id shows the quoted parent
        // block, whose name, content and attachments come from parentEntity.
        if (entity.parentId != null && Integer.valueOf(entity.parentId) > 0) {
            parentLayout.setVisibility(View.VISIBLE);
            tvParentMessage.append(entity.parentEntity.name + ": "
                    + entity.parentEntity.content);

            if (entity.parentEntity.fileList != null) {
                parentAttachmentScrollView.setVisibility(View.VISIBLE);
                for (int i = 0, j = entity.parentEntity.fileList.size(); i < j; i++) {
                    FileInfo fileInfo = entity.parentEntity.fileList.get(i);

                    parentAttachmentLayout.addView(addAttachmentView(fileInfo));
                }
            } else {
                parentAttachmentScrollView.setVisibility(View.GONE);
            }
        } else {
            parentLayout.setVisibility(View.GONE);
        }

        dataListView.addHeaderView(headView);
        dataListView.setCanRefresh(true);
        // Pull-to-refresh resets to page 1 and passes 1, so executeDetailTask clears the list
        // before reloading. onRefreshComplete runs right away, not when the request ends.
        dataListView.setOnRefreshListener(new OnRefreshListener() {
            @Override
            public void onRefresh() {
                pageNum = 1;
                executeDetailTask(1);
                dataListView.onRefreshComplete();
            }
        });
        dataListView.setOnLoadListener(new OnLoadMoreListener() {
            @Override
            public void onLoadMore() {
                // The page only advances when a request will be sent. Offline, executeDetailTask
                // just shows the error, so pageNum stays on the last loaded page. Flag 2 keeps the
                // current rows so the new page is appended.
                if (AppUtils.isNetworkAvailable(TeacherDetailActivity.this)) {
                    pageNum++;
                }
                executeDetailTask(2);
                dataListView.onLoadMoreComplete();
            }
        });

        if (!TextUtils.isEmpty(entity.iconPath)) {
            bitmapUtils.display(ivAvatar, entity.iconPath,
                    new BitmapLoadCallBack() {

                        @Override
                        public void onLoadCompleted(View view, String url,
                                Bitmap bitmap,
                                BitmapDisplayConfig bitmapDisplayConfig,
                                BitmapLoadFrom arg4) {
                            // The radius passed to getRoundBitmap is half the shorter side, so a
                            // 120x80 bitmap gets 40.
                            int w = bitmap.getWidth();
                            int h = bitmap.getHeight();
                            int pixels;
                            if (w >= h) {
                                pixels = h / 2;
                            } else {
                                pixels = w / 2;
                            }

                            ImageView iv = (ImageView) view;
                            iv.setImageBitmap(AppUtils.getRoundBitmap(bitmap,
                                    pixels));
                        }

                        @Override
                        public void onLoadFailed(View view, String url,
                                Drawable drawable) {

                        }
                    });
        }

    }
    
    /**
     * 转发、收藏、评论、赞 切换
     */
    private void changeTab(){
        // one is the width of one tab slot: offset on each side plus the cursor image. With a
        // 1080-pixel screen and a 60-pixel image, offset is 105 and one is 270. Moving from tab 0
        // to tab 2 then translates from 0 to 540.
        int one = offset * 2 + bmpWidth;
        Animation animation = new TranslateAnimation(curIndex * one, flage * one, 0, 0);
        // curIndex is updated only after the animation is built from the old value, so the next
        // move starts where this one stops.
        curIndex = flage;
        animation.setFillAfter(true);// True:图片停在动画结束位置		
        animation.setDuration(300);
        cursor.startAnimation(animation);
        
        // Highlights the selected tab label and grays the other three; a flage outside 0 to 3
        // leaves the colours as they were.
        switch(flage){
        case 0:
            headForward.setTextColor(getResources().getColor(R.color.text_green));
            headCollection.setTextColor(getResources().getColor(R.color.gray_color));
            headComment.setTextColor(getResources().getColor(R.color.gray_color));
            headPraise.setTextColor(getResources().getColor(R.color.gray_color));
            break;
        case 1:
            headForward.setTextColor(getResources().getColor(R.color.gray_color));
            headCollection.setTextColor(getResources().getColor(R.color.text_green));
            headComment.setTextColor(getResources().getColor(R.color.gray_color));
            headPraise.setTextColor(getResources().getColor(R.color.gray_color));
            break;
        case 2:
            headForward.setTextColor(getResources().getColor(R.color.gray_color));
            headCollection.setTextColor(getResources().getColor(R.color.gray_color));
            headComment.setTextColor(getResources().getColor(R.color.text_green));
            headPraise.setTextColor(getResources().getColor(R.color.gray_color));
            break;
        case 3:
            headForward.setTextColor(getResources().getColor(R.color.gray_color));
            headCollection.setTextColor(getResources().getColor(R.color.gray_color));
            headComment.setTextColor(getResources().getColor(R.color.gray_color));
            headPraise.setTextColor(getResources().getColor(R.color.text_green));
            break;
        }
    }
    
    /**
     * The argument becomes the task's cpFlage: 0 toggles collect, 1 toggles praise.
     * THREAD_POOL_EXECUTOR lets the task run alongside other tasks instead of waiting in
     * AsyncTask's serial queue.
     */
    private void executeCollPaiseTask(int flage){
        if (AppUtils.isNetworkAvailable(this)) {
            TeacherCollPraiAsyncTask task = new TeacherCollPraiAsyncTask(this);
            task.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, flage);
        } else {
            AppUtils.showToast(this, R.string.connect_error);
        }
    }
    
    private void executeCommentTask(){
        // inputEdit exists only after initCommentPopu, which is also where the send button that
        // leads here gets its listener.
        String comment = inputEdit.getText().toString().trim();
        // Text that is empty after trimming is rejected before any network check.
        if (comment == null || "".equals(comment)) {
            AppUtils.showToast(this, R.string.no_input_empty);
            return;
        }
        if (AppUtils.isNetworkAvailable(this)) {
            TeacherCommentAsyncTask task = new TeacherCommentAsyncTask(this);
            task.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, comment);
        } else {
            AppUtils.showToast(this, R.string.connect_error);
        }
    }
    
    private void executeDeleteTask(){
        if (AppUtils.isNetworkAvailable(this)) {
            TeacherDeleteAsyncTask task = new TeacherDeleteAsyncTask(this);
            task.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
        } else {
            AppUtils.showToast(this, R.string.connect_error);
        }
    }
    
    /**
     * Flags 0 and 1 clear entityList and invalidate the adapter for a fresh load; 2 keeps the rows
     * so the next page is appended. The parameter shadows the tab field flage. The request itself
     * reads the field and pageNum, so callers set those first.
     */
    final void executeDetailTask(int flage){
        if(2 != flage){
            entityList.clear();
            if(adapter != null){
                adapter.notifyDataSetInvalidated();
            }
        }
        if (AppUtils.isNetworkAvailable(this)) {
            TeacherDetailAsyncTask task = new TeacherDetailAsyncTask(this);
            task.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
        } else {
            // Offline on the first load there is still no adapter, so an empty one is attached
            // here. Later calls only refresh the existing adapter, which then shows a list cleared
            // above.
            if(isFrist){
                isFrist = false;
                adapter = new TeacherDetailAdapter(this, entityList);
                dataListView.setAdapter(adapter);
            }
            adapter.notifyDataSetChanged();
            AppUtils.showToast(this, R.string.connect_error);
        }
    }
    
    /**
     * Called once from onCreate. TeacherAsyncTask is what fills the header counters and starts the
     * first detail load, so offline neither happens from here.
     */
    private void executeTeacherTask(){
        if (AppUtils.isNetworkAvailable(this)) {
            TeacherAsyncTask task = new TeacherAsyncTask(this);
            task.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
        } else {
            AppUtils.showToast(this, R.string.connect_error);
        }
    }
    
    final void teacherData(){
        // A userType of "0" hides the type badge. Any other value shows it and must parse as an
        // integer; null also shows it.
        if (entity.userType != null
                && Integer.valueOf(entity.userType) == 0) {
            type.setVisibility(View.GONE);
        } else {
            type.setVisibility(View.VISIBLE);
        }
        readNum.setText(String.format(getResources().getString(
                R.string.views_num), entity.views));
        headForward.setText(String.format(getResources().getString(
                R.string.forward_num), entity.forward));
        headCollection.setText(String.format(getResources().getString(
                R.string.collection_num), entity.collection));
        headComment.setText(String.format(getResources().getString(
                    R.string.comment_num), entity.comment));
        headPraise.setText(String.format(getResources().getString(
                R.string.praise_num), entity.praise));
    }
    
    /**
     * num is the total string from the tab's latest successful response. Only the current tab's
     * label is rewritten. The matching empty-list text appears under the header when entityList
     * still has no rows after the append.
     */
    final void setHeadData(String num){
        String nullStr = null;
        switch(flage){
        case 0:
            headForward.setText(String.format(getResources().getString(
                    R.string.forward_num), num));
            nullStr = getString(R.string.forward_null);
            break;
        case 1:
            headCollection.setText(String.format(getResources().getString(
                    R.string.collection_num), num));
            nullStr = getString(R.string.collection_null);
            break;
        case 2:
            headComment.setText(String.format(getResources().getString(
                    R.string.comment_num), num));
            nullStr = getString(R.string.comment_null);
            break;
        case 3:
            headPraise.setText(String.format(getResources().getString(
                R.string.praise_num), num));
            nullStr = getString(R.string.praise_null);
            break;
        }
        if(entityList.size() == 0){
            textNull.setText(nullStr);
            textNull.setVisibility(View.VISIBLE);
        } else{
            textNull.setVisibility(View.GONE);
        }
    }

    private void initCursorView(View view) {
        cursor = (ImageView)view.findViewById(R.id.cursor);
        
        bmpWidth = BitmapFactory.decodeResource(getResources(), R.drawable.menu_square).getWidth();// 获取图片宽度
        DisplayMetrics dm = new DisplayMetrics();
        getWindowManager().getDefaultDisplay().getMetrics(dm);
        int screenW = dm.widthPixels;// 获取分辨率宽度
        // Centres the cursor image within the first quarter of the screen width. For example, 1080
        // pixels and a 60-pixel image give (270 - 60) / 2 = 105. changeTab animates from this
        // start.
        offset = (screenW / 4 - bmpWidth) / 2; // 计算偏移量

        Matrix matrix = new Matrix();
        matrix.postTranslate(offset, 0);
        cursor.setImageMatrix(matrix);// 设置动画初始位置
    }

    private void initView() {
        Button ibtn_left = (Button) findViewById(R.id.ibtn_left);
        TextView tv_title = (TextView) findViewById(R.id.tv_title);
        moreText = (TextView) findViewById(R.id.right_text);
        
        DrawableCenterTextView menuForward = (DrawableCenterTextView) findViewById(R.id.forward_btn);
        DrawableCenterTextView menuCollect = (DrawableCenterTextView) findViewById(R.id.collect_btn);
        DrawableCenterTextView menuComment = (DrawableCenterTextView) findViewById(R.id.comment_btn);
        DrawableCenterTextView menuPraise = (DrawableCenterTextView) findViewById(R.id.praise_btn);
        
        deleteLayout = (LinearLayout) findViewById(R.id.deleteLayout);
        Button deleteDeBtn = (Button) findViewById(R.id.deleteDeBtn);
        
        tv_title.setText(R.string.teacher_round);
        moreText.setBackgroundResource(R.drawable.more_bt_selector);
        
        ibtn_left.setOnClickListener(this);
        moreText.setOnClickListener(this);
        menuForward.setOnClickListener(this);
        menuCollect.setOnClickListener(this);
        menuComment.setOnClickListener(this);
        menuPraise.setOnClickListener(this);
        deleteDeBtn.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
        case R.id.ibtn_left:
            this.finish();
            break;
        case R.id.imageView_head:
        // The avatar and deleteDeBtn both open the author's profile, passing the name, formatted
        // school, uid and icon path.
        case R.id.deleteDeBtn:            
            Intent tachIntent = new Intent(this, TeacherActivity.class);
            tachIntent.putExtra("user_name", entity.name);
            tachIntent.putExtra("user_school", AppUtils.formatSchool(entity.subject, entity.grade, entity.school));
            tachIntent.putExtra("user_uid", entity.uid);
            tachIntent.putExtra("user_icon", entity.iconPath);
            
            startActivity(tachIntent);
            break;

        case R.id.parent_layout:
            // 点击查看原文
            Intent roundIntent = new Intent(this, TeacherDetailActivity.class);
            // The nested instance treats parentEntity as its own entity, so the quoted post gets
            // its own header, tabs and requests.
            roundIntent.putExtra("teahcer_entity", entity.parentEntity);
            startActivity(roundIntent);
            break;
        case R.id.right_text:
            initBottomPopu(v);
            break;
        case R.id.forward_btn:
            Intent forIntent = new Intent(this, TeacherForwardActivity.class);
            forIntent.putExtra("entity", entity);
            // isForward selects forward mode; the comment button sends false to the same activity.
            // onActivityResult tells the two returns apart by request code.
            forIntent.putExtra("isForward", true);
            startActivityForResult(forIntent, FORWARD_RESULT);
            break;
        case R.id.collect_btn:
            executeCollPaiseTask(0);
            break;
        case R.id.comment_btn:
            Intent comIntent = new Intent(this, TeacherForwardActivity.class);
            comIntent.putExtra("entity", entity);
            comIntent.putExtra("isForward", false);
            startActivityForResult(comIntent, COMMENT_RESULT);
            break;
        case R.id.praise_btn:
            executeCollPaiseTask(1);
            break;
        case R.id.textView_forward:
            // Each tab label click sets the tab, restarts at page 1, animates the cursor and
            // reloads. changeTab must run after flage is assigned because it animates towards
            // flage.
            pageNum = 1;
            flage = 0;
            changeTab();
            executeDetailTask(0);
            break;
        case R.id.textView_collection:
            pageNum = 1;
            flage = 1;
            changeTab();
            executeDetailTask(0);
            break;
        case R.id.textView_comment:
            pageNum = 1;
            flage = 2;
            changeTab();
            executeDetailTask(0);
            break;
        case R.id.textView_praise:
            pageNum = 1;
            flage = 3;
            changeTab();
            executeDetailTask(0);
            break;
        // This button exists only in the reply popup built by initCommentPopu.
        case R.id.post_send_btn:
            executeCommentTask();
            break;
        }
    }
    
    
    private void initBottomPopu(View v) {
        MoreMenuView view = new MoreMenuView(this);
        // A new window and menu view are built on every tap, replacing the previous moreWindow.
        moreWindow = new PopupWindow(view.getView(), LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT, true);
        view.setMoreClickListener(this);
        view.setTitles(getString(R.string.cloud_save), getString(R.string.download), getString(R.string.delete));
        // The three booleans follow the order of the titles: cloud save, download, delete. The
        // branches depend on whether the signed-in uid equals the author's uid and on whether this
        // post or its parent has attachments. For the author's own post with attachments no branch
        // matches, and the menu keeps MoreMenuView's own item settings.
        if (!TextUtils.equals(uid, entity.uid)
                && entity.fileList == null) {
            if (entity.parentEntity != null
                    && entity.parentEntity.fileList != null) {
                view.setItemsVisible(false, false, true);
            } else {
                view.setItemsVisible(true, true, true);
            }
        } else if (!TextUtils.equals(uid, entity.uid)
                && entity.fileList != null) {
            view.setItemsVisible(false, false, true);
        } else if (TextUtils.equals(uid, entity.uid)
                && entity.fileList == null) {
            if (entity.parentEntity != null
                    && entity.parentEntity.fileList != null) {
                view.setItemsVisible(false, false, false);
            } else {
                view.setItemsVisible(true, true, false);
            }
        }
        moreWindow.showAtLocation(v, Gravity.CENTER, 0, 0);
    }
    
    private void initCommentPopu(View view, String hintName){
        // Built once on first use and then reused; inputEdit and the send button exist only after
        // this block has run.
        if(reCommentWindow == null){
            View commentView = LayoutInflater.from(this).inflate(R.layout.teacher_comment_layout, null);
            reCommentWindow = new PopupWindow(commentView, LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT, true);
            reCommentWindow.setFocusable(true);
            reCommentWindow.setOutsideTouchable(true);
            reCommentWindow.setBackgroundDrawable(new BitmapDrawable()); 
            reCommentWindow.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);
            
            inputEdit = (EditText)commentView.findViewById(R.id.input_edit);
            Button postBtn = (Button)commentView.findViewById(R.id.post_send_btn);
            postBtn.setOnClickListener(this);
            reCommentWindow.setOnDismissListener(new OnDismissListener() {
                
                @Override
                public void onDismiss() {
                    // Clearing on dismiss drops the text whenever the popup closes, whether after
                    // a successful send or a tap outside.
                    inputEdit.setText("");
                }
            });
        }
        // The hint is rewritten on every call with the name of the author of the comment being
        // answered.
        inputEdit.setHint(new StringBuilder(getString(R.string.reply_hint)).append(hintName).append(":").toString());
        reCommentWindow.showAtLocation(view, Gravity.BOTTOM, 0, 0);
    }
    
    private void popupInputMethodWindow() {  
        // 等页面弹出之后再使键盘弹出  
        handler.postDelayed(new Runnable() {  
            @Override  
            public void run() {  
                // toggleSoftInput flips the keyboard's current state rather than forcing it open;
                // the zero-delay post lets the popup be shown first.
                InputMethodManager imm = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);  
                imm.toggleSoftInput(0, InputMethodManager.HIDE_NOT_ALWAYS);  
            }  
        }, 0);   
    }  
    
    private void intentToDownload(int flag){
        // Uses the post's own attachments and falls back to the quoted parent's. Flag 0 comes from
        // the top menu item and 1 from the middle one; load_from is fixed at 0 for this screen.
        ArrayList<FileInfo> fileList = entity.fileList != null ? entity.fileList : entity.parentEntity.fileList;
        Intent intent = new Intent(TeacherDetailActivity.this,
                DownCloudFileActivity.class);
        intent.putExtra("teahcer_file", fileList);
        intent.putExtra("load_flag", flag);
        intent.putExtra("load_from", 0);

        startActivity(intent);
        // The more window is closed only after the download activity has been started.
        moreWindow.dismiss();
    }
    
    @Override
    public void moreClickListener(int id) {
        switch (id) {
        case R.id.more_up:
            intentToDownload(0);
            break;
        case R.id.more_centre:
            intentToDownload(1);
            break;
        case R.id.more_down:
            // Delete closes the menu and starts TeacherDeleteAsyncTask, which finishes this
            // activity on success.
            moreWindow.dismiss();
            executeDeleteTask();
            break;
        case R.id.more_cancel:
            moreWindow.dismiss();
            break;
        }
    }

    private View addAttachmentView(FileInfo fileInfo) {
        View attachmentView = LayoutInflater.from(this).inflate(
                R.layout.attachment_cell, null);
        AttachmentViewHolder holder = new AttachmentViewHolder(this);

        holder.ivPhoto = (ImageView) attachmentView
                .findViewById(R.id.cellPhotoIv);
        holder.tvName = (TextView) attachmentView.findViewById(R.id.cellNameTv);

        attachmentView.setTag(holder);
        int resId = FileUtils.getFileIconRes(fileInfo.getPath(), true);

        // The file-type icon is shown first as a placeholder; bitmapUtils then replaces it with
        // the thumbnail, and onLoadFailed puts the same icon back.
        Bitmap bp = BitmapFactory.decodeResource(getResources(), resId);
        holder.ivPhoto.setImageBitmap(bp);

        holder.tvName.setText(fileInfo.getName());
        
        bitmapUtils.display(holder.ivPhoto, fileInfo.getThumPath(), new BitmapLoadCallBack(){

            @Override
            public void onLoadCompleted(View v, String arg1, Bitmap bp,
                    BitmapDisplayConfig arg3, BitmapLoadFrom arg4) {
                ((ImageView)v).setImageBitmap(bp);
            }

            @Override
            public void onLoadFailed(View v, String arg1, Drawable drawable) {
               int resId = FileUtils.getFileIconRes(fileInfo.getPath(), true);
                
                Bitmap bp = BitmapFactory.decodeResource(getResources(), resId);
                holder.ivPhoto.setImageBitmap(bp);
                
            }});
                
        return attachmentView;
    }
    
    /*****回复后动态更新*******/
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        
        // Only RESULT_OK returns are handled; the "comment" extra then decides whether the other
        // counter also changes.
        if(resultCode == Activity.RESULT_OK){
            String comment = data.getStringExtra("comment");
            switch(requestCode){
            // If the forward tab is showing, it is reloaded to pick up the new row and the server
            // total. Otherwise the forward count is raised locally, for example "3" to "4". A
            // "comment" extra of "1" also raises the comment count.
            case FORWARD_RESULT:
                if(flage == 0){
                    pageNum = 1;
                    executeDetailTask(0);
                } else{
                    entity.forward = String.valueOf(Integer
                            .valueOf(entity.forward) + 1);
                    headForward.setText(String.format(getResources().getString(
                            R.string.forward_num), entity.forward));
                }
                if("1".equals(comment)){
                    entity.comment = String.valueOf(Integer
                            .valueOf(entity.comment) + 1);
                    headComment.setText(String.format(getResources().getString(
                            R.string.comment_num), entity.comment));
                }
                break;
            // Mirror of the forward case: the comment tab is reloaded or the comment count raised,
            // and "1" in the extra also raises the forward count. All counts must be decimal
            // integer strings.
            case COMMENT_RESULT:
                if(2 == flage){
                    pageNum = 1;
                    executeDetailTask(0);
                } else{
                    entity.comment = String.valueOf(Integer
                            .valueOf(entity.comment) + 1);
                    headComment.setText(String.format(getResources().getString(
                            R.string.comment_num), entity.comment));
                }
                if("1".equals(comment)){
                    entity.forward = String.valueOf(Integer
                            .valueOf(entity.forward) + 1);
                    headForward.setText(String.format(getResources().getString(
                            R.string.forward_num), entity.forward));
                }
                break;
            }
            
        }
        
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position,
            long id) {
        // Only rows of the comment tab open a reply. Position p maps to entityList index p - 2,
        // and positions below 2 or past the last row are ignored.
        if(2 == flage){
            if (position - 2 < 0 || position - 2 >= entityList.size()) {
                return;
            }
            TeacherRoundEntity replyEntity = (TeacherRoundEntity) entityList.get(position - 2);
            // cid is read later by TeacherCommentAsyncTask as the reply target.
            cid = replyEntity.id;
            initCommentPopu(view, replyEntity.name);
            popupInputMethodWindow();
        }
        
    }
    
    

}
