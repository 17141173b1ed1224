/*
 * Shows a list of file transfers, each row with an icon, a name, a size progress ring and a
 * direction label, and keeps the rows current through an update callback. The constructor
 * registers mCallbackBundle under TAG for CALLBACK_TRANSFER_LIST. Each update bundle carries a
 * TransferInfoEntity under "info", which replaces the list entry whose timestamp and dataName both
 * match and redraws the list. getView builds one row view per position, caches it in viewCache,
 * and then has setData fill it from the entity at that position. The data list is the caller's own
 * list object, so the callback's replacements change it in place.
 */
package com.android.hht.superapp.adapter;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.android.hht.superapp.R;
import com.android.hht.superapp.entity.CallbackBundleType;
import com.android.hht.superapp.entity.TransferInfoEntity;
import com.android.hht.superapp.ipmsg.IpMsgUsedConst;
import com.android.hht.superapp.util.CallbackBundle;
import com.android.hht.superapp.util.CallbackUtils;
import com.android.hht.superapp.util.ViewCache;
import com.android.hht.superapp.view.RoundProgressBar;
import com.android.hht.superproject.util.AppUtils;
import com.android.hht.superproject.util.FileUtils;

import java.util.List;

public class TransferListAdapter extends BaseAdapter {
	/**
	 * log info
	 */
	public static final String TAG = "TransferListAdapter";

	/**
	 * Maps a position, as a string, to the row view built for it, so each position's view is built
	 * once and then reused.
	 */
	private ViewCache viewCache = null;
	private LayoutInflater inflater;

	private Context mContext;

	/**
	 * Holds TransferInfoEntity items, cast on each use. It is the caller's list object, so the
	 * entries replaced in the callback are visible to the caller.
	 */
	List mTransferListDatas = null;

    /**
     * 回调来传递数据用这个
     */
    private CallbackBundle mCallbackBundle = new CallbackBundle() {
        @Override
		@SuppressWarnings("unchecked")
        public void callback(Bundle bundle) {
			// A null bundle is ignored and changes no row.
			if (bundle != null) {
				TransferInfoEntity transferInfoEntity = (TransferInfoEntity) bundle.getSerializable("info");

				// Linear search in which a row matches only when both timestamp and dataName are
				// equal, so two transfers with the same name but different timestamps stay
				// separate rows. The break stops after the first match.
				for(int i = 0; i<mTransferListDatas.size(); i++){
					if(transferInfoEntity.timestamp.equals(((TransferInfoEntity)mTransferListDatas.get(i)).timestamp) 
							&& transferInfoEntity.dataName.equals(((TransferInfoEntity)mTransferListDatas.get(i)).dataName)){
						// The stored entry is replaced by the received object as a whole, not
						// updated field by field.
						mTransferListDatas.set(i, transferInfoEntity);
						TransferListAdapter.this.notifyDataSetChanged();
						// A transfer turns finished (2) in one update only, so its finish is announced
						// here once. For transferType 1 a refresh of the receive root path is broadcast
						// too.
						if (transferInfoEntity.transferStatus == 2) {
							CallbackUtils.callCallback("CALLBACK_TRANSFER_FINISH", CallbackBundleType.CALLBACK_TRANSFER_FINISH, null);
							if (transferInfoEntity.transferType == 1) {
								Intent intent = new Intent("com.android.hht.superapp.refreshData");
								intent.putExtra("com.android.hht.superapp.refreshData.Destination",
										FileUtils.resolvePath(IpMsgUsedConst.RECEIVE_ROOT_PATH));
								intent.putExtra("com.android.hht.superapp.Translation", true);
								mContext.sendBroadcast(intent);
							}
						}
						break;
					}
				}
			}
        }

        @Override
        public void IMcallback(List messageList) {

        }
    };

	public TransferListAdapter(Context context, List data) {
		this.mContext = context;
		mTransferListDatas = data;
		viewCache = new ViewCache();
		inflater = LayoutInflater.from(context);

		// Updates reach this adapter only through this registration under TAG, so none arrive
		// before construction.
		CallbackUtils.registerCallback(TAG, CallbackBundleType.CALLBACK_TRANSFER_LIST, mCallbackBundle);
	}

