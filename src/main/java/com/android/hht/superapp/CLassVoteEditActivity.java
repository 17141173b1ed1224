/*
 * Builds and submits a class vote from a form with a title, at least two options, target classes,
 * an end time, a vote type, receivers and a group-push toggle. On creation it reads the user id
 * from preferences, registers with EventBus, wires the views, sets a default end time one day
 * ahead shown with minutes as 00, and fetches the user's classes in the background to list them as
 * checkboxes. The type and receiver choices reach showReceiver as SelectionEvents, and the
 * date-time dialog updates the end-time fields and the too-early flag. Publishing runs dataVerify,
 * which either builds a ClassVoteEntity or shows a toast and returns null; CreateVoteAsyncTask
 * then posts the entity and finishes the activity on success. Fields such as tmpSelectClassName,
 * mClssInfoList, tmpEndHour and mEndTime carry state between these steps.
 */
package com.android.hht.superapp;

import com.android.hht.superproject.RootActivity;

import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.os.AsyncTask;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.View.OnTouchListener;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.CompoundButton.OnCheckedChangeListener;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.RelativeLayout.LayoutParams;
import android.widget.TextView;
import android.widget.TimePicker;
import android.widget.Toast;
import android.widget.ToggleButton;

import com.android.hht.superapp.dialog.DateTimePickerDialog;
import com.android.hht.superapp.entity.ClassInfo;
import com.android.hht.superapp.entity.ClassVoteEntity;
import com.android.hht.superapp.net.HttpDao;
import com.android.hht.superapp.util.LogUtils;
import com.android.hht.superproject.dialog.ConfirmDialog;
import com.android.hht.superproject.dialog.ConfirmListener;
import com.android.hht.superproject.event.SelectionEvent;
import com.android.hht.superproject.http.JsonResultParser;
import com.android.hht.superproject.util.AppUtils;
import com.android.hht.superproject.util.PreferenceStore;
import com.android.hht.superproject.view.ReceiverPopup;
import com.android.hht.superproject.view.WheelPickerPopup;
import com.umeng.analytics.MobclickAgent;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.GregorianCalendar;
import java.util.HashMap;
import java.util.Locale;
import java.util.Map;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 发起投票Activity。
 */
