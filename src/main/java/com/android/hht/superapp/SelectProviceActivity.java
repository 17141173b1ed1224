/*
 * A three-level region picker. It lists provinces when it opens; tapping a province loads that
 * province's cities, and tapping a city loads its counties. Tapping a county saves the joined name
 * and the county id in preferences and returns them to the caller. Each level is fetched by
 * HttpDao.getCitys(parent id, level) on a new thread. The result goes to the handler, which swaps
 * the level, the names, the ids and the adapter together. onItemClick decides what a tap does from
 * the level the handler last applied.
 */
package com.android.hht.superapp;

import com.android.hht.superproject.RootActivity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.ListView;
import android.widget.TextView;

import com.android.hht.superapp.net.HttpDao;
import com.android.hht.superproject.http.JsonResultParser;
import com.android.hht.superproject.util.AppUtils;
import com.android.hht.superproject.util.PreferenceStore;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.util.ArrayList;

public class SelectProviceActivity extends RootActivity implements
		View.OnClickListener, AdapterView.OnItemClickListener {
	/**
	 * mArrayDatas and listNum are index-aligned: the name in row i of the list has its area id at
	 * index i of listNum. Only the handler replaces them.
	 */
	String[] mArrayDatas = null;
	private String registerProvinceFlag;
	private TextView provice_city_tv;
	private static final String REGISTRATION_PROVINCE_FLAG = "registration_province_flag";
	/** 当前选择的层级：省、市或区县 **/
	private static int currentOpt = 0;
	/**
	 * These level codes are sent as the level argument of getCitys and as arg1 of success
	 * messages, and onItemClick switches on them.
	 */
	private static final int PROVINCIAL = 1;
	private static final int CITY = 2;
	private static final int AREA = 3;

	ListView provice_select_lv;
	/**
	 * The loader threads use area_id, name and city_area_id as loop scratch; the tap handlers take
	 * ids only from listNum.
	 */
	String area_id;
	String name;
	String city_area_id;
	ArrayList listNum;
	private Intent intent = null;
	Context mContext;
	private String type = null;
	private String proviceText, cityText, countyText, provice_city_county,
			countyId;
	/* 获取数据成功 */
	private static final int HANDLER_GETDATA_SUCCESS = 0;
	/* 获取数据失败 */
	private static final int HANDLER_GETDATA_FAIL = 1;

	/**
	 * This code is handed to setResult when a county is picked, so the caller receives 200 rather
	 * than RESULT_OK.
	 */
	private static final int RESULT_CODE = 200;

	/** 获取省信息 */
	private void getProviceInfo() {
		// The level, the names and their ids are built on the worker thread and applied
		// together by the handler, so taps on the list shown meanwhile keep the old level.
		AppUtils.showProgressDialog(mContext);
		new Thread() {
			public void run() {
				// Provinces are queried with parent id "0"; the city and county loaders pass the
				// id of the tapped row instead.
				JSONObject jsonObject = HttpDao.getCitys("0",
						String.valueOf(PROVINCIAL));
				boolean hasResult = JsonResultParser.isSuccess(jsonObject);
				if (hasResult) {
					JSONArray jsonArray;
					try {
						jsonArray = (JSONArray) jsonObject.get("data");
						String[] names = new String[jsonArray.length()];
						ArrayList ids = new ArrayList();
						for (int i = 0; i < jsonArray.length(); i++) {
							JSONObject json_data = (JSONObject) jsonArray
									.get(i);
							area_id = json_data.getString("area_id");
							name = json_data.getString("name");
							names[i] = name;
							ids.add(area_id);
						}
						handler.obtainMessage(HANDLER_GETDATA_SUCCESS, PROVINCIAL, 0,
								new Object[] { names, ids }).sendToTarget();
					} catch (JSONException e) {
						// On a parse error nothing reaches the handler, so the list stays at its
						// current level.
						e.printStackTrace();
					}
				} else {
					// For a failed response AppUtils posts a HANDLER_GETDATA_FAIL message, and the
					// handler shows its obj as toast text.
					AppUtils.sendHandlerMessage(handler, jsonObject, HANDLER_GETDATA_FAIL);
				}
			};
		}.start();

	}

	/**
	 * This handler is created on the main thread, so list and adapter changes happen there. It
	 * dismisses the progress dialog on success and on failure alike.
	 */
	Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			AppUtils.dismissProgressDialog();
			switch (msg.what) {
			case HANDLER_GETDATA_SUCCESS:
				// The level, names and ids are replaced together with the adapter, and only when
				// at least one name came back; arg1 is the level that was loaded.
				Object[] lists = (Object[]) msg.obj;
				// When a level comes back empty, for example a province with no cities, currentOpt
				// stays PROVINCIAL and the province list remains. The label already shows the
				// tapped name.
				if (((String[]) lists[0]).length > 0) {
					currentOpt = msg.arg1;
					mArrayDatas = (String[]) lists[0];
					listNum = (ArrayList) lists[1];
					provice_select_lv.setAdapter(new ArrayAdapter<String>(
							mContext, android.R.layout.simple_list_item_1,
							mArrayDatas));
				}
				break;
			case HANDLER_GETDATA_FAIL:
				AppUtils.showToast(getApplicationContext(), (String) msg.obj);
				break;
			}
		}
	};

	/** 获取城市信息 */
	private void getCityInfo(final String area_id) {
		// Unlike the province load, this shows no progress dialog before starting.
		new Thread() {
			public void run() {
				JSONObject jsonObject = HttpDao.getCitys(area_id,
						String.valueOf(CITY));
				boolean hasResult = JsonResultParser.isSuccess(jsonObject);
				if (hasResult) {
					JSONArray jsonArray;
					try {
						jsonArray = (JSONArray) jsonObject.get("data");
						String[] names = new String[jsonArray.length()];
						ArrayList ids = new ArrayList();
						for (int i = 0; i < jsonArray.length(); i++) {
							JSONObject json_data = (JSONObject) jsonArray
									.get(i);
							city_area_id = json_data.getString("area_id");
							String name = json_data.getString("name");
							ids.add(city_area_id);
							names[i] = name;
						}
						handler.obtainMessage(HANDLER_GETDATA_SUCCESS, CITY, 0,
								new Object[] { names, ids }).sendToTarget();
					} catch (JSONException e) {
						e.printStackTrace();
					}
				} else {
					AppUtils.sendHandlerMessage(handler, jsonObject, HANDLER_GETDATA_FAIL);
				}
			};
		}.start();

	}

	/** 获取区县信息 */
	private void getCountyInfo(final String area_id) {
		new Thread() {
			public void run() {
				JSONObject jsonObject = HttpDao.getCitys(area_id,
						String.valueOf(AREA));
				boolean hasResult = JsonResultParser.isSuccess(jsonObject);
				if (hasResult) {
					JSONArray jsonArray;
					try {
						jsonArray = (JSONArray) jsonObject.get("data");
						String[] names = new String[jsonArray.length()];
						ArrayList ids = new ArrayList();
						for (int i = 0; i < jsonArray.length(); i++) {
							JSONObject json_data = (JSONObject) jsonArray
									.get(i);
							String area_id = json_data.getString("area_id");
							String name = json_data.getString("name");
							ids.add(area_id);
							names[i] = name;
						}
						handler.obtainMessage(HANDLER_GETDATA_SUCCESS, AREA, 0,
								new Object[] { names, ids }).sendToTarget();
					} catch (JSONException e) {
						e.printStackTrace();
					}
				} else {
					AppUtils.sendHandlerMessage(handler, jsonObject, HANDLER_GETDATA_FAIL);
				}
			};
		}.start();

	}

	private void initView() {
		Button main_activity_right_btn = (Button) findViewById(R.id.main_activity_right_btn);
		TextView title = (TextView) findViewById(R.id.tv_title);
		title.setText(R.string.province);
		provice_city_tv = (TextView) findViewById(R.id.select_provice_city_tv);
		provice_select_lv = (ListView) findViewById(R.id.select_provice_list);
		provice_select_lv.setOnItemClickListener(this);
		main_activity_right_btn.setOnClickListener(this);

		// Only the registration entry path restyles the title bar, the button and the title
		// colour.
		if (REGISTRATION_PROVINCE_FLAG.equals(registerProvinceFlag)) {
			findViewById(R.id.rl_title).setBackgroundColor(
					getResources().getColor(R.color.registe_title_bg));
			main_activity_right_btn
					.setBackgroundResource(R.drawable.shape_corner_btn7);
			title.setTextColor(getResources().getColor(R.color.regist_title));
		}

		// The first list load starts here, after the item listener is attached.
		getProviceInfo();
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.main_activity_right_btn:
			finish();
			break;

		default:
			break;
		}
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_select_provice_city);
		intent = getIntent();
		if (null != intent) {
			type = intent.getStringExtra("Provice");
		}
		// A caller gets registration styling by passing "registration_province_flag" in this
		// extra.
		registerProvinceFlag = intent
				.getStringExtra("register_province_flag");
		mContext = this;
		listNum = new ArrayList();
		initView();
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		// currentOpt is static, so it is shared by every instance of this screen; a value outside
		// 1-3 makes a tap do nothing.
		switch (currentOpt) {
		case PROVINCIAL:
			// The province name replaces the label text; the city tap sets it to province + city and
			// the county is then appended, so the label ends as province + city + county with no
			// separator.
			proviceText = mArrayDatas[position];
			provice_city_tv.setText(proviceText);
			// The id at the tapped position becomes the parent id; tapping row 2 sends
			// listNum.get(2) to the city query.
			getCityInfo((String) listNum.get(position));
			break;
		case CITY:
			cityText = mArrayDatas[position];
			// Set from the province again, so a second tap while the counties load replaces the
			// city instead of adding to it.
			provice_city_tv.setText(proviceText + cityText);
			getCountyInfo((String) listNum.get(position));
			break;
		case AREA:
			countyId = (String) listNum.get(position);
			countyText = mArrayDatas[position];
			provice_city_tv.append(countyText);
			// The label is read back after the append, so the stored text is province, city and
			// county joined with no separator.
			provice_city_county = provice_city_tv.getText().toString();

			// The name and id are committed under "my_class_info" as school_area and
			// school_area_id before the result is returned.
			PreferenceStore appSp = new PreferenceStore(mContext,
					"my_class_info");
			appSp.putString("school_area", provice_city_county);
			appSp.putString("school_area_id", countyId);
			appSp.commit();

			// This local Intent hides the intent field. It carries each chosen piece to the caller
			// before the screen finishes.
			Intent intent = new Intent();
			intent.putExtra("proviceText", proviceText);
			intent.putExtra("cityText", cityText);
			intent.putExtra("countyText", countyText);
			intent.putExtra("provice_city_county", provice_city_county);
			intent.putExtra("countyId", countyId);
			setResult(RESULT_CODE, intent);
			finish();
			break;
		}
	}
}
