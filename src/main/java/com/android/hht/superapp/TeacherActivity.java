/*
 * Shows another user's profile: a header with name, school, avatar and a follow button, plus three
 * tabs (dynamic, follow, fans) that fill one pull-to-refresh list. onCreate takes the profile
 * details from intent extras, builds the header and starts the dynamic load for page 1. Each load
 * runs an AsyncTask that calls HttpDao.getTeacherData with 20 items per page. In the background it
 * parses the user's counters into activity fields and the items into the task's own list, then
 * onPostExecute appends them, refreshes the header and decides whether more pages exist. page and
 * switchType are shared with the load-more listener, and each list loader nulls the other tab's
 * adapter so that switching tabs attaches a new adapter. The follow button toggles the relation
 * through its own task, and unfollowing asks for confirmation first.
 */
package com.android.hht.superapp;

import com.android.hht.superproject.RootActivity;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;
import android.graphics.drawable.Drawable;
import android.os.AsyncTask;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.android.hht.superapp.adapter.TeacherInfoAdapter;
import com.android.hht.superapp.adapter.TeacherRoundAdapter;
import com.android.hht.superapp.net.HttpDao;
import com.android.hht.superapp.net.JsonParse;
import com.android.hht.superproject.dialog.ConfirmDialog;
import com.android.hht.superproject.dialog.ConfirmListener;
import com.android.hht.superproject.http.JsonResultParser;
import com.android.hht.superproject.util.AppUtils;
import com.android.hht.superproject.util.PreferenceStore;
import com.android.hht.superproject.view.OnLoadMoreListener;
import com.android.hht.superproject.view.SuperPullRefreshListView;
import com.lidroid.xutils.BitmapUtils;
import com.lidroid.xutils.bitmap.BitmapDisplayConfig;
import com.lidroid.xutils.bitmap.callback.BitmapLoadCallBack;
import com.lidroid.xutils.bitmap.callback.BitmapLoadFrom;

import java.util.ArrayList;
import java.util.HashMap;

import org.json.JSONException;
import org.json.JSONObject;

