/*
 * Shows one homework entry from the launching intent: its title, submit time, finish date, expiry
 * label, class and a pull-to-refresh list of its videos. initView fills the header, sets the
 * picker's starting date, starts a background class fetch and the first video load, and wires
 * refresh and load-more so they rerun the video task. The title-bar option button opens a
 * full-screen popup. Its buttons either pick other classes through SelectClassActivity, whose
 * result starts a send task, or open a date picker whose listener starts a finish-time update. The
 * helper task and listener classes read and write this activity's package-level fields directly,
 * so those fields are the state the whole screen shares.
 */
package com.android.hht.superapp;

import com.android.hht.superproject.RootActivity;

import android.app.DatePickerDialog;
import android.content.Context;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup.LayoutParams;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.DatePicker;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.android.hht.superapp.adapter.HomeWorkVideoAdapter;
import com.android.hht.superapp.entity.ClassInfo;
import com.android.hht.superapp.entity.VideoInfoEntity;
import com.android.hht.superapp.entity.WorkInfoEntity;
import com.android.hht.superapp.util.SuperConstants;
import com.android.hht.superproject.util.AppUtils;
import com.android.hht.superproject.view.OnLoadMoreListener;
import com.android.hht.superproject.view.OnRefreshListener;
import com.android.hht.superproject.view.SuperPullRefreshListView;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;

public class HomeWorkVideoDetailActivity extends RootActivity implements View.OnClickListener
{
    private static final String TAG = "HomeWorkVideoDetailActivity";

    private PopupWindow moreWindow = null;

    /**
     * Finish date used by the picker and sent to the server. my_month is zero-based like
     * Calendar.MONTH, so formatDate adds 1 before printing it.
     */
    int my_year;

    int my_month;

    int my_day;

    Context mContext;

    /**
     * Filled on a worker thread by the class info task and handed to SelectClassActivity. It stays
     * empty if that fetch fails.
     */
    ArrayList<ClassInfo> mClassInfoList = new ArrayList<ClassInfo>();

    /**
     * Set by the class info task to the first class's ID when that class has a name. It is passed
     * as the preselected class and may stay null.
     */
    String mStrSelectClassID = null;

    HomeWorkVideoDetailViewHolder holder;

    /**
     * Null means the next video task builds a new adapter over mVideoInfoEntityList. The refresh
     * listener sets it back to null for that reason.
     */
    HomeWorkVideoAdapter mAdapter;

    WorkInfoEntity mWorkInfoEntity;

    /**
     * Reset to 1 on refresh and raised by load-more.
     */
    int page = 1;

