/*
 * A general list-row helper that inflates a layout once, stores itself as the inflated view's tag,
 * and caches child views by id in a SparseArray. get creates a new holder when convertView is
 * null. Otherwise it takes the holder from the tag and updates only its position, so convertView
 * must be a view this class created. Each setter finds its child through getView and casts it to
 * the expected widget type. A FileInfo can be attached to the holder for the row it currently
 * shows.
 */
package com.android.hht.superapp.adapter;

import android.content.Context;
import android.graphics.Bitmap;
import android.util.SparseArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.TextView;

import com.android.hht.superapp.entity.FileInfo;

public class ViewHolder {
	private FileInfo mFileInfo;
	private SparseArray mViews;
	private int mPosition;
	private View mConvertView;

	public ViewHolder(Context context, int position, int layoutId, ViewGroup parent) {
		this.mPosition = position;
		this.mViews = new SparseArray();
		// With attachToRoot false, the parent's layout params apply, but the view is not added to
		// the parent here.
		mConvertView = LayoutInflater.from(context).inflate(layoutId, parent, false);
		mConvertView.setTag(this);
	}

	public static ViewHolder get(Context context, View convertView, int position, int layoutId, ViewGroup parent) {
		if (convertView == null) {
			return new ViewHolder(context, position, layoutId, parent);
		}

		// The tag is assumed to be a ViewHolder. The layout id is not checked against the recycled
		// view.
		ViewHolder holder = (ViewHolder) convertView.getTag();
		holder.mPosition = position;
		return holder;
	}

	public View getConvertView() {
		return mConvertView;
	}

	public FileInfo getFileInfo() {
		return this.mFileInfo;
	}

	/**
	 * The first request for an id searches the row with findViewById. Later requests for the same
	 * id return the cached view.
	 */
	public View getView(int viewId) {
		View view = (View) this.mViews.get(viewId);
		if (view == null) {
			view = this.mConvertView.findViewById(viewId);
			this.mViews.put(viewId, view);
		}
		return view;
	}

	public int getmPosition() {
		return this.mPosition;
	}

	/**
	 * visibility is a View visibility constant handed straight to setVisibility.
	 */
	public void setCheckboxVisible(int viewId, int visibility) {
		CheckBox view = (CheckBox) getView(viewId);
		view.setVisibility(visibility);
	}

	public void setChecked(int viewId, boolean isCheck) {
		CheckBox view = (CheckBox) getView(viewId);
		view.setChecked(isCheck);
	}

	public void setFileInfo(FileInfo fileInfo) {
		this.mFileInfo = fileInfo;
	}

	public void setImageBitmap(int viewId, Bitmap bm) {
		ImageView view = (ImageView) getView(viewId);
		view.setImageBitmap(bm);
	}

	public void setImageResource(int viewId, int srcId) {
		ImageView view = (ImageView) getView(viewId);
		view.setImageResource(srcId);
	}

	public void setText(int viewId, String text) {
		TextView view = (TextView) getView(viewId);
		view.setText(text);
	}

	/**
	 * location chooses the side of the icon: 0 left, 1 top, 2 right, 3 bottom. Any other value
	 * sets only the text and padding and leaves the existing drawables. The drawable padding is
	 * always 5 pixels.
	 */
	public void setTextandIcon(int viewId, String text, int location, int icon) {
		TextView view = (TextView) getView(viewId);
		view.setText(text);

		view.setCompoundDrawablePadding(5);
		switch (location) {
		case 0:
			view.setCompoundDrawablesWithIntrinsicBounds(icon, 0, 0, 0);
			break;
		case 1:
			view.setCompoundDrawablesWithIntrinsicBounds(0, icon, 0, 0);
			break;
		case 2:
			view.setCompoundDrawablesWithIntrinsicBounds(0, 0, icon, 0);
			break;
		case 3:
			view.setCompoundDrawablesWithIntrinsicBounds(0, 0, 0, icon);
			break;
		}
	}

	public void setmPosition(int position) {
		this.mPosition = position;
	}
}
