/*
 * Shows a class's attendance summary for the last week or the last month, one row per person with
 * two counts fetched from the server when a tab is tapped. onCreate stores the class id from the
 * intent in a static field, wires the back image and both tabs to onClick, and calls onClick with
 * the week tab so data loads at once. Each tab branch gets a date range from getWeekFromNow, calls
 * HttpDao synchronously, folds the response rows into per-name counters, and rebuilds the list
 * with a header row first and a blank row last. The two branches differ only in the range and in
 * which tab drawable is highlighted.
 */
package com.android.hht.superapp;

import android.app.Activity;
import android.os.Bundle;
import android.os.StrictMode;
import android.view.View;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.android.hht.superapp.adapter.CheckInAdapter;
import com.android.hht.superapp.entity.CheckInPerson;
import com.android.hht.superapp.net.HttpDao;
import com.umeng.analytics.MobclickAgent;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Set;

import org.json.JSONArray;
import org.json.JSONObject;

public class CheckInActivity extends Activity implements View.OnClickListener{

	private ListView listview;
	private TextView monthTab;
	private TextView weekTab;
	private ImageView backImage;
	private TextView noDataTextView;
	/**
	 * Static, so the id from the most recently created instance is shared by every instance of
	 * this activity.
	 */
	private static String classid="";
	private List list;

	
	/**
	 * Returns {begin, end} as yyyy-MM-dd strings, and the range always ends yesterday. For a week
	 * it spans seven days, yesterday and the six before it; otherwise it starts one calendar month
	 * before yesterday. Calendar handles month and year rollover, and a month step from a day the
	 * earlier month lacks is clamped to that month's last day.
	 */
	public static String[] getWeekFromNow(boolean isWeek) {
		Calendar calendar = Calendar.getInstance();
		calendar.setTime(new Date());
		calendar.add(Calendar.DAY_OF_MONTH, -1);
		Date endDate = calendar.getTime();
		if (isWeek) {
			calendar.add(Calendar.DAY_OF_MONTH, -6);
		} else {
			calendar.add(Calendar.MONTH, -1);
		}

		Date beginDate = calendar.getTime();
		SimpleDateFormat fmt = new SimpleDateFormat("yyyy-MM-dd", Locale.CHINA);
		String begin = fmt.format(beginDate);
		String end = fmt.format(endDate);

		System.out.println(begin);
		System.out.println(end);

		return new String[] { begin, end };
	}