	/**
	 * Fills one row. For transferType 1 the stored dataName is shown as it is; for other types it
	 * is reduced to its file name by FileUtils.getFileName. A dataType of 1 gets the folder icon,
	 * and any other value gets an icon chosen from the name.
	 */
	private void setData(TransferViewHolder vh, TransferInfoEntity transInfoEntity) {
		String dataName;
		if (1 == transInfoEntity.transferType) {
			dataName = transInfoEntity.dataName;
		} else {
			dataName = FileUtils.getFileName(transInfoEntity.dataName);
		}

		if (transInfoEntity.dataType == 1) {
			vh.icon.setImageResource(R.drawable.file_folder_icon);
		} else {
			int res = FileUtils.getFileIconResource(dataName, false);
			vh.icon.setImageResource(res);
		}
		vh.name.setText(dataName);

		// set the progress
		int presentProgress = countSize(transInfoEntity.totalSize, transInfoEntity.curSize);
		String fileTotalSize = AppUtils.formatFileSize(transInfoEntity.totalSize);

		String fileCurSize = AppUtils.formatFileSize(transInfoEntity.curSize);
		// When totalSize is zero or negative, countSize would return 0, so the ring is set to full
		// (100) instead.
		if (transInfoEntity.totalSize <= 0) {
			vh.rpb.setProgress(100);
		} else {
			vh.rpb.setProgress(presentProgress);
		}

		// Both branches set the same size text, such as "512 B/2 KB". Only the direction label
		// depends on transferType: 0 gets one label, and every other value gets the other.
		if (transInfoEntity.transferType == 0) {
			vh.state.setText(fileCurSize + "/" + fileTotalSize);
			vh.direction.setText("传至电脑");
		} else {
			vh.state.setText(fileCurSize + "/" + fileTotalSize);
			vh.direction.setText("传至手机");
		}
		// set the transfer state
		switch (transInfoEntity.transferStatus) {
		// A finished row (2) shows its sizes; its finish is announced by the update callback.
		// An interrupted transfer replaces the size text with the interrupted label.
		case 3:
			if (transInfoEntity.transferType == 0) {
				vh.state.setText("传输中断");
				vh.direction.setText("传至电脑");
			} else {
				vh.state.setText("传输中断");
				vh.direction.setText("传至手机");
			}
			break;
		default:
			break;
		}
	}

	/**
	 * count progress
	 * 
	 * @param fileSize
	 *            long
	 * @param presentSize
	 *            long
	 * @return int
	 */
	public int countSize(long fileSize, long presentSize) {
		// Gives an integer percentage truncated toward zero, and 0 when fileSize is not positive.
		// Multiplying before dividing keeps the precision: 999 of 1000 gives 99, not 0.
		int presentProgress = 0;

		if (fileSize > 0) {
			presentProgress = (int) (presentSize * 100 / fileSize);
		}

		return presentProgress;
	}

	@Override
	public int getCount() {
		// A null list counts as empty, so the list shows no rows.
		return mTransferListDatas == null ? 0 : mTransferListDatas.size();
	}

	@Override
	public Object getItem(int position) {
		return mTransferListDatas == null ? null : mTransferListDatas.get(position);
	}

	@Override
	public long getItemId(int position) {
		// The row position serves as the id.
		return mTransferListDatas == null ? 0 : position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		TransferViewHolder vh = null;
		View view = null;
		// convertView is never used. Each position keeps its own cached view for the adapter's
		// lifetime. setData still runs on every call, so a cached row shows the latest entity.
		if (viewCache.get(String.valueOf(position)) == null) {
			vh = new TransferViewHolder(this);
			view = inflater.inflate(R.layout.item_transfer_list, null);

			vh.icon = (ImageView) view.findViewById(R.id.file_icon);
			vh.name = (TextView) view.findViewById(R.id.file_name);
			vh.state = (TextView) view.findViewById(R.id.state_bar);
			vh.direction = (TextView) view.findViewById(R.id.file_type);
			vh.rpb = (RoundProgressBar) view.findViewById(R.id.roundProgressBar);
			// Resource id 0 removes any background from the progress ring.
			vh.rpb.setBackgroundResource(0);

			view.setTag(vh);

			viewCache.put(String.valueOf(position), view);
		} else {
			view = (View) viewCache.get(String.valueOf(position));
			vh = (TransferViewHolder) view.getTag();
		}
		setData(vh, (TransferInfoEntity) mTransferListDatas.get(position));
		return view;
	}
}
