package com.android.hht.superapp.adapter;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.SpannableStringBuilder;
import android.text.TextUtils;
import android.text.style.URLSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.android.hht.superapp.MyApplication;
import com.android.hht.superapp.R;
import com.android.hht.superapp.entity.IMMsgDBEntity;
import com.android.hht.superapp.im.DateHelper;
import com.android.hht.superapp.im.EmojiUtil;
import com.android.hht.superproject.update.ImageLoader2;
import com.android.hht.superproject.util.PreferenceStore;

import java.util.ArrayList;

/**
 * Adapter for group chat messages, with own and received messages in two layouts. Long-pressing a
 * message opens one shared copy/delete popup that acts on topIndex and strCopyContent.
 */
public class GroupTopMsgListAdapter extends BaseAdapter {

    private static final String TAG = "GroupTopMsgListAdapter";

    /**
     * The only two results of getItemViewType; also stored in holder.itemType.
     */
    public static final int TYPE_TEXT_SEND = 0;
    public static final int TYPE_TEXT_RECV = 1;
    Context context;
    private LayoutInflater inflater;
    ArrayList listMessage = null;
    private String myAvatarUrl;
    private String myUid ;
    private ImageLoader2 mImageDownloadThread = null;

    PopupWindow menuWindow = null;
    String strCopyContent = "";
    /**
     * Position of the message last long-pressed, -1 until then. Delete checks it against the list
     * size before use.
     */
    int topIndex = -1;
    /**
     * This adapter, for the listener classes to call notifyDataSetChanged on.
     */
    GroupTopMsgListAdapter mAdapter = null;
    public GroupTopMsgListAdapter(Context context, ArrayList listMessage) {
        this.listMessage = listMessage;
        this.context = context;
        this.mImageDownloadThread = new ImageLoader2();
        this.mAdapter = GroupTopMsgListAdapter.this;
        // Own avatar and uid come from the "UserInfo" preferences; a missing uid reads as an empty
        // string.
        PreferenceStore mPrefStore = new PreferenceStore(context, "UserInfo");
        myAvatarUrl = mPrefStore.getString("avatar", null);
        myUid = mPrefStore.getString("user_id", "") ;
        inflater = LayoutInflater.from(context);
        initPopu(context);
    }

    @Override
    public int getCount() {
        return listMessage != null ? listMessage.size() : 0;
    }

