/*
 * Shows one homework taken from the "detail" intent extra: its title, dates, classes, content,
 * attachments, and who has or has not submitted. A popup offers sending it to other classes,
 * changing the finish date, or quick edit. initView fills the header and starts the class-list
 * task. If the homework has attachments, initView opens DownloadWorkDialog with request 5, and
 * onActivityResult continues by adding the tiles; otherwise it goes straight to loading the
 * submitted list. The "isPreviewReview" extra picks between two paths. One path loads everything
 * through GetLeleWorkDetailAsyncAccessTask and shows it via showPreviewReviewWorkSubmitInfo; the
 * other loads each list on demand via showWorkSubmitInfo. The helper tasks write into this
 * activity's package-visible fields, which the show methods then read on the main thread.
 */
package com.android.hht.superapp;

import com.android.hht.superproject.RootActivity;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.media.MediaPlayer;
import android.media.ThumbnailUtils;
import android.os.AsyncTask;
import android.os.Bundle;
import android.text.TextPaint;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup.LayoutParams;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.DatePicker;
import android.widget.FrameLayout;
import android.widget.HorizontalScrollView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.android.hht.superapp.dialog.DownloadWorkDialog;
import com.android.hht.superapp.entity.ClassInfo;
import com.android.hht.superapp.entity.SubmitWorkInfoEntity;
import com.android.hht.superapp.entity.WorkInfoEntity;
import com.android.hht.superapp.util.LogUtils;
import com.android.hht.superapp.util.SuperConstants;
import com.android.hht.superproject.PictureShowActivity;
import com.android.hht.superproject.update.ImageLoader2;
import com.android.hht.superproject.util.AppUtils;
import com.android.hht.superproject.util.FileUtils;

import java.io.File;
import java.io.IOException;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;

