/*
 * Shows the teaching menu as a five-cell grid and turns a tapped cell into an activity launch.
 * Each launch path first reads user_id from the UserInfo preference store and opens LoginActivity
 * instead when it is empty. onCreateView keeps the inflater for GridAdaptor and builds the view.
 * initView then attaches the adapter and a click listener whose positions follow the adaptor's
 * array order.
 */
package com.android.hht.superapp.fragment;

import android.app.Fragment;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.TextView;
import android.widget.Toast;

import com.android.hht.superapp.HomeWorkNewActivity;
import com.android.hht.superapp.LoginActivity;
import com.android.hht.superapp.PraiseActivity;
import com.android.hht.superapp.R;
import com.android.hht.superapp.RemoteClassroomActivity;
import com.android.hht.superapp.asynctask.JumpExamActivityTask;
import com.android.hht.superapp.view.HHHomePageActivity;
import com.android.hht.superproject.util.AppUtils;
import com.android.hht.superproject.util.PreferenceStore;

public class TeachFragment extends Fragment{
    /**
     * Package-visible so GridAdaptor can inflate cells with it; null until onCreateView runs.
     */
    LayoutInflater mInflater;
    private GridView mGridView;
    private String mUid;
    private View mView;
    
    private void initView() {
        TextView titleTv = (TextView) mView.findViewById(R.id.title_tv);
        titleTv.setText(R.string.res_menu_learn);
        
        mGridView = (GridView) mView.findViewById(R.id.gridView);
        mGridView.setAdapter(new GridAdaptor(TeachFragment.this));
        mGridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                    @Override
                    public void onItemClick(AdapterView arg0, View arg1, int arg2,
                            long arg3) {
                        // Positions follow GridAdaptor's array order: 0 HHHomePageActivity, 1
                        // RemoteClassroomActivity, 2 and 3 through clickTask and clickTest, 4
                        // PraiseActivity; reordering either side breaks the mapping.
                        switch(arg2){
                        case 0:
                            intentToActivity(HHHomePageActivity.class);
                            break;
                        case 1:
                            intentToActivity(RemoteClassroomActivity.class);
                            break;
                        case 2:
                            clickTask();
                            break;
                        case 3:
                            clickTest();
                            break;
                        case 4:
                            intentToActivity(PraiseActivity.class);
                            break;
                        }
                    }
                });
    }
    
    /**
     * Opens desActivity only for a logged-in user, meaning a non-empty user_id in UserInfo; the
     * value read is also kept in mUid.
     */
    final void intentToActivity(Class desActivity){
        final PreferenceStore ps = new PreferenceStore(getActivity(), "UserInfo");
        
        mUid = ps.getString("user_id", "");
        
        if(!TextUtils.isEmpty(mUid)){
            startActivity(new Intent(getActivity(), desActivity));
        }else{
            startActivity(new Intent(getActivity(), LoginActivity.class));
        }
    }

    /**
     * Needs both a stored user_id and a network connection: without a login it opens
     * LoginActivity, without a network it shows a short toast, and otherwise it runs
     * JumpExamActivityTask with "minvideo" on the shared thread pool executor.
     */
    protected void clickMircoClass() {
        final PreferenceStore ps = new PreferenceStore(getActivity(), "UserInfo");
        
        String uid = ps.getString("user_id", "");
        
        if(!TextUtils.isEmpty(uid)){
            if (!AppUtils.isNetworkConnected(getActivity())) {
                Toast.makeText(getActivity(),
                        getActivity().getString(R.string.text_netdisconnect), Toast.LENGTH_SHORT)
                        .show();
            } else {
                new JumpExamActivityTask(getActivity(), "minvideo", false)
                        .executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
            }
        }else{
            startActivity(new Intent(getActivity(), LoginActivity.class));
        }
    }

    protected void clickTask() {
        final PreferenceStore ps = new PreferenceStore(getActivity(), "UserInfo");
        
        String uid = ps.getString("user_id", "");
        
        if(!TextUtils.isEmpty(uid)){
            Intent intent = new Intent(getActivity(), HomeWorkNewActivity.class);
            // clickTask and clickTest open the same HomeWorkNewActivity and differ only in this
            // type extra, 0 here and 56 in clickTest.
            intent.putExtra("type", 0);
            startActivity(intent);
        }else{
            startActivity(new Intent(getActivity(), LoginActivity.class));
        }
    }
    
    protected void clickTest() {
        final PreferenceStore ps = new PreferenceStore(getActivity(), "UserInfo");
        
        String uid = ps.getString("user_id", "");
        
        if(!TextUtils.isEmpty(uid)){
            Intent intent = new Intent(getActivity(), HomeWorkNewActivity.class);
            intent.putExtra("type", 56);
            startActivity(intent);
        }else{
            startActivity(new Intent(getActivity(), LoginActivity.class));
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
            Bundle savedInstanceState) {
        // Stored before initView, because the adapter set there inflates its cells through this
        // field.
        mInflater = inflater;
        mView = inflater.inflate(R.layout.pager_fragment_content, container, false);
        initView();
        return mView;
    }
}