    @Override
    public Object getItem(int position) {
        return listMessage != null ? listMessage.get(position) : null;
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public int getItemViewType(int position) {
        // isSelf is stored as text. Only a value Boolean.parseBoolean reads as true counts as
        // sent; anything else, null included, is received.
        return Boolean.parseBoolean(((IMMsgDBEntity) listMessage.get(position)).isSelf) ? TYPE_TEXT_SEND
                : TYPE_TEXT_RECV;
    }

    /**
     * The default branch cannot be reached, since the type is always one of the two values above.
     */
    private View dynamicCreateView(int position) {
        View convertView = null;
        switch (getItemViewType(position)) {
            case TYPE_TEXT_SEND:
                convertView = inflater.inflate(R.layout.item_chat_send_message, null);
                break;
            case TYPE_TEXT_RECV:
                convertView = inflater.inflate(R.layout.item_chat_received_message, null);
                break;
            default:
                convertView = inflater.inflate(R.layout.item_chat_send_message, null);
                break;
        }
        return convertView;
    }

    private GroupTopMsgListAdapter$ViewHolder createViewHolder(View convertView, int position) {
        GroupTopMsgListAdapter$ViewHolder holder = new GroupTopMsgListAdapter$ViewHolder();
        holder.itemType = getItemViewType(position);
        holder.tvSendTime = (TextView) convertView.findViewById(R.id.tv_sendtime);
        holder.avatar = (ImageView) convertView.findViewById(R.id.iv_userhead);
        holder.tvUserName = (TextView) convertView.findViewById(R.id.tv_user_name);
        // only own messages show a send status
        if (myUid.equals(((IMMsgDBEntity) listMessage.get(position)).uid)) {
            holder.ivMsgStatus = (ImageView) convertView.findViewById(R.id.iv_msg_status);
        }
        holder.tvContent = (TextView) convertView.findViewById(R.id.tv_chatcontent);

        // The long-press listener reads the position from the content view's tag, refreshed on
        // every bind.
        holder.tvContent.setOnLongClickListener(new GroupTopMsgListAdapter$1(this));

        return holder;
    }

    @SuppressWarnings("deprecation")
    private void initPopu(Context context) {
        LayoutInflater mLi = LayoutInflater.from(context);
        View view = mLi.inflate(R.layout.copysend_menu, null);
        Resources res = context.getResources();
        final Drawable d = res.getDrawable(R.drawable.pop_copy_drag);
        int w = d.getIntrinsicWidth();
        int h = d.getIntrinsicHeight();
        // Popup size is the drawable's intrinsic size; being focusable, it takes touches until
        // dismissed.
        menuWindow = new PopupWindow(view, w, h, true);

        // A background drawable is what lets outside touches dismiss a PopupWindow on older
        // platform versions.
        menuWindow.setBackgroundDrawable(new BitmapDrawable());
        menuWindow.setFocusable(true);
        menuWindow.setOutsideTouchable(true);

        TextView textViewCopy = (TextView) view.findViewById(R.id.tv_copy);
        TextView textViewDelete = (TextView) view.findViewById(R.id.tv_delete);

        textViewCopy.setOnClickListener(new GroupTopMsgListAdapter$2(this, context));
        textViewDelete.setOnClickListener(new GroupTopMsgListAdapter$3(this));
        view.setOnClickListener(new GroupTopMsgListAdapter$4(this));
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {

        IMMsgDBEntity img = (IMMsgDBEntity) listMessage.get(position);

        GroupTopMsgListAdapter$ViewHolder holder = null;

        // A reused row whose type differs from this position's is discarded and rebuilt, since the
        // send and receive layouts differ.
        if (convertView == null) {
            convertView = dynamicCreateView(position);
            holder = createViewHolder(convertView, position);
            convertView.setTag(holder);
        } else {
            holder = (GroupTopMsgListAdapter$ViewHolder) convertView.getTag();
            if (holder.itemType != getItemViewType(position)) {
                convertView = dynamicCreateView(position);
                holder = createViewHolder(convertView, position);
                convertView.setTag(holder);
            }
        }

        // Refreshed on every bind so a long press acts on the current position, not the one the
        // view was created for.
        holder.tvContent.setTag(Integer.valueOf(position));

        // A null or non-numeric time throws NumberFormatException.
        long sendTime = Long.parseLong(img.time);
        holder.tvSendTime.setText(DateHelper.getStringFormat(sendTime, true));
        holder.tvUserName.setText(img.realname);

        switch (getItemViewType(position)) {
            case TYPE_TEXT_RECV:
                if (!TextUtils.isEmpty(img.avatar)) {
                    mImageDownloadThread.display(img.avatar, holder.avatar, context, 102);
                } else {
                    // The looked-up avatar is stored on the entity, so later binds of this message
                    // skip the lookup when it was found.
                    img.avatar = MyApplication.getInstance().getAvatarUrl(img.uid, img.usertype);
                    if (!TextUtils.isEmpty(img.avatar)) {
                        mImageDownloadThread.display(img.avatar, holder.avatar, context, 102);
                    }
                }
                holder.tvUserName.setVisibility(View.VISIBLE);
                break;
            case TYPE_TEXT_SEND:
                if (!TextUtils.isEmpty(myAvatarUrl)) {
                    mImageDownloadThread.display(myAvatarUrl, holder.avatar, context, 102);
                }
                holder.tvUserName.setVisibility(View.GONE);
                break;
        }

        // A status of "false" shows the status icon; any other value hides it.
        if (holder.ivMsgStatus != null && "false".equals(img.status)) {
            holder.ivMsgStatus.setVisibility(View.VISIBLE);
        } else if (holder.ivMsgStatus != null) {
            holder.ivMsgStatus.setVisibility(View.GONE);
        }

        String contnet = img.message;
        SpannableString split = EmojiUtil.getInstace().getSpannableString(context, contnet);
        holder.tvContent.setText(split);
        CharSequence text = holder.tvContent.getText();
        // replace the default URL spans with in-app handling
        if (text instanceof Spannable) {
            int end = text.length();
            Spannable sp = (Spannable) holder.tvContent.getText();
            URLSpan[] urls = sp.getSpans(0, end, URLSpan.class);

            // Every copied span is dropped, then each URL range gets a MyURLSpan at the same start
            // and end.
            SpannableStringBuilder style = new SpannableStringBuilder(text);
            style.clearSpans();
            for (URLSpan url : urls) {
                GroupTopMsgListAdapter$MyURLSpan myURLSpan = new GroupTopMsgListAdapter$MyURLSpan(this, url.getURL());
                style.setSpan(myURLSpan, sp.getSpanStart(url), sp.getSpanEnd(url),
                        Spannable.SPAN_EXCLUSIVE_INCLUSIVE);
            }
            holder.tvContent.setText(style);
        }

        return convertView;
    }
}
