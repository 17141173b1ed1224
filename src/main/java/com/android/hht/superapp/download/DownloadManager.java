/*
 * Keeps the downloads as an in-memory list mirrored in SQLite, loaded in insertion order when the
 * manager is built. Each start goes through HttpUtils with a ManagerCallBack wrapped around the
 * screen's callback. That wrapper writes every state and progress change into the DownloadInfo and
 * its row before passing the event on. Stop and remove cancel the handler, then update or delete
 * the row, so list and table stay in step.
 */
package com.android.hht.superapp.download;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.SQLException;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import com.lidroid.xutils.HttpUtils;
import com.lidroid.xutils.exception.DbException;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.HttpHandler;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

/**
 * Keeps the list of cloud file downloads, runs them through HttpUtils and stores them in the
 * "download" table so the list survives a restart.
 */
public class DownloadManager {

	private static final String TABLE = "download";

	/**
	 * The live list the screens read; getDownloadInfoList returns this same object.
	 */
	private final List<DownloadInfo> downloadInfoList = new ArrayList<DownloadInfo>();
	private final SQLiteOpenHelper dbHelper;

	public int count;

	DownloadManager(Context context) {
		// Version 1 schema. onCreate makes the table, and onUpgrade is empty, so a schema change
		// would need a new version with its own steps there.
		dbHelper = new SQLiteOpenHelper(context, "download.db", null, 1) {
			@Override
			public void onCreate(SQLiteDatabase db) {
				db.execSQL("CREATE TABLE " + TABLE + " (_id INTEGER PRIMARY KEY AUTOINCREMENT, url TEXT,"
						+ " file_name TEXT, file_save_path TEXT, progress INTEGER, file_length INTEGER,"
						+ " auto_resume INTEGER, auto_rename INTEGER, state TEXT)");
			}

			@Override
			public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
			}
		};
		try {
			// Rows come back ordered by _id, so after a restart the list keeps the order the
			// downloads were added in.
			Cursor c = dbHelper.getReadableDatabase().query(TABLE, null, null, null, null, null, "_id");
			while (c.moveToNext()) {
				DownloadInfo info = new DownloadInfo();
				info.setId(c.getLong(c.getColumnIndex("_id")));
				info.setDownloadUrl(c.getString(c.getColumnIndex("url")));
				info.setFileName(c.getString(c.getColumnIndex("file_name")));
				info.setFileSavePath(c.getString(c.getColumnIndex("file_save_path")));
				info.setProgress(c.getLong(c.getColumnIndex("progress")));
				info.setFileLength(c.getLong(c.getColumnIndex("file_length")));
				// Booleans are stored as 0 and 1, as toValues writes them.
				info.setAutoResume(c.getInt(c.getColumnIndex("auto_resume")) != 0);
				info.setAutoRename(c.getInt(c.getColumnIndex("auto_rename")) != 0);
				// The state column holds the enum name written by toValues.
				HttpHandler.State state = HttpHandler.State.valueOf(c.getString(c.getColumnIndex("state")));
				// nothing runs after a restart: unfinished downloads wait to be resumed
				if (state != HttpHandler.State.SUCCESS && state != HttpHandler.State.FAILURE) {
					state = HttpHandler.State.CANCELLED;
				}
				info.setState(state);
				downloadInfoList.add(info);
			}
			// A SQL error leaves the list holding whatever rows were read before it.
			c.close();
		} catch (SQLException e) {
			e.printStackTrace();
		}
	}

	public int getDownloadInfoListCount() {
		return downloadInfoList.size();
	}

	public DownloadInfo getDownloadInfo(int index) {
		return downloadInfoList.get(index);
	}

	public List getDownloadInfoList() {
		return downloadInfoList;
	}

	public void addNewDownload(String url, String fileName, String target, boolean autoResume,
			boolean autoRename, RequestCallBack<File> callback) throws DbException {
		DownloadInfo info = new DownloadInfo();
		info.setDownloadUrl(url);
		info.setFileName(fileName);
		info.setFileSavePath(target);
		info.setAutoResume(autoResume);
		info.setAutoRename(autoRename);
		// The handler starts before the list entry and the row exist. The row id is set from the
		// insert only after that.
		startDownload(info, callback);
		downloadInfoList.add(info);
		try {
			// insertOrThrow returns the new _id, which becomes the id later updates and deletes
			// match on.
			info.setId(dbHelper.getWritableDatabase().insertOrThrow(TABLE, null, toValues(info)));
		} catch (SQLException e) {
			throw new DbException(e);
		}
	}

	public void resumeDownload(DownloadInfo info, RequestCallBack<File> callback) throws DbException {
		// A fresh handler replaces the old one. Resume or restart from saved data depends on the
		// autoResume flag kept in the info.
		startDownload(info, callback);
		save(info);
	}

	public void stopDownload(int index) throws DbException {
		stopDownload(downloadInfoList.get(index));
	}

	public void stopDownload(DownloadInfo info) throws DbException {
		HttpHandler<File> handler = info.getHandler();
		// A handler already cancelled is left alone, and entries loaded at start-up have no
		// handler at all.
		if (handler != null && !handler.isCancelled()) {
			handler.cancel();
		}
		HttpHandler.State state = info.getState();
		// Only active states become CANCELLED, so a finished SUCCESS or FAILURE entry keeps its
		// state.
		if (state == HttpHandler.State.WAITING || state == HttpHandler.State.STARTED
				|| state == HttpHandler.State.LOADING) {
			info.setState(HttpHandler.State.CANCELLED);
		}
		save(info);
	}

	public void removeDownload(int index) throws DbException {
		removeDownload(downloadInfoList.get(index));
	}

	public void removeDownload(DownloadInfo info) throws DbException {
		HttpHandler<File> handler = info.getHandler();
		if (handler != null && !handler.isCancelled()) {
			handler.cancel();
		}
		// The entry leaves both the list and the table. The shown code does nothing to the file on
		// disk.
		downloadInfoList.remove(info);
		try {
			dbHelper.getWritableDatabase().delete(TABLE, "_id = ?", new String[] { String.valueOf(info.getId()) });
		} catch (SQLException e) {
			throw new DbException(e);
		}
	}

	private void startDownload(DownloadInfo info, RequestCallBack<File> callback) {
		// Each start builds a new HttpUtils. The ManagerCallBack sits between the request and the
		// screen.
		HttpHandler<File> handler = new HttpUtils().download(info.getDownloadUrl(), info.getFileSavePath(),
				info.isAutoResume(), info.isAutoRename(), new ManagerCallBack(info, callback));
		info.setHandler(handler);
		// The state is copied from the handler right away, so the list shows the new request
		// before any callback arrives.
		info.setState(handler.getState());
	}

	private void save(DownloadInfo info) throws DbException {
		try {
			// Writes every column from the info over the row with the same _id.
			dbHelper.getWritableDatabase().update(TABLE, toValues(info), "_id = ?",
					new String[] { String.valueOf(info.getId()) });
		} catch (SQLException e) {
			throw new DbException(e);
		}
	}

	private static ContentValues toValues(DownloadInfo info) {
		ContentValues values = new ContentValues();
		values.put("url", info.getDownloadUrl());
		values.put("file_name", info.getFileName());
		values.put("file_save_path", info.getFileSavePath());
		values.put("progress", info.getProgress());
		values.put("file_length", info.getFileLength());
		values.put("auto_resume", info.isAutoResume() ? 1 : 0);
		values.put("auto_rename", info.isAutoRename() ? 1 : 0);
		values.put("state", info.getState().name());
		return values;
	}

	/**
	 * Records each event in the DownloadInfo and the table, then hands it to the screen's callback.
	 */
	public class ManagerCallBack extends RequestCallBack<File> {

		/**
		 * The entry this callback updates; it is fixed for the life of the request.
		 */
		private final DownloadInfo info;
		/**
		 * The screen's own callback. It may be null, and each event checks for that before passing
		 * on.
		 */
		private RequestCallBack<File> baseCallBack;

		/**
		 * The constructor is private, so only the enclosing manager builds these wrappers, in
		 * startDownload.
		 */
		private ManagerCallBack(DownloadInfo info, RequestCallBack<File> baseCallBack) {
			this.info = info;
			this.baseCallBack = baseCallBack;
		}

		public RequestCallBack<File> getBaseCallBack() {
			return baseCallBack;
		}

		/**
		 * Lets a screen attach a new callback to a running request. Any tag already set is copied
		 * onto it, so it sees the same tag.
		 */
		public void setBaseCallBack(RequestCallBack<File> baseCallBack) {
			this.baseCallBack = baseCallBack;
			if (baseCallBack != null && userTag != null) {
				baseCallBack.setUserTag(userTag);
			}
		}

		@Override
		public void setUserTag(Object userTag) {
			this.userTag = userTag;
			if (baseCallBack != null) {
				baseCallBack.setUserTag(userTag);
			}
		}

		/**
		 * A failed save is only logged, so a database error never stops the event from reaching
		 * the screen.
		 */
		private void update(HttpHandler.State state) {
			info.setState(state);
			try {
				save(info);
			} catch (DbException e) {
				e.printStackTrace();
			}
		}

		@Override
		public void onStart() {
			update(HttpHandler.State.STARTED);
			if (baseCallBack != null) {
				baseCallBack.onStart();
			}
		}

		@Override
		public void onCancelled() {
			update(HttpHandler.State.CANCELLED);
			if (baseCallBack != null) {
				baseCallBack.onCancelled();
			}
		}

		@Override
		public void onLoading(long total, long current, boolean isUploading) {
			info.setFileLength(total);
			info.setProgress(current);
			// The row is written on every progress event, so the stored progress follows the last
			// callback.
			update(HttpHandler.State.LOADING);
			if (baseCallBack != null) {
				baseCallBack.onLoading(total, current, isUploading);
			}
		}

		@Override
		public void onSuccess(ResponseInfo<File> responseInfo) {
			update(HttpHandler.State.SUCCESS);
			if (baseCallBack != null) {
				baseCallBack.onSuccess(responseInfo);
			}
		}

		@Override
		public void onFailure(HttpException error, String msg) {
			update(HttpHandler.State.FAILURE);
			if (baseCallBack != null) {
				baseCallBack.onFailure(error, msg);
			}
		}
	}
}