public class CLassVoteEditActivity extends RootActivity implements OnClickListener, OnTouchListener,
        ConfirmListener {

    /**
     * These three codes are compared with the result code in onActivityResult, not the request
     * code; NO_CHOICE only warns when the type text is still empty.
     */
    private final static int NO_CHOICE = 200; // 无选项

    private final static int SINGLE_CHOICE = 300; // 单选

    private final static int MULTI_CHOICE = 400; // 多选

    /**
     * Comma-joined names of the checked classes, rebuilt by every checkbox change in showClass;
     * dataVerify matches these names against mClssInfoList to collect class ids and rejects the
     * vote while this is null or empty.
     */
    StringBuffer tmpSelectClassName = null;

    CLassVoteEditActivity mContext;

    private LinearLayout selectreceiver_layout; // 投票类型 - 接受人 - 所在layout
    private LinearLayout classvote_add_selecttype_layout; // 投票类型 - 单选/多选 - 所在layout

    private LinearLayout classvote_add_selectclass_layout; // 选择班级layout

    private ArrayList mDatas;

    LinearLayout class_vote_edit_layout;
    LinearLayout class_vote_edit_showclass_layout;

    private TextView classvote_add_showselectclass_tv; // 用来显示所选择的班级

    TextView classvote_add_showselectendtime_tv; // 用来显示投票截止时间

    private TextView classvote_add_showselecttype_tv; // 用来显示投票的类型（单选还是多选）

    private TextView showselectreceiver_tv; // 用来显示投票的接受人

    private EditText class_vote_input_theme; // 用来输入投票的主题

    private LinearLayout item1_layout; // 投票条目 1
    private LinearLayout item2_layout; // 投票条目 2

    private EditText class_vote_edut_input_et1;
    private EditText class_vote_edut_input_et2;

    /**
     * Incremented by addItem and decremented by each row's delete button; it sets the hint number
     * of a new row (nowItemCount + 2) and the largest multi-choice count offered in the type
     * picker (2 + nowItemCount).
     */
    int nowItemCount = 0; // 除默认2个条目外新增的条目数

    /**
     * addItem adds a row only while the child count of class_vote_edit_layout is below this value.
     */
    private int itemCount = 8; // 最多可添加的条目数

    /**
     * Set from the displayed end date through AppUtils.dateToTimestamp, both at start-up and after
     * each end-time pick, and sent as the entity's end time.
     */
    public String mEndTime;

    Calendar calendar;

    /**
     * Static, so it is shared by all instances and outlives a single activity; paserJSON2ClassInfo
     * replaces its contents after each non-empty parse, and dataVerify reads it to turn class
     * names into ids.
     */
    static private ArrayList mClssInfoList = new ArrayList();

    /**
     * True while the class list is collapsed: collapsing removes the checkbox rows and shows the
     * chosen names; expanding clears the choice and fetches the list again.
     */
    private boolean flag = false;

    private static final int SELECT_STARTTIME = 0;

    private static final int SELECT_ENDTIME = 1;

    /**
     * Seeded in initView to tomorrow at the current hour with minute 0, passed to the picker as
     * initial values, overwritten by the picker listener and formatted by formatDate.
     */
    int my_year, my_month, my_day, my_hour, my_minute;

    String initEndDateTime;

    /**
     * End time in epoch milliseconds; dataVerify compares it, in seconds, with the current time.
     */
    long tmpEndHour = 0;

    String uid;

    /**
     * Set by the date-time listener when the chosen time is not after the reference hour;
     * dataVerify refuses to build the entity while it is true.
     */
    boolean isTipCurrentHour = false;

    private ToggleButton toggle;// 是否推送班级群

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_classvote_edit);
        mContext = this;
        // Falls back to an empty string when no id is stored; the same uid goes to the class
        // request and into the vote entity.
        uid = new PreferenceStore(mContext, "UserInfo").getString("user_id", "");

        // Paired with the unregister call in onDestroy; the registration lets showReceiver receive
        // the type and receiver choices.
        EventBus.getDefault().register(this);
        // initView must run before initTimeData, which writes to the end-time view.
        initView();
        initData();
        initTimeData();

        // The task shows a progress dialog before the request and fills the class list on the UI
        // thread once the reply arrives.
        new UserClassNameAsynctask().executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
    }

    private void initTimeData() {
        Calendar calendar = Calendar.getInstance();
        // Calendar is lenient by default, so an hour beyond 23 rolls into the next day: at 15:40
        // the hour becomes 39, which gives 15:40 on the following day.
        calendar.set(Calendar.HOUR_OF_DAY, calendar.get(Calendar.HOUR_OF_DAY) + 24); // 默认设置为投票的截止时间是在发起投票24小时以后
        SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd HH:00",
                Locale.getDefault());
        initEndDateTime = format.format(calendar.getTime());
        // tmpEndHour keeps the real minutes (15:40 in that example), while the displayed text and
        // mEndTime use the hour with minutes 00 (15:00).
        tmpEndHour = calendar.getTime().getTime();
        classvote_add_showselectendtime_tv.setText(initEndDateTime);// 显示默认的投票结束时间
        // 设置投票的结束时间.
        if (initEndDateTime != null) {
            // mEndTime is derived from the displayed text, so the value sent matches what the user
            // sees.
            mEndTime = AppUtils.dateToTimestamp(initEndDateTime);
        }
    }

    private void initView() {
        class_vote_input_theme = (EditText) findViewById(R.id.class_vote_input_theme);
        // The theme field is limited to 80 characters; option rows added later use a limit of 40.
        class_vote_input_theme.addTextChangedListener(new TextChangedWatcher(class_vote_input_theme, 80));
        // onTouch lets this multi-line field scroll its own text inside a scrolling parent.
        class_vote_input_theme.setOnTouchListener(this);
        ((Button) findViewById(R.id.sendvoc_cancel_btn)).setOnClickListener(this);
        TextView tv = (TextView) findViewById(R.id.common_title_text);
        tv.setText(R.string.classvote_edit_add_vote);

        TextView mRightTV = (TextView) findViewById(R.id.common_title_right_btn);
        mRightTV.setOnClickListener(this);
        mRightTV.setText(R.string.classvote_edit_release);
        mRightTV.setVisibility(View.VISIBLE);

        TextView mAddViewTV = (TextView) findViewById(R.id.iv_class_vote_edit_add_voteview);
        mAddViewTV.setOnClickListener(this);
        class_vote_edit_layout = (LinearLayout) findViewById(R.id.class_vote_edit_layout);

        classvote_add_selectclass_layout = (LinearLayout) findViewById(R.id.classvote_add_selectclass_layout);
        classvote_add_selecttype_layout = (LinearLayout) findViewById(R.id.classvote_add_selecttype_layout);
        selectreceiver_layout = (LinearLayout) findViewById(R.id.classvote_add_selectreceiver_layout);

        selectreceiver_layout.setOnClickListener(this);
        classvote_add_selecttype_layout.setOnClickListener(this);

        class_vote_edit_showclass_layout = (LinearLayout) findViewById(R.id.class_vote_edit_showclass_layout);

        classvote_add_showselecttype_tv = (TextView) findViewById(R.id.classvote_add_showselecttype_tv);
        // The default type is single choice; dataVerify compares this text with the same resource
        // string to pick the vote type.
        classvote_add_showselecttype_tv.setText(getResources().getString(R.string.votetype_single_choice));

        item1_layout = (LinearLayout) findViewById(R.id.class_vote_edit_item1);
        class_vote_edut_input_et1 = (EditText) item1_layout.findViewById(R.id.vote_item_et);
        class_vote_edut_input_et1.setHint(String.format(getResources()
                .getString(R.string.classvote_edit_hint_item), 1));

        item2_layout = (LinearLayout) findViewById(R.id.class_vote_edit_item2);
        class_vote_edut_input_et2 = (EditText) item2_layout.findViewById(R.id.vote_item_et);
        class_vote_edut_input_et2.setHint(String.format(getResources()
                .getString(R.string.classvote_edit_hint_item), 2));

        classvote_add_selectclass_layout.setOnClickListener(this);
        classvote_add_showselectclass_tv = (TextView) findViewById(R.id.classvote_add_showselectclass_tv);
        // The arrow is rotated 180 degrees to mark the list as expanded; the collapse branch in
        // onClick restores the unrotated drawable.
        Drawable mDrawable = AppUtils.rotateDrawable(mContext, R.drawable.btn_more_background, 180);
        classvote_add_showselectclass_tv.setCompoundDrawablesWithIntrinsicBounds(null, null,
                mDrawable, null);
        classvote_add_showselectendtime_tv = (TextView) findViewById(R.id.classvote_add_showselectendtime_tv);
        classvote_add_showselectendtime_tv.setOnClickListener(this);
        showselectreceiver_tv = (TextView) findViewById(R.id.classvote_add_showselectreceiver_tv);

        // Reference time captured once at creation and never advanced; the picker's minimum date,
        // the picker's month and the too-early check in the date-time listener all read it.
        calendar = Calendar.getInstance(Locale.CHINA);
        my_year = calendar.get(Calendar.YEAR);
        my_month = calendar.get(Calendar.MONTH);
        // The picker opens on tomorrow at the current hour with minute 0, in line with the default
        // end time.
        my_day = calendar.get(Calendar.DATE) + 1;
        my_hour = calendar.get(Calendar.HOUR_OF_DAY);
        my_minute = 0;
        toggle = (ToggleButton) findViewById(R.id.class_vote_toogle);
    }

    private void initData() {
        mDatas = new ArrayList();
        for (int i = 0; i < 2; i++) {
            mDatas.add("hint");
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.sendvoc_cancel_btn: // 取消投票的编辑
                // Cancelling asks for confirmation first; dialogConfrim closes the activity only
                // after the user confirms.
                ConfirmDialog cd = new ConfirmDialog(this);
                cd.setConfirmListener(this);
                cd.showContent(R.string.classvote_edit_tip_cancel);
                break;
            case R.id.iv_class_vote_edit_add_voteview: // 添加投票条目
                addItem();
                break;
            case R.id.common_title_right_btn: // 编辑完成，发起投票。
                // A null result means dataVerify has already shown a toast naming the problem, so
                // no request is sent.
                ClassVoteEntity dataEntity = dataVerify();
                if (dataEntity != null) {
                    new CreateVoteAsyncTask().executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR,
                            dataEntity);
                }
                break;
            case R.id.classvote_add_selectclass_layout: // 选择班级
                // Expanding clears the stored selection text, so earlier choices no longer count,
                // then reloads the classes to rebuild the checkbox rows.
                if (flag) {
                    if (tmpSelectClassName != null && tmpSelectClassName.length() > 0) {
                        tmpSelectClassName.delete(0, tmpSelectClassName.length());
                    }
                    Drawable mUpDrawable = AppUtils.rotateDrawable(mContext, R.drawable.btn_more_background,
                            180);
                    classvote_add_showselectclass_tv.setCompoundDrawablesWithIntrinsicBounds(null,
                            null, mUpDrawable, null);
                    classvote_add_showselectclass_tv.setText("");
                    new UserClassNameAsynctask().executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
                    flag = false;
                } else {
                    // Collapsing removes the checkbox rows but keeps tmpSelectClassName, which
                    // dataVerify still needs, and shows the chosen names as text.
                    classvote_add_showselectclass_tv.setCompoundDrawablesWithIntrinsicBounds(0, 0,
                            R.drawable.btn_more_background, 0);
                    class_vote_edit_showclass_layout.removeAllViews();
                    flag = true;
                    if (tmpSelectClassName != null) {
                        classvote_add_showselectclass_tv.setText(tmpSelectClassName.toString());
                    }
                }
                break;
            case R.id.classvote_add_selecttype_layout: // 选择投票类型（单选/多选）
                // Options available = 2 fixed rows + added rows. With nowItemCount 3 this is 5, so
                // multi-choice labels for 2 to 5 are built (four entries) and "单选" is inserted at
                // index 0, giving five choices.
                int initMaxSelected = 2;
                initMaxSelected += nowItemCount;
                LogUtils.e("PP", "nowItemCount  选项的个数  == " + initMaxSelected);
                String format = getResources().getString(R.string.votetype_multi_choice);
                ArrayList datas = new ArrayList();
                for (int i = 2; i <= initMaxSelected; i++) {
                    datas.add(String.format(format, i));
                }
                // dataVerify treats the type as single choice only when the shown text equals the
                // votetype_single_choice resource; any other text goes down the multi-choice path,
                // so this label and that resource must agree.
                datas.add(0, "单选"); // 添加“单选”
                WheelPickerPopup wp = new WheelPickerPopup(mContext, datas);
                wp.showPopupWindowForGravity(v, Gravity.BOTTOM);
                break;
            case R.id.classvote_add_selectreceiver_layout: // 投票的接受人
                ArrayList receiverDatas = new ArrayList();
                // The popup lists the names in vote_receiver_type; dataVerify maps the chosen
                // names back to codes through the index in the same array.
                String[] mResources = getResources().getStringArray(R.array.vote_receiver_type);
                for (int i = 0; i < mResources.length; i++) {
                    receiverDatas.add(mResources[i]);
                }
                ReceiverPopup rp = new ReceiverPopup(this, receiverDatas);
                rp.showPopupWindowForGravity(v, Gravity.BOTTOM);
                break;
            case R.id.classvote_add_showselectendtime_tv:
                showTimeChooseDialog(SELECT_ENDTIME);
                break;
        }
    }

    /**
     * 添加一个投票条目
     */
    private void addItem() {
        // Each new row carries a ViewHolder as its tag, which the delete listener and
        // getVoteItemContent use to reach its button and text field; the first added row gets hint
        // number 3.
        if (class_vote_edit_layout.getChildCount() < itemCount) {
            nowItemCount += 1;
            View view = LayoutInflater.from(mContext).inflate(R.layout.vote_item_lo, null);
            final ViewHolder holder = new ViewHolder();
            holder.tmpView = view;
            holder.delIbtn = (ImageButton) view.findViewById(R.id.del_ibtn);
            holder.delIbtn.setVisibility(View.VISIBLE);
            holder.inputEdit = (EditText) view.findViewById(R.id.vote_item_et);
            holder.inputEdit.setFocusable(true);
            holder.inputEdit.setFocusableInTouchMode(true);
            // Focus moves to the new row so the user can type the option at once.
            holder.inputEdit.requestFocus();
            view.setTag(holder);

            // The delete listener looks for the child whose holder owns the clicked button,
            // removes it, then renumbers the remaining rows.
            holder.delIbtn.setOnClickListener(new OnClickListener() {

                @Override
                public void onClick(View v) {
                    nowItemCount--;
                    // This local count shadows the itemCount field inside the listener.
                    int itemCount = class_vote_edit_layout.getChildCount();
                    LogUtils.e("PP", "投票项的大小 === " + itemCount);
                    for (int i = 0; i < itemCount; i++) {
                        View tmpView = class_vote_edit_layout.getChildAt(i);
                        if (tmpView != null) {
                            ViewHolder tmpHolder = (ViewHolder) tmpView.getTag();
                            if (tmpHolder != null) {
                                View delIBtn = tmpHolder.delIbtn;
                                if (delIBtn == v) {
                                    class_vote_edit_layout.removeView(tmpHolder.tmpView);
                                    break;
                                }
                            }

                        }
                    }
                    // Empty rows are renumbered by position as i + 3: after deleting the second of
                    // three added rows, the remaining empty ones read 3 and 4; rows that already
                    // hold text keep their old hint.
                    int formateChildCount = class_vote_edit_layout.getChildCount();
                    for (int i = 0; i < formateChildCount; i++) {
                        View tmpView = class_vote_edit_layout.getChildAt(i);
                        ViewHolder tmpHolder = (ViewHolder) tmpView.getTag();
                        if (TextUtils.isEmpty(tmpHolder.inputEdit.getText())) {
                            LogUtils.e("PP", "投票项的内容为空");
                            tmpHolder.inputEdit.setHint(String.format(
                                    getResources().getString(R.string.classvote_edit_hint_item),
                                    i + 3));
                        } else {
                            LogUtils.e("PP", "投票项的内容不为空");
                        }
                    }
                }
            });
            // The hint number is the row's position among all options, counting the two fixed
            // rows, e.g. 3 for the first added row.
            holder.inputEdit.setHint(String.format(getResources().getString(R.string.classvote_edit_hint_item),
                    nowItemCount + 2));
            holder.inputEdit.addTextChangedListener(new TextChangedWatcher(holder.inputEdit, 40));
            class_vote_edit_layout.addView(view);
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        boolean bHandled;
        // Back is handled on ACTION_DOWN only and consumed, with an exit confirmation shown; every
        // other key goes to the default handling.
        if (KeyEvent.KEYCODE_BACK == keyCode && event.getAction() == KeyEvent.ACTION_DOWN) {
            bHandled = true;
            ConfirmDialog cd = new ConfirmDialog(this);
            cd.setConfirmListener(this);
            cd.showContent(R.string.classvote_edit_tip_exit);
        } else {
            bHandled = super.onKeyDown(keyCode, event);
        }
        return bHandled;
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // MULTI_CHOICE takes its label from the "multi" extra and leaves the text unchanged when
        // no data is returned.
        switch (resultCode) {
            case SINGLE_CHOICE:
                classvote_add_showselecttype_tv
                        .setText(R.string.votetype_single_choice);
                break;
            case MULTI_CHOICE:
                if (data != null) {
                    String multiType = data.getStringExtra("multi");
                    classvote_add_showselecttype_tv.setText(multiType);
                }
                break;
            case NO_CHOICE:
                if (TextUtils.isEmpty(classvote_add_showselecttype_tv.getText().toString())) {
                    Toast.makeText(getApplicationContext(),
                            getResources().getString(R.string.tip_votetype),
                            Toast.LENGTH_SHORT)
                            .show();
                }
                break;
        }
        super.onActivityResult(requestCode, resultCode, data);
    }

    /**
     * 请求后台，获取该用户下的班级信息。
     */
    class UserClassNameAsynctask extends AsyncTask<Void, Void, JSONObject> {

        @Override
        protected JSONObject doInBackground(Void... arg0) {
            // Runs off the UI thread; the JSON reply, or null, is handled in onPostExecute.
            return HttpDao.getClassinfo(uid);
        }

        @Override
        protected void onPostExecute(JSONObject result) {
            AppUtils.dismissProgressDialog();
            // On a null reply the progress dialog is dismissed and nothing else is shown.
            if (null != result) {
                if (JsonResultParser.isSuccess(result)) {
                    JSONArray mArray = result
                            .optJSONArray("data");
                    // Parsing also replaces the static mClssInfoList, which dataVerify later uses
                    // to look up class ids.
                    ArrayList tmpClassList = paserJSON2ClassInfo(mArray);
                    if (tmpClassList != null && tmpClassList.size() > 0) {
                        showClass(tmpClassList);// ui显示班级信息
                    } else {
                        AppUtils.showToast(getApplicationContext(), R.string.tip_comments_nodata);
                    }
                } else {
                    String errorInfo = JsonResultParser.getMessage(result);
                    AppUtils.showToast(getApplicationContext(), errorInfo);
                }
            }
            super.onPostExecute(result);
        }

        @Override
        protected void onPreExecute() {
            AppUtils.showProgressDialog(mContext);
            super.onPreExecute();
        }

    }

    /**
     * 展示班级信息
     *
     * @param tmpClassList 班级信息列表
     */
    final void showClass(ArrayList tmpClassList) {
        // Appends one checkbox row per class without clearing the layout first; onClick's collapse
        // branch removes the rows before the next reload.
        ClassInfo mClassInfo = null;
        for (int i = 0; i < tmpClassList.size(); i++) {
            final ViewHolderShowClass vhsc = new ViewHolderShowClass();
            RelativeLayout itemLayout = (RelativeLayout) LayoutInflater.from(mContext).inflate(
                    R.layout.class_vote_edit_item, null);
            LayoutParams lp = new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
            // Each row gets a 20-pixel top margin.
            lp.setMargins(0, 20, 0, 0);
            itemLayout.setLayoutParams(lp);
            itemLayout.setTag(vhsc);
            vhsc.itemcb = (CheckBox) itemLayout.findViewById(R.id.class_selected);
            vhsc.itemcb.setOnCheckedChangeListener(new OnCheckedChangeListener() {

                @Override
                public void onCheckedChanged(CompoundButton view, boolean isChecked) {
                    // Every check change rebuilds the buffer from all checked rows in layout
                    // order, so checking A and then C, or C and then A, gives "A,C".
                    tmpSelectClassName = new StringBuffer();
                    int size = class_vote_edit_showclass_layout.getChildCount();
                    for (int j = 0; j < size; j++) {
                        View inView = class_vote_edit_showclass_layout.getChildAt(j);
                        if (inView != null) {
                            ViewHolderShowClass itemHolder = (ViewHolderShowClass) inView.getTag();
                            if (itemHolder != null) {
                                if (itemHolder.itemcb.isChecked()) {
                                    if (tmpSelectClassName.length() > 0) {
                                        tmpSelectClassName.append(",");
                                    }
                                    tmpSelectClassName.append(itemHolder.className.getText());
                                }
                            }
                        }
                    }

                }
            });
            // className is assigned after the listener is attached, but the listener reads it only
            // when a box changes, and by then it is set.
            vhsc.className = (TextView) itemLayout.findViewById(R.id.class_item_name);
            mClassInfo = (ClassInfo) tmpClassList.get(i);
            vhsc.className.setText(mClassInfo.getClassName());
            class_vote_edit_showclass_layout.addView(itemLayout);
        }
    }

    /**
     * 用于投票条目显示
     */
    class ViewHolder {
        View tmpView;
        ImageButton delIbtn;
        EditText inputEdit;
    }

    /**
     * 用于投票班级显示列表显示
     */
    class ViewHolderShowClass {
        View tmpView;
        CheckBox itemcb;
        TextView className;
    }

    /**
     * 限制输入的字符数
     */
    class TextChangedWatcher implements TextWatcher {

        /**
         * Holds the sequence passed to beforeTextChanged, which afterTextChanged tests against the
         * limit.
         */
        private CharSequence temp;

        private int inputCharMaxNum;

        private int editStart;

        private int editEnd;

        EditText mEditText = null;

        public TextChangedWatcher(EditText et, int maxNum) {
            mEditText = et;
            inputCharMaxNum = maxNum; // 最大输入字符数
            temp = "";
        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {

        }

        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            temp = s;
        }

        @Override
        public void afterTextChanged(Editable s) {
            // When over the limit, the range from one before the cursor start to the cursor end is
            // deleted, the text is set back into the field and the cursor is placed at the limit.
            editStart = mEditText.getSelectionStart();
            editEnd = mEditText.getSelectionEnd();
            if (temp.length() > inputCharMaxNum) {
                s.delete(editStart - 1, editEnd);
                int tempSelection = inputCharMaxNum;
                mEditText.setText(s);
                mEditText.setSelection(tempSelection);
            } else {
                // Under the limit the cursor is kept at the end of the current selection.
                mEditText.setSelection(editEnd);
            }
        }
    }

    /**
     * 获取用户输入的数据，检测格式是否正确
     *
     * @return 校验通过的投票数据，否则为 null
     */
    private ClassVoteEntity dataVerify() {
        // Checks run in a fixed order (title, options, classes, end time, type, receivers, the
        // too-early flag); the first failure shows its toast and returns null.
        ClassVoteEntity mVoteObject = new ClassVoteEntity();
        mVoteObject.setUid(uid);

        String mVoteTitle = class_vote_input_theme.getText().toString();
        if (TextUtils.isEmpty(mVoteTitle)) { // 判断投票主题是否为空
            AppUtils.showToast(getApplicationContext(), R.string.tip_votetitle_empty);
            return null;
        } else if (mVoteTitle.length() <= 1) {
            AppUtils.showToast(getApplicationContext(), R.string.tip_votetitle);
            return null;
        }

        mVoteObject.setVoteTitle(mVoteTitle);

        // Non-empty options are joined with commas, and splitting counts the pieces; a comma typed
        // inside an option counts as an extra piece here and stays in the string that is sent.
        String mVoteContent = getVoteItemContent().toString();
        String[] voteAnswer = mVoteContent.split(",");
        if (voteAnswer.length < 2) {
            AppUtils.showToast(getApplicationContext(), R.string.tip_voteitem);
            return null;
        }
        mVoteObject.setGroup_voteanswer(mVoteContent);

        // 验证V_maxselect和选项个数关系。
        String v_maxselect = "1";
        if (voteAnswer.length < Integer.parseInt(v_maxselect)) {
            AppUtils.showToast(getApplicationContext(), R.string.tip_classvote_min_item);
            return null;
        }

        // 班级
        StringBuffer mClassIdBuffer = new StringBuffer();
        if (tmpSelectClassName == null || tmpSelectClassName.length() <= 0) {
            AppUtils.showToast(getApplicationContext(), R.string.tip_classvote_class);
            return null;
        } else {
            // For each known class, the selected names are scanned and the id is appended when the
            // trimmed names match; a separator is added only when the match is not the first
            // selected name. With selection "A,B" and classes A (id 1) and B (id 2) listed in that
            // order, the result is "1,2".
            for (int k = 0; k < mClssInfoList.size(); k++) {
                ClassInfo tmpClassInfo = (ClassInfo) mClssInfoList.get(k);
                String[] tmpSelected = tmpSelectClassName.toString().split(",");
                for (int t = 0; t < tmpSelected.length; t++) {
                    if (tmpSelected[t].trim().equals(tmpClassInfo.getClassName().trim())) {
                        if (t > 0) {
                            mClassIdBuffer.append(",");
                        }
                        mClassIdBuffer.append(tmpClassInfo.getClassID());
                    }
                }
            }
        }
        mVoteObject.setClassID(mClassIdBuffer.toString());

        // Seconds since the epoch; the vote begins at the moment of publishing.
        long curHour = System.currentTimeMillis() / 1000;
        // 应该设置投票的开始时间默认为当前的投票时间。
        mVoteObject.setBeginTime(String.valueOf(curHour));
        // The end time must be strictly after now in whole seconds, so the default end time, one
        // day ahead, passes.
        if (tmpEndHour / 1000 <= curHour) {
            AppUtils.showToast(getApplicationContext(), R.string.tip_endtime_unavailable);
            return null;
        }
        // 设置结束时间
        mVoteObject.setEndTime(mEndTime);

        String strVoteType = classvote_add_showselecttype_tv.getText().toString();
        String single = getResources().getString(R.string.votetype_single_choice);
        if (!TextUtils.isEmpty(strVoteType)) {
            String voteType = "0";
            String v_max = "1"; // 投票类型，1:多选，0:单选
            if (single.equals(strVoteType)) { // 单选
                voteType = "0";
                v_max = "1";
            } else { // 多选
                // The multi-choice label must carry the maximum selection count starting at its
                // fourth character, because the run of digits from index 3 is read.
                v_max = strVoteType.substring(3).replaceFirst("\\D.*", "");
                // E.g. digits "4" followed by other text yield "4"; with only three options, 3 < 4
                // fails and a toast asks for more options.
                if (voteAnswer.length < Integer.parseInt(v_max)) {
                    AppUtils.showToast(getApplicationContext(), R.string.tip_classvote_min_item);
                    return null;
                }
                voteType = "1";
            }
            mVoteObject.setVoteType(voteType);
            mVoteObject.setV_maxselect(v_max);
        } else {
            // An empty type text returns null without a toast.
            return null;
        }

        String voreTyppeStr = new String();
        String showReceiver = showselectreceiver_tv.getText().toString();
        LogUtils.e("PP", "分割前的接收人字符串 == " + showReceiver);
        // Receiver names are mapped to codes through the parallel arrays vote_receiver_type and
        // vote_receiver_type_code at indexes 0 to 2; names matching none are skipped. If the shown
        // text lists the first and third names in that order, the result is code 0 and code 2
        // joined by a comma.
        if (!TextUtils.isEmpty(showReceiver)) {
            // 判断投票的接受人
            String[] receiverType = showReceiver.split(",");
            String[] mStarr = getResources().getStringArray(R.array.vote_receiver_type);
            String[] mCodearr = getResources().getStringArray(R.array.vote_receiver_type_code);
            for (int i = 0; i < receiverType.length; i++) {
                if (mStarr[0].equals(receiverType[i])) {
                    voreTyppeStr += mCodearr[0];
                } else if (mStarr[1].equals(receiverType[i])) {
                    if (!TextUtils.isEmpty(voreTyppeStr)) {
                        voreTyppeStr += "," + mCodearr[1];
                    } else {
                        voreTyppeStr += mCodearr[1];
                    }
                } else if (mStarr[2].equals(receiverType[i])) {
                    if (!TextUtils.isEmpty(voreTyppeStr)) {
                        voreTyppeStr += "," + mCodearr[2];
                    } else {
                        voreTyppeStr += mCodearr[2];
                    }
                }
            }
            mVoteObject.setVoters_type(voreTyppeStr);
        } else {
            AppUtils.showToast(getApplicationContext(), R.string.classvote_edit_selectreceiver);
            return null;
        }

        // The flag comes from the date-time listener, which sets it for a pick that is not after
        // the reference hour.
        if (isTipCurrentHour) {
            AppUtils.showToast(mContext, getString(R.string.tip_endtime));
            return null;
        }
        // The toggle's state decides whether the vote is pushed to the class group.
        mVoteObject.setVote_push_to_group(toggle.isChecked());
        return mVoteObject;
    }

    /**
     * 获取投票的选项信息
     */
    private StringBuffer getVoteItemContent() {
        // Fixed rows come first, then added rows in layout order, and empty fields are skipped:
        // "a", "" and "c" give "a,c".
        StringBuffer mBuffer = new StringBuffer();
        String itemInfo1 = class_vote_edut_input_et1.getText().toString();
        String itemInfo2 = class_vote_edut_input_et2.getText().toString();
        if (!TextUtils.isEmpty(itemInfo1)) {
            mBuffer.append(itemInfo1);
        }
        if (!TextUtils.isEmpty(itemInfo2)) {
            if (mBuffer.length() > 0) {
                mBuffer.append(",");
            }
            mBuffer.append(itemInfo2);
        }

        String tmpString = "";
        // 遍历投票项的内容。
        int itemChildCount = class_vote_edit_layout.getChildCount();

        // Each added row's ViewHolder tag supplies its text field.
        for (int i = 0; i < itemChildCount; i++) {
            View view = class_vote_edit_layout.getChildAt(i);
            if (view != null) {
                ViewHolder tmpHolder = (ViewHolder) view.getTag();
                tmpString = tmpHolder.inputEdit.getText().toString();
                if (!TextUtils.isEmpty(tmpString)) {
                    if (mBuffer.length() > 0) {
                        mBuffer.append(",");
                    }
                    mBuffer.append(tmpString);
                }
            }
        }
        return mBuffer;
    }

    /**
     * 发起投票 异步任务
     */
    class CreateVoteAsyncTask extends AsyncTask<ClassVoteEntity, Void, Map> {

        /**
         * Always false; it becomes the "false" key when the request returns nothing.
         */
        boolean flag = false;

        @Override
        protected Map doInBackground(ClassVoteEntity... params) {
            // The map holds a single entry, keyed "true" or "false" by the outcome, with the
            // server message or a network error text as its value.
            Map resultMap = new HashMap();
            JSONObject mJSONObj = HttpDao.createVote(params[0]);
            if (mJSONObj != null) {
                LogUtils.e("PP", "object == " + mJSONObj.toString());
                boolean success = JsonResultParser.isSuccess(mJSONObj);
                String desc = JsonResultParser.getMessage(mJSONObj);
                resultMap.put(String.valueOf(success), desc);
            } else {
                resultMap.put(String.valueOf(flag),
                        mContext.getResources().getString(
                                R.string.err_msg_bad_network_or_interface));
            }
            return resultMap;
        }

        @Override
        protected void onPostExecute(Map result) {
            AppUtils.dismissProgressDialog();
            if (result != null) {
                // The analytics event is recorded for every returned map, whether the request
                // succeeded or failed.
                MobclickAgent.onEvent(CLassVoteEditActivity.this, "number_of_votes", "发起投票次数");
                if (result.containsKey("true")) {
                    AppUtils.showToast(getApplicationContext(), R.string.tip_eventcomments_send);
                    // RESULT_OK tells the caller that a vote was created before this screen
                    // closes.
                    setResult(RESULT_OK);
                    finish();
                } else {
                    String errorDesc = (String) result.get(String.valueOf(false));
                    AppUtils.showToast(getApplicationContext(), errorDesc);
                }
            }
            super.onPostExecute(result);
        }

        @Override
        protected void onPreExecute() {
            AppUtils.showProgressDialog(mContext);
            super.onPreExecute();
        }
    }

    /**
     * 将后台返回的班级数组解析为班级信息列表
     *
     * @param array 班级数组
     */
    final ArrayList paserJSON2ClassInfo(JSONArray array) {
        ClassInfo tmpInfo = null;
        ArrayList tmpList = null;
        // A null or empty array returns null and leaves mClssInfoList as it was; otherwise
        // optString yields an empty string for a missing class_id or class_name.
        if (array != null && array.length() > 0) {
            tmpList = new ArrayList();
            for (int i = 0; i < array.length(); i++) {
                tmpInfo = new ClassInfo();
                JSONObject objArray = array.optJSONObject(i);
                tmpInfo.setClassID(objArray.optString("class_id"));
                tmpInfo.setClassName(objArray.optString("class_name"));
                tmpList.add(tmpInfo);
            }
            // The static list is replaced only after the whole array has been parsed.
            mClssInfoList.clear();
            mClssInfoList.addAll(tmpList);
            return tmpList;
        } else {
            return null;
        }
    }

    /**
     * Handles a picked date and time: it sets the too-early flag by comparing with the reference
     * calendar, rounds to a whole hour, and for the end-time type updates tmpEndHour, the
     * displayed text and mEndTime.
     */
    class MyOnDateTimeSetListener implements DateTimePickerDialog.OnDateTimeSetListener {

        int mType;

        public MyOnDateTimeSetListener(int type) {
            this.mType = type;
        }

        @Override
        public void onDateTimeSet(DatePicker datePicker, TimePicker timePicker, int years,
                                  int monthOfYear, int dayOfMonth, int hour, int minute) {
            int nyear = calendar.get(Calendar.YEAR);
            int nmonth = calendar.get(Calendar.MONTH);
            int ndayOfMonth = calendar.get(Calendar.DATE);
            int nhour = calendar.get(Calendar.HOUR_OF_DAY);

            // The tip flag is set when the chosen time is not later than the reference, comparing
            // year and month, then day, then hour. A choice in the same hour counts as too early. With a
            // reference of 14:xx, picking 14:30 that day sets the flag and picking 15:00 clears
            // it.
            if (nyear == years && nmonth == monthOfYear) {
                if (ndayOfMonth == dayOfMonth) {
                    if (nhour < hour) {
                        isTipCurrentHour = false;
                    } else {
                        isTipCurrentHour = true;
                    }
                } else if (ndayOfMonth < dayOfMonth) {
                    isTipCurrentHour = false;
                } else {
                    isTipCurrentHour = true;
                }
            } else if (nyear < years || (nyear == years && nmonth < monthOfYear)) {
                isTipCurrentHour = false;
            } else {
                isTipCurrentHour = true;
            }
            my_year = years;
            my_month = monthOfYear;
            my_day = dayOfMonth;
            LogUtils.e("PP", "minute == " + minute);
            // A non-zero minute rounds up to the next whole hour: 14:30 becomes 15:00, and 14:00
            // stays as it is.
            if (minute != 0) {
                my_hour = hour + 1;
                my_minute = 0;
            } else {
                my_hour = hour;
                my_minute = minute;
            }
            // GregorianCalendar is lenient, so an hour of 24 from rounding 23:10 rolls over to
            // 00:00 on the next day; the my_ fields are read back from it normalized.
            GregorianCalendar gc = new GregorianCalendar(years, monthOfYear, dayOfMonth, my_hour,
                    my_minute);
            my_year = gc.get(Calendar.YEAR);
            my_month = gc.get(Calendar.MONTH);
            my_day = gc.get(Calendar.DAY_OF_MONTH);
            my_hour = gc.get(Calendar.HOUR_OF_DAY);
            // Only the end-time type changes the stored end values; the start-time type leaves
            // them as they are.
            if (mType != SELECT_STARTTIME) {
                tmpEndHour = gc.getTimeInMillis();
                // formatDate(false) adds no extra hour, so the text matches gc.
                initEndDateTime = formatDate(false);
                classvote_add_showselectendtime_tv.setText(initEndDateTime);
                mEndTime = AppUtils.dateToTimestamp(initEndDateTime);
            }

        }

    }

    class MyDateTimePickerDialog extends DateTimePickerDialog {

        public MyDateTimePickerDialog(Context context, DateTimePickerDialog.OnDateTimeSetListener callBack,
                                      int year, int monthOfYear, int dayOfMonth,
                                      int hourOfDay, int minute) {
            // Uses the light holo theme; the callback gets the picked values through
            // onDateTimeSet.
            super(context, AlertDialog.THEME_HOLO_LIGHT, callBack, year, monthOfYear, dayOfMonth,
                    hourOfDay, minute, true);
        }

        /**
         * Overridden with an empty body, so the superclass's onStop is never called.
         */
        @Override
        protected void onStop() {
        }

    }

    /**
     * Parses "yyyy-MM-dd HH:mm" in the device's default time zone and returns epoch milliseconds.
     */
    private long Date2Millisecond(String date) {
        SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm", Locale.CHINA);
        Date d = null;
        try {
            d = dateFormat.parse(date);
        } catch (ParseException e) {
            e.printStackTrace();
        }
        return d.getTime();
    }

    /**
     * 格式化当前日期，以便在限制日期时间段时使用
     *
     * @return yyyy-MM-dd 00:00
     */
    private String formateTime() {
        int year = calendar.get(Calendar.YEAR);
        int month = calendar.get(Calendar.MONTH);
        int day = calendar.get(Calendar.DATE);
        // Calendar months are zero-based, hence month + 1; the result is midnight of the reference
        // day, used as the earliest date the picker allows.
        return String.format("%02d-%02d-%02d", year, month + 1, day) + " 00:00";
    }

    /**
     * 日期时间选择器
     */
    private void showTimeChooseDialog(int type) {
        MyOnDateTimeSetListener callBack = new MyOnDateTimeSetListener(
                type);
        MyDateTimePickerDialog dp = null;
        // The month comes from the reference calendar, while year, day, hour and minute come from
        // the my_ fields.
        int month = calendar.get(Calendar.MONTH);
        dp = new MyDateTimePickerDialog(this,
                callBack, my_year, month, my_day, my_hour, my_minute);
        DatePicker mDatePicker = dp.getDatePicker();
        // Days before the reference day cannot be picked; times earlier in that day can still be
        // chosen and are caught by the too-early flag.
        mDatePicker.setMinDate(Date2Millisecond(formateTime()));
        // The latest selectable moment is fixed at the end of 2037.
        mDatePicker.setMaxDate(Date2Millisecond("2037-12-31 23:59"));
        dp.show();
    }

    /**
     * Months are stored zero-based, so my_month 0, my_day 5, my_hour 9 and my_minute 0 format as
     * "01-05 09:00" after the year; isAdd adds one to the hour without any carry into the day.
     */
    final String formatDate(boolean isAdd) {
        String result = null;
        if (isAdd) {
            result = String.format("%02d-%02d-%02d %02d:%02d", my_year, my_month + 1, my_day, my_hour + 1, my_minute);
        } else {
            result = String.format("%02d-%02d-%02d %02d:%02d", my_year, my_month + 1, my_day, my_hour, my_minute);
        }
        return result;
    }

    @Override
    protected void onDestroy() {
        // Pairs with the register call in onCreate, so no events reach the activity after it is
        // destroyed.
        EventBus.getDefault().unregister(this);
        super.onDestroy();
    }

    /**
     * Both the cancel and back confirmations end here and close the activity without sending
     * anything.
     */
    @Override
    public void dialogConfrim() {
        finish();
    }

    /**
     * 投票控件显示的触摸事件 用于处理事件滑动
     */
    @Override
    public boolean onTouch(View v, MotionEvent event) {

        // While the theme field can scroll, the parent is asked not to intercept the touch so the
        // field moves its own text; the request is released on ACTION_UP.
        if (v.getId() == R.id.class_vote_input_theme) {
            if (canVerticalScroll(class_vote_input_theme)) {
                v.getParent().requestDisallowInterceptTouchEvent(true);
                if (event.getAction() == MotionEvent.ACTION_UP) {
                    v.getParent().requestDisallowInterceptTouchEvent(false);
                }
            }
        }

        // Returning false leaves normal touch handling to the EditText, so cursor placement and
        // focus still work.
        return false;
    }

    /**
     * 检测内容是否可以竖向滑动
     */
    private boolean canVerticalScroll(EditText editText) {
        // 滚动的距离
        int scrollY = editText.getScrollY();
        // 控件内容的总高度
        int scrollRange = editText.getLayout().getHeight();
        // 控件实际显示的高度
        int scrollExtent = editText.getHeight() - editText.getCompoundPaddingTop()
                - editText.getCompoundPaddingBottom();
        // 控件内容总高度与实际显示高度的差值
        int scrollDifference = scrollRange - scrollExtent;

        // When the content height equals the visible height there is nothing to scroll.
        if (scrollDifference == 0) {
            return false;
        }

        // True when the field is scrolled down at all or has not reached the bottom: with content
        // 300, visible 200 (difference 100), scrollY 0 gives 0 < 99, true; if the content is
        // shorter than the view, the difference is negative and scrollY 0 gives false.
        return (scrollY > 0) || (scrollY < scrollDifference - 1);
    }

    /**
     * Runs for each posted SelectionEvent; a receiver choice sets the receiver text, otherwise a
     * vote-type choice sets the type text that dataVerify later parses.
     */
    @Subscribe
    public void showReceiver(SelectionEvent event) {
        LogUtils.e("PP", "当前选择的可选项数目 ==  " + event.getContent());
        LogUtils.e("PP", "当前选择的可选项数目isReceiver ==  " + event.isReceiver());
        LogUtils.e("PP", "当前选择的可选项数目isVotetype ==  " + event.isVoteType());
        // When an event is marked both as receiver and as vote type, only the receiver text is
        // updated.
        if (event.isReceiver()) {
            showselectreceiver_tv.setText(event.getContent());
        } else if (event.isVoteType()) {
            classvote_add_showselecttype_tv.setText(event.getContent());
        }
    }

}
