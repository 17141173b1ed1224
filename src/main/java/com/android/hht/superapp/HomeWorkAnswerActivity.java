/*
 * Shows one student's submitted homework attachments as a horizontal row of tiles that open on
 * click. On creation it reads the submission entity from the launching intent and, if it lists
 * attachment entries, opens the download dialog with request code 5. When that dialog returns,
 * onActivityResult maps each entry to a local path and adds a tile for each file that exists. Each
 * tile's holder, stored as the view's tag, carries the path and kind that the click handler uses
 * to show images, toggle audio playback or open a document.
 */
package com.android.hht.superapp;

import com.android.hht.superproject.RootActivity;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.media.MediaPlayer;
import android.media.ThumbnailUtils;
import android.os.Bundle;
import android.text.TextPaint;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.HorizontalScrollView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.android.hht.superapp.dialog.DownloadWorkDialog;
import com.android.hht.superapp.entity.SubmitWorkInfoEntity;
import com.android.hht.superapp.entity.WorkInfoEntity;
import com.android.hht.superapp.util.LogUtils;
import com.android.hht.superapp.util.SuperConstants;
import com.android.hht.superproject.PictureShowActivity;
import com.android.hht.superproject.util.AppUtils;
import com.android.hht.superproject.util.FileUtils;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;

/**
 * <p/>
 * Package:com.android.hht.superapp
 * <p/>
 * <p/>
 * ClassName:HomeWorkAnswerActivity
 * <p/>
 * <p/>
 * Description: 作业答案查看
 */
