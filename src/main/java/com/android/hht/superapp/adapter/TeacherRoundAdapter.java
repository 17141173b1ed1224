/*
 * Turns a list of teacher posts into rows for a pull-to-refresh list, and lets the user act on
 * each post. getView inflates or reuses a row through ViewHolder, then fills in the text, the
 * counters, the attachment strip, the forwarded-post block and a round avatar. Each click listener
 * reads the row's position from the holder tag, then opens an activity or starts a background
 * task. The "more" popup stores its post in popuEntity, and the download and delete actions read
 * it later, so initBottomPopu must run before moreClickListener. The collect/praise and delete
 * tasks show a progress dialog, change the entity or the list on success, and call
 * notifyDataSetChanged.
 */
package com.android.hht.superapp.adapter;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.Drawable;
import android.os.AsyncTask;
import android.text.Html;
import android.text.Spanned;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.view.ViewGroup.LayoutParams;
import android.widget.BaseAdapter;
import android.widget.HorizontalScrollView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.android.hht.superapp.DownCloudFileActivity;
import com.android.hht.superapp.R;
import com.android.hht.superapp.TeacherActivity;
import com.android.hht.superapp.TeacherDetailActivity;
import com.android.hht.superapp.TeacherForwardActivity;
import com.android.hht.superapp.entity.FileInfo;
import com.android.hht.superapp.entity.TeacherRoundEntity;
import com.android.hht.superapp.net.HttpDao;
import com.android.hht.superapp.view.DrawableCenterTextView;
import com.android.hht.superproject.PictureShowActivity;
import com.android.hht.superproject.http.JsonResultParser;
import com.android.hht.superproject.util.AppUtils;
import com.android.hht.superproject.util.FileUtils;
import com.android.hht.superproject.view.MoreClickListener;
import com.android.hht.superproject.view.MoreMenuView;
import com.android.hht.superproject.view.SuperPullRefreshListView;
import com.lidroid.xutils.BitmapUtils;
import com.lidroid.xutils.bitmap.BitmapDisplayConfig;
import com.lidroid.xutils.bitmap.callback.BitmapLoadCallBack;
import com.lidroid.xutils.bitmap.callback.BitmapLoadFrom;

import java.util.ArrayList;
import java.util.HashMap;

import org.json.JSONObject;

/**
 * Also serves as the click callback of the popup menu that initBottomPopu builds, so one adapter
 * instance owns both the rows and the menu state.
 */
public class TeacherRoundAdapter extends BaseAdapter implements MoreClickListener {

    Context mContext;

    private LayoutInflater inflater;

    /**
     * Holds TeacherRoundEntity items, cast on every read. updateData replaces it, and a successful
     * delete removes items from it.
     */
    ArrayList lists = null;

    /**
     * Id of the current user. Each request sends it, and initBottomPopu compares it with
     * entity.uid to tell the user's own posts from others'.
     */
    String uid;

    /**
     * Built anew on each initBottomPopu call. moreClickListener and intentToDownload dismiss
     * whichever popup was built last.
     */
    private PopupWindow moreWindow;

    SuperPullRefreshListView listView;

    /**
     * Post whose "more" menu was opened last. The download and delete paths act on this post, not
     * on a row position.
     */
    TeacherRoundEntity popuEntity;

    private BitmapUtils bitmapUtils;

    public TeacherRoundAdapter(Context context, ArrayList lists, String uid, SuperPullRefreshListView listView) {
        mContext = context;
        this.inflater = LayoutInflater.from(context);
        this.lists = lists;
        this.uid = uid;
        this.listView = listView;
        bitmapUtils = new BitmapUtils(context);
    }

