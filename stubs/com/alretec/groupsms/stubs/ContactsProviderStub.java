package com.alretec.groupsms.stubs;

import android.content.ContentProvider;
import android.content.ContentUris;
import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.net.Uri;
import android.text.TextUtils;

/**
 * Stand-in, for the tests, for the phone's contacts provider (authority com.android.contacts): an
 * in-memory table of data rows (_id, contact_id, mimetype, display_name, data1, data2, data3) that
 * insert fills and query reads, by the uri's row id when it ends with one, else by the selection
 * and its arguments.
 */
public final class ContactsProviderStub extends ContentProvider {

	private SQLiteDatabase db;

	@Override
	public final boolean onCreate() {
		this.db = SQLiteDatabase.create(null);
		this.db.execSQL("create table data( _id integer primary key autoincrement , contact_id long , mimetype text , display_name text , data1 text , data2 text , data3 text );");
		return true;
	}

	@Override
	public final Cursor query(Uri uri, String[] projection, String selection, String[] selectionArgs, String sortOrder) {
		String last = uri.getLastPathSegment();
		if (last != null && TextUtils.isDigitsOnly(last)) {
			return this.db.query("data", projection, "_id = ?", new String[] { last }, null, null, sortOrder);
		}
		return this.db.query("data", projection, selection, selectionArgs, null, null, sortOrder);
	}

	@Override
	public final Uri insert(Uri uri, ContentValues values) {
		return ContentUris.withAppendedId(uri, this.db.insert("data", null, values));
	}

	@Override
	public final String getType(Uri uri) {
		return null;
	}

	@Override
	public final int delete(Uri uri, String selection, String[] selectionArgs) {
		return 0;
	}

	@Override
	public final int update(Uri uri, ContentValues values, String selection, String[] selectionArgs) {
		return 0;
	}
}
