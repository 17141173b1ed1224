/*
 * Lets the user compose a post from text plus up to ten attachments: camera photos, gallery
 * pictures or documents, each shown as a thumbnail view in a horizontal strip. Each attachment
 * view carries a ViewHolder tag with its path and type, and the click handlers and submitWork read
 * the attachments back from the strip's children. When attachments exist, submitWork sends their
 * paths to UploadDialog. The upload result returns through onActivityResult, which starts
 * SubmitAsyncAccessTask to post a Base64 file descriptor with the text. With no attachments, the
 * task posts the text alone. The task pairs each upload result with pathList by index, so both
 * must keep the order of the strip.
 */
package com.android.hht.superapp;

import com.android.hht.superproject.RootActivity;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.media.ThumbnailUtils;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.provider.MediaStore;
import android.text.TextPaint;
import android.text.TextUtils;
import android.util.Base64;
import android.util.DisplayMetrics;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.Button;
import android.widget.EditText;
import android.widget.HorizontalScrollView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;
import android.widget.Toast;

import com.android.hht.superapp.dialog.UploadDialog;
import com.android.hht.superapp.entity.TeacherRoundEntity;
import com.android.hht.superapp.net.HttpDao;
import com.android.hht.superapp.util.LogUtils;
import com.android.hht.superapp.util.Session;
import com.android.hht.superapp.util.SuperConstants;
import com.android.hht.superproject.PictureClassActivity;
import com.android.hht.superproject.PictureShowActivity;
import com.android.hht.superproject.type.SelectFileType;
import com.android.hht.superproject.dialog.ConfirmDialog;
import com.android.hht.superproject.dialog.ConfirmListener;
import com.android.hht.superproject.util.AppUtils;
import com.android.hht.superproject.util.FileUtils;
import com.android.hht.superproject.util.PreferenceStore;

import org.json.JSONObject;

import java.io.File;
import java.io.UnsupportedEncodingException;
import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.Locale;

public class TeacherEditActivity extends RootActivity implements OnClickListener, ConfirmListener {
    private static final String TAG = "TeacherEditActivity";
    /**
     * Cap on attachment views. It is checked only before a picker is launched, so the gallery and
     * document pickers are also given the current count to limit what they return.
     */
    private static final int MAX_VIEW_NUM = 10;
    private static final int TYPE_IMAGE = 0;
    private static final int TYPE_DOC = 1;
    /**
     * Request code for UploadDialog; the camera, gallery and document pickers use the literal
     * codes 1, 2 and 3.
     */
    private static final int FILE_UPLOAD_RESULT = 11;

    Context mContext;
    private TeacherRoundEntity teacherEntity;
    private PopupWindow uploadWindow;
    /**
     * Output path for the camera shot. It is set before the camera starts and read when request 1
     * returns, and it is kept in the saved state because the activity may be recreated while the
     * camera app is in front.
     */
    private String fullpath = null;
    /**
     * Raw list of attachment path strings, rebuilt on each submit and read by
     * the background task by index.
     */
    ArrayList pathList;
    private EditText contentEdit;
    /**
     * Both widths are in pixels after initView scales them by density, e.g. density 2 gives a 96
     * px thumbnail and a 140 px name width from the 70 dp default.
     */
    private int mIntImageWidth = 0;
    private float mfTextWidth = 70.0F;
    HorizontalScrollView mHsvFiles;
    LinearLayout mLlFiles;