    /**
     * Backing list of the adapter. Items are appended only in the video task's onPostExecute, and
     * the list is cleared on refresh.
     */
    ArrayList<VideoInfoEntity> mVideoInfoEntityList = new ArrayList<VideoInfoEntity>();

    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);

        // The layout must be set before initView, because initView looks up every view by ID.
        setContentView(R.layout.activity_homework_video_detail);

        initView(this);

    }

    /**
     * Parses a string in the fixed year, month, day, hour, minute, second pattern below into epoch
     * milliseconds in the default time zone. It is used to set the date picker's bounds.
     */
    private long Date2Millisecond(String date)
    {
        SimpleDateFormat sdf = new SimpleDateFormat("yyyy年MM月dd日 HH时mm分ss秒", Locale.CHINA);
        Date mDate = null;
        try
        {
            mDate = sdf.parse(date);
        }
        catch(ParseException e)
        {
            e.printStackTrace();
        }

        return mDate.getTime();
    }

    private void initView(Context context)
    {
        mContext = context;
        // The detail extra is required, because every header step below dereferences it.
        mWorkInfoEntity = (WorkInfoEntity) getIntent().getSerializableExtra("detail");
        
        Button backButton = (Button) findViewById(R.id.titlebar_btn_left);
        
        TextView rightButton = (TextView) findViewById(R.id.titlebar_tv_right);
        rightButton.setBackgroundResource(R.drawable.titlebar_btn_option_selector);
        rightButton.setVisibility(View.VISIBLE);
        
        TextView title = (TextView)findViewById(R.id.titlebar_tv_title);
        title.setText(R.string.homeworkVideoTitile);
        
        backButton.setOnClickListener(this);
        rightButton.setOnClickListener(this);
        
        holder = new HomeWorkVideoDetailViewHolder(this);
        
        holder.titleText = (TextView) findViewById(R.id.homework_video_title);
        holder.timeText = (TextView) findViewById(R.id.homework_video_time);
        holder.dateText = (TextView) findViewById(R.id.homework_video_date);
        holder.dateEndText = (TextView) findViewById(R.id.homework_video_date_end);
        holder.classesText = (TextView) findViewById(R.id.homework_video_class);
        holder.workList = (SuperPullRefreshListView) findViewById(R.id.homework_video_listview);
        
        if ( TextUtils.isEmpty(mWorkInfoEntity.strWorkTitle) )
        {
            holder.titleText.setText("");
        }
        else
        {
            holder.titleText.setText(mWorkInfoEntity.strWorkTitle);
        }
        if ( TextUtils.isEmpty(mWorkInfoEntity.strWorkSubmitDate) )
        {
            holder.timeText.setText("");
        }
        else
        {
            holder.timeText.setText(mWorkInfoEntity.strWorkSubmitDate);
        }
        if ( TextUtils.isEmpty(mWorkInfoEntity.strWorkFinishDate) )
        {
            holder.dateText.setText(mContext.getString(R.string.homework_finish_date));
        }
        else
        {
            holder.dateText.setText(mContext.getString(R.string.homework_finish_date) + mWorkInfoEntity.strWorkFinishDate);
        }
        // lExpiredTime is in seconds, so multiplying by 1000 converts it to milliseconds to
        // compare with the current time; for example, 1500 becomes 1500000. At or past expiry the
        // ended label is shown; otherwise the label is hidden but keeps its space.
        if ( System.currentTimeMillis() >= (mWorkInfoEntity.lExpiredTime * 1000L) )
        {
            holder.dateEndText.setText(mContext.getString(R.string.homework_finish_date_end));
        }
        else
        {
            holder.dateEndText.setVisibility(View.INVISIBLE);
        }
        holder.classesText.setText(mWorkInfoEntity.strSendClassName);

        // The popup must exist before any title-bar click reaches onClick.
        initPopu();
        
        // Captured once here. formateTime later reads today's date from this same instance to set
        // the picker's minimum.
        calendar = Calendar.getInstance(Locale.CHINA);
        if ( TextUtils.isEmpty(mWorkInfoEntity.strWorkFinishDate) )
        {
            my_year = calendar.get(Calendar.YEAR);
            my_month = calendar.get(Calendar.MONTH);
            my_day = calendar.get(Calendar.DAY_OF_MONTH);
        }
        else
        {
            // Reads fixed character positions: 0 to 3 for the year, 5 and 6 for the month, 8 and 9
            // for the day. The stored date therefore needs single-character separators. The month
            // is made zero-based, so "03" gives 2.
            my_year = Integer.parseInt(mWorkInfoEntity.strWorkFinishDate.substring(0, 4));    
            my_month = Integer.parseInt(mWorkInfoEntity.strWorkFinishDate.substring(5, 7)) - 1;
            my_day = Integer.parseInt(mWorkInfoEntity.strWorkFinishDate.substring(8, 10));
        }
        
        // Runs on the thread pool alongside the video load and fills mClassInfoList for the
        // send-to-other flow.
        new HomeWorkVideoDetailGetClassInfokAsyncAccessTask(HomeWorkVideoDetailActivity.this).executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
        
        holder.workList.setCanRefresh(true);
        holder.workList.setOnRefreshListener(new OnRefreshListener()
        {
            public void onRefresh()
            {
                if ( AppUtils.isNetworkAvailable(mContext) )
                {
                    // A refresh starts over: the list is emptied and the adapter dropped, so the
                    // next task rebuilds the adapter from the first batch.
                    page = 1;
                    mVideoInfoEntityList.clear();
                    mAdapter = null;
                    executTask();
                    holder.workList.onRefreshComplete();
                }
                else
                {
                    holder.workList.onRefreshComplete();
                    AppUtils.showToast(mContext, R.string.network_hint);
                }
            }
        });
        
        holder.workList.setOnLoadListener(new OnLoadMoreListener()
        {
            public void onLoadMore()
            {
                if ( AppUtils.isNetworkAvailable(mContext) )
                {
                    // The counter is raised before the task runs. New results are appended to the
                    // existing list instead of replacing it.
                    page++;
                    executTask();
                    holder.workList.onLoadMoreComplete();
                }
                else
                {
                    holder.workList.onLoadMoreComplete();
                    AppUtils.showToast(mContext, R.string.network_hint);
                }
            }
        });
        
        // The first load runs only when a network is present. Otherwise the list stays empty until
        // a refresh succeeds.
        if ( AppUtils.isNetworkAvailable(mContext) )
        {
            executTask();
        }
        else
        {
            AppUtils.showToast(mContext, R.string.network_hint);
        }
    }

    final void executTask()
    {
        new HomeWorkVideoDetailReqeustAsyncTask(HomeWorkVideoDetailActivity.this).executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
    }
    
    @Override
    public boolean dispatchKeyEvent(KeyEvent event)
    {
        // Only the back key-down is intercepted. It is routed through the title-bar back button so
        // both paths end in finish(). Returning true keeps the default back handling from also
        // running.
        if ( KeyEvent.KEYCODE_BACK == event.getKeyCode() && event.getAction() == KeyEvent.ACTION_DOWN )
        {            
            ((Button) findViewById(R.id.titlebar_btn_left)).performClick();
            return true;
        }
        return super.dispatchKeyEvent(event);
    }
    
    private void hideMsgIputKeyboard()
    {
        // Skips hiding when the window's input mode is already the hidden state or no view has
        // focus, because the window token comes from the focused view.
        if ( getWindow().getAttributes().softInputMode != WindowManager.LayoutParams.SOFT_INPUT_STATE_HIDDEN
                && getCurrentFocus() != null )
        {
            InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
            imm.hideSoftInputFromWindow(getCurrentFocus().getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
        }
    }
    
    private void initPopu()
    {
        View moreView = LayoutInflater.from(this).inflate(R.layout.popup_homework_video, null);
        
        // The last argument makes the full-screen popup focusable, so it takes touches and key
        // events while it is shown.
        moreWindow = new PopupWindow(moreView, LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT, true);
        
        Button sendOther = (Button) moreView.findViewById(R.id.popup_btn_send_other);
        Button modifyDate = (Button) moreView.findViewById(R.id.popup_btn_modify_date);
        Button cancel = (Button) moreView.findViewById(R.id.popup_btn_cancel);
        
        // All three popup buttons share the activity's onClick, which dispatches on view ID.
        sendOther.setOnClickListener(this);
        modifyDate.setOnClickListener(this);
        cancel.setOnClickListener(this);
    }
    
    @Override
    public void onClick(View v)
    {
        switch ( v.getId() )
        {
            case R.id.popup_btn_send_other:
                moreWindow.dismiss();
                Intent selectIntent = new Intent(this, SelectClassActivity.class);
                // Passes every fetched class and the current selection to the picker screen.
                selectIntent.putParcelableArrayListExtra("SelectClassActivity.allClassInfos", mClassInfoList);
                selectIntent.putExtra("SelectClassActivity.haveSelectedClass", mStrSelectClassID);
                // CALL_SELECT_CLASS must match the case handled in onActivityResult.
                startActivityForResult(selectIntent, SuperConstants.CALL_SELECT_CLASS);
                break;
            case R.id.popup_btn_modify_date:
                moreWindow.dismiss();
                
                DatePickerDialog.OnDateSetListener dateListener = new HomeWorkVideoDetailMyOnDateSetListener(HomeWorkVideoDetailActivity.this);
                
                // Opens on the current my_year, my_month and my_day. A confirmed date goes to the
                // listener, which saves it and starts the finish-time update.
                HomeWorkVideoDetailMyDatePickerDialog dateChickDialog = new HomeWorkVideoDetailMyDatePickerDialog(HomeWorkVideoDetailActivity.this, mContext, dateListener, my_year, my_month, my_day);
                DatePicker picker = dateChickDialog.getDatePicker();
                // The earliest selectable day is today at midnight, built by formateTime. Parsing
                // it depends on the year, month and day string resources producing the same
                // separators as Date2Millisecond's pattern.
                picker.setMinDate(Date2Millisecond(formateTime()));
                // Fixed latest selectable date, written in the same pattern.
                picker.setMaxDate(Date2Millisecond("2037年12月31日 23时59分59秒"));
                dateChickDialog.show();
                break;
            case R.id.popup_btn_cancel:
                moreWindow.dismiss();
                break;
            case R.id.titlebar_tv_right:
                hideMsgIputKeyboard();
                // Hides any open keyboard, then shows the popup centered in the window that holds
                // the list.
                moreWindow.showAtLocation(holder.workList, Gravity.CENTER, 0, 0);
                break;
            case R.id.titlebar_btn_left:
                finish();
                break;
            default:
                break;
        }
    }

    /**
     * Prints my_year, my_month + 1 and my_day with the year, month and day suffix resources. For
     * example, my_month 0 prints as 01. Callers append an end-of-day time before converting the
     * result to a timestamp.
     */
    final String formatDate()
    {
        return String.format("%02d" + mContext.getString(R.string.homework_include_year)
                + "%02d" + mContext.getString(R.string.homework_include_month)
                + "%02d" + mContext.getString(R.string.homework_include_day),
                my_year, my_month + 1, my_day);
    }

    /**
     * Uses the same format as formatDate but takes today's date from calendar, then appends
     * midnight, so the picker's minimum is the start of the day initView ran.
     */
    private String formateTime()
    {
        int iYear = calendar.get(Calendar.YEAR);
        int iMonth = calendar.get(Calendar.MONTH);
        int iDay_Of_Month = calendar.get(Calendar.DAY_OF_MONTH);
        String sDayFormate = String.format("%02d" + mContext.getString(R.string.homework_include_year)
                + "%02d" + mContext.getString(R.string.homework_include_month)
                + "%02d" + mContext.getString(R.string.homework_include_day),
                iYear, iMonth + 1, iDay_Of_Month);
        return sDayFormate + " 00时00分00秒";
    }
    
    /**
     * Set in initView; formateTime relies on initView having run first.
     */
    private Calendar calendar;

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data)
    {
        switch ( requestCode )
        {
            case SuperConstants.CALL_SELECT_CLASS:
                // A cancelled or failed pick does nothing.
                if ( RESULT_OK == resultCode )
                {
                    // The chosen IDs come back as one string. An empty result only shows a hint
                    // and sends nothing.
                    String selectClassIDs = data.getStringExtra("SelectClassActivity.selectedID");
                    if ( TextUtils.isEmpty(selectClassIDs) )
                    {
                        AppUtils.showToast(HomeWorkVideoDetailActivity.this, R.string.select_class_first);
                    }
                    else
                    {
                        // Sends this work to the chosen classes with the current finish date. The
                        // task closes this screen on success.
                        new HomeWorkVideoDetailSendWorkToOtherAsyncTask(HomeWorkVideoDetailActivity.this, selectClassIDs).executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
                    }
                }
                break;
            default:
                    break;
        }
    }

    @Override
    protected void onPause()
    {
        super.onPause();
    }

    @Override
    protected void onResume()
    {
        super.onResume();
    }

}