public class TeacherActivity extends RootActivity implements View.OnClickListener,
        ConfirmListener {

    private static final String TAG = "TeacherActivity";

    /**
     * These type strings go to the server as the list kind and are also passed to setUserData to
     * pick the empty-list message.
     */
    private static final String FOLLOW = "follow";
    private static final String FANS = "fans";
    private static final String DYNAMIC = "dynamic";

    private BitmapUtils bitmapUtils;

    private ImageView cursor;// 动画图片
    private ImageView type;// 角色（老师）
    /**
     * Set only by initCursorView, so that the cursor bitmap sits centred within one third of the
     * screen width.
     */
    private int offset = 0;
    private int curIndex = 0;// 当期页卡
    private int bmpWidth = 0;
    private View headView;
    private TextView teacherShare;
    private TextView teacherFollow;
    private TextView teacherFans;

    // 网络参数
    String uid;
    /**
     * userUid is the profile being viewed, taken from the intent, and uid is the signed-in user.
     * When they are equal the follow button is hidden and the fans tab opens a separate screen.
     */
    String userUid;
    private String userType;
    private String typeDesc;
    String shareNum;
    String followNum;
    String fansNum;
    /**
     * True when the server's "follow" field is 1. It is flipped locally after a successful follow
     * or unfollow.
     */
    boolean isFollow;
    /**
     * 0 is dynamic, 1 is follow, 2 is fans. The load-more listener uses it to repeat the request
     * for the active tab; it starts at 0 to match the first load.
     */
    int switchType;

    SuperPullRefreshListView dataListView;
    private TextView textNull;
    Button attBtn;
    // 数据解析
    ArrayList roundLists;
    ArrayList teacherLists;

    TeacherRoundAdapter roudnAdapter;
    TeacherInfoAdapter concernAdapter;

    /**
     * The page number is 1-based. It is reset to 1 on a tab click and raised by load-more before
     * the next request reads it.
     */
    int page = 1;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_teacher_layout);

        PreferenceStore preferenceStore = new PreferenceStore(this,
                "UserInfo");
        uid = preferenceStore.getString("user_id", null);

        bitmapUtils = new BitmapUtils(this);
        roundLists = new ArrayList();
        teacherLists = new ArrayList();

        // 取出用户信息
        Intent titItent = getIntent();
        String userName = titItent.getStringExtra("user_name");
        String userSchool = titItent.getStringExtra("user_school");
        String iconUrl = titItent.getStringExtra("user_icon");
        userUid = titItent.getStringExtra("user_uid");

        initView(userName);

        // 顶部信息
        addHeadView(userName, userSchool, iconUrl);

        // 初始化标签栏
        initTableView();

        // Model 0 means a fresh load: the list is cleared and load-more is disabled until the
        // result arrives.
        executeRoundTask(0);
    }

    // 顶部标题
    private void initView(String userName) {
        Button back = (Button) findViewById(R.id.btn_left);
        TextView title = (TextView) findViewById(R.id.tv_title);
        // If the user_name extra is missing, String.valueOf yields the text "null" in the title.
        title.setText(new StringBuilder(String.valueOf(userName)).append(
                getResources().getString(R.string.fav_text)).toString());
        textNull = (TextView) findViewById(R.id.show_text);
        back.setOnClickListener(this);
    }

    // 顶部信息
    private void addHeadView(String name, String school, String img) {

        dataListView = (SuperPullRefreshListView) findViewById(R.id.lay_show);

        headView = LayoutInflater.from(this).inflate(
                R.layout.activity_teacher_head_layout, null);

        ImageView icon = (ImageView) headView
                .findViewById(R.id.iv_teacher_head);
        type = (ImageView) headView.findViewById(R.id.iv_type);
        TextView teacherName = (TextView) headView
                .findViewById(R.id.tv_teacher_name);
        TextView teacherSchool = (TextView) headView
                .findViewById(R.id.tv_teacher_school);
        attBtn = (Button) headView.findViewById(R.id.auth_teacher_btn);

        teacherName.setText(name);
        teacherSchool.setText(school);
        attBtn.setOnClickListener(this);

        // The follow button is hidden on one's own profile.
        if (uid.equals(userUid)) {
            attBtn.setVisibility(View.GONE);
        }
        dataListView.addHeaderView(headView);
        // 滚动监听
        dataListView.setOnLoadListener(new OnLoadMoreListener() {

            @Override
            public void onLoadMore() {
                // The page is raised first, and model 2 keeps the existing items so that the task
                // appends the new page.
                page++;
                if (switchType == 0) {
                    executeRoundTask(2);
                } else if (1 == switchType) {
                    executeFollFansTask(2, FOLLOW);
                } else if (2 == switchType) {
                    executeFollFansTask(2, FANS);
                }
                // Called right after the task is started, before its result arrives.
                dataListView.onLoadMoreComplete();
            }
        });
        // 下载头像
        if (!TextUtils.isEmpty(img)) {
            bitmapUtils.display(icon, img, new BitmapLoadCallBack<View>() {

                @Override
                public void onLoadCompleted(View container, String uri,
                                            Bitmap bitmap,
                                            BitmapDisplayConfig config,
                                            BitmapLoadFrom from) {
                    int minSize = 0;
                    int bitWidthg = bitmap.getWidth();
                    int bitHeight = bitmap.getHeight();
                    if (bitWidthg >= bitHeight) {
                        minSize = bitHeight;
                    } else {
                        minSize = bitWidthg;
                    }
                    // The second argument is half of the shorter side; for example, a 120x80
                    // bitmap gives 40.
                    minSize = minSize / 2;
                    ((ImageView) container).setImageBitmap(AppUtils.getRoundedBitmap(bitmap, minSize));
                }

                @Override
                public void onLoadFailed(View container, String uri,
                                         Drawable drawable) {
                    ((ImageView) container)
                            .setImageResource(R.drawable.head_logo);
                }
            });
        }
    }

    // 初始化游标
    private void initCursorView() {
        cursor = (ImageView) headView.findViewById(R.id.iv_cursor);
        bmpWidth = BitmapFactory.decodeResource(getResources(),
                R.drawable.tab_cursor).getWidth();
        DisplayMetrics dm = new DisplayMetrics();
        getWindowManager().getDefaultDisplay().getMetrics(dm);
        // Example: a screen 1080 pixels wide and a 60-pixel cursor give (360 - 60) / 2 = 150.
        offset = (dm.widthPixels / 3 - bmpWidth) / 2;
        Matrix matrix = new Matrix();
        matrix.postTranslate(offset, 0);
        cursor.setImageMatrix(matrix);
    }

    // 标签栏
    private void initTableView() {
        teacherShare = (TextView) headView.findViewById(R.id.tv_share);
        teacherFollow = (TextView) headView.findViewById(R.id.tv_follow);
        teacherFans = (TextView) headView.findViewById(R.id.tv_fans);
        teacherShare.setOnClickListener(this);
        teacherFollow.setOnClickListener(this);
        teacherFans.setOnClickListener(this);
    }

    // 改变Tab选中状态
    private void changeTab(int type) {
        // Records the tab so that load-more repeats the right request. The active tab label turns
        // red and the others turn gray.
        switchType = type;
        switch (type) {
            case 0:
                teacherShare.setTextColor(getResources().getColor(
                        R.color.text_red));
                teacherFollow.setTextColor(getResources().getColor(
                        R.color.text_gray));
                teacherFans.setTextColor(getResources()
                        .getColor(R.color.text_gray));
                break;
            case 1:
                teacherShare.setTextColor(getResources().getColor(
                        R.color.text_gray));
                teacherFollow.setTextColor(getResources().getColor(
                        R.color.text_red));
                teacherFans.setTextColor(getResources()
                        .getColor(R.color.text_gray));
                break;

            case 2:
                teacherShare.setTextColor(getResources().getColor(
                        R.color.text_gray));
                teacherFollow.setTextColor(getResources().getColor(
                        R.color.text_gray));
                teacherFans.setTextColor(getResources()
                        .getColor(R.color.text_red));
                break;
            default:
                break;
        }
    }

    // 解析单个用户信息
    final void parseUserObject(JSONObject obj) throws JSONException {
        // getJSONObject throws if "userinfo" is absent, and the task's catch block absorbs that.
        // optString returns an empty string for each missing field.
        JSONObject userObject = obj.getJSONObject("userinfo");
        userType = userObject.optString("ui_type");
        typeDesc = userObject.optString("ui_desc");
        shareNum = userObject.optString("ui_dynamic");
        followNum = userObject.optString("ui_follow");
        fansNum = userObject.optString("ui_fans");
        isFollow = userObject.optInt("follow") == 1;
    }

    // 设置用户信息
    final void setUserData(String param) {
        // The counters come from the last parseUserObject call, which the background task made
        // before this runs.
        teacherShare.setText(String.format(
                getResources().getString(R.string.teacher_share), shareNum));
        teacherFollow.setText(String.format(
                getResources().getString(R.string.teacher_follow), followNum));
        teacherFans.setText(String.format(
                getResources().getString(R.string.teacher_fans), fansNum));

        if (isFollow) {
            attBtn.setText(getResources().getString(R.string.act_followed));
            attBtn.setTextColor(getResources().getColor(R.color.text_gray));
        } else {
            attBtn.setText(getResources().getString(R.string.act_follow));
            attBtn.setTextColor(getResources().getColor(R.color.text_red));
            Drawable drawable = getResources().getDrawable(
                    R.drawable.icon_follow);
            drawable.setBounds(0, 0, drawable.getMinimumWidth(),
                    drawable.getMinimumHeight());
            attBtn.setCompoundDrawables(drawable, null, null, null);
        }

        // A type of 0 hides the role badge; any other number shows it.
        if (Integer.valueOf(userType) == 0) {
            type.setVisibility(View.GONE);
        } else {
            type.setVisibility(View.VISIBLE);
        }

        // The empty-state text depends on both the tab and its count. For example, the fans tab
        // with fansNum "0" shows not_fans, while the fans tab with "3" hides the text.
        if (FOLLOW.equals(param) && followNum.equals("0")) {
            textNull.setVisibility(View.VISIBLE);
            textNull.setText(R.string.not_follow);
        } else if (FANS.equals(param) && fansNum.equals("0")) {
            textNull.setVisibility(View.VISIBLE);
            textNull.setText(R.string.not_fans);
        } else if (DYNAMIC.equals(param) && shareNum.equals("0")) {
            textNull.setVisibility(View.VISIBLE);
            textNull.setText(R.string.qing_li_text);
        } else {
            textNull.setVisibility(View.GONE);
        }
    }

    // 加载动态数据
    final void executeRoundTask(int model) {

        // Dropping the other tab's adapter makes onPostExecute create and attach a new round
        // adapter instead of notifying a detached one. Model 2 (load more) keeps the current
        // items.
        concernAdapter = null;
        if (2 != model) {
            dataListView.setCanLoadMore(false);
            roundLists.clear();
        }

        if (AppUtils.isNetworkConnected(this)) {
            TeacherRoundAsyncTask roundTask = new TeacherRoundAsyncTask(this);
            roundTask.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
        } else {

            // When offline, an adapter over the current, possibly cleared, list is still attached,
            // so the list shows this tab's contents instead of the previous tab's.
            roudnAdapter = new TeacherRoundAdapter(this, roundLists, uid,
                    dataListView);
            dataListView.setAdapter(roudnAdapter);

            AppUtils.showToast(this, R.string.offLine_error);
        }
    }

    // 动态信息任务
    static class TeacherRoundAsyncTask extends
            AsyncTask<Void, Integer, HashMap> {

        /**
         * The task is a static class with an explicit reference back to the activity whose fields
         * it reads and writes.
         */
        final TeacherActivity activity;
        // filled off the UI thread, handed to roundLists in onPostExecute
        final ArrayList loaded = new ArrayList();

        TeacherRoundAsyncTask(TeacherActivity activity) {
            this.activity = activity;
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            AppUtils.showProgress(activity);
        }

        @Override
        protected HashMap doInBackground(Void... params) {
            HashMap map = null;
            // The arguments are the viewed user, the viewer, the list kind, the current page, a
            // page size of 20 and a null final argument.
            JSONObject result = HttpDao.getTeacherData(activity.userUid,
                    activity.uid, DYNAMIC, activity.page, 20, null);
            if (result != null) {
                map = JsonResultParser.toMap(result);
                // success is compared as the string "true". Items are parsed only in that case,
                // into the task's own list.
                if ("true".equals(map.get("success"))) {
                    try {
                        JSONObject object = result.getJSONObject("data");
                        // Writes the counters and follow flag on the background thread;
                        // onPostExecute reads them on the UI thread afterwards. If parsing throws,
                        // the error is only printed and the map still reports success, so
                        // onPostExecute adds whatever loaded holds by then.
                        activity.parseUserObject(object);
                        JsonParse.roudnDataParse(object, loaded);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            }
            return map;
        }

        @Override
        protected void onPostExecute(HashMap result) {
            super.onPostExecute(result);
            AppUtils.dismissProgress();
            if (result != null) {
                String success = (String) result.get("success");
                String message = (String) result.get("message");

                if ("true".equals(success)) {
                    activity.roundLists.addAll(loaded);
                    activity.setUserData(DYNAMIC);
                    // More pages exist while the server's total exceeds the items held. For
                    // example, shareNum 45 with 40 loaded enables load-more, while 40 of 40
                    // disables it.
                    if (Integer.valueOf(activity.shareNum) > activity.roundLists
                            .size()) {
                        activity.dataListView.setCanLoadMore(true);
                    } else {
                        activity.dataListView.setCanLoadMore(false);
                    }

                    // The adapter is null after the first load or after a follow or fans load, so
                    // a new one is attached; otherwise the existing one is told that items were
                    // appended.
                    if (null == activity.roudnAdapter) {
                        activity.roudnAdapter = new TeacherRoundAdapter(
                                activity, activity.roundLists, activity.uid,
                                activity.dataListView);
                        activity.dataListView.setAdapter(activity.roudnAdapter);
                    } else {
                        activity.roudnAdapter.notifyDataSetChanged();
                    }

                } else {
                    AppUtils.showToast(activity, message);
                }
            } else {
                AppUtils.showToast(activity, R.string.net_error);
            }
        }
    }

    // 点击事件
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btn_left: {
                finish();
                break;
            }
            case R.id.auth_teacher_btn: {
                // Unfollowing asks first. Confirming calls dialogConfrim, which starts the same
                // task; it unfollows because isFollow is still true.
                if (isFollow) {
                    ConfirmDialog confirmDialog = new ConfirmDialog(this);
                    confirmDialog.showContent(R.string.is_unfollow);
                    confirmDialog.setConfirmListener(this);
                } else {
                    executeFollowAsyncTask();
                }
                break;
            }
            case R.id.tv_share: {// 分享
                page = 1;
                changeTab(0);
                executeRoundTask(0);
                break;
            }
            case R.id.tv_follow: {// 关注
                page = 1;
                changeTab(1);
                executeFollFansTask(0, FOLLOW);
                page = 1;
                break;
            }
            case R.id.tv_fans: {// 粉丝
                // one's own fans have their own screen (我的粉丝)
                if (uid.equals(userUid)) {
                    // page and switchType are left as they were, since this tab does not load
                    // here.
                    startActivity(new Intent(this, AllFansActivity.class));
                    break;
                }
                page = 1;
                changeTab(2);
                executeFollFansTask(0, FANS);
                break;
            }
        }
    }

    @Override
    public void dialogConfrim() {
        executeFollowAsyncTask();
    }

    // 关注与未关注
    private void executeFollowAsyncTask() {
        if (AppUtils.isNetworkConnected(this)) {
            TeacherFollowAsyncTask followTask = new TeacherFollowAsyncTask(
                    this);
            followTask.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
        } else {
            AppUtils.showToast(this, R.string.offLine_error);
        }
    }

    // 关注
    static class TeacherFollowAsyncTask extends
            AsyncTask<Void, Integer, HashMap> {
        final TeacherActivity activity;

        TeacherFollowAsyncTask(TeacherActivity activity) {
            this.activity = activity;
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            AppUtils.showProgress(activity);
        }

        @Override
        protected HashMap doInBackground(Void... params) {
            HashMap map = null;
            JSONObject result = null;
            // The task reads isFollow when it runs to choose between the unfollow and follow
            // requests.
            if (activity.isFollow) {
                result = HttpDao.teacherUnFollow(activity.uid,
                        activity.userUid);
            } else {
                result = HttpDao.teacherFollow(activity.uid,
                        activity.userUid);
            }
            if (result != null) {
                map = JsonResultParser.toMap(result);
            }
            return map;
        }

        @Override
        protected void onPostExecute(HashMap result) {
            super.onPostExecute(result);
            AppUtils.dismissProgress();
            if (result != null) {
                String success = (String) result.get("success");
                String message = (String) result.get("message");

                // The server message is shown whether or not the request succeeded.
                AppUtils.showToast(activity, message);
                if ("true".equals(success)) {
                    // On success the flag flips and the button is restyled to match setUserData: a
                    // red "follow" label with an icon, or a gray "followed" label with no icon.
                    if (activity.isFollow) {
                        activity.isFollow = false;
                        activity.attBtn
                                .setText(activity.getResources()
                                        .getString(R.string.act_follow));
                        activity.attBtn.setTextColor(activity.getResources()
                                .getColor(R.color.text_red));
                        Drawable drawable = activity.getResources()
                                .getDrawable(R.drawable.icon_follow);
                        drawable.setBounds(0, 0, drawable.getMinimumWidth(),
                                drawable.getMinimumHeight());
                        activity.attBtn.setCompoundDrawables(drawable, null,
                                null, null);
                    } else {
                        activity.isFollow = true;
                        activity.attBtn.setText(activity.getResources()
                                .getString(R.string.act_followed));
                        activity.attBtn.setTextColor(activity.getResources()
                                .getColor(R.color.text_gray));
                        activity.attBtn.setCompoundDrawables(null, null, null,
                                null);
                    }
                }

            } else {
                AppUtils.showToast(activity, R.string.net_error);
            }
        }
    }

    // 执行关注与粉丝的请求
    final void executeFollFansTask(int model, String param) {

        // This mirrors executeRoundTask, but when offline it only shows a toast and leaves the
        // list and adapter as they are.
        roudnAdapter = null;
        if (2 != model) {
            dataListView.setCanLoadMore(false);
            teacherLists.clear();
        }

        if (AppUtils.isNetworkConnected(this)) {
            TeacherFollFansAsyncTask followTask = new TeacherFollFansAsyncTask(
                    this);
            // param becomes params[0] in doInBackground.
            followTask.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, param);
        } else {
            AppUtils.showToast(this, R.string.offLine_error);
        }
    }

    // 关注与粉丝
    static class TeacherFollFansAsyncTask extends
            AsyncTask<String, Integer, HashMap> {

        final TeacherActivity activity;
        // filled off the UI thread, handed to teacherLists in onPostExecute
        final ArrayList loaded = new ArrayList();

        TeacherFollFansAsyncTask(TeacherActivity activity) {
            this.activity = activity;
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            AppUtils.showProgress(activity);
        }

        @Override
        protected HashMap doInBackground(String... params) {
            HashMap map = null;
            JSONObject result = HttpDao.getTeacherData(activity.userUid,
                    activity.uid, params[0], activity.page, 20, null);
            if (result != null) {
                map = JsonResultParser.toMap(result);
                // The list kind is stored in the result so that onPostExecute knows which counter
                // and empty message to use.
                map.put("param", params[0]);

                if ("true".equals(map.get("success"))) {
                    try {
                        JSONObject object = result.getJSONObject("data");
                        activity.parseUserObject(object);
                        JsonParse.teacherInfoParse(object, loaded);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            }
            return map;
        }

        @Override
        protected void onPostExecute(HashMap result) {
            super.onPostExecute(result);
            AppUtils.dismissProgress();
            // A null result, meaning no response was parsed, shows nothing here, unlike the
            // dynamic task, which shows the network error.
            if (result != null) {
                String success = (String) result.get("success");
                String message = (String) result.get("message");
                String param = (String) result.get("param");

                boolean isFollow = false;
                int concern = 0;

                if ("true".equals(success)) {
                    activity.teacherLists.addAll(loaded);
                    activity.setUserData(param);
                    // The follow tab compares against followNum and every other kind against
                    // fansNum. The local isFollow marks the follow tab for the adapter.
                    if (FOLLOW.equals(param)) {
                        isFollow = true;
                        concern = Integer.valueOf(activity.followNum);
                    } else {
                        concern = Integer.valueOf(activity.fansNum);
                    }
                    if (concern > activity.teacherLists.size()) { // 判断是否有更多
                        activity.dataListView.setCanLoadMore(true);
                    } else {
                        activity.dataListView.setCanLoadMore(false);
                    }

                    if (null == activity.concernAdapter) {
                        activity.concernAdapter = new TeacherInfoAdapter(
                                activity, activity.teacherLists, activity.uid);
                        // The adapter gets the follow-tab flag only when the viewer is looking at
                        // their own profile.
                        if (activity.uid.equals(activity.userUid)) {
                            activity.concernAdapter.setFollow(isFollow);
                        }
                        activity.dataListView.setAdapter(activity.concernAdapter);
                    } else {
                        if (activity.uid.equals(activity.userUid)) {
                            activity.concernAdapter.setFollow(isFollow);
                        }
                        activity.concernAdapter.notifyDataSetChanged();
                    }

                } else {
                    AppUtils.showToast(activity, message);
                }
            }
        }
    }
}
