/*
 * Binds a list of IMGroupMemberEntity rows (avatar, nickname, realname line and a check box) for
 * picking group members, and keeps each row's checked state in the entity's own bIsCheck field.
 * Taps on the row, the avatar or the check box all go through onClick to clickCheckBox.
 * clickCheckBox flips the flag, enforces a limit of five selections and reports the entity to the
 * GroupPersonSelectCallBack. update rebuilds every flag from a list of uid strings and redraws the
 * list.
 */
package com.android.hht.superapp.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.android.hht.superapp.GroupSelectPersonActivity.GroupPersonSelectCallBack;
import com.android.hht.superapp.R;
import com.android.hht.superapp.entity.IMGroupMemberEntity;
import com.android.hht.superproject.update.ImageLoader2;

import java.util.ArrayList;

public class GroupPhoneSelectPersonListAdapter extends BaseAdapter
                                          implements View.OnClickListener {

    /**
     * Selection cap. clickCheckBox compares it with curInvitePersonNum plus the child count of
     * mLlPerson, so people counted in either one use up the five places.
     */
    private static final int MAX_SELECT_NUM  = 5 ;

    private Context mContext = null;
    private GroupPersonSelectCallBack callback = null;
    /**
     * Raw list whose items are cast to IMGroupMemberEntity at every access, so any other element
     * type throws ClassCastException when bound or clicked.
     */
    private ArrayList gListData = null;
    private int curInvitePersonNum = 0;
    /**
     * Only its child count is read, and that count is taken as the number of people picked so far.
     */
    private LinearLayout mLlPerson = null ;
    private ImageLoader2 mImageDownloadThread = null;

    public GroupPhoneSelectPersonListAdapter(Context mContext,
                                        GroupPersonSelectCallBack callback,
                                        ArrayList gListData, int curInvitePersonNum, LinearLayout mLlPerson) {
        this.mContext = mContext;
        this.callback = callback;
        this.gListData = gListData ;
        this.curInvitePersonNum = curInvitePersonNum ;
        this.mLlPerson = mLlPerson ;
        this.mImageDownloadThread = new ImageLoader2() ;
    }
    /**
     * Only swaps the reference and does not call notifyDataSetChanged, so the view keeps showing
     * old rows until the caller notifies.
     */
    public void setListData(ArrayList gListData){
        this.gListData = gListData ;
    }
    public ArrayList getListData(){
        return gListData ;
    }
    @Override
    public int getCount() {
        return ( gListData == null ? 0 : gListData.size() ) ;
    }

    @Override
    public Object getItem(int position) {
        return ( gListData == null ? null : gListData.get(position) ) ;
    }

    @Override
    public long getItemId(int position) {
        return ( gListData == null ? 0 : position ) ;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder = null ;
        if ( convertView != null ) {holder = (ViewHolder) convertView.getTag() ;}
        // a row view is only reused for the position it was created for
        if (null == convertView || null != holder && holder.position != position ) {
            // A new row is built whenever the cached holder belongs to another position. Because
            // of this, the check box's string tag, which is set only here, matches the row it sits
            // in.
            holder = new ViewHolder(this);
            convertView = LayoutInflater.from(mContext).inflate(R.layout.item_im_group_add_person2, null) ;
            holder.mRlContent = ( RelativeLayout )convertView.findViewById(R.id.rl_content) ;
            holder.mIvHead = (ImageView)convertView.findViewById(R.id.iv_head) ;
            holder.mTvUserName = (TextView)convertView.findViewById(R.id.tv_user_name) ;
            holder.mTvUserSchool = (TextView)convertView.findViewById(R.id.tv_user_school) ;
            holder.mTvUserType = (TextView)convertView.findViewById(R.id.tv_realname) ;
            holder.mCbSelect = (CheckBox)convertView.findViewById(R.id.cb_select) ;

            // The avatar and the row container carry the holder, while the check box carries its
            // position as text. onClick depends on exactly this split to recover the position.
            holder.mIvHead.setTag(holder) ;
            holder.mCbSelect.setTag(String.valueOf(position)) ;
            holder.mRlContent.setTag(holder) ;
            holder.mIvHead.setOnClickListener(this) ;
            holder.mCbSelect.setOnClickListener(this) ;
            holder.mRlContent.setOnClickListener(this) ;

            holder.position = position ;
            convertView.setTag(holder);
        }

        showItem(holder, position) ;
        return convertView ;
    }

    /**
     * Fills the row from the entity at position. The avatar is requested only when the entity has
     * a URL. For usertype "1" the realname line is blank, and for any other value, including null,
     * it shows realname. Both branches clear the drawables and hide the school line.
     */
    private void showItem(ViewHolder holder, int position){
        if ( ((IMGroupMemberEntity) gListData.get(position)).avatar != null ) {
            mImageDownloadThread.display(((IMGroupMemberEntity) gListData.get(position)).avatar,
                    holder.mIvHead, mContext, 102);
        }
        holder.mTvUserName.setText( ((IMGroupMemberEntity) gListData.get(position)).nickname ) ;
        holder.mCbSelect.setChecked( ((IMGroupMemberEntity) gListData.get(position)).bIsCheck ) ;
        if("1".equals(((IMGroupMemberEntity) gListData.get(position)).usertype)){
            holder.mTvUserType.setText("") ;
            holder.mTvUserType.setCompoundDrawablesWithIntrinsicBounds(0, 0, 0, 0);
            holder.mTvUserSchool.setVisibility(View.GONE);
        }else{
            holder.mTvUserType.setText( ((IMGroupMemberEntity) gListData.get(position)).realname ) ;
            holder.mTvUserType.setCompoundDrawablesWithIntrinsicBounds(0, 0, 0, 0);
            holder.mTvUserSchool.setVisibility(View.GONE);
        }
    }

    /**
     * Resets every entity's bIsCheck and sets it again when its uid equals any string in
     * selectList, then redraws. For uids a, b, c and selectList ["c"], only c ends up checked. A
     * null selection, or a null or empty data list, returns without touching any flag.
     */
    public void update(ArrayList selectList){
        if ( gListData == null || gListData.size() == 0 || selectList == null ) {return ;}
        int itemNum = gListData.size() ;
        int selectNum = selectList.size() ;
        IMGroupMemberEntity mEntity = null ;
        for (int i = 0; i < itemNum; i++) {
            mEntity = (IMGroupMemberEntity)gListData.get(i) ;
            mEntity.bIsCheck = false ;
            for (int j = 0; j < selectNum; j++) {
                if ( ((String)selectList.get(j)).equals(mEntity.uid) ) {
                    mEntity.bIsCheck = true ;
                    break;
                }
            }
        }
        notifyDataSetChanged() ;
    }

    /**
     * Unchecking is always allowed. Checking is refused when the base count plus the picked views
     * reach five: for example, curInvitePersonNum 2 with 3 children gives 5 ≥ 5, so the toast
     * reports 5 − 2 = 3. The callback runs only after the flag has changed.
     */
    private void clickCheckBox(CheckBox cb, int position){

        if (((IMGroupMemberEntity) gListData.get(position)).bIsCheck) {
            ((IMGroupMemberEntity) gListData.get(position)).bIsCheck = false ;
        } else {
            if ( (curInvitePersonNum + mLlPerson.getChildCount()) >= MAX_SELECT_NUM  ) {
                Toast.makeText(
                        mContext,
                        String.format(mContext.getString(R.string.group_person_select_max),
                                (MAX_SELECT_NUM - curInvitePersonNum)), Toast.LENGTH_SHORT).show();
                // A tap on the check box itself has already ticked it, so it is unticked here to
                // match the unchanged flag.
                cb.setChecked(false) ;
                return ;
            }
            ((IMGroupMemberEntity) gListData.get(position)).bIsCheck = true ;
        }
        // For taps on the row or avatar the box was not toggled by the tap, so it is set from the
        // flag here.
        cb.setChecked( ((IMGroupMemberEntity) gListData.get(position)).bIsCheck );
        callback.callback((IMGroupMemberEntity) gListData.get(position));
    }

    @Override
    public void onClick(View v) {

        int position = 0;
        int id = v.getId() ;

        // the check box carries its position as a string tag, the other views carry the holder
        if ( R.id.rl_content != id && R.id.iv_head != id ) {
            String strPostion = (String) v.getTag() ;
            position = Integer.parseInt(strPostion);
        } else {
            ViewHolder item = (ViewHolder) v.getTag() ;
            position = item.position ;
        }

        // Tapping the row or the avatar acts on that row's check box, so all three targets share
        // one toggle path.
        switch (id) {
            case R.id.rl_content:
                clickCheckBox( ((ViewHolder) v.getTag()).mCbSelect, position );
                break ;
            case R.id.iv_head:
                clickCheckBox( ((ViewHolder) v.getTag()).mCbSelect, position );
                break ;
            case R.id.cb_select:
                clickCheckBox( (CheckBox)v, position );
                break ;
            default:
                break ;
        }
    }




static class ViewHolder {
    final GroupPhoneSelectPersonListAdapter adapter;
    /**
     * Stays -1 until getView assigns the row's position.
     */
    int position = -1 ;
    RelativeLayout mRlContent = null ;
    ImageView mIvHead = null ;
    TextView mTvUserName = null ;
    TextView mTvUserSchool = null ;
    TextView mTvUserType = null ;
    CheckBox mCbSelect = null ;

    ViewHolder(GroupPhoneSelectPersonListAdapter adapter) {
        this.adapter = adapter;
    }
}
}
