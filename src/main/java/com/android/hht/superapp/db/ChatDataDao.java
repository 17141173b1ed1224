/*
 * Stores chat messages in the chats table of a SQLite file opened through ChatDataHelper, mapping
 * rows to and from IMMsgDBEntity. Each operation gets its own database handle from the helper and
 * closes it before returning, so calls do not depend on one another. insert writes the generated
 * row id back into the entity, and update and delete later use that id as the row key.
 */
package com.android.hht.superapp.db;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.android.hht.superapp.entity.IMMsgDBEntity;
import com.android.hht.superapp.util.SuperConstants;

import java.util.ArrayList;

public class ChatDataDao {
	/**
	 * Set by both constructors, so it is non-null once an instance exists; every method below
	 * depends on it.
	 */
	private ChatDataHelper mChatDataHelper = null;

	public ChatDataDao(Context _context, String _name) {
		// Uses the shared chats schema version; the four-argument constructor lets a caller pick
		// the cursor factory and version instead.
		mChatDataHelper = new ChatDataHelper(_context, _name, null, SuperConstants.CHATS_DATABASE_VERSION);
	}

	public ChatDataDao(Context _context, String _name,
			SQLiteDatabase.CursorFactory _factory, int _version) {
		mChatDataHelper = new ChatDataHelper(_context, _name, _factory, _version);
	}

	public void clearTable() {
		SQLiteDatabase db = mChatDataHelper.getWritableDatabase();
		// Deleting rows alone leaves the AUTOINCREMENT counter in sqlite_sequence untouched;
		// zeroing it on the next line makes the next insert get _id 1 again.
		db.execSQL("DELETE FROM chats;");
		db.execSQL("update sqlite_sequence set seq=0 where name='chats'");
		db.close();
	}

	public void closeDb() {
		if (null != mChatDataHelper) {
			mChatDataHelper.close();
		}
	}

	public void delete(IMMsgDBEntity _IMMsg) {

		SQLiteDatabase db = mChatDataHelper.getWritableDatabase();

		// Only the entity's id is read; the other fields play no part in choosing the row.
		db.execSQL("delete from chats where _id=?",
				new Object[] { Integer.valueOf(_IMMsg.id) });
		db.close();
	}

	public ArrayList<IMMsgDBEntity> findAll(String gid) {
		SQLiteDatabase db = mChatDataHelper.getReadableDatabase();
		// Every row is loaded and filtered in Java by comparing its gid column with the argument,
		// rather than with a WHERE clause.
		Cursor cursor = db.rawQuery("select * from chats ", null);
		if (null == cursor) {
			db.close();
			return null;
		}
		ArrayList<IMMsgDBEntity> array = new ArrayList<IMMsgDBEntity>();
		while (cursor.moveToNext()) {
			IMMsgDBEntity entity = new IMMsgDBEntity();
			String rowGid = cursor.getString(cursor.getColumnIndex("gid"));
			if (rowGid.equals(gid)) {
				entity.id = cursor.getInt(cursor.getColumnIndex("_id"));
				entity.gid = rowGid;
				entity.uid = cursor.getString(cursor.getColumnIndex("uid"));
				entity.realname = cursor
						.getString(cursor.getColumnIndex("realname"));
				entity.usertype = cursor.getString(cursor
						.getColumnIndex("usertype"));
				entity.avatar = cursor
						.getString(cursor.getColumnIndex("avatar"));
				entity.time = cursor.getString(cursor.getColumnIndex("time"));
				entity.message = cursor.getString(cursor
						.getColumnIndex("message"));
				entity.isSelf = cursor
						.getString(cursor.getColumnIndex("isSelf"));
				// Adding at index 0 reverses cursor order, so rows returned as A, B, C end up in
				// the list as [C, B, A].
				array.add(0, entity);
			}
		}
		if (false == cursor.isClosed())
			cursor.close();
		db.close();
		return array;
	}

	public long getCount() {
		SQLiteDatabase db = mChatDataHelper.getReadableDatabase();
		if (null == db) {
			return 0;
		}
		// count(*) always yields exactly one row, so reading column 0 of the first row gives the
		// total, which is 0 for an empty table.
		Cursor cursor = db.rawQuery("select count(*) from chats", null);
		if (null == cursor) {
			return 0;
		}
		cursor.moveToFirst();
		long count = cursor.getLong(0);
		if (false == cursor.isClosed())
			cursor.close();
		db.close();
		return count;
	}

	public void insert(IMMsgDBEntity _msg) {
		if (null == _msg) {
			return;
		}

		SQLiteDatabase db = mChatDataHelper.getWritableDatabase();

		// _id is left out so SQLite assigns the next AUTOINCREMENT value.
		db.execSQL(
				"insert into chats (gid,uid,realname,usertype,avatar,time,message,isSelf) values (?,?,?,?,?,?,?,?)",
				new Object[] { _msg.gid, _msg.uid, _msg.realname,
						_msg.usertype, _msg.avatar, _msg.time, _msg.message,
						_msg.isSelf });

		// last_insert_rowid() belongs to this connection, so it must run on the same db before
		// close. The query repeats that value once per table row, and only the first copy is read.
		Cursor cursor = db
				.rawQuery("select last_insert_rowid() from chats", null);
		if (null == cursor) {
			db.close();
			return;
		}
		if (cursor.moveToFirst()) {
			_msg.id = cursor.getInt(0);
		}
		if (false == cursor.isClosed())
			cursor.close();

		db.close();
	}

	public void update(IMMsgDBEntity _IMMsg) {

		SQLiteDatabase db = mChatDataHelper.getWritableDatabase();

		// Overwrites every column of the row whose _id matches, so the entity must carry all
		// current values, not only the changed ones.
		db.execSQL(
				"update chats set gid=?,uid=?,realname=?,usertype=?,avatar=?,time=?,message=?,isSelf=? where _id=?",
				new Object[] { _IMMsg.gid, _IMMsg.uid, _IMMsg.realname,
						_IMMsg.usertype, _IMMsg.avatar, _IMMsg.time,
						_IMMsg.message, _IMMsg.isSelf,
						Integer.valueOf(_IMMsg.id) });
		db.close();
	}
}
