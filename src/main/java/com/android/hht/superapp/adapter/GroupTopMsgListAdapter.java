/*
 * Shows chat messages as sent or received bubbles, choosing the layout from each entity's isSelf
 * string, and replaces link spans in the text with in-app handling. A long press on a message
 * stores its text and position in adapter fields and opens one copy/delete popup that the
 * constructor builds once. The copy and delete listeners then read those fields, so they act on
 * whichever message was long-pressed last. Delete removes the entity from chats.db and from the
 * list, then redraws. Link taps are ignored while the popup is showing.
 */
package com.android.hht.superapp.adapter;

import android.content.Context;
import android.content.res.Resources;
import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.SpannableStringBuilder;
import android.text.TextUtils;
import android.text.style.URLSpan;
import android.text.style.ClickableSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.TextView;
import android.net.Uri;

import com.android.hht.superapp.MyApplication;
import com.android.hht.superapp.R;
import com.android.hht.superapp.entity.IMMsgDBEntity;
import com.android.hht.superapp.im.DateHelper;
import com.android.hht.superapp.im.EmojiUtil;
import com.android.hht.superapp.db.ChatDataDao;
import com.android.hht.superapp.WebPageActivity;
import com.android.hht.superproject.update.ImageLoader2;
import com.android.hht.superproject.util.PreferenceStore;
import com.android.hht.superproject.util.AppUtils;

import java.util.ArrayList;

public class GroupTopMsgListAdapter extends BaseAdapter {

    private static final String TAG = "GroupTopMsgListAdapter";

    public static final int TYPE_TEXT_SEND = 0;
    public static final int TYPE_TEXT_RECV = 1;
    Context context;
    private LayoutInflater inflater;
    ArrayList listMessage = null;
    private String myAvatarUrl;
    private String myUid ;
    private ImageLoader2 mImageDownloadThread = null;

    PopupWindow menuWindow = null;
    /**
     * Text of the last long-pressed message, written by ContentLongClickListener and read by
     * CopyClickListener.
     */
    String strCopyContent = "";
    /**
     * Position of the last long-pressed message, or -1 before any. DeleteClickListener checks it
     * against the list size before removing.
     */
    int topIndex = -1;
    GroupTopMsgListAdapter mAdapter = null;
    /**
     * Reads avatar and user_id from the UserInfo preferences once: sent rows show that avatar, and
     * createViewHolder compares message uids with myUid. The popup is built here, so menuWindow
     * exists before any long press can reach it.
     */
    public GroupTopMsgListAdapter(Context context, ArrayList listMessage) {
        this.listMessage = listMessage;
        this.context = context;
        this.mImageDownloadThread = new ImageLoader2();
        this.mAdapter = GroupTopMsgListAdapter.this;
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
        // isSelf is a string. "true" in any letter case gives a send row, and anything else,
        // including null, gives a received row.
        return Boolean.parseBoolean(((IMMsgDBEntity) listMessage.get(position)).isSelf) ? TYPE_TEXT_SEND
                : TYPE_TEXT_RECV;
    }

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

    /**
     * The holder records its row type so getView can tell whether a recycled view fits.
     * ivMsgStatus stays null for holders made for other users' messages, and getView then skips
     * the status step for them.
     */
    private ViewHolder createViewHolder(View convertView, int position) {
        ViewHolder holder = new ViewHolder();
        holder.itemType = getItemViewType(position);
        holder.tvSendTime = (TextView) convertView.findViewById(R.id.tv_sendtime);
        holder.avatar = (ImageView) convertView.findViewById(R.id.iv_userhead);
        holder.tvUserName = (TextView) convertView.findViewById(R.id.tv_user_name);
        // only own messages show a send status
        if (myUid.equals(((IMMsgDBEntity) listMessage.get(position)).uid)) {
            holder.ivMsgStatus = (ImageView) convertView.findViewById(R.id.iv_msg_status);
        }
        holder.tvContent = (TextView) convertView.findViewById(R.id.tv_chatcontent);

        // Each content view shares the adapter's single popup through this listener, which reads
        // the row position from the tag that getView sets.
        holder.tvContent.setOnLongClickListener(new ContentLongClickListener(this));

        return holder;
    }

