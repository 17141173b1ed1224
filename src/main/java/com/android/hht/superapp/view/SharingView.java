/*
 * Builds share-sheet content: a grid of targets labelled from the title_share string array, plus a
 * cancel text. Tapping grid position 0 to 3 shares the title, content and url given to the
 * constructor, with the app icon as image, through Umeng's ShareAction to WeChat, WeChat moments,
 * QQ or Qzone. If the needed app is missing, a toast is shown instead. Callers show getView() in a
 * PopupWindow and pass that window to setPopupWindow so item taps and cancel can dismiss it. The
 * two listener interfaces let callers observe clicks.
 */
package com.android.hht.superapp.view;

import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.PopupWindow;
import android.widget.TextView;
import android.widget.Toast;

import com.android.hht.superapp.R;
import com.android.hht.superapp.adapter.SharingAdapter;
import com.android.hht.superproject.util.AppUtils;
import com.umeng.socialize.ShareAction;
import com.umeng.socialize.UMShareListener;
import com.umeng.socialize.bean.SHARE_MEDIA;
import com.umeng.socialize.media.UMImage;

public class SharingView extends View implements View.OnClickListener, AdapterView.OnItemClickListener {
    private Context mContext;
    private View mView;
    private GridView gridview_share;
    private TextView cancel;
    private SharingAdapter sharingAdapter;
    private SharingClickListener clickListener;
    private SharingItemClickListener itemclickListener;
    private String titleText;
    private String contentText;
    private String urlText;
    /**
     * Null until setPopupWindow is called; both dismiss paths check for null, so without it only
     * cancel's visibility change takes effect.
     */
    private PopupWindow popupWindow;

    public SharingView(Context context, String title, String content, String url) {
        super(context);
        mContext = context;
        titleText = title;
        contentText = content;
        urlText = url;
        mView = LayoutInflater.from(context).inflate(R.layout.fragment_sharing, null);
        gridview_share = (GridView) mView.findViewById(R.id.gridview_share);
        // A transparent selector means a tapped cell shows no highlight.
        gridview_share.setSelector(new ColorDrawable(Color.TRANSPARENT));
        cancel = (TextView) mView.findViewById(R.id.tv_share_cancel);
        gridview_share.setOnItemClickListener(this);
        cancel.setOnClickListener(this);
        // The array's length sets the number of grid cells, and its order must match the positions
        // handled in onItemClick.
        String title_share[] = getResources().getStringArray(R.array.title_share);
        sharingAdapter = new SharingAdapter(mContext, title_share);
        gridview_share.setAdapter(sharingAdapter);

    }

    public View getView() {
        return mView;
    }

    @Override
    public void onClick(View v) {
        // The outer listener is told first, with the clicked view's id; only the cancel text
        // registers this class as its click listener.
        if (clickListener != null) {
            clickListener.sharingClickListener(v.getId());
        }
        if (v.getId() == R.id.tv_share_cancel) {
            // Hides the content and then dismisses the window, if one was set.
            mView.setVisibility(GONE);
            if (popupWindow != null) {
                popupWindow.dismiss();
            }

        }
    }

    /**
     * Result reported by Umeng after sharing: a toast on success or error, and nothing on cancel.
     */
    private UMShareListener umShareListener = new UMShareListener() {
        @Override
        public void onResult(SHARE_MEDIA platform) {
            Toast.makeText(getContext(), "分享成功", Toast.LENGTH_SHORT).show();
        }

        @Override
        public void onError(SHARE_MEDIA platform, Throwable t) {
            Toast.makeText(getContext(), "分享失败", Toast.LENGTH_SHORT).show();
        }

        @Override
        public void onCancel(SHARE_MEDIA platform) {
        }
    };

    @Override
    public void onItemClick(AdapterView<?> parent, final View view, int position, long id) {
        // The listener gets the grid's id, not the position, so every tap reports the same value.
        if (itemclickListener != null) {
            itemclickListener.sharingItemClickListener(parent.getId());
        }
        // Positions are compared in separate ifs: each of 0 to 3 hits exactly one branch, and any
        // other position shares nothing.
        if (position == 0) {
            boolean isWXinstalled = AppUtils.isWeixinInstalled(mContext);
            if (isWXinstalled) {
                // getContext() is cast to Activity, so this view must be built with an Activity
                // context or the cast throws ClassCastException.
                new ShareAction((Activity) getContext()).setPlatform(SHARE_MEDIA.WEIXIN).setCallback(umShareListener)
                        .withText(contentText).withTitle(titleText).withMedia(new UMImage(mContext, R.drawable.appicon))
                        .withTargetUrl(urlText)
                        .share();
            } else {
                AppUtils.showToast(mContext, R.string.wx_not_installed);
            }
        }
        // Same WeChat install check as position 0, but this one targets the moments feed.
        if (position == 1) {
            boolean isWXinstalled = AppUtils.isWeixinInstalled(mContext);
            if (isWXinstalled) {
                new ShareAction((Activity) getContext()).setPlatform(SHARE_MEDIA.WEIXIN_CIRCLE)
                        .setCallback(umShareListener).withText(contentText)
                        .withTitle(titleText)
                        .withMedia(new UMImage(mContext, R.drawable.appicon))
                        .withTargetUrl(urlText)
                        .share();
            } else {
                AppUtils.showToast(mContext, R.string.wx_not_installed);
            }
        }
        // Positions 2 and 3 check for QQ instead and show the QQ-missing toast.
        if (position == 2) {
            boolean isqqinstalled = AppUtils.isQQInstalled(mContext);
            if (isqqinstalled) {
                new ShareAction((Activity) getContext()).setPlatform(SHARE_MEDIA.QQ).setCallback(umShareListener)
                        .withText(contentText)
                        .withTitle(titleText)
                        .withMedia(new UMImage(mContext, R.drawable.appicon))
                        .withTargetUrl(urlText)
                        .share();
            } else {
                AppUtils.showToast(mContext, R.string.qq_not_installed);
            }
        }
        if (position == 3) {
            boolean isqqinstalled = AppUtils.isQQInstalled(mContext);
            if (isqqinstalled) {
                new ShareAction((Activity) getContext()).setPlatform(SHARE_MEDIA.QZONE).setCallback(umShareListener)
                        .withText(contentText)
                        .withTitle(titleText)
                        .withMedia(new UMImage(mContext, R.drawable.appicon))
                        .withTargetUrl(urlText)
                        .share();
            } else {
                AppUtils.showToast(mContext, R.string.qq_not_installed);
            }
        }
        // Runs after every item tap, including when the share app is missing, so the toast appears
        // while the sheet closes.
        if (popupWindow != null) {
            popupWindow.dismiss();
        }
    }

    public void setPopupWindow(PopupWindow popupWindow) {
        this.popupWindow = popupWindow;
    }

    public void setSharingClickListener(SharingClickListener sharingClickListener) {
        this.clickListener = sharingClickListener;
    }

    public void setSharingItemclickListener(SharingItemClickListener itemclickListener) {
        this.itemclickListener = itemclickListener;
    }

    /**
     * Called from onClick with the clicked view's id.
     */
    public interface SharingClickListener {
        public void sharingClickListener(int id);
    }

    public interface SharingItemClickListener {
        public void sharingItemClickListener(int id);
    }
}