public class HomeWorkAnswerActivity extends RootActivity implements View.OnClickListener {
    private static final String TAG = "HomeWorkAnswerActivity";
    Context mContext;
    SubmitWorkInfoEntity mSubmitWorkInfoEntity = null;
    MediaPlayer mPlayer = null;
    /**
     * True only between a successful start and either natural completion or stopCurrentPttMedia;
     * the click handler reads it to decide whether something must be stopped first.
     */
    boolean mIsVoicePalying = false;
    /**
     * Icon of the tile whose recording is playing; the click handler compares it with the clicked
     * tile's icon so a second click on the same tile acts as stop.
     */
    ImageView currentPalyingIV = null;
    /**
     * Square thumbnail edge in pixels, set in initView from 48 dp.
     */
    private int mIntImageWidth  = 0;
    /**
     * Starts as 70 in dp and is scaled to pixels in initView; it is the maximum width setText
     * allows for file names.
     */
    private float mfTextWidth = 70f;
    HorizontalScrollView hsv = null;
    LinearLayout mLlFiles = null;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_homework_answer);
        initView();
    }

    /**
     * Must run after setContentView because it looks up views, and it needs the "entity" extra to
     * be present because its fields are read without a null check.
     */
    private void initView() {
        mContext = HomeWorkAnswerActivity.this;
        //初始化数据
        mSubmitWorkInfoEntity = (SubmitWorkInfoEntity) getIntent().getSerializableExtra("entity");

        // 将dp转换为像素
        final DisplayMetrics dm = new DisplayMetrics();
        // With a density of 2.0 the thumbnail edge becomes 96 px and the name width 140 px.
        getWindowManager().getDefaultDisplay().getMetrics(dm);
        mIntImageWidth = (int) (48 * dm.density);
        mfTextWidth = mfTextWidth * dm.density;

        ((TextView) findViewById(R.id.tv_worker_title)).setText(mSubmitWorkInfoEntity.strRealname +
                getString(R.string.homework_title));
        findViewById(R.id.back).setOnClickListener(this);
        hsv = (HorizontalScrollView) findViewById(R.id.sv_files);
        mLlFiles = (LinearLayout) findViewById(R.id.ll_files);

        // With no attachment entries, no dialog is shown and the file row keeps its layout state.
        if (mSubmitWorkInfoEntity.strFilePath != null && mSubmitWorkInfoEntity.strFilePath.size() > 0){
            //有附件下载进度查看
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    // The entries are copied into a new WorkInfoEntity because the dialog receives
                    // them as the "work" extra; request code 5 is the value onActivityResult
                    // matches.
                    WorkInfoEntity info = new WorkInfoEntity();
                    info.strAttachmentFilePath = new ArrayList<>();
                    info.strAttachmentFilePath.addAll(mSubmitWorkInfoEntity.strFilePath);
                    Intent intent = new Intent(HomeWorkAnswerActivity.this,DownloadWorkDialog.class);
                    intent.putExtra("work", info);
                    startActivityForResult(intent,5);
                }
            });

        }
    }



    @Override
    protected void onResume() {
        super.onResume();
    }

    @Override
    protected void onPause() {
        super.onPause();
    }

    @Override
    protected void onDestroy() {
        // Playback is stopped before the superclass teardown so a playing clip does not outlive
        // the screen.
        stopCurrentPttMedia();
        super.onDestroy();
    }


    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Only request code 5 from the download dialog is handled; resultCode and data are not
        // read, so tiles are built however the dialog closed.
        switch (requestCode){
            case 5:{
                if (mSubmitWorkInfoEntity.strFilePath != null && mSubmitWorkInfoEntity.strFilePath.size() > 0) {
                    // recordTime is read with the same index i as strFilePath, so the two lists
                    // are treated as parallel.
                    for (int i = 0; i < mSubmitWorkInfoEntity.strFilePath.size(); i++) {
                        //构建文件名称 classgroupId+文件标识
                        int index = mSubmitWorkInfoEntity.strFilePath.get(i).indexOf("_");
                        // Only the first underscore splits the entry: for "12_ab_c", index is 2,
                        // groupId is "12" and fileSocial is "ab_c".
                        String groupId = mSubmitWorkInfoEntity.strFilePath.get(i).substring(0, index);
                        String fileSocial = mSubmitWorkInfoEntity.strFilePath.get(i).substring(index + 1);
                        String fileSivId = AppUtils.getSivId(fileSocial);
                        String fileName = AppUtils.getFileName(fileSivId);
                        // The group id is joined to the file name with no separator, so group "12"
                        // and a derived name F give WORK_DATA_PATH + "12" + F.
                        String path = SuperConstants.WORK_DATA_PATH + groupId + fileName;
                        File file = new File(path);
                        if (file.exists()) {
                            // Image is tested first, so a path matching both image and audio
                            // counts as an image.
                            int type = FileUtils.isImageFile(path) ? TYPE_IMAGE :
                                    (FileUtils.isAudioFile(path) ? TYPE_RECORD : TYPE_DOC);
                            addAttachmentView(path, type, mSubmitWorkInfoEntity.recordTime.get(i));
                        }
                    }
                }
                break;
            }
        }
    }

    /**
     * Tile kinds stored in AttachmentViewHolder.type; addAttachmentView and the tile click handler
     * both switch on them.
     */
    private  final static int TYPE_IMAGE=0;
    private  final static int TYPE_RECORD=1;
    private  final static int TYPE_DOC=2;

    /**
     * 增加布局
     * @param path 文件路径
     * @param type 类型
     */
    private void addAttachmentView(final String path, final int type, final int second) {
        // Builds one tile, keeps its holder as the view's tag, picks a source bitmap by type,
        // shrinks it to the thumbnail size, appends it to the end of the row and scrolls the row
        // to show it; second is displayed only for recordings, as 15".
        View v = LayoutInflater.from(mContext).inflate(R.layout.item_publish_appendix, null);
        final AttachmentViewHolder holder = new AttachmentViewHolder();
        holder.tile = v;
        holder.ivPhoto = (ImageView) v.findViewById(R.id.iv_photo);
        holder.tvName= (TextView) v.findViewById(R.id.tv_filename);
        holder.ivDel= (ImageView) v.findViewById(R.id.iv_del);
        holder.tvTime = (TextView) v.findViewById(R.id.tv_recode_time);
        holder.path= path;
        holder.type= type;

        holder.second = second;

        v.setTag(holder);
        // Nothing on this screen removes attachments, so the layout's delete icon is hidden.
        holder.ivDel.setVisibility(View.GONE);
        Bitmap originalBmp = null;
        switch (type) {
            case TYPE_IMAGE:
                // Images come from the file itself; recordings and documents use bundled icons,
                // the document icon chosen by FileUtils from the path.
                originalBmp = AppUtils.decodeBitmap(path, 1024, 1024);
                break;
            case TYPE_RECORD:
                originalBmp = BitmapFactory.decodeResource(this.getResources(), R.drawable.talk_vioce_play_default);
                holder.tvTime.setText(second+"\"");
                holder.tvTime.setVisibility(View.VISIBLE);
                break;
            case TYPE_DOC:
                int fileResId = FileUtils.getFileIconResId(path, true);
                originalBmp = BitmapFactory
                        .decodeResource(this.getResources(), fileResId);
                break;
            default:
                originalBmp = null;
        }
        // extractThumbnail centre-crops and scales to a square of mIntImageWidth per side, for
        // example 96 by 96 px at density 2.0.
        final Bitmap bmpScaled = ThumbnailUtils.extractThumbnail(originalBmp, mIntImageWidth, mIntImageWidth);
        holder.ivPhoto.setImageBitmap(bmpScaled);
        setText(holder.tvName, mfTextWidth, getFilename(path));
        mLlFiles.addView(v);
        if (hsv.getVisibility() == View.GONE) {
            hsv.setVisibility(View.VISIBLE);
        }
        // The scroll is posted so it runs after the new child is laid out; scrolling at once would
        // use the row's width without the new tile.
        hsv.post(new Runnable() {
            public void run() {
                hsv.fullScroll(View.FOCUS_RIGHT);
            }
        });
        v.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The clicked tile is found by comparing each child's holder.tile with the clicked
                // view; the loop acts on the first match only.
                int childCount = mLlFiles.getChildCount();
                for (int i = 0; i < childCount; i++) {
                    View childView = mLlFiles.getChildAt(i);
                    final AttachmentViewHolder viewHolder = (AttachmentViewHolder) childView.getTag();
                    if (viewHolder == null) {
                        continue;
                    }
                    if (viewHolder.tile == view) {
                        switch (viewHolder.type) {
                            //图片,启动查看大图
                            case TYPE_IMAGE:
                                // The viewer gets every image path in row order, and currentIndex
                                // is the first position equal to the clicked path: for tiles image
                                // A, audio, image B the list is [A, B] and clicking B gives index
                                // 1.
                                ArrayList<String> paths = new ArrayList<String>();
                                for (int j = 0; j < childCount; j++) {
                                    View itemView = mLlFiles.getChildAt(j);
                                    AttachmentViewHolder itemViewHolder = (AttachmentViewHolder) itemView.getTag();
                                    if (itemViewHolder == null) {
                                        continue;
                                    }
                                    if (itemViewHolder.type == TYPE_IMAGE) {
                                        paths.add(itemViewHolder.path);
                                    }
                                }
                                int currentIndex = 0;
                                for (int j = 0; j < paths.size(); j++) {
                                    if (viewHolder.path.equals(paths.get(j))) {
                                        currentIndex = j;
                                        break;
                                    }
                                }
                                Intent intent = new Intent(mContext,
                                        PictureShowActivity.class);
                                intent.putExtra("pic_current_index",
                                        currentIndex);
                                intent.putStringArrayListExtra("pic_path_list",
                                        paths);
                                // The viewer is told not to offer deletion, in line with the
                                // hidden delete icon.
                                intent.putExtra("pic_need_delete", false);
                                startActivity(intent);
                                break;
                            //语音,启动MediaPlayer
                            case TYPE_RECORD:
                                // Any playing clip is stopped first; if it belongs to the clicked
                                // tile, the click only stops it, which makes a second click a
                                // toggle.
                                if (mIsVoicePalying) {
                                    boolean bSameView = (currentPalyingIV == viewHolder.ivPhoto);
                                    stopCurrentPttMedia();
                                    if (bSameView) {
                                        break;
                                    }
                                }
                                if (TextUtils.isEmpty(viewHolder.path)) {
                                    return;
                                }
                                // The click already runs on the UI thread, so runOnUiThread
                                // executes this block immediately rather than deferring it.
                                runOnUiThread(new Runnable() {
                                    @Override
                                    public void run() {
                                        // A path whose file no longer exists is ignored without
                                        // any message.
                                        if (new File(viewHolder.path).exists()) {
                                            try {
                                                LogUtils.d(TAG, "voice status:" + mIsVoicePalying);
                                                // prepare is synchronous, so start runs only after
                                                // the file has been opened and read.
                                                mPlayer = new MediaPlayer();
                                                mPlayer.setDataSource(viewHolder.path);
                                                mPlayer.prepare();
                                                mPlayer.start();
                                                // The flag and icon are set only after start
                                                // returns, so a failed setup leaves the idle state
                                                // in place.
                                                mIsVoicePalying = true;
                                                currentPalyingIV = viewHolder.ivPhoto;
                                                currentPalyingIV
                                                        .setImageDrawable(mContext
                                                                .getResources()
                                                                .getDrawable(
                                                                        R.drawable.talk_vioce_play_1));
                                                // On natural end this listener resets the icon and
                                                // releases the player itself, leaving nothing for
                                                // stopCurrentPttMedia to release.
                                                mPlayer.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
                                                    @Override
                                                    public void onCompletion(
                                                            MediaPlayer mp) {
                                                        currentPalyingIV
                                                                .setImageDrawable(mContext
                                                                        .getResources()
                                                                        .getDrawable(
                                                                                R.drawable.talk_vioce_play_default));
                                                        mIsVoicePalying = false;
                                                        currentPalyingIV = null;
                                                        if (mPlayer != null) {
                                                            mPlayer.release();
                                                            mPlayer = null;
                                                        }
                                                    }
                                                });
                                            } catch (IllegalArgumentException e) {
                                                // A failed setup releases and clears the half-built
                                                // player so no later stop reaches it; the log shows
                                                // the exception text.
                                                mPlayer.release();
                                                mPlayer = null;
                                                LogUtils.e(TAG,
                                                        "ptt paly  failed"
                                                                + e.toString());
                                            } catch (IOException e) {
                                                mPlayer.release();
                                                mPlayer = null;
                                                LogUtils.e(TAG,
                                                        "ptt paly  failed"
                                                                + e.toString());
                                            }
                                        }
                                    }
                                });
                                break;
                            case TYPE_DOC:
                                // Documents are handed to AppUtils.openFile with the stored path.
                                AppUtils.openFile(mContext, viewHolder.path);
                                break;
                            default:
                                break;
                        }
                        // Leaves the child loop once the clicked tile has been handled.
                        break;
                    }
                }
            }
        });
    }

    private String getFilename(String path) {
        // Returns only the last path segment, e.g. "/a/b/voice.amr" gives "voice.amr"; a null or
        // empty path gives null.
        return TextUtils.isEmpty(path)?null:new File(path).getName();
    }

    /**
     * Per-tile state kept as the tile's tag; tile points back to the inflated view so the click
     * handler can match a holder to the clicked view.
     */
    static class AttachmentViewHolder {
        /**
         * 图片View
         */
        ImageView ivPhoto;
        /**
         * 删除View
         */
        ImageView ivDel;
        /**
         *声音时间
         */
        TextView tvTime;
        /**
         * 文件名View
         */
        TextView tvName;
        /**
         * One of the TYPE_ constants, chosen in onActivityResult.
         */
        int type;
        String path;
        View tile;

        /**
         * Recording length in seconds from the submission's recordTime list, shown only on audio
         * tiles.
         */
        int second;

    }

    @Override
    public void onClick(View view) {
        // Only the back button uses this listener; tiles use their own anonymous listener.
        switch (view.getId()){
            case R.id.back:
                finish();
                break;
        }
    }


    /**
     * 设置文本框内容，如果文本过长加...
     *
     * @param textView
     * @param maxWidth
     * @param text
     */
    public static void setText(TextView textView, float maxWidth, String text) {
        // Text narrower than maxWidth is set as is; otherwise characters are dropped from the end
        // one at a time until the prefix plus "..." fits, e.g. "homework.jpg" may become
        // "homewor...". If no prefix fits, setText is never called and the view keeps its earlier
        // text.
        TextPaint textPaint = textView.getPaint();
        // 得到使用该paint写上text的时候,像素为多少
        float textPaintWidth = textPaint.measureText(text);
        if (textPaintWidth < maxWidth) {
            textView.setText(text);
        } else {
            // 使用...占位来计算长度
            String etc = "...";
            // The loop stops at i equal to 1, so at least one character always precedes the
            // ellipsis.
            for (int i = text.length() - 1; i > 0; i--) {
                String tempText = text.substring(0, i) + etc;

                float etcWidth = textPaint.measureText(tempText);
                if (etcWidth <= maxWidth) {
                    textView.setText(tempText);
                    break;
                }
            }
        }
    }

    /**
     * Stops and releases any player, clears the playing flag and restores the default icon on the
     * tile last played; with no player it only resets the flag and icon.
     */
    final void stopCurrentPttMedia() {
        if (mPlayer != null) {
            mPlayer.stop();
            mPlayer.release();
            mPlayer = null;
        }
        mIsVoicePalying = false;
        if (currentPalyingIV != null) {
            currentPalyingIV.setImageDrawable(mContext.getResources().getDrawable(
                    R.drawable.talk_vioce_play_default));
        }
    }
}