    @SuppressWarnings("deprecation")
    private void initPopu(Context context) {
        // The popup takes the intrinsic width and height of the pop_copy_drag drawable: a 100×40
        // px drawable gives a 100×40 window.
        LayoutInflater mLi = LayoutInflater.from(context);
        View view = mLi.inflate(R.layout.copysend_menu, null);
        Resources res = context.getResources();
        final Drawable d = res.getDrawable(R.drawable.pop_copy_drag);
        int w = d.getIntrinsicWidth();
        int h = d.getIntrinsicHeight();
        menuWindow = new PopupWindow(view, w, h, true);

        // A background drawable together with outside-touchable lets a touch outside the popup
        // close it.
        menuWindow.setBackgroundDrawable(new BitmapDrawable());
        menuWindow.setFocusable(true);
        menuWindow.setOutsideTouchable(true);

        TextView textViewCopy = (TextView) view.findViewById(R.id.tv_copy);
        TextView textViewDelete = (TextView) view.findViewById(R.id.tv_delete);

        textViewCopy.setOnClickListener(new CopyClickListener(this, context));
        textViewDelete.setOnClickListener(new DeleteClickListener(this));
        view.setOnClickListener(new MenuDismissClickListener(this));
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {

        IMMsgDBEntity entity = (IMMsgDBEntity) listMessage.get(position);

        ViewHolder holder = null;

        if (convertView == null) {
            convertView = dynamicCreateView(position);
            holder = createViewHolder(convertView, position);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
            if (holder.itemType != getItemViewType(position)) {
                convertView = dynamicCreateView(position);
                holder = createViewHolder(convertView, position);
                convertView.setTag(holder);
            }
        }

        // Refreshed on every bind because the long-press listener reads it as the row's current
        // position.
        holder.tvContent.setTag(Integer.valueOf(position));

        // entity.time must be a decimal number string, because Long.parseLong throws otherwise.
        long sendTime = Long.parseLong(entity.time);
        holder.tvSendTime.setText(DateHelper.getStringFormat(sendTime, true));
        holder.tvUserName.setText(entity.realname);

        switch (getItemViewType(position)) {
            case TYPE_TEXT_RECV:
                if (!TextUtils.isEmpty(entity.avatar)) {
                    mImageDownloadThread.display(entity.avatar, holder.avatar, context, 102);
                } else {
                    // With no avatar in the message, a URL is built from uid and usertype and
                    // written back into the entity, so later binds use it directly.
                    entity.avatar = MyApplication.getInstance().getAvatarUrl(entity.uid, entity.usertype);
                    if (!TextUtils.isEmpty(entity.avatar)) {
                        mImageDownloadThread.display(entity.avatar, holder.avatar, context, 102);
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

        // The status icon shows only for a status of exactly "false", and only on holders that
        // looked the icon up.
        if (holder.ivMsgStatus != null && "false".equals(entity.status)) {
            holder.ivMsgStatus.setVisibility(View.VISIBLE);
        } else if (holder.ivMsgStatus != null) {
            holder.ivMsgStatus.setVisibility(View.GONE);
        }

        String contnet = entity.message;
        SpannableString split = EmojiUtil.getInstace().getSpannableString(context, contnet);
        holder.tvContent.setText(split);
        CharSequence text = holder.tvContent.getText();
        // replace the default URL spans with in-app handling
        if (text instanceof Spannable) {
            int end = text.length();
            Spannable sp = (Spannable) holder.tvContent.getText();
            URLSpan[] urls = sp.getSpans(0, end, URLSpan.class);

            // Each copied URL span is dropped and its range gets a MyURLSpan at the same start
            // and end.
            SpannableStringBuilder style = new SpannableStringBuilder(text);
            for (URLSpan url : urls) {
                style.removeSpan(url);
                MyURLSpan myURLSpan = new MyURLSpan(this, url.getURL());
                // The spans in the builder are copied from the displayed text, so their start and
                // end can be read from sp. SPAN_EXCLUSIVE_INCLUSIVE makes text inserted at the
                // span's end join the link, while text inserted at its start does not.
                style.setSpan(myURLSpan, sp.getSpanStart(url), sp.getSpanEnd(url),
                        Spannable.SPAN_EXCLUSIVE_INCLUSIVE);
            }
            // Setting the builder as the text makes taps on links reach MyURLSpan instead of the
            // removed URLSpans.
            holder.tvContent.setText(style);
        }

        return convertView;
    }

static class ContentLongClickListener implements View.OnLongClickListener {
	final GroupTopMsgListAdapter adapter;
    ContentLongClickListener(GroupTopMsgListAdapter adapter) {
    	this.adapter = adapter;
    }
	
	@SuppressWarnings("deprecation")
	@Override
    public boolean onLongClick(View v) {
        TextView tv = (TextView) v;
        adapter.strCopyContent = tv.getText().toString();
        // The tag is the Integer position set in getView. This must run before the copy or delete
        // buttons are used, since they read topIndex and strCopyContent.
        adapter.topIndex = ((Integer)v.getTag()).intValue();
        int w = v.getWidth();
        int h = v.getHeight();
        int wM = adapter.menuWindow.getWidth();
        int hM = adapter.menuWindow.getHeight();
        // Centres the popup over the message: for a 400 px view and a 100 px menu, offx is (400 −
        // 100) / 2 = 150.
        int offx = (w - wM) / 2;
        // show the menu centered above the message
        int offy = 0 - (h + hM);

        // showAsDropDown places the popup below the anchor. Shifting it up by the view height plus
        // the menu height (60 + 40 gives −100) puts it directly above the message. Returning false
        // leaves the long click unconsumed.
        adapter.menuWindow.showAsDropDown(v, offx, offy);
        return false;
    }
}

static class CopyClickListener implements android.view.View.OnClickListener{
	final GroupTopMsgListAdapter adapter;
	private final Context context;
    CopyClickListener(GroupTopMsgListAdapter adapter, Context context) {
    	this.adapter = adapter;
    	this.context = context;
    }
    
	@Override
	public void onClick(View v) {
        AppUtils.copyToClipboard(context, adapter.strCopyContent);
        adapter.menuWindow.dismiss();
	}
}

static class DeleteClickListener implements android.view.View.OnClickListener{
	final GroupTopMsgListAdapter adapter;
    DeleteClickListener(GroupTopMsgListAdapter adapter) {
    	this.adapter = adapter;
    }
    
	@Override
	public void onClick(View v) {
        // Checks topIndex against the current size, because the list can change after the long
        // press. When it is out of range, the menu just closes.
        if (adapter.topIndex >= 0 && adapter.topIndex < adapter.listMessage.size()) {
            // The row is deleted from chats.db before it leaves the list, and the database is
            // closed right after.
            ChatDataDao chatDao = new ChatDataDao(adapter.context, "chats.db");
            chatDao.delete((IMMsgDBEntity)adapter.listMessage.get(adapter.topIndex));
            chatDao.closeDb();

            // topIndex is an int, so remove deletes by index rather than by object.
            adapter.listMessage.remove(adapter.topIndex);
            adapter.mAdapter.notifyDataSetChanged();
        }
        adapter.menuWindow.dismiss();
	}
}

static class MenuDismissClickListener implements android.view.View.OnClickListener{
	final GroupTopMsgListAdapter adapter;
    MenuDismissClickListener(GroupTopMsgListAdapter adapter) {
    	this.adapter = adapter;
    }
    
	@Override
	public void onClick(View v) {
        adapter.menuWindow.dismiss();
	}
}

static class MyURLSpan extends ClickableSpan {
    private String mUrl;
	final GroupTopMsgListAdapter adapter;

    MyURLSpan(GroupTopMsgListAdapter adapter, String url) {
    	this.adapter = adapter;
        mUrl = url;
    }

    @Override
    public void onClick(View widget) {
        // ignore clicks while the copy/delete menu is open
        if ((adapter.menuWindow == null) || (adapter.menuWindow != null && !adapter.menuWindow.isShowing())) {
            // Only URLs that begin with mailto: go to ACTION_SENDTO. All others open in
            // WebPageActivity under the "url" extra.
            if (mUrl.indexOf("mailto:") == 0) {
                Intent data = new Intent(Intent.ACTION_SENDTO);
                data.setData(Uri.parse(mUrl));
                adapter.context.startActivity(data);
            } else {
                Intent webPage = new Intent(adapter.context, WebPageActivity.class);
                webPage.putExtra("url", mUrl);
                adapter.context.startActivity(webPage);
            }
        }
    }
}

static class ViewHolder {
    /**
     * TYPE_TEXT_SEND or TYPE_TEXT_RECV; getView compares it with the row's type to decide whether
     * to reuse the view.
     */
    public int itemType;
    public TextView tvSendTime;
    public TextView tvContent;
    public ImageView ivMsgStatus;
    public ImageView avatar;
    public TextView tvUserName;
}
}
