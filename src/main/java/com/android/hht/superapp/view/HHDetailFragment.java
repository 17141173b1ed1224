/*
 * Fragment that lists remote data in pages and offers four document-type tabs. Requests go out
 * through HHPCDatasDao. Replies arrive through callbackMsgBundle, which is registered in onCreate
 * and removed in onDestroy, and reach mHandler as messages. The handler appends each page and
 * re-issues the active request for the next page. Two modes decide which request repeats:
 * requestData sets file-type mode (requestType with mPosition), and a tab click sets doc-type mode
 * (requestDocType with mRequstID). Both entry points clear the list and reset currentPage to 0
 * before the first request.
 */
package com.android.hht.superapp.view;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.Fragment;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.android.hht.superapp.R;
import com.android.hht.superapp.adapter.HHDetailAdapter;
import com.android.hht.superapp.db.HHPCDatasDao;
import com.android.hht.superapp.dialog.CustomProgressDialog;
import com.android.hht.superapp.entity.CallbackBundleType;
import com.android.hht.superapp.util.CallbackBundle;
import com.android.hht.superapp.util.CallbackUtils;

import java.util.ArrayList;
import java.util.List;

public class HHDetailFragment extends Fragment implements OnClickListener,
		OnItemClickListener {
	public static String TAG = "DetailFragment";
	ListView mListView;
	private TextView fragment_doctype_ppt;
	private TextView fragment_doctype_word;
	private TextView fragment_doctype_txt;
	private TextView fragment_doctype_excel;
	private LinearLayout fragment_doctype_txt_layout;
	private LinearLayout fragment_doctype_excel_layout;
	private LinearLayout fragment_doctype_word_layout;
	private LinearLayout fragment_doctype_ppt_layout;
	Activity mActivity;
	private View view;
	List mDatas = null;
	public static String ARGUMENTTAG = "position";
	/**
	 * Type code last passed to requestData. It is repeated for each further page in file-type
	 * mode.
	 */
	int mPosition = 1;
	/**
	 * View id of the last clicked tab. It is repeated for each further page in doc-type mode.
	 */
	int mRequstID = 1;
	/**
	 * Page index sent with each request. It starts at 0 and rises by one per successful reply.
	 */
	int currentPage = 0;
	HHDetailAdapter mAdapter;
	/**
	 * At most one of these two flags is true. onClick and requestData each set one and clear the
	 * other.
	 */
	boolean isRequestDocType = false;
	boolean isFileType = false;
	private static final int HANDLER_REQUEST_SUCCESS = 0;
	private static final int HANDLER_REQUEST_NO_DATA = 2;

	@SuppressLint("HandlerLeak")
	Handler mHandler = new Handler() {

		// Each reply is appended. On success the page is advanced and the same request is
		// repeated, so loading continues until a reply has no list. Only then is the progress
		// dialog dismissed. A page names the type it lists (at least the first of the patterns
		// asked for); a page of another type than the last request's answers a filter since
		// replaced, and is dropped.
		public void handleMessage(android.os.Message msg) {
			// obj is null on HANDLER_REQUEST_NO_DATA messages, so the type check and append apply
			// only to pages.
			List lists = (List) msg.obj;
			if (lists != null && !HHPCDatasDao.requestType.startsWith(msg.getData().getString("type")))
				return;
			if (lists != null) {
				mDatas.addAll(lists);
			}
			switch (msg.what) {
			case HANDLER_REQUEST_SUCCESS:
				currentPage++;
				if (isRequestDocType){
					requestDocType(mRequstID);
				}
				if (isFileType){
					requestType(mPosition);
				}
				break;
			case HANDLER_REQUEST_NO_DATA:
				CustomProgressDialog.dissmisProgressDialog();
				break;
			default:
				CustomProgressDialog.dissmisProgressDialog();
				break;
			}
			// The adapter is created lazily on the first reply after onCreateView nulls it, which
			// binds it to the newly inflated ListView. Later replies only notify.
			if (mAdapter == null) {
				mAdapter = new HHDetailAdapter(mActivity, mDatas);
				mListView.setAdapter(mAdapter);
			} else {
				mAdapter.notifyDataSetChanged();
			}

		};
	};

	CallbackBundle callbackMsgBundle = new CallbackBundle() {

		@Override
		public void callback(Bundle bundle) {
			// Posting through mHandler moves list and view updates onto the thread whose Looper
			// the handler was created with.
			String jsonStr = bundle.getString("data");
			// A null list from initDatas ends the paging. The notice that the computer went offline
			// has no data, and ends it too.
			List lists = jsonStr == null ? null : HHPCDatasDao.initDatas(jsonStr);
			if (lists != null) {
				Message msg = new Message();
				msg.what = HANDLER_REQUEST_SUCCESS;
				msg.obj = lists;
				// The reply's type is captured here, at parse time, so handleMessage can compare
				// it with the request type that is current when the message is handled.
				msg.getData().putString("type", HHPCDatasDao.returnType);
				mHandler.sendMessage(msg);
			} else {
				Message msg = new Message();
				msg.what = HANDLER_REQUEST_NO_DATA;
				mHandler.sendMessage(msg);
			}

		}

		@Override
		public void IMcallback(List msgList) {

		}
	};

	private void initView() {
		mListView = (ListView) view.findViewById(R.id.fragment_detail_music_lv);
		mListView.setOnItemClickListener(this);
		linear = (LinearLayout) view.findViewById(R.id.linear);
		fragment_doctype_ppt = (TextView) view
				.findViewById(R.id.fragment_doctype_ppt);
		fragment_doctype_word = (TextView) view
				.findViewById(R.id.fragment_doctype_word);
		fragment_doctype_excel = (TextView) view
				.findViewById(R.id.fragment_doctype_excel);
		fragment_doctype_txt = (TextView) view
				.findViewById(R.id.fragment_doctype_txt);
		fragment_doctype_ppt.setOnClickListener(this);
		fragment_doctype_word.setOnClickListener(this);
		fragment_doctype_excel.setOnClickListener(this);
		fragment_doctype_txt.setOnClickListener(this);

		fragment_doctype_ppt_layout = (LinearLayout) view
				.findViewById(R.id.fragment_doctype_ppt_layout);
		fragment_doctype_word_layout = (LinearLayout) view
				.findViewById(R.id.fragment_doctype_word_layout);
		fragment_doctype_excel_layout = (LinearLayout) view
				.findViewById(R.id.fragment_doctype_excel_layout);
		fragment_doctype_txt_layout = (LinearLayout) view
				.findViewById(R.id.fragment_doctype_txt_layout);
	}

	// 按照文件类型请求不同的数据
	final void requestDocType(int id) {
		switch (id) {
		case R.id.fragment_doctype_ppt:
			HHPCDatasDao.requestPPTDatas(currentPage);
			fragment_doctype_ppt.setTextColor(getResources().getColor(
					R.color.hh_white));
			fragment_doctype_ppt_layout.setBackgroundColor(getResources()
					.getColor(R.color.hh_color_dark_blue));
			break;
		case R.id.fragment_doctype_word:
			HHPCDatasDao.requestDocDatas(currentPage);
			fragment_doctype_word.setTextColor(getResources().getColor(
					R.color.hh_white));
			fragment_doctype_word_layout.setBackgroundColor(getResources()
					.getColor(R.color.hh_color_dark_blue));
			break;
		case R.id.fragment_doctype_excel:
			HHPCDatasDao.requestExcelDatas(currentPage);
			fragment_doctype_excel.setTextColor(getResources().getColor(
					R.color.hh_white));
			fragment_doctype_excel_layout.setBackgroundColor(getResources()
					.getColor(R.color.hh_color_dark_blue));
			break;
		case R.id.fragment_doctype_txt:
			HHPCDatasDao.requestTxtDatas(currentPage);
			fragment_doctype_txt.setTextColor(getResources().getColor(
					R.color.hh_white));
			fragment_doctype_txt_layout.setBackgroundColor(getResources()
					.getColor(R.color.hh_color_dark_blue));
			break;
		default:
			break;
		}
	}

	// 按照不同的任务类型请求不同类型的数据
	final void requestType(int type) {

		linear.setVisibility(View.GONE);

		initColor();
		switch (type) {
		case 4:
			HHPCDatasDao.requestAudioDatas(currentPage);
			break;
		case 3:
			HHPCDatasDao.requestVideoDatas(currentPage);
			break;
		case 5:
			HHPCDatasDao.requestImageDatas(currentPage);
			break;
		case 2:
			HHPCDatasDao.requestHHTDatas(currentPage);
			break;
		case 1:
			HHPCDatasDao.requestPPTDatas(currentPage);

			linear.setVisibility(View.VISIBLE);
			fragment_doctype_ppt.setTextColor(getResources().getColor(
					R.color.hh_white));
			fragment_doctype_ppt_layout.setBackgroundColor(getResources()
					.getColor(R.color.hh_color_dark_blue));
			break;
		default:
			break;
		}
	}

	/**
	 * Resets all four tabs to black text on white. It is called before a highlight so that only
	 * one tab stays marked.
	 */
	void initColor() {
		fragment_doctype_ppt.setTextColor(getResources().getColor(
				android.R.color.black));
		fragment_doctype_word.setTextColor(getResources().getColor(
				android.R.color.black));
		fragment_doctype_excel.setTextColor(getResources().getColor(
				android.R.color.black));
		fragment_doctype_txt.setTextColor(getResources().getColor(
				android.R.color.black));
		fragment_doctype_ppt_layout.setBackgroundColor(getResources()
				.getColor(android.R.color.white));
		fragment_doctype_word_layout.setBackgroundColor(getResources()
				.getColor(android.R.color.white));
		fragment_doctype_excel_layout.setBackgroundColor(getResources()
				.getColor(android.R.color.white));
		fragment_doctype_txt_layout.setBackgroundColor(getResources()
				.getColor(android.R.color.white));
	}

	@Override
	public void onAttach(Activity activity) {
		mActivity = activity;
		super.onAttach(activity);
	}

	@Override
	public void onClick(View v) {
		currentPage = 0;
		isRequestDocType = true;
		isFileType = false;
		mRequstID = v.getId();
		CustomProgressDialog.showProgressDialog(mActivity);
		mDatas.clear();
		if (mAdapter != null) 
			mAdapter.notifyDataSetInvalidated();
		initColor();
		requestDocType(v.getId());
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		// Registered before the view exists, so a reply can arrive before onCreateView. The same
		// key pair is used to unregister in onDestroy.
		CallbackUtils.registerCallback("HH_SCREEN_INTER_APP",
				CallbackBundleType.CALLBACK_SCREENINTER_MSG, callbackMsgBundle);
		super.onCreate(savedInstanceState);
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		view = inflater
				.inflate(R.layout.hh_launcher_fragment_detail, null);
		// A fresh list and a null adapter on each view creation make the handler build a new
		// adapter for the new ListView.
		mDatas = new ArrayList();
		mAdapter = null;
		initView();
		// The first load is type 1 at page 0, paged like a tab click.
		requestData(1);
		return view;
	}

	@Override
	public void onDestroy() {
		CallbackUtils.unRegisterCallback("HH_SCREEN_INTER_APP",
				CallbackBundleType.CALLBACK_SCREENINTER_MSG);
		super.onDestroy();
	}

	LinearLayout linear;

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
		// mAdapter exists whenever rows exist to click, since rows appear only after the handler
		// has created it.
		mAdapter.setSelectItem(position);
		mAdapter.notifyDataSetInvalidated();
	}

	/**
	 * position is a type code as read by requestType, not a list position.
	 */
	public void requestData(int position) {
		CustomProgressDialog.showProgressDialog(mActivity);
		isFileType = true;
		isRequestDocType = false;
		mDatas.clear();
		if (mAdapter != null) 
			mAdapter.notifyDataSetInvalidated();
		currentPage = 0;
		mPosition = position;
		requestType(position);
	}
}
