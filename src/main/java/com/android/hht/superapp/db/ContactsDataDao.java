/*
 * Stores contacts in the contacts table of a SQLite file opened through ContactsDataHelper,
 * mapping each row to and from IMContactsDBEntity. Each method opens a database handle from the
 * helper and closes it before returning, so no connection is held between calls. insert writes the
 * AUTOINCREMENT row id back into the entity, and update and delete then find the row by that id.
 * clearTable also resets the id counter, so ids restart after a wipe.
 */
package com.android.hht.superapp.db;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.android.hht.superapp.entity.IMContactsDBEntity;
import com.android.hht.superapp.util.SuperConstants;

import java.util.ArrayList;

public class ContactsDataDao {
	/**
	 * Assigned by both constructors and used by every operation; closeDb releases it.
	 */
	private ContactsDataHelper mContactsDataHelper = null;

	public ContactsDataDao(Context _context, String _name) {
		// The two-argument form uses the shared contacts schema version and the default cursor
		// factory.
		mContactsDataHelper = new ContactsDataHelper(_context, _name, null, SuperConstants.CONTACTS_DATABASE_VERSION);
	}

	public ContactsDataDao(Context _context, String _name,
			SQLiteDatabase.CursorFactory _factory, int _version) {
		mContactsDataHelper = new ContactsDataHelper(_context, _name, _factory,
				_version);
	}

	public void clearTable() {
		SQLiteDatabase db = mContactsDataHelper.getWritableDatabase();
		// DELETE empties the table but keeps the AUTOINCREMENT counter in sqlite_sequence; the
		// next statement zeroes it so the next insert gets _id 1.
		db.execSQL("DELETE FROM contacts;");
		db.execSQL("update sqlite_sequence set seq=0 where name='contacts'");
		db.close();
	}

	public void closeDb() {
		if (null != mContactsDataHelper) {
			mContactsDataHelper.close();
		}
	}

	public void delete(IMContactsDBEntity _IMContacts) {
		SQLiteDatabase db = mContactsDataHelper.getWritableDatabase();
		// Matches on the entity's id alone; its other fields are ignored.
		db.execSQL("delete from contacts where _id=?",
				new Object[] { Integer.valueOf(_IMContacts.id) });
		db.close();
	}

	/**
	 * 查询所有数据
	 */
	public ArrayList<IMContactsDBEntity> findAll() {
		SQLiteDatabase db = mContactsDataHelper.getReadableDatabase();
		// No WHERE or ORDER BY, so every contact is returned in whatever order SQLite yields.
		Cursor cursor = db.rawQuery("select * from contacts ", null);
		if (null == cursor) {
			db.close();
			return null;
		}
		ArrayList<IMContactsDBEntity> array = new ArrayList<IMContactsDBEntity>();
		while (cursor.moveToNext()) {
			IMContactsDBEntity entity = new IMContactsDBEntity();
			entity.id = cursor.getInt(cursor.getColumnIndex("_id"));
			entity.gid = cursor.getString(cursor.getColumnIndex("gid"));
			entity.cid = cursor.getString(cursor.getColumnIndex("cid"));
			entity.uid = cursor.getString(cursor.getColumnIndex("uid"));
			entity.realname = cursor
					.getString(cursor.getColumnIndex("realname"));
			entity.nickname = cursor.getString(cursor
					.getColumnIndex("nickname"));
			entity.imsign = cursor.getString(cursor.getColumnIndex("imsign"));
			entity.usertype = cursor.getString(cursor
					.getColumnIndex("usertype"));
			entity.avatar = cursor.getString(cursor.getColumnIndex("avatar"));
			// Adding at index 0 reverses cursor order: rows A, B, C become [C, B, A].
			array.add(0, entity);
		}
		if (false == cursor.isClosed())
			cursor.close();
		db.close();
		return array;
	}

	public long getCount() {
		SQLiteDatabase db = mContactsDataHelper.getReadableDatabase();
		if (null == db) {
			return 0;
		}
		// The count(*) query always returns one row, so column 0 of the first row holds the total,
		// which is 0 when the table is empty.
		Cursor cursor = db.rawQuery("select count(*) from contacts", null);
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

	/**
	 * 插入数据
	 *
	 * @param _IMContacts
	 */
	public void insert(IMContactsDBEntity _IMContacts) {
		if (null == _IMContacts) {
			return;
		}

		SQLiteDatabase db = mContactsDataHelper.getWritableDatabase();

		// _id is not supplied, so SQLite assigns it; it is read back just below.
		db.execSQL(
				"insert into contacts (gid,cid,uid,realname,nickname,imsign,usertype,avatar) values (?,?,?,?,?,?,?,?)",
				new Object[] { _IMContacts.gid, _IMContacts.cid,
						_IMContacts.uid, _IMContacts.realname,
						_IMContacts.nickname, _IMContacts.imsign,
						_IMContacts.usertype, _IMContacts.avatar });

		// last_insert_rowid() is tied to this connection, so it has to run before db.close(). The
		// value repeats once per table row, and only the first copy is used.
		Cursor cursor = db.rawQuery("select last_insert_rowid() from contacts",
				null);
		if (null == cursor) {
			db.close();
			return;
		}
		if (cursor.moveToFirst()) {
			// Records the new key on the caller's object so later update or delete calls can find
			// the row.
			_IMContacts.id = cursor.getInt(0);
		}

		if (false == cursor.isClosed())
			cursor.close();

		db.close();
	}

	public void update(IMContactsDBEntity _IMContacts) {

		SQLiteDatabase db = mContactsDataHelper.getWritableDatabase();

		// Rewrites all eight data columns of the row with the matching _id, so fields left empty
		// in the entity overwrite stored values.
		db.execSQL(
				"update contacts set gid=?,cid=?,uid=?,realname=?,nickname=?,imsign=?,usertype=?,avatar=? where _id=?",
				new Object[] { _IMContacts.gid, _IMContacts.cid,
						_IMContacts.uid, _IMContacts.realname,
						_IMContacts.nickname, _IMContacts.imsign,
						_IMContacts.usertype, _IMContacts.avatar,
						Integer.valueOf(_IMContacts.id) });
		db.close();
	}
}
