/*
 * Creates the contacts table on first use of the database file, with an AUTOINCREMENT _id key and
 * text columns for contact details.
 */
package com.android.hht.superapp.db;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

public class ContactsDataHelper extends SQLiteOpenHelper {

	public ContactsDataHelper(Context context, String name, SQLiteDatabase.CursorFactory factory, int version) {
		super(context, name, factory, version);
	}

	@Override
	public void onCreate(SQLiteDatabase db) {
		String table_contacts = "create table if not exists contacts (_id integer PRIMARY KEY AUTOINCREMENT," +
				"gid varchar(128),cid varchar(128),uid varchar(64),realname varchar(64),nickname varchar(64)," +
				"imsign varchar(64),usertype varchar(16),avatar varchar(1024) )";
		db.execSQL(table_contacts);
	}

	/**
	 * Has no body, so a higher version number does not alter an existing contacts table.
	 */
	@Override
	public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {

	}

}
