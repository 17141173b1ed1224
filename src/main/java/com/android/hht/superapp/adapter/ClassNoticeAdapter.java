/*
 * Shows class notices in a list, each row bound to a ClassNoticeInfo with title, content, sender,
 * time, class name and, for notices that ask for replies, a reply tally. The adapter itself is the
 * click listener for the sender name: getView stores the sender id as that view's tag, and onClick
 * reads it back to open ContactInfoActivity.
 */
package com.android.hht.superapp.adapter;

import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.android.hht.superapp.ContactInfoActivity;
import com.android.hht.superapp.R;
import com.android.hht.superapp.entity.ClassNoticeInfo;

import java.util.List;

public class ClassNoticeAdapter extends BaseAdapter implements View.OnClickListener {

	private List datas;
	private Context context;
	private LayoutInflater inflater;

	public ClassNoticeAdapter(Context context, List datas) {
		this.context = context;
		this.datas = datas;

		inflater = LayoutInflater.from(this.context);
	}

	@Override
	public int getCount() {
		return this.datas.size();
	}

	@Override
	public Object getItem(int arg0) {
		return this.datas.get(arg0);
	}

	@Override
	public long getItemId(int arg0) {
		return arg0;
	}

	@Override
	public View getView(int arg0, View arg1, ViewGroup arg2) {
		HolderView holder;
		if (arg1 == null) {
			arg1 = inflater.inflate(R.layout.classnotice_item, null);

			holder = new HolderView();
			holder.titleTV = (TextView) arg1.findViewById(R.id.tv_cnotice_title);
			holder.contentTV = (TextView) arg1.findViewById(R.id.tv_cnotice_content);
			holder.personTV = (TextView) arg1.findViewById(R.id.tv_cnotice_person);
			holder.timeTV = (TextView) arg1.findViewById(R.id.tv_cnotice_time);
			holder.classTV = (TextView) arg1.findViewById(R.id.tv_cnotice_class);
			holder.cnotice_makesure = (TextView) arg1.findViewById(R.id.cnotice_makesure);
			// Attached once per inflated row; the tag set on each bind tells onClick which sender
			// to open.
			holder.personTV.setOnClickListener(this);
			arg1.setTag(holder);
		} else {
			holder = (HolderView) arg1.getTag();
		}

		ClassNoticeInfo classNoticeInfo = (ClassNoticeInfo) this.datas.get(arg0);
		holder.titleTV.setText(classNoticeInfo.getCnTitle());
		holder.contentTV.setText(classNoticeInfo.getCnContent());
		holder.personTV.setText(classNoticeInfo.getCnPersonName());
		holder.timeTV.setText(classNoticeInfo.getCnTime());
		holder.classTV.setText(classNoticeInfo.getCnClassName());
		holder.personTV.setTag(classNoticeInfo.getCnPersonID());

		// Only notices whose reply flag is exactly "1" show the tally; otherwise the view is set
		// GONE so a recycled row does not keep an old tally.
		if ("1".equals(classNoticeInfo.getIsReply())) {
			holder.cnotice_makesure.setVisibility(View.VISIBLE);
			// The total is student count plus parent count, e.g. "30" and "25" give 55, shown with
			// the reply count through the string resource's format; a count that does not parse as
			// an integer throws NumberFormatException.
			int count = Integer.parseInt(classNoticeInfo
					.getStudentCount())
					+ Integer.parseInt(classNoticeInfo
							.getParent_num());
			holder.cnotice_makesure.setText(String.format(context.getResources().getString(R.string.cnotice_sure_string),
					classNoticeInfo.getReplyCount(), count));
		} else {
			holder.cnotice_makesure.setVisibility(View.GONE);
		}

		return arg1;
	}

	class HolderView {
		TextView titleTV;
		TextView contentTV;
		TextView personTV;
		TextView timeTV;
		TextView classTV;
		TextView cnotice_makesure;
	}

	@Override
	public void onClick(View v) {
		// Views without a tag are ignored; only the sender name view is matched, and it opens the
		// contact page with the id as uid and usertype "1".
		if (v.getTag() != null) {
			String id = (String) v.getTag();
			switch (v.getId()) {
			case R.id.tv_cnotice_person:
				Intent infointent = new Intent(context, ContactInfoActivity.class);
				infointent.putExtra("uid", id);
				infointent.putExtra("usertype", "1");
				context.startActivity(infointent);
				break;
			}
		}
	}

}
