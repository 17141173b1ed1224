/*
 * Runs a three-tab teacher screen: tab labels above a ViewPager of three TeacherCourseListView
 * pages, an image cursor that slides under the selected tab, four buttons that open other
 * activities after a login check, and an unread-count badge. onCreateView must call initCursorView
 * before initViewPager, because the page listener computes its step width from offset and bmpWidth
 * when it is created. Page changes drive both the tab colours and the cursor animation, while
 * curIndex remembers where the cursor sits. On resume, a delayed task refreshes every page once
 * when a Session flag asks for it and the fragment is not hidden.
 */
package com.android.hht.superapp.fragment;

import android.app.Fragment;
import android.content.Intent;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.TranslateAnimation;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.android.hht.superapp.ConcernRecommendActivity;
import com.android.hht.superapp.LoginActivity;
import com.android.hht.superapp.R;
import com.android.hht.superapp.TeacherEditActivity;
import com.android.hht.superapp.TeacherRoundMessageActivity;
import com.android.hht.superapp.TeacherSearchActivity;
import com.android.hht.superapp.util.Session;
import com.android.hht.superapp.view.TeacherCourseListView;
import com.android.hht.superproject.util.PreferenceStore;

import java.util.ArrayList;
import java.util.List;

public class TeacherRoundFragment extends Fragment implements View.OnClickListener{
    private View view;
    private ViewPager container = null;
    ImageView cursor;
    TextView teacherAll, teacherAttention, teacherShare;
    /**
     * offset is the left margin that centres the cursor bitmap in the first third of the screen;
     * curIndex is the page the cursor was last moved to.
     */
    int offset = 0;
    int curIndex = 0;
    int bmpWidth = 0;
    private ArrayList<View> listViews = null;
    private ArrayList<TeacherCourseListView> courseListViewList = null;
    private Handler handler = new Handler();
    /**
     * Latest value passed to onHiddenChanged; read by the delayed refresh posted in onResume.
     */
    boolean isHind;
    private TextView tvUnread;
    /**
     * Kept so that a count set before the view exists can still be shown once onCreateView runs.
     */
    private int unreadNum = 0;
    
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
            Bundle savedInstanceState) {
        view = inflater.inflate(R.layout.activity_teacher, container, false);
        tvUnread = (TextView) view.findViewById(R.id.tv_teacher_comment_point);
        // Applies any count stored by an earlier updateUnread call, which returned early because
        // the badge view did not yet exist.
        updateUnread(unreadNum);
        initCursorView();
        initTableView();
        initViewPager();
        return view;
    }
    
    private void initCursorView() {
        cursor = (ImageView) view.findViewById(R.id.cursor);
        bmpWidth = BitmapFactory.decodeResource(getResources(), R.drawable.class_img_dividing)
                .getWidth();
        DisplayMetrics dm = new DisplayMetrics();
        getActivity().getWindowManager().getDefaultDisplay().getMetrics(dm);
        // Each tab is a third of the screen width and the cursor is centred in it: with a
        // 1080-pixel screen and a 120-pixel bitmap, (360 - 120) / 2 = 120.
        offset = (dm.widthPixels / 3 - bmpWidth) / 2;
        Matrix matrix = new Matrix();
        matrix.postTranslate(offset, 0);
        cursor.setImageMatrix(matrix);
    }
    
    private void initTableView() {
        teacherAll = (TextView) view.findViewById(R.id.teacher_circle_category_all);
        teacherAttention = (TextView) view.findViewById(R.id.teacher_circle_category_attention);
        teacherShare = (TextView) view.findViewById(R.id.teacher_circle_category_share);
        
        Button teacherMessage = (Button) view.findViewById(R.id.teacher_circle_main_message);
        Button teacherAdd = (Button) view.findViewById(R.id.teacher_circle_main_add);
        Button teacherQuery = (Button) view.findViewById(R.id.teacher_circle_main_query);
        Button teacherConfig = (Button) view.findViewById(R.id.teacher_circle_main_config);
        teacherMessage.setOnClickListener(TeacherRoundFragment.this);
        teacherAdd.setOnClickListener(TeacherRoundFragment.this);
        teacherQuery.setOnClickListener(TeacherRoundFragment.this);
        teacherConfig.setOnClickListener(TeacherRoundFragment.this);
        
        teacherAll.setOnClickListener(TeacherRoundFragment.this);
        teacherAttention.setOnClickListener(TeacherRoundFragment.this);
        teacherShare.setOnClickListener(TeacherRoundFragment.this);
    }
    
    private void initViewPager() {
        container = (ViewPager) view.findViewById(R.id.vPager);
        
        courseListViewList = new ArrayList<TeacherCourseListView>();
        listViews = new ArrayList<View>();
        // The three pages are created with indexes 0 to 2 and kept in two parallel lists: the
        // views for the adapter and the list objects for updateListView.
        for (int i = 0; i < 3; i++) {
            TeacherCourseListView courseListView = new TeacherCourseListView(getActivity(), i);
            listViews.add(courseListView.getView());
            courseListViewList.add(courseListView);
        }
        container.setAdapter(new PagerAdapter() {
            
            public List<View> mListViews = listViews;
            
            @Override
            public void destroyItem(View arg0, int arg1, Object arg2) { 
                ((ViewPager) arg0).removeView(mListViews.get(arg1));
            }
            
            @Override
            public int getCount() {
                return mListViews.size();
            }
            
            @Override
            public Object instantiateItem(View arg0, int arg1) {
                // Returns the page view itself as the key, which is why isViewFromObject compares
                // by identity; the same views stay in the list, so destroyItem only detaches them.
                View view = mListViews.get(arg1);
                ((ViewPager) arg0).addView(view, 0);
                return view;
            }
            
            @Override
            public boolean isViewFromObject(View arg0, Object arg1) {
                return (arg0 == arg1);
            }
        });
        
        container.setCurrentItem(0);
        container.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            // Distance between the cursor positions of neighbouring tabs, one third of the screen:
            // with offset 120 and a 120-pixel bitmap, 120 * 2 + 120 = 360.
            int one = offset * 2 + bmpWidth;

            @Override
            public void onPageScrollStateChanged(int arg0) {
            }

            @Override
            public void onPageScrolled(int arg0, float arg1, int arg2) {
                // A zero pixel offset means the pager has settled exactly on page arg0, so only
                // then are the labels recoloured: the current tab white and the other two
                // theme_background.
                if(arg2 == 0){
                    switch (arg0) {
                    case 0:
                        teacherAll.setTextColor(getActivity().getResources().getColor(R.color.white));
                        teacherAttention.setTextColor(getActivity().getResources().getColor(R.color.theme_background));
                        teacherShare.setTextColor(getActivity().getResources().getColor(R.color.theme_background));
                        break;
                    case 1:
                        teacherAll.setTextColor(getActivity().getResources().getColor(R.color.theme_background));
                        teacherAttention.setTextColor(getActivity().getResources().getColor(R.color.white));
                        teacherShare.setTextColor(getActivity().getResources().getColor(R.color.theme_background));
                        break;
                    case 2:
                        teacherAll.setTextColor(getActivity().getResources().getColor(R.color.theme_background));
                        teacherAttention.setTextColor(getActivity().getResources().getColor(R.color.theme_background));
                        teacherShare.setTextColor(getActivity().getResources().getColor(R.color.white));
                        break;
                    }
                }
            }

            @Override
            public void onPageSelected(int arg0) {
                // Slides from the old tab's position to the new one, for example from 0 to 720
                // when jumping from page 0 to page 2 with a 360-pixel step; curIndex is updated
                // only after the start value is taken from it, and setFillAfter keeps the cursor
                // at the end point.
                Animation animation = new TranslateAnimation(one * curIndex, one * arg0, 0, 0);
                curIndex = arg0;
                animation.setFillAfter(true);
                animation.setDuration(300);
                cursor.startAnimation(animation);
            }

        });
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
        case R.id.teacher_circle_category_all:
            // Switching pages here also fires onPageSelected, which moves the cursor.
            container.setCurrentItem(0);
            break;
        case R.id.teacher_circle_category_attention:
            container.setCurrentItem(1);
            break;
        case R.id.teacher_circle_category_share:
            container.setCurrentItem(2);
            break;
        case R.id.teacher_circle_main_message:
            startToActivity(TeacherRoundMessageActivity.class);
            break;
        case R.id.teacher_circle_main_add:
            startToActivity(ConcernRecommendActivity.class);
            break;
        case R.id.teacher_circle_main_query:
            startToActivity(TeacherSearchActivity.class);
            break;
        case R.id.teacher_circle_main_config:
            startToActivity(TeacherEditActivity.class);
            break;
        }
        
    }
    
    /**
     * Opens desActivity only when UserInfo holds a non-empty user_id; otherwise the user is sent
     * to LoginActivity.
     */
    private void startToActivity(Class desActivity) {
    	final PreferenceStore ps = new PreferenceStore(getActivity(),
				"UserInfo");
		String uid = ps.getString("user_id", "");
		if (!TextUtils.isEmpty(uid)) {
        Intent intent = new Intent(this.getActivity(), desActivity);
        startActivity(intent);
}else{
	startActivity(new Intent(getActivity(), LoginActivity.class));
}
    }
    
    final void updateListView(){
        // The flag is removed whenever it is present, true or false, so it triggers at most one
        // refresh; the null check on the page list covers a call made before onCreateView has
        // built the pages.
        Boolean isUpdateTeacherList = (Boolean)Session.getSession().get("isUpdateTeacherList");
        if(isUpdateTeacherList != null){
            Session.getSession().remove("isUpdateTeacherList");
            if(isUpdateTeacherList && courseListViewList != null){
                for(int i = 0; i < courseListViewList.size(); i++){
                    courseListViewList.get(i).update();
                }
            }
        }
    }
    
    @Override
    public void onHiddenChanged(boolean hidden) {
        isHind = hidden;
        super.onHiddenChanged(hidden);
    };
    
    @Override
    public void onResume(){
        super.onResume();
        // Waits 500 ms and checks isHind when the task runs, not when it is posted, so a fragment
        // hidden in the meantime skips the refresh.
        handler.postDelayed(new Runnable() {
            
            @Override
            public void run() {
                if (!isHind)
                    updateListView();
            }
        }, 500);
    };

    /**
     * Badge text by range: 1 to 9 as the bare number, 10 to 99 padded with a space on each side,
     * 100 and above as " 99+ ", and zero or negative hides the badge; for example 150 shows " 99+
     * ".
     */
    public void updateUnread(int unreadNum) {
    	this.unreadNum=unreadNum;
    	if(tvUnread==null)return;
        if(unreadNum>0 && unreadNum<10){
            tvUnread.setText(""+unreadNum);
            tvUnread.setVisibility(View.VISIBLE);
        }else if(unreadNum>=10 && unreadNum<100){
            tvUnread.setText(" "+unreadNum+" ");
            tvUnread.setVisibility(View.VISIBLE);
        }
        else if(unreadNum>=100){
            tvUnread.setText(" 99+ ");
            tvUnread.setVisibility(View.VISIBLE);
        }
        else{
            tvUnread.setVisibility(View.GONE);
        }
    }
}
