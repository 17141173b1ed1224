package com.android.hht.superapp.adapter;

import android.content.Intent;
import android.net.Uri;
import android.text.style.ClickableSpan;
import android.view.View;

import com.android.hht.superapp.WebPageActivity;

/**
 * Link span: mailto links go to the system send-to handler, anything else to the in-app web page.
 */
class GroupTopMsgListAdapter$MyURLSpan extends ClickableSpan {
    private String mUrl;
	final GroupTopMsgListAdapter outer;

    GroupTopMsgListAdapter$MyURLSpan(GroupTopMsgListAdapter parent, String url) {
    	outer = parent;
        mUrl = url;
    }

    @Override
    public void onClick(View widget) {
        // ignore clicks while the copy/delete menu is open
        if ((outer.menuWindow == null) || (outer.menuWindow != null && !outer.menuWindow.isShowing())) {
            // Only a URL starting exactly with lowercase "mailto:" counts as mail.
            if (mUrl.indexOf("mailto:") == 0) {
                Intent data = new Intent(Intent.ACTION_SENDTO);
                data.setData(Uri.parse(mUrl));
                outer.context.startActivity(data);
            } else {
                Intent webPage;
                webPage = new Intent(outer.context, WebPageActivity.class);
                webPage.putExtra("url", mUrl);
                outer.context.startActivity(webPage);
            }
        }
    }
}
