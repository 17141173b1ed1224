/*
 * Binds a recent-conversation list in which each IMMsgEntity is either an instant message from the
 * Tencent IM SDK or a non-IM entry that carries its own time and text. For each row, getView picks
 * a display name, a time, a preview string, an unread indicator and an avatar, with getMsgContent
 * turning a TIMMessage into preview text. Per-group mute flags are read from the "GroupSettings"
 * preferences on every bind. Avatars for one-to-one chats use a URL looked up through
 * MyApplication and are loaded and cropped with xUtils BitmapUtils. GetUrlAsyncAccessTask is a
 * background path that first fetches an avatar URL over HTTP and then draws it.
 */
package com.android.hht.superapp.adapter;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.os.AsyncTask;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.android.hht.superapp.MyApplication;
import com.android.hht.superapp.R;
import com.android.hht.superapp.entity.IMMsgEntity;
import com.android.hht.superapp.im.DateHelper;
import com.android.hht.superapp.net.HttpDao;
import com.android.hht.superapp.util.LogUtils;
import com.android.hht.superproject.util.AppUtils;
import com.android.hht.superproject.util.PreferenceStore;
import com.lidroid.xutils.BitmapUtils;
import com.lidroid.xutils.bitmap.BitmapDisplayConfig;
import com.lidroid.xutils.bitmap.callback.BitmapLoadCallBack;
import com.lidroid.xutils.bitmap.callback.BitmapLoadFrom;
import com.tencent.TIMCustomElem;
import com.tencent.TIMElem;
import com.tencent.TIMElemType;
import com.tencent.TIMMessage;
import com.tencent.TIMTextElem;

import org.json.JSONObject;

import java.util.ArrayList;

public class IMMsgAdapter extends BaseAdapter {

    private static final String TAG = "IMMsgAdapter";

    Context mContext;

    private LayoutInflater inflater;

    /**
     * Raw list; every element is cast to IMMsgEntity when a row is bound.
     */
    private ArrayList listRecentMsg;

    /**
     * One BitmapUtils instance shared by every row and by GetUrlAsyncAccessTask.
     */
    BitmapUtils mBitmapUtils = null;

    public IMMsgAdapter(Context context, ArrayList listRecentMsg) {
        this.mContext = context;
        this.listRecentMsg = listRecentMsg;

        mBitmapUtils = new BitmapUtils(this.mContext);

        inflater = LayoutInflater.from(this.mContext);
    }

    /**
     * Only the message's first element is read. Text returns its text and Custom returns its
     * description, or an empty string if reading it throws. Image, Sound, File and GroupTips
     * return a localized label, any other type returns an empty string, and a null first element
     * also returns an empty string.
     */
    private String getMsgContent(TIMMessage msg) {
        String content = new String();
        TIMElem elem = msg.getElement(0);
        if (elem == null) {
            return "";
        }
        switch (elem.getType()) {
        case Text:
            TIMTextElem textElem = (TIMTextElem) elem;
            LogUtils.d(TAG, "msg: " + textElem.getText());
            content = textElem.getText();
            break;
        case Image:
            content = mContext.getString(R.string.im_picture);
            break;
        case Sound:
            content = mContext.getString(R.string.im_voice);
            break;
        case Custom:
            try {
                content = ((TIMCustomElem) elem).getDesc();
            } catch (Exception e) {
                e.printStackTrace();
                content = "";
            }
            break;
        case File:
            content = mContext.getString(R.string.im_file);
            break;
        case GroupTips:
            content = mContext.getString(R.string.im_group_tip);
            break;
        default:
            break;
        }
        return content;
    }

    @Override
    public int getCount() {
        return listRecentMsg.size();
    }

