/*
 * Fetches the user's class list in the background for the send-to-other flow and picks a default
 * selected class. doInBackground reads the user ID from the UserInfo preferences, requests the
 * classes and appends one ClassInfo per entry directly into the activity's mClassInfoList.
 * onPostExecute then sets mStrSelectClassID from the first entry.
 */
package com.android.hht.superapp;

import android.os.AsyncTask;
import android.text.TextUtils;

import com.android.hht.superapp.entity.ClassInfo;
import com.android.hht.superapp.net.HttpDao;
import com.android.hht.superproject.json.JsonResult;
import com.android.hht.superproject.util.PreferenceStore;

import org.json.JSONArray;
import org.json.JSONObject;

class HomeWorkVideoDetailGetClassInfokAsyncAccessTask extends AsyncTask<Void, Void, Boolean>
{
    final HomeWorkVideoDetailActivity activity;

    HomeWorkVideoDetailGetClassInfokAsyncAccessTask(HomeWorkVideoDetailActivity activity)
    {
        super();
        this.activity = activity;
    }

    @Override
    protected Boolean doInBackground(Void... params)
    {
        // A missing user_id is passed on as null.
        String mUserID = new PreferenceStore(activity.mContext, "UserInfo").getString("user_id", null);

        try
        {
            JSONObject object = HttpDao.getClassinfo(mUserID, "1");

            if ( object == null )
            {
                return false;
            }
            else
            {
                boolean flag = JsonResult.isSuccess(object);
                if ( !flag )
                {
                    return false;
                }
                else
                {
                    JSONArray classArrData = object.getJSONArray("data");
                    if ( classArrData == null )
                    {
                        return false;
                    }
                    // Entries are added one at a time, so an exception midway leaves the earlier
                    // ones in the list.
                    for ( int i = 0; i < classArrData.length(); i++ )
                    {
                        JSONObject tmpInfo = classArrData.getJSONObject(i);
                        ClassInfo tmpClassInfo = new ClassInfo(tmpInfo.optString("uid"), tmpInfo.optString("class_id"), tmpInfo.optString("class_name"), tmpInfo.optString("class_years"),
                                tmpInfo.optString("school_id"), tmpInfo.optString("s_name"));
                        activity.mClassInfoList.add(tmpClassInfo);
                    }
                }
            }
        }
        catch ( Exception e )
        {
            e.printStackTrace();
        }

        // Success depends on the list, not the response: entries kept after a caught exception
        // still count as success.
        if ( activity.mClassInfoList.size() == 0 )
        {
            return false;
        }

        return true;
    }

    @Override
    protected void onPostExecute(Boolean result)
    {
        super.onPostExecute(result);
        if ( result )
        {
            ClassInfo classInfo = activity.mClassInfoList.get(0);
            // The first class becomes the default only when it has a name. Otherwise the selection
            // stays null.
            if ( !TextUtils.isEmpty(classInfo.getClassName()) )
            {
                activity.mStrSelectClassID = classInfo.getClassID();
            }
        }
    }

    @Override
    protected void onPreExecute()
    {
        super.onPreExecute();
    }
}