    /**
     * Builds one attachment tile for list element at position. A tap on an image tile opens the
     * picture viewer over only the image files of the same list. Tiles for other file types get no
     * action on tap.
     */
    private View addAttachmentView(final ArrayList list, final int position) {

        final FileInfo info = (FileInfo) list.get(position);
        // Inflated with a null parent; the caller adds the view to the row's container.
        View attachmentView = LayoutInflater.from(mContext).inflate(R.layout.view_attachment_layout, null);
        final AttachmentViewHolder holder = new AttachmentViewHolder();

        holder.ivPhoto = (ImageView) attachmentView.findViewById(R.id.view_iv_photo);
        holder.tvName = (TextView) attachmentView.findViewById(R.id.view_tv_name);

        attachmentView.setTag(holder);

        holder.tvName.setText(info.getName());

        bitmapUtils.display(holder.ivPhoto, info.getThumPath(), new BitmapLoadCallBack() {
            @Override
            public void onLoadCompleted(View view, String s, Bitmap bitmap, BitmapDisplayConfig bitmapDisplayConfig,
                    BitmapLoadFrom bitmapLoadFrom) {
                ((ImageView) view).setImageBitmap(bitmap);
            }

            @Override
            public void onLoadFailed(View view, String s, Drawable drawable) {
                // Fall back to the icon for the file's type
                int fileIcon = FileUtils.getFileIconResId(info.getPath(), false);
                // Decoded on the main thread from a packaged drawable chosen by file path.
                Bitmap iconBitmap = BitmapFactory.decodeResource(mContext.getResources(), fileIcon);
                holder.ivPhoto.setImageBitmap(iconBitmap);
            }
        });

        attachmentView.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View view) {
                if (FileUtils.isImageFile(info.getPath())) {
                    // Example: list [doc, imgA, imgB] and imgB tapped gives showList [imgA, imgB]
                    // and currentIndex 1. The index counts images only, not all files.
                    ArrayList<String> showList = new ArrayList<String>();
                    int currentIndex = 0;
                    for (FileInfo fileInfo : (ArrayList<FileInfo>) list) {
                        if (FileUtils.isImageFile(fileInfo.getPath())) {
                            // Reference comparison, so only the exact tapped FileInfo object sets
                            // the index. If none matches, the viewer starts at 0.
                            if (fileInfo == info) {
                                currentIndex = showList.size();
                            }
                            showList.add(fileInfo.getPath());
                        }
                    }
                    Intent intent = new Intent(mContext, PictureShowActivity.class);
                    intent.putExtra("pic_current_index", currentIndex);
                    intent.putStringArrayListExtra("pic_path_list", showList);
                    // The viewer is told not to offer deletion for these pictures.
                    intent.putExtra("pic_need_delete", false);
                    mContext.startActivity(intent);
                }
            }
        });

        return attachmentView;

    }

    /**
     * flage 0 toggles collection and 1 toggles praise for the post at position. With no network
     * only a toast is shown and no task starts.
     */
    final void executeCollPraiTask(int flage, int position) {
        if (AppUtils.isNetworkAvailable(mContext)) {
            TeacherCollPraiAsyncTask task = new TeacherCollPraiAsyncTask(flage, position);
            // Runs on the shared thread pool, so it is not queued behind other AsyncTasks on the
            // serial default executor.
            task.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
        } else {
            AppUtils.showToast(mContext, R.string.error_netword_tip);
        }
    }

    /**
     * Takes no argument, because the task deletes popuEntity.
     */
    private void executeDeleteTask() {
        if (AppUtils.isNetworkAvailable(mContext)) {
            TeacherDeleteAsyncTask task = new TeacherDeleteAsyncTask();
            task.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
        } else {
            AppUtils.showToast(mContext, R.string.error_netword_tip);
        }
    }

    /**
     * Records entity as popuEntity, then opens a full-screen focusable popup with three items:
     * cloud save, download and delete. The three booleans given to hideMenuItems depend on two
     * facts: whether uid owns the post, and whether the post or its forwarded parent carries
     * files.
     */
    final void initBottomPopu(View v, TeacherRoundEntity entity) {

        this.popuEntity = entity;
        MoreMenuView moreMenuView = new MoreMenuView(mContext);
        View moreView = moreMenuView.getView();
        moreWindow = new PopupWindow(moreView, LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT, true);
        moreMenuView.setMoreClickListener(this);
        moreMenuView.setTitles(mContext.getString(R.string.cloud_save), mContext.getString(R.string.download),
                mContext.getString(R.string.delete));

        // Another user's post with no files of its own. If the parent has files this passes
        // (false,false,true), otherwise (true,true,true).
        if (!uid.equals(popuEntity.uid) && popuEntity.fileList == null) {

            if (popuEntity.parentEntity != null && popuEntity.parentEntity.fileList != null) {
                moreMenuView.hideMenuItems(false, false, true);
            } else {
                moreMenuView.hideMenuItems(true, true, true);
            }

        } else if (!uid.equals(popuEntity.uid) && popuEntity.fileList != null) {

            // Another user's post with its own files passes (false,false,true).
            moreMenuView.hideMenuItems(false, false, true);

        } else if (uid.equals(popuEntity.uid) && popuEntity.fileList == null) {

            // The user's own post with no files passes (false,false,false) if the parent has
            // files, otherwise (true,true,false). The user's own post with files matches no
            // branch, so hideMenuItems is not called.
            if (popuEntity.parentEntity != null && popuEntity.parentEntity.fileList != null) {
                moreMenuView.hideMenuItems(false, false, false);
            } else {
                moreMenuView.hideMenuItems(true, true, false);
            }

        }
        // Centered in the window that holds v. The offsets are zero because the popup fills the
        // screen.
        moreWindow.showAtLocation(v, Gravity.CENTER, 0, 0);
    }

    /**
     * Picks the post's own files, or else the forwarded parent's files. A post with no files and a
     * null parentEntity must not reach this, because parentEntity.fileList is read without a
     * check.
     */
    private void intentToDownload(int loadFlag) {
        ArrayList fileList = null;

        if (popuEntity.fileList != null) {
            fileList = popuEntity.fileList;
        } else {
            fileList = popuEntity.parentEntity.fileList;
        }

        Intent intent = new Intent(mContext, DownCloudFileActivity.class);
        intent.putExtra("teahcer_file", fileList);
        // 0 comes from the first menu item (cloud save) and 1 from the second (download).
        // load_from is always 0 from this adapter.
        intent.putExtra("load_flag", loadFlag);
        intent.putExtra("load_from", 0);
        mContext.startActivity(intent);
        // Dismissed after the activity starts, so the popup does not stay over the list.
        moreWindow.dismiss();
    }

    @Override
    public int getCount() {
        return lists.size();
    }

    public ArrayList getData() {
        return lists;
    }

    @Override
    public Object getItem(int position) {
        return lists.get(position);
    }

    @Override
    public long getItemId(int position) {
        // Row id is the position itself, so ids change when a delete shifts the list.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {

        ViewHolder holder;

        // A new row is built only when there is no recycled view. Otherwise the holder saved in
        // its tag is reused.
        if (convertView == null) {
            convertView = inflater.inflate(R.layout.teacher_round_item, null);

            holder = new ViewHolder();

            holder.icon = (ImageView) convertView.findViewById(R.id.teacher_round_item_iv_icon);
            holder.type = (ImageView) convertView.findViewById(R.id.teacher_round_item_iv_type);
            holder.more = (ImageView) convertView.findViewById(R.id.teacher_round_item_iv_more);

            holder.name = (TextView) convertView.findViewById(R.id.teacher_round_item_tv_name);
            holder.time = (TextView) convertView.findViewById(R.id.teacher_round_item_tv_time);
            holder.school = (TextView) convertView.findViewById(R.id.teacher_round_item_tv_school);
            holder.content = (TextView) convertView.findViewById(R.id.teacher_round_item_tv_content);

            holder.scrollview = (HorizontalScrollView) convertView.findViewById(R.id.teacher_round_view_scroll);
            holder.fileLayout = (LinearLayout) convertView.findViewById(R.id.teacher_round_view_file_container);

            holder.contentLayout = (RelativeLayout) convertView.findViewById(R.id.teacher_round_item_ry_content);
            holder.forwardLayout = (RelativeLayout) convertView.findViewById(R.id.teacher_round_view_ry_forward);
            holder.forwardContent = (TextView) convertView.findViewById(R.id.teacher_round_view_tv_fw_content);
            holder.forwardScroll = (HorizontalScrollView) convertView.findViewById(R.id.teacher_round_view_fw_scroll);
            holder.forwardFileLayout = (LinearLayout) convertView.findViewById(R.id.teacher_round_view_fw_file_container);

            holder.forward = (DrawableCenterTextView) convertView.findViewById(R.id.teacher_round_view_forward);
            holder.collection = (DrawableCenterTextView) convertView.findViewById(R.id.teacher_round_view_collection);
            holder.comment = (DrawableCenterTextView) convertView.findViewById(R.id.teacher_round_view_comment);
            holder.praise = (DrawableCenterTextView) convertView.findViewById(R.id.teacher_round_view_praise);

            convertView.setTag(holder);
            // Each clickable child carries the holder in its tag, so TeacherOnClickListener can
            // find the row without searching up the view tree.
            holder.forward.setTag(holder);
            holder.collection.setTag(holder);
            holder.comment.setTag(holder);
            holder.praise.setTag(holder);
            holder.more.setTag(holder);
            holder.icon.setTag(holder);
            holder.contentLayout.setTag(holder);
            holder.forwardLayout.setTag(holder);

            // Each clickable view gets its own listener instance. All of them dispatch on the view
            // id.
            holder.forward.setOnClickListener(new TeacherOnClickListener());
            holder.collection.setOnClickListener(new TeacherOnClickListener());
            holder.comment.setOnClickListener(new TeacherOnClickListener());
            holder.praise.setOnClickListener(new TeacherOnClickListener());
            holder.more.setOnClickListener(new TeacherOnClickListener());
            holder.icon.setOnClickListener(new TeacherOnClickListener());
            holder.forwardLayout.setOnClickListener(new TeacherOnClickListener());
            holder.contentLayout.setOnClickListener(new TeacherOnClickListener());

        } else {
            holder = (ViewHolder) convertView.getTag();
        }

        // Refreshed on every bind, because a recycled row may now show a different position.
        // Clicks read this value.
        holder.position = position;

        TeacherRoundEntity entity = (TeacherRoundEntity) lists.get(position);
        holder.name.setText(entity.name);
        holder.time.setText(entity.time);
        holder.school.setText(AppUtils.getSchoolInfo(entity.subject, entity.grade, entity.school));
        // Turns the two-character escapes backslash-r and backslash-n in the text into real line
        // breaks. For example, a\nb shows on two lines.
        holder.content.setText(entity.content.replace("\\r", "\r").replace("\\n", "\n"));

        // "0" hides the badge and any other number shows it. An empty value hides it, and a
        // non-numeric value throws NumberFormatException.
        if (!AppUtils.isEmpty(entity.userType)) {

            if (Integer.valueOf(entity.userType) == 0) {
                holder.type.setVisibility(View.GONE);
            } else {
                holder.type.setVisibility(View.VISIBLE);
            }
        } else {
            holder.type.setVisibility(View.GONE);
        }

        // An empty forward count leaves the label as it was; a reused row keeps its earlier text.
        if (!AppUtils.isEmpty(entity.forward)) {

            // A positive number shows the count itself. "0" or a negative value shows the plain
            // label instead.
            if (Integer.valueOf(entity.forward) > 0) {
                holder.forward.setText(entity.forward);
            } else {
                holder.forward.setText(R.string.teacher_round_view_forward);
            }
        }

        if (!AppUtils.isEmpty(entity.collection)) {

            if (Integer.valueOf(entity.collection) > 0) {
                holder.collection.setText(entity.collection);
            } else {
                holder.collection.setText(R.string.teacher_round_view_collection);
            }

        }

        // Comment and praise are parsed with no empty check, so both must hold numeric strings.
        if (Integer.valueOf(entity.comment) > 0) {
            holder.comment.setText(entity.comment);
        } else {
            holder.comment.setText(R.string.teacher_round_view_comment);
        }

        if (Integer.valueOf(entity.praise) > 0) {
            holder.praise.setText(entity.praise);
        } else {
            holder.praise.setText(R.string.teacher_round_view_praise);
        }

        if (entity.fileList != null) {
            holder.scrollview.setVisibility(View.VISIBLE);

            int size = entity.fileList.size();
            // Clears tiles left by the post this recycled row showed before; without it, tiles
            // from several posts would pile up.
            holder.fileLayout.removeAllViews();
            for (int i = 0; i < size; i++) {
                holder.fileLayout.addView(addAttachmentView(entity.fileList, i));
            }
        } else {
            holder.scrollview.setVisibility(View.GONE);
        }

        if (!AppUtils.isEmpty(entity.parentId)) {

            // A parentId above zero marks a forwarded post, and parentEntity must then be
            // non-null. An empty parentId hides the forward block.
            if (Integer.valueOf(entity.parentId) > 0) {

                holder.forwardLayout.setVisibility(View.VISIBLE);

                TeacherRoundEntity parenEntity = entity.parentEntity;

                // Builds HTML text: the forward label, the parent author's name in blue, a
                // full-width colon, then the parent's content.
                Spanned forwardMsg = Html.fromHtml(mContext.getString(R.string.teacher_forward_text)
                        + "<font color=#4497df>" + parenEntity.name + "</font>" + "\uff1a " + parenEntity.content);
                holder.forwardContent.setText(forwardMsg);

                if (entity.parentEntity.fileList != null) {
                    holder.forwardScroll.setVisibility(View.VISIBLE);
                    // Cleared for the same recycling reason as the main attachment strip.
                    holder.forwardFileLayout.removeAllViews();

                    int size = entity.parentEntity.fileList.size();
                    for (int i = 0; i < size; i++) {
                        holder.forwardFileLayout.addView(addAttachmentView(entity.parentEntity.fileList, i));
                    }

                } else {
                    holder.forwardScroll.setVisibility(View.GONE);
                }

            } else {
                holder.forwardLayout.setVisibility(View.GONE);
            }

        } else {
            holder.forwardLayout.setVisibility(View.GONE);
        }

        if (!TextUtils.isEmpty(entity.iconPath)) {
            bitmapUtils.display(holder.icon, entity.iconPath, new BitmapLoadCallBack() {
                @Override
                public void onLoadCompleted(View view, String s, Bitmap bitmap, BitmapDisplayConfig bitmapDisplayConfig,
                        BitmapLoadFrom bitmapLoadFrom) {
                    // Crop the avatar into a circle of half the shorter side
                    int width = bitmap.getWidth();
                    int height = bitmap.getHeight();
                    // Example: a 120x80 bitmap gives radius 40, so the circle fits the shorter
                    // side.
                    int radius = (width < height ? width : height) / 2;
                    ((ImageView) view).setImageBitmap(AppUtils.toRoundBitmap(bitmap, radius));
                }

                @Override
                public void onLoadFailed(View view, String s, Drawable drawable) {
                    ((ImageView) view).setImageResource(R.drawable.common_head);
                }
            });
        } else {
            // No avatar path shows the default head image right away, with no load attempt.
            holder.icon.setImageResource(R.drawable.common_head);
        }

        return convertView;
    }

    /**
     * Shared handler for every clickable part of a row. It finds the holder in the view's tag and
     * the post at the holder's current position, then branches on the view id.
     */
    class TeacherOnClickListener implements OnClickListener {

        @Override
        public void onClick(View v) {

            ViewHolder holder = (ViewHolder) v.getTag();
            int position = holder.position;
            // The post is looked up when the click happens, so it reflects the row's latest bind.
            TeacherRoundEntity entity = (TeacherRoundEntity) lists.get(position);

            switch (v.getId()) {

            case R.id.teacher_round_item_ry_content:
                Intent intent = new Intent(mContext, TeacherDetailActivity.class);
                // The detail and forward screens get the entity itself as an extra, so
                // TeacherRoundEntity must be serializable or parcelable.
                intent.putExtra("teahcer_entity", entity);
                mContext.startActivity(intent);
                break;

            case R.id.teacher_round_view_forward:
                Intent forward = new Intent(mContext, TeacherForwardActivity.class);
                forward.putExtra("entity", entity);
                // Forward and comment open the same activity; only the isForward flag differs.
                forward.putExtra("isForward", true);
                mContext.startActivity(forward);
                break;

            case R.id.teacher_round_view_comment:
                Intent comment = new Intent(mContext, TeacherForwardActivity.class);
                comment.putExtra("entity", entity);
                comment.putExtra("isForward", false);
                mContext.startActivity(comment);
                break;

            case R.id.teacher_round_view_collection:
                executeCollPraiTask(0, position);
                break;

            case R.id.teacher_round_view_praise:
                executeCollPraiTask(1, position);
                break;

            case R.id.teacher_round_item_iv_more:

                // v is the "more" icon and anchors the popup's window.
                initBottomPopu(v, entity);

                break;

            case R.id.teacher_round_item_iv_icon:
                String schoolInfo = AppUtils.getSchoolInfo(entity.subject, entity.grade, entity.school);
                Intent iconIntent = new Intent(mContext, TeacherActivity.class);
                iconIntent.putExtra("user_name", entity.name);
                iconIntent.putExtra("user_school", schoolInfo);
                // Opens the author's profile with the name, school text, uid and avatar path taken
                // from the post.
                iconIntent.putExtra("user_uid", entity.uid);
                iconIntent.putExtra("user_icon", entity.iconPath);
                mContext.startActivity(iconIntent);
                break;

            case R.id.teacher_round_view_ry_forward:
                Intent showForwardDetail = new Intent(mContext, TeacherDetailActivity.class);
                // The forward block opens the detail of the original parent post, not the
                // forwarding post.
                showForwardDetail.putExtra("teahcer_entity", entity.parentEntity);
                mContext.startActivity(showForwardDetail);
                break;

            default:
                break;
            }
        }

    }

    class AttachmentViewHolder {
        ImageView ivPhoto;
        TextView tvName;
    }

    /**
     * Toggles collection (flage 0) or praise (flage 1) for one post on the server, then mirrors
     * the change in the post's local counter and flag.
     */
    class TeacherCollPraiAsyncTask extends AsyncTask<Void, Void, HashMap> {

        private TeacherRoundEntity entity;
        private int flage;

        public TeacherCollPraiAsyncTask(int flage, int position) {
            // The entity is captured when the task is made, so a later change to the list does not
            // redirect the task.
            this.entity = (TeacherRoundEntity) lists.get(position);
            this.flage = flage;
        }

        @Override
        protected HashMap doInBackground(Void... params) {
            JSONObject jo = null;
            if (flage == 0) {
                // The current state picks the request: a collected post gets the un-collect call,
                // and an uncollected one gets collect. Praise works the same way.
                if (entity.isCollect) {
                    jo = HttpDao.teacherUnCollection(uid, entity.id);
                } else {
                    jo = HttpDao.teacherCollection(uid, entity.id);
                }
            } else if (flage == 1) {
                if (entity.isPraise) {
                    jo = HttpDao.teacherUnPraise(uid, entity.id);
                } else {
                    jo = HttpDao.teacherPraise(uid, entity.id);
                }
            }
            // A null response becomes a null map, which onPostExecute reports as a server failure.
            return jo != null ? JsonResultParser.parseToMap(jo) : null;
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            AppUtils.showProgressDialog(mContext);
        }

        @Override
        protected void onPostExecute(HashMap result) {
            super.onPostExecute(result);
            AppUtils.dismissProgressDialog();
            if (result != null) {
                String success = (String) result.get("success");
                String message = (String) result.get("message");

                // The server message is shown whether or not the request succeeded.
                AppUtils.showToast(mContext, message);
                // Local state changes only when success is the string "true". Example: collection
                // "5" with isCollect false becomes "6" and true.
                if ("true".equals(success)) {
                    if (flage == 0) {
                        if (entity.isCollect) {
                            entity.isCollect = false;
                            entity.collection = String.valueOf(Integer.valueOf(entity.collection) - 1);
                        } else {
                            entity.isCollect = true;
                            entity.collection = String.valueOf(Integer.valueOf(entity.collection) + 1);
                        }
                    } else if (flage == 1) {
                        if (entity.isPraise) {
                            entity.isPraise = false;
                            entity.praise = String.valueOf(Integer.valueOf(entity.praise) - 1);
                        } else {
                            entity.isPraise = true;
                            entity.praise = String.valueOf(Integer.valueOf(entity.praise) + 1);
                        }
                    }
                    // Redraws the rows so the new count and label appear at once.
                    notifyDataSetChanged();
                }
            } else {
                AppUtils.showToast(mContext, R.string.common_request_server_failed);
            }
        }

    }

    /**
     * Deletes popuEntity on the server. On success it removes the post from lists and recolors the
     * list background.
     */
    class TeacherDeleteAsyncTask extends AsyncTask<Void, Void, HashMap> {

        @Override
        protected HashMap doInBackground(Void... params) {

            // popuEntity is read when the task runs, not when it was made.
            JSONObject jo = HttpDao.teacherDelete(uid, popuEntity.id);
            return jo != null ? JsonResultParser.parseToMap(jo) : null;
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            AppUtils.showProgressDialog(mContext);
        }

        @Override
        protected void onPostExecute(HashMap hashMap) {
            super.onPostExecute(hashMap);
            AppUtils.dismissProgressDialog();
            if (hashMap != null) {
                String success = (String) hashMap.get("success");
                String message = (String) hashMap.get("message");
                AppUtils.showToast(mContext, message);
                if ("true".equals(success)) {
                    // Removes the post by equals, which for an entity that does not override it
                    // means by reference.
                    lists.remove(popuEntity);
                    // Gray background for an empty list, white otherwise.
                    if (lists.isEmpty()) {
                        listView.setBackgroundColor(mContext.getResources().getColor(R.color.bg_index_gray_color));
                    } else {
                        listView.setBackgroundColor(mContext.getResources().getColor(R.color.white));
                    }
                    notifyDataSetChanged();
                }
            } else {
                AppUtils.showToast(mContext, R.string.common_request_server_failed);
            }
        }

    }

    @Override
    public void moreClickListener(int viewId) {
        switch (viewId) {
        case R.id.more_up:
            intentToDownload(0);
            break;

        case R.id.more_centre:
            intentToDownload(1);
            break;

        case R.id.more_down:
            // The popup is dismissed before the delete starts, so the progress dialog is not drawn
            // under it.
            moreWindow.dismiss();
            executeDeleteTask();
            break;

        case R.id.more_cancel:
            moreWindow.dismiss();
            break;

        default:
            break;
        }

    }

    /**
     * Caches a row's child views together with the position the row last showed.
     */
    public class ViewHolder {

        public ViewHolder() {
            // -1 marks a holder that has not been bound yet; getView sets the real position before
            // any click can read it.
            this.position = -1;
        }

        ImageView icon;
        ImageView type;
        ImageView more;

        TextView name;
        TextView time;
        TextView school;
        TextView content;

        HorizontalScrollView scrollview;
        LinearLayout fileLayout;

        RelativeLayout contentLayout;

        TextView forwardContent;
        HorizontalScrollView forwardScroll;
        LinearLayout forwardFileLayout;
        RelativeLayout forwardLayout;

        DrawableCenterTextView forward;
        DrawableCenterTextView collection;
        DrawableCenterTextView comment;
        DrawableCenterTextView praise;

        int position;

    }

    /**
     * Keeps the caller's list object itself, so later changes the caller makes to it show up on
     * the next redraw.
     */
    public void updateData(ArrayList lists) {
        this.lists = lists;
        notifyDataSetChanged();

    }

}