public class HomeWorkDetailActivity extends RootActivity implements
        OnClickListener {

    private static final String TAG = "HomeWorkDetailActivity";

    /**
     * Each inflated student row has four slots.
     */
    private static final int MAX_SHOW_SUBMIT_NUM_ONELINE = 4;

    private static final int TYPE_IMAGE = 0, TYPE_RECORD = 1, TYPE_DOC = 2;

    class ViewHolder {

        TextView titleText, timeText, dateText, dateEndText, classesText,
                contentText, submitText, unsubmitText, answerTimeText;

        LinearLayout mLlFiles;

        Button alarm;

        HorizontalScrollView hsv;

        LinearLayout llPreviewReview;

        TextView previewReviewContentText, correctRateText,
                proficiencyText;
    }

    ViewHolder  holder;

    Context mContext;

    WorkInfoEntity mWorkInfoEntity;

    /**
     * mPlayer, mIsVoicePalying and currentPalyingIV together track the one recording that may play
     * at a time, and the tile icon that shows its playing animation.
     */
    MediaPlayer mPlayer = null;

    boolean mIsVoicePalying = false;

    ImageView currentPalyingIV = null;

    /**
     * Thumbnail side in pixels, set in initView to 48dp for the screen density.
     */
    private int mIntImageWidth = 0;

    // 单位dip
    private float mfTextWidth = 70.0F;

    // 提交作业Layout
    private View mSubmitInfoView[] = new View[2];

    // 提交作业人员信息集合
    ArrayList mSubmitWorkInfoEntityList = new ArrayList<SubmitWorkInfoEntity>();

    // 头像图片加载对象
    private ImageLoader2 mImageLoader = null;

    /**
     * Full-screen popup built in initPopu; its three buttons are handled in onClick.
     */
    PopupWindow         moreWindow      = null;

    // 老师班级信息
    ArrayList           mClassInfoList  = new ArrayList<ClassInfo>();

    /**
     * Default selected class, set from the first loaded class and passed to SelectClassActivity.
     */
    String              mStrSelectClassID = null;

    // 区分列表按钮的调用
    private boolean     isList          = false;

    // 区分点评作业调用
    private boolean     isPreviewReview = false;

    /**
     * Prefix of the content before its first "_" in preview-review mode, passed to
     * HomeWorkPreviewReviewDetailActivity.
     */
    private String      K_Code          = "";

    // 未提交的 学生列表字符串、以逗号分隔
    String              mUncommitstu    = "";

    // 详细界面容器
    private FrameLayout mFlContainer;

    private ScrollView  mSvContent;

    /**
     * Current finish date for the picker. The month is zero-based as in Calendar; formatDate adds
     * one when printing.
     */
    int my_year, my_month, my_day;
    /**
     * Captured once in initView; formateTime reads it to set the picker's earliest date.
     */
    private Calendar calendar;

    /**
     * Parses the "yyyy年MM月dd日 HH时mm分ss秒" form in the China locale into epoch milliseconds for the
     * date picker limits.
     */
    private long Date2Millisecond(String date) {
        SimpleDateFormat format = new SimpleDateFormat("yyyy年MM月dd日 HH时mm分ss秒", Locale.CHINA);
        Date parsedDate = null;
        try {
            parsedDate = format.parse(date);
        } catch (ParseException e) {
            e.printStackTrace();
        }
        return parsedDate.getTime();
    }

    /**
     * Builds one read-only attachment tile, chooses its thumbnail by type, appends it to the file
     * strip and scrolls the strip to the end. Clicking the tile opens the image viewer, toggles
     * playback of a recording, or opens a document.
     */
    private void addAttachmentView(final String path, int type, int second) {
        View v = LayoutInflater.from(mContext).inflate(R.layout.ic_attachment_item, null);
        final AttachmentViewHolder holder = new AttachmentViewHolder();
        holder.tile = v;
        holder.ivPhoto = (ImageView) v.findViewById(R.id.iv_attachment_photo);
        holder.tvName = (TextView) v.findViewById(R.id.tv_attachment_name);
        holder.ivDel = (ImageView) v.findViewById(R.id.iv_attachment_del);
        holder.tvTime = (TextView) v.findViewById(R.id.tv_time);
        holder.path = path;
        holder.type = type;
        holder.second = second;
        // The tag is the only link the click handler uses to find this tile's path and type.
        v.setTag(holder);

        // The delete icon is always hidden on this screen.
        holder.ivDel.setVisibility(View.GONE);
        Bitmap bitmap = null;
        switch (type)
        {
        case TYPE_IMAGE:
            // Images are first decoded to at most 1024x1024 and then cut to the square thumbnail
            // below.
            bitmap = AppUtils.decodeThumbnail(path, 1024, 1024);
            break;
        case TYPE_RECORD:
            bitmap = BitmapFactory.decodeResource(mContext.getResources(), R.drawable.saike_play_02);
            // For example, a second value of 12 is shown as 12".
            holder.tvTime.setText(second + "\"");
            holder.tvTime.setVisibility(View.VISIBLE);
            break;
        case TYPE_DOC:
            int resId = FileUtils.getIconResId(path, true);
            bitmap = BitmapFactory.decodeResource(mContext.getResources(), resId);
            break;
        }
        // Every thumbnail is a square mIntImageWidth pixels wide, for example 96 at density 2.
        Bitmap thumbBitmap = ThumbnailUtils.extractThumbnail(bitmap, mIntImageWidth, mIntImageWidth);
        holder.ivPhoto.setImageBitmap(thumbBitmap);
        // The name is ellipsized to fit mfTextWidth.
        setText(holder.tvName, mfTextWidth, getFilename(path));

        this.holder.mLlFiles.addView(v);
        if (this.holder.hsv.getVisibility() == View.GONE)
        {
            this.holder.hsv.setVisibility(View.VISIBLE);
        }
        // Posting defers the scroll until after the new tile has been laid out, so the strip ends
        // on it.
        this.holder.hsv.post(new Runnable() {
            @Override
            public void run() {
                HomeWorkDetailActivity.this.holder.hsv.fullScroll(HorizontalScrollView.FOCUS_RIGHT);
            }
        });

        v.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {
                // Scans the strip for the tile whose holder owns the clicked view.
                int len = HomeWorkDetailActivity.this.holder.mLlFiles.getChildCount();
                for (int index = 0; index < len; index++)
                {
                    View view = HomeWorkDetailActivity.this.holder.mLlFiles.getChildAt(index);
                    final AttachmentViewHolder tag = (AttachmentViewHolder) view.getTag();
                    if (tag == null || tag.tile != v)
                    {
                        continue;
                    }
                    switch (tag.type)
                    {
                    case TYPE_IMAGE:
                        // Collects every image path in tile order so the viewer can page through
                        // them. For example, with tiles image, record, image, clicking the second
                        // image gives a list of two and index 1.
                        ArrayList<String> pathList = new ArrayList<String>();
                        for (int i = 0; i < len; i++)
                        {
                            view = HomeWorkDetailActivity.this.holder.mLlFiles.getChildAt(i);
                            final AttachmentViewHolder t = (AttachmentViewHolder) view.getTag();
                            if (t != null && t.type == TYPE_IMAGE)
                            {
                                pathList.add(t.path);
                            }
                        }
                        int pathIndex = 0;
                        for (int i = 0; i < pathList.size(); i++)
                        {
                            // The match is by path, so duplicate paths resolve to the first one.
                            if (tag.path.equals(pathList.get(i)))
                            {
                                pathIndex = i;
                                break;
                            }
                        }
                        Intent intent = new Intent(mContext, PictureShowActivity.class);
                        intent.putExtra("pic_current_index", pathIndex);
                        intent.putStringArrayListExtra("pic_path_list", pathList);
                        intent.putExtra("pic_need_delete", false);
                        startActivity(intent);
                        break;
                    case TYPE_RECORD:
                        // Clicking the tile that is playing only stops it. Clicking another tile
                        // stops the current recording and then plays the new one.
                        boolean needStop = false;
                        if (mIsVoicePalying)
                        {
                            needStop = currentPalyingIV == tag.ivPhoto;
                            stopCurrentPttMedia();
                        }
                        if (needStop)
                        {
                            break;
                        }
                        if (TextUtils.isEmpty(tag.path))
                        {
                            break;
                        }
                        // The listener already runs on the main thread, so runOnUiThread executes
                        // this at once.
                        runOnUiThread(new Runnable() {

                            @Override
                            public void run() {
                                File file = new File(tag.path);
                                if (file.exists())
                                {
                                    try {
                                        LogUtils.d(TAG, "voice status:" + mIsVoicePalying);
                                        mPlayer = new MediaPlayer();
                                        mPlayer.setDataSource(tag.path);
                                        // prepare() is synchronous, so the file is loaded before
                                        // start().
                                        mPlayer.prepare();
                                        mPlayer.start();
                                        mIsVoicePalying = true;
                                        currentPalyingIV = tag.ivPhoto;
                                        currentPalyingIV.setImageDrawable(mContext.getResources().getDrawable(R.drawable.saike_playing_animation));
                                        // On completion the play icon is restored and the player
                                        // is released, leaving the state as stopCurrentPttMedia
                                        // does.
                                        mPlayer.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {

                                            @Override
                                            public void onCompletion(MediaPlayer mp) {
                                                currentPalyingIV.setImageDrawable(mContext.getResources().getDrawable(R.drawable.saike_play_02));
                                                mIsVoicePalying = false;
                                                currentPalyingIV = null;
                                                if (mPlayer != null)
                                                {
                                                    mPlayer.release();
                                                    mPlayer = null;
                                                }
                                            }
                                        });
                                    } catch (IllegalArgumentException e) {
                                        LogUtils.e(TAG, "ptt paly  failed" + e.toString());
                                        // A failed load releases the player; mIsVoicePalying was
                                        // not yet set, so it stays false.
                                        mPlayer.release();
                                        mPlayer = null;
                                    } catch (IOException e) {
                                        LogUtils.e(TAG, "ptt paly  failed" + e.toString());
                                        mPlayer.release();
                                        mPlayer = null;
                                    }
                                }
                            }
                        });
                        break;
                    case TYPE_DOC:
                        AppUtils.openFile(mContext, tag.path);
                        break;
                    }
                    // Only the tile that matched is handled.
                    return;
                }
            }
        });
    }

    private String getFilename(String path) {
        // Gives only the last path segment, or null for an empty path.
        return TextUtils.isEmpty(path) ? null : new File(path).getName();
    }

    /**
     * 设置文本，超出宽度时截断并添加省略号
     * 
     * @param textView
     *            控件
     * @param lenght
     *            控件长度，自行测量提供
     * @param info
     *            要设置的文本
     */
    public static void setText(TextView textView, float lenght, String info) {
        TextPaint paint = textView.getPaint();
        float len = paint.measureText(info);

        // Text narrower than the limit is set unchanged.
        if (len < lenght)
        {
            textView.setText(info);
        }
        else
        {
            String hint = info + "...";
            int length = info.length() - 1;
            // Drops one character at a time, starting at length minus one, until the shortened
            // text plus "..." fits. If no prefix fits, the view's text is left as it was.
            for (int i = length; i > 0; --i)
            {
                String subString = info.substring(0, i) + "...";
                len = paint.measureText(subString);
                if (len <= lenght)
                {
                    textView.setText(subString);
                    break;
                }
            }
        }
    }

    /**
     * Builds the finish date from my_year, my_month + 1 and my_day, zero-padded to two digits,
     * with the year, month and day strings as separators; for example, my_month 0 prints as "01".
     * Callers append " 23时59分59秒" and turn the result into the server timestamp.
     */
    final String formatDate() {
        StringBuilder builder = new StringBuilder().append(
                String.format("%02d" + mContext.getString(R.string.year) + "%02d" + mContext.getString(R.string.month) + "%02d" + mContext.getString(R.string.day),
                        my_year, (my_month + 1), my_day));
        return builder.toString();
    }

    // 将当前时间化解开了  并加了多少时多少分多少秒，供比较使用
    private String formateTime() {
        int year = calendar.get(Calendar.YEAR);
        int month = calendar.get(Calendar.MONTH);
        int day = calendar.get(Calendar.DAY_OF_MONTH);

        StringBuilder builder = new StringBuilder().append(
                String.format("%02d" + mContext.getString(R.string.year) + "%02d" + mContext.getString(R.string.month) + "%02d" + mContext.getString(R.string.day),
                        year, month + 1, day));

        // Midnight is appended so the picker's minimum covers the whole day held in calendar.
        builder.append(" 00时00分00秒");
        return builder.toString();
    }

    private void hideMsgIputKeyboard() {
        // The keyboard is hidden only when the window's soft input mode is not already hidden and
        // some view has focus.
        if (getWindow().getAttributes().softInputMode != WindowManager.LayoutParams.SOFT_INPUT_STATE_HIDDEN && getCurrentFocus() != null)
        {
            ((InputMethodManager) getSystemService(INPUT_METHOD_SERVICE)).hideSoftInputFromWindow(getCurrentFocus().getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
        }
    }

    /**
     * Creates the full-screen focusable popup once. Tapping its background dismisses it, and its
     * three buttons route to onClick.
     */
    private void initPopu() {
        View view = LayoutInflater.from(this).inflate(R.layout.home_work_detail_pop, null);
        moreWindow = new PopupWindow(view, LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT, true);
        moreWindow.setBackgroundDrawable(new BitmapDrawable());
        moreWindow.setFocusable(true);
        moreWindow.setOutsideTouchable(true);

        Button sendtoclas = (Button) view.findViewById(R.id.sendtoclas_id);
        Button changetime = (Button) view.findViewById(R.id.changetime_id);
        Button quickedit = (Button) view.findViewById(R.id.quickedit_id);
        sendtoclas.setOnClickListener(this);
        changetime.setOnClickListener(this);
        quickedit.setOnClickListener(this);
        view.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {
                moreWindow.dismiss();
            }
        });
    }

    /**
     * 配置详细页面内容以及绑定点击事件等等。详细界面的初始化，第一次加载数据完成
     */
    private void initView(Context context) {
        this.mContext = context;
        // The "detail" extra must be present; every later step reads mWorkInfoEntity.
        mWorkInfoEntity = (WorkInfoEntity) getIntent().getSerializableExtra("detail");
        isList = getIntent().getBooleanExtra("isList", false);
        isPreviewReview = getIntent().getBooleanExtra("isPreviewReview", false);

        mImageLoader = new ImageLoader2();

        final Button returnButton = (Button) findViewById(R.id.quxiao_btn_id);

        DisplayMetrics dm = new DisplayMetrics();
        this.getWindowManager().getDefaultDisplay().getMetrics(dm);
        mIntImageWidth = (int) (48.0F * dm.density);
        // Converts the 70dp name width to pixels in place; for example, density 1.5 gives 105.
        mfTextWidth *= dm.density;

        TextView sender = (TextView) findViewById(R.id.tv_title_bar_left);
        sender.setBackgroundResource(R.drawable.add_select);
        sender.setVisibility(View.VISIBLE);
        TextView titleTextView = (TextView) findViewById(R.id.tv_title_bar_center);
        titleTextView.setText(R.string.message_title);
        mFlContainer = (FrameLayout) findViewById(R.id.fl_container);

        returnButton.setOnClickListener(this);
        sender.setOnClickListener(this);

        mSvContent = (ScrollView) findViewById(R.id.sv_content);

        holder = new ViewHolder();

        holder.titleText = (TextView) findViewById(R.id.title_text_id);
        holder.timeText = (TextView) findViewById(R.id.time_text_id);
        holder.dateText = (TextView) findViewById(R.id.date_text_id);
        holder.dateEndText = (TextView) findViewById(R.id.date_text_end_id);
        holder.classesText = (TextView) findViewById(R.id.classes_text_id);
        holder.contentText = (TextView) findViewById(R.id.content_text_id);
        holder.submitText = (TextView) findViewById(R.id.submit_text_id);
        holder.unsubmitText = (TextView) findViewById(R.id.unsubmit_text_id);
        holder.hsv = (HorizontalScrollView) findViewById(R.id.is_attachment_file_id);
        holder.mLlFiles = (LinearLayout) findViewById(R.id.ll_upload_files);
        holder.alarm = (Button) findViewById(R.id.alarm_button_id);

        holder.llPreviewReview = (LinearLayout) findViewById(R.id.ll_homework_preview_review_leyin);
        holder.previewReviewContentText = (TextView) findViewById(R.id.tv_leyin_detail);
        holder.correctRateText = (TextView) findViewById(R.id.correct_rate_text_id);
        holder.proficiencyText = (TextView) findViewById(R.id.proficiency_text_id);
        holder.answerTimeText = (TextView) findViewById(R.id.answer_time_text_id);

        holder.submitText.setOnClickListener(this);
        holder.unsubmitText.setOnClickListener(this);
        holder.alarm.setOnClickListener(this);
        holder.previewReviewContentText.setOnClickListener(this);

        if (TextUtils.isEmpty(mWorkInfoEntity.strWorkTitle))
        {
            holder.titleText.setText("");
        }
        else
        {
            holder.titleText.setText(mWorkInfoEntity.strWorkTitle);
        }

        if (TextUtils.isEmpty(mWorkInfoEntity.strWorkSubmitDate))
        {
            holder.timeText.setText("");
        }
        else
        {
            holder.timeText.setText(mWorkInfoEntity.strWorkSubmitDate);
        }

        if (TextUtils.isEmpty(mWorkInfoEntity.strWorkFinishDate))
        {
            holder.dateText.setText(mContext.getString(R.string.final_time));
        }
        else
        {
            holder.dateText.setText(mContext.getString(R.string.final_time) + mWorkInfoEntity.strWorkFinishDate);
        }

        long currentTime = System.currentTimeMillis();
        // lExpiredTime is in seconds, so it is scaled to milliseconds before the comparison.
        if (currentTime >= mWorkInfoEntity.lExpiredTime * 1000L)
        {
            holder.dateEndText.setText(mContext.getString(R.string.final_time_end));
        }
        else
        {
            // INVISIBLE keeps the label's space in the layout.
            holder.dateEndText.setVisibility(View.INVISIBLE);
        }

        holder.classesText.setText(mWorkInfoEntity.strSendClassName);

        if (TextUtils.isEmpty(mWorkInfoEntity.strWorkContent))
        {
            holder.contentText.setText("");
        }
        else if (isPreviewReview)
        {
            // Content of the form code_text is split at the first underscore: "K1_read" gives
            // K_Code "K1" and the shown text "read". An index of 0 or -1 shows the whole content.
            int index = mWorkInfoEntity.strWorkContent.indexOf("_");
            if (index > 0)
            {
                K_Code = mWorkInfoEntity.strWorkContent.substring(0, index);
                holder.previewReviewContentText.setText(mWorkInfoEntity.strWorkContent.substring(index + 1));
            }
            else
            {
                holder.previewReviewContentText.setText(mWorkInfoEntity.strWorkContent);
            }
            holder.contentText.setVisibility(View.GONE);
            holder.llPreviewReview.setVisibility(View.VISIBLE);
        }
        else
        {
            holder.contentText.setText(mWorkInfoEntity.strWorkContent);
            holder.contentText.setVisibility(View.VISIBLE);
            holder.llPreviewReview.setVisibility(View.GONE);
        }

        holder.submitText.setText(mWorkInfoEntity.commitCount + mContext.getString(R.string.people_yitijiao));
        holder.unsubmitText.setText(mWorkInfoEntity.notCommitCount + mContext.getString(R.string.people_no_tijiao));

        // The attachment strip stays hidden until addAttachmentView or onActivityResult shows it.
        holder.hsv.setVisibility(View.GONE);
        // 是否提醒按钮 的Layout
        if (mWorkInfoEntity.notCommitCount == 0)
        {
            // The remind button is hidden when nobody is left to submit.
            holder.alarm.setVisibility(View.GONE);
        }
        else
        {
            holder.alarm.setVisibility(View.VISIBLE);
        }

        initPopu();

        calendar = Calendar.getInstance(Locale.CHINA);
        if (TextUtils.isEmpty(mWorkInfoEntity.strWorkFinishDate))
        {
            my_year = calendar.get(Calendar.YEAR);
            my_month = calendar.get(Calendar.MONTH);
            my_day = calendar.get(Calendar.DAY_OF_MONTH);
        }
        else
        {
            // Assumes the finish date has the year at characters 0-3, the month at 5-6 and the day
            // at 8-9. The month is made zero-based for the picker.
            my_year = Integer.parseInt(mWorkInfoEntity.strWorkFinishDate.substring(0, 4));
            my_month = Integer.parseInt(mWorkInfoEntity.strWorkFinishDate.substring(5, 7)) - 1;
            my_day = Integer.parseInt(mWorkInfoEntity.strWorkFinishDate.substring(8, 10));
        }

        // 获取年级班级信息
        new GetClassInfokAsyncAccessTask(this).executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);

        // 获取作业附件并下载到指定位置
        if (mWorkInfoEntity.strAttachmentFilePath != null && mWorkInfoEntity.strAttachmentFilePath.size() > 0)
        {
            // Called from onCreate on the main thread, so this runs at once.
            runOnUiThread(new Runnable() {

                @Override
                public void run() {
                    Intent intent = new Intent(mContext, DownloadWorkDialog.class);
                    intent.putExtra("work", mWorkInfoEntity);
                    // Request 5 returns to onActivityResult, which adds the downloaded tiles and
                    // then loads the submit data.
                    startActivityForResult(intent, 5);
                }
            });
        }
        else
        {
            // Without attachments, the submit data is loaded immediately.
            if (this.isPreviewReview)
            {
                new GetLeleWorkDetailAsyncAccessTask(this, mWorkInfoEntity.wkc_id).executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
            }
            else
            {
                // 事先获取并显示已提交人员列表
                showWorkSubmitInfo(0);
            }
        }
    }

    // 获取提交作业的学生列表 并判断是否已提交作业
    final void showPreviewReviewWorkSubmitInfo(int type) {
        // Type 0 is the submitted view and 1 the unsubmitted one. The first call inflates the view
        // and renders data already loaded by GetLeleWorkDetailAsyncAccessTask; later calls only
        // swap the cached view back into the container.
        switch (type)
        {
        case 0:
            if (this.mSubmitInfoView[0] == null)
            {
                this.mSubmitInfoView[0] = LayoutInflater.from(this.mContext).inflate(R.layout.home_work_submit_info, null);
                showSubmitInfo();
            }
            else
            {
                this.mFlContainer.removeAllViews();
                this.mFlContainer.addView(this.mSubmitInfoView[0]);
            }
            break;
        case 1:
            if (this.mSubmitInfoView[1] == null)
            {
                this.mSubmitInfoView[1] = LayoutInflater.from(this.mContext).inflate(R.layout.home_work_unsubmit_info, null);
                showUnSubmitInfo(mUncommitstu);
            }
            else
            {
                this.mFlContainer.removeAllViews();
                this.mFlContainer.addView(this.mSubmitInfoView[1]);
            }
            break;
        }
    }

    /**
     * Lays out the submitted students in rows of four inside mSubmitInfoView[0], which must
     * already be inflated. Each student slot gets a name, an avatar and an index tag, and the view
     * is then put in the container. An empty list still shows the view, with no rows.
     */
    final void showSubmitInfo() {
        // 有提交作业的学生信息
        int size = mSubmitWorkInfoEntityList.size();
        if (this.mSubmitWorkInfoEntityList.size() > 0)
        {
            // 若已做作业人数大于4人 则折行显示
            int num = ((size + (MAX_SHOW_SUBMIT_NUM_ONELINE - 1)) / MAX_SHOW_SUBMIT_NUM_ONELINE);
            // The row count is rounded up: 9 students give (9 + 3) / 4 = 3 rows.
            LinearLayout linearLayout = (LinearLayout) mSubmitInfoView[0].findViewById(R.id.ll_home_work_preview_review_submit_student);

            // 创建学生项布局数组
            RelativeLayout[] relativeLayouts = new RelativeLayout[size];

            // 创建头像组件数组
            ImageView[] headImageViews = new ImageView[size];

            // 创建用来显示提交人员的组件
            TextView[] realnameTextVies = new TextView[size];
            // 记录当前组件序号
            int current = 0;
            // 创建临时变量，获取水平Linear中的数据
            View tempView = null;
            // Each row fills slots 1 to 4 in order and stops as soon as every student has a slot.
            // Slots left in the last row are never made visible here.
            for (int index = 0; index < num; index++)
            {
                tempView = LayoutInflater.from(this.mContext).inflate(R.layout.home_work_submit_info_students, null);
                linearLayout.addView(tempView);
                relativeLayouts[current] = (RelativeLayout) tempView.findViewById(R.id.rl_submit_student_1);
                headImageViews[current] = (ImageView) tempView.findViewById(R.id.iv_homework_student_stitcher_1);
                realnameTextVies[current] = (TextView) tempView.findViewById(R.id.tv_submit_student_1);
                current++;
                if (current >= size)
                {
                    break;
                }

                relativeLayouts[current] = (RelativeLayout) tempView.findViewById(R.id.rl_submit_student_2);
                headImageViews[current] = (ImageView) tempView.findViewById(R.id.iv_homework_student_stitcher_2);
                realnameTextVies[current] = (TextView) tempView.findViewById(R.id.tv_submit_student_2);
                current++;
                if (current >= size)
                {
                    break;
                }

                relativeLayouts[current] = (RelativeLayout) tempView.findViewById(R.id.rl_submit_student_3);
                headImageViews[current] = (ImageView) tempView.findViewById(R.id.iv_homework_student_stitcher_3);
                realnameTextVies[current] = (TextView) tempView.findViewById(R.id.tv_submit_student_3);
                current++;
                if (current >= size)
                {
                    break;
                }

                relativeLayouts[current] = (RelativeLayout) tempView.findViewById(R.id.rl_submit_student_4);
                headImageViews[current] = (ImageView) tempView.findViewById(R.id.iv_homework_student_stitcher_4);
                realnameTextVies[current] = (TextView) tempView.findViewById(R.id.tv_submit_student_4);
                current++;
                if (current >= size)
                {
                    break;
                }
            }
            for (int index = 0; index < size; index++)
            {
                realnameTextVies[index].setText(((SubmitWorkInfoEntity) mSubmitWorkInfoEntityList.get(index)).strRealname);

                // 加载显示头像
                if (!TextUtils.isEmpty(((SubmitWorkInfoEntity) mSubmitWorkInfoEntityList.get(index)).strAvatar))
                {
                    // Avatars are loaded only for non-empty URLs; an empty one leaves the layout's
                    // default image.
                    mImageLoader.display(((SubmitWorkInfoEntity) mSubmitWorkInfoEntityList.get(index)).strAvatar, headImageViews[index], mContext, 102);
                }
                // onClick's default branch reads this index to open the student's answers.
                relativeLayouts[index].setTag(index);

                relativeLayouts[index].setVisibility(View.VISIBLE);
                relativeLayouts[index].setOnClickListener(this);
            }
        }

        // Runs whether or not anyone submitted.
        this.mFlContainer.removeAllViews();
        this.mFlContainer.addView(this.mSubmitInfoView[0]);
    }

    /**
     * Shows the comma-joined names in mSubmitInfoView[1], which must already be inflated. The text
     * view is hidden for null or empty input.
     */
    final void showUnSubmitInfo(String uncommitstu) {
        TextView uncommit_text = (TextView) mSubmitInfoView[1].findViewById(R.id.tv_home_work_preview_review_unsubmit_students);
        if (TextUtils.isEmpty(uncommitstu))
        {
            uncommit_text.setText("");
            uncommit_text.setVisibility(View.GONE);
        }
        else
        {
            uncommit_text.setText(uncommitstu);
            uncommit_text.setVisibility(View.VISIBLE);
        }

        this.mFlContainer.removeAllViews();
        this.mFlContainer.addView(this.mSubmitInfoView[1]);
    }

    // 获取提交作业的学生列表 并判断是否已提交作业
    private void showWorkSubmitInfo(int type) {
        // Normal mode: the first request for each list inflates its view and starts the task that
        // fetches and renders it. Later requests only re-add the cached view.
        switch (type) {
            case 0:
                if (this.mSubmitInfoView[0] == null) {
                    this.mSubmitInfoView[0] = LayoutInflater
                            .from(this.mContext).inflate(R.layout.home_work_submit_info,
                                    null);
                    new GetWorkSubmitInfoAsyncTask(this).executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
                }
                else
                {
                    this.mFlContainer.removeAllViews();
                    this.mFlContainer.addView(this.mSubmitInfoView[0]);
                }
                break;
            case 1:
                if (this.mSubmitInfoView[1] == null)
                {
                    this.mSubmitInfoView[1] = LayoutInflater.from(this.mContext).inflate(R.layout.home_work_unsubmit_info, null);
                    new GetWorkUnSubmitInfoAsyncTask(this).executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
                }
                else
                {
                    this.mFlContainer.removeAllViews();
                    this.mFlContainer.addView(this.mSubmitInfoView[1]);
                }
                break;
        }
    }

    /**
     * Also works when nothing plays. It resets the flag, releases any player and restores the play
     * icon of the last playing tile.
     */
    final void stopCurrentPttMedia() {
        if (mPlayer != null)
        {
            mPlayer.stop();
            mPlayer.release();
            mPlayer = null;
        }
        mIsVoicePalying = false;
        if (currentPalyingIV != null)
        {
            currentPalyingIV.setImageDrawable(mContext.getResources().getDrawable(R.drawable.saike_play_02));
        }
    }

    // 处理设备按键事件 如返回键
    @Override
    public boolean dispatchKeyEvent(KeyEvent event) {
        // A back key-down is turned into a click on the return button, which stops playback and
        // finishes. Every other key event goes to the superclass.
        boolean isHandle = true;
        if (event.getKeyCode() == KeyEvent.KEYCODE_BACK
                && event.getAction() == KeyEvent.ACTION_DOWN)
        {
            Button returnButton = (Button) findViewById(R.id.quxiao_btn_id);
            returnButton.performClick();
        }
        else
        {
            isHandle = super.dispatchKeyEvent(event);
        }
        return isHandle;
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        switch (requestCode)
        {
        // The chosen class ID is sent with SendWorkToOtherAsyncTask. An empty selection only shows
        // a toast.
        case SuperConstants.CALL_SELECT_CLASS:
            if (RESULT_OK == resultCode)
            {
                // 获取Intent中的返回值
                String selectedID = data.getStringExtra("SelectClassActivity.selectedID");
                if (TextUtils.isEmpty(selectedID))
                {
                    AppUtils.showToast(this, R.string.no_select_class);
                    break;
                }
                new SendWorkToOtherAsyncTask(this, selectedID).executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
            }
            break;
        // Return from DownloadWorkDialog, handled whatever the resultCode is.
        case 5:
            if (mWorkInfoEntity.strAttachmentFilePath != null
                    && mWorkInfoEntity.strAttachmentFilePath.size() > 0)
            {
                for (int i = 0; i < mWorkInfoEntity.strAttachmentFilePath.size(); i++)
                {
                    // Each entry is directory_url, split at the first underscore. The local file
                    // is WORK_DATA_PATH plus the directory plus the hashed, encoded URL, and only
                    // files that exist become tiles.
                    int index = mWorkInfoEntity.strAttachmentFilePath.get(i).indexOf("_");
                    String directory = mWorkInfoEntity.strAttachmentFilePath.get(i).substring(0, index);
                    String url = mWorkInfoEntity.strAttachmentFilePath.get(i).substring(index + 1);
                    String path = SuperConstants.WORK_DATA_PATH + directory + AppUtils.hashName(AppUtils.encodeName(url));
                    if (new File(path).exists())
                    {
                        // The type is image, else audio, else document. recordTime is read at the
                        // same index as the path.
                        addAttachmentView(path, FileUtils.isImageFile(path) ? TYPE_IMAGE : FileUtils.isAudioFile(path) ? TYPE_RECORD : TYPE_DOC, mWorkInfoEntity.recordTime.get(i));
                    }
                }
                // The strip is shown even when none of the files were found.
                holder.hsv.setVisibility(View.VISIBLE);
                if (this.isPreviewReview)
                {
                    new GetLeleWorkDetailAsyncAccessTask(this, mWorkInfoEntity.wkc_id).executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
                }
                else
                {
                    // 事先获取并显示已提交人员列表
                    showWorkSubmitInfo(0);
                }
            }
            break;
        }

    }

    @Override
    public void onClick(View view) {
        switch (view.getId())
        {
        case R.id.tv_title_bar_left:
            stopCurrentPttMedia();
            hideMsgIputKeyboard();
            RelativeLayout v = (RelativeLayout) findViewById(R.id.rl_home_work_detail_title_bar);
            // The popup drops down from the title bar after playback is stopped and the keyboard
            // is hidden.
            moreWindow.showAsDropDown(v, 0, 0);
            break;
        case R.id.quxiao_btn_id:
            stopCurrentPttMedia();
            finish();
            break;
        case R.id.submit_text_id:
            if (this.isPreviewReview)
            {
                showPreviewReviewWorkSubmitInfo(0);
            }
            else
            {
                showWorkSubmitInfo(0);
            }
            break;
        case R.id.unsubmit_text_id:
            if (this.isPreviewReview)
            {
                showPreviewReviewWorkSubmitInfo(1);
            }
            else
            {
                showWorkSubmitInfo(1);
            }
            break;
        case R.id.alarm_button_id:
            // Asks the server to remind the students who have not submitted.
            new RemindToReplyHworkAsyncAccessTask(this, mWorkInfoEntity.wkc_id).executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
            break;
        case R.id.tv_leyin_detail:
            Intent intent = new Intent(mContext, HomeWorkPreviewReviewDetailActivity.class);
            intent.putExtra("isDetail", true);
            intent.putExtra("K_Code", K_Code);
            mContext.startActivity(intent);
            break;
        case R.id.sendtoclas_id:
            moreWindow.dismiss();
            Intent intentToSelectClassActivity = new Intent(this,
                    SelectClassActivity.class);
            // mClassInfoList is filled by GetClassInfokAsyncAccessTask and stays empty until that
            // task has finished.
            intentToSelectClassActivity.putParcelableArrayListExtra(
                    "SelectClassActivity.allClassInfos", mClassInfoList);
            intentToSelectClassActivity.putExtra(
                    "SelectClassActivity.haveSelectedClass", mStrSelectClassID);
            startActivityForResult(intentToSelectClassActivity, SuperConstants.CALL_SELECT_CLASS);
            break;
        case R.id.changetime_id:
            moreWindow.dismiss();
            MyOnDateSetListener onDateSetListener = new MyOnDateSetListener(this);
            MyDatePickerDialog dialog = new MyDatePickerDialog(this, this,
                    onDateSetListener, my_year, my_month, my_day);
            DatePicker datePicker = dialog.getDatePicker();
            // The earliest selectable date is the start of the day captured in calendar.
            datePicker.setMinDate(Date2Millisecond(formateTime()));
            datePicker.setMaxDate(Date2Millisecond("2037年12月31日 23时59分59秒"));
            dialog.show();
            break;
        case R.id.quickedit_id:
            moreWindow.dismiss();
            // With isList set, the screen only finishes. Otherwise it opens HomeWorkNewActivity
            // first and then finishes.
            if (isList)
            {
                finish();
                break;
            }
            Intent intentToNewActivity = new Intent(this,
                    HomeWorkNewActivity.class);
            startActivity(intentToNewActivity);
            finish();
            break;
        default:
            // Student slots carry their list index as an Integer tag, set in showSubmitInfo.
            int index = (Integer) view.getTag();
            if (index >= 0 && index < mSubmitWorkInfoEntityList.size())
            {
                SubmitWorkInfoEntity infoEntity = (SubmitWorkInfoEntity) mSubmitWorkInfoEntityList.get(index);
                // Preview-review answers also need the homework's wkc_id.
                if (this.isPreviewReview)
                {
                    intent = new Intent(mContext, HomeWorkPreviewReviewAnswerActivity.class);
                    intent.putExtra("entity", infoEntity);
                    intent.putExtra("wkc_id", this.mWorkInfoEntity.wkc_id);
                    startActivity(intent);
                }
                else
                {
                    Intent intentToGoAnswerDetail = new Intent(mContext, HomeWorkAnswerActivity.class);
                    intentToGoAnswerDetail.putExtra("entity", infoEntity);
                    startActivity(intentToGoAnswerDetail);
                }
            }
            break;
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.home_work_detail);
        initView(this);
    }

    @Override
    protected void onPause() {
        super.onPause();
        // Playback is paused while the screen is in the background and resumed in onResume, as
        // long as mIsVoicePalying is still set.
        if (mPlayer != null && mIsVoicePalying)
        {
            mPlayer.pause();
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        if (mPlayer != null && mIsVoicePalying)
        {
            mPlayer.start();
        }
    }

    @Override
    protected void onDestroy() {
        // Releases any player before the activity is torn down.
        stopCurrentPttMedia();
        super.onDestroy();
    }
}
