/*
 * Lets a teacher pick a class, see its students in a grid, filter them by name and add a praise to
 * one student. On start it reads the user id and runs two background loads at once: the class
 * list, which fills the spinner, and the praise contents, kept in pciList for later. Choosing a
 * class starts a student load whose result fills both sciList, the list the grid adapter shows,
 * and sciListCopy, the full list that search filters from and that back restores. clickButton
 * opens PraiseContentActivity with the contents, and the content id it returns to onActivityResult
 * drives AddPraiseAsyncTask, which on success writes the new count into the student and its grid
 * cell.
 */
package com.android.hht.superapp;

import com.android.hht.superproject.RootActivity;

import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.Spinner;
import android.widget.TextView;

import com.android.hht.superapp.adapter.PraiseAdapter;
import com.android.hht.superapp.entity.ClassInfo;
import com.android.hht.superapp.entity.PraiseContentInfo;
import com.android.hht.superapp.entity.StudentCommonInfo;
import com.android.hht.superapp.net.HttpDao;
import com.android.hht.superapp.util.LogUtils;
import com.android.hht.superproject.http.JsonResultParser;
import com.android.hht.superproject.util.AppUtils;
import com.android.hht.superproject.util.PreferenceStore;

import org.json.JSONArray;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.List;

public class PraiseActivity extends RootActivity implements View.OnClickListener,
		AdapterView.OnItemSelectedListener {
	// 选择点赞内容请求码
	private static final int REQUEST_SELECTPRAISECONTENT = 101;

	// 班级spinner和它的adapter
	private Spinner classSpinner;
	/**
	 * Wraps classNameList itself, so a spinner position is also an index into classInfoList.
	 */
	private ArrayAdapter classAdapter;

	// 搜索框EditText
	EditText searchET;

	// 学生列表的GridView和他的adapter
	PraiseAdapter gridViewAdapter;
	GridView studentGV;

	/**
	 * Filled in step by ClassInfoAsyncTask, so index i in classInfoList and classNameList
	 * describes the same class.
	 */
	List classInfoList = new ArrayList();
	List classNameList = new ArrayList();
	/**
	 * Praise contents filled by ContentAsyncTask; clickButton casts it to ArrayList for the intent
	 * extra, so it must stay an ArrayList.
	 */
	List pciList = new ArrayList();
	/**
	 * The list instance handed to PraiseAdapter; it is only changed in place (clear, addAll,
	 * remove) so the adapter sees each change after notifyDataSetChanged.
	 */
	List sciList = new ArrayList();
	/**
	 * Emptied when a class is selected and refilled after a successful student load; it holds the
	 * same objects as sciList, not copies of them.
	 */
	List sciListCopy = new ArrayList();

	// 是否是搜索状态
	private boolean searched = false;

	// 用于标记进入点赞内容界面时候的学生索引
	int studentPostion = -1;

	/**
	 * Teacher id from the "UserInfo" store; it is sent as the teacher id with each praise. While
	 * null no load is started.
	 */
	private String uid = null;

	// The most recently started student load; results of older loads are ignored.
	private StudentCommonInfoAsyncTask studentTask = null;

	// 初始化班级下拉spinner
	final void initClass() {
		classAdapter = new ArrayAdapter(this,
				R.layout.item_simple_spinner_dropdown_item, classNameList);
		classAdapter
				.setDropDownViewResource(R.layout.item_simple_spinner_item_tc);
		classSpinner.setAdapter(classAdapter);
		// Called only after a successful class load with at least one class, so the spinner stays
		// hidden otherwise. A spinner with items reports its first selection, which starts the
		// first student load through onItemSelected.
		classSpinner.setVisibility(View.VISIBLE);
	}

	private void initClassInfos() {
		uid = new PreferenceStore(PraiseActivity.this, "UserInfo").getString(
				"user_id", null);
		if (uid == null) {
			AppUtils.showToast(PraiseActivity.this, R.string.userunvalid);
		} else {
			// Both loads use the thread pool so they run in parallel rather than one after the
			// other on the serial executor.
			new ClassInfoAsyncTask().executeOnExecutor(
					AsyncTask.THREAD_POOL_EXECUTOR, uid, "1");
			new ContentAsyncTask().executeOnExecutor(
					AsyncTask.THREAD_POOL_EXECUTOR, uid);
		}
	}

	private void initView() {
		// The dialog is set up here before any task's onPreExecute shows it.
		AppUtils.initProgressDialog(PraiseActivity.this);
		Button bt_back = (Button) findViewById(R.id.bt_back);
		classSpinner = (Spinner) findViewById(R.id.sp_tc);
		searchET = (EditText) findViewById(R.id.et_search);
		studentGV = (GridView) findViewById(R.id.student_gv);
		classSpinner.setOnItemSelectedListener(this);

		bt_back.setOnClickListener(this);

		// Search runs only on the keyboard's search action; returning false leaves the event to
		// default handling.
		searchET.setOnEditorActionListener(new TextView.OnEditorActionListener() {

			public boolean onEditorAction(TextView v, int actionId,
					KeyEvent event) {
				if (actionId == EditorInfo.IME_ACTION_SEARCH) {
					searchET.clearFocus();
					search();
					((InputMethodManager) getSystemService(INPUT_METHOD_SERVICE))
							.toggleSoftInput(0,
									InputMethodManager.HIDE_NOT_ALWAYS);
				}
				return false;
			}
		});

		// 如果已经登录，并且userid有效，就发送异步请求
		initClassInfos();
	}

	// 搜索方法
	final void search() {
		// Matching is a case-sensitive substring test, e.g. "an" keeps "Zhang" and drops "Li". An
		// empty query or an empty copy returns with the grid and the search state unchanged.
		String searchedStudentName = searchET.getText().toString();
		if ("".equals(searchedStudentName)
				|| (sciListCopy == null || sciListCopy.isEmpty())) {
			return;
		}
		// Each search starts again from the full copy, so a second query does not narrow the
		// result of the first.
		sciList.clear();
		sciList.addAll(sciListCopy);

		// Walks backwards so removing index i does not shift the indices still to be visited.
		for (int i = sciList.size() - 1; i >= 0; i--) {
			StudentCommonInfo o = (StudentCommonInfo) sciList.get(i);
			String name = o.getName();
			if (!name.contains(searchedStudentName)) {
				sciList.remove(i);
			} else {
				LogUtils.e("88888888888888", name);
			}
		}

		gridViewAdapter.notifyDataSetChanged();
		if (sciList.isEmpty()) {
			AppUtils.showToast(PraiseActivity.this, R.string.searchnotfound);
		}
		// Set even when nothing matched, so the next back press restores the full list instead of
		// closing the screen.
		searched = true;
	}

	public void clickButton(int i) {
		// The index is into sciList as currently shown, which may be a filtered search result;
		// onActivityResult and AddPraiseAsyncTask read it later.
		studentPostion = i;
		Intent intent = new Intent(PraiseActivity.this,
				PraiseContentActivity.class);
		// This key must match the one PraiseContentActivity reads in onCreate.
		intent.putParcelableArrayListExtra("com.android.hht.superapp."
				+ "PraiseContentActivity.ContentList", (ArrayList) pciList);
		startActivityForResult(intent, REQUEST_SELECTPRAISECONTENT);
	}

	protected void onActivityResult(int requestCode, int resultCode,
			Intent data) {
		switch (requestCode) {
		case REQUEST_SELECTPRAISECONTENT:
			if (RESULT_OK == resultCode) {
				// 取出选择的点赞项的contentID
				String contentID = data
						.getStringExtra("com.android.hht.superapp."
								+ "PraiseContentActivity.SelectedContentID");
				if (studentPostion != -1) {
					StudentCommonInfo s = (StudentCommonInfo) sciList
							.get(studentPostion);
					// The new count is the old one plus one, e.g. "5" becomes 6 and is sent as
					// "6"; a count that does not parse leaves -1, which is passed on as "-1".
					String snp = s.getComNum();
					int num = -1;
					try {
						num = Integer.parseInt(snp);
					} catch (Exception e) {
						e.printStackTrace();
					}
					if (num != -1) {
						num = num + 1;
					}
					snp = String.valueOf(num);
					// Parameters follow doInBackground's order: student id, class id, teacher id,
					// content id, new count.
					new AddPraiseAsyncTask().executeOnExecutor(
							AsyncTask.THREAD_POOL_EXECUTOR, s.getUid(),
							s.getClassid(), uid, contentID, snp);
				}
			}
			break;
		default:
			break;
		}
		super.onActivityResult(requestCode, resultCode, data);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.bt_back:
			// The back button first leaves search mode by restoring the full list and clearing the
			// text; only a press outside search mode closes the screen.
			if (searched) {
				searched = false;
				sciList.clear();
				sciList.addAll(sciListCopy);
				gridViewAdapter.notifyDataSetChanged();
				searchET.setText("");
			} else {
				finish();
			}
			break;
		default:
			LogUtils.e("spinner select", "onclick default");
			break;
		}
	}

	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_praise);
		initView();
	}

	public void onItemSelected(AdapterView parent, View view, int position, long id) {
		TextView t = (TextView) view;
		LogUtils.e("spinner select", position + " " + t.getText().toString() + " "
				+ id);
		// position is valid in classInfoList because the spinner adapter is built from
		// classNameList, filled in step with it.
		String classID = ((ClassInfo) classInfoList.get(position)).getClassID();
		LogUtils.e(
				"spinner select",
				((ClassInfo) classInfoList.get(position)).getClassName()
						+ " classid is " + classID);
		// Cleared before the load; the latest task refills this same list, which the adapter
		// holds, so it must be emptied and refilled, never replaced.
		sciList.clear();
		// Both lists are emptied at once, so search finds nothing to filter until the new load
		// succeeds.
		sciListCopy.clear();
		studentTask = new StudentCommonInfoAsyncTask();
		studentTask.executeOnExecutor(
				AsyncTask.THREAD_POOL_EXECUTOR, classID,
				AppUtils.getSchoolYear(), AppUtils.getTerm());
	}

	/**
	 * The hardware back key repeats the back button's two steps and returns true to consume the
	 * event; other keys go to the default handling.
	 */
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		boolean result = true;
		if (KeyEvent.KEYCODE_BACK == keyCode
				&& event.getAction() == KeyEvent.ACTION_DOWN) {
			if (searched) {
				searched = false;
				sciList.clear();
				sciList.addAll(sciListCopy);
				gridViewAdapter.notifyDataSetChanged();
				searchET.setText("");
			} else {
				finish();
			}
		} else {
			result = super.onKeyDown(keyCode, event);
		}
		return result;
	}

	public void onNothingSelected(AdapterView parent) {
	}

	protected void onPause() {
		super.onPause();
	}

	protected void onResume() {
		super.onResume();
	}

	/**
	 * Posts one praise for one student; only the first four parameters go to the server, the fifth
	 * is kept to update the shown count.
	 */
	class AddPraiseAsyncTask extends AsyncTask<String, Void, Boolean> {
		private String numPraiseNew = "";

		protected void onPreExecute() {

			AppUtils.showProgressDialog(PraiseActivity.this);
			super.onPreExecute();
		}

		// student_id:学生ID,class_id:班级ID,teacher_id:老师ID，praise：点赞表述ID，num_praise：该学生的点赞数
		@Override
		protected Boolean doInBackground(String... params) {

			Boolean result = false;
			numPraiseNew = params[4];
			try {
				LogUtils.e("PraiseActivity", "AddPraiseAsyncTask before HttpDao.getClassinfo( " + params[0] 
						+ ", " + params[1] + ", "  + params[2] + ", "  + params[3]  + ")");
				JSONObject obj = HttpDao.addPraise(params[0], params[1], params[2], params[3]);
				LogUtils.e("PraiseActivity", "ContentAsyncTask HttpDao.getClassinfo");
				if (obj != null) {
					LogUtils.e("PraiseActivity", "AddPraiseAsyncTask ProjectHttpRequest.returnResult");
					// result takes the server's ok flag; a null response or any exception leaves
					// it false.
					if ((result = JsonResultParser.isResultOk(obj))) {
					}
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
			return result;
		}

		@Override
		protected void onPostExecute(Boolean result) {
			LogUtils.e("PraiseActivity", "AddPraiseAsyncTask onPostExecute");
			AppUtils.dismissProgressDialog();
			if (result) {
				LogUtils.e("PraiseActivity", "AddPraiseAsyncTask onPostExecute result true");
				AppUtils.showToast(PraiseActivity.this, R.string.operatesuccess);
				
				//成功后需要同时更新sciList和sciListCopy的值
				StudentCommonInfo student = (StudentCommonInfo) sciList.get(studentPostion);
				// sciList and sciListCopy hold the same objects, so the student is looked up in
				// the copy by indexOf and both entries get the new count.
				int indexOfStudentCopy = sciListCopy.indexOf(student);
				StudentCommonInfo studentCopy = (StudentCommonInfo) sciListCopy.get(indexOfStudentCopy);
				studentCopy.setComNum(numPraiseNew);
				student.setComNum(numPraiseNew);
				
				// The count view is found by tag, e.g. position 3 gives "PraiseNum3", so only that
				// cell changes and the grid is not reloaded.
				TextView numPraiseTextView = (TextView) studentGV.findViewWithTag("PraiseNum" + studentPostion);
				numPraiseTextView.setText(numPraiseNew);
			} else {
				LogUtils.e("PraiseActivity", "AddPraiseAsyncTask onPostExecute result false");
			}
			super.onPostExecute(result);
		}

	}

	/**
	 * 获取班级信息异步线程
	 */
	class ClassInfoAsyncTask extends AsyncTask<String, Void, Boolean> {
		/**
		 * Starts as the check-internet text and is replaced by the server's "message" when the
		 * server answers with a non-ok result.
		 */
		private String resultMsg;

		public ClassInfoAsyncTask() {
			// Read in the constructor, which runs on the calling thread before the task starts.
			resultMsg = getResources().getString(R.string.checkinternet);
		}

		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			AppUtils.showProgressDialog(PraiseActivity.this);
		}

		@Override
		protected Boolean doInBackground(String... params) {
			Boolean result = false;
			try {
				LogUtils.e("PraiseActivity", "before HttpDao.getClassinfo( " + params[0] 
						+ ", " + params[1] + ")");
				JSONObject obj = HttpDao.getClassinfo(params[0], params[1]);
				LogUtils.e("PraiseActivity", "HttpDao.getClassinfo");
				if (obj != null) {
					LogUtils.e("PraiseActivity", "ProjectHttpRequest.returnResult");
					if ((result = JsonResultParser.isResultOk(obj))) {
						LogUtils.e("PraiseActivity", "obj.getJSONArray");
						// getJSONArray throws when "data" is missing; the catch below then leaves
						// result as set by isResultOk.
						JSONArray jarr = obj.getJSONArray("data");
						if (jarr != null) {
							LogUtils.e("PraiseActivity", "for()");
							for (int i = 0; i < jarr.length(); i++) {
								JSONObject jsonObj = jarr.getJSONObject(i);
								ClassInfo info = new ClassInfo(
										jsonObj.getString("uid"),
										jsonObj.getString("class_id"),
										jsonObj.getString("class_name"),
										jsonObj.getString("class_years"),
										jsonObj.getString("school_id"),
										jsonObj.getString("s_name"));
								// Both lists grow together here, keeping index i in step for the
								// spinner lookup in onItemSelected.
								classInfoList.add(info);
								classNameList.add(info.getClassName());
							}
						}
					} else {
						resultMsg = obj.optString("message");
					}
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
			return result;
		}

		@Override
		protected void onPostExecute(Boolean result) {
			LogUtils.e("PraiseActivity", "onPostExecute");
			AppUtils.dismissProgressDialog();

			if (result) {
				LogUtils.e("PraiseActivity", "onPostExecute result true");
				// A successful but empty answer shows the no-class toast and leaves the spinner
				// hidden.
				if (classInfoList.isEmpty()) {
					AppUtils.showToast(PraiseActivity.this, R.string.noclass);

				} else {
					initClass();
				}
			} else {
				LogUtils.e("PraiseActivity", "onPostExecute result false");
				AppUtils.showToast(PraiseActivity.this, resultMsg);
			}
			super.onPostExecute(result);
		}

	}

	/**
	 * 获取点赞内容异步线程
	 */
	class ContentAsyncTask extends AsyncTask<String, Void, Boolean> {
		/**
		 * Filled on the worker thread and copied into pciList only in onPostExecute, so pciList
		 * changes only on the UI thread.
		 */
		private List contents = new ArrayList();

		@Override
		protected Boolean doInBackground(String... params) {
			Boolean result = false;
			try {
				LogUtils.e("PraiseActivity", "ContentAsyncTask before HttpDao.getClassinfo( " + params[0] 
						+ ")");
				JSONObject obj = HttpDao.getPraisecontent(params[0]);
				LogUtils.e("PraiseActivity", "ContentAsyncTask HttpDao.getClassinfo");
				if (obj != null) {
					LogUtils.e("PraiseActivity", "ContentAsyncTask ProjectHttpRequest.returnResult");
					if (JsonResultParser.isResultOk(obj)) {
						LogUtils.e("PraiseActivity", "ContentAsyncTask obj.getJSONArray");
						JSONArray jarr = obj.getJSONArray("data");
						if (jarr != null) {
							LogUtils.e("PraiseActivity", "for()"
									+ "--jarr = " + jarr.toString());
							for (int i = 0; i < jarr.length(); i++) {
								JSONObject jsonObj = jarr.getJSONObject(i);
								contents.add(new PraiseContentInfo(jsonObj
										.getString("praise_content"), jsonObj
										.getString("praise_content_id")));
							}
							// Set only after every entry parsed; an exception part way leaves
							// false and nothing is copied into pciList.
							result = true;
						}
					} 
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
			return result;
		}

		protected void onPostExecute(Boolean result) {
			LogUtils.e("PraiseActivity", "ContentAsyncTask onPostExecute");
			if (result) {
	
				pciList.addAll(contents);
				LogUtils.e("PraiseActivity", "ContentAsyncTask onPostExecute result true");
			} else {
				LogUtils.e("PraiseActivity", "ContentAsyncTask onPostExecute result false");
			}
			super.onPostExecute(result);
		}
	}

	/**
	 * 获取班级学生信息异步线程
	 */
	class StudentCommonInfoAsyncTask extends
			AsyncTask<String, Void, Integer> {
		/**
		 * Task-local until onPostExecute, where it reaches sciList only if this task is still the
		 * latest one.
		 */
		private List students = new ArrayList();

		// 0代表获取服务器数据失败,1代表接收数据失败
		@Override
		protected Integer doInBackground(String... params) {
			// Result codes: 0 an exception was thrown, 1 no response, 2 the server reported
			// failure, 3 no data array, 4 students parsed.
			int result = 0;
			try {
				JSONObject obj = HttpDao.getStudentbyclasstime(params[0],
						params[1], params[2]);
				LogUtils.e("PraiseActivity", "StudentCommonInfoAsyncTask getStudentbyclasstime");
				if (obj == null) {
					result = 1;
				} else {
					LogUtils.e("PraiseActivity", "StudentCommonInfoAsyncTask ProjectHttpRequest.returnResult");
					if (!JsonResultParser.isResultOk(obj)) {
						result = 2;
					} else {
						LogUtils.e("PraiseActivity", "StudentCommonInfoAsyncTask jarr == null");
						JSONArray jarr = obj.getJSONArray("data");
						if (jarr == null) {
							result = 3;
						} else {
							LogUtils.e("PraiseActivity", "StudentCommonInfoAsyncTask jarr = " + jarr.toString());
							LogUtils.e("PraiseActivity", "StudentCommonInfoAsyncTask for");
							for (int i = 0; i < jarr.length(); i++) {
								JSONObject jsonObj = jarr.getJSONObject(i);
								StudentCommonInfo info = new StudentCommonInfo(
										jsonObj.getString("uid"), jsonObj
												.getString("realname"),
										jsonObj.getString("praisecnt"),
										jsonObj.getString("avatar_img"),
										jsonObj.getString("class_id"));
								students.add(info);
							}
							result = 4;
							LogUtils.e("PraiseActivity", "StudentCommonInfoAsyncTask result = true;");
							LogUtils.e("PraiseActivity", "jarr = ;" + jarr.toString());
						}
					}
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
			return result;
		}

		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			AppUtils.showProgressDialog(PraiseActivity.this);
		}

		@Override
		protected void onPostExecute(Integer result) {

			AppUtils.dismissProgressDialog();
			// The dialog is dismissed before the staleness check, so an outdated load still hides
			// it; e.g. if class A is chosen and then class B, A's result arrives with studentTask
			// pointing to B's task and is dropped.
			if (this != studentTask) {
				super.onPostExecute(result);
				return;
			}
			// Codes 0 to 2 toast and refresh the grid, which then shows the list emptied in
			// onItemSelected; code 3 only refreshes.
			switch (result) {
			case 0:
			case 1:
			case 2:
				LogUtils.e("PraiseActivity", "StudentCommonInfoAsyncTask onPostExecute result " + result.toString());
				AppUtils.showToast(PraiseActivity.this, R.string.checkinternet);
				if (gridViewAdapter != null) {
					gridViewAdapter.notifyDataSetChanged();
				}
				break;
			case 3:
				LogUtils.e("PraiseActivity", "StudentCommonInfoAsyncTask onPostExecute result 3");
				if (gridViewAdapter != null) {
					gridViewAdapter.notifyDataSetChanged();
				}
				break;
			case 4:
				LogUtils.e("PraiseActivity", "StudentCommonInfoAsyncTask onPostExecute result 4");
				sciList.clear();
				sciList.addAll(students);
				if (sciList.isEmpty()) {
					AppUtils.showToast(PraiseActivity.this,
							R.string.noinformation);
				}
				sciListCopy.clear(); // 清空sciListCopy中的内容，用于搜索的模糊匹配
				sciListCopy.addAll(sciList);
				// The adapter is created once, on the first successful load, around sciList
				// itself; later loads only notify it.
				if (gridViewAdapter == null) {
					gridViewAdapter = new PraiseAdapter(PraiseActivity.this, sciList, studentGV);
					studentGV.setAdapter(gridViewAdapter);
				} else {
					gridViewAdapter.notifyDataSetChanged();
				}
				break;
			}
			super.onPostExecute(result);
		}
	}

}
