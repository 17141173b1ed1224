/*
 * Binds a list of CourseInfoEntity rows to course cards and turns taps into navigation or
 * classroom entry. getView fills each recycled row from its entity and stores the row index in a
 * shared ViewHolder. The two click listeners read that index back. A card tap opens a report or a
 * detail screen, depending on the status. The entry button first passes a two-second throttle and
 * a network check. It then leaves any group held under the session key "GroupID" through
 * exitCourse, confirms with the user unless AppUtils says to skip, and runs an open task or a join
 * task in the background. Both tasks hand the resulting entity to MyApplication and send the same
 * broadcast.
 */
package com.android.hht.superapp.adapter;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.AsyncTask;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.android.hht.superapp.MyApplication;
import com.android.hht.superapp.R;
import com.android.hht.superapp.RemoteClassroomDetailActivity;
import com.android.hht.superapp.RemoteClassroomReportActivity;
import com.android.hht.superapp.entity.CourseInfoEntity;
import com.android.hht.superapp.im.DateHelper;
import com.android.hht.superapp.net.HttpDao;
import com.android.hht.superapp.util.LogUtils;
import com.android.hht.superapp.util.Session;
import com.android.hht.superapp.view.DrawableCenterButton;
import com.android.hht.superproject.dialog.MessageBoxDialog;
import com.android.hht.superproject.util.AppUtils;
import com.android.hht.superproject.util.PreferenceStore;
import com.tencent.TIMCallBack;
import com.tencent.TIMConversation;
import com.tencent.TIMConversationType;
import com.tencent.TIMCustomElem;
import com.tencent.TIMGroupManager;
import com.tencent.TIMManager;
import com.tencent.TIMMessage;
import com.tencent.TIMValueCallBack;

import org.json.JSONObject;

import java.io.Serializable;
import java.io.UnsupportedEncodingException;
import java.util.ArrayList;

public class CourseAdapter extends BaseAdapter {
    private static final String TAG = "CourseAdapter";
    Context mContext;
    ArrayList mDatas;
    private LayoutInflater inflater;
    /**
     * Display mode passed to the constructor; getView only tests whether it equals 1, which hides
     * the date header on every row.
     */
    private int type = 0;

    // 两秒内只允许一次入课操作，防止快速连续点击
    private static long lastCheckTime = 0;
    /**
     * The timestamp is static, so all CourseAdapter instances share one window. A refused call
     * does not move it. With the last accepted click at 0 ms, a click at 1500 ms returns false,
     * and a click at 2000 ms returns true and becomes the new reference.
     */
    final boolean allowCheck(){
        long curCheckTime = System.currentTimeMillis();
        if(curCheckTime-lastCheckTime>=2000){
            lastCheckTime = curCheckTime;
            return true;
        }else{
            return false;
        }
    }