    @Override
    public Object getItem(int position) {
        return listRecentMsg.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup arg2) {
        ViewHolder holder = null;
        if (convertView == null) {
            convertView = inflater.inflate(R.layout.im_listview_sample_item, null);
            holder = new ViewHolder();
            holder.userName = (TextView) convertView.findViewById(R.id.name_text);
            holder.sendTime = (TextView) convertView.findViewById(R.id.sender_time_text);
            holder.message = (TextView) convertView.findViewById(R.id.message_text);
            holder.unread_num = (TextView) convertView.findViewById(R.id.unread_num);
            holder.track_point = (TextView) convertView.findViewById(R.id.track_point);
            holder.avatar = (ImageView) convertView.findViewById(R.id.iv_face);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }

        // The nick wins whenever it is non-null, so an empty nick still beats a real name and
        // leaves the title blank.
        IMMsgEntity msgEntity = (IMMsgEntity) listRecentMsg.get(position);
        String username = null;
        if (msgEntity.getNick() != null) {
            username = msgEntity.getNick();
        } else {
            username = msgEntity.getName();
        }
        if (TextUtils.isEmpty(username)) {
            holder.userName.setText("");
        } else {
            if (msgEntity.getIsIMMsg()) {
                if (msgEntity.getIsGroupMsg()) {
                    // Group names carry a prefix up to the first underscore
                    int index = username.indexOf("_");
                    // Keeps everything after the first underscore and appends the im_class string,
                    // e.g. "123_Math" becomes "Math" plus that suffix; with no underscore, indexOf
                    // gives -1 and the whole name is kept.
                    String noId = username.substring(index + 1);
                    String groupName = noId + mContext.getString(R.string.im_class);
                    holder.userName.setText(groupName);
                } else {
                    // For one-to-one IM rows the name is passed to the application, and the
                    // nickname it returns is shown.
                    holder.userName.setText(MyApplication.getInstance()
                            .getAllNickname(username));
                }
            } else {
                holder.userName.setText(username);
            }
        }
        if (msgEntity.getIsIMMsg()) {
            holder.sendTime.setText(DateHelper.getStringFormat(msgEntity.getMessage().timestamp(),
                    false));
            // The preview is hidden when the flag stored under the group name plus "_" plus the
            // sender is true, so muting is per group and sender pair; e.g. group "g1" and sender
            // "u2" read the key "g1_u2".
            boolean isClosedMsg = false;
            if (msgEntity.getIsGroupMsg()) {
                isClosedMsg = new PreferenceStore(mContext, "GroupSettings")
                        .getBoolean(msgEntity.getName() + "_" + msgEntity.getMessage().getSender(),
                                false);
                if (isClosedMsg) {
                    holder.message.setText(mContext.getString(R.string.im_closed_msg));
                } else {
                    holder.message.setText(getMsgContent(msgEntity.getMessage()));
                }
            } else {
                holder.message.setText(getMsgContent(msgEntity.getMessage()));
            }
        } else {
            // Non-IM entries have no TIMMessage, so their own time and text fields are used.
            holder.sendTime.setText(DateHelper.getStringFormat(msgEntity.getTime(),
                    false));
            holder.message.setText(msgEntity.getMsg());
        }
        // A row whose display name contains any of five localized labels shows only a dot instead
        // of a count.
        if (msgEntity.getCount() > 0) {
            if (username != null
                    && username.contains(mContext.getString(R.string.gotouch))) {
                holder.track_point.setVisibility(View.VISIBLE);
                holder.unread_num.setVisibility(View.GONE);
            } else if (username != null
                    && username.contains(mContext.getString(R.string.message))) {
                holder.track_point.setVisibility(View.VISIBLE);
                holder.unread_num.setVisibility(View.GONE);
            } else if (username != null
                    && username.contains(mContext.getString(R.string.comment))){
                holder.track_point.setVisibility(View.VISIBLE);
                holder.unread_num.setVisibility(View.GONE);
            } else if (username != null
                    && username.contains(mContext.getString(R.string.homework))) {
                holder.track_point.setVisibility(View.VISIBLE);
                holder.unread_num.setVisibility(View.GONE);
            } else if (username != null
                    && username.contains(mContext.getString(R.string.notice))) {
                holder.track_point.setVisibility(View.VISIBLE);
                holder.unread_num.setVisibility(View.GONE);
            } else {
                // For other rows, the flag keyed by the bare name decides, defaulting to true. A
                // group whose flag is false shows the dot; every non-group row, and every group
                // that is still receiving, shows the numeric badge.
                PreferenceStore preference = new PreferenceStore(mContext,
                        "GroupSettings");
                boolean isReceiverMsg = true;
                isReceiverMsg = preference.getBoolean(msgEntity.getName(), true);
                if (msgEntity.getIsGroupMsg() && !isReceiverMsg) {
                    holder.track_point.setVisibility(View.VISIBLE);
                    holder.unread_num.setVisibility(View.GONE);
                } else {
                    // Counts are padded so the badge width suits the digits: 5 becomes "5", 42
                    // becomes " 42 ", and 150 is capped as " 99+ ".
                    if (msgEntity.getCount() < 10) {
                        holder.unread_num.setText("" + msgEntity.getCount());
                    } else if (msgEntity.getCount() < 100) {
                        holder.unread_num.setText(" " + msgEntity.getCount() + " ");
                    } else {
                        holder.unread_num.setText(" " + "99+" + " ");
                    }
                    // Background and text colour are set on every bind because the view may be
                    // recycled.
                    holder.unread_num.setBackgroundResource(R.drawable.alert_bg);
                    holder.unread_num.setTextColor(0xffffffff);
                    holder.track_point.setVisibility(View.GONE);
                    holder.unread_num.setVisibility(View.VISIBLE);
                }
            }
        } else {
            // A count of zero or less hides both indicators.
            holder.track_point.setVisibility(View.GONE);
            holder.unread_num.setVisibility(View.GONE);
        }
        // The avatar is chosen by substring of the raw name, in a fixed order, so a name
        // containing both the gotouch and comment labels gets the gotouch icon. Every group
        // without such a label gets the one shared group icon.
        if (msgEntity.getName().contains(mContext.getString(R.string.gotouch))) {
            holder.avatar.setImageResource(R.drawable.head_gotouch);
        } else if (msgEntity.getName().contains(mContext.getString(R.string.comment))) {
            holder.avatar.setImageResource(R.drawable.head_comment);
        } else if (msgEntity.getName().contains(mContext.getString(R.string.attendance))) {
            holder.avatar.setImageResource(R.drawable.head_attendance);
        } else if (msgEntity.getName().contains(mContext.getString(R.string.message))) {
            holder.avatar.setImageResource(R.drawable.head_message);
        } else if (msgEntity.getName().contains(mContext.getString(R.string.homework))) {
            holder.avatar.setImageResource(R.drawable.head_homework);
        } else if (msgEntity.getName().contains(mContext.getString(R.string.notice))) {
            holder.avatar.setImageResource(R.drawable.head_notice);
        } else if (msgEntity.getIsGroupMsg()) {
            holder.avatar.setImageResource(R.drawable.class_icon_group);
        } else {
            // The conversation's peer id is the key for the avatar URL; an empty URL falls back to
            // the common head image.
            String userId = msgEntity.getMessage().getConversation().getPeer();
            String url = MyApplication.getInstance().getAvatarUrl(userId);
            if (TextUtils.isEmpty(url)) {
                holder.avatar.setImageResource(R.drawable.common_head);
            } else {
                mBitmapUtils.display(holder.avatar, url,
                        new BitmapLoadCallBack<ImageView>() {
                            @Override
                            public void onLoadCompleted(ImageView container, String uri,
                                    Bitmap bitmap, BitmapDisplayConfig config,
                                    BitmapLoadFrom from) {
                                // Crops with half the shorter side, e.g. a 200x160 bitmap passes
                                // 80 to cropBitmap.
                                int w = bitmap.getWidth();
                                int h = bitmap.getHeight();
                                int size = w < h ? w : h;
                                container.setImageBitmap(AppUtils.cropBitmap(bitmap, size / 2));
                            }

                            // A failed load leaves the ImageView unchanged.
                            @Override
                            public void onLoadFailed(ImageView container, String uri,
                                    Drawable drawable) {
                            }
                        });
            }
        }
        return convertView;
    }

