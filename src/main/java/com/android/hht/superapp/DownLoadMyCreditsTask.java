/*
 * Downloads one page of the user's credit log and current credit totals, then updates
 * MyCreditsActivity. The params are uid, row limit and page number; a fourth element marks a
 * pull-to-refresh, which resets the activity's page counter. doInBackground parses the reply into
 * a ClassCreditInfo stored on the activity, advances the shared paging state and returns one of
 * the LOAD_ codes. onPostExecute dismisses the loading dialog and maps that code to the list, the
 * credit total or a toast.
 */
package com.android.hht.superapp;

import android.os.AsyncTask;
import android.text.TextUtils;

import com.android.hht.superapp.entity.ClassCreditInfo;
import com.android.hht.superapp.net.HttpDao;
import com.android.hht.superapp.util.LogUtils;
import com.android.hht.superproject.http.JsonResultParser;
import com.android.hht.superproject.util.AppUtils;
import com.android.hht.superproject.util.PreferenceStore;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class DownLoadMyCreditsTask extends
		AsyncTask<String, Integer, Integer> {

	/**
	 * These result codes pass from doInBackground to onPostExecute. LOAD_NODATA_IF_ERROR is the
	 * starting value and is also what any exception while fetching or parsing produces.
	 */
	final static int LOAD_NODATA_IF_ERROR = 0;
	final static int LOAD_NO_RESPONSE = 1;
	final static int LOAD_SHOW_ERROR_MESSAGE = 2;
	final static int LOAD_NOT_MOREDATA = 3;
	final static int LOAD_COMPLETED = 4;

	private String resultMessage = null;
	private boolean isRefresh = false;
	/**
	 * Holds the rows parsed by this task only; onPostExecute copies them into the activity's list.
	 */
	private List newDatasList = new ArrayList();
	final MyCreditsActivity activity;

	public DownLoadMyCreditsTask(MyCreditsActivity activity) {
		this.activity = activity;
	}

	@Override
	protected Integer doInBackground(String... params) {

		int result = LOAD_NODATA_IF_ERROR;

		// Only the four-element call from MyCreditsActivity counts as a refresh. Load-more passes
		// three, so isRefresh stays false and the page counter keeps its value.
		if (params.length == 4) {//这是刷新
			activity.CurruntPage =1;
			isRefresh = true;
			activity.hasMoreDatas =true;
				
		}
		
		try {
			LogUtils.e("DownLoadCLassNoticeTask", "params: " + params[0] + " "
					+ params[1] + " " + params[2] );
			JSONObject json = HttpDao.getCreditInfo(params[0],
					params[1], params[2]);
			if (json == null) {
				result = LOAD_NO_RESPONSE;
			} else if (!JsonResultParser.isSuccess(json)) {
				resultMessage = json.optString("message");
				result = LOAD_SHOW_ERROR_MESSAGE;
			} else {
				JSONObject  fullInfo = json.getJSONObject("data");
				// optJSONArray gives null when creditlogs is absent or not an array, and that case
				// becomes LOAD_NOT_MOREDATA.
				JSONArray dataJSONArray = fullInfo.optJSONArray("creditlogs");
				if (dataJSONArray != null) {					
					final int length = dataJSONArray.length();
					
					activity.cInfo = new ClassCreditInfo();
					for (int i = 0; i < length; i++) {
						JSONObject creditLogObj = dataJSONArray.optJSONObject(i);
						activity.info = activity.cInfo.new CreditInfo();
						activity.info.wave_credits = creditLogObj.getString("wave_credits");
						
						final String original_datetime = creditLogObj
								.optString("dateline");
						// Appending "000" scales the timestamp text by a thousand before
						// formatting, so "1500" is passed as "1500000".
						activity.info.dateline = AppUtils.formatTimestamp( original_datetime+"000");
						activity.info.credit_desc = creditLogObj
								.getString("credit_desc");
						activity.info.credits_name = creditLogObj.getString("credits_name");
						
						newDatasList.add(activity.info);
					}
					
					activity.cInfo.creditlogs= newDatasList ;

					//解析当前积分信息
					activity.mycDetailInfo = activity.cInfo.new MyCreditDetailInfo();
					JSONObject creditdetailInfo = fullInfo.getJSONObject("member");
					activity.mycDetailInfo.uid = creditdetailInfo.getString("uid");
					activity.mycDetailInfo.realname = creditdetailInfo.getString("realname");
					activity.mycDetailInfo.credits = creditdetailInfo.getString("credits");
					activity.mycDetailInfo.totalcredits = creditdetailInfo.getString("totalcredits");
					
					activity.cInfo.member = activity.mycDetailInfo;

					// A full page means more rows may exist. With the limit at "20", page 1 and 20
					// rows returned, CurruntPage becomes 2 and the static limit becomes "40" for
					// the next request. Fewer rows stop further load-more calls.
					if (MyCreditsActivity.DownLoadNumberLimit.equals(String.valueOf(length))) {
						activity.CurruntPage += 1; //加载成功一次，下次加载的数据就得在当前数据的基础上加N个，要不然也会把原来的数据覆盖掉
						int  adDataNumber = 20*activity.CurruntPage;
						MyCreditsActivity.DownLoadNumberLimit=String.valueOf(adDataNumber);
					} else {
						activity.hasMoreDatas = false;
					}

					result = LOAD_COMPLETED;
				} else {
					result = LOAD_NOT_MOREDATA;
				}
			}

		} catch (Exception e) {
			e.printStackTrace();
			result = LOAD_NODATA_IF_ERROR;
		}
		return result;
	}

	@Override
	protected void onPostExecute(Integer result) {
		super.onPostExecute(result);
		
		AppUtils.dismissLoadingDialog();
		
		switch (result) {
		case LOAD_COMPLETED:
			// An empty log shows the no-credits view and leaves the previous list and credit total
			// unchanged.
			if(newDatasList.isEmpty()){
				activity.showCreditNoDatas();
				break;
			}else if(newDatasList.size()==0) {
				activity.showCreditHasDatas();
				break;
			}else {
				activity.showCreditHasDatas();
				// The activity's list is cleared before copying, so it holds exactly the rows of
				// the latest response rather than an accumulation of them.
				activity.creditsDataList.clear();
				int length = newDatasList.size();
				for (int i = 0; i < length; i++) {
					activity.creditsDataList.add(newDatasList.get(i));
				}
				activity.creditsLVAdapter.notifyDataSetChanged();
				/*显示当前可用积分*/
				if(length>0){
					String current_credits = activity.cInfo.member.credits;
					PreferenceStore preferences = new PreferenceStore(activity.mContext,
							"UserInfo");
					// The current credit total is also saved under user_integral in the UserInfo
					// preferences before it is shown.
					preferences.putString("user_integral", current_credits);
					preferences.commit();
					activity.tv_credits.setText(current_credits);
				}
				
				// 下载刷新时，默认跳到顶端
				if (isRefresh) {
					activity.mycredits_content_lv.setSelection(0);
					isRefresh = false;
				}
				// Pull-up loading stays enabled only while the last response filled the requested
				// limit.
				activity.mycredits_content_lv.setCanLoadMore(activity.hasMoreDatas);
			}
				break;
		case LOAD_NODATA_IF_ERROR:
		case LOAD_NO_RESPONSE:
			activity.showCreditNoDatas();
			AppUtils.showToast(activity, R.string.network_error);
			break;
		case LOAD_SHOW_ERROR_MESSAGE:
			if (!TextUtils.isEmpty(resultMessage)) {
				AppUtils.showToast(activity, resultMessage);
			}
			break;
		case LOAD_NOT_MOREDATA:
			AppUtils.showToast(activity, R.string.no_more_data);
			break;
		default:
			break;
		}
	}

	@Override
	protected void onPreExecute() {
		super.onPreExecute();
		AppUtils.showLoadingDialog(activity);
	}

}