    /**
     * Camera file names come from this timestamp, so they are unique only to the second.
     */
    private DateFormat formatter = new SimpleDateFormat("yyyy-MM-dd-HH-mm-ss", Locale.CHINA);

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.teacher_edit_layout);
        teacherEntity = new TeacherRoundEntity();
        if (savedInstanceState != null) {
            // Restores the camera path so a photo taken before the activity was recreated can
            // still be attached.
            fullpath = savedInstanceState.getString("fullpath");
        }
        initView();
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        outState.putString("fullpath", fullpath);
    }

    private void initView() {
        mContext = this;
        DisplayMetrics dm = new DisplayMetrics();
        getWindowManager().getDefaultDisplay().getMetrics(dm);
        mIntImageWidth = (int) (48.0F * dm.density);
        // Multiplies in place, so initView must run only once or the width would be scaled again.
        mfTextWidth *= dm.density;

        mHsvFiles = (HorizontalScrollView) findViewById(R.id.hsv_files);
        mLlFiles = (LinearLayout) findViewById(R.id.ll_files);

        contentEdit = (EditText) findViewById(R.id.content_edit);

        Button backBtn = (Button) findViewById(R.id.head_left_btn);
        TextView submitBtn = (TextView) findViewById(R.id.head_rightBtn);
        TextView headTitle = (TextView) findViewById(R.id.head_title);
        headTitle.setText(R.string.publish_teacher_circle);
        submitBtn.setText(R.string.work_send);
        submitBtn.setVisibility(View.VISIBLE);
        findViewById(R.id.select_camera).setOnClickListener(this);
        findViewById(R.id.select_photo).setOnClickListener(this);
        findViewById(R.id.select_doc).setOnClickListener(this);
        backBtn.setOnClickListener(this);
        submitBtn.setOnClickListener(this);
    }

    /**
     * Tag stored on each attachment view, giving handlers and submitWork the file path and whether
     * it is an image or a document.
     */
    static class ViewHolder {
        View rootView;
        ImageView ivPhoto, ivDel;
        TextView tvName;
        String path;
        int type;

    }

    /**
     * Fits content into maxWidth by dropping one trailing character at a time and adding "...",
     * e.g. a too-wide "report.docx" tries "report.doc...", then "report.do..." and so on until one
     * fits. If even one character plus "..." is too wide, the loop ends and the text is left
     * unchanged.
     */
    public static void setText(TextView v, float maxWidth, String content) {
        TextPaint fpaint = v.getPaint();

        // 如果一个标签的宽度小于最大宽度，直接将文本放到标签中
        if (fpaint.measureText(content) < maxWidth) {
            v.setText(content);
            return;
        }
        // 开始循环处理标签中的文字
        String tmp = content;
        tmp += "...";
        for (int i = content.length() - 1; i > 0; i--) {
            tmp = content.substring(0, i);
            tmp = tmp + "...";
            if (fpaint.measureText(tmp) <= maxWidth) {
                v.setText(tmp);
                return;
            }
        }
    }

    @SuppressLint("InflateParams")
    private void addAttachmentView(final String path, final int type, final int max) {
        View view = LayoutInflater.from(mContext).inflate(R.layout.file_view_layout, null);
        ViewHolder vHolder = new ViewHolder();
        vHolder.rootView = view;
        vHolder.ivPhoto = (ImageView) view.findViewById(R.id.fv_image);
        vHolder.tvName = (TextView) view.findViewById(R.id.fv_name);
        vHolder.ivDel = (ImageView) view.findViewById(R.id.fv_del);
        vHolder.path = path;
        vHolder.type = type;
        view.setTag(vHolder);

        Bitmap bmp = null;
        switch (type) {
            case TYPE_IMAGE:
                // Images are decoded within a 1024 px bound first, then center-cropped below to a
                // square of mIntImageWidth.
                bmp = AppUtils.createThumbnail(path, 1024, 1024);
                break;
            case TYPE_DOC:
                // Documents show an icon resource chosen for the file path, not their content.
                int icon = FileUtils.getFileIcon(path, true);
                bmp = BitmapFactory.decodeResource(mContext.getResources(), icon);
                break;
            default:
                break;
        }
        Bitmap thumb = ThumbnailUtils.extractThumbnail(bmp, mIntImageWidth, mIntImageWidth);
        vHolder.ivPhoto.setImageBitmap(thumb);
        TeacherEditActivity.setText(vHolder.tvName, mfTextWidth, this.getFilename(path));

        mLlFiles.addView(view);

        if (mHsvFiles.getVisibility() == View.GONE) {
            mHsvFiles.setVisibility(View.VISIBLE);
        }
        // Scrolling is posted so it runs after the new child is laid out; scrolling at once would
        // stop short of it.
        mHsvFiles.post(new Runnable() {
            @Override
            public void run() {
                mHsvFiles.fullScroll(View.FOCUS_RIGHT);
            }
        });

        OnClickListener vClick = new OnClickListener() {
            @Override
            public void onClick(View v) {
                ViewHolder vHolder = null;

                // Finds the holder whose root is the clicked view, so the handler always uses the
                // current tag.
                int count = mLlFiles.getChildCount();
                for (int i = 0; i < count; i++) {
                    ViewHolder tag = (ViewHolder) mLlFiles.getChildAt(i).getTag();
                    if ((tag != null) && tag.rootView == v) {
                        vHolder = tag;
                        break;
                    }
                }
                if (null == vHolder) {
                    return;
                }

                switch (vHolder.type) {
                    case TYPE_IMAGE:
                        // Collects only image paths, in strip order, so the viewer pages through
                        // pictures and skips documents. For example, with the strip [A, doc, B]
                        // and a click on B, the list is [A, B] and the selected index is 1.
                        ArrayList<String> photoes = new ArrayList<String>();
                        for (int i = 0; i < count; i++) {
                            ViewHolder holder = (ViewHolder) mLlFiles.getChildAt(i).getTag();
                            if ((holder != null) && holder.type == TYPE_IMAGE) {
                                photoes.add(holder.path);
                            }
                        }
                        // index of the clicked picture among all pictures, 0 if not found
                        int selected = 0;
                        for (int i = 0; i < photoes.size(); i++) {
                            // With duplicate paths, the first match is taken as the selected
                            // index.
                            if (vHolder.path.equals(photoes.get(i))) {
                                selected = i;
                                break;
                            }
                        }
                        Intent pictureIntent = new Intent(mContext, PictureShowActivity.class);
                        pictureIntent.putExtra("pic_current_index", selected);
                        pictureIntent.putStringArrayListExtra("pic_path_list", photoes);
                        pictureIntent.putExtra("pic_need_delete", false);
                        startActivity(pictureIntent);
                        break;
                    case TYPE_DOC:
                        AppUtils.openFile(mContext, vHolder.path);
                        break;
                }
            }
        };
        vHolder.rootView.setOnClickListener(vClick);

        vClick = new OnClickListener() {
            @Override
            public void onClick(View v) {
                // Finds the position of the child whose delete icon was clicked. The index and
                // count are captured when the dialog opens and are used when the user confirms.
                int count = mLlFiles.getChildCount();
                for (int i = 0; i < count; i++) {
                    ViewHolder vHolder = (ViewHolder) mLlFiles.getChildAt(i).getTag();
                    if ((vHolder != null) && vHolder.ivDel == v) {
                        final int seq = i;
                        final int size = count;
                        ConfirmDialog dialog = new ConfirmDialog(mContext);
                        dialog.showContent(R.string.attachment_delete_tip);
                        dialog.setConfirmListener(new ConfirmListener() {
                            @Override
                            public void dialogConfrim() {
                                // Removes by the captured position; the strip is hidden when it
                                // held just this one view.
                                mLlFiles.removeViewAt(seq); // remove the view

                                if (1 == size) {
                                    mHsvFiles.setVisibility(View.GONE);
                                }
                            }
                        });
                        break;
                    }
                }
            }
        };
        vHolder.ivDel.setOnClickListener(vClick);
    }

    /**
     * Returns null for a null or empty path, otherwise the last path segment.
     */
    private String getFilename(String path) {
        if (TextUtils.isEmpty(path)) {
            return null;
        }

        return (new File(path)).getName();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.head_left_btn:
                // Back asks for confirmation; confirming calls dialogConfrim on this activity.
                ConfirmDialog dialog = new ConfirmDialog(this);
                dialog.showContent(R.string.teacher_back_tips);
                dialog.setConfirmListener(this);
                break;
            case R.id.head_rightBtn:
                submitWork(this);
                break;
            case R.id.select_camera:
                // The camera adds one view, so reaching the cap blocks it.
                if (mLlFiles.getChildCount() >= MAX_VIEW_NUM) {// max number
                    AppUtils.showToast(this, getString(R.string.max_select_file_number_tip_first) + MAX_VIEW_NUM + getString(R.string.max_select_file_number_tip_second));
                    return;
                }
                doTakeCameraFromFile();
                break;
            case R.id.select_photo:
                if (mLlFiles.getChildCount() >= MAX_VIEW_NUM) {// max number
                    AppUtils.showToast(this, getString(R.string.max_select_file_number_tip_first) + MAX_VIEW_NUM + getString(R.string.max_select_file_number_tip_second));
                    return;
                }
                // The gallery gets the cap and the current count so it can limit the selection;
                // the chosen paths return as request 2.
                Intent intent = new Intent(this, PictureClassActivity.class);
                intent.putExtra("bIsWork", true);
                intent.putExtra("pic_max_num", MAX_VIEW_NUM);
                intent.putExtra("pic_select_num", mLlFiles.getChildCount());
                startActivityForResult(intent, 2);
                break;
            case R.id.select_doc:
                if (mLlFiles.getChildCount() >= MAX_VIEW_NUM) {// max number
                    AppUtils.showToast(this, getString(R.string.max_select_file_number_tip_first) + MAX_VIEW_NUM + getString(R.string.max_select_file_number_tip_second));
                    return;
                }
                // The document picker returns its paths as request 3.
                Intent fileIntent = new Intent(this, SelectFileActivity.class);
                fileIntent.putExtra("SelectFileActivity.MaxFileNumber", MAX_VIEW_NUM);
                fileIntent.putExtra("SelectFileActivity.selectedFileNumber", mLlFiles.getChildCount());
                fileIntent.putExtra("type", SelectFileType.TEACHER_CIRCLE);
                startActivityForResult(fileIntent, 3);
                break;
            case R.id.layout_upload_cancel:
                this.uploadWindow.dismiss();
                break;
        }
    }

    /**
     * The parameter shadows the mContext field. A post needs either trimmed text or at least one
     * attachment.
     */
    private void submitWork(Context mContext) {
        String content = contentEdit.getText().toString().trim();

        int viewCount = mLlFiles.getChildCount();
        if (TextUtils.isEmpty(content) && viewCount == 0) {
            String tip = mContext.getString(R.string.file_content_empty);
            Toast.makeText(mContext, tip, Toast.LENGTH_SHORT).show();
            return;
        }
        teacherEntity.content = content;
        String[] uploadList = null;
        {
            // pathList is replaced on every submit, so a list from an earlier attempt is never
            // reused. With no attachments it stays empty and only the content is posted.
            pathList = new ArrayList();
        }
        // Paths are taken in strip order, which is the index order the task later uses to pair
        // them with the upload results.
        for (int i = 0; i < viewCount; i++) {
            ViewHolder vHolder = (ViewHolder) mLlFiles.getChildAt(i).getTag();
            pathList.add(vHolder.path);
        }

        if (pathList != null && pathList.size() > 0) {
            // With attachments but no text, the page title string is posted as the content.
            if (TextUtils.isEmpty(content)) {
                teacherEntity.content = getResources().getString(R.string.publish_teacher_circle);
            }
            // The upload runs in UploadDialog under the "teacircle" bucket; its result comes back
            // through FILE_UPLOAD_RESULT, where the post is sent.
            Intent intent = new Intent(mContext, UploadDialog.class);
            String title = getResources().getString(R.string.sending_message);
            intent.putExtra("title", title);
            // 设置字段
            intent.putExtra("bucket", "teacircle");
            intent.putExtra("list", pathList);
            startActivityForResult(intent, FILE_UPLOAD_RESULT);
        } else {
            // uploadList is null here, so the task takes the text-only branch.
            SubmitAsyncAccessTask task = new SubmitAsyncAccessTask(this, teacherEntity,
                    uploadList, null, null);
            task.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
        }
    }

    /**
     * Runs when back is confirmed and closes the editor with RESULT_CANCELED.
     */
    @Override
    public void dialogConfrim() {
        setResult(RESULT_CANCELED);
        finish();
    }

    @Override
    public boolean dispatchKeyEvent(KeyEvent event) {
        boolean result = false;
        // The back key goes through the same confirmation as the header back button; other keys
        // pass through unchanged.
        if (event.getKeyCode() == KeyEvent.KEYCODE_BACK && event.getAction() == KeyEvent.ACTION_DOWN) {
            Button backBtn = (Button) findViewById(R.id.head_left_btn);
            backBtn.performClick();
            result = true;
        } else {
            result = super.dispatchKeyEvent(event);
        }
        return result;
    }

    /**
     * Posts the share off the main thread. It reads activity.pathList by index, so that list must
     * match uploadList in order and length.
     */
    static class SubmitAsyncAccessTask extends AsyncTask<Void, Void, Boolean> {
        private final TeacherEditActivity activity;
        private TeacherRoundEntity entity = null;
        private String[] uploadList = null;
        private String[] thumList = null;
        private String uploadPath = null;

        public SubmitAsyncAccessTask(TeacherEditActivity activity, TeacherRoundEntity entity,
                                     String[] list, String[] upThumList, String newPath) {
            this.activity = activity;
            this.entity = entity;
            this.uploadList = list;
            this.thumList = upThumList;
            this.uploadPath = newPath;
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            // The loading indicator is dismissed in onPostExecute on both success and failure.
            AppUtils.showLoading(activity.mContext,
                    activity.mContext.getString(R.string.send_loading));
        }

        @Override
        protected Boolean doInBackground(Void... params) {
            // The user id comes from stored preferences and may be null.
            PreferenceStore store = new PreferenceStore(activity.mContext, "UserInfo");
            String teacherId = store.getString("user_id", null);
            JSONObject result = null;
            if ((uploadList != null) && (uploadList.length > 0)) {
                String filePath = "";
                // Builds comma-separated entries of the form
                // name|size|ext|/teacircle/<uploadPath><local name>|thumb. For example, the upload
                // entry "d/x.jpg", a local "/sd/p.jpg" of 2048 bytes, uploadPath "u/" and thumb
                // "t.jpg" give "x.jpg|2048|jpg|/teacircle/u/p.jpg|t.jpg". thumList must be at
                // least as long as uploadList.
                for (int i = 0; i < uploadList.length; i++) {
                    if (i > 0) {
                        filePath += ",";
                    }
                    int lastIndex = uploadList[i].lastIndexOf("/");
                    filePath += uploadList[i].substring(lastIndex + 1);
                    // The size is read from the local file at the same index, not from the
                    // uploaded name.
                    String path = (String) activity.pathList.get(i);
                    File currentFile = new File(path);
                    filePath += "|";
                    filePath += currentFile.length();

                    // If there is no dot, lastIndexOf returns -1 and the whole entry becomes the
                    // format.
                    int dotIndex = uploadList[i].lastIndexOf(".");
                    String format = uploadList[i].substring(dotIndex + 1);
                    filePath += "|" + format;
                    // add file path
                    filePath += "|" + "/teacircle/" + uploadPath + currentFile.getName();
                    filePath += "|" + thumList[i];
                }

                try {
                    // Base64.DEFAULT wraps lines with newlines; the encoded descriptor is what
                    // gets posted.
                    String fileBase64 = Base64.encodeToString(
                            filePath.getBytes("UTF-8"), Base64.DEFAULT);
                    result = HttpDao.createTeacherShare(teacherId, entity.content, fileBase64);
                } catch (UnsupportedEncodingException e) {
                    e.printStackTrace();
                }
            } else {
                result = HttpDao.createTeacherShare(teacherId, entity.content, null);
            }
            if (result == null) {
                return false;
            }
            LogUtils.e(TAG, "sumbit work result = " + result.toString());
            // Success is read from the response's "success" flag; a missing flag counts as
            // failure.
            return result.optBoolean("success");
        }

        @Override
        protected void onPostExecute(final Boolean success) {
            super.onPostExecute(success);
            AppUtils.dismissLoading();
            if (success) {
                AppUtils.showToast(activity.mContext, R.string.send_success);
                // Sets a session flag before finishing.
                Session.getSession().put("isUpdateTeacherList", true);
                activity.finish();
            } else {
                AppUtils.showToast(activity.mContext, R.string.send_fail);
                // On failure, the activity stays open with its attachments, so the user can submit
                // again.
                return;
            }
        }
    }

    /**
     * Creates the image folder if needed, names the file by timestamp, and asks the camera to
     * write into it. fullpath is set before launch because the result intent is not used for the
     * path.
     */
    protected void doTakeCameraFromFile() {
        try {
            File folder = new File(SuperConstants.DOWNLOAD_IMAGE_PATH);
            if (!folder.exists()) {
                // 目录不存在则创建目录
                folder.mkdirs();
            }
            String currentTime = formatter.format(new Date());
            String filename = currentTime + ".png";
            fullpath = SuperConstants.DOWNLOAD_IMAGE_PATH + filename;
            Uri imageUri = Uri.fromFile(new File(fullpath));
            Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
            intent.putExtra(MediaStore.EXTRA_OUTPUT, imageUri);
            intent.putExtra("orientation", 0);
            startActivityForResult(intent, 1);
        } catch (ActivityNotFoundException e) {
            // With no camera app available, nothing is launched and nothing is shown.
            e.printStackTrace();
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // A cancelled result adds nothing. For the upload case, this means nothing is posted until
        // the user submits again.
        switch (requestCode) {
            case 1:
                if (Activity.RESULT_OK == resultCode) {
                    addAttachmentView(fullpath, TYPE_IMAGE, 0);
                }
                break;
            case 2:
                if (Activity.RESULT_OK == resultCode) {
                    String[] paths = data
                            .getStringArrayExtra("SelectPicturesActivity.selectedPicturePath");
                    // An OK result with no selection shows a hint instead of adding views.
                    if (paths == null || paths.length == 0) {
                        AppUtils.showToast(this, R.string.no_picture_selected);
                        return;
                    }
                    for (String path : paths) {
                        addAttachmentView(path, TYPE_IMAGE, 0);
                    }
                }
                break;
            case 3:
                if (Activity.RESULT_OK == resultCode) {
                    String[] paths = data.getStringArrayExtra("SelectFileActivity.selectedFilePath");
                    if (paths == null || paths.length == 0) {
                        AppUtils.showToast(this, R.string.no_file_selected);
                        return;
                    }
                    for (String path : paths) {
                        addAttachmentView(path, TYPE_DOC, 0);
                    }
                }
                break;
            case FILE_UPLOAD_RESULT:
                if (Activity.RESULT_OK == resultCode) {
                    // Uploaded names and thumbnails come back as parallel arrays, and the "path"
                    // extra becomes the uploadPath prefix in each descriptor entry.
                    String[] aliyuns = data
                            .getStringArrayExtra("UploadTeacherDialog.uploadTeacherResult");
                    String[] thumbnails = data
                            .getStringArrayExtra("UploadTeacherDialog.uploadTeacherThumbnailResult");
                    String path = data.getStringExtra("path");

                    SubmitAsyncAccessTask task = new SubmitAsyncAccessTask(this, teacherEntity,
                            aliyuns, thumbnails, path);
                    task.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
                }
                break;

        }
    }
}