    /**
     * Callers change the shared list and then call this so the visible rows are bound again.
     */
    public void refresh() {
        this.notifyDataSetChanged();
    }

    /**
     * Resolves an avatar URL off the main thread from the part of the entity's name before the
     * first underscore, stores it on the entity with setUrl, then draws it into the given view in
     * onPostExecute.
     */
    class GetUrlAsyncAccessTask extends AsyncTask<Void, Void, String> {
        private IMMsgEntity entity = null;
        private ImageView ivHeader = null;

        public GetUrlAsyncAccessTask(IMMsgEntity entity, ImageView ivHeader) {
            this.entity = entity;
            this.ivHeader = ivHeader;
        }

        @Override
        protected String doInBackground(Void... params) {
            String result = null;
            if (entity != null) {
                String destID = entity.getName();
                if (!TextUtils.isEmpty(destID)) {
                    // e.g. "123_Math" yields id "123", a name with no underscore uses the whole
                    // name, and a leading underscore yields an empty id, so no request is made.
                    String[] groupSplit = destID.split("_");
                    if (groupSplit != null && groupSplit.length > 0) {
                        String id = groupSplit[0];
                        if (!TextUtils.isEmpty(id)) {
                            JSONObject response;
                            try {
                                // Any exception from the request ends the task with a null result
                                // and leaves the entity's URL as it was.
                                response = HttpDao.avatar(id);
                            } catch (Exception e) {
                                e.printStackTrace();
                                return result;
                            }
                            LogUtils.e(TAG, "jd debug getClassinfo result = " + response);
                            // A URL is stored only when success is true and a data object is
                            // present; a data object without an avatar field stores an empty
                            // string, since optString returns "" for missing keys.
                            if(response != null && Boolean.valueOf(response.optBoolean("success"))) {
                                JSONObject data = response.optJSONObject("data");
                                if(data != null){
                                    result = data.optString("avatar");
                                    entity.setUrl(result);
                                }
                            }
                        }
                    }
                }
            }
            return result;
        }

