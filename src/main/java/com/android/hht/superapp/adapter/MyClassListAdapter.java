/*
 * Lists the user's classes with school, class name, student count, validation key and years, each
 * row carrying a share button. getView binds a row and records its position in the
 * MyClassListViewHolder stored as the tag of both the row and its button; onClick reads that
 * holder back from the button to find the item and opens a full-screen SharingView popup with a
 * share address built from the class name and key. The adapter itself is the click listener for
 * every button.
 */
package com.android.hht.superapp.adapter;

import android.content.Context;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.android.hht.superapp.R;
import com.android.hht.superapp.entity.MyClassInfo;
import com.android.hht.superapp.view.SharingView;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.ArrayList;

public class MyClassListAdapter extends BaseAdapter implements View.OnClickListener {
    private Context mContext;
    private ArrayList mDatas;
    private LayoutInflater inflater;
    private String className;
    private String classValidkey;

    public MyClassListAdapter(Context context, ArrayList datas) {
        this.mContext = context;
        inflater = LayoutInflater.from(mContext);
        this.mDatas = datas;
    }

    public int getCount() {
        return mDatas.size();
    }

    public Object getItem(int position) {
        return mDatas.get(position);
    }

    public long getItemId(int position) {
        return position;
    }

    public View getView(int position, View convertView, ViewGroup parent) {

        MyClassListViewHolder viewHolder = new MyClassListViewHolder(this);
        if (convertView == null) {
            convertView = inflater.inflate(R.layout.my_space_myclass_item, null);
            viewHolder.school_name = (TextView) convertView.findViewById(R.id.school_name);
            viewHolder.class_name = (TextView) convertView.findViewById(R.id.class_name);
            viewHolder.person_num = (TextView) convertView.findViewById(R.id.person_num);
            viewHolder.class_num = (TextView) convertView.findViewById(R.id.class_num);
            viewHolder.class_years = (TextView) convertView.findViewById(R.id.class_years);
            viewHolder.newfolder_ok_btn = (Button) convertView.findViewById(R.id.newfolder_ok);
            // Listener and tag are attached only when the row is first inflated; recycled rows
            // keep them, so the holder's position field is what ties the button to the current
            // item.
            viewHolder.newfolder_ok_btn.setOnClickListener(this);
            viewHolder.newfolder_ok_btn.setTag(viewHolder);
            convertView.setTag(viewHolder);
        } else {
            viewHolder = (MyClassListViewHolder) convertView.getTag();
        }
        // Updated on every bind, so a recycled button reports the row it now shows: a view first
        // bound at 0 and reused at 7 makes onClick read item 7.
        viewHolder.position = position;
        // className and classValidkey are fields shared by all rows and hold the values of the
        // last row bound; onClick reads the item again instead of using them.
        className = ((MyClassInfo) mDatas.get(position)).getClass_name();
        classValidkey = ((MyClassInfo) mDatas.get(position)).getClass_validkey();
        viewHolder.school_name.setText(((MyClassInfo) mDatas.get(position)).getSchool_name());
        viewHolder.class_name.setText(className);
        // Each value is formatted into a string resource pattern, so the resource decides the
        // wording around the number or key.
        viewHolder.person_num.setText(String.format(mContext.getResources().getString(R.string.myspace_class_item_person_num), ((MyClassInfo) mDatas.get(position)).getStudentcnt()));
        viewHolder.class_num.setText(String.format(mContext.getResources().getString(R.string.myspace_class_item_class_num), classValidkey));
        viewHolder.class_years.setText(String.format(mContext.getResources().getString(R.string.myspace_class_item_class_years),
                (((MyClassInfo) mDatas.get(position)).getClass_years())));
        return convertView;
    }

    @Override
    public void onClick(View v) {

        MyClassListViewHolder viewHolder = (MyClassListViewHolder) v.getTag();
        int position = viewHolder.position;
        MyClassInfo myClassInfo = (MyClassInfo) mDatas.get(position);
        String url = null;
        try {
            // The class name is URL-encoded as UTF-8 while the key is appended as is; if encoding
            // threw, url would stay null and still be passed on.
            url = "http://www.share.example/nexam/shareclass/?class_name=" + URLEncoder.encode(myClassInfo.getClass_name(), "utf-8") + "&class_validkey=" + myClassInfo.getClass_validkey();
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }
        SharingView sharingView = new SharingView(mContext, mContext.getString(R.string.sharing_share_context_title), mContext.getString(R.string.sharing_share_context_content), url);
        // The popup fills the screen and is focusable, set by the last argument true; SharingView
        // is given the popup it is shown in.
        final PopupWindow popupWindow = new PopupWindow(sharingView.getView(), ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT, true);
        sharingView.setPopupWindow(popupWindow);
        popupWindow.showAtLocation(v, Gravity.BOTTOM, 0, 0);
    }
}