	@Override
	public void onClick(View arg0) {
		switch (arg0.getId()) {
		case R.id.back_img:
			CheckInActivity.this.finish();
			break;
		case R.id.checkin_week:
			try {
				weekTab.setBackgroundResource(R.drawable.checkin_week_click);
				monthTab.setBackgroundResource(R.drawable.checkin_month);	
				list = new ArrayList();
				// Header row; it counts toward list.size(), which the empty check after the try
				// depends on.
				list.add(new CheckInPerson("姓名","迟到次数","未打卡次数"));
				
				String beginDate, endDate ;
				String data[] = getWeekFromNow(true) ;
				beginDate=data[0] ;
				endDate =data[1] ;
				TextView date_TextView=(TextView)findViewById(R.id.checkin_date);
				date_TextView.setText(beginDate+"---"+endDate);		
					
				// 从服务器取数据
				JSONObject jsonObject = HttpDao.getClassCheckInStatus(classid, beginDate, endDate+" 23:59:59");	
				JSONObject row;
				// The request above appends 23:59:59 so the whole end day is included. The
				// response must hold a "data" array, or getJSONArray throws and the catch leaves
				// only the header in list.
				JSONArray jsonArray = jsonObject.getJSONArray("data");
				// Maps each realname to int[2]: index 0 holds num from the row whose kq_status is
				// "1", index 1 holds num from any other status. The name is the only key, so
				// people with the same name merge, and a second row with the same name and status
				// overwrites rather than adds. Rows (A, "1", 2) then (A, "0", 1) give A → {2, 1}.
				Map map = new HashMap();
				int counts[] ;
				for(int i = 0;i<jsonArray.length();i++){
					 row = jsonArray.getJSONObject(i);
					 String realName= row.getString("realname");
					 String status =  row.getString("kq_status");
					 // num arrives as a string; a non-numeric value throws and abandons the whole
					 // load through the catch.
					 int num =  Integer.parseInt( row.getString("num"));
					 counts= new int[2];
					 if(map.containsKey(realName)){
						 if("1".equals(status)){
							 counts=(int[]) map.get(realName);
							 counts[0]= num;
							 map.remove(realName);
							 map.put(realName, counts);
						 }else {
							 counts=(int[]) map.get(realName);
							 counts[1]= num;
							 map.remove(realName);
							 map.put(realName, counts);
						 }
					 }else{					 
						 if("1".equals(status)){
							 counts[0]= num;
							 counts[1]=0;
							 map.put(realName, counts);
						 }
						 else{
							 counts[1]= num;
							 counts[0]=0;
							 map.put(realName, counts);
						 }			 				
					 }					
				}
				Set set=  map.entrySet();
				Iterator iterator =set.iterator();
				// Rows follow HashMap iteration order, not response order or name order.
				while(iterator.hasNext()){
					Map.Entry mapentry =(Map.Entry) iterator.next();
					CheckInPerson checkInPerson=  new CheckInPerson();
					checkInPerson.setName((String)mapentry.getKey());
					checkInPerson.setTime1(String.valueOf(((int[])mapentry.getValue())[0]));
					checkInPerson.setTime2(String.valueOf(((int[])mapentry.getValue())[1]));
					list.add(checkInPerson);
				}
				// Trailing blank row; with the header it makes an empty result exactly size 2.
				CheckInPerson checkInPerson=new CheckInPerson("","","");

				list.add(checkInPerson);
				 CheckInAdapter	checkInAdapter =new CheckInAdapter(CheckInActivity.this,list);
					listview.setAdapter(checkInAdapter);	
			} catch (Exception e) {
				e.printStackTrace();
			}	
			// Size 2 means only the header and the blank row, so no one has records in the range;
			// a smaller size means the load failed.
			listview.setVisibility(View.VISIBLE);
			noDataTextView.setVisibility(View.GONE);
			if(list.size()<=2){
				listview.setVisibility(View.GONE);
				noDataTextView.setVisibility(View.VISIBLE);
			}	
			break;
		// Same steps as the week branch except that the range starts one month back and the month
		// drawable is highlighted, so a change to the aggregation has to be made in both branches.
		case R.id.checkin_month:
			try {
				weekTab.setBackgroundResource(R.drawable.checkin_week);
				monthTab.setBackgroundResource(R.drawable.checkin_month_click);
				list = new ArrayList();
				list.add(new CheckInPerson("姓名","迟到次数","未打卡次数"));
				
				String beginDate, endDate ;
				String data[] = getWeekFromNow(false) ;
				beginDate=data[0] ;
				endDate =data[1] ;
				TextView date_TextView=(TextView)findViewById(R.id.checkin_date);
				date_TextView.setText(beginDate+"---"+endDate);	
			
				// 从服务器取数据
				JSONObject jsonObject = HttpDao.getClassCheckInStatus(classid, beginDate, endDate+" 23:59:59");	
				JSONObject row;
				JSONArray jsonArray = jsonObject.getJSONArray("data");
				Map map = new HashMap();
				int counts[] ;
				for(int i = 0;i<jsonArray.length();i++){
					 row = jsonArray.getJSONObject(i);
					 String realName= row.getString("realname");
					 String status =  row.getString("kq_status");
					 int num =  Integer.parseInt( row.getString("num"));
					 counts= new int[2];
					 if(map.containsKey(realName)){
						 if("1".equals(status)){
							 counts=(int[]) map.get(realName);
							 counts[0]= num;
							 map.remove(realName);
							 map.put(realName, counts);
						 }else {
							 counts=(int[]) map.get(realName);
							 counts[1]= num;
							 map.remove(realName);
							 map.put(realName, counts);
						 }
					 }else{					 
						 if("1".equals(status)){
							 counts[0]= num;
							 counts[1]=0;
							 map.put(realName, counts);
						 }
						 else{
							 counts[1]= num;
							 counts[0]=0;
							 map.put(realName, counts);
						 }			 				
					 }					
				}
				Set set=  map.entrySet();
				Iterator iterator =set.iterator();
				while(iterator.hasNext()){
					Map.Entry mapentry =(Map.Entry) iterator.next();
					CheckInPerson checkInPerson=  new CheckInPerson();
					checkInPerson.setName((String)mapentry.getKey());
					checkInPerson.setTime1(String.valueOf(((int[])mapentry.getValue())[0]));
					checkInPerson.setTime2(String.valueOf(((int[])mapentry.getValue())[1]));
					list.add(checkInPerson);
				}
				CheckInPerson checkInPerson=new CheckInPerson("","","");
				list.add(checkInPerson);
				CheckInAdapter	 checkInAdapter =new CheckInAdapter(CheckInActivity.this,list);
				listview.setAdapter(checkInAdapter);
			} catch (Exception e) {
				e.printStackTrace();
			}	
			listview.setVisibility(View.VISIBLE);
			noDataTextView.setVisibility(View.GONE);
			if(list.size()<=2){
				listview.setVisibility(View.GONE);
				noDataTextView.setVisibility(View.VISIBLE);
			}			
			break;
		}
	}

	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// The thread policy only logs disk and network access on the main thread, so the
		// synchronous HttpDao call in onClick still runs and is logged. The VM policy kills the
		// process on a leaked SQLite or closable object.
		StrictMode.setThreadPolicy(new StrictMode.ThreadPolicy.Builder()
				.detectDiskReads().detectDiskWrites().detectNetwork()
				.penaltyLog().build());
		StrictMode.setVmPolicy(new StrictMode.VmPolicy.Builder()
				.detectLeakedSqlLiteObjects().detectLeakedClosableObjects()
				.penaltyLog().penaltyDeath().build());
		// The caller must supply extras with "classid"; getExtras returns null when the intent has
		// none, and the next line would then throw.
		Bundle extra = getIntent().getExtras();
		classid= extra.getString("classid") ;

		setContentView(R.layout.check_in);

		listview = (ListView) findViewById(R.id.listview);
		backImage = (ImageView) findViewById(R.id.back_img);
		weekTab = (TextView) findViewById(R.id.checkin_week);
		monthTab = (TextView) findViewById(R.id.checkin_month);

		backImage.setOnClickListener(this);
		weekTab.setOnClickListener(this);
		monthTab.setOnClickListener(this);
		noDataTextView=(TextView)findViewById(R.id.no_data);
		// Loads the week view at start by running the week tab's branch directly.
		onClick(weekTab);
	}

	/**
	 * Reports pause and resume to the analytics agent so it can time the session.
	 */
	protected void onPause() {
		super.onPause();
		MobclickAgent.onPause(this);
	}

	protected void onResume() {
		super.onResume();
		MobclickAgent.onResume(this);
	}
}
