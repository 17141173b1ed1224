/*
 * Loads the videos of this homework entry and shows them in the activity's pull-to-refresh list.
 * doInBackground requests the videos by wkc_id and parses them into a private batch. onPostExecute
 * runs on the UI thread: it appends the batch to the activity's list, creates the adapter when
 * none exists and decides whether load-more stays enabled. A loading dialog is shown before the
 * request and dismissed after it.
 */
package com.android.hht.superapp;

import android.os.AsyncTask;
import android.view.View;

import com.android.hht.superapp.adapter.HomeWorkVideoAdapter;
import com.android.hht.superapp.entity.VideoInfoEntity;
import com.android.hht.superapp.net.HttpDao;
import com.android.hht.superapp.util.LogUtils;
import com.android.hht.superproject.json.JsonResult;
import com.android.hht.superproject.util.AppUtils;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.List;

class HomeWorkVideoDetailReqeustAsyncTask extends AsyncTask<Void, Void, Integer>
{

    final HomeWorkVideoDetailActivity activity;

    /**
     * Keeps parsed items apart from the adapter's list, which is changed only on the UI thread.
     */
    private final List<VideoInfoEntity> mBatch = new ArrayList<VideoInfoEntity>();

    HomeWorkVideoDetailReqeustAsyncTask(HomeWorkVideoDetailActivity activity)
    {
        super();
        this.activity = activity;
    }

    @Override
    protected Integer doInBackground(Void... params)
    {
        // Holds the number of videos in this response; it stays 0 when the response is null or
        // reports failure. onPostExecute uses it to decide whether load-more stays enabled.
        int size = 0;
        JSONObject object = HttpDao.getHomeWorkVideo(activity.mWorkInfoEntity.wkc_id);
        if ( object == null )
        {
            return 0;
        }
        else
        {
            boolean flag = JsonResult.isSuccess(object);
            LogUtils.e("HomeWorkVideoDetailActivity", "dev debug ============================= object = " + object.toString());
            if ( !flag )
            {
                return 0;
            }
            else
            {
                try
                {
                    JSONObject dataObj = object.getJSONObject("data");
                    if ( dataObj != null )
                    {
                        // The count from the response is copied into every entity of this batch.
                        int count = dataObj.optInt("count");
                        JSONArray videosArray = dataObj.getJSONArray("videos");
                        size = videosArray.length();

                        for ( int i = 0; i < size; i++ )
                        {
                            JSONObject video = videosArray.getJSONObject(i);
                            VideoInfoEntity mVideoInfoEntity = new VideoInfoEntity();
                            mVideoInfoEntity.count = count;
                            // Each entity also carries the homework entry's wkc_id.
                            mVideoInfoEntity.wkc_id = activity.mWorkInfoEntity.wkc_id;
                            mVideoInfoEntity.hwv_id = video.optString("hwv_id");
                            mVideoInfoEntity.hw_videoid = video.optString("hw_videoid");
                            mVideoInfoEntity.hwv_hwid = video.optString("hwv_hwid");
                            mVideoInfoEntity.hwv_note = video.optString("hwv_note");
                            mVideoInfoEntity.app_name = video.optString("app_name");
                            mVideoInfoEntity.app_url = video.optString("app_url");
                            mVideoInfoEntity.card = video.optString("card");
                            // Items are collected here and appended to the shared list in
                            // onPostExecute, where the adapter is told about them.
                            mBatch.add(mVideoInfoEntity);
                        }
                    }
                }
                catch ( JSONException e )
                {
                    e.printStackTrace();
                }
                catch ( Exception e )
                {
                    e.printStackTrace();
                }
            }
        }
        return size;
    }

    @Override
    protected void onPostExecute(Integer result)
    {
        super.onPostExecute(result);
        AppUtils.dismissProgressDialog();
        activity.mVideoInfoEntityList.addAll(mBatch);

        // A null adapter means a first load or a refresh. The new adapter wraps the activity's
        // list object itself, so later appends appear after notifyDataSetChanged.
        if ( activity.mAdapter == null )
        {
            activity.mAdapter = new HomeWorkVideoAdapter(activity.mContext, activity.mVideoInfoEntityList);
            activity.holder.workList.setAdapter(activity.mAdapter);
        }

        // An empty list hides the list view entirely.
        if ( activity.mVideoInfoEntityList.size() == 0 )
        {
            activity.holder.workList.setVisibility(View.GONE);
        }
        else
        {
            activity.holder.workList.setVisibility(View.VISIBLE);
            // Fewer than 20 items in this response is taken as the last page. For example, 7
            // videos turn load-more off, while 20 leave it on.
            if ( result < 20 )
            {
                activity.holder.workList.setCanLoadMore(false);
            }
            else
            {
                activity.holder.workList.setCanLoadMore(true);
            }
            // Called on every non-empty result so appended items appear.
            activity.mAdapter.notifyDataSetChanged();
        }
    }

    @Override
    protected void onPreExecute()
    {
        super.onPreExecute();
        AppUtils.showLoadingDialog(activity.mContext);
    }
}
