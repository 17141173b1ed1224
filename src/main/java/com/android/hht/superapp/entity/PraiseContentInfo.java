package com.android.hht.superapp.entity;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * A praise phrase that can be picked. Parcelable because the list is handed to
 * PraiseContentActivity.
 */
public class PraiseContentInfo implements Parcelable {

	private String content;
	private String contentID;
	private boolean selected;

	public PraiseContentInfo(String content, String contentID) {
		this.content = content;
		this.contentID = contentID;
	}

	public String getContent() {
		return content;
	}

	public String getContentID() {
		return contentID;
	}

	public boolean isSelected() {
		return selected;
	}

	public void setSelected(boolean selected) {
		this.selected = selected;
	}

	@Override
	public int describeContents() {
		return 0;
	}

	@Override
	public void writeToParcel(Parcel dest, int flags) {
		dest.writeString(content);
		dest.writeString(contentID);
		dest.writeInt(selected ? 1 : 0);
	}

	public static final Parcelable.Creator<PraiseContentInfo> CREATOR = new Parcelable.Creator<PraiseContentInfo>() {
		@Override
		public PraiseContentInfo createFromParcel(Parcel source) {
			PraiseContentInfo info = new PraiseContentInfo(source.readString(), source.readString());
			info.selected = source.readInt() != 0;
			return info;
		}

		@Override
		public PraiseContentInfo[] newArray(int size) {
			return new PraiseContentInfo[size];
		}
	};
}
