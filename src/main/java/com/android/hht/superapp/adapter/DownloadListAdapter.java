/*
 * Shows the downloads held by the DownloadManager obtained from DownloadService, one row per
 * DownloadInfo with name, file-type icon, byte progress, a round progress bar and a stop/resume
 * button. Each row's holder is tied to its download's HTTP callback through a weak user tag.
 * Start, progress, failure, cancel and success events then redraw just that row via refresh. The
 * button stops active downloads and resumes failed or cancelled ones with a fresh callback. When
 * refresh sees a finished download, it removes the download from the manager and redraws the list.
 */
package com.android.hht.superapp.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.android.hht.superapp.R;
import com.android.hht.superapp.download.DownloadInfo;
import com.android.hht.superapp.download.DownloadManager;
import com.android.hht.superapp.download.DownloadService;
import com.android.hht.superapp.entity.CallbackBundleType;
import com.android.hht.superapp.util.CallbackUtils;
import com.android.hht.superapp.util.LogUtils;
import com.android.hht.superapp.view.RoundProgressBar;
import com.android.hht.superproject.util.FileUtils;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.exception.DbException;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.HttpHandler;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.lidroid.xutils.view.annotation.event.OnClick;

import java.io.File;
import java.lang.ref.WeakReference;

public class DownloadListAdapter extends BaseAdapter {

    private final Context mContext;

    private final LayoutInflater mInflater;
    
    /**
     * Fetched once in the constructor; getCount reports 0 while it is null.
     */
    DownloadManager downloadManager = null;
    
    public DownloadListAdapter(Context context) {
        mContext = context;
        mInflater = LayoutInflater.from(mContext);
        downloadManager = DownloadService.getDownloadManager(mContext);
    }

    @Override
    public int getCount() {
        return downloadManager == null ? 0 : downloadManager.getDownloadInfoListCount();
    }