        @Override
        protected void onPostExecute(String result) {
            // Checks the URL stored on the entity rather than the result, so a URL set earlier is
            // still drawn even if this request returned nothing.
            if (!TextUtils.isEmpty(entity.getUrl())) {
                // Names containing a label get the same fixed icons, in the same order as getView,
                // instead of the fetched image.
                if (entity.getName().contains(mContext.getString(R.string.gotouch))) {
                    ivHeader.setImageResource(R.drawable.head_gotouch);
                } else if (entity.getName().contains(mContext.getString(R.string.comment))) {
                    ivHeader.setImageResource(R.drawable.head_comment);
                } else if (entity.getName().contains(mContext.getString(R.string.attendance))) {
                    ivHeader.setImageResource(R.drawable.head_attendance);
                } else if (entity.getName().contains(mContext.getString(R.string.message))) {
                    ivHeader.setImageResource(R.drawable.head_message);
                } else if (entity.getName().contains(mContext.getString(R.string.homework))) {
                    ivHeader.setImageResource(R.drawable.head_homework);
                } else if (entity.getName().contains(mContext.getString(R.string.notice))) {
                    ivHeader.setImageResource(R.drawable.head_notice);
                } else {
                    mBitmapUtils.display(ivHeader, entity.getUrl(),
                            new BitmapLoadCallBack<ImageView>() {
                                @Override
                                public void onLoadCompleted(ImageView container, String uri,
                                        Bitmap bitmap, BitmapDisplayConfig config,
                                        BitmapLoadFrom from) {
                                    // Same crop as in getView: half of the shorter side, e.g. 100
                                    // for a 300x200 bitmap.
                                    int w = bitmap.getWidth();
                                    int h = bitmap.getHeight();
                                    int size = w < h ? w : h;
                                    container.setImageBitmap(AppUtils.cropBitmap(bitmap, size / 2));
                                }

                                @Override
                                public void onLoadFailed(ImageView container, String uri,
                                        Drawable drawable) {
                                }
                            });
                }
            }
        }
    }

    /**
     * Cached child views of one row, so findViewById runs only when a row is inflated.
     */
    static class ViewHolder {
        TextView userName;
        TextView sendTime;
        TextView message;
        ImageView avatar;
        TextView unread_num;
        TextView track_point;
    }
}