    /**
     * Keeps the caller's list itself rather than a copy. getView and both listeners cast each
     * element to CourseInfoEntity, so the list must hold only that type.
     */
    public CourseAdapter(Context context, ArrayList datas, int mode) {
        this.mContext = context;
        this.mDatas = datas;
        this.type = mode;

        inflater = LayoutInflater.from(mContext);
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

    @SuppressLint("InflateParams")
    @Override
    public View getView(int position, View convertView, ViewGroup parent) {

        CourseInfoEntity entity = (CourseInfoEntity) mDatas.get(position);

        final ViewHolder holder;

        // Views are inflated and wired only when the ListView has none to recycle. The listeners
        // are created once per view and find their row through the holder rather than through a
        // captured position.
        if (convertView == null) {
            convertView = inflater.inflate(R.layout.ls_course, null);
            holder = new ViewHolder();

            holder.llContent = (LinearLayout) convertView
                    .findViewById(R.id.ll_content);
            holder.date = (TextView) convertView.findViewById(R.id.date);
            holder.title = (TextView) convertView.findViewById(R.id.title);
            holder.speaker = (TextView) convertView.findViewById(R.id.speaker);
            holder.time = (TextView) convertView.findViewById(R.id.time);
            holder.invitationCode = (TextView) convertView
                    .findViewById(R.id.invitationCode);
            holder.courseDescription = (TextView) convertView
                    .findViewById(R.id.courseDescription);
            holder.entry = (DrawableCenterButton) convertView
                    .findViewById(R.id.entry);
            holder.coming = (Button) convertView.findViewById(R.id.coming);
            holder.number = (TextView) convertView.findViewById(R.id.number);
            holder.expired = (TextView) convertView.findViewById(R.id.expired);

            // Both clickable views carry the same holder as their tag, so each listener can reach
            // holder.position from the View it receives.
            holder.entry.setTag(holder);

            holder.llContent.setTag(holder);
            convertView.setTag(holder);
            holder.llContent.setOnClickListener(new ItemClickListener());
            holder.entry.setOnClickListener(new EntryClickListener());

        } else {
            holder = (ViewHolder) convertView.getTag();
        }

        // Refreshed on every bind, because a recycled view may previously have shown another row.
        holder.position = position;

        // Visibility is reset first because a recycled view may still have the date hidden from an
        // earlier row.
        holder.date.setVisibility(View.VISIBLE);

        if (1 == type) {
            holder.date.setVisibility(View.GONE);
        } else {
            if (TextUtils.isEmpty(entity.cm_stime)) {
                holder.date.setText("");
            } else {
                // The header text comes from cm_stime parsed as a long, but the hide test below
                // compares the entity's date field with the previous row's. A header appears only
                // at the start of each run of equal dates. For example, dates A, A, B show headers
                // on rows 0 and 2 only.
                holder.date.setText(DateHelper.getFormatDate(Long
                        .parseLong(entity.cm_stime)));
                if (holder.position > 0) {
                    if (((CourseInfoEntity) mDatas.get(holder.position)).date
                            .equals(((CourseInfoEntity) mDatas
                                    .get(holder.position - 1)).date)) {
                        holder.date.setVisibility(View.GONE);
                    }
                }
            }
        }

        if (TextUtils.isEmpty(entity.title)) {
            holder.title.setText("");
        } else {
            holder.title.setText(entity.title);
        }

        if (TextUtils.isEmpty(entity.speaker)) {
            holder.speaker.setText("");
        } else {
            holder.speaker.setText(entity.speaker);
        }

        // The icon is cleared explicitly in the else branch so a recycled view does not keep the
        // speaker mark.
        if (entity.bIsSpeaker) {
            holder.speaker.setCompoundDrawablesWithIntrinsicBounds(0, 0,
                    R.drawable.ic_person_white_24dp, 0);
        } else {
            holder.speaker.setCompoundDrawablesWithIntrinsicBounds(0, 0, 0, 0);
        }

        // String concatenation prints a null date, startTime or endTime as the text "null".
        holder.time.setText(entity.date + " " + entity.startTime + "-"
                + entity.endTime);

        if (TextUtils.isEmpty(entity.invitationCode)) {
            holder.invitationCode.setText("");
        } else {
            holder.invitationCode.setText(entity.invitationCode);
        }

        if (TextUtils.isEmpty(entity.courseDescription)) {
            holder.courseDescription.setText("");
        } else {
            holder.courseDescription.setText(entity.courseDescription);
        }

        // An empty count is shown as "0" followed by the tip string.
        if (TextUtils.isEmpty(entity.number)) {
            holder.number.setText("0"
                    + mContext.getString(R.string.rc_course_number_tip));
        } else {
            holder.number.setText(entity.number
                    + mContext.getString(R.string.rc_course_number_tip));
        }

        // status must parse as an integer. Status 4 shows the entry button with the appoint text.
        // Status 1 shows the disabled coming label. Statuses 2 and 5 show the entry button with
        // the join text. Every other value shows the end label plus the expired marker.
        switch (Integer.parseInt(entity.status)) {
            case 4:
                holder.entry.setText(mContext
                        .getString(R.string.rc_course_appoint));
                holder.entry.setVisibility(View.VISIBLE);
                holder.coming.setVisibility(View.GONE);
                holder.expired.setVisibility(View.GONE);
                break;
            case 1:
                holder.entry.setVisibility(View.GONE);
                holder.coming.setText(mContext
                        .getString(R.string.rc_course_coming));
                holder.coming.setVisibility(View.VISIBLE);
                holder.expired.setVisibility(View.GONE);
                break;
            case 2:
            case 5:
                holder.entry.setText(mContext
                        .getString(R.string.rc_course_join));
                holder.entry.setVisibility(View.VISIBLE);
                holder.coming.setVisibility(View.GONE);
                holder.expired.setVisibility(View.GONE);
                break;
            default:
                holder.entry.setVisibility(View.GONE);
                holder.coming
                        .setText(mContext.getString(R.string.rc_course_end));
                holder.coming.setVisibility(View.VISIBLE);
                holder.expired.setVisibility(View.VISIBLE);
                break;
        }

        return convertView;
    }

    class ItemClickListener implements OnClickListener {
        @Override
        public void onClick(View v) {
            // The holder comes from llContent's tag, set in getView.
            ViewHolder holder = (ViewHolder) v
                    .getTag();
            int position = holder.position;
            // Only status "3" opens the report screen. Every other status opens the detail screen.
            // Both screens get the entity as a Serializable extra and isList set to true.
            if ("3".equals(((CourseInfoEntity) mDatas.get(position)).status)) {
                // 跳转到课程报告页面
                Intent intent = new Intent(mContext,
                        RemoteClassroomReportActivity.class);
                intent.putExtra("entity",
                        (Serializable) mDatas.get(position));
                intent.putExtra("isList", true);
                mContext.startActivity(intent);
            } else {
                // 跳转到课程详情页面
                Intent intent = new Intent(mContext,
                        RemoteClassroomDetailActivity.class);
                intent.putExtra("entity",
                        (Serializable) mDatas.get(position));
                intent.putExtra("isList", true);
                mContext.startActivity(intent);
            }
        }
    }

    // 退课
    final void exitCourse(final String groupId){
        // Reads the user id, IM signature and avatar from the "UserInfo" preferences. A missing
        // value is appended as the text "null". With uid u1, sig s and avatar a, the content is
        // "u1_s_1&3&u1&s&a".
        PreferenceStore ss = new PreferenceStore(mContext, "UserInfo");
        String uid = ss.getString("user_id", null);
        String sig = ss.getString("imsign", null);
        String avatar = ss.getString("avatar", null);
        // uid_sig_1&消息类型&uid&sig&avatar
        StringBuilder sbStart = new StringBuilder();
        sbStart.append(uid)
                .append("_").append(sig)
                .append("_").append("1")
                .append("&").append(3)
                .append("&").append(uid)
                .append("&").append(sig)
                .append("&").append(avatar);
        String strContent = sbStart.toString();
        TIMMessage msg = new TIMMessage();
        TIMCustomElem elem = new TIMCustomElem();
        // Encoded with the platform default charset, while the success log below decodes it as
        // UTF-8.
        elem.setData(strContent.getBytes());
        elem.setDesc("0");
        // A return value of 1 from addElement stops here, so nothing is sent and the group is not
        // left.
        if(1 == msg.addElement(elem)) {
            return;
        }

        //发送消息
        TIMConversation con = TIMManager.getInstance().getConversation(TIMConversationType.Group, groupId);
        // Runs asynchronously. exitCourse returns before the message is sent, so callers cannot
        // know when, or whether, the group was left.
        con.sendMessage(msg, new TIMValueCallBack<TIMMessage>() {//发送消息回调

            @Override
            public void onError(int code, String desc) {
                LogUtils.e("CourseAdapter", "exit error" + code + ": " + desc);
            }

            @Override
            public void onSuccess(TIMMessage msg) {
                // Element 0 is the custom element added above.
                TIMCustomElem ele = (TIMCustomElem) msg.getElement(0);
                try {
                    LogUtils.i("CourseAdapter", "msgSystem send groupmsg exit  success :" + new String(ele.getData(),"utf-8"));
                } catch (UnsupportedEncodingException e) {
                    e.printStackTrace();
                }

                //发送完退组消息，再退组
                TIMGroupManager.getInstance().quitGroup(groupId, new TIMCallBack() {
                    @Override
                    public void onError(int code, String desc) {
                        LogUtils.e("CourseAdapter", "quit group error " + code + " " + desc);
                    }

                    @Override
                    public void onSuccess() {
                        LogUtils.i("CourseAdapter", "delete group success");
                        LogUtils.i("CourseAdapter", "WL_DEBUG onDestroy");
                        // The local group conversation is deleted only after quitGroup succeeds. A
                        // failed send or a failed quit leaves both the group and the conversation
                        // in place.
                        TIMManager.getInstance().deleteConversation(TIMConversationType.Group, groupId);
                    }
                });

            }

        });

    }

    class EntryClickListener implements OnClickListener {
        @Override
        public void onClick(View v) {

            // The throttle is checked before anything else, so even a click that later fails the
            // network check uses up the two-second window.
            if (!allowCheck()) {
                Toast.makeText(mContext,
                        mContext.getString(R.string.dh_room_tip),
                        Toast.LENGTH_SHORT).show();
                return;
            }

            ViewHolder holder = (ViewHolder) v.getTag();
            int position = holder.position;

            // With no network the click stops before the stored group is touched.
            if (!AppUtils.isNetworkAvailable(mContext)) {
                android.widget.Toast.makeText(mContext, mContext.getString(R.string.network_err),
                        android.widget.Toast.LENGTH_SHORT).show();
                return;
            }

            // Any group left over from an earlier course is removed from the session before
            // exitCourse is called. The previous group is therefore abandoned even if the user
            // cancels the dialog below or the new request fails.
            String gid= (String)Session.getSession().get("GroupID");
            if(!TextUtils.isEmpty(gid)) {
                Session.getSession().remove("GroupID");
                exitCourse(gid);
            }

            // The status is read from the entity at click time. A status other than "4", "2" or
            // "5" does nothing beyond the group exit above.
            if ("4".equals(((CourseInfoEntity) mDatas.get(position)).status)) {
                // 开课
                if (!AppUtils.shouldSkipCourseConfirm(mContext)) {
                    final MessageBoxDialog messageBoxDialog;
                    messageBoxDialog = new MessageBoxDialog((Activity) mContext,
                            68);
                    // The dialog is built from mContext cast to Activity, so this adapter must be
                    // created with an Activity context. A result of 7 cancels the action.
                    int code = messageBoxDialog.showMessage(
                            mContext.getString(R.string.rc_tips_start_text),
                            mContext.getString(R.string.button_cancel));
                    if (7 == code) {
                        return;
                    }
                }

                // The thread-pool executor lets this task run alongside other AsyncTasks instead
                // of queueing behind them on the serial executor.
                new OpenCourseAsyncAccessTask(
                        (CourseInfoEntity) mDatas.get(position))
                        .executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
            } else if ("2".equals(((CourseInfoEntity) mDatas.get(position)).status)
                    || "5".equals(((CourseInfoEntity) mDatas.get(position)).status)) {
                if (!AppUtils.shouldSkipCourseConfirm(mContext)) {
                    final MessageBoxDialog messageBoxDialog;
                    messageBoxDialog = new MessageBoxDialog((Activity) mContext,
                            68);
                    int code = messageBoxDialog.showMessage(
                            mContext.getString(R.string.rc_tips_init_text),
                            mContext.getString(R.string.button_cancel));
                    if (7 == code) {
                        return;
                    }
                }

                // 入课
                new JoinCourseAsyncAccessTask(
                        (CourseInfoEntity) mDatas.get(position))
                        .executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
            }
        }
    }

    /**
     * Joins by the entity's invitation code. The server's message field, when present, is returned
     * as a string that onPostExecute reads as a result code.
     */
    class JoinCourseAsyncAccessTask extends AsyncTask<Void, Void, String> {
        private CourseInfoEntity mCourseInfoEntity = null;

        public JoinCourseAsyncAccessTask(CourseInfoEntity courseinfoentity) {
            this.mCourseInfoEntity = courseinfoentity;
        }

        @Override
        protected String doInBackground(Void... params) {

            PreferenceStore ps = new PreferenceStore(mContext,
                    "UserInfo");
            String message = null;
            String userId = ps.getString("user_id", null);
            // Runs on the background thread. When ret is null, message stays null and
            // onPostExecute shows the join-failure toast.
            JSONObject ret = HttpDao.joinClassRoom(
                    mCourseInfoEntity.invitationCode, userId, "mobile");
            if (ret != null) {
                LogUtils.e(TAG, "join course result = " + ret.toString());
                JSONObject data = ret.optJSONObject("data");
                if (data != null) {
                    // When the response carries data, the entity passed in is replaced by a new
                    // one built from the response. Otherwise the original entity is kept and is
                    // what case 0 publishes.
                    mCourseInfoEntity = new CourseInfoEntity();

                    mCourseInfoEntity.cm_stime = data
                            .optString("cm_stime");
                    mCourseInfoEntity.cm_etime = data
                            .optString("cm_etime");
                    String start = AppUtils
                            .formatDateTime(mCourseInfoEntity.cm_stime);
                    String end = AppUtils
                            .formatDateTime(mCourseInfoEntity.cm_etime);

                    mCourseInfoEntity.courseId = data.optString("cm_id");
                    mCourseInfoEntity.title = data.optString("cm_name");
                    mCourseInfoEntity.speaker = data
                            .optString("realname");

                    mCourseInfoEntity.imsign = data
                            .optString("imsign");
                    mCourseInfoEntity.uid = data.optString("uid");

                    // Takes characters 0–9 of the formatted start as the date, and characters
                    // 11–15 of the start and end as times of day. A formatted string shorter than
                    // 16 characters makes substring throw.
                    mCourseInfoEntity.date = start.substring(0, 10);
                    mCourseInfoEntity.startTime = start.substring(11, 16);
                    mCourseInfoEntity.endTime = end.substring(11, 16);

                    mCourseInfoEntity.invitationCode = data
                            .optString("cm_invitation_code");
                    mCourseInfoEntity.courseDescription = data
                            .optString("cm_desc");
                    mCourseInfoEntity.roomId = data
                            .optString("cm_roomid");
                    mCourseInfoEntity.relationId = data
                            .optString("cm_relationid");
                    mCourseInfoEntity.cm_login_from = data.optString("cm_login_from");

                    mCourseInfoEntity.number = data
                            .optString("cm_number");

                    mCourseInfoEntity.status = data.optString("cm_status");

                    String likes = data.optString("cm_likes");
                    String likeIt = data.optString("crm_like_it");
                    // Both counters share one try block. If cm_likes does not parse, crm_like_it
                    // is never parsed, and both keep the entity's initial values.
                    try {
                        mCourseInfoEntity.cm_likes = Integer.parseInt(likes);
                        mCourseInfoEntity.crm_like_it = Integer.parseInt(likeIt);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }

                    // Marks the current user as speaker when the stored user id matches the uid in
                    // the response.
                    if (userId.equals(mCourseInfoEntity.uid)) {
                        mCourseInfoEntity.bIsSpeaker = true;
                    } else {
                        mCourseInfoEntity.bIsSpeaker = false;
                    }
                }

                // optString returns an empty string when message is absent, and onPostExecute
                // treats that like a null message: it shows the failure toast.
                message = ret.optString("message");

            }

            return message;
        }

        @Override
        protected void onPostExecute(String result) {
            super.onPostExecute(result);

            AppUtils.dismissProgressDialog();

            // The message must be an integer string. Codes 1–3 show their own toast. 0 publishes
            // the entity and broadcasts. Any other number only closes the progress dialog.
            if (!TextUtils.isEmpty(result)) {
                switch (Integer.parseInt(result)) {
                    case 1:
                        android.widget.Toast.makeText(mContext,
                                mContext.getString(R.string.rc_tips_teacher_enter),
                                android.widget.Toast.LENGTH_SHORT).show();
                        break;

                    case 2:
                        android.widget.Toast.makeText(mContext,
                                mContext.getString(R.string.rc_tips_unaccess_launch),
                                android.widget.Toast.LENGTH_SHORT).show();
                        break;

                    case 3:
                        android.widget.Toast.makeText(mContext,
                                mContext.getString(R.string.rc_tips_course_end),
                                android.widget.Toast.LENGTH_SHORT).show();
                        break;

                    case 0:
                        // Publishes the entity before sending the broadcast, so receivers of the
                        // action find the new course through MyApplication.
                        MyApplication.getInstance().setCurCourseInfo(
                                mCourseInfoEntity);
                        Intent intent = new Intent("com.tencent.avsdk.ACTION_CREATE_ROOM_NUM_COMPLETE");
                        mContext.sendBroadcast(intent);
                        break;

                    default:
                        break;
                }
            } else {
                // Reached when the request returned nothing or carried no message.
                android.widget.Toast.makeText(mContext,
                        mContext.getString(R.string.rc_tips_join_failure),
                        android.widget.Toast.LENGTH_SHORT).show();
            }
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();

            AppUtils.showProgressDialog(mContext, mContext.getString(R.string.rc_joining));
        }
    }


    /**
     * Opens the classroom for the entity's courseId. Unlike the join task, it publishes the entity
     * it was given unchanged.
     */
    class OpenCourseAsyncAccessTask extends AsyncTask<Void, Void, Boolean> {
        private CourseInfoEntity mCourseInfoEntity = null;

        public OpenCourseAsyncAccessTask(CourseInfoEntity courseinfoentity) {
            this.mCourseInfoEntity = courseinfoentity;
        }

        @Override
        protected Boolean doInBackground(Void... params) {
            Boolean success = false;
            // Only the "success" flag decides the result. A missing flag reads as false.
            JSONObject ret = HttpDao.openClassRoom(mCourseInfoEntity.courseId, "mobile");
            if (ret == null) {
                return false;
            } else {
                LogUtils.e(TAG, "join course result = " + ret.toString());
                success = ret.optBoolean("success");
            }

            return success;
        }

        @Override
        protected void onPostExecute(Boolean result) {
            super.onPostExecute(result);

            AppUtils.dismissProgressDialog();

            // Unboxes a Boolean. doInBackground returns false for a null response, so result here
            // is never null.
            if (result) {
                MyApplication.getInstance().setCurCourseInfo(mCourseInfoEntity);
                Intent intent = new Intent("com.tencent.avsdk.ACTION_CREATE_ROOM_NUM_COMPLETE");
                mContext.sendBroadcast(intent);
            } else {
                android.widget.Toast.makeText(mContext,
                        mContext.getString(R.string.rc_tips_open_failure),
                        android.widget.Toast.LENGTH_SHORT).show();
            }
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();

            AppUtils.showProgressDialog(mContext, mContext.getString(R.string.rc_opening));
        }
    }

    /**
     * Per-row cache of child views, plus the index of the row it currently shows.
     */
    class ViewHolder {
        int position;
        LinearLayout llContent;
        TextView date;
        TextView title;
        TextView speaker;
        TextView time;
        TextView invitationCode;
        TextView courseDescription;
        DrawableCenterButton entry;
        Button coming;
        TextView number;
        TextView expired;

        ViewHolder() {
            // Starts at -1 until getView binds the holder to a row.
            position = -1;
        }

    }

}
