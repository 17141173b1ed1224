/*
 * Shows an expandable contact list in which each group header can open to show its members, with
 * checkboxes on headers, members and per-type count rows. The constructor receives category
 * entities and a parallel list of member lists, where member list i belongs to category i.
 * gListData is the flat list the ListView shows, and recombinantData rebuilds it whenever a group
 * opens or closes. getView inflates one of three layouts by itemtype and showItem fills it; clicks
 * on the children go to onClick, which toggles a group, opens a contact page, or spreads a
 * checkbox change over both the flat list and the member lists, then reports members to the
 * callback through addSelect.
 */
package com.android.hht.superapp.adapter;

import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.android.hht.superapp.ContactInfoActivity;
import com.android.hht.superapp.R;
import com.android.hht.superapp.RemoteClassroomPersonActivity.PersonSelectCallBack;
import com.android.hht.superapp.entity.IMAddressEntity;
import com.android.hht.superproject.update.ImageLoader2;

import java.util.ArrayList;

public class PersonAddressListAdapter extends BaseAdapter implements
        View.OnClickListener {

    private Context mContext = null;

    private PersonSelectCallBack callback = null;

    /**
     * Rows in display order: each category entity, followed by its member list's entries when that
     * category's bIsOpen is true. The constructor fills it with the categories only, whatever
     * their bIsOpen, so members appear only after the first recombinantData.
     */
    private ArrayList gListData = new ArrayList();

    /**
     * Indexed by category number: showItem and onClick look up
     * mCategoryEntity.get(entity.category), so a row's category field must equal its group's index
     * here.
     */
    private ArrayList mCategoryEntity = null;

    /**
     * A list of ArrayLists; element i holds the entries of category i and may contain itemtypes
     * other than 1, which addSelect filters out.
     */
    private ArrayList mFriendListEntity = null;

    private ImageLoader2 mImageDownloadThread = null;

    /**
     * Always this adapter, set in the constructor; onClick notifies through it.
     */
    private PersonAddressListAdapter mAdapter = null;

    /**
     * CategoryEntity must be non-null and hold IMAddressEntity objects, or the copy loop throws;
     * both lists are kept by reference, so the rows stay the caller's objects.
     */
    public PersonAddressListAdapter(Context context,
                                    PersonSelectCallBack callback,
                                    ArrayList CategoryEntity, ArrayList FriendListEntity) {
        mContext = context;
        this.callback = callback;
        mCategoryEntity = CategoryEntity;
        mFriendListEntity = FriendListEntity;
        mImageDownloadThread = new ImageLoader2();
        mAdapter = this;
        for (int i = 0; i < CategoryEntity.size(); i++) {
            gListData.add((IMAddressEntity) CategoryEntity.get(i));
        }
    }

    /**
     * Walks every member list, open or closed, and passes each itemtype 1 entity to the callback
     * one at a time, checked or not; the receiver reads bIsCheck from the entity. Example: two
     * groups with 3 and 2 members give 5 calls. mFriendListEntity is dereferenced here without a
     * null check.
     */
    private void addSelect() {
        int length = mFriendListEntity.size();
        for (int i = 0; i < length; i++) {
            int friendlen = ((ArrayList) mFriendListEntity.get(i)).size();
            for (int j = 0; j < friendlen; j++) {
                if(1 == ((IMAddressEntity) ((ArrayList) mFriendListEntity
                        .get(i)).get(j)).itemtype)
                callback.callback((IMAddressEntity) ((ArrayList) mFriendListEntity
                        .get(i)).get(j));
            }
        }
    }

    /**
     * Rebuilds the flat list in category order: with A open (members a1, a2) and B closed, the
     * result is A, a1, a2, B. Members are taken from mFriendListEntity.get(i) for category i, so
     * both lists must line up; nothing happens when mCategoryEntity is null.
     */
    private void recombinantData() {
        if (mCategoryEntity != null) {
            gListData.clear();
            for (int i = 0; i < mCategoryEntity.size(); i++) {
                gListData.add((IMAddressEntity) mCategoryEntity.get(i));
                if (((IMAddressEntity) mCategoryEntity.get(i)).bIsOpen) {
                    if (mFriendListEntity != null) {
                        for (int j = 0; j < ((ArrayList) mFriendListEntity.get(i))
                                .size(); j++) {
                            gListData
                                    .add((IMAddressEntity) ((ArrayList) mFriendListEntity
                                            .get(i)).get(j));
                        }
                    }
                }
            }

            // Needed so the ListView re-reads the count and positions after the rows shift.
            notifyDataSetChanged();
        }
    }

    /**
     * Fills a holder whose views match entity.itemtype; getView ensures this by inflating again
     * when the type changes.
     */
    private void showItem(ViewHolder holder, int position) {
        IMAddressEntity entity = (IMAddressEntity) gListData.get(position);
        int categoryPosition = entity.category;
        switch (entity.itemtype) {
            case 0:
                holder.mTvGroupName.setText(entity.strGroupName);
                // The figure comes from the stored total, not from counting members: a total of 12
                // shows "12" plus the unit string.
                holder.mTvNum.setText(String.valueOf(entity.total) + mContext.getString(R.string.address_person_unit));
                // The arrow follows the category entity's bIsOpen, the same flag recombinantData
                // reads.
                if (((IMAddressEntity) mCategoryEntity.get(categoryPosition)).bIsOpen) {
                    holder.mIvOpen.setImageResource(R.drawable.address_group_expanded);
                } else {
                    holder.mIvOpen.setImageResource(R.drawable.address_group_collapsed);
                }
                break;
            case 1:
                // A null or empty url clears the image so the view keeps no earlier avatar.
                if (!TextUtils.isEmpty(entity.url)) {
                    mImageDownloadThread.display(entity.url, holder.mIvHead,
                            mContext, 102);
                } else {
                    holder.mIvHead.setImageDrawable(null);
                }
                holder.mTvUserName.setText(entity.strRealName);

                holder.mTvUserType.setText(entity.strUserType);
                // Only usertype "3" gets the leading icon; every other value clears the drawables,
                // because the view can be reused.
                if ("3".equals(entity.usertype)) {
                    holder.mTvUserType.setCompoundDrawablesWithIntrinsicBounds(R.drawable.address_parent_type_icon, 0, 0, 0);
                } else {
                    holder.mTvUserType.setCompoundDrawablesWithIntrinsicBounds(0, 0, 0, 0);
                }

                break;
            case 2:
                holder.mTvType.setText(mContext.getString(R.string.address_type_teacher));
                // Counts the category's member-list entries whose usertype is "1" and whose
                // strUserType is not "10", whether or not the group is open. Example: entries
                // ("1","2"), ("1","10"), ("3","5") give 1.
                int numTeacher = 0;
                if (mFriendListEntity != null) {
                    for (int i = 0; i < ((ArrayList) mFriendListEntity.get(categoryPosition))
                            .size(); i++) {
                        if ("1".equals(((IMAddressEntity) ((ArrayList) mFriendListEntity
                                .get(categoryPosition)).get(i)).usertype)) {
                            if (!"10".equals(((IMAddressEntity) ((ArrayList) mFriendListEntity
                                    .get(categoryPosition)).get(i)).strUserType)) {
                                numTeacher++;
                            }
                        }
                    }
                }
                holder.mTvNum.setText(numTeacher + mContext.getString(R.string.address_person_unit));
                break;
            case 3:
                holder.mTvType.setText(mContext.getString(R.string.address_type_parent));
                // Same count for usertype "3", leaving out strUserType "11".
                int numParent = 0;
                if (mFriendListEntity != null) {
                    for (int i = 0; i < ((ArrayList) mFriendListEntity.get(categoryPosition))
                            .size(); i++) {
                        if ("3".equals(((IMAddressEntity) ((ArrayList) mFriendListEntity
                                .get(categoryPosition)).get(i)).usertype)) {
                            if (!"11".equals(((IMAddressEntity) ((ArrayList) mFriendListEntity
                                    .get(categoryPosition)).get(i)).strUserType)) {
                                numParent++;
                            }
                        }
                    }
                }
                holder.mTvNum.setText(numParent + mContext.getString(R.string.address_person_unit));
                break;
            default:
                break;
        }
        // Every row type has mCbSelect, and its state always comes from the entity, so onClick
        // changes show after a refresh.
        holder.mCbSelect.setChecked(entity.bIsCheck);
    }

    @Override
    public int getCount() {
        return gListData == null ? 0 : gListData.size();
    }

    @Override
    public Object getItem(int position) {
        return gListData == null ? null : gListData.get(position);
    }

    @Override
    public long getItemId(int position) {
        // The id is the current position, so ids change when a group opens or closes.
        return gListData == null ? 0 : position;
    }

    /**
     * 获取数据源列表
     *
     * @return ArrayList
     */
    public ArrayList getListData() {
        // Returns the live list, so changes by the caller show in the list and are replaced on the
        // next rebuild.
        return gListData;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        ViewHolder holder = null;
        if (convertView != null) {
            holder = (ViewHolder) convertView.getTag();
        }
        // Read as convertView == null || (holder != null && (position differs || itemtype
        // differs)), since && binds tighter than ||; a recycled view is reused only for the same
        // position and type, which keeps the position tags on its children valid.
        if ((convertView == null)
                || (holder != null)
                && ((holder.position != position) || (holder.itemtype != ((IMAddressEntity) gListData
                .get(position)).itemtype))
                ) {
            holder = new ViewHolder(this);
            switch (((IMAddressEntity) gListData.get(position)).itemtype) {
                case 0:
                    convertView = LayoutInflater.from(mContext).inflate(
                            R.layout.item_address_group, null);
                    holder.mRlGroup = (RelativeLayout) convertView.findViewById(R.id.rlGroup);
                    holder.mIvOpen = (ImageView) convertView.findViewById(R.id.ivOpen);
                    holder.mTvGroupName = (TextView) convertView.findViewById(R.id.tvGroupName);
                    holder.mTvNum = (TextView) convertView.findViewById(R.id.tvNum);
                    holder.mCbSelect = (CheckBox) convertView.findViewById(R.id.cbSelect);
                    // The icon and box keep the position as a String tag, which onClick parses
                    // back; the row keeps its holder.
                    holder.mIvOpen.setTag(String.valueOf(position));
                    holder.mRlGroup.setTag(holder);
                    holder.mCbSelect.setTag(String.valueOf(position));
                    holder.mIvOpen.setOnClickListener(this);
                    holder.mCbSelect.setOnClickListener(this);
                    holder.mRlGroup.setOnClickListener(this);
                    break;
                case 1:
                    convertView = LayoutInflater.from(mContext).inflate(
                            R.layout.item_address_user, null);
                    holder.mRlUser = (RelativeLayout) convertView.findViewById(R.id.rlUser);
                    holder.mIvHead = (ImageView) convertView.findViewById(R.id.ivHead);
                    holder.mTvUserName = (TextView) convertView.findViewById(R.id.tvUserName);
                    holder.mTvUserType = (TextView) convertView.findViewById(R.id.tvUserType);
                    holder.mCbSelect = (CheckBox) convertView.findViewById(R.id.cbSelect);
                    holder.mIvHead.setTag(String.valueOf(position));
                    holder.mRlUser.setTag(holder);
                    holder.mCbSelect.setTag(String.valueOf(position));
                    holder.mIvHead.setOnClickListener(this);
                    holder.mCbSelect.setOnClickListener(this);
                    holder.mRlUser.setOnClickListener(this);
                    break;
                // Types 2 and 3 share one layout in which only the checkbox is clickable; showItem
                // picks the label and the count.
                case 2:
                case 3:
                    convertView = LayoutInflater.from(mContext).inflate(
                            R.layout.item_address_count, null);
                    holder.mTvType = (TextView) convertView.findViewById(R.id.tvType);
                    holder.mTvNum = (TextView) convertView.findViewById(R.id.tvNum);
                    holder.mCbSelect = (CheckBox) convertView.findViewById(R.id.cbSelect);
                    holder.mCbSelect.setTag(String.valueOf(position));
                    holder.mCbSelect.setOnClickListener(this);
                    break;
                default:
                    break;
            }
            // Stored so the reuse test above can compare on the next call.
            holder.position = position;
            holder.itemtype = ((IMAddressEntity) gListData.get(position)).itemtype;
            convertView.setTag(holder);
        }
        showItem(holder, position);
        return convertView;
    }

    /**
     * Finds the row first: the row layouts carry a ViewHolder tag, the icons and checkboxes a
     * String position. If either lookup throws, position stays 0 and the first row is used.
     */
    @Override
    public void onClick(View v) {
        int position = 0;
        int resId = v.getId();
        if (R.id.rlGroup == resId || R.id.rlUser == resId) {
            try {
                position = ((ViewHolder) v.getTag()).position;
            } catch (Exception e) {
                e.printStackTrace();
            }
        } else {
            try {
                position = Integer.parseInt((String) v.getTag());
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        IMAddressEntity entity = (IMAddressEntity) gListData.get(position);
        // Chooses the category entity and member list that every branch below works on.
        int categoryPosition = entity.category;
        switch (resId) {
            case R.id.ivOpen:
            case R.id.rlGroup:
                // A group with total 0 never opens; otherwise bIsOpen flips on the category entity
                // and the rows are rebuilt.
                if (((IMAddressEntity) mCategoryEntity.get(categoryPosition)).total > 0) {
                    if (((IMAddressEntity) mCategoryEntity.get(categoryPosition)).bIsOpen) {
                        ((IMAddressEntity) mCategoryEntity.get(categoryPosition)).bIsOpen = false;
                    } else {
                        ((IMAddressEntity) mCategoryEntity.get(categoryPosition)).bIsOpen = true;
                    }
                    recombinantData();
                }
                break;
            case R.id.ivHead:
            case R.id.rlUser:
                // Opens the contact page with the row's uid and usertype as the "uid" and
                // "usertype" extras.
                Intent intent = new Intent(mContext, ContactInfoActivity.class);
                intent.putExtra("uid", entity.uid);
                intent.putExtra("usertype", entity.usertype);
                mContext.startActivity(intent);
                break;
            case R.id.cbSelect:
                // Flips the row's own flag first, then sets the box directly so it matches before
                // any redraw.
                if (entity.bIsCheck) {
                    entity.bIsCheck = false;
                } else {
                    entity.bIsCheck = true;
                }
                ((CheckBox) v).setChecked(entity.bIsCheck);
                // Set only when other rows in gListData change; changes to entries of closed
                // groups need no redraw.
                boolean needRefresh = false;
                int i;
                switch (entity.itemtype) {
                    // Header box: copies the state to every non-header row of this category in the
                    // flat list and to every entry of its member list, so closed members follow
                    // too. Checking a closed group changes only the member list and leaves
                    // needRefresh false.
                    case 0:
                        for (i = 0; i < gListData.size(); i++) {
                            if (((IMAddressEntity) gListData.get(i)).itemtype != 0
                                    && ((IMAddressEntity) gListData.get(i)).category == categoryPosition) {
                                ((IMAddressEntity) gListData.get(i)).bIsCheck = entity.bIsCheck;
                                needRefresh = true;
                            }
                        }
                        if (mFriendListEntity != null) {
                            for (i = 0; i < ((ArrayList) mFriendListEntity.get(categoryPosition))
                                    .size(); i++) {
                                ((IMAddressEntity) ((ArrayList) mFriendListEntity.get(categoryPosition))
                                        .get(i)).bIsCheck = entity.bIsCheck;
                            }
                        }
                        break;
                    // Member box: copies the state to member-list entries of this category with
                    // the same uid; entity.uid must not be null. Header and count boxes keep their
                    // own state.
                    case 1:
                        if (mFriendListEntity != null) {
                            for (i = 0; i < ((ArrayList) mFriendListEntity.get(categoryPosition))
                                    .size(); i++) {
                                if (entity.uid.equals(((IMAddressEntity) ((ArrayList) mFriendListEntity
                                        .get(categoryPosition)).get(i)).uid)) {
                                    ((IMAddressEntity) ((ArrayList) mFriendListEntity
                                            .get(categoryPosition)).get(i)).bIsCheck = entity.bIsCheck;
                                }
                            }
                        }
                        break;
                    // Count box for usertype "1": sets visible member rows and member-list entries
                    // with that usertype, matching on usertype alone.
                    case 2:
                        for (i = 0; i < gListData.size(); i++) {
                            if (1 == ((IMAddressEntity) gListData
                                    .get(i)).itemtype
                                    && ((IMAddressEntity) gListData.get(i)).category == categoryPosition
                                    && "1".equals(((IMAddressEntity) gListData.get(i)).usertype)
                                    ) {
                                ((IMAddressEntity) gListData.get(i)).bIsCheck = entity.bIsCheck;
                                needRefresh = true;
                            }
                        }
                        if (mFriendListEntity != null) {
                            for (i = 0; i < ((ArrayList) mFriendListEntity.get(categoryPosition))
                                    .size(); i++) {
                                if ("1".equals(((IMAddressEntity) ((ArrayList) mFriendListEntity
                                        .get(categoryPosition)).get(i)).usertype)) {
                                    ((IMAddressEntity) ((ArrayList) mFriendListEntity
                                            .get(categoryPosition)).get(i)).bIsCheck = entity.bIsCheck;
                                }
                            }
                        }
                        break;
                    // The same as the case above for usertype "3".
                    case 3:
                        for (i = 0; i < gListData.size(); i++) {
                            if (1 == ((IMAddressEntity) gListData
                                    .get(i)).itemtype
                                    && ((IMAddressEntity) gListData.get(i)).category == categoryPosition
                                    && "3".equals(((IMAddressEntity) gListData.get(i)).usertype)
                                    ) {
                                ((IMAddressEntity) gListData.get(i)).bIsCheck = entity.bIsCheck;
                                needRefresh = true;
                            }
                        }
                        if (mFriendListEntity != null) {
                            for (i = 0; i < ((ArrayList) mFriendListEntity.get(categoryPosition))
                                    .size(); i++) {
                                if ("3".equals(((IMAddressEntity) ((ArrayList) mFriendListEntity
                                        .get(categoryPosition)).get(i)).usertype)) {
                                    ((IMAddressEntity) ((ArrayList) mFriendListEntity
                                            .get(categoryPosition)).get(i)).bIsCheck = entity.bIsCheck;
                                }
                            }
                        }
                        break;
                    default:
                        break;
                }
                if (needRefresh) {
                    mAdapter.notifyDataSetChanged();
                }
                // Runs after every checkbox click, so the callback gets all members with their new
                // flags.
                addSelect();
                break;
            default:
                break;
        }
    }

    /**
     * Sets each displayed row's bIsCheck to whether its uid is in list, which must therefore hold
     * uid values. Only gListData rows change, headers included; entries of closed groups keep
     * their old flags. Example: list ["a"] and rows with uids "a" and "b" give true and false.
     * Returns early when nothing is shown or list is null.
     */
    public void update(ArrayList list) {
        if (gListData == null || gListData.size() == 0 || list == null) {
            return;
        }
        int gListDatasize = gListData.size();
        int listsize = list.size();
        IMAddressEntity entity;
        for (int i = 0; i < gListDatasize; i++) {
            entity = (IMAddressEntity) gListData.get(i);
            entity.bIsCheck = false;
            for (int j = 0; j < listsize; j++) {
                // Calls equals on the list element, so list elements must be non-null; a null uid
                // just gives false.
                if (list.get(j).equals(entity.uid)) {
                    entity.bIsCheck = true;
                    break;
                }
            }
        }
        notifyDataSetChanged();
    }

/**
 * Caches the child views of one inflated row; only the fields used by its itemtype's layout are
 * set, the rest stay null. position and itemtype start at -1 so no row matches before getView sets
 * them.
 */
static class ViewHolder {
    int position = -1;

    int itemtype = -1;

    RelativeLayout mRlGroup = null;

    ImageView mIvOpen = null;

    TextView mTvGroupName = null;

    TextView mTvNum = null;

    RelativeLayout mRlUser = null;

    ImageView mIvHead = null;

    TextView mTvUserName = null;

    TextView mTvUserType = null;

    TextView mTvType = null;

    CheckBox mCbSelect = null;

    final PersonAddressListAdapter adapter;

    ViewHolder(PersonAddressListAdapter owner) {
        adapter = owner;
    }
}
}
