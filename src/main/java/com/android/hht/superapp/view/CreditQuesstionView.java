/*
 * A LinearLayout that, from each of its three constructors, inflates the credit comment question
 * layout and adds it as a single child filling the parent. Inflating with a null root discards the
 * layout root's own layout parameters, so the MATCH_PARENT params passed to addView are the ones
 * used.
 */
package com.android.hht.superapp.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;

import com.android.hht.superapp.R;

public class CreditQuesstionView extends LinearLayout {

    private Context mContext;

    public CreditQuesstionView(Context context) {
        super(context);
        mContext = context;
        init();
    }

    public CreditQuesstionView(Context context, AttributeSet attrs) {
        super(context, attrs);
        mContext = context;
        init();
    }

    public CreditQuesstionView(Context context, AttributeSet attrs,
            int defStyle) {
        super(context, attrs, defStyle);
        mContext = context;
        init();
    }

    private void init() {
        LayoutInflater mInflater = LayoutInflater.from(mContext);
        View view = mInflater.inflate(R.layout.credit_comment_question_layout, null);
        this.addView(view, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT));
    }
}