    @Override
    public Object getItem(int position) {
        return downloadManager.getDownloadInfo(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {

        // New rows get their views injected by xUtils from the ViewInject annotations and are
        // drawn at once; recycled rows are pointed at the new download through update.
        DownloadInfo downloadInfo = downloadManager.getDownloadInfo(position);
        DownloadItemViewHolder holder = null;
        if (convertView == null) {
            convertView = mInflater.inflate(R.layout.download_item, null);
            holder = new DownloadItemViewHolder(downloadInfo);
            ViewUtils.inject(holder, convertView);
            convertView.setTag(holder);
            holder.refresh();
        } else {
            holder = (DownloadItemViewHolder) convertView.getTag();
            holder.update(downloadInfo);
        }

        // When the download has a handler, its callback is given this row's holder so later HTTP
        // events can redraw the row.
        HttpHandler handler = downloadInfo.getHandler();
        if (handler != null) {
            RequestCallBack callBack = handler.getRequestCallBack();
            if (callBack instanceof DownloadManager.ManagerCallBack) {
                DownloadManager.ManagerCallBack managerCallBack = (DownloadManager.ManagerCallBack) callBack;
                // A manager callback without an inner callback gets a DownloadRequestCallBack
                // here, which turns its events into refresh calls on the tagged holder.
                if (managerCallBack.getBaseCallBack() == null) {
                    managerCallBack.setBaseCallBack(new DownloadRequestCallBack());
                }
            }
            // A WeakReference keeps the callback from holding the row's views reachable on its
            // own.
            callBack.setUserTag(new WeakReference<DownloadItemViewHolder>(holder));
        }

        return convertView;
    }

    /**
     * Holds one row's injected views and the download it currently shows; update swaps the
     * download when the row is recycled.
     */
    class DownloadItemViewHolder {
        public DownloadItemViewHolder(DownloadInfo downloadInfo) {
        	this.downloadInfo = downloadInfo;
        }
        @ViewInject(R.id.download_label)
        TextView label;
        @ViewInject(R.id.download_state)
        TextView state;
        @ViewInject(R.id.download_fail_tip)
        TextView download_fail_tip;
        @ViewInject(R.id.download_pb)
        RoundProgressBar progressBar;

        @ViewInject(R.id.stop_or_resume_image_btn)
        ImageView stopImgBtn;
        
        @ViewInject(R.id.download_icon)
        ImageView download_icon;

        private DownloadInfo downloadInfo;

        public void update(DownloadInfo downloadInfo) {
            this.downloadInfo = downloadInfo;
            refresh();
        }
        /**
         * The fail tip is hidden first because a recycled row may have shown it for another
         * download.
         */
        public void refresh() {
        	download_fail_tip.setVisibility(View.GONE);
        	download_icon.setImageResource(FileUtils.getFileIconResId(downloadInfo.getFileName(),false));
            label.setText(downloadInfo.getFileName());
            HttpHandler.State downloadState = downloadInfo.getState();
            long totalLength = downloadInfo.getFileLength();
            int percent = 0;
            // Progress is shown in whole percent: progress 512 of length 2048 gives 25. With no
            // known length, the bar is set to 0.
            if (totalLength > 0) {
            	percent = (int) (downloadInfo.getProgress()*100 / downloadInfo.getFileLength());
            	progressBar.setVisibility(View.VISIBLE);
            	stopImgBtn.setVisibility(View.VISIBLE);
            	progressBar.setProgress(percent);
            } else {
            	progressBar.setProgress(0);
            }
            
            // The byte count is rebuilt from the rounded percent, so length 1000 with progress 999
            // reads 990 of 1000.
            long downloadLength = totalLength * percent / 100;
            state.setText(FileUtils.formatFileSize(downloadLength) + " / "
            		  + FileUtils.formatFileSize(totalLength));
            // Started or loading rows show pause, and waiting or cancelled rows show retry. A
            // failure hides the bar and shows the fail tip.
            switch (downloadState) {
            case STARTED:
            case LOADING:
            	stopImgBtn.setImageResource(R.drawable.pause_btn);
                break;
            case WAITING:
            	stopImgBtn.setImageResource(R.drawable.retry_btn);
                break;
            case FAILURE:
            	progressBar.setVisibility(View.INVISIBLE);
            	download_fail_tip.setVisibility(View.VISIBLE);
            	stopImgBtn.setImageResource(R.drawable.ic_loading);
                break;
            case CANCELLED:
            	stopImgBtn.setImageResource(R.drawable.retry_btn);
            	downloadManager.getDownloadInfoListCount();
            		
                break;
            // A finished download is removed from the manager, and the saved file's modified time
            // is set to now. The list is told its rows changed, and CloudFileActivity is notified
            // to update its download tip.
            case SUCCESS:
            	stopImgBtn.setVisibility(View.INVISIBLE);
            	progressBar.setVisibility(View.INVISIBLE);
            	try {
					downloadManager.removeDownload(downloadInfo);
					File file = new File(downloadInfo.getFileSavePath());
					file.setLastModified(System.currentTimeMillis());
				} catch (DbException e) {
					e.printStackTrace();
				}
            	DownloadListAdapter.this.notifyDataSetChanged();
            	CallbackUtils.callCallback("CloudFileActivity",CallbackBundleType.CALLBACK_UPDATE_DOWNLOADTIP, null);	
            	
                break;
            default:
                break;
        }
        }
        
        /**
         * Bound by xUtils to the row's button: started, loading or waiting downloads are stopped,
         * failed or cancelled ones are resumed with a new DownloadRequestCallBack, and other
         * states are ignored.
         */
        @OnClick(R.id.stop_or_resume_image_btn)
        public void stop(View view) {
            HttpHandler.State downloadState = downloadInfo.getState();
            switch (downloadState) {
                case STARTED:
                case LOADING:
                case WAITING:
                    try {
                        downloadManager.stopDownload(downloadInfo);
                    } catch (DbException e) {
                        LogUtils.e(e.getMessage(), e);
                    }
                    break;
                case FAILURE:
                case CANCELLED:
                    try {
                        downloadManager.resumeDownload(downloadInfo, new DownloadRequestCallBack());
                    } catch (DbException e) {
                        LogUtils.e(e.getMessage(), e);
                    }
                    // The redraw lets getView attach this holder as the user tag of the resumed
                    // request's callback.
                    DownloadListAdapter.this.notifyDataSetChanged();
                    break;
                default:
                    break;
            }
        }
    }

    /**
     * Each HTTP event becomes a redraw of the row whose holder sits in the weak user tag.
     */
    class DownloadRequestCallBack extends RequestCallBack {

        @Override
        public void onCancelled() {
            refreshListItem();
        }

        @Override
        public void onFailure(HttpException error, String msg) {
            refreshListItem();
        }

        @Override
        public void onLoading(long total, long current, boolean isUploading) {
            refreshListItem();
        }

        @Override
        public void onStart() {
            refreshListItem();
        }

        @Override
        public void onSuccess(ResponseInfo responseInfo) {
            refreshListItem();
        }

        private void refreshListItem() {
            // A missing tag or a holder that has been collected skips the redraw.
            if (userTag == null) return;
            WeakReference<DownloadItemViewHolder> tag = (WeakReference<DownloadItemViewHolder>) userTag;
            DownloadItemViewHolder holder = tag.get();
            if (holder != null) {
                holder.refresh();
            }
        }
    }

}
